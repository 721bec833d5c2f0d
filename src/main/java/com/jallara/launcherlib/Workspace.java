package com.jallara.launcherlib;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;
import android.widget.Scroller;

import com.jallara.engine.JallaraGLSurfaceView;
import com.jallara.launcherlib.settings.Preferences;
import com.jallara.launcherlib.widget.JallaraWidgetInfo;
import com.jallara.xai.XQLayer;
import com.jallara.xai.XQVector3;

/**
 * The desks: CellLayout pages side by side, moved one desk at a time by a swipe or a fling. The GL
 * scene shows them: desk i's layer sits at x = i * 480 layer units inside the workspace layer, and
 * the workspace layer follows the scroll, 480 units per desk width. While the desks move, each is
 * drawn through the desk transition chosen in Preferences. The workspace is also the drop target
 * for items dragged onto a desk and the drag source of desk items.
 */
public class Workspace extends SmartWorkspace implements DropTarget, DragSource, DragScroller {
	private static final String TAG = "Launcher.Workspace";

	private static final int INVALID_SCREEN = -1;
	private static final int SNAP_VELOCITY = 500;
	private static final int TOUCH_STATE_REST = 0;
	private static final int TOUCH_STATE_SCROLLING = 1;
	private static final int SCROLL_FRAME_DELAY = 16;

	/**
	 * Width of one desk in the GL scene's layer units, as XAIDesk and XAIDeskCell place them.
	 */
	private static final float DESK_LAYER_WIDTH = 480.0f;

	private Scroller mScroller;
	private VelocityTracker mVelocityTracker;
	private int mTouchSlop;
	private int mMaximumVelocity;
	private float mLastMotionX;

	/*
	 * Read by the GL thread (isTransition, isDeskVisShowMode, UpdateScroller) and written by the
	 * main thread, or by the GL thread through setScrollEnable.
	 */
	private volatile int mTouchState = TOUCH_STATE_REST;
	private volatile int mCurrentScreen;
	private volatile int mNextScreen = INVALID_SCREEN;
	private volatile boolean mScrollEnable = true;
	private volatile int mLayerScrollX;
	private volatile int mLayerWidth;
	private float mAppliedLayerX = Float.NaN;

	private ScreenIndicator mIndicator;
	private final TransitionEffect mTransitionEffect = TransitionEffect.getInstance(TransitionEffect.ID_OWNER_DESK);
	private Transition mTransition;
	private DragController mDragController;
	private ChildEventDelegator mDelegator;

	/**
	 * The desk item being dragged by this workspace, until its drop completes.
	 */
	private View mDragChild;

	private final Runnable mScrollStep = new Runnable() {
		public void run() {
			stepScroll();
		}
	};

	/**
	 * The workspace's mirror in the GL scene. XAIWorkspace implements it and registers itself
	 * through setOnHierarchyChangeListener, so it also hears desks being added and removed.
	 */
	public interface ChildEventDelegator extends ViewGroup.OnHierarchyChangeListener {
		/**
		 * The desks were laid out again; their order is the child order of parent.
		 */
		void onLayoutUpdateAllChildViews(ViewGroup parent);

		/**
		 * The item info left the desk view parent.
		 */
		void onChildViewRemoved(View parent, ItemInfo info);
	}

	public Workspace(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public Workspace(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mScroller = new Scroller(context, new DecelerateInterpolator(1f));
		ViewConfiguration configuration = ViewConfiguration.get(context);
		mTouchSlop = configuration.getScaledTouchSlop();
		mMaximumVelocity = configuration.getScaledMaximumFlingVelocity();
		setTransitionEffect(Preferences.getInstance().getSelectTransitionEffect());
		setStaticTransformationsEnabled(true);
	}

	/**
	 * effect: a desk transition id of res/anim/transition_effect.xml, 0 = a random one per desk change.
	 */
	public void setTransitionEffect(int effect) {
		mTransitionEffect.setTransition(effect);
		mTransition = mTransitionEffect.getTransition();
	}

	/**
	 * While the desks move, a desk is turned by the transition for its distance from the view.
	 */
	@Override
	protected boolean getChildStaticTransformation(View child, Transformation t) {
		if (mTransition == null || !isTransition()) {
			return false;
		}
		t.getMatrix().set(mTransition.calculateTransitionMatrix(getScrollX() - child.getLeft(), getWidth(), getHeight()));
		t.setTransformationType(Transformation.TYPE_MATRIX);
		return true;
	}

	@Override
	public void setOnHierarchyChangeListener(OnHierarchyChangeListener listener) {
		super.setOnHierarchyChangeListener(listener);
		mDelegator = (listener instanceof ChildEventDelegator) ? (ChildEventDelegator) listener : null;
	}

	// ---- desks ----

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// every desk is as large as the workspace
		int childWidthSpec = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
		int childHeightSpec = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			getChildAt(i).measure(childWidthSpec, childHeightSpec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		mLayerWidth = r - l;
		// A new size keeps the current desk in view unless a scroll is under way.
		if (!isTransition()) {
			scrollTo(mCurrentScreen * (r - l), 0);
		}
		if (mDelegator != null) {
			mDelegator.onLayoutUpdateAllChildViews(this);
		}
		// While the screen selector holds the desk layers, they stay where it put them.
		if (mScrollEnable) {
			placeDeskLayers();
		}
	}

	@Override
	public void onViewAdded(View child) {
		super.onViewAdded(child);
		updateIndicatorCount();
	}

	@Override
	public void onViewRemoved(View child) {
		super.onViewRemoved(child);
		int count = getChildCount();
		if (mCurrentScreen >= count) {
			setCurrentScreen(count - 1);
		}
		updateIndicatorCount();
	}

	public void setIndicator(ScreenIndicator indicator) {
		mIndicator = indicator;
		updateIndicatorCount();
		mIndicator.setPageIndex(mCurrentScreen);
	}

	private void updateIndicatorCount() {
		if (mIndicator.getPageSize() != getChildCount()) {
			mIndicator.setPageCount(getChildCount());
		}
	}

	private void onScreenChanged() {
		mIndicator.setPageIndex(mCurrentScreen);
	}

	public int getCurrentScreen() {
		return mCurrentScreen;
	}

	/**
	 * Shows screen at once, with no scroll.
	 */
	public void setCurrentScreen(int screen) {
		int count = getChildCount();
		if (!mScroller.isFinished()) {
			mScroller.abortAnimation();
		}
		mNextScreen = INVALID_SCREEN;
		mCurrentScreen = Math.max(0, Math.min(screen, count - 1));
		scrollTo(mCurrentScreen * getWidth(), 0);
		onScreenChanged();
		invalidate();
	}

	/**
	 * Scrolls to screen; the current screen and the indicator change when the scroll ends.
	 */
	public void snapToScreen(int screen) {
		screen = Math.max(0, Math.min(screen, getChildCount() - 1));
		int width = getWidth();
		mNextScreen = screen;
		if (!mScroller.isFinished()) {
			mScroller.abortAnimation();
		}
		int delta = screen * width - getScrollX();
		// 100 ms per desk crossed plus 200 ms: one desk takes 300 ms.
		int screenDelta = Math.max(1, Math.abs(screen - mCurrentScreen));
		int duration = (screenDelta + 1) * 100 + 100;
		mScroller.startScroll(getScrollX(), 0, delta, 0, duration);
		scheduleScrollStep();
		invalidate();
	}

	private void snapToDestination() {
		int width = getWidth();
		snapToScreen((getScrollX() + width / 2) / width);
	}

	/**
	 * The scroll steps run from the main looper, so a snap finishes even while the desks are not
	 * drawn (the GL scene shows them).
	 */
	private void scheduleScrollStep() {
		removeCallbacks(mScrollStep);
		postDelayed(mScrollStep, SCROLL_FRAME_DELAY);
	}

	private void stepScroll() {
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), 0);
			scheduleScrollStep();
		} else if (mNextScreen != INVALID_SCREEN) {
			mCurrentScreen = Math.max(0, Math.min(mNextScreen, getChildCount() - 1));
			mNextScreen = INVALID_SCREEN;
			scrollTo(mCurrentScreen * getWidth(), 0);
			if (mTransitionEffect.isTransitionRandom()) {
				mTransition = mTransitionEffect.getTransition();
			}
			onScreenChanged();
		}
	}

	@Override
	public void computeScroll() {
		stepScroll();
	}

	@Override
	public void scrollTo(int x, int y) {
		super.scrollTo(x, y);
		mLayerScrollX = x;
		requestGLRender();
	}

	/**
	 * True while the desks move: a finger scroll or a snap that has not ended.
	 */
	public boolean isTransition() {
		return mTouchState == TOUCH_STATE_SCROLLING || mNextScreen != INVALID_SCREEN;
	}

	/**
	 * False while the screen selector is shown (scrolling is then off) or the desks move: desk
	 * widgets and the drawer's long press wait for the desks to rest.
	 */
	public boolean isDeskVisShowMode() {
		return mScrollEnable && !isTransition();
	}

	public void setScrollEnable(boolean enable) {
		mScrollEnable = enable;
	}

	/**
	 * Called by the renderer before each frame: moves the workspace layer to the scroll position.
	 */
	public void UpdateScroller() {
		XAIWorkspace xWorkspace = getXAIWorkspace();
		XQLayer layer = (xWorkspace != null) ? xWorkspace.getLinkedLayer() : null;
		int width = mLayerWidth;
		if (layer == null || width <= 0) {
			return;
		}
		// Desk 2 of a 480-pixel-wide workspace is in view at scroll 960, layer x = -960.
		float x = -mLayerScrollX * DESK_LAYER_WIDTH / width;
		if (x != mAppliedLayerX) {
			XQVector3 position = layer.getPosition();
			layer.setPosition(x, position.y, position.z);
			mAppliedLayerX = x;
		}
	}

	/**
	 * Puts the desks back in a row at the current zoom, e.g. after the screen selector has held
	 * them, and redraws.
	 */
	public void NormalDraw() {
		placeDeskLayers();
		requestGLRender();
		invalidate();
	}

	private void placeDeskLayers() {
		XAIWorkspace xWorkspace = getXAIWorkspace();
		if (xWorkspace == null) {
			return;
		}
		float zoom = getZoomValue();
		int count = xWorkspace.getDeskCount();
		for (int i = 0; i < count; i++) {
			XAIDesk desk = xWorkspace.getDeskAt(i);
			XQLayer layer = (desk != null) ? desk.getLayer() : null;
			if (layer != null) {
				layer.setPosition(i * DESK_LAYER_WIDTH, 0.0f, 0.0f);
				layer.setScale(zoom, zoom, 1.0f);
				layer.setVisible(true);
			}
		}
		mAppliedLayerX = Float.NaN;
		UpdateScroller();
	}

	/**
	 * Scales every desk about its centre, in the view and in the GL scene.
	 */
	public void ChildZoom(float zoom) {
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			child.setScaleX(zoom);
			child.setScaleY(zoom);
		}
		XAIWorkspace xWorkspace = getXAIWorkspace();
		if (xWorkspace != null) {
			int desks = xWorkspace.getDeskCount();
			for (int i = 0; i < desks; i++) {
				XAIDesk desk = xWorkspace.getDeskAt(i);
				XQLayer layer = (desk != null) ? desk.getLayer() : null;
				if (layer != null) {
					layer.setScale(zoom, zoom, 1.0f);
				}
			}
		}
		invalidate();
	}

	/**
	 * Lays out and redraws every desk item again, so each GL cell takes a fresh position and
	 * texture. May be called from the GL thread.
	 */
	public void updateChildAll() {
		post(new Runnable() {
			public void run() {
				int count = getChildCount();
				for (int i = 0; i < count; i++) {
					ViewGroup desk = (ViewGroup) getChildAt(i);
					for (int j = 0; j < desk.getChildCount(); j++) {
						desk.getChildAt(j).invalidate();
					}
					desk.requestLayout();
					desk.invalidate();
				}
			}
		});
	}

	// ---- modes ----

	/**
	 * The indicator moves with the requested mode; leaving add mode closes the drawer's panel.
	 */
	@Override
	protected void onChangingScreenMode(int currentMode, int newMode, boolean bAnimate) {
		super.onChangingScreenMode(currentMode, newMode, bAnimate);
		mIndicator.startAnimationWithMode(newMode);
		if (currentMode == SCREEN_ADD_MODE) {
			((Launcher) getContext()).closeAllApps(bAnimate);
		}
	}

	/**
	 * Add mode, once the desks are zoomed: the drawer slides up below them as a panel
	 * (AllApps2D.showGrid), from which apps are dragged onto a desk.
	 */
	@Override
	protected void onChangedScreenMode(int screenMode, int prevMode, boolean bAnimate) {
		super.onChangedScreenMode(screenMode, prevMode, bAnimate);
		if (screenMode == SCREEN_ADD_MODE) {
			((Launcher) getContext()).showAllApps(bAnimate);
		}
	}

	private XAIWorkspace getXAIWorkspace() {
		XAIManager manager = ((Launcher) getContext()).getXAIManager();
		return (manager != null) ? manager.getWorkspace() : null;
	}

	private void requestGLRender() {
		JallaraGLSurfaceView view = ((Launcher) getContext()).getGLSurfaveView();
		if (view != null) {
			view.requestRender();
		}
	}

	// ---- touch ----

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// With scrolling off no new scroll starts; one under way still ends in a snap.
		if (!mScrollEnable && mTouchState != TOUCH_STATE_SCROLLING) {
			return false;
		}
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_MOVE && mTouchState == TOUCH_STATE_SCROLLING) {
			return true;
		}
		float x = ev.getX();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionX = x;
			// a touch on moving desks catches them
			mTouchState = mScroller.isFinished() ? TOUCH_STATE_REST : TOUCH_STATE_SCROLLING;
			break;
		case MotionEvent.ACTION_MOVE:
			if (mScrollEnable && Math.abs(x - mLastMotionX) > mTouchSlop) {
				mTouchState = TOUCH_STATE_SCROLLING;
				mLastMotionX = x;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mTouchState = TOUCH_STATE_REST;
			break;
		}
		return mTouchState == TOUCH_STATE_SCROLLING;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(ev);
		if (mTouchState != TOUCH_STATE_SCROLLING) {
			// a press on the bare desk may become a long click
			super.onTouchEvent(ev);
		}

		float x = ev.getX();
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			if (!mScroller.isFinished()) {
				mScroller.abortAnimation();
				mTouchState = TOUCH_STATE_SCROLLING;
			}
			mLastMotionX = x;
			break;
		case MotionEvent.ACTION_MOVE:
			if (mScrollEnable && mTouchState != TOUCH_STATE_SCROLLING
					&& Math.abs(x - mLastMotionX) > mTouchSlop) {
				mTouchState = TOUCH_STATE_SCROLLING;
				mLastMotionX = x;
				// the press on the bare desk is over: no click or long click follows
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.onTouchEvent(cancel);
				cancel.recycle();
			}
			if (mTouchState == TOUCH_STATE_SCROLLING) {
				int deltaX = (int) (mLastMotionX - x);
				mLastMotionX = x;
				// kept between the first and the last desk
				int maxX = (getChildCount() - 1) * getWidth();
				scrollTo(Math.max(0, Math.min(getScrollX() + deltaX, maxX)), 0);
			}
			break;
		case MotionEvent.ACTION_UP:
			if (mTouchState == TOUCH_STATE_SCROLLING) {
				mVelocityTracker.computeCurrentVelocity(1000, mMaximumVelocity);
				int velocityX = (int) mVelocityTracker.getXVelocity();
				// A fling moves one desk from the current one; a slow release goes to the nearest.
				if (velocityX > SNAP_VELOCITY && mCurrentScreen > 0) {
					snapToScreen(mCurrentScreen - 1);
				} else if (velocityX < -SNAP_VELOCITY && mCurrentScreen < getChildCount() - 1) {
					snapToScreen(mCurrentScreen + 1);
				} else {
					snapToDestination();
				}
			}
			mTouchState = TOUCH_STATE_REST;
			releaseVelocityTracker();
			break;
		case MotionEvent.ACTION_CANCEL:
			if (mTouchState == TOUCH_STATE_SCROLLING) {
				snapToDestination();
			}
			mTouchState = TOUCH_STATE_REST;
			releaseVelocityTracker();
			break;
		}
		return true;
	}

	private void releaseVelocityTracker() {
		if (mVelocityTracker != null) {
			mVelocityTracker.recycle();
			mVelocityTracker = null;
		}
	}

	// ---- items ----

	/**
	 * The item of a desk child: a folder view's info, otherwise the view's tag.
	 */
	static ItemInfo getItemInfo(View child) {
		if (child instanceof Folder) {
			return ((Folder) child).getInfo();
		}
		Object tag = child.getTag();
		return (tag instanceof ItemInfo) ? (ItemInfo) tag : null;
	}

	/**
	 * Puts child on desk screen, covering spanX x spanY cells from (cellX, cellY).
	 */
	public void addInScreen(View child, int screen, int cellX, int cellY, int spanX, int spanY) {
		if (screen < 0 || screen >= getChildCount()) {
			Log.e(TAG, "addInScreen: no desk " + screen + " for " + child.getTag());
			return;
		}
		CellLayout layout = (CellLayout) getChildAt(screen);
		CellLayout.LayoutParams lp;
		if (child.getLayoutParams() instanceof CellLayout.LayoutParams) {
			lp = (CellLayout.LayoutParams) child.getLayoutParams();
			lp.cellX = cellX;
			lp.cellY = cellY;
			lp.cellHSpan = spanX;
			lp.cellVSpan = spanY;
		} else {
			lp = new CellLayout.LayoutParams(cellX, cellY, spanX, spanY);
		}
		layout.addView(child, lp);
	}

	/**
	 * The first free spanX x spanY block of desk screen as {cellX, cellY}; null when it is full.
	 */
	public int[] findVacantCell(int screen, int spanX, int spanY) {
		return ((CellLayout) getChildAt(screen)).findVacantCell(spanX, spanY, null);
	}

	/**
	 * The desk view showing info, or null.
	 */
	public View findViewForInfo(ItemInfo info) {
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			ViewGroup desk = (ViewGroup) getChildAt(i);
			for (int j = 0; j < desk.getChildCount(); j++) {
				View child = desk.getChildAt(j);
				if (!(child instanceof Folder) && getItemInfo(child) == info) {
					return child;
				}
			}
		}
		return null;
	}

	/**
	 * Takes child off its desk; the GL scene drops its cell.
	 */
	public void removeItem(View child) {
		CellLayout layout = (CellLayout) child.getParent();
		ItemInfo info = getItemInfo(child);
		if (info instanceof JallaraWidgetInfo) {
			// the item leaves the desks, so its cell must not be kept for a move
			((JallaraWidgetInfo) info).toTrash = true;
		}
		layout.removeView(child);
		if (mDelegator != null && info != null) {
			mDelegator.onChildViewRemoved(layout, info);
		}
	}

	/**
	 * Shows folder over the whole current desk.
	 */
	public void openFolder(Folder folder) {
		CellLayout layout = (CellLayout) getChildAt(mCurrentScreen);
		addInScreen(folder, mCurrentScreen, 0, 0, layout.getColumns(), layout.getRows());
		folder.onOpen();
	}

	/**
	 * The folder open on any desk, or null.
	 */
	public Folder getOpenFolder() {
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			ViewGroup desk = (ViewGroup) getChildAt(i);
			for (int j = 0; j < desk.getChildCount(); j++) {
				if (desk.getChildAt(j) instanceof Folder) {
					return (Folder) desk.getChildAt(j);
				}
			}
		}
		return null;
	}

	// ---- drag and drop ----

	public DragController getDragController() {
		return mDragController;
	}

	/**
	 * Also makes the workspace a drop target and the drag scroller of dragger.
	 */
	public void setDragController(DragController dragger) {
		mDragController = dragger;
		dragger.addDropTarget(this);
		dragger.setDragScroller(this);
	}

	/**
	 * Starts moving the desk item child; the drop puts it on a free cell of the desk in view, into
	 * a user folder, or on another target such as the recycle bin.
	 */
	public void startDrag(View child) {
		ItemInfo info = getItemInfo(child);
		mDragChild = child;
		((CellLayout) child.getParent()).onDragChild(child, true);
		mDragController.startDrag(child, this, info, DragController.DRAG_ACTION_MOVE);
	}

	/**
	 * Only the desks in view take a drop: not where the open drawer covers them.
	 */
	@Override
	public boolean acceptDrop(DragSource source, int x, int y, Object dragInfo) {
		View drawer = (View) ((Launcher) getContext()).getAllAppsView();
		int[] location = new int[2];
		drawer.getLocationOnScreen(location);
		boolean covered = drawer.isShown() && x >= location[0] && x < location[0] + drawer.getWidth()
				&& y >= location[1] && y < location[1] + drawer.getHeight();
		return dragInfo instanceof ItemInfo && !covered;
	}

	/**
	 * Puts the dropped item on the desk in view: on the cells its picture covers when they are
	 * free, into the user folder there when the item is a shortcut, otherwise on the first free
	 * cell. A new item goes to Launcher.onDropToDesk or onDropToFolder, which store it; a desk
	 * item of this workspace is moved here and reported through Launcher.onDeskItemMoved or
	 * onDropToFolder.
	 */
	@Override
	public boolean onDrop(DragSource source, int x, int y, Object dragInfo) {
		ItemInfo info = (ItemInfo) dragInfo;
		Launcher launcher = (Launcher) getContext();
		int screen = (mNextScreen != INVALID_SCREEN) ? mNextScreen : mCurrentScreen;
		CellLayout layout = (CellLayout) getChildAt(screen);
		View moved = (source == this) ? mDragChild : null;

		int spanX = info.spanX;
		int spanY = info.spanY;
		if (moved != null) {
			CellLayout.LayoutParams lp = (CellLayout.LayoutParams) moved.getLayoutParams();
			spanX = lp.cellHSpan;
			spanY = lp.cellVSpan;
		}

		// the picture's first cell: its centre less half its span, as a desk point undoing the zoom
		int[] location = new int[2];
		layout.getLocationOnScreen(location);
		int[] offset = mDragController.getCentreOffset();
		int[] cell = layout.pointToCell((int) ((x + offset[0] - location[0]) / layout.getScaleX())
				- (spanX - 1) * layout.getCellWidth() / 2, (int) ((y + offset[1] - location[1])
				/ layout.getScaleY()) - (spanY - 1) * layout.getCellHeight() / 2);
		if (cell != null) {
			View occupant = layout.getChildAtCell(cell[0], cell[1]);
			if (occupant != null && occupant != moved && occupant.getTag() instanceof UserFolderInfo
					&& info instanceof ShortcutInfo) {
				if (moved != null) {
					removeItem(moved);
				}
				launcher.onDropToFolder((UserFolderInfo) occupant.getTag(), (ShortcutInfo) info);
				return true;
			}
			if (!layout.isVacant(cell[0], cell[1], spanX, spanY, moved)) {
				cell = null;
			}
		}
		if (cell == null) {
			cell = layout.findVacantCell(spanX, spanY, moved);
		}
		if (cell == null) {
			return false;
		}

		if (moved != null) {
			moveItem(moved, layout, cell[0], cell[1]);
			launcher.onDeskItemMoved(info, screen, cell[0], cell[1]);
		} else {
			launcher.onDropToDesk(info, screen, cell[0], cell[1]);
		}
		return true;
	}

	private void moveItem(View child, CellLayout to, int cellX, int cellY) {
		CellLayout from = (CellLayout) child.getParent();
		CellLayout.LayoutParams lp = (CellLayout.LayoutParams) child.getLayoutParams();
		lp.cellX = cellX;
		lp.cellY = cellY;
		if (from != to) {
			from.removeView(child);
			to.addView(child, lp);
		} else {
			child.requestLayout();
		}
	}

	@Override
	public void onDropCompleted(View target, boolean success) {
		View child = mDragChild;
		mDragChild = null;
		if (child == null || !(child.getParent() instanceof CellLayout)) {
			return;
		}
		CellLayout layout = (CellLayout) child.getParent();
		if (success && target != this) {
			// another target took the item
			removeItem(child);
		} else {
			layout.onDropChild(child, success);
			if (!success) {
				layout.onDragChild(child, false);
			}
		}
	}

	@Override
	public void scrollLeft() {
		int base = (mNextScreen != INVALID_SCREEN) ? mNextScreen : mCurrentScreen;
		if (base > 0) {
			snapToScreen(base - 1);
		}
	}

	@Override
	public void scrollRight() {
		int base = (mNextScreen != INVALID_SCREEN) ? mNextScreen : mCurrentScreen;
		if (base < getChildCount() - 1) {
			snapToScreen(base + 1);
		}
	}
}
