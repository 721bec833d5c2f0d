package com.jallara.launcherlib;

import com.jallara.launcherlib.settings.LauncherSettings.Favorites;

/**
 * A desk favorite of type 4: an Android app widget, shown through the launcher's AppWidgetHost.
 */
class LauncherAppWidgetInfo extends ItemInfo {
	/** The id the AppWidgetHost knows the widget by (the appWidgetId column). */
	int appWidgetId;

	LauncherAppWidgetInfo(int appWidgetId) {
		itemType = Favorites.ITEM_TYPE_APPWIDGET;
		this.appWidgetId = appWidgetId;
	}
}
