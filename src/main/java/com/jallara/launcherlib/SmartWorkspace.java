/*
 * Drives a workspace between normal, edit and add screen modes by animating a zoom value between
 * 1.0 and CAMERA_ZOOM_MIN. A mode request, from the Handler or setScreenMode, records the target
 * in mScreenModeChanging, then doZoom starts the matching ZoomAnimation with a finish task
 * attached. Each animation frame writes mCurrentZoom, passes it to the update listener, calls
 * ChildZoom on the Launcher workspace and requests a GL render. The AnimationListener callbacks
 * keep the playing and zoomed flags. Only when the animation ends does the finish task commit
 * mScreenMode and mScreenModePrevious and call onChangedScreenMode, so isChangingScreenMode is
 * true in between.
 */
package com.jallara.launcherlib;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;

import com.jallara.engine.OLog;

import mobi.intuitit.android.widget.WidgetSpace;

public class SmartWorkspace extends WidgetSpace
        implements Animation.AnimationListener
{
    private static final String TAG = "Launcher.SmartWorkspace";
    private static final boolean LOGD = false;


    public static final int SCREEN_NORMAL_MODE = 1;
    public static final int SCREEN_EDIT_MODE = 2;
    public static final int SCREEN_ADD_MODE = 3;
    public static final int SCREEN_SPREAD_MODE = 5;

    protected static final int EDIT_MODE_Y_OFFSET = 16;
    /**
     * Replaced at runtime by the status bar height the constructor measures; being static, the
     * last workspace to measure sets it for all.
     */
    protected static int INDICATOR_AREA = 38;
    public static final float CAMERA_ZOOM_MIN = 0.78f;

    private Activity mActivity = null;

    /**
     * mScreenMode is the committed mode, changed only by the finish task after an animation ends;
     * mScreenModeChanging is the requested target, set as soon as a change starts; the two differ
     * while a change is in flight.
     */
    private int mScreenMode = SCREEN_NORMAL_MODE;
    private int mScreenModeChanging = SCREEN_NORMAL_MODE;
    private int mScreenModePrevious;

    /**
     * Static, so each constructor replaces the frame drawable shared by every instance; drawChild
     * draws it behind each page while zoomed.
     */
    public static Drawable mEditOutlineFrameDrawable;

    private Drawable mNormalOutlineFrameDrawable;
    private int mDrawableAlpha = 255; // Drawable.setAlpha () 에 사용할 값.

    /**
     * Written by whichever ZoomAnimation is running, and read back as the start value when
     * entering add mode.
     */
    private float mCurrentZoom = 1.0f;
    private ZoomAnimation mZoomAnimation = null;
    /**
     * Zoom in runs from 1.0 down to CAMERA_ZOOM_MIN and zoom out the reverse; both objects are
     * reused for every change and rewound with reset().
     */
    protected ZoomAnimation mZoomAnimationIn = new ZoomAnimation(1.0f,
            CAMERA_ZOOM_MIN);
    protected ZoomAnimation mZoomAnimationOut = new ZoomAnimation(
            CAMERA_ZOOM_MIN, 1.0f);

    /**
     * msg.what is the target mode; for normal and add modes arg1 == 1 asks for animation, while
     * edit mode is always set with animation. Other values are ignored.
     */
    private Handler mHandler = new Handler()
    {
        public void handleMessage(Message msg)
        {
            synchronized (this)
            {

                switch (msg.what)
                {
                case SCREEN_NORMAL_MODE:
                    setScreenMode(SCREEN_NORMAL_MODE, msg.arg1 == 1 ? true
                            : false);
                    break;
                case SCREEN_EDIT_MODE:
                    setScreenMode(SCREEN_EDIT_MODE, true);
                    break;
                case SCREEN_ADD_MODE:
                    setScreenMode(SCREEN_ADD_MODE, msg.arg1 == 1 ? true
                            : false);
                    break;
                default:
                    break;
                }
            }
        }
    };

    public interface OnUpdateZoomAnimation
    {
        public void onUpdateAnimation(float value);
    }

    private OnUpdateZoomAnimation mOnUpdateAnimation;

    /**
     * The context must be an Activity, and the posted runnable below further casts it to Launcher.
     */
    public SmartWorkspace(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);

        mActivity = (Activity)context;

        mNormalOutlineFrameDrawable = getResources().getDrawable(
                R.drawable.frame_normal);
        mEditOutlineFrameDrawable = getResources().getDrawable(
                R.drawable.frame_edit);

        // mDrawableAlpha starts at 255, so this counts as a change and the normal frame drawable
        // really receives alpha 0.
        setDrawableAlpha(0);

        mZoomAnimationIn.setName("ZoomAnimation In");
        mZoomAnimationIn.setAnimationListener(this);
        mZoomAnimationIn.setDuration(300);
        mZoomAnimationIn.setInterpolator(new DecelerateInterpolator());
        mZoomAnimationOut.setName("ZoomAnimation Out");
        mZoomAnimationOut.setAnimationListener(this);
        mZoomAnimationOut.setDuration(300);
        mZoomAnimationOut.setInterpolator(new AccelerateInterpolator());

        // Posted rather than run inline, so the measurement happens later from the UI thread's
        // message queue instead of during construction.
        post(new Runnable()
        {
            public void run()
            {
                // The top of the visible display frame is the status bar height.
                Rect rectgle = new Rect();
                Window window = ((Launcher)getContext()).getWindow();
                window.getDecorView().getWindowVisibleDisplayFrame(rectgle);
                INDICATOR_AREA = rectgle.top;
            }
        });
    }

    /**
     * Skips redundant setAlpha calls; only the normal frame drawable takes this alpha, the edit
     * frame keeps its own.
     */
    public void setDrawableAlpha(int alpha)
    {
        if (mDrawableAlpha != alpha)
        {
            mDrawableAlpha = alpha;

            if (mNormalOutlineFrameDrawable != null)
                mNormalOutlineFrameDrawable.setAlpha(mDrawableAlpha);
        }
    }

    public int getDrawableAlpha()
    {
        return mDrawableAlpha;
    }

    @Override
    public Activity getLauncherActivity()
    {
        return mActivity;
    }

    public int getScreenMode()
    {
        return mScreenMode;
    }

    public int getScreenModePrevious()
    {
        return mScreenModePrevious;
    }

    public boolean isScreenMode(int mode)
    {
        return mScreenMode == mode ? true : false;
    }

    /**
     * Returns false with no side effects when nMode is already the target, whether still in flight
     * or committed, so a repeated request does not restart the animation. Otherwise the target is
     * recorded before the zoom starts.
     */
    private boolean setScreenMode(int nMode, boolean bAnimate)
    {
        if (mScreenModeChanging == nMode)
        {
            return false;
        }
        onChangingScreenMode(mScreenMode, nMode, bAnimate);
        doZoom(nMode, bAnimate);
        return true;
    }

    /**
     * Overrides must keep this assignment, since setScreenMode and isChangingScreenMode depend on
     * it.
     */
    protected void onChangingScreenMode(int currentMode, int newMode,
            boolean bAnimate)
    {
        mScreenModeChanging = newMode;
    }

    /**
     * Runs from the finish task. Relayout happens only when leaving a non-normal mode for a
     * different one, e.g. edit to normal or add to edit, but not normal to edit.
     */
    protected void onChangedScreenMode(int screenMode, int prevMode,
            boolean bAnimate)
    {
        if (prevMode != screenMode && prevMode != SCREEN_NORMAL_MODE)
        {
            requestLayout();
            invalidate();
        }
    }

    public boolean isChangingScreenMode()
    {
        return mScreenMode != mScreenModeChanging;
    }

    public int getChangingScreenMode()
    {
        return mScreenModeChanging;
    }

    /**
     * False during any zoom animation, even one heading back to normal, until it ends and the mode
     * is committed.
     */
    public boolean isScreenNormalMode()
    {
        if (isZoomAnimationPlaying())
        {
            return false;
        }

        return mScreenMode == SCREEN_NORMAL_MODE;
    }

    class AnimationFinishTask implements Runnable
    {
        private int mode;
        private boolean animate;

        @Override
        public void run()
        {
            mScreenModePrevious = mScreenMode;
            mScreenMode = mode;

            onChangedScreenMode(mScreenMode, mScreenModePrevious, animate);
        }
    }

    /**
     * SCREEN_EDIT_MODE and SCREEN_ADD_MODE zoom in and only SCREEN_NORMAL_MODE zooms out; other
     * modes start no animation here.
     */
    public void doZoom(int nMode, final boolean bAnimate)
    {
        final int mode = nMode;
        // The mode is committed only once the animation ends, so getScreenMode keeps reporting the
        // old mode for the 300 ms.
        Runnable r = new Runnable()
        {
            @Override
            public void run()
            {
                mScreenModePrevious = mScreenMode;
                mScreenMode = mode;

                onChangedScreenMode(mScreenMode, mScreenModePrevious, bAnimate);
            }
        };

        // Clearing the finish task before cancelling keeps the replaced request from committing
        // its mode if the cancel is reported through onAnimationEnd; only the new request's task
        // commits.
        if (mbZoomAnimationPlaying && mZoomAnimation != null)
        {
            mZoomAnimation.setFinishedTask(null);
            mZoomAnimation.cancel();
        }

        switch (nMode)
        {
        case SCREEN_EDIT_MODE:
        case SCREEN_ADD_MODE:
            // reset() restarts the shared animation object from its start value: 1 for edit mode,
            // the current zoom for add mode, which opens from edit mode.
            mZoomAnimationIn.setStartValue(nMode == SCREEN_ADD_MODE ? mCurrentZoom : 1.0f);
            mZoomAnimationIn.reset();
            // Example: entering add mode from a settled edit mode animates 0.78 to 0.78, so
            // nothing moves, yet the finish task still runs after 300 ms.
            mZoomAnimationIn.setFinishedTask(r);
            mZoomAnimation = mZoomAnimationIn;
            startAnimation(mZoomAnimation);
            
            break;

        case SCREEN_NORMAL_MODE:
            // No start value is set for the out animation here, so it plays from the value it
            // holds, CAMERA_ZOOM_MIN from construction.
            mZoomAnimationOut.reset();
            mZoomAnimationOut.setFinishedTask(r);
            mZoomAnimation = mZoomAnimationOut;
            startAnimation(mZoomAnimation);
            break;
        }
    }

    public float getZoomValue()
    {
        return mCurrentZoom;
    }

    /**
     * Inner class: each frame writes the enclosing workspace's mCurrentZoom, so the last zoom
     * value remains after the animation stops.
     */
    class ZoomAnimation extends Animation
    {
        private float mStartValue;
        private float mEndValue;
        private boolean mbPlaying = false;
        private String mName;
        private Runnable mFinishedTask;

        public ZoomAnimation(float fromZoom, float toZoom)
        {
            mStartValue = fromZoom;
            mEndValue = toZoom;
        }

        @Override
        protected void applyTransformation(float interpolatedTime,
                Transformation t)
        {
            // interpolatedTime is already shaped by the interpolator; e.g. zoom in at 0.5 gives
            // (0.78 - 1.0) * 0.5 + 1.0 = 0.89.
            mCurrentZoom = (mEndValue - mStartValue) * interpolatedTime + mStartValue;

            OLog.d(this, "applyTransformation %f %f", interpolatedTime, mCurrentZoom);

            if (mOnUpdateAnimation != null)
            {
                mOnUpdateAnimation.onUpdateAnimation(mCurrentZoom);
            }

            // A zoom of zero or below reaches the listener but is not passed to the workspace or
            // the renderer.
            if (mCurrentZoom > 0)
            {
                Launcher.getInstance().getWorkspace()
                        .ChildZoom(mCurrentZoom);

                Launcher.getInstance().getGLSurfaveView()
                        .requestRender();
            }
        }

        public void setStartValue(float start)
        {
            mStartValue = start;
        }

        /**
         * Reporting no matrix or bounds change to the framework; the zoom is applied through
         * ChildZoom instead of the view transformation.
         */
        @Override
        public boolean willChangeTransformationMatrix()
        {
            return false;
        }

        @Override
        public boolean willChangeBounds()
        {
            return false;
        }

        public float getValue()
        {
            return mCurrentZoom;
        }

        public void setFinishedTask(Runnable r)
        {
            mFinishedTask = r;
        }

        /**
         * Called from onAnimationEnd; a null task, as doZoom sets before cancelling, makes this do
         * nothing.
         */
        public void runFinishedTask()
        {
            if (mFinishedTask != null)
            {
                mFinishedTask.run();
            }
        }

        public void setPlaying(boolean bStarted)
        {
            mbPlaying = bStarted;
        }

        public boolean isPlaying()
        {
            return mbPlaying;
        }

        public void setName(String name)
        {
            mName = name;
        }

        @Override
        public String toString()
        {
            return mName;
        }
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime)
    {
        // hasZoomed stays true from the start of any zoom until a zoom-out ends, so frames show
        // through the in, held and out phases. Every child must then be a CellLayout; the frame is
        // drawn before the child, so it sits beneath it.
        if (hasZoomed())
        {
            CellLayout cellLayout = (CellLayout)child;

            cellLayout.drawFrame(canvas, mEditOutlineFrameDrawable);
        }

        return super.drawChild(canvas, child, drawingTime);
    }

    public void setNormalOutlineFrameDrawable(Drawable drawable)
    {
        mNormalOutlineFrameDrawable = drawable;
    }

    public void setEditOutlineFrameDrawable(Drawable drawable)
    {
        mEditOutlineFrameDrawable = drawable;
    }

    public Handler getMessageHandler()
    {
        return mHandler;
    }

    private boolean mbZoomAnimationPlaying = false;
    private boolean mbZoomed = false;

    public boolean isZoomAnimationPlaying()
    {
        return mbZoomAnimationPlaying;
    }

    public boolean hasZoomed()
    {
        return mbZoomed;
    }

    /**
     * mbZoomed is cleared only after zooming out, leaving it set while edit or add mode is held.
     * The finish task runs last, so the flags are already updated when onChangedScreenMode runs.
     */
    @Override
    public void onAnimationEnd(Animation animation)
    {
        if (mZoomAnimationIn == animation || mZoomAnimationOut == animation)
        {
            mbZoomAnimationPlaying = false;
        }

        if (mZoomAnimationOut == animation)
        {
            mbZoomed = false;
        }

        if (animation instanceof ZoomAnimation)
        {
            ((ZoomAnimation)animation).setPlaying(false);
            ((ZoomAnimation)animation).runFinishedTask();
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation)
    {
    }

    @Override
    public void onAnimationStart(Animation animation)
    {
        if (animation instanceof ZoomAnimation)
        {
            ((ZoomAnimation)animation).setPlaying(true);
        }

        // Both directions set mbZoomed, so a zoom-out keeps the frames visible until it finishes.
        if (mZoomAnimationIn == animation || mZoomAnimationOut == animation)
        {
            mbZoomAnimationPlaying = true;
            mbZoomed = true;
        }
    }
}
