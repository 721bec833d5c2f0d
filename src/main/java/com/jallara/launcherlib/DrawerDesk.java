/*
 * Mirrors one SmartCellScreen's child views as DeskItem entries so DrawerSurfaceView can draw them
 * on its own surface. It registers as the layout's CellItemEventListener. The callbacks add and
 * destroy DeskItems, refresh their bitmaps from each view's drawing cache, and record their
 * bounds. draw walks the layout's children in order and paints each mapped item, using the
 * screen's transition matrix when it is not identity.
 */
package com.jallara.launcherlib;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.view.View;

import java.util.HashMap;

public class DrawerDesk implements CellItemEventListener

{
    static final String TAG = "Launcher.DrawerDesk";
    static final boolean DEBUG = false;
    static final boolean LOG_DRAW = false;

    public SmartCellScreen mCellLayout = null;

    public int mIndexOfChild = -1;

    // Maps child views to their desk items
    HashMap<View, DeskItem> mViewMap = new HashMap<View, DeskItem>();

    private DrawerSurfaceView mSurface;

    Matrix mApplyMatrix = new Matrix();

    Canvas mOffCanvas = new Canvas();

    /**
     * Set through the readyToDraw callback; the surface reads it to decide whether a frame may be
     * drawn.
     */
    boolean mAllViewsReady = false;

    public DrawerDesk(DrawerSurfaceView surface, SmartCellScreen cellLayout, int nIndex) {

        mSurface = surface;
        mIndexOfChild = nIndex;
        setOwner(cellLayout);
    }

    /**
     * Existing children are mapped first; later children arrive through onChildViewCreate. Mapping
     * a view a second time is ignored.
     */
    public void setOwner(SmartCellScreen cellLayout) {
        mCellLayout = cellLayout;

        int n = mCellLayout.getChildCount();
        for (int i = 0; i < n; i++) {
            final View v = mCellLayout.getChildAt(i);
            onChildViewCreate(v);
        }

        mCellLayout.setCellItemEventListener(this);
    }

    public void destroy() {
        // A layout that another desk has taken over keeps that desk's listener.
        if (mCellLayout.getCellItemEventListener() == this)
            mCellLayout.setCellItemEventListener(null);

    }

    // draw using each view's texture matrix
    public void draw(Canvas canvas, Matrix transform) {
        if (mCellLayout != null) {
            canvas.save(Canvas.CLIP_SAVE_FLAG);

            int n = mCellLayout.getChildCount();

            for (int i = 0; i < n; i++) {
                final View v = mCellLayout.getChildAt(i);

                drawChildWithMatrix(canvas, v, transform);

            }

            canvas.restore();
        }
    }

    /**
     * Children with no DeskItem are skipped. The item is locked so that drawing never overlaps a
     * bitmap update in onChildViewUpdateTexture.
     */
    protected void drawChildWithMatrix(Canvas canvas, View child, Matrix matrix) {
        if (child == null) {
            return;
        }

        if (mViewMap.containsKey(child)) {

            DeskItem deskItem = mViewMap.get(child);

            int left = child.getLeft();
            int top = child.getTop();

            synchronized (deskItem) {
                if (matrix != null && !(matrix.isIdentity())) {
                    mApplyMatrix.set(matrix);
                    mApplyMatrix.preTranslate(left, top);
                    deskItem.draw(canvas, matrix);
                } else {
                    deskItem.draw(canvas);
                }

            }

        }

    }

    // CellItemEventListener
    @Override
    public void onChildViewCreate(View child) {

        synchronized (mViewMap) {
            if (!mViewMap.containsKey(child)) {

                DeskItem deskItem = new DeskItem(child);
                mViewMap.put(child, deskItem);

            }
        }
    }

    @Override
    public void onChildViewDestroy(View child) {
        synchronized (mViewMap) {
            if (mViewMap.containsKey(child)) {
                DeskItem deskItem = mViewMap.get(child);
                deskItem.destroy();
                mViewMap.remove(child);
            }
        }
    }

    @Override
    public boolean onChildViewUpdateTexture(Canvas canvas, View child, long drawingTime) {

        boolean result = false;

        if (mSurface.mbInitialized == true && mViewMap.containsKey(child) == false) {
            return result;
        }
        DeskItem deskItem = mViewMap.get(child);

        if (deskItem != null) {
            synchronized (deskItem) {
                Bitmap bitmap = child.getDrawingCache();
                if (bitmap == null || child.isPressed() != deskItem.mIsPressed) {
                    boolean willNotCache = child.willNotCacheDrawing();
                    child.setWillNotCacheDrawing(false);
                    child.buildDrawingCache();
                    bitmap = child.getDrawingCache();
                    child.setWillNotCacheDrawing(willNotCache);
                    mSurface.requestRender();
                }
                deskItem.updateBitamp(bitmap);
            }
        }

        return result;
    }

    @Override
    public void onChildViewLayout(View child, int x, int y, int w, int h) {
        if (mViewMap.containsKey(child)) {
            DeskItem deskItem = mViewMap.get(child);
            if (deskItem != null) {
                deskItem.setLayout(x, y, w, h);
            }
        }
    }

    @Override
    public void readyToDraw(boolean bReady) {
        mAllViewsReady = bReady;
    }

    public boolean isReadyAllViews() {
        return mAllViewsReady;
    }
}
