/*
 * Draws a centred row of page dots with a single reused drawable. The dot for the current page is
 * drawn in pressed-enabled state and every other dot in empty state. Layout makes each dot a
 * square as tall as the view, and both onLayout and setPageCount recompute where the row starts.
 * The edit-mode and normal-mode animations slide the view vertically by the gap between the two
 * styled top margins. Their shared listener reapplies visibility from Preferences, and onDraw
 * likewise draws nothing unless that preference is on and a drawable has been set.
 */
package com.jallara.launcherlib;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.jallara.launcherlib.settings.Preferences;

public class ScreenIndicator extends View {
	private static final boolean DEBUG = false;
	static final String TAG = "ScreenIndicator";

	/**
	 * One drawable serves every dot; onDraw rewrites its state and bounds for each page, and while
	 * it is null nothing is drawn.
	 */
	private Drawable mIndicator = null;
	private Rect mIndicatorRect = new Rect();
	/**
	 * Left edge in pixels of the first dot, kept so that the whole row is centred in the view's
	 * width.
	 */
	private float mDrawX = 0;

	/**
	 * Holds WIDTH only until the first layout, which replaces it with the view's height.
	 */
	private int mItemWidth = WIDTH;
	private int mPageCount;
	private int mCurrentPage;

	private static final int WIDTH = 10;

	/**
	 * Gap between neighbouring dots; each dot starts mItemWidth + PADDING to the right of the
	 * previous one.
	 */
	private static final int PADDING = 10;

	private static final int SCREEN_NORMAL_MODE = 1;
	private static final int SCREEN_EDIT_MODE = 2;

	private int mNormalModeTopMargin;
	private int mEditModeTopMargin;
	public int mScreenMode;

	private TranslateAnimation mEditModeAnimation;
	private TranslateAnimation mNormalModeAnimation;

	private final int deskSetTextHeight = 10;
	private Context mContext;

	public ScreenIndicator(Context context) {
		this(context, null);
	}

	public ScreenIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;

		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.ScreenIndicator);
		// 23 and 101 are pixel defaults used when the attribute is absent.
		mNormalModeTopMargin = a.getDimensionPixelSize(R.styleable.ScreenIndicator_NormalModeMargin, 23);
		mEditModeTopMargin = a.getDimensionPixelSize(R.styleable.ScreenIndicator_EditModeMargin, 101);
		a.recycle();

		init();
	}

	private final void init() {
		// With the default margins this is 101 - 23 = 78, so edit mode moves the view 78 px down
		// from its laid-out place and normal mode moves it from 78 px back to 0.
		int diffTopMargin = mEditModeTopMargin - mNormalModeTopMargin;

		Animation.AnimationListener modeAnimationListener = new IndicatorAnimationListener(
				this);

		mEditModeAnimation = new TranslateAnimation(0.0f, 0.0f, 0.0f,
				diffTopMargin);
		mEditModeAnimation.setDuration(300);
		// Fill-after keeps the view at its end offset; without it the view would jump back to its
		// laid-out position when the animation ends.
		mEditModeAnimation.setFillAfter(true);
		mEditModeAnimation.setAnimationListener(modeAnimationListener);

		mNormalModeAnimation = new TranslateAnimation(0.0f, 0.0f,
				diffTopMargin, 0.0f);
		mNormalModeAnimation.setDuration(300);
		mNormalModeAnimation.setFillAfter(true);
		mNormalModeAnimation.setAnimationListener(modeAnimationListener);
	}

	/**
	 * Both start and end read the preference, so the view's visibility follows the current setting
	 * around every mode change.
	 */
	class IndicatorAnimationListener implements Animation.AnimationListener {
		public ScreenIndicator indicator;

		public IndicatorAnimationListener(ScreenIndicator indicator) {
			this.indicator = indicator;
		}

		@Override
		public void onAnimationEnd(Animation arg0) {
			if (Preferences.getInstance().getDeskIndicatorVisible()) {
				indicator.setVisibility(View.VISIBLE);
			} else {
				indicator.setVisibility(View.INVISIBLE);
			}
		}

		@Override
		public void onAnimationRepeat(Animation arg0) {
		}

		@Override
		public void onAnimationStart(Animation arg0) {
			if (Preferences.getInstance().getDeskIndicatorVisible()) {
				indicator.setVisibility(View.VISIBLE);
			} else {
				indicator.setVisibility(View.INVISIBLE);
			}
		}
	}

	public void setPageCount(int count) {
		mPageCount = count;
		// getWidth() is 0 before the first layout; onLayout recomputes this value. Example: width
		// 480, item 20, 5 pages gives 240 - 30 * 5 / 2 = 165.
		mDrawX = getWidth() / 2.0f - (mItemWidth + PADDING) * mPageCount / 2.0f;
		invalidate();
	}

	public int getPageSize() {
		return mPageCount;
	}

	public void setPageIndex(int index) {
		mCurrentPage = index;
		invalidate();
	}

	public int getPageIndex() {
		return mCurrentPage;
	}

	/**
	 * Modes other than the two constants are ignored; reset() lets the same animation object start
	 * again.
	 */
	public void startAnimationWithMode(int screenMode) {
		switch (screenMode) {
		case SCREEN_NORMAL_MODE: {
			mNormalModeAnimation.reset();
			startAnimation(mNormalModeAnimation);
		}
			break;

		case SCREEN_EDIT_MODE: {
			mEditModeAnimation.reset();
			startAnimation(mEditModeAnimation);
		}
			break;
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// The dot is a square whose side is the view's height, so a 20 px tall view gives 20 x 20
		// dots.
		mIndicatorRect.set(0, 0, b - t, b - t);
		mItemWidth = mIndicatorRect.width();
		mDrawX = (r - l) / 2.0f - (mItemWidth + PADDING) * mPageCount / 2.0f;
		super.onLayout(changed, l, t, r, b);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (Preferences.getInstance().getDeskIndicatorVisible()) {
			super.onDraw(canvas);
			if (mIndicator == null) {
				return;
			}
			// An empty rect means there has been no layout yet or the view has zero height.
			if (mIndicatorRect.isEmpty()) {
				return;
			}
			float drawX = mDrawX;
			float drawY = 0;

			Rect indicator = mIndicatorRect;
			// Adding 0.5 before the int cast rounds non-negative coordinates to the nearest pixel.
			int dx = (int) (drawX + 0.5f);
			int dy = (int) (drawY + 0.5f);
			for (int i = 0; i < mPageCount; i++) {
				dx = (int) (drawX + 0.5f);
				indicator.offsetTo(dx, dy);
				if (mCurrentPage != i) {
					// mutate() gives this drawable its own state, so the state changes here do not
					// reach other drawables loaded from the same resource.
					mIndicator.mutate().setState(EMPTY_STATE_SET);
				} else {
					mIndicator.mutate().setState(PRESSED_ENABLED_STATE_SET);
				}
				mIndicator.mutate().setBounds(indicator);
				mIndicator.mutate().draw(canvas);
				drawX += (mItemWidth + PADDING);
			}
		}
	}

	public void setItemDrawable(int resId) {
		// No invalidate is issued here, so the new drawable appears at the next redraw.
		mIndicator = getResources().getDrawable(resId);
	}

	public void setItemDrawable(Drawable drawable) {
		mIndicator = drawable;
	}
}
