/*
 * Desktop icon view that shows an item's icon above its title and paints a rounded dark bubble
 * behind the first line of the title. Drawing goes border first, from the launcher's current
 * desk-item border via drawBorder, then the saved background, then the bubble, then the normal
 * text view drawing. The view's own background is taken out during init and drawn by hand, so its
 * state, callback and bounds are kept up in this class, with bounds reset only after the frame
 * changes. Each change of drawable state also asks the desk cell holding this view, if one is
 * found, to refresh its cached texture.
 */
package com.jallara.launcherlib;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.jallara.engine.OLog;

/**
 * TextView that draws a bubble behind the text. We cannot use a LineBackgroundSpan
 * because we want to make the bubble taller than the text and TextView's edge is
 * at the top of the text.
 */
public class BubbleTextView extends BorderIconTextView {
    /**
     * In density-independent units; init multiplies them by the display density.
     */
    static final float CORNER_RADIUS = 8.0f;
    static final float PADDING_H = 5.0f;
    static final float PADDING_V = 1.0f;

    static final String TAG = "Launcher.BubbleTextView";
    static final boolean REALTIME_THEME_BORDER = false;
    private Drawable mBackground;
    private boolean mBackgroundSizeChanged;
    private final RectF mRect = new RectF();
    private Paint mPaint;
    private float mCornerRadius;
    private float mPaddingH;
    private float mPaddingV;
	private CharSequence mTitle;
	private GestureDetector mGestureDetector;
	private GestureListener mGestureListener;	
	private Drawable mHighlightedOutline;
	private boolean mIsHighlighting=false;
	private final boolean GLOW_TEST=false;
	private Bitmap mOriginalBitmap;
	private final boolean USE_GLOW_HIGHLIGHT = false;
	final Rect rTemp = new Rect();
	
    public void setHighlight(boolean highlight) {
    	OLog.e(this, "setHighlight + " + highlight);
        mIsHighlighting = highlight;
        invalidate();
    }
    
    public boolean isHighlighting() {
    	return mIsHighlighting;
    }
    
    public Bitmap getOriginalIconBitmap() {
    	return mOriginalBitmap;
    }
    public void setOriginalIconBitmap(Bitmap bitmap) {
    	mOriginalBitmap = bitmap;
    }
    
    /**
     * The top drawable takes the bitmap's own size, which reaches setCompoundDrawables and so
     * becomes the bounds that setBorder restores; the bitmap is kept for callers that want the
     * undecorated icon.
     */
    public void updateFromItemInfo(IconCache iCache, IconItemInfo info) {
        mOriginalBitmap = info.getIcon(iCache);
        setCompoundDrawablesWithIntrinsicBounds(null,
        		new FastBitmapDrawable(mOriginalBitmap), null, null);
        // Kept so drawInternal can skip the bubble when the title is empty.
        mTitle = info.getTitle(iCache);
        setText(mTitle);
    }

    @Override
    public void setPressed(boolean pressed) {
    	OLog.e(this,"setPressed + "+pressed);
        super.setPressed(pressed);
    }
    
    public BubbleTextView(Context context) {
        super(context);
    }

    public BubbleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BubbleTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Runs from the parent's constructors, before this class's field initialisers, so any field
     * set here must not also have an initialiser or it would be overwritten.
     */
    @Override
    protected void init() {
        super.init();

        mBackground = getBackground();
        // Takes the background out of the normal drawing path; drawInternal paints the saved one
        // itself, under the bubble.
        setBackgroundDrawable(null);
        
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(getContext().getResources().getColor(R.color.bubble_dark_background));

        final Resources resources = getContext().getResources();
        // Turns the constants into pixels, e.g. at density 1.5 the corner radius 8 becomes 12.
        final float scale = resources.getDisplayMetrics().density;
        mCornerRadius = CORNER_RADIUS * scale;
        mPaddingH = PADDING_H * scale;
        mPaddingV = PADDING_V * scale;
        mHighlightedOutline = resources.getDrawable(R.drawable.camera_crop_bg_o);
		
		mGestureListener = new GestureListener();
		mGestureDetector = new GestureDetector(getContext(),mGestureListener);
    }

    @Override
    protected boolean setFrame(int left, int top, int right, int bottom) {
        // Flags a bounds reset only when the frame actually moves or resizes, so drawInternal
        // doesn't reset bounds on every draw.
        if (getLeft() != left || getRight() != right || getTop() != top || getBottom() != bottom) {
            mBackgroundSizeChanged = true;
        }
        return super.setFrame(left, top, right, bottom);
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        // The background is no longer the view's own, so it is claimed here for its invalidations
        // to redraw this view.
        return who == mBackground || super.verifyDrawable(who);
    }

    @Override
    protected void drawableStateChanged() {
        Drawable d = mBackground;
        // The hand-drawn background gets the pressed and focused states the view would normally
        // pass on.
        if (d != null && d.isStateful()) {
            d.setState(getDrawableState());
        }
        super.drawableStateChanged();
        
        // the desk cell caches this view as a texture, so ask it to refresh
        XAIManager xManager = Launcher.getInstance().getXAIManager();
        XAIWorkspace xWorkspace = xManager.getWorkspace();
        if(xWorkspace != null){
			// Null when no desk cell holds this view; nothing is refreshed then.
			XAIDeskCell xaiDeskCell = xWorkspace.findDeskCellFromView(this);
			if (xaiDeskCell != null) {
				xaiDeskCell.notifyUpdateTexture();
			}
        }
    }
    
    @Override
    public void clearFocus() {
    	OLog.d(this, "clearFocus "+isPressed()+" "+isFocused());
    	super.clearFocus();
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
    	super.dispatchDraw(canvas);
    }

    @Override
    public void draw(Canvas canvas) {
        // Border first, so the icon and text painted by drawInternal end up over it.
        drawBorder(canvas,Launcher.getInstance().getDeskItemBorder());
        drawInternal(canvas);
    }

    private final class GestureListener extends GestureDetector.SimpleOnGestureListener implements OnFinishedListener {
        @Override
        public void onFinished(MotionEvent event) {
            setNormalModeHighlight(false);
        }

        @Override
        public void onShowPress(MotionEvent e) {
            super.onShowPress(e);
            setNormalModeHighlight(true);
        }
    }
    
    public void setNormalModeHighlight(boolean doHighlight) {
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
    	return super.onTouchEvent(event);
    }

    protected void drawInternal(Canvas canvas) {
        final int scrollX = getScrollX();
        final int scrollY = getScrollY();
        final Drawable background = mBackground;
        if (background != null) {
            // Bounds cover the whole view and are set only after setFrame flagged a change.
            if (mBackgroundSizeChanged) {
                background.setBounds(0, 0,  getRight() - getLeft(), getBottom() - getTop());
                mBackgroundSizeChanged = false;
            }
            // With content scrolled, the canvas is shifted by the scroll so the background stays
            // fixed to the view rather than moving with the text, then shifted back.
            if ((scrollX | scrollY) == 0) {
                background.draw(canvas);
            } else {
                canvas.translate(scrollX, scrollY);
                background.draw(canvas);
                canvas.translate(-scrollX, -scrollY);
            }
        }

        final Layout layout = getLayout();
        // Example: line left 10, compound padding left 4 and horizontal padding 5 give a bubble
        // left edge of 9; the right edge is capped at the view width plus scrollX.
        final RectF rect = mRect;
        final int left = getLeft();
        final int right = getRight();
        final int top = getTop();
        final int bottom = getBottom();
        final int d = getCompoundDrawablePadding();
        final int compoundPaddingLeft = getCompoundPaddingLeft();
        final int compoundPaddingRight = getCompoundPaddingRight();
        final int compoundPaddingTop = getCompoundPaddingTop();
        final int compoundPaddingBottom = getCompoundPaddingBottom();
        final int extendedPaddingTop = getExtendedPaddingTop();
        final int paddingTop = getPaddingTop();

        // bubble around the first text line, clipped to the view's right edge
        rect.set(compoundPaddingLeft + layout.getLineLeft(0) - mPaddingH,
        		layout.getLineTop(0) + extendedPaddingTop - mPaddingV,
        		Math.min(compoundPaddingLeft + layout.getLineRight(0) + mPaddingH, getRight() + scrollX - getLeft()),
        		layout.getLineBottom(0) + extendedPaddingTop + mPaddingV);
		
		// A null or empty title draws no bubble, so an unlabelled icon shows no dark patch.
		if(mTitle != null && mTitle.length() > 0) {
	        canvas.drawRoundRect(rect, mCornerRadius, mCornerRadius, mPaint);
		}

        // The parent draw, which goes on to the text view's, paints the icon and text over the
        // background and bubble.
        super.draw(canvas);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Lets the hand-drawn background ask this view to redraw only while attached; the callback
        // is cleared again on detach.
        if (mBackground != null) mBackground.setCallback(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mBackground != null) mBackground.setCallback(null);
    }

	
    public interface OnFinishedListener {
        public void onFinished(MotionEvent event);
    }
}
