package com.jallara.launcherlib;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Log;

import com.jallara.launcherlib.actions.RunActionActivity;
import com.jallara.launcherlib.settings.LauncherSettings.Favorites;
import com.jallara.launcherlib.widget.JallaraWidgetInfo;
import com.jallara.launcherlib.widget.WidgetStorageActivity;

import java.lang.ref.WeakReference;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Keeps the launcher's items in memory: the favorites read from LauncherProvider and the installed
 * launchable apps for the drawer, and binds them to the running launcher.
 */
public class LauncherModel extends BroadcastReceiver {
	private static final String TAG = "Launcher.Model";

	private final LauncherApplication mApp;
	private final IconCache mIconCache;
	private WeakReference<Launcher> mLauncher;
	private volatile boolean mAllAppsLoading;

	/** Desk and dock items by id, folders' contents included. */
	final HashMap<Long, ItemInfo> mItemsIdMap = new HashMap<Long, ItemInfo>();
	final ArrayList<ShortcutInfo> mAllApps = new ArrayList<ShortcutInfo>();

	LauncherModel(LauncherApplication app, IconCache iconCache) {
		mApp = app;
		mIconCache = iconCache;
	}

	void initialize(Launcher launcher) {
		mLauncher = new WeakReference<Launcher>(launcher);
	}

	private Launcher getLauncher() {
		return mLauncher != null ? mLauncher.get() : null;
	}

	/**
	 * A package added, removed or changed updates the drawer's apps of that package; AppDB's
	 * changes and apps on external storage coming and going reload the drawer.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		final String action = intent.getAction();
		if (Intent.ACTION_PACKAGE_ADDED.equals(action) || Intent.ACTION_PACKAGE_REMOVED.equals(action)
				|| Intent.ACTION_PACKAGE_CHANGED.equals(action)) {
			updatePackage(context, intent.getData().getSchemeSpecificPart());
		} else {
			loadAndBindAllApps(context);
		}
	}

	/**
	 * The package's launchable activities installed now replace those the drawer holds: new ones
	 * are added, gone ones removed (a package being replaced keeps its apps).
	 */
	private void updatePackage(Context context, String packageName) {
		final Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
		mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		final ArrayList<ShortcutInfo> removed = new ArrayList<ShortcutInfo>();
		for (ShortcutInfo app : mAllApps) {
			if (packageName.equals(app.intent.getComponent().getPackageName())) {
				removed.add(app);
			}
		}
		final ArrayList<ShortcutInfo> added = new ArrayList<ShortcutInfo>();
		for (ResolveInfo ri : context.getPackageManager().queryIntentActivities(mainIntent, 0)) {
			ComponentName cn = new ComponentName(ri.activityInfo.applicationInfo.packageName, ri.activityInfo.name);
			if (!packageName.equals(cn.getPackageName())) {
				continue;
			}
			ShortcutInfo kept = null;
			for (ShortcutInfo app : removed) {
				if (cn.equals(app.intent.getComponent())) {
					kept = app;
				}
			}
			if (kept != null) {
				removed.remove(kept);
			} else {
				added.add(new ShortcutInfo(mApp.getAppDB().getAppId(cn), cn));
				mIconCache.getIcon(cn, ri);
			}
		}
		mAllApps.removeAll(removed);
		mAllApps.addAll(added);
		for (ShortcutInfo app : removed) {
			mIconCache.remove(app.intent.getComponent());
		}
		Launcher launcher = getLauncher();
		if (launcher != null) {
			if (!removed.isEmpty()) {
				launcher.getAllAppsView().removeApps(removed);
			}
			if (!added.isEmpty()) {
				launcher.getAllAppsView().addApps(added);
			}
		}
	}

	/**
	 * Reads the favorites and the installed apps and binds both to the launcher.
	 */
	public void startLoader(Context context, boolean isLaunching) {
		Launcher launcher = getLauncher();
		if (launcher == null) {
			return;
		}
		loadWorkspace(context);
		ArrayList<ItemInfo> items = new ArrayList<ItemInfo>();
		for (ItemInfo item : mItemsIdMap.values()) {
			if (item.container == Favorites.CONTAINER_DESKTOP || item.container == Favorites.CONTAINER_DOCKBAR) {
				items.add(item);
			}
		}
		launcher.startBinding();
		launcher.bindItems(items);
		loadAndBindAllApps(context);
	}

	private void loadWorkspace(Context context) {
		mItemsIdMap.clear();
		final ContentResolver cr = context.getContentResolver();
		Cursor c = cr.query(Favorites.CONTENT_URI, null, null, null, "container ASC, _id ASC");
		try {
			while (c.moveToNext()) {
				ItemInfo item = readItem(c);
				if (item == null) {
					continue;
				}
				mItemsIdMap.put(item.id, item);
				ItemInfo folder = mItemsIdMap.get(item.container);
				if (folder instanceof UserFolderInfo && item instanceof ShortcutInfo) {
					((UserFolderInfo) folder).add((ShortcutInfo) item);
				}
			}
		} finally {
			c.close();
		}
	}

	private ItemInfo readItem(Cursor c) {
		final int itemType = c.getInt(c.getColumnIndexOrThrow(Favorites.ITEM_TYPE));
		final String intentUri = c.getString(c.getColumnIndexOrThrow(Favorites.INTENT));
		ItemInfo info;
		switch (itemType) {
		case Favorites.ITEM_TYPE_APPLICATION:
		case Favorites.ITEM_TYPE_SHORTCUT:
			ShortcutInfo shortcut = new ShortcutInfo();
			try {
				shortcut.intent = Intent.parseUri(intentUri, 0);
				shortcut.setAppPush(shortcut.intent.hasExtra(EXTRA_PUSH_PACKAGE));
			} catch (URISyntaxException e) {
				Log.w(TAG, "bad intent " + intentUri);
				return null;
			}
			info = shortcut;
			break;
		case Favorites.ITEM_TYPE_ACTION:
			ActionInfo action = new ActionInfo();
			// stored as "*NAME*" (ActionInfo.onAddToDatabase)
			action.actionName = intentUri == null ? "" : intentUri.replace("*", "").toLowerCase();
			action.intent = RunActionActivity.getLauncherActionIntent(mApp, action.actionName);
			info = action;
			break;
		case Favorites.ITEM_TYPE_USER_FOLDER:
			info = new UserFolderInfo();
			break;
		case Favorites.ITEM_TYPE_APPWIDGET:
			info = new LauncherAppWidgetInfo(c.getInt(c.getColumnIndexOrThrow(Favorites.APPWIDGET_ID)));
			break;
		case Favorites.ITEM_TYPE_JALLARA_WIDGET:
			// the widget package's config and strings; its place comes from the row
			JallaraWidgetInfo widget = new JallaraWidgetInfo();
			try {
				WidgetStorageActivity.loadWidgetItem(mApp.getPackageManager(), widget,
						c.getString(c.getColumnIndexOrThrow(Favorites.XQUAREWIDGET_ID)));
			} catch (Exception e) {
				// a package that is gone or unreadable keeps its place with what was read
				Log.w(TAG, "bad widget package " + widget.packageName);
			}
			info = widget;
			break;
		default:
			return null;
		}
		info.id = c.getLong(c.getColumnIndexOrThrow(Favorites._ID));
		info.itemType = itemType;
		info.container = c.getLong(c.getColumnIndexOrThrow(Favorites.CONTAINER));
		info.screen = c.getInt(c.getColumnIndexOrThrow(Favorites.SCREEN));
		info.cellX = c.getInt(c.getColumnIndexOrThrow(Favorites.CELLX));
		info.cellY = c.getInt(c.getColumnIndexOrThrow(Favorites.CELLY));
		info.spanX = c.getInt(c.getColumnIndexOrThrow(Favorites.SPANX));
		info.spanY = c.getInt(c.getColumnIndexOrThrow(Favorites.SPANY));
		String iconPackage = c.getString(c.getColumnIndexOrThrow(Favorites.ICON_PACKAGE));
		String iconResource = c.getString(c.getColumnIndexOrThrow(Favorites.ICON_RESOURCE));
		info.iconPackage = iconPackage == null ? "" : iconPackage;
		info.iconResource = iconResource == null ? "" : iconResource;
		if (!(info instanceof IconItemInfo)) {
			return info;
		}
		IconItemInfo iconItem = (IconItemInfo) info;
		iconItem.mTitle = c.getString(c.getColumnIndexOrThrow(Favorites.TITLE));
		iconItem.mThemeIconResName = c.getString(c.getColumnIndexOrThrow(Favorites.THEME_ICON_NAME));
		byte[] icon = c.getBlob(c.getColumnIndexOrThrow(Favorites.ICON));
		if (icon != null) {
			iconItem.mIcon = BitmapFactory.decodeByteArray(icon, 0, icon.length);
		}
		return info;
	}

	/**
	 * The drawer holds every launchable activity of the installed packages.
	 */
	private void loadAndBindAllApps(Context context) {
		mAllAppsLoading = true;
		final PackageManager pm = context.getPackageManager();
		final Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
		mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		List<ResolveInfo> apps = pm.queryIntentActivities(mainIntent, 0);
		mAllApps.clear();
		for (ResolveInfo ri : apps) {
			ComponentName cn = new ComponentName(ri.activityInfo.applicationInfo.packageName, ri.activityInfo.name);
			ShortcutInfo app = new ShortcutInfo(mApp.getAppDB().getAppId(cn), cn);
			mIconCache.getIcon(cn, ri);
			mAllApps.add(app);
		}
		mAllAppsLoading = false;
		Launcher launcher = getLauncher();
		if (launcher != null) {
			launcher.bindAllApplications(new ArrayList<ShortcutInfo>(mAllApps));
		}
	}

	/** Intent extras of an app pushed onto the desk by the server (insertPushAppData). */
	static final String EXTRA_PUSH_PACKAGE = "com.jallara.launcherlib.PUSH_PACKAGE";

	/**
	 * Whether an app pushed by the server already has its desk item (LauncherNotification asks
	 * before insertPushAppData, so a push arriving twice makes one item).
	 */
	public boolean isExist(Context context, String packageName) {
		Cursor c = context.getContentResolver().query(Favorites.CONTENT_URI_NO_NOTIFICATION,
				new String[] { Favorites.INTENT }, Favorites.ITEM_TYPE + "=?",
				new String[] { Integer.toString(Favorites.ITEM_TYPE_SHORTCUT) }, null);
		try {
			while (c.moveToNext()) {
				String uri = c.getString(0);
				if (uri == null) {
					continue;
				}
				try {
					if (packageName.equals(Intent.parseUri(uri, 0).getStringExtra(EXTRA_PUSH_PACKAGE))) {
						return true;
					}
				} catch (URISyntaxException e) {
					Log.w(TAG, "bad intent " + uri);
				}
			}
		} finally {
			c.close();
		}
		return false;
	}

	/**
	 * Puts an app pushed by the server (not installed) on the desk: a shortcut titled with its
	 * name, with the pushed icon, that opens its download url; the package rides along as an
	 * intent extra. It takes the first free desk cell; with the desks full it is not added. Called
	 * from the heartbeat's background thread, it runs on the main thread.
	 */
	public void insertPushAppData(final Context context, final String name, final String downloadUrl,
			final Drawable drawable, String format, final String packageName) {
		final Launcher launcher = getLauncher();
		if (launcher == null) {
			return;
		}
		launcher.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Workspace workspace = launcher.getWorkspace();
				for (int screen = 0; screen < workspace.getChildCount(); screen++) {
					int[] cell = workspace.findVacantCell(screen, 1, 1);
					if (cell != null) {
						ShortcutInfo info = new ShortcutInfo();
						info.intent = new Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl));
						info.intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						info.intent.putExtra(EXTRA_PUSH_PACKAGE, packageName);
						info.mTitle = name;
						if (drawable != null) {
							info.mIcon = Utilities.createIconBitmap(drawable, context);
						}
						info.setAppPush(true);
						addItemToDatabase(context, info, Favorites.CONTAINER_DESKTOP, screen, cell[0], cell[1]);
						ArrayList<ItemInfo> items = new ArrayList<ItemInfo>();
						items.add(info);
						launcher.bindItems(items);
						return;
					}
				}
				Log.d(TAG, "no free desk cell for pushed app " + packageName);
			}
		});
	}

	public boolean isAllAppsLoading() {
		return mAllAppsLoading;
	}

	ItemInfo getItemInfoById(long id) {
		return mItemsIdMap.get(id);
	}

	/**
	 * Adds an item to the database at the given place; the item gets the new row's id.
	 */
	void addItemToDatabase(Context context, ItemInfo item, long container, int screen, int cellX, int cellY) {
		item.container = container;
		item.screen = screen;
		item.cellX = cellX;
		item.cellY = cellY;
		ContentValues values = new ContentValues();
		item.onAddToDatabase(values);
		Uri result = context.getContentResolver().insert(Favorites.CONTENT_URI_NO_NOTIFICATION, values);
		item.id = Long.parseLong(result.getPathSegments().get(1));
		mItemsIdMap.put(item.id, item);
	}

	/**
	 * Writes the item's current values back to its row.
	 */
	void updateItemInDatabase(Context context, ItemInfo item) {
		ContentValues values = new ContentValues();
		item.onAddToDatabase(values);
		context.getContentResolver().update(Favorites.getContentUri(item.id, false), values, null, null);
	}

	/**
	 * Removes the item's row; a folder takes its contents' rows with it.
	 */
	void deleteItemFromDatabase(Context context, ItemInfo item) {
		final ContentResolver cr = context.getContentResolver();
		cr.delete(Favorites.getContentUri(item.id, false), null, null);
		if (item instanceof UserFolderInfo) {
			cr.delete(Favorites.CONTENT_URI_NO_NOTIFICATION, Favorites.CONTAINER + "=?",
					new String[] { Long.toString(item.id) });
			for (ShortcutInfo child : ((UserFolderInfo) item).contents) {
				mItemsIdMap.remove(child.id);
			}
		}
		mItemsIdMap.remove(item.id);
	}
}
