/*
 * Pairs a View with a bitmap that mirrors it, plus the view's layout rectangle and pressed state.
 * The superclass receives both the bounds and the bitmap. Copies of the bounds and the pressed
 * flag stay in public fields for direct reads.
 */
package com.jallara.launcherlib;

import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;

/**
 * DeskItem<br>
 * A bitmap-backed item that mirrors a View on the desk.
 */
class DeskItem extends VertextBitmap {
	// debug
	static final String TAG = "Launcher.DrawerDesk.DeskItem";
	static final boolean LOGD = false;

	static final boolean USE_DRAWING_CACHE = true;
	
	public View mView;

	public Bitmap mBitmap;

	public int x;
	public int y;
	public int width;
	public int height;

	public boolean mIsPressed = false;

	public boolean mTextureDirty = true;

	public DeskItem(View view) {
		mView = view;
	}
	
	public void destroy() {}

	@Override
	public void setLayout(int x, int y, int width, int height) {
		// The superclass gets the bounds first. The copies below repeat the same four values, so
		// the two never disagree after this call.
		super.setLayout(x, y, width, height);

		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	private void createTexture(int width, int height) {
		if (mBitmap == null || mBitmap.getWidth() != width
				|| mBitmap.getHeight() != height) {
			Bitmap oldBitmap = mBitmap;

			mBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			if(mBitmap == null) {
				Log.d(TAG, "createTexture bitmap creat falid");
			}
			if (oldBitmap != null) {
				oldBitmap.recycle();
			}
			mTextureDirty = true;
		}
	}
	
	public void updateBitamp(Bitmap bitmap) {
		if(bitmap == null) {
			// A null bitmap is only logged here; it is still passed to setBitmap below.
			Log.i(TAG,"onChildViewUpdateTexture view="+ mView + " DrawingCache="+ bitmap);
		}
		this.setBitmap(bitmap);
		// The pressed state is sampled when the bitmap is set, so the flag describes the same
		// moment as the image.
		mIsPressed = mView.isPressed();
	}

}
