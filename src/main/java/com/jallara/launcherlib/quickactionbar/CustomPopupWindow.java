package com.jallara.launcherlib.quickactionbar;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * A popup window tied to an anchor view. It wraps a PopupWindow that closes on a touch outside
 * it; subclasses fill in preShow/onShow and may place the window themselves.
 */
public class CustomPopupWindow {
	protected final View anchor;
	protected final PopupWindow window;
	/** Background of the window; preShow uses an empty one when this is null. */
	protected Drawable background = null;
	protected final WindowManager windowManager;

	private View root;

	public CustomPopupWindow(View anchor) {
		this.anchor = anchor;
		Context context = anchor.getContext();
		this.window = new PopupWindow(context);

		window.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					window.dismiss();
					return true;
				}
				return false;
			}
		});

		windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
	}

	/**
	 * Called by preShow before the window is set up.
	 */
	protected void onShow() {
	}

	/**
	 * Readies the window for showing: background, wrap-content size, touchable, closed by an
	 * outside touch, and the content view.
	 */
	protected void preShow() {
		if (root == null) {
			throw new IllegalStateException("setContentView was not called with a view to display.");
		}
		onShow();

		if (background == null) {
			window.setBackgroundDrawable(new BitmapDrawable());
		} else {
			window.setBackgroundDrawable(background);
		}

		window.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
		window.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
		window.setTouchable(true);
		window.setOutsideTouchable(true);

		window.setContentView(root);
	}

	public void setContentView(View root) {
		this.root = root;
		window.setContentView(root);
	}

	/**
	 * Shows the window just below the anchor, its left edge at the anchor's left edge.
	 */
	public void show() {
		preShow();

		int[] location = new int[2];
		anchor.getLocationOnScreen(location);
		window.showAtLocation(anchor, Gravity.NO_GRAVITY, location[0], location[1] + anchor.getHeight());
	}

	public boolean isShowing() {
		return window.isShowing();
	}

	public void dismiss() {
		window.dismiss();
	}
}
