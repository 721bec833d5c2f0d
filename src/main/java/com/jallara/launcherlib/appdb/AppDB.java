package com.jallara.launcherlib.appdb;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.jallara.launcherlib.IconCache;
import com.jallara.launcherlib.ShortcutInfo;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Per-app data of the drawer's apps, one row per activity: the title and icon the user gave it
 * (null while unchanged), how often it was launched and when last. A row's id is the id of the
 * app's drawer item. Changing a title or icon also updates the icon cache and broadcasts
 * INTENT_DB_CHANGED.
 */
public class AppDB {

	/**
	 * Broadcast (inside this app) after an app's title or icon changed.
	 */
	public static final String INTENT_DB_CHANGED = "com.jallara.launcherlib.appdb.INTENT_DB_CHANGED";

	private static final String DATABASE_NAME = "appdb.db";
	private static final int DATABASE_VERSION = 1;

	private static final String TABLE_APPS = "apps";
	private static final String COLUMN_ID = "_id";
	private static final String COLUMN_COMPONENT = "component";
	private static final String COLUMN_TITLE = "title";
	private static final String COLUMN_ICON = "icon";
	private static final String COLUMN_LAUNCH_COUNT = "launchCount";
	private static final String COLUMN_LAST_LAUNCHED = "lastLaunched";

	/**
	 * One helper per application, shared by every AppDB made for it (IconCache makes one per
	 * lookup), so the database is opened once.
	 */
	private static DatabaseHelper sHelper;

	private final Context mContext;
	private final IconCache mIconCache;
	private final DatabaseHelper mHelper;

	public AppDB(Context context, IconCache iconCache) {
		mContext = context.getApplicationContext();
		mIconCache = iconCache;
		mHelper = getHelper(mContext);
	}

	/**
	 * A new application object (each Robolectric test has one) gets a new helper; the old one's
	 * database is closed.
	 */
	private static synchronized DatabaseHelper getHelper(Context appContext) {
		if (sHelper == null || sHelper.mAppContext != appContext) {
			if (sHelper != null) {
				sHelper.close();
			}
			sHelper = new DatabaseHelper(appContext);
		}
		return sHelper;
	}

	private static class DatabaseHelper extends SQLiteOpenHelper {
		final Context mAppContext;

		DatabaseHelper(Context appContext) {
			super(appContext, DATABASE_NAME, null, DATABASE_VERSION);
			mAppContext = appContext;
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE " + TABLE_APPS + " ("
					+ COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ COLUMN_COMPONENT + " TEXT NOT NULL UNIQUE,"
					+ COLUMN_TITLE + " TEXT,"
					+ COLUMN_ICON + " BLOB,"
					+ COLUMN_LAUNCH_COUNT + " INTEGER NOT NULL DEFAULT 0,"
					+ COLUMN_LAST_LAUNCHED + " INTEGER NOT NULL DEFAULT 0"
					+ ");");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_APPS);
			onCreate(db);
		}
	}

	/**
	 * Id of the app's row, adding a row with no changes when the app has none yet.
	 */
	public long getAppId(ComponentName cn) {
		final SQLiteDatabase db = mHelper.getWritableDatabase();
		final String key = cn.flattenToString();
		final long id = findId(db, key);
		if (id != -1) {
			return id;
		}
		final ContentValues values = new ContentValues();
		values.put(COLUMN_COMPONENT, key);
		final long newId = db.insertWithOnConflict(TABLE_APPS, null, values, SQLiteDatabase.CONFLICT_IGNORE);
		// -1: another caller added the row in between.
		return newId != -1 ? newId : findId(db, key);
	}

	private static long findId(SQLiteDatabase db, String key) {
		final Cursor c = db.query(TABLE_APPS, new String[] { COLUMN_ID }, COLUMN_COMPONENT + "=?",
				new String[] { key }, null, null, null);
		try {
			return c.moveToFirst() ? c.getLong(0) : -1;
		} finally {
			c.close();
		}
	}

	/**
	 * The drawer items of the given ids, in the order asked; unknown ids are left out. Each item
	 * carries the app's changed title and icon (null while unchanged).
	 */
	public List<ShortcutInfo> getApps(long[] ids) {
		final SQLiteDatabase db = mHelper.getReadableDatabase();
		final List<ShortcutInfo> apps = new ArrayList<ShortcutInfo>();
		for (long id : ids) {
			final Cursor c = db.query(TABLE_APPS,
					new String[] { COLUMN_COMPONENT, COLUMN_TITLE, COLUMN_ICON },
					COLUMN_ID + "=?", new String[] { Long.toString(id) }, null, null, null);
			try {
				if (c.moveToFirst()) {
					final ComponentName cn = ComponentName.unflattenFromString(c.getString(0));
					if (cn != null) {
						final ShortcutInfo info = new ShortcutInfo(id, cn);
						info.setTitle(c.getString(1));
						info.setIcon(decodeBitmap(c.getBlob(2)));
						apps.add(info);
					}
				}
			} finally {
				c.close();
			}
		}
		return apps;
	}

	/**
	 * The icon the user gave the app, or null while it has its own.
	 */
	public Bitmap getIconFromComponent(ComponentName cn) {
		final Cursor c = queryComponent(cn, COLUMN_ICON);
		try {
			return c.moveToFirst() ? decodeBitmap(c.getBlob(0)) : null;
		} finally {
			c.close();
		}
	}

	/**
	 * The title the user gave the app, or null while it has its own.
	 */
	public String getTitleFromComponent(ComponentName cn) {
		final Cursor c = queryComponent(cn, COLUMN_TITLE);
		try {
			return c.moveToFirst() ? c.getString(0) : null;
		} finally {
			c.close();
		}
	}

	public boolean isChangedIcon(ComponentName cn) {
		final Cursor c = queryComponent(cn, COLUMN_ICON);
		try {
			return c.moveToFirst() && !c.isNull(0);
		} finally {
			c.close();
		}
	}

	/**
	 * How often the app was launched; 0 for an app never launched.
	 */
	public int getLaunchCounter(ComponentName cn) {
		return (int) queryNumber(cn, COLUMN_LAUNCH_COUNT);
	}

	/**
	 * When the app was last launched (System.currentTimeMillis()), or 0 when it was never launched
	 * or its history was cleared.
	 */
	public long getLastLaunchTime(ComponentName cn) {
		return queryNumber(cn, COLUMN_LAST_LAUNCHED);
	}

	private long queryNumber(ComponentName cn, String column) {
		final Cursor c = queryComponent(cn, column);
		try {
			return c.moveToFirst() ? c.getLong(0) : 0;
		} finally {
			c.close();
		}
	}

	/**
	 * Records a launch of the app: its counter goes up by one and its last launch time is now.
	 * Adds the app's row when it has none.
	 */
	public void increaseLaunchCounter(ComponentName cn) {
		final SQLiteDatabase db = mHelper.getWritableDatabase();
		final long id = getAppId(cn);
		// The time is kept above every earlier one, so two launches in the same millisecond still
		// come out of the history in the order they happened.
		db.execSQL("UPDATE " + TABLE_APPS + " SET " + COLUMN_LAUNCH_COUNT + "=" + COLUMN_LAUNCH_COUNT
				+ "+1, " + COLUMN_LAST_LAUNCHED + "=MAX(?, (SELECT MAX(" + COLUMN_LAST_LAUNCHED + ") FROM "
				+ TABLE_APPS + ")+1) WHERE " + COLUMN_ID + "=?",
				new Object[] { System.currentTimeMillis(), id });
	}

	/**
	 * The most recently launched apps, newest first, at most max of them, as drawer items with
	 * their changed titles and icons. Apps no longer installed are included; callers showing the
	 * list skip those.
	 */
	public List<ShortcutInfo> getLaunchHistory(int max) {
		final SQLiteDatabase db = mHelper.getReadableDatabase();
		final Cursor c = db.query(TABLE_APPS, new String[] { COLUMN_ID }, COLUMN_LAST_LAUNCHED + ">0",
				null, null, null, COLUMN_LAST_LAUNCHED + " DESC", Integer.toString(max));
		final long[] ids = new long[c.getCount()];
		try {
			int i = 0;
			while (c.moveToNext()) {
				ids[i++] = c.getLong(0);
			}
		} finally {
			c.close();
		}
		return getApps(ids);
	}

	/**
	 * Empties the launch history (the last launch times); the launch counters stay.
	 */
	public void clearLaunchHistory() {
		final ContentValues values = new ContentValues();
		values.put(COLUMN_LAST_LAUNCHED, 0);
		mHelper.getWritableDatabase().update(TABLE_APPS, values, null, null);
	}

	/**
	 * Gives the drawer item of this id a title of the user's; null restores the app's own.
	 */
	public void setAppTitle(long id, String title) {
		final ComponentName cn = updateApp(id, COLUMN_TITLE, title, null);
		if (cn != null) {
			mIconCache.replaceCacheTitle(componentIntent(cn), title);
			notifyChanged();
		}
	}

	/**
	 * Gives the drawer item of this id an icon of the user's; null restores the app's own.
	 */
	public void setAppIcon(long id, Bitmap icon) {
		final ComponentName cn = updateApp(id, COLUMN_ICON, null, icon != null ? flattenBitmap(icon) : null);
		if (cn != null) {
			mIconCache.replaceCacheIcon(componentIntent(cn), icon);
			notifyChanged();
		}
	}

	/**
	 * Writes one column of the row; returns the row's app, or null when there is no such row.
	 */
	private ComponentName updateApp(long id, String column, String text, byte[] blob) {
		final SQLiteDatabase db = mHelper.getWritableDatabase();
		final String[] args = new String[] { Long.toString(id) };
		final Cursor c = db.query(TABLE_APPS, new String[] { COLUMN_COMPONENT }, COLUMN_ID + "=?", args,
				null, null, null);
		final String key;
		try {
			if (!c.moveToFirst()) {
				return null;
			}
			key = c.getString(0);
		} finally {
			c.close();
		}
		final ContentValues values = new ContentValues();
		if (COLUMN_ICON.equals(column)) {
			values.put(column, blob);
		} else {
			values.put(column, text);
		}
		db.update(TABLE_APPS, values, COLUMN_ID + "=?", args);
		return ComponentName.unflattenFromString(key);
	}

	private Cursor queryComponent(ComponentName cn, String column) {
		return mHelper.getReadableDatabase().query(TABLE_APPS, new String[] { column },
				COLUMN_COMPONENT + "=?", new String[] { cn.flattenToString() }, null, null, null);
	}

	private static Intent componentIntent(ComponentName cn) {
		final Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.setComponent(cn);
		return intent;
	}

	private void notifyChanged() {
		final Intent intent = new Intent(INTENT_DB_CHANGED);
		intent.setPackage(mContext.getPackageName());
		mContext.sendBroadcast(intent);
	}

	private static byte[] flattenBitmap(Bitmap bitmap) {
		final ByteArrayOutputStream out = new ByteArrayOutputStream(bitmap.getWidth() * bitmap.getHeight() * 4);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	private static Bitmap decodeBitmap(byte[] data) {
		return data != null ? BitmapFactory.decodeByteArray(data, 0, data.length) : null;
	}
}
