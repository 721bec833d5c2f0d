/*
 * Shows the app drawer as a paged grid of icon views on top of SmartScreenScroller. Each page
 * holds getCellsPerScreen() icons, taken from the arrangement preference. setIconData rebuilds all
 * pages and views. relocateIconData reuses existing views, found by component in mAllAppsViewMap,
 * and moves them to the page that matches their new position. updateIconData refreshes icons and
 * titles in place. Touches post delayed messages to a handler for the pressed highlight, the long
 * press and the click, reading the target cell from the current page's CellInfo tag. A click fires
 * only when the long press is still pending and the up event lands on the same CellInfo as the
 * down event. Results go to an OnItemEventListener, which does nothing by default.
 */
package com.jallara.launcherlib;

import android.content.ComponentName;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.jallara.launcherlib.settings.Preferences;

import java.util.ArrayList;
import java.util.HashMap;

public class SmartCellWorkspace extends SmartScreenScroller {
	public static final int ITEM_TOUCH_DOWN = 1;
	public static final int ITEM_CLICK = 2;
	public static final int LONG_PRESS = 3;
	private static final String TAG = "Launcher.SmartCellWorkspace";
	private static final boolean DEBUG = false;

	private ArrayList<IconItemInfo> mAllAppsList = null; // 现在是显示在所有程序中的图标列表。

	/**
	 * Maps each shortcut's component to its icon view. It is filled only by attachAllViews, and
	 * when two items share a component the later view replaces the earlier one.
	 */
	private HashMap<ComponentName, View> mAllAppsViewMap = new HashMap<ComponentName, View>();
	private LayoutInflater mInflater;

	private static final int LONGPRESS_TIMEOUT = ViewConfiguration
			.getLongPressTimeout();
	private static final int TAP_TIMEOUT = ViewConfiguration.getTapTimeout();

	private boolean mIsLongpressEnabled = true;

	/**
	 * Captured at ACTION_DOWN from the current page's tag and compared by identity at ACTION_UP.
	 */
	private SmartCellScreen.CellInfo mCurrentDownCellInfo;
	private final Handler mHandler;
	private Launcher mLauncher;

	private MotionEvent mCurrentDownEvent;
	/**
	 * The slop is squared so that the move check can compare squared distances without a square
	 * root.
	 */
	private int mTouchSlopSquare;
	/**
	 * Set only when the long-press message runs in desk-visible show mode; while it is true, moves
	 * are not checked against the slop.
	 */
	private boolean mInLongPress;

	private OnItemEventListener mItemEventListener;

	public SmartCellWorkspace(Context context, AttributeSet attr) {
		this(context, attr, 0);
	}

	public SmartCellWorkspace(Context context, AttributeSet attr, int defStyle) {
		super(context, attr, defStyle);

		mInflater = LayoutInflater.from(context);
		// The context must be a Launcher, or this cast throws ClassCastException.
		mLauncher = (Launcher) context;

		// A Handler built with no arguments binds to the looper of the thread that creates the
		// view.
		mHandler = new LongClickHandler();

		mItemEventListener = new SimpleOnItemLongClickListener();

		ViewConfiguration configuration = ViewConfiguration.get(context);
		int touchSlop = configuration.getScaledTouchSlop();
		mTouchSlopSquare = touchSlop * touchSlop;
		setClipChildren(true);
	}

	private class LongClickHandler extends Handler {
		LongClickHandler() {
		}

		LongClickHandler(Handler handler) {
			super(handler.getLooper());
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SmartCellWorkspace.ITEM_TOUCH_DOWN:
				dispatchItemTouchDown();
				break;
			case SmartCellWorkspace.ITEM_CLICK:
				dispatchItemClick();
				break;

			case SmartCellWorkspace.LONG_PRESS:
				dispatchItemLongClick();
				break;

			default:
				// Only the three message codes are expected; any other code throws.
				throw new RuntimeException("Unknown message " + msg);
			}
		}
	}

	private void dispatchItemTouchDown() {
		if (mCurrentDownCellInfo != null && mCurrentDownCellInfo.cell != null) {
			mCurrentDownCellInfo.cell.setPressed(true);
		}
	}

	private void dispatchItemClick() {
		SmartCellScreen screen = getCurrentScreenView();
		// The cell is read from the page's tag when the message runs, not from
		// mCurrentDownCellInfo.
		SmartCellScreen.CellInfo cellInfo = (SmartCellScreen.CellInfo) screen.getTag();
		if (cellInfo != null) {
			if (cellInfo.cell != null) {
				cellInfo.cell.setPressed(false);
			}
			mItemEventListener.onItemClick(cellInfo.cell, cellInfo);
		}
	}

	private void dispatchItemLongClick() {
		// Outside desk-visible show mode the long press is dropped entirely and mInLongPress stays
		// false.
		if (!mLauncher.mWorkspace.isDeskVisShowMode()) {
			return;
		}

		mInLongPress = true;
		if (mIsLongpressEnabled) {
			SmartCellScreen screen = getCurrentScreenView();
			SmartCellScreen.CellInfo cellInfo = (SmartCellScreen.CellInfo) screen.getTag();
			if (cellInfo != null) {
				mItemEventListener.onItemLongClick(cellInfo.cell, cellInfo);
			}
		}
	}

	public void setOnItemLongClickListener(OnItemEventListener listener) {
		mItemEventListener = listener;
	}

	public void setIsLongpressEnabled(boolean isLongpressEnabled) {
		mIsLongpressEnabled = isLongpressEnabled;
	}

	public boolean isLongpressEnabled() {
		return mIsLongpressEnabled;
	}

	public void setLauncher(Launcher launcher) {
		mLauncher = launcher;
	}

	public int getCellsPerScreen() {
		int index = Preferences.getInstance().getDrawerCellArrangementType();
		int rc[] = Launcher.CellArrangementValue[index];
		// Cells per page is the product of the two entries for the chosen arrangement; for
		// example, 4 and 5 give 20.
		return rc[0] * rc[1];
	}

	/**
	 * Page views are kept and only emptied; the list and the component map are dropped.
	 */
	public void clear() {
		mAllAppsViewMap.clear();
		if (mAllAppsList != null)
			mAllAppsList.clear();

		int n = getChildCount();
		for (int i = 0; i < n; i++) {
			SmartCellScreen view = (SmartCellScreen) getChildAt(i);
			view.clear();
		}
	}

	private void moveIconView(final ViewGroup desk, final View v) {
		// A view can have only one parent, and addView throws IllegalStateException otherwise, so
		// the view is removed from its old page first.
		ViewParent p = v.getParent();
		ViewGroup group = (ViewGroup) p;
		if (group != null) {
			group.removeView(v);
		}
		desk.addView(v);
	}

	// 这是重新设置数据到当前的screen中
	public void relocateIconData(ArrayList<IconItemInfo> data) {
		// This uses the previous mAllAppsList, so it must run before the list is replaced, and it
		// needs an earlier setIconData.
		detachAllViews();
		SmartCellScreen.setCellsArrangement(Preferences.getInstance()
				.getDrawerCellArrangementType());
		boolean bChangedScreenCount = false;
		// ArrayList.clone() is a shallow copy: the list is independent of the caller's, but the
		// items are shared.
		mAllAppsList = (ArrayList<IconItemInfo>) data.clone();

		int countPerPage = getCellsPerScreen();
		int n = mAllAppsList.size();
		int nNewCount = getScreenCountForApps();

		if (nNewCount != getChildCount()) {
			bChangedScreenCount = true;
		}

		for (int i = 0; i < n; i++) {
			// At 20 cells per page, item 45 goes to page 45 / 20 = 2.
			int screen = i / countPerPage;

			IconItemInfo info = mAllAppsList.get(i);
			if (info instanceof ShortcutInfo) {
				ShortcutInfo sinfo = (ShortcutInfo) info;
				View v = mAllAppsViewMap
						.get(sinfo.intent.getComponent());
				// Items whose component has no view in the map are skipped, so only views built by
				// attachAllViews are moved.
				if (v != null) {
					SmartCellScreen desk = (SmartCellScreen) getChildAt(screen);
					// When the list has grown past the existing pages, a new page is created and
					// added on demand.
					if (desk == null) {
						desk = (SmartCellScreen) onCreateScreen();
						addView(desk);

						moveIconView(desk, v);
					} else {
						moveIconView(desk, v);
					}
				}
			}
		}

		// Need change the screenCount when app most screen count.
		if (bChangedScreenCount) {
			// Walking backwards means removing a page does not shift the indexes that are still to
			// be visited.
			int nTotalScreen = getChildCount() - 1;

			for (int i = nTotalScreen; i >= 0; i--) {
				SmartCellScreen desk = (SmartCellScreen) getChildAt(i);
				if (desk.getChildCount() == 0) {
					removeView(desk);
					desk.clear();
				}
			}

			// The new count is reported only when it differs from the page count at entry.
			onSetScreenCount(nNewCount);
		}
	}

	/**
	 * The screens that mAllAppsList fills, for setIconData and relocateIconData alike.
	 */
	private int getScreenCountForApps() {
		int _countPerPage = getCellsPerScreen();
		// Ceiling division with a floor of 1: 41 items at 20 per page give 2, plus 1 for the
		// remainder, so 3 pages; 0 items still give 1 page.
		int nNewCount = mAllAppsList.size() / _countPerPage;
		if (mAllAppsList.size() % _countPerPage != 0) {
			nNewCount++;
		}

		nNewCount = Math.max(nNewCount, 1);
		return nNewCount;
	}

	public void setIconData(ArrayList<IconItemInfo> data, boolean toFirstPage) {
		clear();
		mAllAppsList = (ArrayList<IconItemInfo>) data.clone();
		int n = mAllAppsList.size();
		// Pages must exist before attachAllViews runs, because it stops at the first missing page.
		setScreenCount(getScreenCountForApps());
		setCurrentScreen(0);
		attachAllViews(mAllAppsList);
	}

	public void updateIconData(ArrayList<ShortcutInfo> data) {
		int n = data.size();
		for (int i = 0; i < n; i++) {
			ShortcutInfo info = data.get(i);
			View v = mAllAppsViewMap
					.get(info.intent.getComponent());
			if (v != null) {
				if (v.getDrawableState() != null) {
					// The drawing cache is dropped while holding the view's lock, and only then
					// are the new icon and title applied.
					synchronized (v) {
						// synchronized with drawable draw
						v.destroyDrawingCache();
					}
				}
				updateIconView(v, info);
			}
		}
	}

	public void attachAllViews(ArrayList<IconItemInfo> data) {
		int _countPerPage = getCellsPerScreen();
		int n = data.size();
		for (int i = 0; i < n; i++) {
			int screen = i / _countPerPage;
			SmartCellScreen view = (SmartCellScreen) getChildAt(screen);
			if (view == null) {
				// Items beyond the last existing page end the loop and get no view.
				break;
			}
			IconItemInfo info = data.get(i);
			if (info != null) {
				View v = createIconView(view, info);
				if (v != null) {
					if (info instanceof ShortcutInfo) {
						mAllAppsViewMap.put(
								((ShortcutInfo) info).intent.getComponent(), v);
					}
					view.addView(v);
				}
			}
		}

		// Layout is requested once, after all views have been added.
		requestLayout();
	}

	public void detachAllViews() {
		int _countPerPage = getCellsPerScreen();

		int n = mAllAppsList.size();
		for (int i = 0; i < n; i++) {
			int screen = i / _countPerPage;
			SmartCellScreen view = (SmartCellScreen) getChildAt(screen);
			if (view == null) {
				break;
			}

			// Removes the page's children without requesting a layout; a page visited again is
			// already empty.
			view.removeAllViewsInLayout();
		}
	}

	public void destoryDrawingCacheAllChild() {
		int screencount = getChildCount();
		SmartCellScreen screen;
		int childcount;
		for (int i = 0; i < screencount; i++) {
			screen = (SmartCellScreen) getChildAt(i);
			if (screen != null) {
				childcount = screen.getChildCount();
				for (int j = 0; j < childcount; j++) {
					screen.getChildAt(j).destroyDrawingCache();
				}
			}
		}
	}

	@Override
	protected View onCreateScreen() {
		SmartCellScreen child = (SmartCellScreen) mInflater.inflate(
				R.layout.all_apps_cell_screen, null);
		// A freshly inflated page is cleared before it is handed to the scroller.
		child.clear();

		return child;
	}

	private View createIconView(ViewGroup group, IconItemInfo info) {
		DrawerIconTextView child = (DrawerIconTextView) mInflater.inflate(
				R.layout.application_drawer_boxed, null, false);

		Bitmap icon = info.getIcon(mLauncher.getIconCache());
		// DENSITY_NONE draws the bitmap at its pixel size, with no density scaling.
		icon.setDensity(Bitmap.DENSITY_NONE);
		child.setCompoundDrawablesWithIntrinsicBounds(null, new BitmapDrawable(
				getResources(), icon), null, null);

		child.setText(info.getTitle(mLauncher.getIconCache()));

		child.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.cellitem_selector));
		child.setPadding(2, 13, 2, 2);

		// The tag carries the item info for this view.
		child.setTag(info);
		return child;
	}

	private void updateIconView(View view, ShortcutInfo info) {
		Bitmap icon = info.getIcon(mLauncher.getIconCache());
		icon.setDensity(Bitmap.DENSITY_NONE);

		// Only DrawerIconTextView views are refreshed; any other view keeps its old content.
		if (view instanceof DrawerIconTextView) {
			DrawerIconTextView child = (DrawerIconTextView) view;
			child.setCompoundDrawablesWithIntrinsicBounds(null,
					new BitmapDrawable(getResources(), icon), null, null);
			child.setText(info.getTitle(mLauncher.getIconCache()));
			child.setTag(info);
		}
	}

	SmartCellScreen getCurrentScreenView() {
		return (SmartCellScreen) getChildAt(getCurrentScreen());
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action;
		float y;
		float x;
		action = event.getAction();
		y = event.getY();
		x = event.getX();

		// ACTION_MASK strips the pointer index bits, so multi-touch actions match the plain
		// constants.
		switch (action & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN: {
			if (mCurrentDownEvent != null) {
				// The previous copy is recycled before a new one is obtained, so only one copy is
				// held at a time.
				mCurrentDownEvent.recycle();
			}
			// Record the pending click
			mCurrentDownEvent = MotionEvent.obtain(event);
			mInLongPress = false;
			mCurrentDownCellInfo = (SmartCellScreen.CellInfo) getCurrentScreenView().getTag();

			// The pressed highlight is delayed by twice the tap timeout; if that timeout were 100
			// ms, it would show 200 ms after the down event.
			mHandler.sendEmptyMessageAtTime(ITEM_TOUCH_DOWN,
					mCurrentDownEvent.getEventTime() + TAP_TIMEOUT * 2);

			mHandler.removeMessages(LONG_PRESS);
			// The long press fires after the tap timeout plus the long-press timeout; with 100 ms
			// and 500 ms, that is 600 ms after the down event.
			mHandler.sendEmptyMessageAtTime(LONG_PRESS, mCurrentDownEvent
					.getDownTime()
					+ TAP_TIMEOUT + LONGPRESS_TIMEOUT);
		}
			break;
		case MotionEvent.ACTION_CANCEL:
			cancelEvent();
			break;
		case MotionEvent.ACTION_UP: {
			if (mInLongPress) {
				mInLongPress = false;
			}
			if (mHandler.hasMessages(ITEM_TOUCH_DOWN)) {
				mHandler.removeMessages(ITEM_TOUCH_DOWN);
			}
			SmartCellScreen view = getCurrentScreenView();
			SmartCellScreen.CellInfo upCellInfo = (SmartCellScreen.CellInfo) view.getTag();

			// A pending long press means the long timeout has not yet passed. The cell is marked
			// pressed, and the click runs one tap timeout later, when dispatchItemClick clears the
			// pressed state.
			if (mHandler.hasMessages(LONG_PRESS)
					&& upCellInfo == mCurrentDownCellInfo) {
				mHandler.removeMessages(LONG_PRESS);
				if (mCurrentDownCellInfo != null
						&& mCurrentDownCellInfo.cell != null) {
					mCurrentDownCellInfo.cell.setPressed(true);
				}
				// this is a true item click, as the up cellInfo is the pending
				// down cellInfo
				mHandler.sendEmptyMessageAtTime(ITEM_CLICK, event
						.getEventTime()
						+ TAP_TIMEOUT);

			} else {
				// This branch covers a long press that already fired, a drag past the slop, or a
				// different cell; it only clears the highlight.
				if (mCurrentDownCellInfo != null
						&& mCurrentDownCellInfo.cell != null) {
					mCurrentDownCellInfo.cell.setPressed(false);
				}
			}
		}
			break;
		case MotionEvent.ACTION_MOVE: {
			if (!mInLongPress) {
				// The touch events are further than the before
				int deltaX = (int) (x - mCurrentDownEvent.getX());
				int deltaY = (int) (y - mCurrentDownEvent.getY());
				int distance = (deltaX * deltaX) + (deltaY * deltaY);
				// With a slop of 8, the square is 64; a move of (6, 6) gives 72, which is greater
				// than 64, so it cancels.
				if (distance > mTouchSlopSquare) {
					if (mCurrentDownCellInfo != null
							&& mCurrentDownCellInfo.cell != null) {
						mCurrentDownCellInfo.cell.setPressed(false);
					}

					mHandler.removeMessages(ITEM_TOUCH_DOWN);
					// The pending long press goes too, with long press enabled or not, so the up
					// that ends this swipe is not taken for a click.
					mHandler.removeMessages(LONG_PRESS);
				}
			}
		}
			break;
		}
		// Every event also goes to the scroller, so page scrolling works alongside item detection,
		// and the scroller's result is returned.
		return super.onTouchEvent(event);
	}

	private void cancelEvent() {
		// A click already queued by ACTION_UP is left in place, and the pressed state is not
		// cleared here.
		mHandler.removeMessages(LONG_PRESS);
		mHandler.removeMessages(ITEM_TOUCH_DOWN);
		if (mInLongPress) {
			mInLongPress = false;
		}
	}

	public void applyThemeBorder(Drawable bg) {
		int screencount = getChildCount();
		SmartCellScreen screen;
		int childcount;
		for (int i = 0; i < screencount; i++) {
			screen = (SmartCellScreen) getChildAt(i);
			if (screen != null) {
				childcount = screen.getChildCount();

				for (int j = 0; j < childcount; j++) {
					View v = screen.getChildAt(j);
					// Only BorderIconTextView children take the border; any other view is skipped.
					if (v instanceof BorderIconTextView) {
						BorderIconTextView tv = (BorderIconTextView) v;
						tv.setBorder(bg);
					}
				}
			}
		}
	}

	public interface OnItemEventListener {
		/**
		 * data is the CellInfo taken from the current page's tag.
		 */
		public void onItemClick(View view, Object data);

		public void onItemLongClick(View view, Object data);
	}

	/**
	 * No-op listener installed by the constructor until setOnItemLongClickListener replaces it.
	 */
	public static class SimpleOnItemLongClickListener implements
			OnItemEventListener {
		@Override
		public void onItemClick(View view, Object data) {
		}

		@Override
		public void onItemLongClick(View view, Object data) {
		}
	}
}
