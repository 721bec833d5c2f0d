/*
 * Pages full-size children horizontally, with wrap-around from the last screen back to the first
 * and the reverse. Touch moves set a target position, mTouchX. updateScroll, run by the caller,
 * eases the drawn position mScrollX toward that target, or follows the Scroller during a snap and
 * settles mCurrentScreen once the snap ends. computeScroll also settles the snap, and notifies the
 * listener and indicator. Drawing and computeMatrix read mScrollX rather than getScrollX. Each
 * screen change moves the drawing caches to the new screen's neighbours, and the parent must be an
 * AllApps2D, because several methods cast it.
 */
package com.jallara.launcherlib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.Transformation;
import android.widget.Scroller;

import com.jallara.launcherlib.settings.Preferences;

import java.util.ArrayList;

public class SmartScreenScroller extends ViewGroup {
    private static final String TAG = "Launcher.SmartScreenScroller";
    /**
     * Marks the case where no snap is pending, or a slot in mTransitionAnimationArray that holds
     * no screen. It lies outside the -1..count range that snap targets use.
     */
    private static final int INVALID_SCREEN = -999;
    /**
     * Compared against the release velocity, which onTouchEvent computes in pixels per second.
     */
    private static final int SNAP_VELOCITY = 500;

    /**
     * X of the last event handled while dragging; each ACTION_MOVE delta is measured from it.
     */
    private float mLastMotionX;
    /**
     * Target scroll position set by the finger; updateScroll eases mScrollX toward it.
     */
    private float mTouchX;
    private int mCurrentScreen;
    /**
     * Target of a pending snap. -1 and getChildCount() mean wrap to the last and the first screen.
     */
    private int mNextScreen = INVALID_SCREEN;
    /**
     * Drawn scroll position. It can go below 0 or past the last screen while wrapping, and it is
     * kept apart from the View's own scroll.
     */
    private float mScrollX;
    private int mTouchState = TOUCH_STATE_REST;
    private static final int TOUCH_STATE_REST = 0;
    private static final int TOUCH_STATE_SCROLLING = 1;
    /**
     * Time in seconds of the last target change or easing step; updateScroll measures elapsed time
     * from it.
     */
    private float mSmoothingTime;
    private static final float NANOTIME_DIV = 1000000000.0f;
    private static final float SMOOTHING_SPEED = 0.95f;
    /**
     * Negative, about -0.312, so exp(t / SMOOTHING_CONSTANT) equals 0.95 raised to the power t /
     * 0.016.
     */
    private static final float SMOOTHING_CONSTANT = (float) (0.016 / Math.log(SMOOTHING_SPEED));
    private boolean mFirstLayout = true;
    private Scroller mScroller;
    /**
     * Static, so it is shared by every instance. It holds the centre screen recorded by
     * enableChildrenCache, which clearChildrenCache reads.
     */
    private static int nCurrentScreen = -2;
    private boolean mUseChildrenCache = true;
    private static final int SNAP_ANIMATION_DURATION = 550;
    private static final float FLING_VELOCITY_INFLUENCE = 0.2f;
    private static final float BASELINE_FLING_VELOCITY = 1800.f;
    private OvershootInterpolator mScrollInterpolator = new OvershootInterpolator(1.3f);
    private OnScreenChangedListener mScreenChangedListener;
    private ScreenIndicator mScreenIndicator;
    private static final boolean DEBUG = false;
    private int mTouchSlop;
    private int mMaximumVelocity;
    private VelocityTracker mVelocityTracker;
    private TransitionEffect mTransitionEffect = null;
    private Transition mTransition = null;
    private static final int MIN_FLING_VELOCITY = 250;
    private static final int MINIMUM_SNAP_VELOCITY = 2200;
    private static final boolean COMPUTE_SCROLLING_BY_GESTURE = false;
    GestureDetector mGestureDetector = null;
    /**
     * Makes the first dispatchDrawInternal call enable the neighbour caches only once.
     */
    boolean bInitCache = false;
    /**
     * Holds [left, centre, right] screen indices, rebuilt on each computeMatrix call.
     */
    ArrayList<Integer> mTransitionAnimationArray = new ArrayList<Integer>();

    public SmartScreenScroller(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Every constructor chains here, so initWorkspace runs once per instance.
        initWorkspace();
    }

    /**
     * Used to inflate the Workspace from XML.
     * 
     * @param context The application's context.
     * @param attrs The attributes set containing the Workspace's customization values.
     */
    public SmartScreenScroller(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Used to initialize the Workspace
     * 
     * @param context The application's context.
     */
    public SmartScreenScroller(Context context) {
        this(context, null);
    }

    /**
     * Initializes various states for this workspace.
     */
    private void initWorkspace() {
        // Drives snap animations; updateScroll and computeScroll both advance it through
        // computeScrollOffset.
        mScroller = new Scroller(getContext(), new DecelerateInterpolator(1f));
        mTransitionEffect = TransitionEffect.getInstance(1);
        ViewConfiguration configuration = ViewConfiguration.get(getContext());
        mTouchSlop = configuration.getScaledTouchSlop();
        mMaximumVelocity = configuration.getScaledMaximumFlingVelocity();
        // The drawer's stored transition choice is applied at construction; later changes go
        // through setTransitionEffect.
        int effect = Preferences.getInstance().getSelectTransitionEffectForDrawer();
        setTransitionEffect(effect);
    }

    /**
     * Selects the effect and caches its transition, which getChildStaticTransformation and
     * computeTransformation use to build child matrices.
     */
    public void setTransitionEffect(int effect) {
        mTransitionEffect.setTransition(effect);
        mTransition = mTransitionEffect.getTransition();
    }

    @Override
    public void computeScroll() {
        // Acts only after the Scroller has finished and a snap is pending. Clearing mNextScreen at
        // the end makes this run once per snap.
        if (!mScroller.computeScrollOffset() && mNextScreen != INVALID_SCREEN) {
            int nPrev = mCurrentScreen;
            if (mNextScreen == -1) {
                mCurrentScreen = getChildCount() - 1;
                scrollTo(mCurrentScreen * getWidth(), getScrollY());
            } else if (mNextScreen == getChildCount()) {
                mCurrentScreen = 0;
                scrollTo(0, getScrollY());
            } else {
                mCurrentScreen = Math.max(0, Math.min(mNextScreen, getChildCount() - 1));
                scrollTo(mCurrentScreen * getWidth(), getScrollY());
            }
            // Keeps the drawn position on the settled screen, so updateScroll's easing starts from
            // there.
            mScrollX = mCurrentScreen * getWidth();
            // In random mode, mTransition is read again after each settled change.
            if (mTransitionEffect.isTransitionRandom()) {
                mTransition = mTransitionEffect.getTransition();
            }
            // Notifies listeners before mNextScreen is cleared.
            onScreenChanged(mCurrentScreen, nPrev);
            mNextScreen = INVALID_SCREEN;
        }
    }

    private boolean isValidScreen(int screen) {
        return screen >= 0 && screen < getChildCount();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        int count = getChildCount();
        int current = mCurrentScreen;
        // Neighbours wrap around at both ends. With a single child, prev, current and next are all
        // 0. With no child there is nothing to draw.
        if (count == 0) {
            return;
        }
        // With 4 children and current 0, prev is 3 and next is 1.
        int prev = (current - 1 < 0) ? count - 1 : current - 1;
        int next = (current + 1 >= count) ? 0 : current + 1;

        // draw is called directly rather than through drawChild, so no static transformation from
        // getChildStaticTransformation applies to these children.
        getChildAt(prev).draw(canvas);
        getChildAt(current).draw(canvas);
        getChildAt(next).draw(canvas);

    }

    protected void dispatchDrawInternal(Canvas canvas) {
        // At rest with no snap pending, only the current child is drawn.
        final boolean fastDraw = mTouchState != TOUCH_STATE_SCROLLING && mNextScreen == INVALID_SCREEN;
        if (!bInitCache && mUseChildrenCache) {
            // Caches the current screen and its neighbours before the first draw; onScreenChanged
            // moves them afterwards.
            enableChildrenCache(mCurrentScreen - 1, mCurrentScreen + 1);
            bInitCache = true;
        }
        if (fastDraw) {
            drawChild(canvas, getChildAt(mCurrentScreen), getDrawingTime());
        } else {
            final long drawingTime = getDrawingTime();
            canvas.save();
            // Clips to one viewport width starting at mScrollX, so only the visible parts of the
            // drawn screens show.
            canvas.clipRect(mScrollX, getScrollY(), mScrollX + getRight() - getLeft(),
                    getScrollY() + getBottom() - getTop());
            // A transition whose id is 7 is drawn without static transformations, so its children
            // keep their plain positions.
            boolean isSlide = mTransition != null
                    && (mTransition.id == 7);

            boolean bUseAntialise = Launcher.getInstance().useAntialise();
            if (bUseAntialise) {
                // The first argument holds the flags to clear and the second the flags to set. The
                // call at the end swaps them back.
                canvas.setDrawFilter(new PaintFlagsDrawFilter(Paint.DITHER_FLAG,
                        Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
            }
            if (!isSlide) {
                // While enabled, drawChild asks getChildStaticTransformation for each child's
                // matrix. Turning it off afterwards keeps other draws untransformed.
                setStaticTransformationsEnabled(true);
            }

            // Adjacent, in-range targets draw directly. For example, current 2 and next 3 draw
            // both, while the wrap targets -1 and count fall through to drawChild2.
            if (mNextScreen >= 0 && mNextScreen < getChildCount() &&
                    Math.abs(mCurrentScreen - mNextScreen) == 1) {
                drawChild(canvas, getChildAt(mCurrentScreen), drawingTime);
                drawChild(canvas, getChildAt(mNextScreen), drawingTime);
            } else {
                drawChild2(canvas, drawingTime);
            }

            if (!isSlide) {
                setStaticTransformationsEnabled(false);
            }
            if (bUseAntialise) {
                canvas.setDrawFilter(new PaintFlagsDrawFilter(Paint.ANTI_ALIAS_FLAG
                        | Paint.FILTER_BITMAP_FLAG, Paint.DITHER_FLAG));
            }
            canvas.restore();
        }
    }

    /**
     * Picks the pair of screens under mScrollX. For example, width 480 and mScrollX 720 give left
     * 1.5, screen 1 and rightScreen 2. showStaticScreens is always true, so rightScreen wraps
     * modulo the child count.
     */
    private void drawChild2(Canvas canvas, long drawingTime) {
        int screenWidth = getWidth();
        float left = mScrollX / screenWidth;

        boolean showStaticScreens = true;
        boolean aroundScreen = false;
        int count = getChildCount();

        int screen;
        int rightScreen;
        // For example, count 3, width 480 and mScrollX -240 give screen 2. It is shifted by -1440
        // from its layout x of 960 to -480, just left of screen 0.
        if (left < 0 && showStaticScreens) {
            // scrolled before the first screen: the last screen is shown on the left
            screen = count - 1;
            rightScreen = 0;
        } else {
            screen = Math.min((int) left, count - 1);
            rightScreen = screen + 1;
            if (showStaticScreens) {
                // after the last screen the first one follows again
                rightScreen %= count;
                aroundScreen = true;
            }
        }

        if (isValidScreen(screen)) {
            // aroundScreen is false only on the negative branch, so this shift applies only when
            // scrolled before the first screen.
            if (rightScreen == 0 && !aroundScreen) {
                int offset = count * screenWidth;
                canvas.translate(-offset, 0);
                drawChild(canvas, getChildAt(screen), drawingTime);
                canvas.translate(offset, 0);
            } else {
                drawChild(canvas, getChildAt(screen), drawingTime);
            }
        }

        // When left is a whole number the viewport sits on one screen, and no right neighbour is
        // drawn.
        if (left != screen && isValidScreen(rightScreen)) {
            // For example, count 3, width 480 and mScrollX 1200 give screen 2 and rightScreen 0.
            // Child 0 is shifted by +1440 so it follows screen 2.
            if (showStaticScreens && rightScreen == 0 && aroundScreen) {
                int offset = count * screenWidth;
                canvas.translate(offset, 0);
                drawChild(canvas, getChildAt(rightScreen), drawingTime);
                canvas.translate(-offset, 0);
            } else {
                drawChild(canvas, getChildAt(rightScreen), drawingTime);
            }
        }
    }

    @Override
    protected boolean getChildStaticTransformation(View child, Transformation transformation) {
        final Matrix matrix = transformation.getMatrix();
        final int width = getWidth();
        final int height = getHeight();
        float scrollX = mScrollX;
        // offset is how far the viewport has moved past the child's left edge. Adding or
        // subtracting count*width brings the wrapped neighbour within one screen. For example, 3
        // children at width 480 with mScrollX 1200 give child 0 an offset of 1200 - 1440 = -240.
        float offset = scrollX - child.getLeft();
        if (offset > width) {
            int c = getChildCount();
            offset -= c * width;
        } else if (offset < -width) {
            int c = getChildCount();
            offset += c * width;
        }
        matrix.set(mTransition.calculateTransitionMatrix(offset, width, height));
        transformation.setTransformationType(Transformation.TYPE_MATRIX);
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);

        // Both dimensions must be EXACTLY, or measuring throws. Every screen then takes the
        // workspace's exact size.
        if (widthMode != MeasureSpec.EXACTLY) {
            throw new IllegalStateException("ViewSwitcher can only be used in EXACTLY mode.");
        }

        // The children are given the same width and height as the workspace
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        if (heightMode != MeasureSpec.EXACTLY) {
            throw new IllegalStateException("ViewSwitcher can only be used in EXACTLY mode.");
        }

        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
        }

        // Resyncs the indicator whenever the child count differs from its page count.
        if (mScreenIndicator != null && mScreenIndicator.getPageSize() != count) {
            onSetScreenCount(count);
        }

        // getWidth is 0 before the first layout, so a screen chosen earlier gets its real scroll
        // position here.
        if (mFirstLayout) {
            mScrollX = mCurrentScreen * width;
            scrollTo(mCurrentScreen * width, 0);
            mFirstLayout = false;
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Places the children side by side from x 0; GONE children take no slot. For example, at
        // width 480, the third visible child spans 960 to 1440.
        int childLeft = 0;
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            if (child.getVisibility() != View.GONE) {
                final int childWidth = child.getMeasuredWidth();
                child.layout(childLeft, 0, childLeft + childWidth, child.getMeasuredHeight());
                childLeft += childWidth;
            }
        }
    }

    /**
     * Also resets the touch target and the smoothing clock. mScrollX is not touched here, so
     * callers set it themselves.
     */
    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(x, y);
        mTouchX = x;
        mSmoothingTime = System.nanoTime() / NANOTIME_DIV;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The tracker is created lazily and fed every event of the gesture.
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(ev);
        final int action = ev.getAction();
        final float x = ev.getX();

        switch (action & MotionEvent.ACTION_MASK) {
        case MotionEvent.ACTION_DOWN:
            // A touch that lands during a running snap stops it and goes straight into scrolling,
            // so the finger catches the moving page.
            mTouchState = mScroller.isFinished() ? TOUCH_STATE_REST : TOUCH_STATE_SCROLLING;
            if (!mScroller.isFinished()) {
                mScroller.abortAnimation();
            }
            mLastMotionX = x;
            // The drag continues from the drawn position, not from the View's scroll.
            mTouchX = mScrollX;
            break;
        case MotionEvent.ACTION_MOVE:
            // mLastMotionX changes only while scrolling, so before that this is the distance from
            // the down point.
            final int xDiff = (int) Math.abs(x - mLastMotionX);
            final boolean xMoved = xDiff > mTouchSlop;

            boolean bChangedTouchState = false;
            if (xMoved) {
                if (getChildCount() != 1) { // a single screen does not scroll
                    if (mTouchState != TOUCH_STATE_SCROLLING) {
                        mTouchState = TOUCH_STATE_SCROLLING;
                        bChangedTouchState = true;
                    }
                }
            }

            if (mTouchState == TOUCH_STATE_SCROLLING) {
                boolean bNeedInvalidate = false;

                // Positive when the finger moves left, which advances toward higher screens.
                final int deltaX = (int) (mLastMotionX - x);
                mLastMotionX = x;
                int scrollX = getScrollX();

                if (deltaX < 0) { // scroll to right
                    // A move that would cross 0 stops at 0. For example, mTouchX 30 with deltaX
                    // -50 ends at 0. The next move starts from 0 and goes negative without limit,
                    // which lets a drag reach the wrap before the first screen.
                    if (mTouchX > 0) {
                        mTouchX += Math.max(-mTouchX, deltaX); // margin 끝보다 더 뒤로
                                                               // 가지 않게 함
                        mSmoothingTime = System.nanoTime() / NANOTIME_DIV;
                        bNeedInvalidate = true;
                    } else {
                        mTouchX += deltaX;
                        mSmoothingTime = System.nanoTime() / NANOTIME_DIV;
                        bNeedInvalidate = true;
                    }
                } else if (deltaX > 0) { // scroll to left
                    // The limit is the last child's right edge. With 3 screens at width 480,
                    // mTouchX can reach 1440, one screen past the last screen's left edge, where
                    // the first screen wraps in.
                    float availableToScroll = getChildAt(getChildCount() - 1).getRight() - mTouchX
                            - 0;
                    if (availableToScroll > 0) {
                        mTouchX += Math.min(availableToScroll, deltaX); // margin 끝보다 더 뒤로
                                                                        // 가지 않게 함
                        mSmoothingTime = System.nanoTime() / NANOTIME_DIV;
                        bNeedInvalidate = true;
                    }
                }

                if (bNeedInvalidate) {
                    // invalidate runs only on the move that starts scrolling; later frames rely on
                    // the parent's surface redraw.
                    if (bChangedTouchState) invalidate();
                    ((AllApps2D) getParent()).requestSurfaceViewDirty();
                }
            }
            break;
        case MotionEvent.ACTION_UP:
            if (mTouchState == TOUCH_STATE_SCROLLING) { // 하나의 페이지 뷰의 경우 스크롤을 사용하지
                                                        // 않았음

                final VelocityTracker velocityTracker = mVelocityTracker;
                // Units of 1000 give pixels per second, capped at the system maximum fling
                // velocity.
                velocityTracker.computeCurrentVelocity(1000, mMaximumVelocity);
                int velocityX = (int) velocityTracker.getXVelocity();

                int screenWidth = getWidth();
                // Nearest screen by centre. For example, width 480 and mScrollX 1300 give
                // floor(1540 / 480) = 3, while scrolledPos is about 2.71.
                int whichScreen = (int) Math
                        .floor((mScrollX + (screenWidth / 2.0)) / screenWidth);
                float scrolledPos = mScrollX / screenWidth;

                // A positive velocity moves toward lower screens. For example, current 2, mScrollX
                // 900 and width 480 give whichScreen 2 and scrolledPos 1.875, so the snap goes to
                // min(2, 1) = 1.
                if (velocityX > SNAP_VELOCITY
                        && mCurrentScreen > -1) {
                    // Fling hard enough to move left.
                    // Don't fling across more than one screen at a time.
                    boolean bSnapCondition = (scrolledPos < whichScreen);
                    snapToScreen(
                            Math.min(whichScreen, (bSnapCondition ? mCurrentScreen - 1
                                    : mCurrentScreen)), velocityX);
                } else if (velocityX < -SNAP_VELOCITY
                        && mCurrentScreen < getChildCount()) {
                    // Fling hard enough to move right
                    // Don't fling across more than one screen at a time.
                    boolean bSnapCondition = (scrolledPos > whichScreen);
                    snapToScreen(
                            Math.max(whichScreen, (bSnapCondition ? mCurrentScreen + 1
                                    : mCurrentScreen)), velocityX);
                } else {
                    // A slow release snaps to the nearest screen.
                    snapToScreen(whichScreen, 0);
                }

                // The tracker is released only after a scrolling release; otherwise it keeps
                // collecting into the next gesture.
                if (mVelocityTracker != null) {
                    mVelocityTracker.recycle();
                    mVelocityTracker = null;
                }
            }
            mTouchState = TOUCH_STATE_REST;
            break;
        case MotionEvent.ACTION_CANCEL:
            mTouchState = TOUCH_STATE_REST;
            break;
        case MotionEvent.ACTION_OUTSIDE:
            break;
        }
        // Every touch event closes the launcher menu, and the event is always consumed.
        Launcher.getInstance().menuClose();
        return true;
    }

    /**
     * Maps a distance ratio to an influence on the snap duration, centered about 0.
     */
    float distanceInfluenceForSnapDuration(float f) {
        // f 0 maps to about -0.233, f 0.5 to 0, and f 1 to about 0.233.
        f -= 0.5f; // center the values about 0.
        f *= 0.3f * Math.PI / 2.0f;
        return (float) Math.sin(f);
    }

    private void snapToDestination() {
        final int screenWidth = getWidth();
        // Adding half a width rounds to the nearest screen. For example, width 480 and scrollX 700
        // give 940 / 480 = 1.
        final int whichScreen = (getScrollX() + (screenWidth / 2)) / screenWidth;

        snapToScreen(whichScreen, 0);
    }

    private void snapToScreen(int whichScreen, int velocity) {
        final boolean endlessScrolling = true;

        // Clamp to the range of views.
        final int screenMargin = getMeasuredWidth() / 2;
        // With endless scrolling the target is kept in -1..count. -1 and count are resolved to the
        // last and first screen when the snap settles.
        whichScreen = Math.max(endlessScrolling ? -1 : 0,
                Math.min(whichScreen, getChildCount() - (endlessScrolling ? 0 : 1)));
        mNextScreen = whichScreen;

        if (!mScroller.isFinished()) mScroller.abortAnimation();

        // start scroller
        final int screenDelta = Math.max(1, Math.abs(whichScreen - mCurrentScreen));

        // For target -1 at width 480, newX is -480, one screen before screen 0.
        final int newX = whichScreen * getWidth();
        final float scrollX = mScrollX;
        final float delta = newX - scrollX; // how far in x
        // The base duration is 100 ms per screen crossed, plus 100.
        int duration = (screenDelta + 1) * 100;

        final int absVelocity = Math.abs(velocity);
        // For example, one screen at velocity 3600 gives 200 + 200 / 2 * 0.2 = 220 ms. With no
        // velocity, the duration is 300 ms.
        if (absVelocity > 0) {
            duration += (int) (duration
                    / ((float) absVelocity / BASELINE_FLING_VELOCITY)
                    * FLING_VELOCITY_INFLUENCE);
        } else {
            duration += 100;
        }

        if (!mScroller.isFinished()) mScroller.abortAnimation();
        // The animation starts from the drawn position mScrollX, not from getScrollX.
        mScroller.startScroll(Math.round(scrollX), 0, Math.round(delta), 0, duration);
        ((AllApps2D) getParent()).requestSurfaceViewDirty();
    }

    public int getCurrentScreen() {
        return mCurrentScreen;
    }

    public void setCurrentScreen(int whichScreen) {
        // A running snap is stopped too, or updateScroll would keep moving the drawn position.
        if (!mScroller.isFinished()) {
            mScroller.abortAnimation();
        }
        // Expects an index in 0..count-1; onScreenChanged uses it to pick which children to cache.
        final int prev = mCurrentScreen;
        mCurrentScreen = whichScreen;
        onScreenChanged(mCurrentScreen, prev);
        mNextScreen = INVALID_SCREEN;
        mScrollX = getWidth() * whichScreen;
        scrollTo((int) mScrollX, 0);
        postInvalidate();
    }

    /**
     * Rebuilds every screen from onCreateScreen. Null results are skipped, yet the listeners and
     * the return value still report newCount.
     */
    public int setScreenCount(int newCount) {
        removeAllViews();
        for (int i = 0; i < newCount; i++) {
            View child = onCreateScreen();
            if (child != null) {
                addView(child);
            }
        }
        onSetScreenCount(newCount);
        return newCount;
    }

    /**
     * Returns null here, so setScreenCount adds no children unless a subclass supplies them.
     */
    protected View onCreateScreen() {
        return null;
    }

    /**
     * Receives settled screen changes and changes in the screen count.
     */
    public interface OnScreenChangedListener {
        public void onScreenChanged(int newScreen, int oldScreen);

        public void onSetScreenCount(int screenCount);
    }

    public void setOnScreenChangedListener(OnScreenChangedListener onPageChangedListener) {
        mScreenChangedListener = onPageChangedListener;
    }

    /**
     * Enables the caches around the new screen before clearing the others, then informs the
     * listener and the indicator.
     */
    protected void onScreenChanged(int newScreen, int oldState) {
        if (mUseChildrenCache) {
            enableChildrenCache(newScreen - 1, newScreen + 1);
            clearChildrenCache();
        }
        if (mScreenChangedListener != null) {
            mScreenChangedListener.onScreenChanged(newScreen, oldState);
        }
        if (mScreenIndicator != null) {
            mScreenIndicator.setPageIndex(newScreen);
        }
    }

    protected void onSetScreenCount(int screenCount) {
        if (mScreenChangedListener != null) {
            mScreenChangedListener.onSetScreenCount(screenCount);
        }
        if (mScreenIndicator != null) {
            mScreenIndicator.setPageCount(screenCount);
        }
    }

    public void setIndicator(ScreenIndicator indicator) {
        mScreenIndicator = indicator;
    }

    void enableChildrenCache(int fromScreen, int toScreen) {
        // Orders the bounds. fromScreen + 1 is recorded as the centre in the static field that
        // clearChildrenCache reads.
        if (fromScreen > toScreen) {
            final int temp = fromScreen;
            fromScreen = toScreen;
            toScreen = temp;
        }

        final int count = getChildCount();

        nCurrentScreen = fromScreen + 1;

        fromScreen = Math.max(fromScreen, 0);
        toScreen = Math.min(toScreen, count - 1);

        // At either end, the range reaches one past the edge so the loop maps it to the wrap
        // neighbour. For example, 4 children and centre 3 give the range 2..4, and index 4 maps to
        // child 0.
        if (nCurrentScreen == count - 1) {
            toScreen++;
        } else if (nCurrentScreen == 0) {
            fromScreen--;
        }

        for (int i = fromScreen; i <= toScreen; i++) {
            final SmartCellScreen layout;

            // Every child is cast to SmartCellScreen. bIsCached avoids enabling the same child
            // twice, for instance when a single child is visited twice.
            if (count - 1 < i) {
                layout = (SmartCellScreen) getChildAt(0);
            } else if (i < 0) {
                layout = (SmartCellScreen) getChildAt(count - 1);
            } else {
                layout = (SmartCellScreen) getChildAt(i);
            }

            if (!layout.bIsCached) {
                layout.bIsCached = true;
                layout.setChildrenDrawnWithCacheEnabled(true);
                layout.setChildrenDrawingCacheEnabled(true);
            }
        }
    }

    void clearChildrenCache() {
        final int count = getChildCount();

        for (int i = 0; i < count; i++) {
            // Keeps the wrap neighbour cached: child 0 when the centre is last, and the last child
            // when the centre is first.
            if ((i == 0 && nCurrentScreen == count - 1)
                    || (i == count - 1 && nCurrentScreen == 0)) {
                continue;
            }

            final SmartCellScreen layout = (SmartCellScreen) getChildAt(i);

            // For example, with 5 children and centre 4, children 1 and 2 lose their cache, while
            // 3 and 4 are in range and 0 was skipped above.
            if ((i < nCurrentScreen - 1 || nCurrentScreen + 1 < i) && layout.bIsCached) {
                layout.bIsCached = false;
                layout.setChildrenDrawingCacheEnabled(false);
                layout.setChildrenDrawnWithCacheEnabled(false);
            }
        }

    }

    public ArrayList<Integer> getTransitionAnimation() {
        // Returns the same list that computeMatrix fills, not a copy.
        return mTransitionAnimationArray;
    }

    /**
     * Mirrors the ACTION_MOVE limits, but measures them against getScrollX rather than mTouchX.
     */
    private class SmoothScrollGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            float intervalX = distanceX;

            int scrollX = getScrollX();
            if (intervalX < 0) { // scroll to right
                if (scrollX > 0) {
                    mTouchX += Math.max(-scrollX, intervalX);
                    mSmoothingTime = System.nanoTime() / NANOTIME_DIV;
                    invalidate();
                } else {
                    mTouchX += intervalX;
                    mSmoothingTime = System.nanoTime() / NANOTIME_DIV;
                    invalidate();
                }
            } else if (intervalX > 0) { // scroll to left
                int availableToScroll = getChildAt(getChildCount() - 1).getRight() - scrollX;
                if (availableToScroll > 0) {
                    mTouchX += Math.min(availableToScroll, intervalX);
                    mSmoothingTime = System.nanoTime() / NANOTIME_DIV;
                    invalidate();
                }
            }
            return true;
        }

        @Override
        public boolean onDown(MotionEvent e) {
            // Restarts the target from the drawn position when a new gesture begins.
            mTouchX = mScrollX;
            return super.onDown(e);
        }
    }

    public void updateScroll() {
        // Three cases in priority order: a running snap is followed, a finished snap is settled,
        // and otherwise a drag is eased.
        if (mScroller.computeScrollOffset()) {
            mTouchX = mScroller.getCurrX();
            mScrollX = mTouchX;
            ((AllApps2D) getParent()).requestSurfaceViewDirty();
        } else if (mNextScreen != INVALID_SCREEN) {
            // Sets mCurrentScreen and mScrollX but leaves mNextScreen set and notifies no one;
            // computeScroll does both.
            final boolean endlessScrolling = true;

            if (mNextScreen == -1 && endlessScrolling) {
                mCurrentScreen = getChildCount() - 1;
            } else if (mNextScreen == getChildCount() && endlessScrolling) {
                mCurrentScreen = 0;
            } else {
                mCurrentScreen = Math.max(0,
                        Math.min(mNextScreen, getChildCount() - 1));
            }
            mScrollX = mCurrentScreen * getWidth();
            postInvalidate();

        } else if (mTouchState == TOUCH_STATE_SCROLLING) {
            // move the scroll position smoothly towards the touch position
            float now = System.nanoTime() / NANOTIME_DIV;
            float timeSinceLastMove = now - mSmoothingTime;

            float currentTouchDiff = mTouchX - mScrollX;
            // For example, 16 ms after the last move the factor is 0.95, and after 160 ms about
            // 0.60. mScrollX then covers that fraction of the gap.
            float timeToCoverDiff = (float) Math.exp(timeSinceLastMove / SMOOTHING_CONSTANT);
            mScrollX += currentTouchDiff * timeToCoverDiff;
            mSmoothingTime = now;
            ((AllApps2D) getParent()).requestSurfaceViewDirty();
        }
    }

    /**
     * Returns the fraction of a screen scrolled, in 0..1, or 0 when the width is 0. For example,
     * width 480 and scroll -120 give -120 + 480 = 360, which is 0.75.
     */
    private float getAbsoluteScrollPosition(float scroll) {
        int screenWidth = getWidth();
        float absScroll = 0.f;

        if (screenWidth != 0) {
            int ifractional = (int) scroll % screenWidth;
            if (ifractional < 0) ifractional += screenWidth;
            absScroll = (((float) ifractional) / ((float) screenWidth));
        }
        return absScroll;
    }

    public void computeMatrix() {
        computeMatrix(mScrollX);
    }

    /**
     * For example, with 3 children at width 480, scrollX 600 gives [1, INVALID, 2]. scrollX 1440
     * gives [2, INVALID, 0], since the right slot is kept when mScrollX equals count*width.
     */
    private void computeMatrix(float scrollX) {
        int stretchScreenRight = 0;
        mTransitionAnimationArray.clear();

        int count = getChildCount();
        int screenWidth = getWidth();
        float absScroll = getAbsoluteScrollPosition(scrollX);
        int nearScreen = (int) (scrollX / screenWidth);
        int stretchScreen = Math.max(0, Math.min(nearScreen, count - 1));
        if (stretchScreen + 1 < count) {
            stretchScreenRight = stretchScreen + 1;
        }

        // Below zero, the last screen sits on the left and screen 0 on the right.
        if (scrollX < -0.01f) {
            // scrolled before the first screen: the last screen wraps in on the left
            stretchScreen = count - 1;
            stretchScreenRight = 0;
        } else {
            // Within 1% of a screen boundary, the screen that is almost fully off is dropped.
            if (absScroll > 0.99f) {
                stretchScreen = INVALID_SCREEN;
            }
            if (mScrollX != count * screenWidth && absScroll < 0.01f) {
                stretchScreenRight = INVALID_SCREEN;
            }
        }

        // left, center, right
        mTransitionAnimationArray.add(stretchScreen);
        // The centre slot always holds INVALID_SCREEN, so computeTransformation skips it.
        mTransitionAnimationArray.add(INVALID_SCREEN);
        mTransitionAnimationArray.add(stretchScreenRight);

        computeTransformation(scrollX);

    }

    private void computeTransformation(float fScrollX) {
        final int width = getWidth();
        final int height = getHeight();
        int c = getChildCount();
        int l = mTransitionAnimationArray.size();
        for (int i = 0; i < l; i++) {
            int j = mTransitionAnimationArray.get(i);
            if (j != INVALID_SCREEN) {
                final SmartCellScreen child = (SmartCellScreen) getChildAt(j);
                if (child == null) {
                    Log.e(TAG, "computeTransformation index=" + j + " child=" + child);
                }
                final Transformation t = child.getTransformation();
                final Matrix matrix = t.getMatrix();
                // The wrap is corrected the same way as in getChildStaticTransformation.
                float offset = fScrollX - child.getLeft();
                if (offset > width) {
                    offset -= c * width;
                } else if (offset < -width) {
                    offset += c * width;
                }
                matrix.set(mTransition.calculateTransitionMatrix(offset, width, height));
                // Shifting by -offset also places the child at its x relative to the viewport. For
                // example, a child whose left is 240 pixels behind scrollX lands at -240.
                matrix.postTranslate(-offset, 0);
                t.setTransformationType(Transformation.TYPE_MATRIX);
            }
        }
    }
}
