package com.jallara.launcherlib;

import android.graphics.drawable.Drawable;
import android.widget.EditText;

import java.util.ArrayList;

/**
 * The app drawer as the launcher sees it: its app list, its search field, its show/hide state and
 * its theme pieces. AllApps2D is the drawer that implements it.
 */
public interface AllAppsView {
	/** The search field of the drawer. */
	EditText getSearchView();

	/** Shows (zoom 1) or hides (zoom 0) the drawer, with or without animation. */
	void zoom(float zoom, boolean animate);

	/** True while the drawer is shown as the slide-up panel instead of full screen. */
	boolean isLongClicked();

	/** Replaces the drawer's apps with the given list. */
	void setApps(ArrayList<? extends IconItemInfo> list);

	/** Adds the given apps in the current sort order. */
	void addApps(ArrayList<? extends IconItemInfo> list);

	/** Removes the given apps (shortcuts by component, other items by id). */
	void removeApps(ArrayList<? extends IconItemInfo> list);

	/** Sorts the apps again with the current drawer comparator. */
	void sort(boolean bAfterLaunch);

	/** Logs the drawer's app list. */
	void dumpState();

	/** Gives up whatever the drawer holds while another view takes over. */
	void surrender();

	/** Sets the drawable of the drawer's page indicator. */
	void setIndicatorDrawable(Drawable drawable);

	/** Sets the page transition effect of the drawer. */
	void setTransitionEffect(int effect);

	/** Sets the theme border drawn around the drawer's icons. */
	void applyThemeBorder(Drawable border);
}
