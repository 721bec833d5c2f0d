/*
 * A render-on-request surface that draws workspace screens during screen transitions. It keeps one
 * DrawerDesk per SmartCellScreen child of the workspace, aligned by index. Creating the surface
 * initializes it, which needs setWorkspace first, and destroying the surface clears the ready
 * flags. A frame is drawn only when the surface is initialized, the icons flag is set and the
 * current screen's desk is ready. Each frame advances the workspace scroll, runs the base render,
 * then draws every screen listed in the transition with its own matrix.
 */
package com.jallara.launcherlib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.animation.Transformation;

import java.util.ArrayList;
import java.util.Iterator;

import mobi.intuitit.android.widget.WidgetSurfaceView;

public class DrawerSurfaceView extends WidgetSurfaceView {
    private static final String TAG = "Launcher.DrawerSurfaceView";
    private static final boolean DEBUG = false;

    private ArrayList<DrawerDesk> mCellScreens = new ArrayList<DrawerDesk>();
    Launcher mLauncher = null;
    SmartScreenScroller mWorkspace = null;

    boolean mbInitialized = false;

    Paint mPaint = null;
    Paint mPaintMag = null;
    int mWidth = 1;
    int mHeight = 1;

    boolean mAllIconsReady = true;

    public DrawerSurfaceView(Context context) {
        this(context, null);
    }

    public DrawerSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mLauncher = (Launcher) context;
        initWorkspace();
    }

    private void initWorkspace() {
        // render only on request
        setRenderMode(0);
    }

    public void setWorkspace(SmartScreenScroller workspace) {
        mWorkspace = workspace;
    }

    @Override
    protected void onAttachedToWindow() {
        // SurfaceView z-order must be set before the window is attached, so this comes before the
        // superclass call.
        setZOrderOnTop(true);
        super.onAttachedToWindow();
    }

    /**
     * Without a workspace it stays uninitialized and onRender draws nothing. The size and desks
     * are captured only on the first success.
     */
    private boolean onInitialize() {
        if (mbInitialized == false) {
            if (mWorkspace == null) {
                return false;
            }
            mWidth = mWorkspace.getWidth();
            mHeight = mWorkspace.getHeight();
            refreshAllScreen();
            mbInitialized = true;
        }
        return mbInitialized;
    }

    private void onFinalize() {
        resetReadyToDraw();
        mbInitialized = false;
    }

    /**
     * Replaces a desk whose layout changed and adds desks for new children. The new desk is built
     * first and takes over the listener, so the old desk's destroy leaves that listener in place.
     */
    public void refreshAllScreen() {
        final int count = mWorkspace.getChildCount();

        int current_count = mCellScreens.size();

        for (int i = 0; i < count; i++) {
            SmartCellScreen cellLayout = (SmartCellScreen) mWorkspace.getChildAt(i);

            if (i < current_count) {
                DrawerDesk oldScreen = mCellScreens.get(i);
                if (oldScreen.mCellLayout.equals(cellLayout) == false) {
                    DrawerDesk deskNew = new DrawerDesk(this, cellLayout, i);
                    mCellScreens.set(i, deskNew);
                    oldScreen.destroy();
                }
            } else {
                DrawerDesk newScreen = new DrawerDesk(this, cellLayout, i);
                mCellScreens.add(newScreen);
            }
        }
        mWorkspace.postInvalidate();
    }

    /**
     * Returns true only when a frame was actually drawn.
     */
    public boolean onRender(Canvas canvas) {
        boolean bResult = false;
        if (mbInitialized == true && readyToDraw()) {
            onUpdate(canvas);
            super.onRender(canvas);
            drawTransition(canvas);
            bResult = true;
        }
        return bResult;
    }

    private void resetReadyToDraw() {
        Iterator<DrawerDesk> cellItem = mCellScreens.iterator();
        while (cellItem.hasNext()) {
            final DrawerDesk cell = cellItem.next();
            cell.readyToDraw(false);
        }
    }

    private boolean readyToDraw() {
        return mAllIconsReady && isAllChildViewReady();
    }

    /**
     * False takes effect at once. True is also written again on the render thread, followed by a
     * render request, so a frame follows as soon as the icons are ready.
     */
    public void setAllIconsReady(boolean bReady) {
        if (bReady) {
            queueEvent(new Runnable() {
                public void run() {
                    mAllIconsReady = bReady;
                    requestRender();
                }
            });
        }
        mAllIconsReady = bReady;
    }

    /**
     * Readiness is taken only from the desk of the workspace's current screen.
     */
    private boolean isAllChildViewReady() {
        int currentScreen = mWorkspace.getCurrentScreen();
        DrawerDesk desk = mCellScreens.get(currentScreen);
        return (desk != null) ? desk.isReadyAllViews() : false;
    }

    /**
     * The matrices are computed before they are read. Negative indices, and screens whose
     * transformation has no matrix part, are skipped. The canvas state is restored to what it was
     * on entry.
     */
    private void drawTransition(Canvas canvas) {
        mWorkspace.computeMatrix();

        ArrayList<Integer> indices = mWorkspace.getTransitionAnimation();

        final int saveCount = canvas.save();

        int nCount = indices.size();

        for (int i = 0; i < nCount; i++) {

            int nScreenIndex = indices.get(i);
            if (nScreenIndex >= 0) {
                final DrawerDesk currentScreen = mCellScreens.get(nScreenIndex);
                if (currentScreen != null) {
                    Transformation anyTransform = currentScreen.mCellLayout.getTransformation();
                    if ((anyTransform.getTransformationType() & Transformation.TYPE_MATRIX) != 0) {
                        Matrix screenMatrix = anyTransform.getMatrix();
                        currentScreen.draw(canvas, screenMatrix);
                    }
                }

            }
        }
        canvas.restoreToCount(saveCount);

    }

    protected boolean preRender(Canvas canvas) {
        boolean bResult = super.preRender(canvas);
        // Clears dithering and forces anti-aliasing and bitmap filtering on every draw to this
        // canvas.
        PaintFlagsDrawFilter paintFilter = new PaintFlagsDrawFilter(Paint.DITHER_FLAG,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        canvas.setDrawFilter(paintFilter);
        return bResult;
    }

    protected boolean postRender(Canvas canvas) {
        boolean bResult = super.postRender(canvas);

        return bResult;
    }

    private void onUpdate(Canvas canvas) {
        if (mWorkspace != null) {
            mWorkspace.updateScroll();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Log.v(TAG, "onTouchEvent MotionEvent=" + event);

        return super.onTouchEvent(event);

    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        super.surfaceChanged(holder, format, width, height);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        super.surfaceCreated(holder);

        mPaint = new Paint();
        mPaint.setColor(0xffff0000);
        mPaint.setTextSize(18f);
        mPaint.setStrokeWidth(4f);
        mPaint.setTextAlign(Paint.Align.CENTER);

        mPaintMag = new Paint();
        mPaintMag.setColor(0xffff00ff);
        mPaintMag.setTextSize(30f);
        mPaintMag.setTextAlign(Paint.Align.CENTER);

        onInitialize();

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        super.surfaceDestroyed(holder);
        // After the surface is gone, the desks are marked not ready and the init flag is cleared,
        // so the next surfaceCreated reruns refreshAllScreen.
        onFinalize();
    }

    public void setTransitionEffect(int effect) {
    }

}
