/*
 * Hosts an app widget on the workspace, keeps touches from the widget outside desk view mode or in
 * edit mode, and turns a held touch into a long click. ACTION_DOWN posts a CheckForLongPress after
 * the system long-press timeout, and ACTION_UP, ACTION_CANCEL or cancelLongPress remove it. When
 * it fires and still applies, it calls performLongClick and sets a flag, and the next intercepted
 * event is consumed.
 */
package com.jallara.launcherlib;

import android.appwidget.AppWidgetHostView;
import android.content.Context;
import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

public class LauncherAppWidgetHostView extends AppWidgetHostView {
    static final String TAG = "Launcher.LauncherAppWidgetHostView";

    private final LayoutInflater mInflater;
    private final Workspace mWorkspace;

	private boolean mHasPerformedLongPress;
	private CheckForLongPress mPendingCheckForLongPress;

    public LauncherAppWidgetHostView(Context context) {
        super(context);
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // The context must be a Launcher; any other context fails this cast.
        mWorkspace = ((Launcher) context).getWorkspace();
    }

    @Override
    protected View getErrorView() {
        return mInflater.inflate(R.layout.appwidget_error, this, false);
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    @Override
    public boolean drawChild(Canvas canvas, View child, long drawingTime) {
        
        boolean ret = super.drawChild(canvas, child, drawingTime);
        return ret;
    }
    
    // Supports a long click in app widgets.

	@Override
	public boolean onInterceptTouchEvent(final MotionEvent ev) {
		// Outside desk view mode, or in edit mode, every touch is kept from the widget.
		if (!mWorkspace.isDeskVisShowMode() || mWorkspace.isScreenMode(SmartWorkspace.SCREEN_EDIT_MODE)) {
			return true;
		}

		if (mHasPerformedLongPress) {
			mHasPerformedLongPress = false;
			return true;
		}

		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			postCheckForLongClick();
			break;
		case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
			mHasPerformedLongPress = false;
			if (mPendingCheckForLongPress != null) {
				removeCallbacks(mPendingCheckForLongPress);
				// A removed runnable never reaches its own reduceCheckCount, so the count is
				// lowered here to match its post.
				mPendingCheckForLongPress.reduceCheckCount();
			}
			break;
		}

		return false;
	}


	private void postCheckForLongClick() {
		mHasPerformedLongPress = false;

		if (mPendingCheckForLongPress == null) {
			mPendingCheckForLongPress = new CheckForLongPress();
		}

		mPendingCheckForLongPress.rememberWindowAttachCount();
		postDelayed(mPendingCheckForLongPress, ViewConfiguration.getLongPressTimeout());
	}

	@Override
	public void cancelLongPress() {
		super.cancelLongPress();

		mHasPerformedLongPress = false;
		if (mPendingCheckForLongPress != null) {
			removeCallbacks(mPendingCheckForLongPress);
			mPendingCheckForLongPress.reduceCheckCount();
		}
	}

	class CheckForLongPress implements Runnable {
		private int mOriginalWindowAttachCount;
		/**
		 * Counts posts not yet matched by a run or a removal; only a run that sees exactly 1 may
		 * fire, so with two downs pending (count 2) the older run skips.
		 */
		private int mRememberedCheckCount = 0;

		@Override
		public void run() {
			// A changed window attach count means the view was detached since the post, so the
			// check is dropped.
			if ((getParent() != null) && hasWindowFocus() && (mOriginalWindowAttachCount == getWindowAttachCount())
					&& !mHasPerformedLongPress
					&& mRememberedCheckCount == 1 // only if this is the last long click check.
					) {
				if (performLongClick()) {
					mHasPerformedLongPress = true;
				}
			}

			reduceCheckCount();
		}

		public void rememberWindowAttachCount() {
			mOriginalWindowAttachCount = getWindowAttachCount();
			mRememberedCheckCount++;
		}

		public void reduceCheckCount() {
			// Clamped at 0 because an up after the check has already run lowers it again; e.g.
			// post gives 1, run gives 0, up would give -1 and stays 0.
			mRememberedCheckCount = Math.max(--mRememberedCheckCount, 0);
		}
	}
}
