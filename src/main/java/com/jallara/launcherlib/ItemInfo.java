/*
 * Holds the placement and type of a launcher item, writes them into ContentValues for the
 * database, and builds and runs the edit actions offered for an item. The add*Actions helpers
 * append EditAction entries, each with an id, icon, title and active flag. executeAction later
 * switches on that id to start the matching activity. Package-based actions need the item to also
 * implement ItemPackage. The Settings label and the market icon and label are cached in static
 * fields that every item shares, and are filled on first use.
 */
package com.jallara.launcherlib;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ItemInfo {

	private static final String ANDROID_MARKET_URI_BASE = "https://market.android.com/search?q=pname:";
	private static final String ANDROID_SETTINGS_PACKAGE = "com.android.settings";
	private static final String ANDROID_MARKET_PACKAGE = "com.android.vending";

	private static CharSequence mAppInfoLabel;
	private static Drawable mMarketIcon;
	private static CharSequence mMarketLabel;

	/**
	 * Only stored and read through isAppPush and setAppPush; onAddToDatabase does not write it.
	 */
	private boolean isAppPush;

	/**
	 * Default for both id and container, so a new item has no database id and no container until
	 * they are assigned.
	 */
	static final int NO_ID = -1;

	/**
	 * Request codes passed to startSettingsActivityForResult and startActivityForResult in
	 * executeAction.
	 */
	protected static final int REQUEST_RABBIT_LAUNCHER_EXIT = 2000;
	protected static final int REQUEST_ICON_EDIT = 2001;

	/**
	 * Indicates some kind of shortcut including actual application.
	 */
	protected static final int ITEM_TYPE_SHORTCUT = 1;

	/**
	 * Indicates a user folder.
	 */
	protected static final int ITEM_TYPE_USERFOLDER = 2;

	/**
	 * Indicates a live folder.
	 */
	protected static final int ITEM_TYPE_LIVEFOLDER = 3;

	/**
	 * Indicates an action item.
	 */
	protected static final int ITEM_TYPE_ACTION = 5;

	/**
	 * The id in the settings database for this item
	 */
	public long id = NO_ID;

	/**
	 * One of {@link ItemInfo#ITEM_TYPE_SHORTCUT}, {@link ItemInfo#ITEM_TYPE_USERFOLDER},
	 * {@link ItemInfo#ITEM_TYPE_LIVEFOLDER} or {@link ItemInfo#ITEM_TYPE_ACTION}.
	 */
	public int itemType;

	/**
	 * The id of the container that holds this item, or {@link #NO_ID} if it has none.
	 */
	public long container = NO_ID;

	/**
	 * Indicates the screen in which the shortcut appears.
	 */
	public int screen = -1;

	/**
	 * Indicates the X position of the associated cell.
	 */
	public int cellX = -1;

	/**
	 * Indicates the Y position of the associated cell.
	 */
	public int cellY = -1;

	/**
	 * Indicates the X cell span.
	 */
	public int spanX = 1;

	/**
	 * Indicates the Y cell span.
	 */
	public int spanY = 1;

	/**
	 * Indicates whether this item is a gesture or not.
	 */
	public boolean isGesture = false;

	/**
	 * Written to the database as-is by onAddToDatabase; starts as an empty string rather than
	 * null.
	 */
	public String iconPackage = "";

	public String iconResource = "";

	public ItemInfo() {
	}

	/**
	 * Copies identity, type, container and cell placement only; isGesture, iconPackage,
	 * iconResource and isAppPush keep their defaults in the copy.
	 */
	public ItemInfo(ItemInfo info) {
		id = info.id;
		cellX = info.cellX;
		cellY = info.cellY;
		spanX = info.spanX;
		spanY = info.spanY;
		screen = info.screen;
		itemType = info.itemType;
		container = info.container;
	}

	public void unbind() {
	}

	/**
	 * Write self to values for dumping to the database.
	 *
	 * @param values
	 */
	public void onAddToDatabase(ContentValues values) {
		// Type and icon columns are put for every item; id is never put here.
		values.put("itemType", itemType);
		values.put("iconPackage", iconPackage);
		values.put("iconResource", iconResource);
		// Gesture items carry no placement, so the container, screen, cell and span keys are left
		// out of values entirely rather than set to -1.
		if (!isGesture) {
			values.put("container", container);
			values.put("screen", screen);
			values.put("cellX", cellX);
			values.put("cellY", cellY);
			values.put("spanX", spanX);
			values.put("spanY", spanY);
		}
	}

	static byte[] flattenBitmap(Bitmap bitmap) {
		// Initial buffer sized for raw 4-byte pixels, e.g. 48x48 gives 9216 bytes; the stream
		// grows if the PNG output needs more.
		int size = bitmap.getWidth() * bitmap.getHeight() * 4;
		ByteArrayOutputStream out = new ByteArrayOutputStream(size);
		try {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.flush();
			out.close();
			return out.toByteArray();
		} catch (IOException e) {
			Log.w("Favorite", "Could not write icon");
			// A null result reaches writeBitmap, which then stores null under the icon key.
			return null;
		}
	}

	public static void writeBitmap(ContentValues values, Bitmap bitmap) {
		// With a null bitmap no icon key is added at all.
		if (bitmap != null) {
			byte[] data = flattenBitmap(bitmap);
			values.put("icon", data);
		}
	}

	public static void initBitmap(ContentValues values) {
		byte[] data = null;
		// Puts an explicit null under icon, so an update with these values sets the stored icon to
		// NULL instead of leaving the column out.
		values.put("icon", data);
	}

	@Override
	public String toString() {
		return "Item(id=" + this.id + " type=" + this.itemType + " screen=" + screen + ")";
	}

	/**
	 * Returns a new empty list on every call.
	 */
	public List<EditAction> getAvailableActions(final View view, final Launcher launcher) {

		List<EditAction> actions = new ArrayList<EditAction>();

		return actions;
	}

	/**
	 * Edit is always offered. Delete is offered only inside a container. Uninstall is offered only
	 * for shortcut items from another package that Utilities reports as uninstallable.
	 * The list is empty when simple-edit mode is off.
	 */
	public List<EditAction> getAvailableSimpleActions(final View view, final Launcher launcher) {

		List<EditAction> actions = new ArrayList<EditAction>();

		if (launcher.getDeskSimpleEdit() == true) {
			addEditSimpleActions(true, actions);

			if (this.container != NO_ID) {
				addDeleteSimpleActions(true, actions);
			}

			// shortcut.
			if ((this.itemType == ITEM_TYPE_ACTION || this.itemType == ITEM_TYPE_SHORTCUT) && this instanceof ShortcutInfo
					&& !this.getClass().getPackage().getName().equals(((ShortcutInfo) this).getPackageName(launcher))) {
				// The package comparison above leaves out items whose package equals this class's
				// own package, so the launcher's own shortcuts never get Uninstall.
				if (Utilities.isUninstallablePackage((ShortcutInfo) this, launcher)) {
					addUninstallSimpleActions(true, actions);
				}
			}
		}

		return actions;
	}

	/**
	 * APPINFO, MARKET and SHARE_APP cast this to ItemPackage. A failed cast, a missing activity or
	 * any other exception is swallowed, and nothing happens. EDIT starts IconEditActivity for the
	 * launcher's result. SHORTCUT, DELETE and UNINSTALL do nothing here.
	 */
	public void executeAction(final EditAction action, final View view, final Launcher launcher) {

		switch (action.getId()) {
			case ACTION_EDIT:
				//edit action: a drawer app (no container) is edited in AppDB, other items in the model.
				final Intent edit = new Intent(Intent.ACTION_EDIT, null, launcher, IconEditActivity.class);
				// Sends the item's database id; an item that was never stored sends -1.
				edit.putExtra(IconEditActivity.EXTRA_APPLICATIONINFO, id);
				if (container == NO_ID) {
					edit.putExtra(IconEditActivity.EXTRA_DRAWERINFO, true);
				}
				launcher.startActivityForResult(edit, REQUEST_ICON_EDIT);
				break;
			case ACTION_APPINFO:
				//application info action.
				try {
					final String packageName = ((ItemInfo.ItemPackage) this).getPackageName(launcher);
					if (packageName != null) {

						final Intent intent = new Intent();

						// API 9 and above open the app-details screen by a package URI, e.g.
						// package:com.example.app.
						if (Build.VERSION.SDK_INT >= 9) {
							intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
							final Uri uri = Uri.fromParts("package", packageName, null);
							intent.setData(uri);
							intent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NEW_TASK);
						} else {
							// Older platforms name InstalledAppDetails directly; API 8 reads the
							// package from the extra pkg, and earlier versions from the longer
							// key.
							final String applicationPkgName =
									Build.VERSION.SDK_INT == 8 ? "pkg"
											: "com.android.settings.ApplicationPkgName";
							intent.setAction(Intent.ACTION_VIEW);
							intent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NEW_TASK);
							intent.setClassName(ANDROID_SETTINGS_PACKAGE,
									"com.android.settings.InstalledAppDetails");
							intent.putExtra(applicationPkgName, packageName);
						}

						launcher.startActivity(intent);
					}
				} catch (final Exception e) {
				}

				break;
			case ACTION_MARKET:
				// market action.
				try {
					final String packageName = ((ItemInfo.ItemPackage) this).getPackageName(launcher);
					if (packageName != null) {
						final Intent intent = new Intent(Intent.ACTION_VIEW);
						// The link is the fixed search base plus the package name, e.g. the base
						// ending in pname: followed by com.example.app.
						intent.setData(Uri.parse(ANDROID_MARKET_URI_BASE + packageName));
						launcher.startActivity(intent);
					}
				} catch (final Exception e) {
				}

				break;
			case ACTION_SHARE_APP:
				// share application action.
				try {
					final String packageName = ((ItemInfo.ItemPackage) this).getPackageName(launcher);
					if (packageName != null) {
						final Intent intent = new Intent(Intent.ACTION_SEND);
						intent.setType("text/plain");
						intent.putExtra(Intent.EXTRA_TEXT, ANDROID_MARKET_URI_BASE + packageName);
						// Shares the same market link as text through a chooser, so the user picks
						// the target app.
						launcher.startActivity(Intent.createChooser(intent,
								launcher.getString(R.string.menu_choose_share_app)));
					}
				} catch (final Exception e) {
				}

				break;
			case ACTION_TILE:
				// tile action.
				Log.e("ItemInfo", "unsupported tile action.");
				break;
			case ACTION_SETTING:
				// setttings action.
				launcher.startSettingsActivityForResult(REQUEST_RABBIT_LAUNCHER_EXIT);
				break;
			case ACTION_SHORTCUT:
				// shortcut action.
				break;
			case ACTION_DELETE:
				// delete action.
				break;
			case ACTION_UNINSTALL:
				break;
		}
	}

	/**
	 * Application Info.
	 *
	 * @param view
	 * @param actions
	 * @param launcher
	 */
	protected void addAppInfoAction(final View view, final List<EditAction> actions, final Launcher launcher) {
		// Looked up at most once per process when it succeeds; a failure leaves it null, so the
		// lookup runs again on the next call.
		if (mAppInfoLabel == null) {
			try {
				// Reads the string from the Settings package's own resources; getIdentifier
				// returns 0 when no such name exists, and the label then stays null.
				final Context packageContext =
						view.getContext().createPackageContext(ANDROID_SETTINGS_PACKAGE,
								Context.CONTEXT_IGNORE_SECURITY);
				final Resources settingsResources = packageContext.getResources();
				final int id =
						settingsResources.getIdentifier("application_info_label", "string", ANDROID_SETTINGS_PACKAGE);
				if (id != 0) {
					mAppInfoLabel = settingsResources.getString(id);
				}
			} catch (final Exception e) {
			}
		}

		// The loaded label only decides whether the action is active; the entry always shows this
		// app's own application_info_label string. With no label or no package name, it is added
		// inactive with the disabled icon.
		if (mAppInfoLabel != null && this instanceof ItemInfo.ItemPackage
				&& ((ItemInfo.ItemPackage) this).getPackageName(launcher) != null) {
			actions.add(new EditAction(ItemInfo.ACTION_APPINFO,
					R.drawable.ic_menu_info_details_normal, R.string.application_info_label));
		} else {
			actions.add(new EditAction(ItemInfo.ACTION_APPINFO,
					R.drawable.ic_menu_info_details_d, R.string.application_info_label, false));
		}
	}

	/**
	 * Market.
	 *
	 * @param view
	 * @param actions
	 * @param launcher
	 */
	protected void addMarketActions(final View view, final List<EditAction> actions, final Launcher launcher) {

		// Both fields start null, so the lookup runs until it first completes; a failure stores a
		// non-null placeholder label, which stops later retries.
		if (mMarketIcon == null && mMarketLabel == null) {
			try {
				final PackageManager pm = view.getContext().getPackageManager();
				final ApplicationInfo ai = pm.getApplicationInfo(ANDROID_MARKET_PACKAGE, 0);
				mMarketIcon = ai.loadIcon(pm);
				mMarketLabel = ai.loadLabel(pm);
				if (mMarketLabel == null) {
					// Falls back to the manifest name attribute, which can itself be null.
					mMarketLabel = ai.name;
				}
			} catch (final Exception e) {
				mMarketIcon = null;
				mMarketLabel = "no-market";
			}
		}

		if (mMarketIcon != null && mMarketLabel != null && this instanceof ItemInfo.ItemPackage
				&& ((ItemInfo.ItemPackage) this).getPackageName(launcher) != null) {
			actions.add(new EditAction(ItemInfo.ACTION_SHARE_APP,
					R.drawable.ic_menu_share_d, R.string.menu_share, false));
		} else {
			actions.add(new EditAction(ItemInfo.ACTION_SHARE_APP,
					R.drawable.ic_menu_share_d, R.string.menu_share, false));
		}
	}

	/**
	 * Edit.
	 *
	 * @param actions
	 */
	protected void addEditActions(final boolean support, final List<EditAction> actions) {
		// The normal icon is chosen when support is true or the item is a user folder, but the
		// active flag always follows support. A folder with support false therefore shows the
		// normal icon yet is inactive.
		if (support == true || this instanceof UserFolderInfo) {
			actions.add(new EditAction(ItemInfo.ACTION_EDIT,
					R.drawable.ic_menu_edit_normal, R.string.menu_edit, support));
		} else {
			actions.add(new EditAction(ItemInfo.ACTION_EDIT,
					R.drawable.ic_menu_edit_d, R.string.menu_edit, support));
		}
	}

	/**
	 * Settings.
	 *
	 * @param actions
	 */
	protected void addSettingActions(final boolean support, final List<EditAction> actions) {
		actions.add(new EditAction(ItemInfo.ACTION_SETTING,
				R.drawable.ic_menu_setting_normal, R.string.menu_setting, support));
	}

	/**
	 * Tile.
	 *
	 * @param actions
	 */
	protected void addTileActions(final boolean support, final List<EditAction> actions) {
		actions.add(new EditAction(ItemInfo.ACTION_TILE,
				R.drawable.ic_menu_tile_d, R.string.menu_tile, support));
	}

	/**
	 * Edit.
	 *
	 * @param actions
	 */
	protected void addEditSimpleActions(final boolean support, final List<EditAction> actions) {
		if (support == true || this instanceof UserFolderInfo) {
			actions.add(new EditAction(ItemInfo.ACTION_EDIT,
					R.drawable.popup_edit_selector, R.string.menu_edit, support));
		} else {
			actions.add(new EditAction(ItemInfo.ACTION_EDIT,
					R.drawable.popup_edit_selector, R.string.menu_edit, support));
		}
	}

	/**
	 * Remove.
	 *
	 * @param actions
	 */
	protected void addDeleteSimpleActions(final boolean support, final List<EditAction> actions) {
		// Repeats the container check, so an item with no container never gets Delete from any
		// caller; support is not used, and the three-argument constructor leaves the action
		// active.
		if (this.container != NO_ID) {
			actions.add(new EditAction(ItemInfo.ACTION_DELETE,
					R.drawable.popup_delete_selector, R.string.menu_delete));
		}
	}

	/**
	 * uninstall.
	 *
	 * @param actions
	 */
	protected void addUninstallSimpleActions(final boolean support, final List<EditAction> actions) {
		// support is not used; Uninstall is always added active.
		actions.add(new EditAction(ItemInfo.ACTION_UNINSTALL,
				R.drawable.popup_uninstall_selector, R.string.menu_uninstall));
	}

	/**
	 * An inner class, so each instance is bound to an ItemInfo. The icon is either a resource id
	 * or a Drawable, and the title either a resource id or a CharSequence. The form a constructor
	 * does not set stays 0 or null, so readers must check both getters.
	 */
	public class EditAction {
		private final int mId;
		private int mIcon;
		private Drawable mIconDrawable;
		private int mTitle;
		private CharSequence mTitleString;
		/**
		 * Constructors without an activate argument leave the action active.
		 */
		private boolean mActivate = true;

		public EditAction(final int id, final int icon, final int title) {
			this.mId = id;
			this.mIcon = icon;
			this.mTitle = title;
		}

		public EditAction(final int id, final int icon, final int title, final boolean activate) {
			this.mId = id;
			this.mIcon = icon;
			this.mTitle = title;
			this.mActivate = activate;
		}

		public EditAction(final int id, final int icon, final CharSequence title) {
			this.mId = id;
			this.mIcon = icon;
			this.mTitleString = title;
		}

		public EditAction(final int id, final int icon, final CharSequence title, final boolean activate) {
			this.mId = id;
			this.mIcon = icon;
			this.mTitleString = title;
			this.mActivate = activate;
		}

		public EditAction(final int id, final Drawable icon, final CharSequence title) {
			this.mId = id;
			this.mIconDrawable = icon;
			this.mTitleString = title;
		}

		public EditAction(final int id, final Drawable icon, final CharSequence title, final boolean activate) {
			this.mId = id;
			this.mIconDrawable = icon;
			this.mTitleString = title;
			this.mActivate = activate;
		}

		public int getIconResourceId() {
			return mIcon;
		}

		public Drawable getIconDrawable() {
			return mIconDrawable;
		}

		public CharSequence getTitleString() {
			return mTitleString;
		}

		public int getTitleResourceId() {
			return mTitle;
		}

		public int getId() {
			return mId;
		}

		public boolean getActivate() {
			return mActivate;
		}
	}

	/**
	 * Implemented by items that have a package; APPINFO, MARKET and SHARE_APP cast to it and treat
	 * a null result as having no package.
	 */
	interface ItemPackage {

		public String getPackageName(Launcher launcher);
	}

	/**
	 * action.
	 */
	protected static final int ACTION_EDIT = 100;
	/**
	 * All action ids are matched in one switch in executeAction, so every value must stay
	 * distinct.
	 */
	protected static final int ACTION_SHORTCUT = 102;
	protected static final int ACTION_UNINSTALL = 101;

	protected static final int ACTION_APPINFO = -2;
	protected static final int ACTION_MARKET = -3;
	protected static final int ACTION_SHARE_APP = -4;
	protected static final int ACTION_SETTING = -5;
	protected static final int ACTION_TILE = -6;
	protected static final int ACTION_DELETE = -1;

	public boolean isAppPush() {
		return isAppPush;
	}

	public void setAppPush(boolean isAppPush) {
		this.isAppPush = isAppPush;
	}

}
