/*
 * Text view with a top compound icon that can be drawn with a border image around it. setBorder
 * resizes the top drawable to a fixed square size while a border is present and restores its saved
 * bounds when the border is removed; setCompoundDrawables records those bounds each time a top
 * drawable is set. drawBorder applies that size, then draws the border centred horizontally over
 * the icon area so it overhangs the icon evenly. Its own draw adds nothing, so a subclass such as
 * BubbleTextView calls drawBorder from its draw.
 */
package com.jallara.launcherlib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.TextView;

public class BorderIconTextView extends TextView {
	Drawable mBorder;
	Rect mOriginalCompoundRect = new Rect();
	
	public BorderIconTextView(Context context) {
		super(context);
		init();
	}
	public BorderIconTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	public BorderIconTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	protected void init() {
		setFocusable(true);
	}
    
    public void setBorder(Drawable icon_border) {
    	mBorder = icon_border;
    	Drawable[] drawables = getCompoundDrawables();
    	// Index 1 is the top drawable in the left, top, right, bottom order.
    	Drawable icon = drawables[1];
    	if (icon != null) {
	    	if (icon_border==null) {
	    		// Restores the bounds saved when the top drawable was set, or before it was first
	    		// squared.
	    		icon.setBounds(mOriginalCompoundRect);
	    	} else {
	    		int borderingAppSize = Utilities.getBorderingAppSize();
	            Rect bounds = icon.copyBounds();
	            // A draw sets the border again on an icon that already has it; its bounds are then the
	            // bordered ones and the original stays as saved.
	            if (bounds.width() != borderingAppSize || bounds.height() != borderingAppSize)
	            	mOriginalCompoundRect.set(bounds);
	            // Keeps the top-left corner and makes the icon a square of the bordering size,
	            // e.g. bounds (10,0,58,48) with size 40 become (10,0,50,40).
	            bounds.right = bounds.left + borderingAppSize;
	            bounds.bottom = bounds.top + borderingAppSize;
	            icon.setBounds(bounds);
	    	}
    	}
    }
    
    @Override
    public void setCompoundDrawables(Drawable left, Drawable top, Drawable right, Drawable bottom) {
    	if (top != null) {
	        Rect bounds = top.copyBounds();
	        // Saved here so a later setBorder(null) can undo the square resize.
	        mOriginalCompoundRect.set(bounds);
    	}
    	super.setCompoundDrawables(left, top, right, bottom);
    }

    protected void drawBorder(Canvas canvas, Drawable icon_border ){
    	final int left = getLeft();
        final int right = getRight();
        final int top = getTop();
        setBorder(icon_border);
        
        final int compoundPaddingLeft = getCompoundPaddingLeft();
        final int compoundPaddingRight = getCompoundPaddingRight();
        final int compoundPaddingTop = getCompoundPaddingTop();
        final int compoundPaddingBottom = getCompoundPaddingBottom();
        final int extendedPaddingTop = getPaddingTop();

        // The scroll offsets go into the translation below so the border stays on the icon when
        // the content is scrolled.
        final int scrollX = getScrollX();
        final int scrollY = getScrollY();
        
        
        if (icon_border!=null) {
            // The space between the compound paddings, the width in which the top icon is centred.
            final int innerWidth = right - left - compoundPaddingRight
                    - compoundPaddingLeft;
            
            // The density is set before the border is measured, so its size follows it.
	        if (LauncherApplication.bUseDensityExtend == true)
	        	((BitmapDrawable)icon_border).setTargetDensity(DisplayMetrics.DENSITY_DEFAULT);
            int borderIntrinsicWidth = icon_border.getIntrinsicWidth();
            int borderIntrinsicHeight = icon_border.getIntrinsicHeight();
	        int borderingAppSize =  Utilities.getBorderingAppSize();

	        // Half of how much the border is larger than the icon, e.g. a border 60 wide over an
	        // icon of 48 gives dx 6, so the border starts 6 pixels left of the icon.
	        int dx = (borderIntrinsicWidth - borderingAppSize)/2;
	        int dy = (borderIntrinsicHeight - borderingAppSize)/2;
	        // Bounds start at the origin; the canvas translation below places the border.
	        icon_border.setBounds(0, 0, borderIntrinsicWidth, borderIntrinsicHeight);
	
	        // center the border horizontally over the icon
	        canvas.save();
	        canvas.translate(scrollX + compoundPaddingLeft - dx + (innerWidth - borderIntrinsicWidth)/2,
	                scrollY + extendedPaddingTop - dy );
	
	        icon_border.draw(canvas);
	        canvas.restore();
        }
    }
    
    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
    }

}
