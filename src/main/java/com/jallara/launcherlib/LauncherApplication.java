/*
 * Holds process-wide launcher state. At startup it creates the icon cache, the app database and
 * the model, then connects the model to package, external-storage and database broadcasts and to
 * changes in the favorites provider. loadTheme reads four XML descriptors (wallpapers, icons,
 * desk, drawer). They come from the theme package's assets, or from files on external storage when
 * Preferences reports a nonzero test theme id. The parsed resource names go into fields and maps
 * that the many getTheme getters later resolve to drawables, falling back to built-in drawables or
 * null. Theme setters change the in-memory value at once and save it to the default shared
 * preferences on a background task.
 */
package com.jallara.launcherlib;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;

import com.jallara.launcherlib.appdb.AppDB;
import com.jallara.launcherlib.protocol.ConnectionLog;
import com.jallara.launcherlib.protocol.ProtocolUtil;
import com.jallara.launcherlib.settings.LauncherSettings;
import com.jallara.launcherlib.settings.Preferences;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Other code reaches this object through the static getInstance, because the constructor stores it
 * in sSingleton. Theme lookups read shared mutable fields that only loadTheme and the setters
 * change.
 */
public class LauncherApplication extends Application {

	private static final String TAG = "LauncherApplication";
	/**
	 * These are the action strings of the platform's broadcasts for apps on external storage
	 * becoming available or unavailable. onCreate routes them to the model.
	 */
	private static final String ACTION_EXTERNAL_APPLICATIONS_AVAILABLE = "android.intent.action.EXTERNAL_APPLICATIONS_AVAILABLE";
	private static final String ACTION_EXTERNAL_APPLICATIONS_UNAVAILABLE = "android.intent.action.EXTERNAL_APPLICATIONS_UNAVAILABLE";

	/**
	 * Set to true only in onCreate, when a large screen reporting MDPI is switched to HDPI.
	 * Nothing here sets it back to false.
	 */
	public static boolean bUseDensityExtend = false;
	/**
	 * Only stored and returned by its two accessors. Nothing else in this class reads it.
	 */
	private boolean isAlarmServiceRunning;

	/**
	 * Captured once in onCreate, after the optional density override, and returned unchanged by
	 * the static getters.
	 */
	private static boolean sIsScreenLarge;
	private static float sScreenDensity;

	/**
	 * Assigned in the constructor, so getInstance works even before onCreate runs. onCreate itself
	 * relies on this when it reads the default theme package name.
	 */
	private static LauncherApplication sSingleton;
	/**
	 * The model is also the broadcast receiver registered in onCreate, and onTerminate unregisters
	 * it.
	 */
	private LauncherModel mModel;
	private IconCache mIconCache;
	private AppDB mAppDB;

	/**
	 * Subpaths appended to mThemeTestPath: images live under the first and the XML descriptors
	 * under the second.
	 */
	private static final String PATH_TEST_RESOURCES = "res/drawable-hdpi/";
	private static final String PATH_TEST_ASSETS = "assets/";

	/**
	 * Package whose resources and assets supply the theme. onCreate restores it from preferences
	 * and defaults to the launcher's own package name.
	 */
	private String mThemePackageName;
	private String mThemeTitle;
	/**
	 * Drawable name for the theme preview. It defaults to themepreview1_thumb when nothing is
	 * saved.
	 */
	private String mThemePreviewsRes;
	/**
	 * Prefix of every test-mode image path. loadTheme sets it to "/", and loadTestTheme replaces
	 * it with the test theme directory.
	 */
	private String mThemeTestPath;
	/**
	 * Desk resource names read from desk.xml, stored without extension. In test mode the getters
	 * add ".png", ".9.png" or "_normal.png" to build a file name.
	 */
	private String mThemeDeskDockBackground;
	private String mThemeDeskNormalFrame;
	private String mThemeDeskEditFrame;
	private String mThemeDeskIndicator;
	private String mThemeDeskRecycleBin;
	private String mThemeDeskRecycleBinBackground;
	private String mThemeDeskDockItemBackground;
	private String mThemeDeskIconBorder;
	/**
	 * Reset to true on every load. A dock-item tag overrides it through Boolean.parseBoolean, so a
	 * missing use3d attribute or any value other than "true" (ignoring case) gives false.
	 */
	private boolean mThemeDeskDockUseCube;

	/**
	 * From the last foldericon-item tag and reset to null on every load. getThemeFolderIcon then
	 * falls back to the built-in folder icon.
	 */
	private String mThemeFolderIconName;

	/**
	 * Drawer resource names read from drawer.xml. mThemeDrawerSearchTitle names a color resource,
	 * not a drawable.
	 */
	private String mThemeDrawerBackground;
	private String mThemeDrawerIndicator;
	private String mThemeDrawerDockBackground;
	private String mThemeDrawerDockItemBackground;
	private String mThemeDrawerSearchBackground;
	private String mThemeDrawerSearchTitle;
	private String mThemeDrawerSearchButton;
	private String mThemeDrawerSearchItemBackground;
	private String mThemeDrawerIconBorder;

	/**
	 * Filled once in onCreate and holds only favorite components that are installed. loadTheme
	 * copies it into mThemeAppIcons first, so a theme's appicon-item for the same component
	 * replaces the default name.
	 */
	private final HashMap<ComponentName, String> mDefaultAppIcons = new HashMap<ComponentName, String>();
	/**
	 * Icon names in the order of the iconlist-item tags. getThemeIconCount, getThemeIconName and
	 * getThemeIcon(int) index into this list.
	 */
	private final ArrayList<String> mThemeIcons = new ArrayList<String>();
	/**
	 * Keyed by package plus activity. When the same component appears twice, the later put wins.
	 */
	private final HashMap<ComponentName, String> mThemeAppIcons = new HashMap<ComponentName, String>(50);
	/**
	 * Maps a gesture id to a drawable name from the gestureicon-item tags. A repeated gesture
	 * keeps its last drawable.
	 */
	private final HashMap<String, String> mThemeGestureIcons = new HashMap<String, String>(50);
	/**
	 * Wallpaper names in document order. getThemeWallpaper uses only the first one.
	 */
	private final ArrayList<String> mThemeWallpapers = new ArrayList<String>();
	/**
	 * Restored and saved through preferences. The theme loading code in this class never reads it.
	 */
	private boolean mThemeWallpaperIgnore;
	/**
	 * Counts scheduled reloads of the "appdrawer" gesture icon. It goes back to 0 when a load
	 * succeeds or after the third retry fails.
	 */
	private int retryCount;

	public LauncherApplication() {
		sSingleton = this;
	}

	public static LauncherApplication getInstance() {
		return sSingleton;
	}

	@Override
	public void onCreate() {
		// The steps are ordered: the density override comes first so the size and density read
		// below see it. IconCache is built before AppDB and the model because both take it.
		super.onCreate();

		final Resources res = getResources();
		final DisplayMetrics metrics = res.getDisplayMetrics();
		final Configuration config = res.getConfiguration();

		// use HDPI on large screens that report MDPI
		if (metrics.density == 1 && metrics.densityDpi == 160) {
			// For example, 800x1280 at density 1 and 160 dpi switches to HDPI. 1280x800 does not,
			// because its height is under 1280.
			if (metrics.widthPixels >= 800 && metrics.heightPixels >= 1280) {
				bUseDensityExtend = true;
				Utilities.setDensityUpdate(res, DisplayMetrics.DENSITY_HIGH, 1.5f);
			}
		}

		// Keeps only the screen-size bits of screenLayout. LARGE or XLARGE count as a large
		// screen.
		final int screenSize = (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK);
		sIsScreenLarge = (screenSize == Configuration.SCREENLAYOUT_SIZE_LARGE)
				|| (screenSize == Configuration.SCREENLAYOUT_SIZE_XLARGE);
		sScreenDensity = getResources().getDisplayMetrics().density;

		// Only the default icon mapping is built here. loadTheme is not called, so the theme maps
		// and fields stay empty until something else calls it.
		mIconCache = new IconCache(this);
		mAppDB = new AppDB(this, mIconCache);
		mModel = new LauncherModel(this, mIconCache);

		// make observer listen all database changes
		IntentFilter dbchanged = new IntentFilter(AppDB.INTENT_DB_CHANGED);
		// The same receiver is registered under three filters. The single unregisterReceiver call in
		// onTerminate removes all three registrations.
		registerReceiver(mModel, dbchanged);

		// External-storage availability also goes to the model, so it can react when apps on
		// external storage come and go.
		IntentFilter replaceSdCard = new IntentFilter();
		replaceSdCard.addAction(ACTION_EXTERNAL_APPLICATIONS_AVAILABLE);
		replaceSdCard.addAction(ACTION_EXTERNAL_APPLICATIONS_UNAVAILABLE);
		registerReceiver(mModel, replaceSdCard);

		IntentFilter packages = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
		packages.addAction(Intent.ACTION_PACKAGE_REMOVED);
		packages.addAction(Intent.ACTION_PACKAGE_CHANGED);
		// Package broadcasts carry a package: URI as their data. A filter with these actions but
		// no data scheme would not match them.
		packages.addDataScheme("package");
		registerReceiver(mModel, packages);

		// listeners for favorites
		ContentResolver resolver = getContentResolver();
		// With notifyForDescendants set to true, a change to any URI under the favorites URI
		// reaches mFavoritesObserver, which restarts the model's loader.
		resolver.registerContentObserver(LauncherSettings.Favorites.CONTENT_URI, true, mFavoritesObserver);

		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// getInstance() returns this object here, so the default is this launcher's package name.
		mThemePackageName = prefs.getString("themepackagename", getInstance().getLauncherPackageName());
		mThemeTitle = prefs.getString("themetitle", "");
		mThemePreviewsRes = prefs.getString("themepreviewsres", "themepreview1_thumb");
		mThemeWallpaperIgnore = prefs.getBoolean("themewallpaperignore", false);

		// This builds mDefaultAppIcons. The defaults take effect only when loadTheme copies them
		// into mThemeAppIcons.
		fillDefaultThemeIcons();
	}

	/**
	 * Reads the R.string.packagename resource rather than calling getPackageName(), so the result
	 * is whatever that string holds.
	 */
	public String getLauncherPackageName() {
		return getApplicationContext().getResources().getString(R.string.packagename);
	}

	@Override
	public void onTerminate() {
		// Undoes the registrations made in onCreate, clears the launcher held by Preferences,
		// stops the protocol actions and closes the connection log.
		super.onTerminate();

		unregisterReceiver(mModel);

		ContentResolver resolver = getContentResolver();
		resolver.unregisterContentObserver(mFavoritesObserver);

		Preferences.getInstance().setLauncher(null);

		ProtocolUtil.stopHeartbeatAction();
		ProtocolUtil.stopVersionCheckAction();
		ConnectionLog.getInstance().close();
	}

	public static boolean isScreenLarge() {
		return sIsScreenLarge;
	}

	/**
	 * Reads the current configuration on every call, unlike isScreenLarge, which is cached once in
	 * onCreate.
	 */
	public static boolean isScreenLandscape(Context context) {
		return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}

	public static float getScreenDensity() {
		return sScreenDensity;
	}

	/**
	 * Hands the launcher to the model and returns the same model, so the caller can keep it.
	 */
	LauncherModel setLauncher(Launcher launcher) {
		mModel.initialize(launcher);
		return mModel;
	}

	IconCache getIconCache() {
		return mIconCache;
	}

	public LauncherModel getModel() {
		return mModel;
	}

	public AppDB getAppDB() {
		return mAppDB;
	}

	public String getThemePackageName() {
		return mThemePackageName;
	}

	public String getThemeTitle() {
		return mThemeTitle;
	}

	public String getThemePreviewDrawableString() {
		return mThemePreviewsRes;
	}

	/**
	 * Any exception, such as the theme package not being installed, falls back to this app's own
	 * resources. Every theme getter goes through here, so on failure they resolve names against
	 * the launcher's resources.
	 */
	public Resources getThemePackageResources() {
		Resources res;
		try {
			res = getPackageManager().getResourcesForApplication(getThemePackageName());
		} catch (Exception ex) {
			res = getResources();
		}
		return res;
	}

	/**
	 * Fills the same fields and collections as the asset branch of loadTheme, but from files under
	 * the test theme directory. It does not clear the collections itself, because loadTheme has
	 * done so before calling it. Fields that neither method resets, such as frames, indicators and
	 * backgrounds, keep the previous load's values when a descriptor lacks their tag.
	 */
	private void loadTestTheme(int themeID) {
		// For example, themeID 3 gives "<external storage>/jallara/3/". Image lookups then use
		// "<external storage>/jallara/3/res/drawable-hdpi/<name>.png".
		mThemeTestPath = android.os.Environment.getExternalStorageDirectory() + "/jallara/" + themeID + "/";

		// Repeats the resets in loadTheme for the fields whose absence has a meaning: the dock
		// cube flag defaults to true, and null borders or folder icon mean "not themed".
		mThemeDeskDockUseCube = true;

		mThemeDeskIconBorder = null;
		mThemeDrawerIconBorder = null;
		mThemeFolderIconName = null;

		// wallpaper
		try (InputStream in = new FileInputStream(mThemeTestPath + PATH_TEST_ASSETS + "config.xml")) {
			// A missing config.xml throws FileNotFoundException, which the catch below takes,
			// leaving wallpapers empty. Each descriptor has its own try, so one failure doesn't
			// stop the later files.
			XmlPullParserFactory pullParserFactory = XmlPullParserFactory.newInstance();
			// Namespace awareness makes getAttributeValue(null, name) match plain, unprefixed
			// attributes.
			pullParserFactory.setNamespaceAware(true);
			XmlPullParser xpp = pullParserFactory.newPullParser();
			xpp.setInput(in, "utf-8");
			int eventType = xpp.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType == XmlPullParser.START_TAG) {
					String name = xpp.getName();
					// The root tag's version must parse to at most 1. For example, version="2"
					// breaks out of the while loop and no item in the file is read. A missing
					// version makes parseInt throw, and that is caught with the same result.
					if (name.equalsIgnoreCase("config")) {
						String version = xpp.getAttributeValue(null, "version");
						if (Integer.parseInt(version) <= 1) {
							// PASS
						} else
							break;
					} else if (name.equalsIgnoreCase("wallpaper-item")) {
						// A missing img attribute adds null to the list, and getThemeWallpaper
						// then returns null for that entry.
						String img = xpp.getAttributeValue(null, "img");
						mThemeWallpapers.add(img);
					}
				}
				// Tag names are matched ignoring case, and only start tags matter. End tags, text
				// and unknown tags just advance the parser.
				eventType = xpp.next();
			}
		} catch (Exception e) {
			// Errors are printed and swallowed. Items read before the error stay in the
			// collections.
			e.printStackTrace();
		}

		// icon
		try (InputStream in = new FileInputStream(mThemeTestPath + PATH_TEST_ASSETS + "icon.xml")) {
			// Parsed the same way as config.xml. One root version check, then four kinds of item
			// tag feed the icon list, the gesture map, the app icon map and the folder icon.
			XmlPullParserFactory pullParserFactory = XmlPullParserFactory.newInstance();
			pullParserFactory.setNamespaceAware(true);
			XmlPullParser xpp = pullParserFactory.newPullParser();
			xpp.setInput(in, "utf-8");
			int eventType = xpp.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType == XmlPullParser.START_TAG) {
					String name = xpp.getName();
					if (name.equalsIgnoreCase("icon")) {
						String version = xpp.getAttributeValue(null, "version");
						if (Integer.parseInt(version) <= 1) {
							// PASS
						} else
							break;
					} else if (name.equalsIgnoreCase("iconlist-item")) {
						String img = xpp.getAttributeValue(null, "img");
						mThemeIcons.add(img);
					} else if (name.equalsIgnoreCase("gestureicon-item")) {
						String gesture = xpp.getAttributeValue(null, "gesture");
						String drawable = xpp.getAttributeValue(null, "drawable");
						mThemeGestureIcons.put(gesture, drawable);
					} else if (name.equalsIgnoreCase("appicon-item")) {
						String pkg = xpp.getAttributeValue(null, "packagename");
						String activity = xpp.getAttributeValue(null, "activityname");
						String img = xpp.getAttributeValue(null, "img");
						// ComponentName rejects a null package or class with an exception. An
						// appicon-item missing either attribute therefore ends the parse of the
						// rest of icon.xml through the catch below.
						ComponentName cn = new ComponentName(pkg, activity);
						mThemeAppIcons.put(cn, img);
					} else if (name.equalsIgnoreCase("foldericon-item")) {
						String folderIcon = xpp.getAttributeValue(null, "img");
						// If several foldericon-item tags appear, the last one wins.
						mThemeFolderIconName = folderIcon;
					}
				}
				eventType = xpp.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// desk
		try (InputStream in = new FileInputStream(mThemeTestPath + PATH_TEST_ASSETS + "desk.xml")) {
			// desk.xml gives the frame, indicator, dock, recycle bin and icon border names and the
			// dock cube flag. Each tag overwrites its field, so the last occurrence wins.
			XmlPullParserFactory pullParserFactory = XmlPullParserFactory.newInstance();
			pullParserFactory.setNamespaceAware(true);
			XmlPullParser xpp = pullParserFactory.newPullParser();
			xpp.setInput(in, "utf-8");
			int eventType = xpp.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType == XmlPullParser.START_TAG) {
					String name = xpp.getName();
					if (name.equalsIgnoreCase("desk")) {
						String version = xpp.getAttributeValue(null, "version");
						if (Integer.parseInt(version) <= 1) {
							// PASS
						} else
							break;
					} else if (name.equalsIgnoreCase("frame")) {
						String normal = xpp.getAttributeValue(null, "normal");
						String edit = xpp.getAttributeValue(null, "edit");
						mThemeDeskNormalFrame = normal;
						mThemeDeskEditFrame = edit;
					} else if (name.equalsIgnoreCase("indicator")) {
						String indicator = xpp.getAttributeValue(null, "drawable");
						mThemeDeskIndicator = indicator;
					} else if (name.equalsIgnoreCase("dock-background")) {
						String drawable = xpp.getAttributeValue(null, "drawable");
						mThemeDeskDockBackground = drawable;
					} else if (name.equalsIgnoreCase("dock-itembackground")) {
						String drawable = xpp.getAttributeValue(null, "drawable");
						mThemeDeskDockItemBackground = drawable;
					} else if (name.equalsIgnoreCase("recyclebin-background")) {
						String drawable = xpp.getAttributeValue(null, "drawable");
						mThemeDeskRecycleBinBackground = drawable;
					} else if (name.equalsIgnoreCase("recyclebin-item")) {
						String drawable = xpp.getAttributeValue(null, "drawable");
						mThemeDeskRecycleBin = drawable;
					} else if (name.equalsIgnoreCase("icon-border")) {
						String drawable = xpp.getAttributeValue(null, "drawable");
						mThemeDeskIconBorder = drawable;
					} else if (name.equalsIgnoreCase("dock-item")) {
						String use3d = xpp.getAttributeValue(null, "use3d");
						mThemeDeskDockUseCube = Boolean.parseBoolean(use3d);
					}
				}
				eventType = xpp.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// drawer
		try (InputStream in = new FileInputStream(mThemeTestPath + PATH_TEST_ASSETS + "drawer.xml")) {
			// drawer.xml reuses tag names from desk.xml, such as indicator, dock-background,
			// dock-itembackground and icon-border. Because each file has its own loop, those tags
			// set the drawer fields here.
			XmlPullParserFactory pullParserFactory = XmlPullParserFactory.newInstance();
			pullParserFactory.setNamespaceAware(true);
			XmlPullParser xpp = pullParserFactory.newPullParser();
			xpp.setInput(in, "utf-8");
			int eventType = xpp.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType == XmlPullParser.START_TAG) {
					String name = xpp.getName();
					if (name.equalsIgnoreCase("drawer")) {
						String version = xpp.getAttributeValue(null, "version");
						if (Integer.parseInt(version) <= 1) {
							// PASS
						} else
							break;
					} else if (name.equalsIgnoreCase("background")) {
						String img = xpp.getAttributeValue(null, "img");
						mThemeDrawerBackground = img;
					} else if (name.equalsIgnoreCase("search-background")) {
						String img = xpp.getAttributeValue(null, "img");
						mThemeDrawerSearchBackground = img;
					} else if (name.equalsIgnoreCase("search-itembackground")) {
						String img = xpp.getAttributeValue(null, "drawable");
						mThemeDrawerSearchItemBackground = img;
					} else if (name.equalsIgnoreCase("search-title")) {
						// Stores a color resource name, which getThemeDrawerSearchTitle resolves
						// with getColor.
						String clr = xpp.getAttributeValue(null, "color");
						mThemeDrawerSearchTitle = clr;
					} else if (name.equalsIgnoreCase("search-button")) {
						String drawable = xpp.getAttributeValue(null, "drawable");
						mThemeDrawerSearchButton = drawable;
					} else if (name.equalsIgnoreCase("indicator")) {
						String indicator = xpp.getAttributeValue(null, "drawable");
						mThemeDrawerIndicator = indicator;
					} else if (name.equalsIgnoreCase("dock-background")) {
						String drawable = xpp.getAttributeValue(null, "drawable");
						mThemeDrawerDockBackground = drawable;
					} else if (name.equalsIgnoreCase("dock-itembackground")) {
						String drawable = xpp.getAttributeValue(null, "drawable");
						mThemeDrawerDockItemBackground = drawable;
					} else if (name.equalsIgnoreCase("icon-border")) {
						String drawable = xpp.getAttributeValue(null, "drawable");
						mThemeDrawerIconBorder = drawable;
					}
				}
				eventType = xpp.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Rebuilds all theme state from scratch. The steps run in order: reset the path, clear the
	 * collections, reset the flag and nullable names, seed the app icon defaults, then load from
	 * the test directory or from the theme package. The getters return theme content only after
	 * this has run.
	 */
	public void loadTheme() {
		// Drops any earlier test theme directory. In test mode loadTestTheme sets it again before
		// any file is read.
		mThemeTestPath = "/";

		mThemeIcons.clear();
		mThemeAppIcons.clear();
		mThemeGestureIcons.clear();
		mThemeWallpapers.clear();

		mThemeDeskDockUseCube = true;

		mThemeDeskIconBorder = null;
		mThemeDrawerIconBorder = null;
		mThemeFolderIconName = null;

		System.gc();

		// Defaults go in before any theme entries, so an appicon-item for the same component
		// overrides them.
		mThemeAppIcons.putAll(mDefaultAppIcons);

		Preferences pref = Preferences.getInstance();
		// A nonzero value selects the test theme with that id and returns early, so the theme
		// package's assets are not read.
		int testThemeId = pref.getSelectWallpaper();
		if (testThemeId != 0) {
			loadTestTheme(testThemeId);
			return;
		}

		// Resolved once here, so all four descriptors come from the same package, or all from the
		// launcher if the lookup fell back.
		Resources resources = getThemePackageResources();

		// wallpaper
		// These are the theme package's assets. When getThemePackageResources fell back, they
		// are the launcher's own assets.
		try (InputStream in = resources.getAssets().open("config.xml")) {
			// AssetManager.open throws IOException for a missing asset, which leaves this
			// section's data empty. The parsing rules match those in loadTestTheme.
			XmlPullParserFactory pullParserFactory = XmlPullParserFactory.newInstance();
			pullParserFactory.setNamespaceAware(true);
			XmlPullParser xpp = pullParserFactory.newPullParser();
			xpp.setInput(in, "utf-8");
			int eventType = xpp.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType == XmlPullParser.START_TAG) {
					String name = xpp.getName();
					if (name.equalsIgnoreCase("config")) {
						String version = xpp.getAttributeValue(null, "version");
						if (Integer.parseInt(version) <= 1) {
							// PASS
						} else
							break;
					} else if (name.equalsIgnoreCase("wallpaper-item")) {
						String img = xpp.getAttributeValue(null, "img");
						mThemeWallpapers.add(img);
					}
				}
				eventType = xpp.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// icon
		try (InputStream in = resources.getAssets().open("icon.xml")) {
			// Same tags and effects as the icon.xml parse in loadTestTheme, read from package
			// assets.
			XmlPullParserFactory pullParserFactory = XmlPullParserFactory.newInstance();
			pullParserFactory.setNamespaceAware(true);
			XmlPullParser xpp = pullParserFactory.newPullParser();
			xpp.setInput(in, "utf-8");
			int eventType = xpp.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType == XmlPullParser.START_TAG) {
					String name = xpp.getName();
					if (name.equalsIgnoreCase("icon")) {
						String version = xpp.getAttributeValue(null, "version");
						if (Integer.parseInt(version) <= 1) {
							// PASS
						} else
							break;
					} else if (name.equalsIgnoreCase("iconlist-item")) {
						String img = xpp.getAttributeValue(null, "img");
						mThemeIcons.add(img);
					} else if (name.equalsIgnoreCase("gestureicon-item")) {
						String gesture = xpp.getAttributeValue(null, "gesture");
						String drawable = xpp.getAttributeValue(null, "drawable");
						mThemeGestureIcons.put(gesture, drawable);
					} else if (name.equalsIgnoreCase("appicon-item")) {
						String pkg = xpp.getAttributeValue(null, "packagename");
						String activity = xpp.getAttributeValue(null, "activityname");
						String img = xpp.getAttributeValue(null, "img");
						ComponentName cn = new ComponentName(pkg, activity);
						mThemeAppIcons.put(cn, img);
					} else if (name.equalsIgnoreCase("foldericon-item")) {
						String folderIcon = xpp.getAttributeValue(null, "img");
						mThemeFolderIconName = folderIcon;
					}
				}
				eventType = xpp.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// desk
		try (InputStream in = resources.getAssets().open("desk.xml")) {
			// Same tags and effects as the desk.xml parse in loadTestTheme, read from package
			// assets.
			XmlPullParserFactory pullParserFactory = XmlPullParserFactory.newInstance();
			pullParserFactory.setNamespaceAware(true);
			XmlPullParser xpp = pullParserFactory.newPullParser();
			xpp.setInput(in, "utf-8");
			int eventType = xpp.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType == XmlPullParser.START_TAG) {
					String name = xpp.getName();
					if (name.equalsIgnoreCase("desk")) {
						String version = xpp.getAttributeValue(null, "version");
						if (Integer.parseInt(version) <= 1) {
							// PASS
						} else
							break;
					} else if (name.equalsIgnoreCase("frame")) {
						String normal = xpp.getAttributeValue(null, "normal");
						String edit = xpp.getAttributeValue(null, "edit");
						mThemeDeskNormalFrame = normal;
						mThemeDeskEditFrame = edit;
					} else if (name.equalsIgnoreCase("indicator")) {
						String indicator = xpp.getAttributeValue(null, "drawable");
						mThemeDeskIndicator = indicator;
					} else if (name.equalsIgnoreCase("dock-background")) {
						String drawable = xpp.getAttributeValue(null, "drawable");
						mThemeDeskDockBackground = drawable;
					} else if (name.equalsIgnoreCase("dock-itembackground")) {
						String drawable = xpp.getAttributeValue(null, "drawable");
						mThemeDeskDockItemBackground = drawable;
					} else if (name.equalsIgnoreCase("recyclebin-background")) {
						String drawable = xpp.getAttributeValue(null, "drawable");
						mThemeDeskRecycleBinBackground = drawable;
					} else if (name.equalsIgnoreCase("recyclebin-item")) {
						String drawable = xpp.getAttributeValue(null, "drawable");
						mThemeDeskRecycleBin = drawable;
					} else if (name.equalsIgnoreCase("icon-border")) {
						String drawable = xpp.getAttributeValue(null, "drawable");
						mThemeDeskIconBorder = drawable;
					} else if (name.equalsIgnoreCase("dock-item")) {
						String use3d = xpp.getAttributeValue(null, "use3d");
						mThemeDeskDockUseCube = Boolean.parseBoolean(use3d);
					}
				}
				eventType = xpp.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// drawer
		try (InputStream in = resources.getAssets().open("drawer.xml")) {
			// Same tags and effects as the drawer.xml parse in loadTestTheme, read from package
			// assets.
			XmlPullParserFactory pullParserFactory = XmlPullParserFactory.newInstance();
			pullParserFactory.setNamespaceAware(true);
			XmlPullParser xpp = pullParserFactory.newPullParser();
			xpp.setInput(in, "utf-8");
			int eventType = xpp.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType == XmlPullParser.START_TAG) {
					String name = xpp.getName();
					if (name.equalsIgnoreCase("drawer")) {
						String version = xpp.getAttributeValue(null, "version");
						if (Integer.parseInt(version) <= 1) {
							// PASS
						} else
							break;
					} else if (name.equalsIgnoreCase("background")) {
						String img = xpp.getAttributeValue(null, "img");
						mThemeDrawerBackground = img;
					} else if (name.equalsIgnoreCase("search-background")) {
						String img = xpp.getAttributeValue(null, "img");
						mThemeDrawerSearchBackground = img;
					} else if (name.equalsIgnoreCase("search-itembackground")) {
						String img = xpp.getAttributeValue(null, "drawable");
						mThemeDrawerSearchItemBackground = img;
					} else if (name.equalsIgnoreCase("search-title")) {
						String clr = xpp.getAttributeValue(null, "color");
						mThemeDrawerSearchTitle = clr;
					} else if (name.equalsIgnoreCase("search-button")) {
						String drawable = xpp.getAttributeValue(null, "drawable");
						mThemeDrawerSearchButton = drawable;
					} else if (name.equalsIgnoreCase("indicator")) {
						String indicator = xpp.getAttributeValue(null, "drawable");
						mThemeDrawerIndicator = indicator;
					} else if (name.equalsIgnoreCase("dock-background")) {
						String drawable = xpp.getAttributeValue(null, "drawable");
						mThemeDrawerDockBackground = drawable;
					} else if (name.equalsIgnoreCase("dock-itembackground")) {
						String drawable = xpp.getAttributeValue(null, "drawable");
						mThemeDrawerDockItemBackground = drawable;
					} else if (name.equalsIgnoreCase("icon-border")) {
						String drawable = xpp.getAttributeValue(null, "drawable");
						mThemeDrawerIconBorder = drawable;
					}
				}
				eventType = xpp.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Always resolves against the theme package's resources, with no test-mode branch. An empty
	 * list makes get(0) throw, and a null name throws on purpose, so both return null.
	 */
	public Drawable getThemeWallpaper() {
		String themePackageName = getThemePackageName();
		Resources resources = getThemePackageResources();
		Drawable d = null;
		try {
			String name = mThemeWallpapers.get(0);
			if (name == null)
				throw new Exception();

			d = resources.getDrawable(resources.getIdentifier(name, "drawable", themePackageName));
		} catch (Exception ex) {
		}
		return d;
	}

	/**
	 * Reads the launcher's own strings, not the theme's. For example, id "appdrawer" looks up
	 * action_title_appdrawer. An unknown name resolves to id 0, getString throws, and the result
	 * stays "".
	 */
	public String getThemeGestureTitle(String id) {
		String name = "action_title_" + id;
		Resources resources = getResources();
		String str = "";
		try {
			str = resources.getString(resources.getIdentifier(name, "string", getPackageName()));
		} catch (Exception ex) {
		}
		return str;
	}

	public int getThemeIconCount() {
		return mThemeIcons.size();
	}

	/**
	 * No bounds check here. The position must be below getThemeIconCount, or the list throws.
	 */
	public String getThemeIconName(int position) {
		return mThemeIcons.get(position);
	}

	/**
	 * Returns null when the icon is missing, in either mode. In test mode only
	 * IOException (a missing file among them) is caught.
	 */
	public Drawable getThemeIcon(String name) {
		// In test mode, the name "x" loads the file res/drawable-hdpi/x.png under the test path. A
		// missing file throws FileNotFoundException, an IOException, so d stays null.
		String themePackageName = getThemePackageName();
		Resources resources = getThemePackageResources();
		Preferences pref = Preferences.getInstance();
		int testThemeId = pref.getSelectWallpaper();
		Drawable d;
		if (testThemeId != 0) {
			String path = mThemeTestPath + PATH_TEST_RESOURCES + name + ".png";
			InputStream is;
			d = null;
			try {
				is = new FileInputStream(path);
				// Decoded against the launcher's own Resources, which carry this app's display
				// metrics.
				d = Drawable.createFromResourceStream(getResources(), null, is, null);
				is.close();
			} catch (IOException e) {
			}
		} else {
			d = null;
			try {
				if (name == null)
					throw new Exception();
				d = resources.getDrawable(resources.getIdentifier(name, "drawable", themePackageName));
			} catch (Exception ex) {
			}
		}
		return d;
	}

	/**
	 * Unlike the package branch, the test branch calls mThemeIcons.get outside any try, so a bad
	 * position throws there instead of returning null.
	 */
	public Drawable getThemeIcon(int position) {
		String themePackageName = getThemePackageName();
		Resources resources = getThemePackageResources();
		Preferences pref = Preferences.getInstance();
		int testThemeId = pref.getSelectWallpaper();
		Drawable d;
		if (testThemeId != 0) {
			String path = mThemeTestPath + PATH_TEST_RESOURCES + mThemeIcons.get(position) + ".png";
			InputStream is;
			d = null;
			try {
				is = new FileInputStream(path);
				d = Drawable.createFromResourceStream(getResources(), null, is, null);
				is.close();
			} catch (IOException e) {
			}
		} else {
			d = null;
			try {
				String name = mThemeIcons.get(position);
				if (name == null)
					throw new Exception();
				d = resources.getDrawable(resources.getIdentifier(name, "drawable", themePackageName));
			} catch (Exception ex) {
			}
		}
		return d;
	}

	/**
	 * True whenever the gesture id is a key, even if its mapped drawable name is null.
	 */
	public boolean hasThemeGestureIcon(String id) {
		return mThemeGestureIcons.containsKey(id);
	}

	/**
	 * Converts the drawable into the launcher's icon bitmap, and passes through null when no
	 * drawable resolves.
	 */
	public Bitmap getThemeGestureIconBitmap(String id) {
		Drawable d = getThemeGestureIcon(id);
		return d != null ? Utilities.createIconBitmap(d, this) : null;
	}

	/**
	 * In test mode it tries "<name>.png" and, if that file is missing, "<name>_normal.png". In
	 * package mode a failed lookup returns null, and for the "appdrawer" id it also schedules
	 * delayed retries.
	 */
	public Drawable getThemeGestureIcon(String id) {
		String themePackageName = getThemePackageName();
		Resources resources = getThemePackageResources();
		Preferences pref = Preferences.getInstance();
		int testThemeId = pref.getSelectWallpaper();
		Drawable d;
		if (testThemeId != 0) {
			String path = mThemeTestPath + PATH_TEST_RESOURCES + mThemeGestureIcons.get(id) + ".png";
			InputStream is;
			if (!new File(path).exists())
				path = mThemeTestPath + PATH_TEST_RESOURCES + mThemeGestureIcons.get(id) + "_normal.png";
			d = null;
			try {
				is = new FileInputStream(path);
				d = Drawable.createFromResourceStream(getResources(), null, is, null);
				is.close();
			} catch (IOException e) {
			}
		} else {
			try {
				String name = mThemeGestureIcons.get(id);
				if (name == null)
					throw new Exception();

				Log.d("MIN", "getThemeGestureIcon kind:" + id + " ,resName:" + name);

				d = resources.getDrawable(resources.getIdentifier(name, "drawable", themePackageName));

				// A success resets the counter, so a later failure starts again at the 10-second
				// retry.
				if ("appdrawer".equals(id))
					retryCount = 0;
			} catch (Exception ex) {
				// The counter is the message's what value. First failure: 0 becomes 1, sent after
				// 10000 ms. Second: 1 becomes 2, after 30000 ms. Third: 2 becomes 3, after 30000
				// ms. A fourth failure sees 3, resets to 0 and schedules nothing. An unmapped
				// gesture, whose null name throws, counts as a failure too.
				if ("appdrawer".equals(id)) {
					Log.d("MIN", "########## DockBar Icon ReLoad retryCount:" + retryCount);
					// retry at most three times
					if (retryCount < 3) {
						// first retry after 10 seconds, later ones after 30 seconds
						if (retryCount == 0)
							Launcher.getInstance().retryThemeDeskIconApplyCheckHandler.sendEmptyMessageDelayed(++retryCount, 10000);
						else
							Launcher.getInstance().retryThemeDeskIconApplyCheckHandler.sendEmptyMessageDelayed(++retryCount, 30000);
					} else {
						retryCount = 0;
					}
				}
				d = null;
			}
		}
		return d;
	}

	/**
	 * Delegates to AppDB, which tracks icon changes per component.
	 */
	public boolean isChangedThemeAppIcon(ComponentName cn) {
		return mAppDB.isChangedIcon(cn);
	}

	/**
	 * An icon stored in AppDB takes priority. The theme mapping is used only when AppDB returns
	 * null for the component.
	 */
	public Bitmap getThemeAppIconBitmap(ComponentName cn) {
		Bitmap bitmap = mAppDB.getIconFromComponent(cn);
		if (bitmap == null) {
			Drawable d = getThemeAppIcon(cn);
			bitmap = d != null ? Utilities.createIconBitmap(d, this) : null;
		}
		return bitmap;
	}

	public Drawable getThemeAppIcon(ComponentName cn) {
		String themePackageName = getThemePackageName();
		Resources resources = getThemePackageResources();
		Preferences pref = Preferences.getInstance();
		int testThemeId = pref.getSelectWallpaper();
		Drawable d;
		// Built before the branch but only used in test mode. An unmapped component gives
		// "null.png", the file is not found, and the result is null.
		String path = mThemeTestPath + PATH_TEST_RESOURCES + mThemeAppIcons.get(cn) + ".png";
		if (testThemeId != 0) {
			InputStream is;
			d = null;
			try {
				is = new FileInputStream(path);
				d = Drawable.createFromResourceStream(getResources(), null, is, null);
				is.close();
			} catch (IOException e) {
			}
		} else {
			d = null;
			try {
				String name = mThemeAppIcons.get(cn);
				if (name == null)
					throw new Exception();

				d = resources.getDrawable(resources.getIdentifier(name, "drawable", themePackageName));
			} catch (Exception ex) {
			}
		}
		return d;
	}

	/**
	 * Also true for installed default favorites copied in by loadTheme, even when the theme itself
	 * has no entry for them.
	 */
	public boolean hasThemeAppIcon(ComponentName cn) {
		return mThemeAppIcons.containsKey(cn);
	}

	/**
	 * Test mode decodes "<name>.9.png" with createFromPath and has no built-in fallback. Package
	 * mode falls back to frame_normal when the name is null or doesn't resolve.
	 */
	public Drawable getThemeDeskNormalFrame() {
		String themePackageName = getThemePackageName();
		Resources resources = getThemePackageResources();
		Preferences pref = Preferences.getInstance();
		int testThemeId = pref.getSelectWallpaper();
		String path = mThemeTestPath + PATH_TEST_RESOURCES + mThemeDeskNormalFrame + ".9.png";
		Drawable d;
		if (testThemeId != 0) {
			d = NinePatchDrawable.createFromPath(path);
		} else {
			try {
				String name = mThemeDeskNormalFrame;
				if (name == null)
					throw new Exception();
				d = resources.getDrawable(resources.getIdentifier(name, "drawable", themePackageName));
			} catch (Exception ex) {
				d = getResources().getDrawable(R.drawable.frame_normal);
			}
		}
		return d;
	}

	/**
	 * Same pattern as the normal frame. The package-mode fallback is frame_edit.
	 */
	public Drawable getThemeDeskEditFrame() {
		String themePackageName = getThemePackageName();
		Resources resources = getThemePackageResources();
		Preferences pref = Preferences.getInstance();
		int testThemeId = pref.getSelectWallpaper();
		String path = mThemeTestPath + PATH_TEST_RESOURCES + mThemeDeskEditFrame + ".9.png";
		Drawable d;
		if (testThemeId != 0) {
			d = NinePatchDrawable.createFromPath(path);
		} else {
			try {
				String name = mThemeDeskEditFrame;
				if (name == null)
					throw new Exception();
				d = resources.getDrawable(resources.getIdentifier(name, "drawable", themePackageName));
			} catch (Exception ex) {
				d = getResources().getDrawable(R.drawable.frame_edit);
			}
		}
		return d;
	}

	/**
	 * Test mode tries "<name>.png", then "<name>_normal.png". Package mode falls back to
	 * home_screen_indicator.
	 */
	public Drawable getThemeDeskIndicator() {
		String themePackageName = getThemePackageName();
		Resources resources = getThemePackageResources();
		Preferences pref = Preferences.getInstance();
		int testThemeId = pref.getSelectWallpaper();
		Drawable d;
		if (testThemeId != 0) {
			String path = mThemeTestPath + PATH_TEST_RESOURCES + mThemeDeskIndicator + ".png";
			InputStream is;
			if (!new File(path).exists())
				path = mThemeTestPath + PATH_TEST_RESOURCES + mThemeDeskIndicator + "_normal.png";
			d = null;
			try {
				is = new FileInputStream(path);
				d = Drawable.createFromResourceStream(getResources(), null, is, null);
				is.close();
			} catch (IOException e) {
			}
		} else {
			try {
				String name = mThemeDeskIndicator;
				if (name == null)
					throw new Exception();
				d = resources.getDrawable(resources.getIdentifier(name, "drawable", themePackageName));
			} catch (Exception ex) {
				d = getResources().getDrawable(R.drawable.home_screen_indicator);
			}
		}
		return d;
	}

	/**
	 * No built-in fallback in either mode, so callers must handle null when the theme lacks this
	 * drawable.
	 */
	public Drawable getThemeDeskRecycleBinBackground() {
		String themePackageName = getThemePackageName();
		Resources resources = getThemePackageResources();
		Preferences pref = Preferences.getInstance();
		int testThemeId = pref.getSelectWallpaper();
		String path = mThemeTestPath + PATH_TEST_RESOURCES + mThemeDeskRecycleBinBackground + ".9.png";
		Drawable d;
		if (testThemeId != 0) {
			d = NinePatchDrawable.createFromPath(path);
		} else {
			d = null;
			try {
				String name = mThemeDeskRecycleBinBackground;
				if (name == null)
					throw new Exception();
				d = resources.getDrawable(resources.getIdentifier(name, "drawable", themePackageName));
			} catch (Exception ex) {
			}
		}
		return d;
	}

	/**
	 * Test mode tries ".png", then "_normal.png". Package mode falls back to delete_zone_selector.
	 */
	public Drawable getThemeDeskRecycleBin() {
		String themePackageName = getThemePackageName();
		Resources resources = getThemePackageResources();
		Preferences pref = Preferences.getInstance();
		int testThemeId = pref.getSelectWallpaper();
		Drawable d;
		if (testThemeId != 0) {
			String path = mThemeTestPath + PATH_TEST_RESOURCES + mThemeDeskRecycleBin + ".png";
			InputStream is;
			if (!new File(path).exists())
				path = mThemeTestPath + PATH_TEST_RESOURCES + mThemeDeskRecycleBin + "_normal.png";
			d = null;
			try {
				is = new FileInputStream(path);
				d = Drawable.createFromResourceStream(getResources(), null, is, null);
				is.close();
			} catch (IOException e) {
			}
		} else {
			try {
				String name = mThemeDeskRecycleBin;
				if (name == null)
					throw new Exception();
				d = resources.getDrawable(resources.getIdentifier(name, "drawable", themePackageName));
			} catch (Exception ex) {
				d = getResources().getDrawable(R.drawable.delete_zone_selector);
			}
		}
		return d;
	}

	/**
	 * Returns null when unthemed. In test mode the file is "<name>.9.png".
	 */
	public Drawable getThemeDeskDockBackground() {
		String themePackageName = getThemePackageName();
		Resources resources = getThemePackageResources();
		Preferences pref = Preferences.getInstance();
		int testThemeId = pref.getSelectWallpaper();
		String path = mThemeTestPath + PATH_TEST_RESOURCES + mThemeDeskDockBackground + ".9.png";
		Drawable d;
		if (testThemeId != 0) {
			d = NinePatchDrawable.createFromPath(path);
		} else {
			d = null;
			try {
				String name = mThemeDeskDockBackground;
				if (name == null)
					throw new Exception();
				d = resources.getDrawable(resources.getIdentifier(name, "drawable", themePackageName));
			} catch (Exception ex) {
			}
		}
		return d;
	}

	/**
	 * Returns null when unthemed. In test mode the file is "<name>.9.png".
	 */
	public Drawable getThemeDeskDockItemBackground() {
		String themePackageName = getThemePackageName();
		Resources resources = getThemePackageResources();
		Preferences pref = Preferences.getInstance();
		int testThemeId = pref.getSelectWallpaper();
		String path = mThemeTestPath + PATH_TEST_RESOURCES + mThemeDeskDockItemBackground + ".9.png";
		Drawable d;
		if (testThemeId != 0) {
			d = NinePatchDrawable.createFromPath(path);
		} else {
			d = null;
			try {
				String name = mThemeDeskDockItemBackground;
				if (name == null)
					throw new Exception();
				d = resources.getDrawable(resources.getIdentifier(name, "drawable", themePackageName));
			} catch (Exception ex) {
			}
		}
		return d;
	}

	/**
	 * Test mode accepts a photo. For example, a name "bg" tries bg.png first and uses bg.jpg when
	 * no .png exists. Package mode returns null when unthemed.
	 */
	public Drawable getThemeDrawerBackground() {
		String themePackageName = getThemePackageName();
		Resources resources = getThemePackageResources();
		Preferences pref = Preferences.getInstance();
		int testThemeId = pref.getSelectWallpaper();
		Drawable d;
		if (testThemeId != 0) {
			String path = mThemeTestPath + PATH_TEST_RESOURCES + mThemeDrawerBackground + ".png";
			InputStream is;
			if (!new File(path).exists())
				path = mThemeTestPath + PATH_TEST_RESOURCES + mThemeDrawerBackground + ".jpg";
			d = null;
			try {
				is = new FileInputStream(path);
				d = Drawable.createFromResourceStream(getResources(), null, is, null);
				is.close();
			} catch (IOException e) {
			}
		} else {
			d = null;
			try {
				String name = mThemeDrawerBackground;
				if (name == null)
					throw new Exception();
				d = resources.getDrawable(resources.getIdentifier(name, "drawable", themePackageName));
			} catch (Exception ex) {
			}
		}
		return d;
	}

	/**
	 * Test mode tries ".png", then "_normal.png". Package mode falls back to
	 * all_apps_screen_indicator.
	 */
	public Drawable getThemeDrawerIndicator() {
		String themePackageName = getThemePackageName();
		Resources resources = getThemePackageResources();
		Preferences pref = Preferences.getInstance();
		int testThemeId = pref.getSelectWallpaper();
		Drawable d;
		if (testThemeId != 0) {
			String path = mThemeTestPath + PATH_TEST_RESOURCES + mThemeDrawerIndicator + ".png";
			InputStream is;
			if (!new File(path).exists())
				path = mThemeTestPath + PATH_TEST_RESOURCES + mThemeDrawerIndicator + "_normal.png";
			d = null;
			try {
				is = new FileInputStream(path);
				d = Drawable.createFromResourceStream(getResources(), null, is, null);
				is.close();
			} catch (IOException e) {
			}
		} else {
			try {
				String name = mThemeDrawerIndicator;
				if (name == null)
					throw new Exception();
				d = resources.getDrawable(resources.getIdentifier(name, "drawable", themePackageName));
			} catch (Exception ex) {
				d = getResources().getDrawable(R.drawable.all_apps_screen_indicator);
			}
		}
		return d;
	}

	/**
	 * Returns null when unthemed. In test mode the file is "<name>.9.png".
	 */
	public Drawable getThemeDrawerDockBackground() {
		String themePackageName = getThemePackageName();
		Resources resources = getThemePackageResources();
		Preferences pref = Preferences.getInstance();
		int testThemeId = pref.getSelectWallpaper();
		String path = mThemeTestPath + PATH_TEST_RESOURCES + mThemeDrawerDockBackground + ".9.png";
		Drawable d;
		if (testThemeId != 0) {
			d = NinePatchDrawable.createFromPath(path);
		} else {
			d = null;
			try {
				String name = mThemeDrawerDockBackground;
				if (name == null)
					throw new Exception();
				d = resources.getDrawable(resources.getIdentifier(name, "drawable", themePackageName));
			} catch (Exception ex) {
			}
		}
		return d;
	}

	/**
	 * Returns null when unthemed. In test mode the file is "<name>.9.png".
	 */
	public Drawable getThemeDrawerDockItemBackground() {
		String themePackageName = getThemePackageName();
		Resources resources = getThemePackageResources();
		Preferences pref = Preferences.getInstance();
		int testThemeId = pref.getSelectWallpaper();
		String path = mThemeTestPath + PATH_TEST_RESOURCES + mThemeDrawerDockItemBackground + ".9.png";
		Drawable d;
		if (testThemeId != 0) {
			d = NinePatchDrawable.createFromPath(path);
		} else {
			d = null;
			try {
				String name = mThemeDrawerDockItemBackground;
				if (name == null)
					throw new Exception();
				d = resources.getDrawable(resources.getIdentifier(name, "drawable", themePackageName));
			} catch (Exception ex) {
			}
		}
		return d;
	}

	/**
	 * Returns null when unthemed. In test mode the file is "<name>.9.png".
	 */
	public Drawable getThemeDrawerSearchBackground() {
		String themePackageName = getThemePackageName();
		Resources resources = getThemePackageResources();
		Preferences pref = Preferences.getInstance();
		int testThemeId = pref.getSelectWallpaper();
		String path = mThemeTestPath + PATH_TEST_RESOURCES + mThemeDrawerSearchBackground + ".9.png";
		Drawable d;
		if (testThemeId != 0) {
			d = NinePatchDrawable.createFromPath(path);
		} else {
			d = null;
			try {
				String name = mThemeDrawerSearchBackground;
				if (name == null)
					throw new Exception();
				d = resources.getDrawable(resources.getIdentifier(name, "drawable", themePackageName));
			} catch (Exception ex) {
			}
		}
		return d;
	}

	/**
	 * Test mode reads "<name>.9.png" with no fallback. Package mode falls back to
	 * search_itembackground.
	 */
	public Drawable getThemeDrawerSearchItemBackground() {
		String themePackageName = getThemePackageName();
		Resources resources = getThemePackageResources();
		Preferences pref = Preferences.getInstance();
		int testThemeId = pref.getSelectWallpaper();
		String path = mThemeTestPath + PATH_TEST_RESOURCES + mThemeDrawerSearchItemBackground + ".9.png";
		Drawable d;
		if (testThemeId != 0) {
			d = NinePatchDrawable.createFromPath(path);
		} else {
			try {
				String name = mThemeDrawerSearchItemBackground;
				if (name == null)
					throw new Exception();
				d = resources.getDrawable(resources.getIdentifier(name, "drawable", themePackageName));
			} catch (Exception ex) {
				d = getResources().getDrawable(R.drawable.search_itembackground);
			}
		}
		return d;
	}

	/**
	 * Returns a color int, not a drawable. It has no test-mode branch, and it returns 0 whenever
	 * the name is null or can't be resolved.
	 */
	public int getThemeDrawerSearchTitle() {
		String themePackageName = getThemePackageName();
		Resources resources = getThemePackageResources();
		int d = 0;
		try {
			String name = mThemeDrawerSearchTitle;
			if (name == null)
				throw new Exception();
			d = resources.getColor(resources.getIdentifier(name, "color", themePackageName));
		} catch (Exception ex) {
		}
		return d;
	}

	/**
	 * Test mode tries ".png", then "_normal.png". Package mode falls back to search_clear_btn.
	 */
	public Drawable getThemeDrawerSearchButton() {
		String themePackageName = getThemePackageName();
		Resources resources = getThemePackageResources();
		Preferences pref = Preferences.getInstance();
		int testThemeId = pref.getSelectWallpaper();
		Drawable d;
		if (testThemeId != 0) {
			String path = mThemeTestPath + PATH_TEST_RESOURCES + mThemeDrawerSearchButton + ".png";
			InputStream is;
			if (!new File(path).exists())
				path = mThemeTestPath + PATH_TEST_RESOURCES + mThemeDrawerSearchButton + "_normal.png";
			d = null;
			try {
				is = new FileInputStream(path);
				d = Drawable.createFromResourceStream(getResources(), null, is, null);
				is.close();
			} catch (IOException e) {
			}
		} else {
			try {
				String name = mThemeDrawerSearchButton;
				if (name == null)
					throw new Exception();
				d = resources.getDrawable(resources.getIdentifier(name, "drawable", themePackageName));
			} catch (Exception ex) {
				d = getResources().getDrawable(R.drawable.search_clear_btn);
			}
		}
		return d;
	}

	/**
	 * In package mode an empty name counts as no border, just like null, and the result is null
	 * with no built-in fallback.
	 */
	public Drawable getThemeDrawerItemBorder() {
		String themePackageName = getThemePackageName();
		Resources resources = getThemePackageResources();
		Preferences pref = Preferences.getInstance();
		int testThemeId = pref.getSelectWallpaper();
		Drawable d;
		if (testThemeId != 0) {
			String path = mThemeTestPath + PATH_TEST_RESOURCES + mThemeDrawerIconBorder + ".png";
			InputStream is;
			if (!new File(path).exists())
				path = mThemeTestPath + PATH_TEST_RESOURCES + mThemeDrawerIconBorder + "_normal.png";
			d = null;
			try {
				is = new FileInputStream(path);
				d = Drawable.createFromResourceStream(getResources(), null, is, null);
				is.close();
			} catch (IOException e) {
			}
		} else {
			d = null;
			try {
				String name = mThemeDrawerIconBorder;
				if (name == null || name.length() == 0)
					throw new Exception();
				d = resources.getDrawable(resources.getIdentifier(name, "drawable", themePackageName));
			} catch (Exception ex) {
			}
		}
		return d;
	}

	/**
	 * Same rules as the drawer border, using the border name from desk.xml.
	 */
	public Drawable getThemeDeskItemBorder() {
		String themePackageName = getThemePackageName();
		Resources resources = getThemePackageResources();
		Preferences pref = Preferences.getInstance();
		int testThemeId = pref.getSelectWallpaper();
		Drawable d;
		if (testThemeId != 0) {
			String path = mThemeTestPath + PATH_TEST_RESOURCES + mThemeDeskIconBorder + ".png";
			InputStream is;
			if (!new File(path).exists())
				path = mThemeTestPath + PATH_TEST_RESOURCES + mThemeDeskIconBorder + "_normal.png";
			d = null;
			try {
				is = new FileInputStream(path);
				d = Drawable.createFromResourceStream(getResources(), null, is, null);
				is.close();
			} catch (IOException e) {
			}
		} else {
			d = null;
			try {
				String name = mThemeDeskIconBorder;
				if (name == null || name.length() == 0)
					throw new Exception();
				d = resources.getDrawable(resources.getIdentifier(name, "drawable", themePackageName));
			} catch (Exception ex) {
			}
		}
		return d;
	}

	/**
	 * Test mode reads "<name>.png", not ".9.png". Package mode treats a null or empty name as
	 * unthemed and falls back to ic_launcher_folder.
	 */
	public Drawable getThemeFolderIcon() {
		String themePackageName = getThemePackageName();
		Resources resources = getThemePackageResources();
		Preferences pref = Preferences.getInstance();
		int testThemeId = pref.getSelectWallpaper();
		String path = mThemeTestPath + PATH_TEST_RESOURCES + mThemeFolderIconName + ".png";
		Drawable d;
		if (testThemeId != 0) {
			d = NinePatchDrawable.createFromPath(path);
		} else {
			try {
				String name = mThemeFolderIconName;
				if (name == null || name.length() == 0)
					throw new Exception();
				d = resources.getDrawable(resources.getIdentifier(name, "drawable", themePackageName));
			} catch (Exception ex) {
				d = getResources().getDrawable(R.drawable.ic_launcher_folder);
			}
		}
		return d;
	}

	/**
	 * Changes memory only. Unlike the single-field setters, nothing is saved, so onCreate restores
	 * the old saved values after a restart.
	 */
	public void setThemeInfo(final String packageName, final String title, final String previewsRes, boolean isIgnore) {
		mThemePackageName = packageName;
		mThemeTitle = title;
		mThemePreviewsRes = previewsRes;
		mThemeWallpaperIgnore = isIgnore;
	}

	/**
	 * The field changes at once, so the next getter uses the new package. Theme maps and names are
	 * not reloaded until loadTheme runs. commit writes to disk synchronously, which is why it runs
	 * on an AsyncTask.
	 */
	public void setThemePackageName(final String s) {
		mThemePackageName = s;
		final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
		AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... arg0) {
				pref.edit().putString("themepackagename", s).commit();
				return null;
			}
		};
		task.execute();
	}

	/**
	 * Updates memory at once and saves under the "themetitle" key in the background.
	 */
	public void setThemeTitle(final String title) {
		mThemeTitle = title;
		final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
		AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... arg0) {
				pref.edit().putString("themetitle", title).commit();
				return null;
			}
		};
		task.execute();
	}

	/**
	 * Updates memory at once and saves under the "themepreviewsres" key, which onCreate reads
	 * back.
	 */
	public void setThemePreviewsRes(final String previewsRes) {
		mThemePreviewsRes = previewsRes;
		final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
		AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... arg0) {
				pref.edit().putString("themepreviewsres", previewsRes).commit();
				return null;
			}
		};
		task.execute();
	}

	public boolean getThemeWallpaperIgnore() {
		return mThemeWallpaperIgnore;
	}

	/**
	 * Updates memory at once and saves under the "themewallpaperignore" key in the background.
	 */
	public void setThemeWallpaperIgnore(final boolean isIgnore) {
		mThemeWallpaperIgnore = isIgnore;
		final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
		AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... arg0) {
				pref.edit().putBoolean("themewallpaperignore", isIgnore).commit();
				return null;
			}
		};
		task.execute();
	}

	public boolean isAlarmServiceRunning() {
		return isAlarmServiceRunning;
	}

	public void setAlarmServiceRunning(boolean isAlarmService) {
		isAlarmServiceRunning = isAlarmService;
	}

	/**
	 * Reflects the last loaded desk descriptor. It is true unless a dock-item tag said otherwise.
	 */
	public boolean isUseDockIconCube() {
		return mThemeDeskDockUseCube;
	}

	/**
	 * Each call maps one favorite string array to one built-in icon name. Only installed
	 * components from each array end up in mDefaultAppIcons.
	 */
	private void fillDefaultThemeIcons() {
		setDefaultThemeIcon(R.array.favorite_browser, "ic_app_browser");
		setDefaultThemeIcon(R.array.favorite_calc, "ic_app_calculator");
		setDefaultThemeIcon(R.array.favorite_calendar, "ic_app_scheduler");
		setDefaultThemeIcon(R.array.favorite_caller, "ic_app_phone");
		setDefaultThemeIcon(R.array.favorite_camera, "ic_app_camera");
		setDefaultThemeIcon(R.array.favorite_clock, "ic_app_clock");
		setDefaultThemeIcon(R.array.favorite_contacts, "ic_app_contacts");
		setDefaultThemeIcon(R.array.favorite_email, "ic_app_email");
		setDefaultThemeIcon(R.array.favorite_gallery, "ic_app_gallery");
		setDefaultThemeIcon(R.array.favorite_gmail, "ic_app_gmail");
		setDefaultThemeIcon(R.array.favorite_location, "ic_app_latitude");
		setDefaultThemeIcon(R.array.favorite_map, "ic_app_maps");
		setDefaultThemeIcon(R.array.favorite_market, "ic_app_market");
		setDefaultThemeIcon(R.array.favorite_message, "ic_app_message");
		setDefaultThemeIcon(R.array.favorite_music, "ic_app_music");
		setDefaultThemeIcon(R.array.favorite_navigation, "ic_app_navigation");
		setDefaultThemeIcon(R.array.favorite_rabbitstore, "ic_rabbit_market");		
		setDefaultThemeIcon(R.array.favorite_search, "ic_app_search");
		setDefaultThemeIcon(R.array.favorite_setting, "ic_app_settings");
		setDefaultThemeIcon(R.array.favorite_talk, "ic_app_talk");
		setDefaultThemeIcon(R.array.favorite_youtube, "ic_app_youtube");
	}


	/**
	 * Each array entry is a flattened component such as "pkg/.MainActivity", which
	 * unflattenFromString turns into package "pkg" and class "pkg.MainActivity". Several entries
	 * may map to the same icon name.
	 */
	private void setDefaultThemeIcon(int id, String icon) {
		Resources res = getResources();
		PackageManager pm = getPackageManager();
		try {
			for (String flattened : res.getStringArray(id)) {
				ComponentName cn = ComponentName.unflattenFromString(flattened);
				try {
					// An uninstalled component throws NameNotFoundException and is skipped, so the
					// map holds installed activities only.
					ActivityInfo info = pm.getActivityInfo(cn, 0);
					if (info != null)
						mDefaultAppIcons.put(cn, icon);
				} catch (PackageManager.NameNotFoundException e) {
				}
			}
		} catch (Resources.NotFoundException e) {
			// A missing array is logged and skipped. The other favorites still load.
			Log.w("Launcher", "Favorite array not found : " + id);
		}
	}

	/**
	 * A field initializer runs during construction, so the Handler binds to the thread creating
	 * the Application and onChange runs there. Any change under the favorites URI restarts the
	 * model's loader.
	 */
	private final ContentObserver mFavoritesObserver = new ContentObserver(new Handler()) {
		@Override
		public void onChange(boolean selfChange) {
			mModel.startLoader(LauncherApplication.this, false);
		}
	};
}
