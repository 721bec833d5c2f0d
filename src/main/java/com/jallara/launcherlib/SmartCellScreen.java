package com.jallara.launcherlib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Transformation;

import com.jallara.launcherlib.settings.Preferences;

/**
 * One page of the app drawer. Its children (the icon views) are laid out in a grid of columns x
 * rows, filled row by row in child order; the arrangement is shared by all pages and comes from
 * Launcher.CellArrangementValue.
 *
 * A touch down records the touched cell in a CellInfo kept as this page's tag, which
 * SmartCellWorkspace reads to detect taps and long presses. A CellItemEventListener (DrawerDesk)
 * is told when children are created, destroyed, laid out and drawn, and when the page has been
 * drawn and so is ready for the drawer surface.
 */
public class SmartCellScreen extends ViewGroup {
	/** Columns and rows of every page, set by setCellsArrangement. */
	private static int sColumns;
	private static int sRows;

	/**
	 * Whether the scroller has turned the children's drawing cache on for this page. Read and set
	 * only by SmartScreenScroller.
	 */
	boolean bIsCached = false;

	/** The transformation the scroller computes for this page during a page transition. */
	private final Transformation mTransformation = new Transformation();

	private CellItemEventListener mCellItemEventListener = null;

	private final Rect mHitRect = new Rect();

	/**
	 * The cell under the last touch down of this page. cell is null when the touch did not hit an
	 * icon.
	 */
	public static final class CellInfo {
		public View cell;

		@Override
		public String toString() {
			return "CellInfo(cell=" + cell + ")";
		}
	}

	public SmartCellScreen(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SmartCellScreen(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Every new page takes the drawer arrangement currently chosen, the same one
		// SmartCellWorkspace.getCellsPerScreen uses to split the apps into pages.
		setCellsArrangement(Preferences.getInstance().getDrawerCellArrangementType());
		setWillNotDraw(false);
	}

	/**
	 * Sets the grid of all pages from Launcher.CellArrangementValue[arrangementType], which holds
	 * {columns, rows}.
	 */
	public static void setCellsArrangement(int arrangementType) {
		int[] value = Launcher.CellArrangementValue[arrangementType];
		sColumns = value[0];
		sRows = value[1];
	}

	/**
	 * Removes all icons, forgets the touched cell and resets the transition transformation.
	 */
	public void clear() {
		removeAllViews();
		setTag(null);
		mTransformation.clear();
	}

	public Transformation getTransformation() {
		return mTransformation;
	}

	/**
	 * Sets the listener (null removes it). A new listener gets readyToDraw(true) after the next
	 * draw of this page, so a redraw is asked for here.
	 */
	public void setCellItemEventListener(CellItemEventListener l) {
		mCellItemEventListener = l;
		if (l != null) {
			invalidate();
		}
	}

	CellItemEventListener getCellItemEventListener() {
		return mCellItemEventListener;
	}

	@Override
	public void setChildrenDrawingCacheEnabled(boolean enabled) {
		super.setChildrenDrawingCacheEnabled(enabled);
	}

	@Override
	public void setChildrenDrawnWithCacheEnabled(boolean enabled) {
		super.setChildrenDrawnWithCacheEnabled(enabled);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		final int width = MeasureSpec.getSize(widthMeasureSpec);
		final int height = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(width, height);

		final int cellWidth = getCellWidth();
		final int cellHeight = getCellHeight();
		final int childWidthSpec = MeasureSpec.makeMeasureSpec(cellWidth, MeasureSpec.EXACTLY);
		final int childHeightSpec = MeasureSpec.makeMeasureSpec(cellHeight, MeasureSpec.EXACTLY);

		final int count = getChildCount();
		for (int i = 0; i < count; i++) {
			getChildAt(i).measure(childWidthSpec, childHeightSpec);
		}
	}

	/**
	 * Child i goes to column i % columns of row i / columns. The listener gets each child's left,
	 * top, width and height (DrawerDesk hands them to DeskItem.setLayout(x, y, width, height)).
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		final int cellWidth = getCellWidth();
		final int cellHeight = getCellHeight();
		final int left = getPaddingLeft();
		final int top = getPaddingTop();

		final int count = getChildCount();
		for (int i = 0; i < count; i++) {
			final View child = getChildAt(i);
			if (child.getVisibility() == View.GONE) {
				continue;
			}
			final int x = left + (i % sColumns) * cellWidth;
			final int y = top + (i / sColumns) * cellHeight;
			child.layout(x, y, x + cellWidth, y + cellHeight);

			if (mCellItemEventListener != null) {
				mCellItemEventListener.onChildViewLayout(child, x, y, cellWidth, cellHeight);
			}
		}
	}

	private int getCellWidth() {
		return (getMeasuredWidth() - getPaddingLeft() - getPaddingRight()) / sColumns;
	}

	private int getCellHeight() {
		return (getMeasuredHeight() - getPaddingTop() - getPaddingBottom()) / sRows;
	}

	/**
	 * Records the touched cell on a touch down. The event is never taken from the children, and
	 * this page does not consume it, so SmartCellWorkspace's onTouchEvent gets the whole gesture.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if ((ev.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN) {
			final int x = (int) ev.getX() + getScrollX();
			final int y = (int) ev.getY() + getScrollY();

			// A new CellInfo per touch down, so a down and an up of the same gesture on this page
			// see the same object and a later gesture sees another one.
			CellInfo cellInfo = new CellInfo();
			for (int i = getChildCount() - 1; i >= 0; i--) {
				final View child = getChildAt(i);
				if (child.getVisibility() == View.VISIBLE) {
					child.getHitRect(mHitRect);
					if (mHitRect.contains(x, y)) {
						cellInfo.cell = child;
						break;
					}
				}
			}
			setTag(cellInfo);
		}
		return false;
	}

	/**
	 * The listener may refresh the child's texture first; when it returns true the child is not
	 * drawn here.
	 */
	@Override
	protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
		if (mCellItemEventListener != null
				&& mCellItemEventListener.onChildViewUpdateTexture(canvas, child, drawingTime)) {
			return false;
		}
		return super.drawChild(canvas, child, drawingTime);
	}

	/**
	 * After all children have been drawn (and their textures updated) the page is ready.
	 */
	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mCellItemEventListener != null) {
			mCellItemEventListener.readyToDraw(true);
		}
	}

	/**
	 * A new child has no texture yet, so the page is not ready until it is drawn again.
	 */
	@Override
	public void onViewAdded(View child) {
		super.onViewAdded(child);
		if (mCellItemEventListener != null) {
			mCellItemEventListener.onChildViewCreate(child);
			mCellItemEventListener.readyToDraw(false);
		}
	}

	@Override
	public void onViewRemoved(View child) {
		super.onViewRemoved(child);
		if (mCellItemEventListener != null) {
			mCellItemEventListener.onChildViewDestroy(child);
			mCellItemEventListener.readyToDraw(false);
		}
	}
}
