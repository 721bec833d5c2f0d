package com.jallara.launcherlib.quickactionbar;

import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * One entry of a SimpleQuickAction popup: title, icon, click listener, and whether the entry is
 * active. No entry has a touch listener; SimpleQuickAction reads the null one.
 */
public class ActionItem {
	private String title;
	private Drawable icon;
	private View.OnClickListener listener;
	private View.OnTouchListener touchListener;
	private boolean activate = true;

	public ActionItem() {
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	public void setIcon(Drawable icon) {
		this.icon = icon;
	}

	public Drawable getIcon() {
		return icon;
	}

	public void setOnClickListener(View.OnClickListener listener) {
		this.listener = listener;
	}

	public View.OnClickListener getListener() {
		return listener;
	}

	public View.OnTouchListener getOnTouchListener() {
		return touchListener;
	}

	public void setActivate(boolean activate) {
		this.activate = activate;
	}

	public boolean isActivate() {
		return activate;
	}
}
