/*
 * Shows the workspace's desks as faces of a rotating 3D pillar and reports which desk faces front
 * when it closes. activate moves every desk layer out of the workspace layer into a copy of the
 * face template, places the faces on a circle and plays the zoom-out animation; when that ends the
 * listener gets onActivated. Drags and flings on the input layer turn the host layer, and a click
 * calls deactivate, whose zoom-in animation turns the pillar to the front desk. When zoom-in ends,
 * disjointPillar moves the desks back and the listener gets onDeactivated with that index. mLocked
 * blocks activate and deactivate while an animation plays, and onPageLoad must have found the
 * layers before activate runs.
 */
package com.jallara.launcherlib;

import android.util.Log;

import com.jallara.xai.IXQLayerEventListener;
import com.jallara.xai.XQAnimation;
import com.jallara.xai.XQContentsView;
import com.jallara.xai.XQKeyFrame;
import com.jallara.xai.XQLayer;
import com.jallara.xai.XQLayerEventListener;
import com.jallara.xai.XQPage;
import com.jallara.xai.XQVector3;

import java.util.Date;

public class XAIScreenSelector extends XQContentsView {
	private static final String TAG = "XAIScreenSelector";

	public interface IScreenSelectorListener {
		void onActivated();
		void onDeactivated(int focusedPageIndex);
	}
	
	/**
	 * The pillar radius scales from these two values: 8 desks give 220, and 6 desks give 220 * 6 /
	 * 8 = 165.
	 */
	private static float BASE_RADIUS = 220.0f;
	private static float BASE_DESK_COUNT = 8.0f;
	
	private static String ANIM_ZOOM_IN = "_SCREEN_SELECTOR_ZOOM_IN";
	private static String ANIM_ZOOM_OUT = "_SCREEN_SELECTOR_ZOOM_OUT";
	
	private XQLayer mPillarBackLayer = null;
	private XQLayer mTemplateLayer = null;
	private XQLayer mHostLayer = null;
	private XQLayer mInputLayer = null;
	private XQAnimation mZoomInAnim = null;
	private XQAnimation mZoomOutAnim = null;
	
	/**
	 * Replaced by the workspace's desk count on each activation.
	 */
	private int mDeskCount = 6;
	private boolean mEnable = true;
	private boolean mActivated = false;
	private boolean mLocked = false;
	private float mRadius = 200.0f;
	/**
	 * Fling speed set on release and decayed each update; the host turns 0.1 degree per unit of
	 * speed per update.
	 */
	private float mSpeed = 0.0f;
	
	private IScreenSelectorListener mEventListener = null;
	
	private IXQLayerEventListener mInputLayerEventListener = new XQLayerEventListener() {
		// p* is the last pointer position, s* and st are the position and time of the press.
		private float px = 0.0f, py = 0.0f;
		private float sx = 0.0f, sy = 0.0f;
		private long st = 0;
		
		// Vertical tilt stays off until the pointer has moved more than 60 px vertically from the
		// press point.
		private boolean canMoveY = false;
		
		@Override
		public void onPress(XQLayer layer, float x, float y) {
			px = sx = x;
			py = sy = y;
			
			st = new Date().getTime();
			canMoveY = false;
		}
		
		@Override
		public void onDrag(XQLayer layer, float x, float y) {
			if(canMoveY == false) {
				if(Math.abs(y - sy) > 60.0f) {
					canMoveY = true;
				}
			}
			
			XQVector3 rotBack = mPillarBackLayer.getRotation();
			XQVector3 rotHost = mHostLayer.getRotation();
			
			float dx = x - px;
			float dy = y - py;
			
			if(canMoveY == false) dy = 0.0f;
			
			px = x;
			py = y;
			
			// Dragging 5 px gives one degree, and the tilt is clamped to [-10, 40]; for example rx
			// 38 with dy -20 gives 42, clamped to 40.
			float rx = Math.max(Math.min(rotBack.x - (dy / 5.0f), 40.0f), -10.0f);
			
			mPillarBackLayer.setRotation(rx, getCorrectedAngle(rotBack.y), 0.0f);
			mHostLayer.setRotation(rotHost.x, getCorrectedAngle(rotHost.y + (dx / 5.0f)), 0.0f);
			
			// Any drag stops a running fling.
			mSpeed = 0.0f;
		}
		
		@Override
		public void onRelease(XQLayer layer, float x, float y) {
			float dx = x - sx;
			// Uses a 50 ms floor on the duration, and only releases under 300 ms start a fling: dx
			// 150 px over 100 ms gives speed 150 / 100 * 75 = 112.5.
			long dt = Math.max(new Date().getTime() - st, 50);

			if(dt < 300) {
				mSpeed = (dx / (float)dt) * 75.0f;
			}
		}
		
		@Override
		public void onClick(XQLayer layer, float x, float y) {
			deactivate();
		}
		
		@Override
		public void onUpdate(XQLayer layer, float deltaTime) {
			if(mSpeed > 0.0f) {
				// The decay is proportional to frame time, and speeds within 2 of zero snap to
				// zero; negative speeds decay the same way from the other side.
				mSpeed = mSpeed - mSpeed * deltaTime * 0.5f;
				if(mSpeed < 2.0f) 
					mSpeed = 0.0f;
			} else if(mSpeed < 0.0f) {
				mSpeed = mSpeed - mSpeed * deltaTime * 0.5f;
				if(mSpeed > -2.0f)
					mSpeed = 0.f;
			}
			
			XQVector3 rot = mHostLayer.getRotation();
			// At speed 112.5 the host turns 11.25 degrees in this update.
			float ry = rot.y + 0.1f * mSpeed;
			mHostLayer.setRotation(rot.x, getCorrectedAngle(ry), 0.0f);
		}
	};
	
	@Override
	protected void onPageLoad(XQPage page) {
		// These four layer names are expected to exist in the loaded page, since they are used
		// below without a null check.
		mPillarBackLayer = page.findLayer("PillarBack");
		mTemplateLayer = page.findLayer("FaceTemplate");
		mHostLayer = page.findLayer("PillarHost");
		mInputLayer = page.findLayer("TouchInputLayer");
		
		// Only the template is hidden; buildPillar shows each copy.
		mTemplateLayer.setVisible(false);
		mHostLayer.setRenderingSort(true);
		
		mInputLayer.addEventListener(mInputLayerEventListener);
		mInputLayer.setEventHandlerFlag(10041, 2);
		mInputLayer.setEventHandlerFlag(10019, 2);
		mInputLayer.setEventHandlerFlag(10044, 2);
		mInputLayer.setEventHandlerFlag(10033, 2);
		
		mHostLayer.setCullFace(false);
		
		// Both animations are created once per page load; their keyframes are rebuilt before every
		// play.
		mZoomInAnim = mScene.createAnimation(ANIM_ZOOM_IN);
		mZoomOutAnim = mScene.createAnimation(ANIM_ZOOM_OUT);
		page.addAnimation(mZoomInAnim);
		page.addAnimation(mZoomOutAnim);
	}
	
	@Override
	protected void onPageAnimationEnd(XQPage page, String animationName) {
		Log.i(TAG, "Animation End - " + animationName);
		// Zoom-in ending closes the selector: desks go back to the workspace first, then the
		// listener gets the front desk index, and only then do the lock and the active flag clear.
		if(animationName.equals(ANIM_ZOOM_IN)) {
			disjointPillar();
			int index = getFocusedDeskIndex();
			
			if(mEventListener != null) {
				mEventListener.onDeactivated(index);
			}
			
			endLock();
			mActivated = false;
		} else if(animationName.equals(ANIM_ZOOM_OUT)) {
			if(mEventListener != null) {
				mEventListener.onActivated();
			}
			
			endLock();
		}
	}
	
	/**
	 * Activate the screen selector.
	 */
	public void activate() {
		// Ignored while disabled, already active or during an animation.
		if(mEnable == true && mActivated == false && mLocked == false) {
			if(getWorkspace() == null) return;
			
			beginLock();
			
			mActivated = true;
			// Desk count is read again each time, so the pillar matches the workspace's current
			// number of desks.
			mDeskCount = getWorkspace().getDeskCount();
			
			buildPillar();
			playZoomoutAnimation();

			mInputLayer.setMessageFlag(1);
		}
	}
	
	/**
	 * Deactivate the screen selector.
	 */
	public void deactivate() {
		if(mEnable == true && mActivated == true && mLocked == false) {
			beginLock();
			
			playZoominAnimation();
			
			mSpeed = 0.0f;
			mInputLayer.setMessageFlag(0);
		}
	}
	
	/**
	 * Check the screen selector is activated or not.
	 * @return true = activated, otherwise = not activated.
	 */
	public boolean isActivated()
	{
		return mActivated;
	}
	/**
	 * Set the event listener.
	 * @param listener - Event listener instance.
	 */
	public void setEventListener(IScreenSelectorListener listener) {
		mEventListener = listener;
	}
	
	private void beginLock() {
		mLocked = true;
	}
	
	private void endLock() {
		mLocked = false;
	}
	
	private void buildPillar() {
		// An empty or null theme title falls back to the string resource.
		String themeTitle = Launcher.getInstance().getThemeTitle();
		if(themeTitle == null || themeTitle.equals("")) {
			themeTitle = Launcher.getInstance().getString(R.string.theme_title);
		}
		XQLayer wsLayer = getWorkspaceLayer();
		
		// Each face is tagged with its desk index, so arrangePillarFaces places it by that tag and
		// not by child order.
		for(int i = mDeskCount - 1; i >= 0; i--) {
			XQLayer face = mScene.duplicateLayer(mTemplateLayer);
			mHostLayer.addLayer(face);
			
			XQLayer site = face.findLayer("DeskSite");
			XQLayer title = face.findLayer("FaceTitleName");
			
			site.setTaggedValue("deskIndex", i);
			title.setText(themeTitle);
			
			XQLayer desk = getDeskLayerByIndex(i);
			
			// The desk layer itself is moved from the workspace layer onto the face and shrunk to
			// 0.3, and disjointPillar reverses this.
			wsLayer.removeLayer(desk);
			site.addLayer(desk);
			
			desk.setScale(0.3f, 0.3f, 0.3f);
			desk.setPosition(0.0f, 0.0f, 0.0f);
			desk.setRotation(0.0f, 0.0f, 0.0f);
			desk.setVisible(true);
			
			face.setSelectable(false);
			face.setCullFace(false);
			face.setVisible(true);
		}
		
		mRadius = (BASE_RADIUS * (float)mDeskCount) / BASE_DESK_COUNT;
		
		arrangePillarFaces();
	}
	
	private void arrangePillarFaces() {
		int count = mHostLayer.getLayerCount();
		// Face i sits at angle i * theta + 90 on the circle; with 6 faces, face 0 is at (0, r) and
		// face 1 at (0.866r, 0.5r), each turned i * 60 degrees.
		float theta = 360.0f / count;
		
		for(int i = 0; i < count; i++) {
			XQLayer face = mHostLayer.getLayer(i);
			XQLayer site = face.getLayer(0);
			
			int index = site.getTaggedValueAs("deskIndex", Integer.class);
			float x = (float)( -Math.cos((index * theta + 90.0f) * Math.PI / 180.0) * mRadius );
			float z = (float)(  Math.sin((index * theta + 90.0f) * Math.PI / 180.0) * mRadius );
			
			face.setPosition(x, 0.0f, z);
			face.setRotation(0.0f, (float)index * theta, 0.0f);
		}

		int currentIndex = Launcher.getInstance().getCurrentScreen();
		// Turns the pillar so the launcher's current screen faces front: screen 2 of 6 gives -120.
		float ry = (float)(-currentIndex) * theta;
		mHostLayer.setRotation(0.0f, ry, 0.0f);
	}
	
	private void disjointPillar() {
		XQLayer wslayer = getWorkspaceLayer();
		
		// Walks backward because faces are deleted along the way; the desk is the site's first
		// child, and its scale goes back to 1.
		for(int i = mHostLayer.getLayerCount() - 1; i >= 0; i--) {
			XQLayer face = mHostLayer.getLayer(i);
			XQLayer site = face.getLayer(0);
			XQLayer desk = site.getLayer(0);
			
			site.removeLayer(desk);
			wslayer.addLayer(desk);
			
			desk.setScale(1.0f, 1.0f, 1.0f);
			desk.setPosition(0.0f, 0.0f, 0.0f);
			desk.setVisible(true);
			
			mHostLayer.deleteLayer(face);
		}
	}
	
	private void playZoomoutAnimation() {
		// Old keyframes are removed so repeated activations do not stack them.
		clearAnimationKeyFrames(mZoomOutAnim);
		
		XQKeyFrame kf1 = mScene.createKeyFrame();
		mZoomOutAnim.addKeyFrame(kf1);
		
		kf1.bind(mPillarBackLayer, "Position");
		// With radius 165 the back layer moves in z from 440 + 55 = 495 at frame 0 to 220 - 165 =
		// 55 at frame 2, and tilts from 0 at frame 1 to 20 at frame 2.
		kf1.addVector3Value(0.0f, new XQVector3(0.0f, 0.0f, (BASE_RADIUS * 2.0f) - (mRadius - BASE_RADIUS)));
		kf1.addVector3Value(2.0f, new XQVector3(0.0f, 0.0f, BASE_RADIUS - mRadius));
		
		XQKeyFrame kf2 = mScene.createKeyFrame();
		mZoomOutAnim.addKeyFrame(kf2);
		
		kf2.bind(mPillarBackLayer, "Rotation");
		kf2.addVector3Value(1.0f, new XQVector3(0.0f, 0.0f, 0.0f));
		kf2.addVector3Value(2.0f, new XQVector3(20.0f, 0.0f, 0.0f));
		
		mZoomOutAnim.setStopFrame(2.0f);
		mZoomOutAnim.setPlayTimes(0.5f);
		mZoomOutAnim.play();
	}
	
	private void playZoominAnimation() {
		clearAnimationKeyFrames(mZoomInAnim);
		
		XQKeyFrame kf1 = mScene.createKeyFrame();
		mZoomInAnim.addKeyFrame(kf1);
		
		kf1.bind(mPillarBackLayer, "Position");
		XQVector3 p = mPillarBackLayer.getPosition();
		// Starts from the current position but with z forced to the resting value that zoom-out
		// ended at.
		p.z = BASE_RADIUS - mRadius;
		kf1.addVector3Value(0.0f, p);
		kf1.addVector3Value(2.0f, new XQVector3(0.0f, 0.0f, (BASE_RADIUS * 2.0f) - (mRadius - BASE_RADIUS)));
		
		XQKeyFrame kf2 = mScene.createKeyFrame();
		mZoomInAnim.addKeyFrame(kf2);
		
		kf2.bind(mPillarBackLayer, "Rotation");
		XQVector3 rot = mPillarBackLayer.getRotation();
		// Any tilt from dragging returns to 0 by frame 1.
		kf2.addVector3Value(0.0f, new XQVector3(rot.x, 0.0f, 0.0f));
		kf2.addVector3Value(1.0f, new XQVector3(0.0f, 0.0f, 0.0f));
		
		XQKeyFrame kf3 = mScene.createKeyFrame();
		mZoomInAnim.addKeyFrame(kf3);
		
		kf3.bind(mHostLayer, "Rotation");
		
		rot = mHostLayer.getRotation();
		
		float theta = 360.0f / (float)mDeskCount;
		float ry = (float)(-getFocusedDeskIndex()) * theta;
		rot.y = getCorrectedAngle(rot.y);
		// Makes the turn take the short way round: with 6 desks and front desk 0, ry is 0 and a
		// current -350 becomes 10, so the animation turns 10 degrees rather than 350.
		if(rot.y < ry && ry - rot.y > theta) rot.y += 360.0f;
		
		kf3.addVector3Value(0.0f, new XQVector3(0.0f, rot.y, 0.0f));
		kf3.addVector3Value(2.0f, new XQVector3(0.0f, ry, 0.0f));
		
		mZoomInAnim.setStopFrame(2.0f);
		mZoomInAnim.setPlayTimes(0.5f);
		mZoomInAnim.play();
	}
	
	// Wraps the angle into the range (-360, 0].
	private float getCorrectedAngle(float angle) {
		// For example 370 becomes 10 and then -350.
		float ry = angle;
		
		if(Math.abs(ry) >= 360.0f) ry = ry % 360.0f;
		if(ry > 0.0f) ry += -360.0f;
		
		return ry;
	}
	
	private int getFocusedDeskIndex() {
		float ry = mHostLayer.getRotation().y;
		float theta = 360.0f / (float)mDeskCount;
		
		ry -= (theta / 2.0f);
		// Rounds to the nearest face: with 6 desks, rotation -35 becomes -65, and -65 / 60 floors
		// to -2, giving index 1; rotation -25 gives index 0.
		return Math.max((int)(-Math.floor(getCorrectedAngle(ry) / theta) - 1.0), 0);
	}
	
	private void clearAnimationKeyFrames(XQAnimation animation) {
		// Deletes from the last keyframe down so the remaining indices stay valid.
		for(int i = animation.getKeyFrameCount() - 1; i >= 0; i--) {
			animation.deleteKeyFrame(animation.getKeyFrame(i));
		}
	}
	
	private XAIWorkspace getWorkspace() {
		XAIManager manager = Launcher.getInstance().getXAIManager();
		return manager.getWorkspace();
	}
	
	private XQLayer getWorkspaceLayer() {
		XAIWorkspace workspace = getWorkspace();
		return workspace.getLinkedLayer();
	}
	
	private XQLayer getDeskLayerByIndex(int deskIndex) {
		XAIWorkspace workspace = getWorkspace();
		XAIDesk desk = workspace.getDeskAt(deskIndex);
		return desk.getLayer();
	}
}
