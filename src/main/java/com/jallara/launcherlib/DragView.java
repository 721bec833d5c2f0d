/*
 * A drag image shown in its own sub-panel window that follows the finger. The constructor crops
 * and zooms the source bitmap. show() adds the window and starts a tween that grows the image to
 * full size, and move() repositions it. When setOwnerView links the dragged view to a 3D desk-cell
 * layer, that layer is enlarged and lens-shaded and takes over the drawing, and moveUpdate keeps
 * it under the window. Detaching restores the layer and recycles the bitmap, so an instance is
 * used for a single drag.
 */
package com.jallara.launcherlib;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.jallara.launcherlib.widget.JallaraWidgetInfo;
import com.jallara.xai.XQLayer;
import com.jallara.xai.XQVector3;

public class DragView extends View implements TweenCallback {
    /**
     * Runs for 110 units and reports each step to onTweenValueChanged, which drives the grow-in
     * scale.
     */
    SymmetricalLinearTween mTween;
    private WindowManager.LayoutParams mLayoutParams;
    private final WindowManager mWindowManager;
    private final Bitmap mBitmap;
    private Paint mPaint;
    private final int mRegistrationX;
    private final int mRegistrationY;
    private float mScale;
    private XAIDeskCell mOwnerCell;
    private XQLayer mOwnerWorkspaceLayer;
    private XQLayer mOwnerDeskLayer;
    private XQLayer mOwnerLayer;
    private View mOwnerView;
    private float mAnimationScale = 1.0f;
    private static final int DRAG_SCALE = 4;

    /**
     * Crops the region left/top/width/height of the source bitmap, scaled by the workspace zoom.
     * The registration point is where the touch sits within the image; DRAG_SCALE / 2 adds 2 to
     * each coordinate.
     */
    public DragView(Context context, Bitmap bitmap, int registrationX, int registrationY, int left, int top,
            int width, int height) {
        super(context);
        final Matrix scale = new Matrix();
        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        mTween = new SymmetricalLinearTween(false, 110, this);
        mScale = width;
        mScale = ((Launcher) context).getWorkspace().getZoomValue();
        scale.setScale(mScale, mScale);
        mBitmap = Bitmap.createBitmap(bitmap, left, top, width, height, scale, true);
        mRegistrationX = registrationX + DRAG_SCALE / 2;
        mRegistrationY = registrationY + DRAG_SCALE / 2;
    }

    /**
     * The owner is stored even when it has no parent, but then no layer is linked. The layer is
     * linked only when the desk and cell both have layers and the cell is not remove-locked. Once
     * mOwnerLayer is set, onDraw stops painting the bitmap and the 3D layer is the visible drag
     * image.
     */
    public void setOwnerView(View owner) {

        mOwnerView = owner;
        if (mOwnerView != null) {

            if (mOwnerView.getParent() == null) {
                return;
            }

            XAIManager xManager = Launcher.getInstance().getXAIManager();
            XAIWorkspace xWorkspace = xManager.getWorkspace();

            XQLayer wLayer = xWorkspace.getLinkedLayer();
            if (wLayer != null) {
                // Turns on render sorting for the workspace layer, as the lifted cell layer is
                // drawn above its neighbours.
                wLayer.setRenderingSort(true);
            }

            XAIDesk xaiDesk = xWorkspace.findDeskOfView((View) mOwnerView.getParent());
            if (xaiDesk != null) {

                mOwnerCell = xaiDesk.findCell(mOwnerView);
                if (mOwnerCell != null) {

                    if ((xaiDesk.getLayer() != null) && (mOwnerCell.getLayer() != null)
                            && !mOwnerCell.isRemoveLocked()) {

                        mOwnerWorkspaceLayer = wLayer;
                        mOwnerDeskLayer = xaiDesk.getLayer();
                        mOwnerLayer = mOwnerCell.getLayer();

                        // The cell's texture is refreshed before the shader and scale are changed.
                        mOwnerCell.notifyUpdateTexture();

                        // no lens effect on widgets
                        if (!(mOwnerCell.getItemInfo() instanceof JallaraWidgetInfo)) {
                            mOwnerLayer.setShaderTypeByName("lenz", 3.0f, 0);
                            mOwnerLayer.setEffectParam(-1f, 0.0f, 0.0f, 0.0f, 0.0f);
                            mOwnerLayer.startEffect();
                        }

                        // Enlarges the cell layer by 20% to show it is lifted;
                        // onDetachedFromWindow puts it back to 1.0.
                        mOwnerLayer.setScale(1.2f, 1.2f, 1);

                    }

                }

            }

        }

    }

    public View getOwnerView() {
        return mOwnerView;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(mBitmap.getWidth(), mBitmap.getHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The tween starts at 1/mScale and ends at 1.0. With width 100 and scale 0.5, the canvas
        // moves by (100 - 50) / 2 = 25 on both axes before scaling.
        if (mAnimationScale < 0.999f) {
            float width = mBitmap.getWidth();
            float offset = (width - width * mAnimationScale) / 2.0f;
            canvas.translate(offset, offset);
            canvas.scale(mAnimationScale, mAnimationScale);
        }
        if (mOwnerLayer == null) {
            canvas.drawBitmap(mBitmap, 0.0f, 0.0f, mPaint);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mOwnerLayer != null) {
            if ((mOwnerCell != null) && !mOwnerCell.isRemoveLocked()) {

                mOwnerLayer.setScale(1.0f, 1.0f, 1);

                XAIManager xManager = Launcher.getInstance().getXAIManager();
                XAIWorkspace xWorkspace = xManager.getWorkspace();

                XAIDesk xaiDesk = xWorkspace.findDeskOfView((View) mOwnerView.getParent());
                if (xaiDesk != null) {
                    XAIDeskCell xaiDeskCell = xaiDesk.findCell(mOwnerView);

                    // change lens off
                    if (!(xaiDeskCell.getItemInfo() instanceof JallaraWidgetInfo)) {
                        mOwnerLayer.setShaderTypeByName("lenz", 3.0f, 1);
                        mOwnerLayer.setEffectParam(-1f, 0.0f, 0.0f, 0.0f, 0.0f);
                        mOwnerLayer.startEffect();
                    }
                }

            }
        }

        mOwnerCell = null;
        mOwnerDeskLayer = null;
        mOwnerLayer = null;
        mOwnerView = null;
        // The bitmap is recycled here, so the view cannot be drawn or shown again after it is
        // removed from the window.
        mBitmap.recycle();
    }

    /**
     * Maps tween progress v to (1 + (mScale - 1) * v) / mScale. With mScale 2: v = 0 gives 0.5, v
     * = 0.5 gives 0.75, v = 1 gives 1.0.
     */
    public void onTweenValueChanged(float newValue, float oldValue) {
        mAnimationScale = (1.0f + (mScale - 1.0f) * newValue) / mScale;
        invalidate();
    }

    public void onTweenStarted() {
    }

    public void onTweenFinished() {
    }

    public void setPaint(Paint paint) {
        mPaint = paint;
        invalidate();
    }

    /**
     * The window token must come from a parent window, because the window is a sub-panel.
     * NO_LIMITS lets the image pass the screen edges. With TOP | LEFT gravity, lp.x and lp.y are
     * the image's top-left corner in screen pixels. The scale is set to its start value before the
     * tween starts, so the first frame is already small.
     */
    public void show(IBinder windowToken, int touchX, int touchY) {
        final WindowManager.LayoutParams lp = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT, touchX - mRegistrationX, touchY - mRegistrationY,
                WindowManager.LayoutParams.TYPE_APPLICATION_SUB_PANEL, WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                        | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, PixelFormat.TRANSLUCENT);
        lp.gravity = Gravity.TOP | Gravity.LEFT;
        lp.token = windowToken;
        lp.setTitle("DragView");
        mLayoutParams = lp;
        mWindowManager.addView(this, lp);
        mAnimationScale = 1.0f / mScale;
        mTween.start(true);
    }

    /**
     * Must follow show(), which creates mLayoutParams. moveUpdate runs before updateViewLayout so
     * the 3D layer reads the new lp.x and lp.y.
     */
    void move(int touchX, int touchY) {
        final WindowManager.LayoutParams lp = mLayoutParams;
        lp.x = touchX - mRegistrationX;
        lp.y = touchY - mRegistrationY;

        moveUpdate();

        mWindowManager.updateViewLayout(this, lp);
    }

    /**
     * Moves the image's centre from screen pixels (top-left origin, y down) into layer space
     * (centred, y up, scaled by the rate). It then subtracts the desk and workspace offsets.
     * Example: device width 480 gives sw 240; view width 100 gives hw 50; lp.x 140 gives (50 + 140
     * - 240) * wRate = -50 * wRate before the offsets.
     */
    void moveUpdate() {

        if ((mOwnerLayer != null)) {
            if ((mOwnerCell != null) && !mOwnerCell.isRemoveLocked()) {

                final WindowManager.LayoutParams lp = mLayoutParams;

                XQVector3 position = null;
                if (mOwnerWorkspaceLayer != null) {
                    position = mOwnerWorkspaceLayer.getPosition();
                }
                XQVector3 global = mOwnerDeskLayer.getPosition();

                float dx = (position != null) ? position.x : 0.0f;
                float wRate = Launcher.getInstance().getRateWidth();
                float hRate = Launcher.getInstance().getRateHeight();

                float sw = Launcher.getInstance().getDeviceWidth() * 0.5f;
                float sh = Launcher.getInstance().getDeviceHeight() * 0.5f;

                float hw = getWidth() * 0.5f;
                float hh = getHeight() * 0.5f;

                final float x = ((hw + lp.x) - sw) * wRate - global.x - dx;
                final float y = ((-hh - lp.y) + sh) * hRate;

                XAIWorkspace xWorkspace = ((Launcher) getContext()).getXAIManager().getWorkspace();
                float offset = xWorkspace.getIndicatorOffset() * hRate;
                // The desk layer's x and y are kept, but its z is set to 1.0.
                mOwnerDeskLayer.setPosition(global.x, global.y, 1.0f);
                mOwnerLayer.setPosition(x, y - offset, 1.0f);
            }
        }

    }

    void remove() {
        // Removing the view detaches it, which runs the layer cleanup and bitmap recycling in
        // onDetachedFromWindow.
        mWindowManager.removeView(this);
    }

}
