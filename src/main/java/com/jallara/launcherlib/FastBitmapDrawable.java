package com.jallara.launcherlib;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

/**
 * Draws one bitmap into its bounds with no state of its own. The intrinsic size is the bitmap's
 * pixel size, so with bounds set from it the bitmap is drawn unscaled.
 */
public class FastBitmapDrawable extends Drawable {
	private final Bitmap mBitmap;
	private final int mWidth;
	private final int mHeight;
	private final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);

	/**
	 * A null bitmap draws nothing and has no size.
	 */
	public FastBitmapDrawable(Bitmap b) {
		mBitmap = b;
		if (b != null) {
			mWidth = b.getWidth();
			mHeight = b.getHeight();
		} else {
			mWidth = 0;
			mHeight = 0;
		}
	}

	@Override
	public void draw(Canvas canvas) {
		if (mBitmap != null) {
			canvas.drawBitmap(mBitmap, null, getBounds(), mPaint);
		}
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}

	@Override
	public void setAlpha(int alpha) {
		mPaint.setAlpha(alpha);
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
		mPaint.setColorFilter(cf);
	}

	@Override
	public int getIntrinsicWidth() {
		return mWidth;
	}

	@Override
	public int getIntrinsicHeight() {
		return mHeight;
	}

	public Bitmap getBitmap() {
		return mBitmap;
	}
}
