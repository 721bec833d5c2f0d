package com.jallara.launcherlib;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * Drags an item's picture (a DragView) with the finger and hands the item to the drop target under
 * the finger when it is lifted. The launcher passes every touch event to dispatchTouchEvent first;
 * while a drag runs, the controller keeps the events. Held at a screen edge, the drag asks its
 * DragScroller for the next desk.
 */
public class DragController {
	/** The dragged item leaves its place. */
	public static final int DRAG_ACTION_MOVE = 0;
	/** The dragged item is a copy; its source keeps the original. */
	public static final int DRAG_ACTION_COPY = 1;

	/** Width of the edge zones that scroll the desks, in dp. */
	private static final int SCROLL_ZONE = 20;
	/** How long the finger stays in an edge zone before each scroll, in ms. */
	private static final int SCROLL_DELAY = 600;

	private static final int SCROLL_NONE = 0;
	private static final int SCROLL_LEFT = 1;
	private static final int SCROLL_RIGHT = 2;

	/**
	 * Told when a drag starts and ends, e.g. to show the recycle bin only while dragging.
	 */
	public interface DragListener {
		void onDragStart(DragSource source, Object dragInfo, int dragAction);

		void onDragEnd();
	}

	private final Context mContext;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final ArrayList<DropTarget> mDropTargets = new ArrayList<DropTarget>();
	private DragScroller mDragScroller;
	private DragListener mListener;
	private final int mScrollZone;

	/** Read by the renderer thread. */
	private volatile boolean mDragging;
	private DragSource mDragSource;
	private Object mDragInfo;
	private int mDragAction;
	private DragView mDragView;
	/** From the finger to the centre of the dragged picture, kept for the drop target. */
	private final int[] mCentreOffset = new int[2];

	/** Last touch point in screen coordinates, from the events the launcher passes on. */
	private float mLastTouchX;
	private float mLastTouchY;
	private boolean mHasTouch;

	private int mScrollState = SCROLL_NONE;
	private final Runnable mScrollRunnable = new Runnable() {
		public void run() {
			if (!mDragging) {
				return;
			}
			if (mScrollState == SCROLL_LEFT) {
				mDragScroller.scrollLeft();
			} else if (mScrollState == SCROLL_RIGHT) {
				mDragScroller.scrollRight();
			} else {
				return;
			}
			// still at the edge: one more desk after the same wait
			mHandler.postDelayed(this, SCROLL_DELAY);
		}
	};

	public DragController(Context context) {
		mContext = context;
		mScrollZone = (int) (SCROLL_ZONE * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * Targets added later are asked first, so a recycle bin over the desks gets its drops.
	 */
	public void addDropTarget(DropTarget target) {
		if (!mDropTargets.contains(target)) {
			mDropTargets.add(target);
		}
	}

	public void setDragScroller(DragScroller scroller) {
		mDragScroller = scroller;
	}

	public void setDragListener(DragListener listener) {
		mListener = listener;
	}

	public boolean isDragging() {
		return mDragging;
	}

	/**
	 * From the finger to the centre of the picture of the last drag, as {dx, dy} in screen pixels.
	 */
	public int[] getCentreOffset() {
		return mCentreOffset;
	}

	/**
	 * Starts dragging a picture of v, held where the last touch met it (its centre when the touch
	 * was elsewhere). dragInfo is handed to the drop target, and source hears the outcome through
	 * onDropCompleted.
	 */
	public void startDrag(View v, DragSource source, Object dragInfo, int dragAction) {
		if (mDragging) {
			cancelDrag();
		}
		int[] location = new int[2];
		v.getLocationOnScreen(location);
		int width = v.getWidth();
		int height = v.getHeight();

		float touchX = mLastTouchX;
		float touchY = mLastTouchY;
		if (!mHasTouch || touchX < location[0] || touchX >= location[0] + width || touchY < location[1]
				|| touchY >= location[1] + height) {
			touchX = location[0] + width / 2.0f;
			touchY = location[1] + height / 2.0f;
		}
		int registrationX = (int) (touchX - location[0]);
		int registrationY = (int) (touchY - location[1]);
		mCentreOffset[0] = width / 2 - registrationX;
		mCentreOffset[1] = height / 2 - registrationY;

		// the picture shows the view at rest, and it stays so: the drag keeps the gesture, so the
		// view hears no UP that would release it
		v.setPressed(false);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(bitmap));

		mDragSource = source;
		mDragInfo = dragInfo;
		mDragAction = dragAction;
		mDragging = true;

		mDragView = new DragView(mContext, bitmap, registrationX, registrationY, 0, 0, width, height);
		mDragView.setOwnerView(v);
		mDragView.show(v.getWindowToken(), (int) touchX, (int) touchY);
		mLastTouchX = touchX;
		mLastTouchY = touchY;

		mListener.onDragStart(source, dragInfo, dragAction);
	}

	/**
	 * Every touch of the launcher's window, in screen coordinates through getRawX/getRawY. Returns
	 * true while a drag runs: the event belongs to the drag then.
	 */
	public boolean dispatchTouchEvent(MotionEvent ev) {
		float x = ev.getRawX();
		float y = ev.getRawY();
		mLastTouchX = x;
		mLastTouchY = y;
		mHasTouch = true;
		if (!mDragging) {
			return false;
		}

		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			mDragView.move((int) x, (int) y);
			updateScrollState(x);
			break;
		case MotionEvent.ACTION_UP:
			drop((int) x, (int) y);
			break;
		case MotionEvent.ACTION_CANCEL:
			cancelDrag();
			break;
		}
		return true;
	}

	private void updateScrollState(float x) {
		int screenWidth = mContext.getResources().getDisplayMetrics().widthPixels;
		int state = SCROLL_NONE;
		if (x < mScrollZone) {
			state = SCROLL_LEFT;
		} else if (x > screenWidth - mScrollZone) {
			state = SCROLL_RIGHT;
		}
		if (state != mScrollState) {
			mScrollState = state;
			mHandler.removeCallbacks(mScrollRunnable);
			if (state != SCROLL_NONE) {
				mHandler.postDelayed(mScrollRunnable, SCROLL_DELAY);
			}
		}
	}

	/**
	 * The last added target whose view is shown, contains (x, y) and accepts the item.
	 */
	private DropTarget findDropTarget(int x, int y, DragSource source, Object dragInfo) {
		int[] location = new int[2];
		for (int i = mDropTargets.size() - 1; i >= 0; i--) {
			DropTarget target = mDropTargets.get(i);
			if (!(target instanceof View)) {
				continue;
			}
			View view = (View) target;
			if (!view.isShown()) {
				continue;
			}
			view.getLocationOnScreen(location);
			if (x >= location[0] && x < location[0] + view.getWidth() && y >= location[1]
					&& y < location[1] + view.getHeight()
					&& target.acceptDrop(source, x, y, dragInfo)) {
				return target;
			}
		}
		return null;
	}

	private void drop(int x, int y) {
		DragSource source = mDragSource;
		Object info = mDragInfo;
		// The picture goes first, so a moved desk item's GL cell is back to normal when it moves.
		endDrag();
		DropTarget target = findDropTarget(x, y, source, info);
		// a copy lifted where no target is (over the drawer it came from) leaves all as it was: its
		// source has no failed drop to report
		boolean success = target == null && mDragAction == DRAG_ACTION_COPY;
		if (target != null) {
			success = target.onDrop(source, x, y, info);
		}
		source.onDropCompleted((target instanceof View) ? (View) target : null, success);
		mListener.onDragEnd();
	}

	/**
	 * Ends a running drag with no drop; the source hears a failed drop.
	 */
	public void cancelDrag() {
		if (!mDragging) {
			return;
		}
		DragSource source = mDragSource;
		endDrag();
		source.onDropCompleted(null, false);
		mListener.onDragEnd();
	}

	private void endDrag() {
		mDragging = false;
		mScrollState = SCROLL_NONE;
		mHandler.removeCallbacks(mScrollRunnable);
		if (mDragView != null) {
			mDragView.remove();
			mDragView = null;
		}
		mDragSource = null;
		mDragInfo = null;
	}
}
