/*
 * Keeps desk, dock and folder items as rows of one SQLite favorites table behind a
 * ContentProvider, where every uri maps to that table and a trailing id narrows it to one row.
 * Query, insert, update and delete all open the database through DatabaseHelper and share the
 * where helper for the id filter. Writes notify observers only when the uri asks for it. The first
 * database open creates the table and seeds it from the default workspace XML and the hotseats
 * array, so seeding runs once, before any caller sees the table.
 */
package com.jallara.launcherlib;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.jallara.launcherlib.settings.LauncherSettings.Favorites;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

/**
 * Holds the launcher's favorites (desk, dock and folder items) in one SQLite table. On the first
 * start the table is seeded once from res/xml/default_workspace.xml.
 */
public class LauncherProvider extends ContentProvider {
	private static final String TAG = "Launcher.LauncherProvider";

	public static final String AUTHORITY = "com.jallara.rabbitlauncher.settings";

	static final String DATABASE_NAME = "launcher.db";
	private static final int DATABASE_VERSION = 1;
	static final String TABLE_FAVORITES = "favorites";
	/**
	 * Query parameter read by sendNotify; only the exact value "true" triggers a notification.
	 */
	static final String PARAMETER_NOTIFY = "notify";

	private SQLiteOpenHelper mOpenHelper;

	@Override
	public boolean onCreate() {
		mOpenHelper = new DatabaseHelper(getContext());
		return true;
	}

	@Override
	public String getType(Uri uri) {
		return "vnd.android.cursor.dir/" + TABLE_FAVORITES;
	}

	/**
	 * /favorites/N addresses one row; /favorites the whole table.
	 */
	private static String where(Uri uri, String selection) {
		// A path like /favorites has one segment and no id, so the caller's selection, possibly
		// null for the whole table, passes through unchanged.
		if (uri.getPathSegments().size() < 2) {
			return selection;
		}
		// For /favorites/7 this gives "_id=7"; the caller's selection is wrapped in parentheses so
		// an OR inside it cannot reach past the id, e.g. "_id=7 AND (a=1 OR b=2)".
		String byId = "_id=" + ContentUris.parseId(uri);
		return TextUtils.isEmpty(selection) ? byId : byId + " AND (" + selection + ")";
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		SQLiteDatabase db = mOpenHelper.getReadableDatabase();
		Cursor c = db.query(TABLE_FAVORITES, projection, where(uri, selection), selectionArgs, null, null, sortOrder);
		// Ties the cursor to the request uri so a later notifyChange on that uri marks the
		// cursor's data as changed.
		c.setNotificationUri(getContext().getContentResolver(), uri);
		return c;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// SQLiteDatabase.insert returns -1 when the row cannot be inserted, and that value is then
		// appended as the id.
		long rowId = mOpenHelper.getWritableDatabase().insert(TABLE_FAVORITES, null, values);
		// The row id is added as a path segment and the query string is kept, so sendNotify still
		// sees notify and LauncherModel.addItemToDatabase reads the id from path segment 1.
		uri = ContentUris.withAppendedId(uri, rowId);
		sendNotify(uri);
		return uri;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int count = mOpenHelper.getWritableDatabase().delete(TABLE_FAVORITES, where(uri, selection), selectionArgs);
		// Only a delete that removed rows notifies; one matching nothing stays silent.
		if (count > 0) {
			sendNotify(uri);
		}
		return count;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		int count = mOpenHelper.getWritableDatabase().update(TABLE_FAVORITES, values, where(uri, selection), selectionArgs);
		if (count > 0) {
			sendNotify(uri);
		}
		return count;
	}

	/**
	 * Observers hear of a change only when the uri says notify=true; the launcher's own writes use
	 * CONTENT_URI_NO_NOTIFICATION so they don't reload the model.
	 */
	private void sendNotify(Uri uri) {
		if ("true".equals(uri.getQueryParameter(PARAMETER_NOTIFY))) {
			getContext().getContentResolver().notifyChange(uri, null);
		}
	}

	private static class DatabaseHelper extends SQLiteOpenHelper {
		private final Context mContext;

		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
			mContext = context;
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// appWidgetId defaults to -1, so rows written without it, such as the seeded ones,
			// still satisfy NOT NULL.
			db.execSQL("CREATE TABLE favorites (" + "_id INTEGER PRIMARY KEY," + "title TEXT," + "intent TEXT,"
					+ "container INTEGER," + "screen INTEGER," + "screenGroup INTEGER," + "cellX INTEGER,"
					+ "cellY INTEGER," + "spanX INTEGER," + "spanY INTEGER," + "itemType INTEGER,"
					+ "appWidgetId INTEGER NOT NULL DEFAULT -1," + "jallaraWidgetId TEXT,"
					+ "iconType INTEGER," + "iconPackage TEXT," + "iconResource TEXT," + "icon BLOB,"
					+ "themeIconName TEXT," + "uri TEXT," + "displayMode INTEGER" + ");");
			loadFavorites(db);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}

		/**
		 * Seeds the table from default_workspace.xml: &lt;favorite&gt; is an app (packageName,
		 * className), &lt;folder&gt; a user folder whose nested favorites go into it. Each has
		 * container (default desktop), screen, x and y. The dock gets R.array.hotseats' actions, stored
		 * as ActionInfo.onAddToDatabase writes them ("*NAME*").
		 */
		private void loadFavorites(SQLiteDatabase db) {
			// While set, every item's row goes into this folder, overriding its own container
			// attribute.
			long folderId = ItemInfo.NO_ID;
			try {
				XmlResourceParser parser = mContext.getResources().getXml(R.xml.default_workspace);
				for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
					// A folder's end tag resets folderId before the start-tag filter below, so
					// favorites after it use their own container again.
					if (type == XmlPullParser.END_TAG && "folder".equals(parser.getName())) {
						folderId = ItemInfo.NO_ID;
					}
					// Only start tags make rows; the root favorites element is skipped, and any
					// tag other than favorite or folder builds values but inserts nothing.
					if (type != XmlPullParser.START_TAG || "favorites".equals(parser.getName())) {
						continue;
					}
					ContentValues values = new ContentValues();
					String container = parser.getAttributeValue(null, "container");
					// Inside a folder whose row id is 5 a favorite gets container 5; outside a
					// folder, a missing container attribute falls back to CONTAINER_DESKTOP.
					values.put(Favorites.CONTAINER, folderId != ItemInfo.NO_ID ? folderId
							: container != null ? Long.parseLong(container) : Favorites.CONTAINER_DESKTOP);
					// A missing screen, x or y reads as 0; every seeded item spans one cell.
					values.put(Favorites.SCREEN, parser.getAttributeIntValue(null, "screen", 0));
					values.put(Favorites.CELLX, parser.getAttributeIntValue(null, "x", 0));
					values.put(Favorites.CELLY, parser.getAttributeIntValue(null, "y", 0));
					values.put(Favorites.SPANX, 1);
					values.put(Favorites.SPANY, 1);
					String name = parser.getName();
					if ("favorite".equals(name)) {
						android.content.Intent intent = new android.content.Intent(android.content.Intent.ACTION_MAIN);
						intent.addCategory(android.content.Intent.CATEGORY_LAUNCHER);
						intent.setClassName(parser.getAttributeValue(null, "packageName"),
								parser.getAttributeValue(null, "className"));
						intent.setFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK
								| android.content.Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
						// Stored as the toUri(0) string that LauncherModel.readItem turns back
						// into an Intent with Intent.parseUri.
						values.put(Favorites.INTENT, intent.toUri(0));
						values.put(Favorites.TITLE, parser.getAttributeValue(null, "title"));
						values.put(Favorites.ITEM_TYPE, Favorites.ITEM_TYPE_SHORTCUT);
						db.insert(TABLE_FAVORITES, null, values);
					} else if ("folder".equals(name)) {
						values.put(Favorites.TITLE, parser.getAttributeValue(null, "title"));
						values.put(Favorites.ITEM_TYPE, Favorites.ITEM_TYPE_USER_FOLDER);
						// The folder's new row id becomes the container for the favorites nested
						// up to its end tag.
						folderId = db.insert(TABLE_FAVORITES, null, values);
					}
				}
				parser.close();
			} catch (XmlPullParserException e) {
				Log.w(TAG, "Got exception parsing favorites.", e);
			} catch (IOException e) {
				Log.w(TAG, "Got exception parsing favorites.", e);
			}
			// the dock's five actions, in R.array.hotseats order
			String[] hotseats = mContext.getResources().getStringArray(R.array.hotseats);
			for (int i = 0; i < hotseats.length; i++) {
				ContentValues values = new ContentValues();
				values.put(Favorites.CONTAINER, Favorites.CONTAINER_DOCKBAR);
				values.put(Favorites.SCREEN, 0);
				// Entry i takes dock cell i on screen 0, row 0, so the third entry lands at cellX
				// 2.
				values.put(Favorites.CELLX, i);
				values.put(Favorites.CELLY, 0);
				values.put(Favorites.SPANX, 1);
				values.put(Favorites.SPANY, 1);
				// The array's string goes to the intent column unchanged; readItem strips the
				// asterisks and lowercases it to get the action name.
				values.put(Favorites.INTENT, hotseats[i]);
				values.put(Favorites.ITEM_TYPE, Favorites.ITEM_TYPE_ACTION);
				db.insert(TABLE_FAVORITES, null, values);
			}
		}
	}
}
