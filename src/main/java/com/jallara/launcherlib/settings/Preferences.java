package com.jallara.launcherlib.settings;

import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.jallara.launcherlib.IconCache;
import com.jallara.launcherlib.IconItemInfo;
import com.jallara.launcherlib.Launcher;
import com.jallara.launcherlib.LauncherApplication;
import com.jallara.launcherlib.appdb.AppDB;

import java.text.Collator;
import java.util.Comparator;
import java.util.HashMap;

/**
 * The launcher's settings, read from the default SharedPreferences of the application, where the
 * settings screen (res/xml/settings.xml) stores them under the KEY_ names below. List settings are
 * stored as the strings of their R.array values.
 */
public class Preferences {

	/** Drawer order, one of the SORT_ values (R.array.settings_sorting_values). */
	public static final String KEY_DRAWER_SORT = "drawer_sort";
	/** Index into Launcher.CellArrangementValue for the desks. */
	public static final String KEY_SCREEN_CELL_ARRANGEMENT = "screen_cell_arrangement";
	/** Index into Launcher.CellArrangementValue for the drawer pages. */
	public static final String KEY_DRAWER_CELL_ARRANGEMENT = "drawer_cell_arrangement";
	/** Desk transition id (TransitionEffect; 0 = random order). */
	public static final String KEY_TRANSITION_EFFECT = "transition_effect";
	/** Drawer transition id (TransitionEffect; 0 = random order). */
	public static final String KEY_TRANSITION_EFFECT_DRAWER = "transition_effect_drawer";
	public static final String KEY_DESK_INDICATOR_VISIBLE = "desk_indicator_visible";
	/** Test theme id; 0 = the installed theme package. */
	public static final String KEY_SELECT_WALLPAPER = "select_wallpaper";

	public static final int SORT_BY_TITLE = 0;
	public static final int SORT_BY_LAUNCH_COUNT = 1;
	public static final int SORT_BY_RECENT_LAUNCH = 2;

	/**
	 * Defaults, the same as the android:defaultValue of settings.xml.
	 */
	private static final String DEFAULT_DRAWER_SORT = "0";
	private static final String DEFAULT_CELL_ARRANGEMENT = "0";
	private static final String DEFAULT_TRANSITION_EFFECT = "1";
	private static final String DEFAULT_TRANSITION_EFFECT_DRAWER = "3";
	private static final boolean DEFAULT_DESK_INDICATOR_VISIBLE = true;
	private static final String DEFAULT_SELECT_WALLPAPER = "0";

	private static Preferences sInstance;

	/**
	 * The running launcher, whose icon cache gives the titles the drawer is sorted by.
	 */
	private Launcher mLauncher;

	private Preferences() {
	}

	public static synchronized Preferences getInstance() {
		if (sInstance == null) {
			sInstance = new Preferences();
		}
		return sInstance;
	}

	/**
	 * The launcher registers itself when it is created; null when it goes.
	 */
	public void setLauncher(Launcher launcher) {
		mLauncher = launcher;
	}

	/**
	 * Read on every call, so the values always come from the current application.
	 */
	private SharedPreferences getSharedPreferences() {
		return PreferenceManager.getDefaultSharedPreferences(LauncherApplication.getInstance());
	}

	private int getInt(String key, String defaultValue) {
		return Integer.parseInt(getSharedPreferences().getString(key, defaultValue));
	}

	public int getSelectWallpaper() {
		return getInt(KEY_SELECT_WALLPAPER, DEFAULT_SELECT_WALLPAPER);
	}

	public boolean getDeskIndicatorVisible() {
		return getSharedPreferences().getBoolean(KEY_DESK_INDICATOR_VISIBLE, DEFAULT_DESK_INDICATOR_VISIBLE);
	}

	public int getDrawerCellArrangementType() {
		return getInt(KEY_DRAWER_CELL_ARRANGEMENT, DEFAULT_CELL_ARRANGEMENT);
	}

	public int getScreenCellArrangementType() {
		return getInt(KEY_SCREEN_CELL_ARRANGEMENT, DEFAULT_CELL_ARRANGEMENT);
	}

	public int getSelectTransitionEffect() {
		return getInt(KEY_TRANSITION_EFFECT, DEFAULT_TRANSITION_EFFECT);
	}

	public int getSelectTransitionEffectForDrawer() {
		return getInt(KEY_TRANSITION_EFFECT_DRAWER, DEFAULT_TRANSITION_EFFECT_DRAWER);
	}

	public int getDrawerSortOrder() {
		return getInt(KEY_DRAWER_SORT, DEFAULT_DRAWER_SORT);
	}

	/**
	 * Stores the drawer order (one of the SORT_ values), as the settings screen would.
	 */
	public void setDrawerSortOrder(int order) {
		getSharedPreferences().edit().putString(KEY_DRAWER_SORT, Integer.toString(order)).commit();
	}

	/**
	 * Order of the drawer's items for the current sort setting: by title, most launched first or
	 * last launched first. Launch counts and times are read from AppDB once per app for the life
	 * of the returned comparator; items with equal values are in title order.
	 */
	public Comparator<IconItemInfo> getCurrentDrawerComparator() {
		final Comparator<IconItemInfo> byTitle = new TitleComparator(mLauncher.getIconCache());
		final AppDB appDB = LauncherApplication.getInstance().getAppDB();
		switch (getDrawerSortOrder()) {
			case SORT_BY_LAUNCH_COUNT:
				return new ValueComparator(byTitle) {
					@Override
					long readValue(ComponentName cn) {
						return appDB.getLaunchCounter(cn);
					}
				};
			case SORT_BY_RECENT_LAUNCH:
				return new ValueComparator(byTitle) {
					@Override
					long readValue(ComponentName cn) {
						return appDB.getLastLaunchTime(cn);
					}
				};
			default:
				return byTitle;
		}
	}

	/**
	 * Alphabetical in the user's language, by the titles the drawer shows.
	 */
	private static class TitleComparator implements Comparator<IconItemInfo> {
		private final Collator mCollator = Collator.getInstance();
		private final IconCache mIconCache;

		TitleComparator(IconCache iconCache) {
			mIconCache = iconCache;
		}

		public int compare(IconItemInfo a, IconItemInfo b) {
			return mCollator.compare(titleOf(a), titleOf(b));
		}

		private String titleOf(IconItemInfo info) {
			CharSequence title = info.getTitle(mIconCache);
			return title != null ? title.toString() : "";
		}
	}

	/**
	 * Highest value first, by a value per app; items without an app (folders) count 0.
	 */
	private abstract static class ValueComparator implements Comparator<IconItemInfo> {
		private final HashMap<ComponentName, Long> mValues = new HashMap<ComponentName, Long>();
		private final Comparator<IconItemInfo> mTieBreaker;

		ValueComparator(Comparator<IconItemInfo> tieBreaker) {
			mTieBreaker = tieBreaker;
		}

		abstract long readValue(ComponentName cn);

		public int compare(IconItemInfo a, IconItemInfo b) {
			long va = valueOf(a);
			long vb = valueOf(b);
			if (va != vb) {
				return va > vb ? -1 : 1;
			}
			return mTieBreaker.compare(a, b);
		}

		private long valueOf(IconItemInfo info) {
			Intent intent = info.getIntent();
			ComponentName cn = intent != null ? intent.getComponent() : null;
			if (cn == null) {
				return 0;
			}
			Long value = mValues.get(cn);
			if (value == null) {
				value = readValue(cn);
				mValues.put(cn, value);
			}
			return value;
		}
	}
}
