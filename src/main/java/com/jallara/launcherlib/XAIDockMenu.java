/*
 * Builds and drives the launcher's dock inside an XQ scene page. On page load it clones one
 * template icon, cube and shadow layer into five evenly spaced slots, copies their animations and
 * rebinds them to the clones, and ties each icon layer to a launcher View and a resource id
 * through tagged values. Icon textures are snapshots of those linked Views; the snapshot is taken
 * on the calling thread and the upload is queued to the GL surface view. Touches on an icon swap
 * in a glowing texture while it is held and post click or long-press messages to the launcher's
 * main-thread handler. applyTheme shows or hides the cubes and pauses or resumes their animations
 * according to the application setting.
 */
package com.jallara.launcherlib;

import android.app.Application;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.jallara.engine.OLog;
import com.jallara.xai.XQAnimation;
import com.jallara.xai.XQContentsView;
import com.jallara.xai.XQKeyFrame;
import com.jallara.xai.XQLayer;
import com.jallara.xai.XQLayerEventListener;
import com.jallara.xai.XQPage;
import com.jallara.xai.XQScene;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;

/**
 * Launcher's dock menu class.
 *
 */
public class XAIDockMenu extends XQContentsView
{
	private static String TAG = XAIDockMenu.class.getSimpleName();
	
	/**
	 * Gates the debug Log.e calls in updateIcons and setNormalIconImage.
	 */
	private boolean LOGD = false;
	
	/**
	 * Layer and animation names are looked up in the loaded page, and a numeric suffix 1 to 5
	 * selects a dock slot, so these prefixes must match the names used in the scene.
	 */
	private static String PREFIX_LAYER_CUBE				= "IconCube";
	private static String PREFIX_LAYER_SHADOW			= "Shadow";
	private static String PREFIX_LAYER_ICON				= "IconLayer";
	private static String PREFIX_ANIM_CUBE				= "cube";
	private static String PREFIX_ANIM_GLOSS				= "gloss";
	private static String PREFIX_ANIM_SHADOW			= "shadow";
	
	/**
	 * The slot 1 layers in the page act as templates: they are cloned for slots 2 to 5 and then
	 * kept as slot 1 itself.
	 */
	private static String TEMPLATE_LAYER_CUBE			= PREFIX_LAYER_CUBE + "1";
	private static String TEMPLATE_LAYER_SHADOW			= PREFIX_LAYER_SHADOW + "1";
	private static String TEMPLATE_LAYER_ICON			= PREFIX_LAYER_ICON + "1";
	/**
	 * Milliseconds that tryAgainNormalIcon waits before it retries a texture upload.
	 */
	static final int ICON_UPDATE_DELAY = 300;
	
	private Launcher mLauncher							= null;
	private XQPage mCurrentPage							= null;
	private XQLayer mDockLayer							= null;
	
	/**
	 * Holds every cube, gloss and shadow animation of the five slots: 3 templates plus 3 for each
	 * of the 4 clones, 15 in all, filled by setupIcons and walked by applyTheme.
	 */
	private ArrayList<XQAnimation> mCubeAnimations		= new ArrayList<XQAnimation>();
	
	/**
	 * Attached to each icon's IconTouchLayer1 child; every handler steps up one level with
	 * getParent() to reach the icon layer that carries the linkedView and linkedViewId tags.
	 */
	private XQLayerEventListener mIconLayerEventListener = new XQLayerEventListener() {
		@Override
		public void onPress(XQLayer sender, float x, float y) {
			XQLayer iconLayer = sender.getParent();
			setPressedIconImage(iconLayer);
		}
		@Override
		public void onRelease(XQLayer sender, float x, float y) {
			XQLayer iconLayer = sender.getParent();
			setNormalIconImage(iconLayer);
		}
		@Override
		public void onClick(XQLayer sender, float x, float y) {
			
			Handler handler = mLauncher.getMainThreadServiceHandler();
			XQLayer iconLayer = sender.getParent();
			// A layer without a linkedViewId tag skips the click message and only sends the redraw
			// message.
			Integer resId = (Integer)(iconLayer.getTaggedValueAs("linkedViewId", Integer.class));
			if (resId != null) {
				// dock icon click
				Message msg = handler.obtainMessage(1, resId.intValue(), 0);
				handler.sendMessage(msg);
			}
			// redraw request
			Message msg = handler.obtainMessage(3, 0, 0);
			handler.sendMessage(msg);
		}
		@Override
		public void onLongPress(XQLayer sender, float x, float y) {
			Launcher.getInstance().getWorkspace().performHapticFeedback(HapticFeedbackConstants.LONG_PRESS, HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING);
			XQLayer iconLayer = sender.getParent();
			Integer resId = (Integer)(iconLayer.getTaggedValueAs("linkedViewId", Integer.class));
			if (resId != null) {
				long now = SystemClock.uptimeMillis();
				// An ACTION_UP at (0,0) is fed to the GL surface view so that its current touch
				// sequence ends before the long-press message is sent.
				MotionEvent cancelEvent = MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0);

				mLauncher.getGLSurfaveView().onTouchEvent(cancelEvent);
				Handler handler = mLauncher.getMainThreadServiceHandler();		
				// dock icon long press
				Message msg = handler.obtainMessage(2, resId.intValue(), 0);
				handler.sendMessage(msg);
			}			
		}
	};
	
	@Override
	protected void onInitialize(XQScene scene) 
	{
		super.onInitialize(scene);
	}
	
	@Override
	protected void onPageLoad(XQPage page) 
	{
		super.onPageLoad(page);
		Log.i(TAG, page.getName());
		// mLauncher must be set before setupIcons, which reads the launcher's dock views;
		// applyTheme comes last because it needs the cube and shadow layers that setupIcons
		// creates.
		mLauncher = Launcher.getInstance();
		mCurrentPage = page;
		mDockLayer = page.findLayer("DockMenu");
		
		setupIcons(page);
		
		applyTheme();
	}
	
	public float getDockHeight() {
		// Returns 0 before any page has loaded, or when the page has no DockMenu layer.
		return (mDockLayer == null)? 0.0f : mDockLayer.getHeight();
	}
	
	public void clearIcons() {
		if (isInitialized() && mCurrentPage != null) {
			XQLayer cubeHost = mCurrentPage.findLayer("CubeHost");
				// Runs i = 1..4, so it clears IconLayer2 to IconLayer5, and IconLayer1 keeps its
				// drawable.
				for (int i = 1 ; i < 5; i++) {
					String iconName = PREFIX_LAYER_ICON + (i + 1);
					XQLayer iconLayer = cubeHost.findLayer(iconName);
					// A cleared drawable makes isIconAvailable return false, so the next
					// setNormalIconImage on that layer schedules a retry.
					setClearIconImage(iconLayer);
			}
		}
	}
	
	public void updateIcons() {

		if (LOGD) Log.e(TAG, "updateIcons start - not yet");
		if (isInitialized()) {
			if (LOGD) Log.e(TAG, "updateIcons start - not yet");
			if (mCurrentPage != null) {
				if (LOGD) Log.e(TAG, "updateIcons start - ");
				XQLayer cubeHost = mCurrentPage.findLayer("CubeHost");
				
				// Takes new snapshots for all five slots, IconLayer1 to IconLayer5, from their
				// linked views.
				for (int i = 0 ; i < 5; i++) {
					String iconName = PREFIX_LAYER_ICON + (i + 1);
					XQLayer iconLayer = cubeHost.findLayer(iconName);
					setNormalIconImage(iconLayer);
				}
				
				if (LOGD) Log.e(TAG, "updateIcons start - ");
			}
		}
	}
	
	private void setupIcons(XQPage page) 
	{
		XQLayer cubeHost = page.findLayer("CubeHost");
		XQLayer cubeTemplate = page.findLayer(TEMPLATE_LAYER_CUBE);
		XQLayer shadowTemplate = page.findLayer(TEMPLATE_LAYER_SHADOW);
		XQLayer iconTemplate = page.findLayer(TEMPLATE_LAYER_ICON);
		XQAnimation animCubeTemplate = page.findAnimation(PREFIX_ANIM_CUBE + "1");
		XQAnimation animGlossTemplate = page.findAnimation(PREFIX_ANIM_GLOSS + "1");
		XQAnimation animShadowTemplate = page.findAnimation(PREFIX_ANIM_SHADOW + "1");

		// 템플릿 레이어는 안보이게 처리한다.
		iconTemplate.setFill(false);
		// The template becomes slot 1 and is linked to the phone view; its fill, switched off
		// above, comes back on when the upload queued by setNormalIconImage runs.
		iconTemplate.setTaggedValue("linkedViewId", R.id.normal_phone_layout);
		iconTemplate.setTaggedValue("linkedView", mLauncher.mDockPhone);
		setNormalIconImage(iconTemplate);
		
		// Track cube animations so applyTheme() can pause or resume them.
		mCubeAnimations.clear();
		mCubeAnimations.add(animCubeTemplate);
		mCubeAnimations.add(animGlossTemplate);
		mCubeAnimations.add(animShadowTemplate);
		
		// Clones slots 2 to 5. x = i*90 - 225 + 45 gives -90, 0, 90 and 180 for i = 1..4, and the
		// template moves to -180 below, so the five slots sit 90 apart around 0.
		for (int i = 1; i < 5; i++) {
			XQLayer icon = mScene.duplicateLayer(iconTemplate);
			icon.setName(PREFIX_LAYER_ICON + (i + 1));
			icon.setPosition((i * 90) - 225 + 45, 5.0f, 0.0f);
			cubeHost.addLayer(icon);
			
			XQLayer cube = mScene.duplicateLayer(cubeTemplate);
			cube.setName(PREFIX_LAYER_CUBE + (i + 1));
			cube.setPosition((i * 90) - 225 + 45, 5.0f, 0.0f);;
			cubeHost.addLayer(cube);
			
			XQLayer shadow = mScene.duplicateLayer(shadowTemplate);
			shadow.setName(PREFIX_LAYER_SHADOW + (i + 1));
			// The shadow sits 25 units below its cube (y -20 against 5).
			shadow.setPosition((i * 90) - 225 + 45, -20.0f, 0.0f);
			cubeHost.addLayer(shadow);

			// Each copy is named after its slot, e.g. cube3 for i = 2, and rebindKeyFrames then
			// points its key frames at this slot's layers instead of the template's layers.
			XQAnimation animCube = mScene.duplicateAnimation(animCubeTemplate, PREFIX_ANIM_CUBE + (i + 1), false);
			XQAnimation animGloss = mScene.duplicateAnimation(animGlossTemplate, PREFIX_ANIM_GLOSS + (i + 1), false);
			XQAnimation animShadow = mScene.duplicateAnimation(animShadowTemplate, PREFIX_ANIM_SHADOW + (i + 1), false);
			page.addAnimation(animCube);
			page.addAnimation(animGloss);
			page.addAnimation(animShadow);
			
			rebindKeyFrames(animCube, cube, i + 1);
			// The gloss animation is rebound against the cube layer, so its targets must be
			// findable from the cube.
			rebindKeyFrames(animGloss, cube, i + 1);
			rebindKeyFrames(animShadow, shadow, i + 1);
			
			mCubeAnimations.add(animCube);
			mCubeAnimations.add(animGloss);
			mCubeAnimations.add(animShadow);
			
			animCube.play();
			animGloss.play();
			animShadow.play();

			// Each slot starts its cube animation at a different frame so the cubes do not turn in
			// step, and each slot is linked to its own launcher dock view and layout id.
			switch (i) {
			case 1:
				animCube.setCurrentFrame(0.5f);
				icon.setTaggedValue("linkedView", mLauncher.mDockContact);
				icon.setTaggedValue("linkedViewId", R.id.normal_contacts_layout);
				break;
			case 2:
				animCube.setCurrentFrame(1.3f);
				icon.setTaggedValue("linkedView", mLauncher.mDockNormalHome);
				icon.setTaggedValue("linkedViewId", R.id.normal_app_layout);
				break;
			case 3:
				animCube.setCurrentFrame(2.1f);
				icon.setTaggedValue("linkedView", mLauncher.mDockMessage);
				icon.setTaggedValue("linkedViewId", R.id.normal_message_layout);
				break;
			case 4:
				animCube.setCurrentFrame(0.7f);
				icon.setTaggedValue("linkedView", mLauncher.mDockBrower);
				icon.setTaggedValue("linkedViewId", R.id.normal_browser_layout);
				break;
			}
			setNormalIconImage(icon);
			// Only this touch layer receives events; the listener reaches the icon layer through
			// getParent().
			XQLayer touchLayer = icon.findLayer("IconTouchLayer1");
			touchLayer.addEventListener(mIconLayerEventListener);
		}
		
		// 이미 사용된 아이콘은 이동시킨다.
		iconTemplate.setPosition(-180.0f, 5.0f, 0.0f);
		// After all clones are made, the template layers move to the leftmost slot at x -180.
		cubeTemplate.setPosition(-180.0f, 5.0f, 0.0f);
		shadowTemplate.setPosition(-180.0f, -20.0f, 0.0f);

		XQLayer touchLayer = iconTemplate.findLayer("IconTouchLayer1");
		touchLayer.addEventListener(mIconLayerEventListener);
		
		// The template animations start last, after their clones have been copied from them.
		animCubeTemplate.play();
		animGlossTemplate.play();
		animShadowTemplate.play();

	}
	
	public void applyTheme() {
		if (isInitialized()) {
			// Runs on the GL thread. The loop over slots 1 to 5 expects setupIcons to have created
			// IconCube2..5 and Shadow2..5.
			mLauncher.getGLSurfaveView().queueEvent(new Runnable() {
				@Override
				public void run() {
					boolean useCube = isUseCube();
					
					XQLayer cubeHost = mCurrentPage.findLayer("CubeHost");
					for (int i = 0 ; i < 5; i++) {
						XQLayer cubeLayer = cubeHost.findLayer(PREFIX_LAYER_CUBE + (i + 1));
						XQLayer shadowLayer = cubeHost.findLayer(PREFIX_LAYER_SHADOW + (i + 1));
						
						cubeLayer.setVisible(useCube);
						shadowLayer.setVisible(useCube);
					}
					
					for (XQAnimation anim : mCubeAnimations) {
						// Only animations in the opposite state are toggled, so repeated calls
						// with the same setting change nothing.
						if (useCube && !anim.isActive()) {
							anim.resume();
						}
						else if (!useCube && anim.isActive()) {
							anim.pause();
						}
					}
				}
			});
		}
	}
	
	private boolean isUseCube() {
		// Cubes are shown by default when the application is not a LauncherApplication.
		boolean useDockIconCube = true;
		Application app = mLauncher.getApplication();
		if (app instanceof LauncherApplication) {
			LauncherApplication launcherApp = (LauncherApplication)app;
			useDockIconCube = launcherApp.isUseDockIconCube();
		}
		return useDockIconCube;
	}
	
	/**
	 * Builds the pressed texture by running the linked view's snapshot through
	 * Utilities.glowEffect; onRelease calls setNormalIconImage to restore the plain texture.
	 */
	private void setPressedIconImage(final XQLayer layer) {
		
		View v = (View)layer.getTaggedValueAs("linkedView", View.class);
		if (v == null) {
			Log.e(TAG, "(setPressedIconImage) linkedView was null.");
			return;
		}

		final int w = v.getMeasuredWidth();
		final int h = v.getMeasuredHeight();
		// The snapshot is taken on the calling thread; only the pixel copy and the texture upload
		// are queued to the GL thread.
		Bitmap vBitmap = Utilities.getViewBitmap(v, w, h);
		if (vBitmap == null) {
			Log.e(TAG, "(setPressedIconImage) Cannot acquire bitmap from the view : " + v.toString());
			return;
		}
		
		final FastBitmapDrawable fb = Utilities.glowEffect(vBitmap);
		if (fb != null) {
			mLauncher.getGLSurfaveView().queueEvent(new Runnable() {
				@Override
				public void run() {
					ByteBuffer bitmapBuffer;
					// Uses 4 bytes per pixel, so a 72x72 view gives a 20,736-byte buffer. w and h
					// are the linked view's measured size.
					bitmapBuffer = ByteBuffer.allocate(w * h * 4);
					((Buffer) bitmapBuffer).position(0);
					fb.getBitmap().copyPixelsToBuffer(bitmapBuffer);
					
					layer.updateTextureFromBuffer(w, h, bitmapBuffer.array());
				}
			});
		} else {
			OLog.d(this, "setPressedIconImage fb is null");
		}
	}
	
	/**
	 * Posts to the workspace's UI queue, waits ICON_UPDATE_DELAY ms, then switches to the GL
	 * thread to retry. If the drawable is still missing, that retry schedules another one, so it
	 * repeats every 300 ms until the view has a drawable.
	 */
	private void tryAgainNormalIcon(final XQLayer layer) {
		mLauncher.getWorkspace().postDelayed(new Runnable(){

			@Override
			public void run() {
				mLauncher.getGLSurfaveView().queueEvent(new Runnable() {
					@Override
					public void run() {
						setNormalIconImage(layer);
					}
				});
			}
			
		},ICON_UPDATE_DELAY);
	}
	private void setClearIconImage(XQLayer layer) {
		if(layer == null){
			Log.e(TAG, "setClearIcon Image() argument-layer is null.");
			return;
		}
		View v = (View)layer.getTaggedValueAs("linkedView", View.class);
		if (v instanceof ImageView) {
			((ImageView)v).setImageDrawable(null);
		}
	}
	
	/**
	 * Returns true only for an ImageView link that has a drawable set; any other view type counts
	 * as unavailable.
	 */
	private boolean isIconAvailable(XQLayer layer) {
		boolean ret = false; 
		if(layer == null){
			Log.e(TAG, "isIconAvailable() argument-layer is null.");
			return ret;
		}
		View v = (View)layer.getTaggedValueAs("linkedView", View.class);
		if (v == null) {
			return ret;
		}
		if (v instanceof ImageView) {
			//screen changed in main thread but icon drawable is not yet de-installed
			if(((ImageView)v).getDrawable() != null){
				ret = true;;
			}
		}
		return ret;
	}
	
	private void setNormalIconImage(final XQLayer layer) {
		if (layer == null) {
			return;
		}
		
		// A missing drawable only schedules a retry; the snapshot below still runs on the view's
		// current state.
		if(!isIconAvailable(layer)){
			tryAgainNormalIcon(layer);
		}
		
		View v = (View)layer.getTaggedValueAs("linkedView", View.class);
		if (v == null) {
			Log.e(TAG, "(setNormalIconImage) linkedView was null.");
			return;
		}

		final int w = v.getMeasuredWidth();
		final int h = v.getMeasuredHeight();
		final Bitmap vBitmap = Utilities.getViewBitmap(v, w, h);
		if (vBitmap == null) {
			Log.e(TAG, "(setNormalIconImage) Cannot acquire bitmap from the view : " + v.toString());
			return;
		}
		if(LOGD) Log.e(TAG,"this is setNormalIconImage - "+w+"-"+h);
		mLauncher.getGLSurfaveView().queueEvent(new Runnable() {
			@Override
			public void run() {
				if(LOGD) Log.e(TAG, "setNormalIconImage run() start - " + layer.getName());
				// Turns the fill back on, which setupIcons switched off for the template.
				layer.setFill(true);
				ByteBuffer bitmapBuffer;
				// Sized at w*h*4 bytes to hold the snapshot; the backing array goes to the layer
				// with the same width and height.
				bitmapBuffer = ByteBuffer.allocate(w * h * 4);
				((Buffer) bitmapBuffer).position(0);
				vBitmap.copyPixelsToBuffer(bitmapBuffer);					
				layer.updateTextureFromBuffer(w, h, bitmapBuffer.array());
				if(LOGD) Log.e(TAG, "setNormalIconImage run() end - " + layer.getName());
			}
		});
		
		if(LOGD) Log.e(TAG, "setNormalIconImage end - " + layer.getName());
	}
	
	/**
	 * 애니메이션이 바인딩하고 있는 레이어의 이름을 타겟 레이어에 맞게 변경함
	 */
	private void rebindKeyFrames(XQAnimation animation, XQLayer baseLayer, int index) {
		// Walks from the last key frame down, so deleteKeyFrame does not shift the indices still
		// to be visited.
		for (int i = animation.getKeyFrameCount() - 1; i >= 0; i--) {
			XQKeyFrame keyFrame = animation.getKeyFrame(i);
			String target = keyFrame.getTarget();
			// Only targets that name the slot 1 template are renamed, e.g. IconCube1 becomes
			// IconCube3 for index 3; any other target keeps its name.
			if (target.equals(TEMPLATE_LAYER_CUBE)) {
				target = PREFIX_LAYER_CUBE + index;
			}
			if (target.equals(TEMPLATE_LAYER_SHADOW)) {
				target = PREFIX_LAYER_SHADOW + index;
			}
			XQLayer newTarget = baseLayer.findLayer(target);
			// A key frame whose target cannot be found from baseLayer is deleted instead of
			// staying bound.
			if (newTarget == null) {
				animation.deleteKeyFrame(keyFrame);
			} else {
				keyFrame.bind(newTarget, keyFrame.getProperty());
			}
		}
	}
	
	/**
	 * 알파 애니메이션 실행
	 *
	 * @param reverse 역방향
	 */
	public void startAlphaAnimation(boolean reverse) {
		if (isInitialized()) {
			// DockAlphaAnimation must exist in the current page; reverse runs it backwards.
			XQAnimation animDockAlpha = mScene.getCurrentPage().findAnimation("DockAlphaAnimation");
			animDockAlpha.setReverse(reverse);
			animDockAlpha.play();
		}
	}
	
	/**
	 * 도크 표시 설정.
	 * @param visible 도크 표시 시 true
	 */
	public void setVisible(boolean visible)
	{
		if (isInitialized()){
			// Only the Back layer is toggled.
			XQLayer backLayer = mScene.getCurrentPage().findLayer("Back");
			backLayer.setVisible(visible);
		}
	}
	
	public void pauseAnimations()
	{
		if (isInitialized()){
			XQPage page = mScene.getCurrentPage();
			// Only looping animations are paused, and resumeAnimations resumes only those same
			// looping ones.
			for (int i = 0; i < page.getAnimationCount(); ++i){
				XQAnimation anim = page.getAnimation(i);
				if (anim.isLoop())
					anim.pause();
			}
		}
	}
	
	public void resumeAnimations()
	{
		if (isInitialized()){
			XQPage page = mScene.getCurrentPage();
			for (int i = 0; i < page.getAnimationCount(); ++i){
				XQAnimation anim = page.getAnimation(i);
				if (anim.isLoop())
					anim.resume();
			}
		}
	}
}
