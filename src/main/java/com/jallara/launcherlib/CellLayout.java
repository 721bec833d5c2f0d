package com.jallara.launcherlib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.jallara.launcherlib.settings.Preferences;

/**
 * One desk: a grid of cells whose columns and rows come from
 * Launcher.CellArrangementValue[Preferences.getScreenCellArrangementType()]. Each child covers
 * cellHSpan x cellVSpan cells from (cellX, cellY); its pixel position and size are written into
 * its LayoutParams (x, y, width, height) at layout, where the desk's GL cell reads them. An open
 * folder is laid over the grid and occupies no cell.
 */
public class CellLayout extends ViewGroup {
	private int mColumns;
	private int mRows;
	private int mCellWidth;
	private int mCellHeight;

	private CellItemEventDelegator mDelegator;

	/**
	 * The desk's mirror in the GL scene. XAIDesk implements it and registers itself through
	 * setOnHierarchyChangeListener, so it also hears children being added and removed.
	 */
	public interface CellItemEventDelegator extends ViewGroup.OnHierarchyChangeListener {
		/**
		 * A child was placed; its LayoutParams hold its new position and size.
		 */
		void onChildViewLayout(ViewGroup parent, View child);

		/**
		 * A child is being drawn; the delegator may draw it again through superDrawChild.
		 */
		void onChildViewUpdate(ViewGroup parent, View child, long drawingTime);

		/**
		 * A drag of the child started (true) or was given up after a failed drop (false).
		 */
		void onChildViewDragEvent(View child, boolean bDragging);

		/**
		 * The dragged child was dropped; bDropped is false when the drop failed.
		 */
		void onChildViewDropEvent(View child, boolean bDropped);
	}

	public static class LayoutParams extends ViewGroup.LayoutParams {
		public int cellX;
		public int cellY;
		public int cellHSpan = 1;
		public int cellVSpan = 1;

		/**
		 * Pixel position inside the desk, set at layout.
		 */
		public int x;
		public int y;

		/**
		 * False while the child is not VISIBLE; its GL cell is then drawn with no size.
		 */
		public boolean isVisible = true;

		public LayoutParams(int cellX, int cellY, int cellHSpan, int cellVSpan) {
			super(MATCH_PARENT, MATCH_PARENT);
			this.cellX = cellX;
			this.cellY = cellY;
			this.cellHSpan = cellHSpan;
			this.cellVSpan = cellVSpan;
		}

		public LayoutParams(ViewGroup.LayoutParams source) {
			super(source);
		}

		public LayoutParams(Context c, AttributeSet attrs) {
			super(c, attrs);
		}
	}

	public CellLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CellLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		readArrangement();
	}

	@Override
	public void setOnHierarchyChangeListener(OnHierarchyChangeListener listener) {
		super.setOnHierarchyChangeListener(listener);
		mDelegator = (listener instanceof CellItemEventDelegator) ? (CellItemEventDelegator) listener : null;
	}

	/**
	 * Reads the grid size of the current preference; a changed arrangement applies at the next
	 * measure.
	 */
	private void readArrangement() {
		int[] value = Launcher.CellArrangementValue[Preferences.getInstance().getScreenCellArrangementType()];
		mColumns = value[0];
		mRows = value[1];
	}

	public int getColumns() {
		return mColumns;
	}

	public int getRows() {
		return mRows;
	}

	public int getCellWidth() {
		return mCellWidth;
	}

	public int getCellHeight() {
		return mCellHeight;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		readArrangement();
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(width, height);

		// Padding is taken from both sides; the rest is split evenly, so a 480 x 720 desk of 4 x 4
		// cells has cells of 120 x 180.
		mCellWidth = (width - getPaddingLeft() - getPaddingRight()) / mColumns;
		mCellHeight = (height - getPaddingTop() - getPaddingBottom()) / mRows;

		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			LayoutParams lp = (LayoutParams) child.getLayoutParams();
			if (child instanceof Folder) {
				// an open folder covers the whole grid
				lp.cellX = 0;
				lp.cellY = 0;
				lp.cellHSpan = mColumns;
				lp.cellVSpan = mRows;
			}
			lp.width = lp.cellHSpan * mCellWidth;
			lp.height = lp.cellVSpan * mCellHeight;
			lp.x = getPaddingLeft() + lp.cellX * mCellWidth;
			lp.y = getPaddingTop() + lp.cellY * mCellHeight;
			child.measure(MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY));
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			LayoutParams lp = (LayoutParams) child.getLayoutParams();
			lp.isVisible = child.getVisibility() == View.VISIBLE;
			if (child.getVisibility() != View.GONE) {
				child.layout(lp.x, lp.y, lp.x + lp.width, lp.y + lp.height);
			}
			if (mDelegator != null) {
				mDelegator.onChildViewLayout(this, child);
			}
		}
	}

	@Override
	protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
		boolean more = super.drawChild(canvas, child, drawingTime);
		// The delegator copies the freshly drawn child into its GL cell.
		if (mDelegator != null) {
			mDelegator.onChildViewUpdate(this, child, drawingTime);
		}
		return more;
	}

	/**
	 * The plain ViewGroup drawing of one child, for the delegator's own canvas.
	 */
	public boolean superDrawChild(Canvas canvas, View child, long drawingTime) {
		return super.drawChild(canvas, child, drawingTime);
	}

	/**
	 * Draws frame around this desk as it appears in its parent: the canvas is the parent's, and
	 * the bounds follow this view's scale about its pivot.
	 */
	public void drawFrame(Canvas canvas, Drawable frame) {
		if (frame == null) {
			return;
		}
		float sx = getScaleX();
		float sy = getScaleY();
		float px = getLeft() + getPivotX();
		float py = getTop() + getPivotY();
		int left = Math.round(px - getPivotX() * sx);
		int top = Math.round(py - getPivotY() * sy);
		int right = Math.round(px + (getWidth() - getPivotX()) * sx);
		int bottom = Math.round(py + (getHeight() - getPivotY()) * sy);
		frame.setBounds(left, top, right, bottom);
		frame.draw(canvas);
	}

	/**
	 * Tells the delegator that the drag of child started (true) or was given up (false).
	 */
	public void onDragChild(View child, boolean dragging) {
		if (mDelegator != null) {
			mDelegator.onChildViewDragEvent(child, dragging);
		}
	}

	/**
	 * Tells the delegator how the drag of child ended.
	 */
	public void onDropChild(View child, boolean success) {
		if (mDelegator != null) {
			mDelegator.onChildViewDropEvent(child, success);
		}
	}

	/**
	 * Cells taken by children, indexed [x][y]; open folders and ignore take none.
	 */
	private boolean[][] findOccupiedCells(View ignore) {
		boolean[][] occupied = new boolean[mColumns][mRows];
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			if (child == ignore || child instanceof Folder) {
				continue;
			}
			LayoutParams lp = (LayoutParams) child.getLayoutParams();
			for (int x = lp.cellX; x < lp.cellX + lp.cellHSpan && x < mColumns; x++) {
				for (int y = lp.cellY; y < lp.cellY + lp.cellVSpan && y < mRows; y++) {
					occupied[x][y] = true;
				}
			}
		}
		return occupied;
	}

	/**
	 * True when the spanX x spanY block at (cellX, cellY) lies in the grid and no child but ignore
	 * covers any of its cells.
	 */
	public boolean isVacant(int cellX, int cellY, int spanX, int spanY, View ignore) {
		if (cellX < 0 || cellY < 0 || cellX + spanX > mColumns || cellY + spanY > mRows) {
			return false;
		}
		boolean[][] occupied = findOccupiedCells(ignore);
		return isBlockFree(occupied, cellX, cellY, spanX, spanY);
	}

	private static boolean isBlockFree(boolean[][] occupied, int cellX, int cellY, int spanX, int spanY) {
		for (int x = cellX; x < cellX + spanX; x++) {
			for (int y = cellY; y < cellY + spanY; y++) {
				if (occupied[x][y]) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * The first free spanX x spanY block, row by row from the top left, as {cellX, cellY}; null
	 * when the desk has none.
	 */
	public int[] findVacantCell(int spanX, int spanY, View ignore) {
		boolean[][] occupied = findOccupiedCells(ignore);
		for (int y = 0; y + spanY <= mRows; y++) {
			for (int x = 0; x + spanX <= mColumns; x++) {
				if (isBlockFree(occupied, x, y, spanX, spanY)) {
					return new int[] { x, y };
				}
			}
		}
		return null;
	}

	/**
	 * Number of free cells.
	 */
	public int getVacantCellCount() {
		boolean[][] occupied = findOccupiedCells(null);
		int free = 0;
		for (int x = 0; x < mColumns; x++) {
			for (int y = 0; y < mRows; y++) {
				if (!occupied[x][y]) {
					free++;
				}
			}
		}
		return free;
	}

	/**
	 * The cell under the point (x, y) of this view, as {cellX, cellY}; null outside the grid.
	 */
	public int[] pointToCell(int x, int y) {
		int dx = x - getPaddingLeft();
		int dy = y - getPaddingTop();
		if (dx < 0 || dy < 0) {
			return null;
		}
		int cellX = dx / mCellWidth;
		int cellY = dy / mCellHeight;
		if (cellX >= mColumns || cellY >= mRows) {
			return null;
		}
		return new int[] { cellX, cellY };
	}

	/**
	 * The child covering the cell (cellX, cellY), open folders excepted; null when it is free.
	 */
	public View getChildAtCell(int cellX, int cellY) {
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			if (child instanceof Folder) {
				continue;
			}
			LayoutParams lp = (LayoutParams) child.getLayoutParams();
			if (cellX >= lp.cellX && cellX < lp.cellX + lp.cellHSpan && cellY >= lp.cellY
					&& cellY < lp.cellY + lp.cellVSpan) {
				return child;
			}
		}
		return null;
	}

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		return p instanceof LayoutParams;
	}

	@Override
	protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(0, 0, 1, 1);
	}

	@Override
	protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
		return new LayoutParams(p);
	}

	@Override
	public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new LayoutParams(getContext(), attrs);
	}
}
