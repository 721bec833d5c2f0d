package com.jallara.launcherlib.settings;

import android.net.Uri;
import android.provider.BaseColumns;

import com.jallara.launcherlib.LauncherProvider;

public class LauncherSettings {
	public interface BaseLauncherColumns extends BaseColumns {
		/**
		 * Descriptive name of the item.
		 * <P>
		 * Type: TEXT
		 * </P>
		 */
		static final String TITLE = "title";

		/**
		 * The Intent URL of the item.
		 * <P>
		 * Type: TEXT
		 * </P>
		 */
		static final String INTENT = "intent";

		/**
		 * The type of the item.
		 * <P>
		 * Type: INTEGER
		 * </P>
		 */
		static final String ITEM_TYPE = "itemType";

		/**
		 * Favorites adds types 2 to 6 and 1000 to 1002 to these, all in the one itemType column,
		 * so a new type needs an unused number.
		 */
		static final int ITEM_TYPE_APPLICATION = 0;
		static final int ITEM_TYPE_SHORTCUT = 1;

		/**
		 * The icon type.
		 * <P>
		 * Type: INTEGER
		 * </P>
		 */
		static final String ICON_TYPE = "iconType";

		static final int ICON_TYPE_RESOURCE = 0;
		static final int ICON_TYPE_BITMAP = 1;
		static final int ICON_TYPE_PICTURE = 2;

		/**
		 * The icon package name, if icon type is ICON_TYPE_RESOURCE.
		 * <P>
		 * Type: TEXT
		 * </P>
		 */
		static final String ICON_PACKAGE = "iconPackage";

		/**
		 * The icon resource name, if icon type is ICON_TYPE_RESOURCE.
		 * <P>
		 * Type: TEXT
		 * </P>
		 */
		static final String ICON_RESOURCE = "iconResource";

		/**
		 * The custom icon bitmap, if icon type is ICON_TYPE_BITMAP.
		 * <P>
		 * Type: BLOB
		 * </P>
		 */
		static final String ICON = "icon";

	}

	public static final class Favorites implements BaseLauncherColumns {

		/**
		 * The two URIs differ only in the notify query parameter.
		 */
		public static final Uri CONTENT_URI = Uri.parse("content://"
				+ LauncherProvider.AUTHORITY + "/favorites?notify=true");

		public static final Uri CONTENT_URI_NO_NOTIFICATION = Uri
				.parse("content://" + LauncherProvider.AUTHORITY
						+ "/favorites?notify=false");

		public static final String THEME_ICON_NAME = "themeIconName";

		/**
		 * The container holding the favorite
		 * <P>
		 * Type: INTEGER
		 * </P>
		 */
		public static final String CONTAINER = "container";

		/**
		 * Special containers use negative numbers.
		 */
		public static final int CONTAINER_DESKTOP = -100;
		public static final int CONTAINER_DRAWER = -200;
		public static final int CONTAINER_DOCKBAR = -300;

		/**
		 * The icon screen ID when the item is in the Desktop container.
		 * <P>
		 * Type: INTEGER
		 * </P>
		 */
		public static final String SCREEN = "screen";

		public static final String SCREEN_GROUP = "screenGroup";

		public static final String CELLX = "cellX";

		public static final String CELLY = "cellY";

		public static final String URI = "uri";

		public static final String DISPLAY_MODE = "displayMode";

		public static final int ITEM_TYPE_USER_FOLDER = 2;

		public static final int ITEM_TYPE_LIVE_FOLDER = 3;

		public static final int ITEM_TYPE_APPWIDGET = 4;

		public static final int ITEM_TYPE_ACTION = 5;

		public static final int ITEM_TYPE_JALLARA_WIDGET = 6;

		public static final String XQUAREWIDGET_ID = "jallaraWidgetId";

		public static final String APPWIDGET_ID = "appWidgetId";

		public static final String SPANX = "spanX";

		public static final String SPANY = "spanY";

		/**
		 * Built-in widget types start at 1000, apart from the 0 to 6 item types.
		 */
		public static final int ITEM_TYPE_WIDGET_CLOCK = 1000;

		public static final int ITEM_TYPE_WIDGET_SEARCH = 1001;

		public static final int ITEM_TYPE_WIDGET_PHOTO_FRAME = 1002;

		public static Uri getContentUri(long id, boolean notify) {
			return Uri.parse("content://" + LauncherProvider.AUTHORITY
					+ "/favorites/" + id + "?notify=" + notify);
		}
	}

}
