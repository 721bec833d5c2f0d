/*
 * Hosts a widget view in a frame, paints a bitmap snapshot from the native renderer over it, and
 * decides which touches reach the widget. updateViewSnapshot queues work on the renderer. That
 * work finds the desk cell for this view and captures a centered region of the cell's layer into
 * the shared buffer. It then turns the pixels into a bitmap and posts a redraw, and dispatchDraw
 * paints that bitmap. Touch interception runs its own long-press detection through
 * CheckForLongPress. After a long click, the next non-down event is consumed.
 */
package com.jallara.launcherlib.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.jallara.engine.OLog;
import com.jallara.engine.JallaraRenderer;
import com.jallara.launcherlib.Launcher;
import com.jallara.launcherlib.SmartWorkspace;
import com.jallara.launcherlib.Workspace;
import com.jallara.launcherlib.XAIDeskCell;
import com.jallara.launcherlib.XAIManager;
import com.jallara.launcherlib.XAIWorkspace;
import com.jallara.xai.XQLayer;

import java.nio.ByteBuffer;

public class JallaraWidgetHostView extends FrameLayout
{
	static final String TAG = "Launcher.JallaraWidgetHostView";
	private final Workspace mWorkspace;
	private final LayoutInflater mInflater;
	/**
	 * Last captured snapshot, set inside the runnable queued to the renderer and read by
	 * dispatchDraw. It stays null until a capture succeeds, so nothing is overlaid before then.
	 */
	private Bitmap mBitmap ;

	public JallaraWidgetHostView(Context context)
	{
		super(context);
		mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The context must be the Launcher activity; any other context fails this cast with a
		// ClassCastException.
		mWorkspace = ((Launcher)context).getWorkspace();
	}

	@Override
	public void dispatchDraw(Canvas canvas)
	{
		// Children draw first, so the snapshot covers them, anchored at the top-left corner.
		super.dispatchDraw(canvas);

		if(mBitmap != null)
		{
			canvas.drawBitmap(mBitmap, 0, 0, null);
		}
	}

	public void updateViewSnapshot()
	{
		JallaraRenderer.pushRunnable(new Runnable()
		{
			@Override
			public void run()
			{

				OLog.e(this, "updateViewSnapshot : Start");
				// The capture writes into this buffer's backing array and the bitmap is filled
				// from it, so it needs at least cx*cy*4 bytes.
				ByteBuffer byteBuffer =  JallaraRenderer.getSharedBuffer();
				if(byteBuffer == null)
				{
					OLog.e(this, "updateViewSnapshot : getBuffer Faild");
					return;
				}

				XAIManager xManager = Launcher.getInstance().getXAIManager();

				XAIWorkspace xWorkspace = xManager.getWorkspace();


				// Maps this host view back to its desk cell; a view not placed in the workspace
				// ends the capture here.
				XAIDeskCell xaiDeskCell =  xWorkspace.findDeskCellFromView(JallaraWidgetHostView.this);

				if(xaiDeskCell == null)
				{
					OLog.e(this, "updateViewSnapshot : find cell Faild");
					return ;
				}

				XQLayer xqLayer =xaiDeskCell.getLayer();


				if(xqLayer == null)
				{
					OLog.e(this, "updateViewSnapshot : getLayer Faild");
					return;
				}


				// The capture is 220 units divided by the launcher's width and height rates,
				// centered on the device. For example, a 1080x1920 device with both rates 0.5
				// gives a 440x440 region at x=320, y=740.
				int cx = (int) (220 / Launcher.getInstance().getRateWidth());
				int cy = (int)(220 / Launcher.getInstance().getRateHeight());
				int x  = (Launcher.getInstance().getDeviceWidth() -cx) /2;
				int y  = (Launcher.getInstance().getDeviceHeight() -cy) /2;

				byteBuffer.position(0);
				int nRet = JallaraRenderer.nativeCaptureinlineScene((int)xqLayer.getHandle(),
						x,y,cx,cy,byteBuffer.array());

				// Only a zero return is treated as success; any other value keeps the previous
				// snapshot.
				if(nRet == 0)
				{
					Bitmap map = Bitmap.createBitmap(cx, cy, Bitmap.Config.ARGB_8888);
					// copyPixelsFromBuffer reads from the buffer's current position, so it is
					// rewound again before copying.
					byteBuffer.position(0);
					map.copyPixelsFromBuffer(byteBuffer);
					mBitmap = map;
					// postInvalidate, unlike invalidate, may be called off the UI thread, which
					// this queued runnable may run on.
					postInvalidate();

				}

				OLog.e(this, "updateViewSnapshot : End");


			}

		});
	}

	public JallaraWidgetHostView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mWorkspace = ((Launcher)context).getWorkspace();
	}

	public JallaraWidgetHostView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mWorkspace = ((Launcher)context).getWorkspace();
	}

	/**
	 * Set when the long-press check performs a handled long click; the next non-down intercepted
	 * event is then consumed and clears it.
	 */
	private boolean mHasPerformedLongPress;
	private CheckForLongPress mPendingCheckForLongPress;
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev)
	{
		// Any touch reaching this widget closes the launcher menu first, even when the event is
		// then intercepted.
		Launcher.getInstance().menuClose();

		// Outside desk visibility mode or while editing the screen, every event is intercepted, so
		// the children never see it.
		if (mWorkspace.isDeskVisShowMode() == false || mWorkspace.isScreenMode(SmartWorkspace.SCREEN_EDIT_MODE) == true)
			return true;

		OLog.w(this, "onInterceptTouchEvent %d", ev.getAction());

		// A fresh down clears any stale long-press flag so the new gesture starts normally.
		if(ev.getAction() == MotionEvent.ACTION_DOWN)
		{
			mHasPerformedLongPress = false;
		}
		
		// After a long click, the following move, up or cancel is taken from the children so they
		// do not also act on the gesture.
		if (mHasPerformedLongPress == true)
		{
			mHasPerformedLongPress = false;
			return true;
		}

		switch (ev.getAction())
		{
			case MotionEvent.ACTION_DOWN:
				Launcher.getInstance().setGLViewTouchEventEnable(true);
				postCheckForLongClick();
				break;
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				// Up or cancel before the timeout cancels the pending check; moves leave it
				// running.
				removeCheckForLongClick();
				break;
		}

		// Returning false lets the children receive the event.
		return false;
	}

	private void postCheckForLongClick()
	{
		mHasPerformedLongPress = false;
		if (mPendingCheckForLongPress == null)
			mPendingCheckForLongPress = new CheckForLongPress();
		// Records the window attach count and bumps the outstanding-check counter, so run can
		// detect a reattached window or a superseded posting.
		mPendingCheckForLongPress.rememberWindowAttachCount();
		postDelayed(mPendingCheckForLongPress, ViewConfiguration.getLongPressTimeout());
	}

	private void removeCheckForLongClick()
	{
		mHasPerformedLongPress = false;
		if (mPendingCheckForLongPress != null)
		{
			removeCallbacks(mPendingCheckForLongPress);
			// removeCallbacks drops the queued runnable without running it, so the counter is
			// decremented here instead of in run.
			mPendingCheckForLongPress.reduceCheckCount();
		}
	}
	
	@Override
	public void cancelLongPress()
	{
		super.cancelLongPress();

		mHasPerformedLongPress = false;
		if (mPendingCheckForLongPress != null)
		{
			removeCallbacks(mPendingCheckForLongPress);
			mPendingCheckForLongPress.reduceCheckCount();
		}
	}
	
	/**
	 * One runnable is reused for every down. mRememberedCheckCount counts postings that have not
	 * yet run or been removed, and run performs the click only when exactly one is outstanding.
	 * For example, two downs without an up leave the count at 2. The first run is then skipped and
	 * drops it to 1, so the second may fire.
	 */
	class CheckForLongPress implements Runnable
	{
		private int mOriginalWindowAttachCount;
		private int mRememberedCheckCount = 0;
		@Override
		public void run()
		{
			// Fires only while attached and focused, in the same window attachment as when posted,
			// and with no long press already done.
			if ((getParent() != null) && hasWindowFocus()
					&& mOriginalWindowAttachCount == getWindowAttachCount() && !mHasPerformedLongPress
					&& mRememberedCheckCount == 1)
			{
				if (performLongClick())
					mHasPerformedLongPress = true;
			}
			reduceCheckCount();
		}
		
		public void rememberWindowAttachCount()
		{
			mOriginalWindowAttachCount = getWindowAttachCount();
			mRememberedCheckCount++;
		}
		public void reduceCheckCount()
		{
			// Clamps at zero, so extra removals after the check has run cannot drive the counter
			// negative.
			mRememberedCheckCount = Math.max(--mRememberedCheckCount, 0);
		}
	}
}
