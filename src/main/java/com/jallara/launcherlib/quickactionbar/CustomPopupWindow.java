package com.jallara.launcherlib.quickactionbar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * A popup window tied to an anchor view. It wraps a PopupWindow; the subclass sets the window up
 * in preShow/onShow, closes it on an outside touch and places it itself.
 */
public class CustomPopupWindow {
	protected final View anchor;
	protected final PopupWindow window;
	/** Background of the window; the subclass uses an empty one when this is null. */
	protected Drawable background = null;
	protected final WindowManager windowManager;

	public CustomPopupWindow(View anchor) {
		this.anchor = anchor;
		Context context = anchor.getContext();
		this.window = new PopupWindow(context);
		windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
	}

	/**
	 * Called by preShow before the window is set up.
	 */
	protected void onShow() {
	}

	/**
	 * Readies the window for showing.
	 */
	protected void preShow() {
	}

	public void setContentView(View root) {
		window.setContentView(root);
	}

	public boolean isShowing() {
		return window.isShowing();
	}

	public void dismiss() {
		window.dismiss();
	}
}
