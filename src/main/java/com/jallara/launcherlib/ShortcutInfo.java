/*
 * Models a launchable app entry whose Intent targets an app's launcher activity. When no icon or
 * title is stored on the item, it resolves them through IconCache. It writes its intent as a URI
 * string when saved to the database. It maps the delete, uninstall and create-shortcut edit
 * actions onto Launcher calls. The copy constructors duplicate the source's intent, so the new
 * item has its own Intent object.
 */
package com.jallara.launcherlib;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

import java.util.List;

/**
 * Represents an app in AllAppsView.
 */
public class ShortcutInfo extends IconItemInfo implements ItemInfo.ItemPackage {
	/**
	 * Only the type is set here; intent stays null until setActivity runs or a caller assigns it.
	 */
	ShortcutInfo() {
		itemType = ITEM_TYPE_SHORTCUT;
	}

	public ShortcutInfo(ShortcutInfo info) {
		super(info);
		// new Intent(Intent) makes a copy, so later changes to either item's intent leave the
		// other unchanged.
		intent = new Intent(info.intent);
	}

	public ShortcutInfo(ActionInfo info) {
		super(info);
		intent = new Intent(info.intent);
	}

	// Intent of the application.
	Intent intent;

	public ShortcutInfo(long id, ComponentName componentName) {
		this.id = id;
		// NO_ID marks an item with no container; create-shortcut is only offered for such items.
		container = NO_ID;
		this.mTitle = null;
		setActivity(componentName, Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
	}

	@Override
	public Intent getIntent() {
		return intent;
	}

	@Override
	public Bitmap getIcon(IconCache iconCache) {
		// Lookup order: the stored mIcon, then a theme icon found by resource name, then an
		// explicit package and resource pair, then the cache entry for the intent. A null theme
		// icon falls through to the later steps.
		if (mIcon == null) {
			if (mThemeIconResName != null) {
				Drawable icon = LauncherApplication.getInstance()
						.getThemeIcon(mThemeIconResName);
				if (icon != null)
					return Utilities.createIconBitmap(icon, Launcher
							.getInstance());
			}

			if (iconPackage != null && iconResource != null
					&& !iconPackage.equals("") && !iconResource.equals("")) {
				return iconCache.getResourceIcon(iconPackage, iconResource);
			} else {
				return iconCache.getIcon(intent);
			}
		} else {
			return mIcon;
		}
	}

	/**
	 * Any previous intent is replaced; setFlags overwrites the flags rather than adding to them.
	 */
	final void setActivity(ComponentName className, int launchFlags) {
		intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.setComponent(className);
		intent.setFlags(launchFlags);
		itemType = ITEM_TYPE_SHORTCUT;
	}

	@Override
	public void onAddToDatabase(ContentValues values) {
		// The type is forced before the superclass writes its values, so the stored row is always
		// typed as a shortcut.
		this.itemType = ITEM_TYPE_SHORTCUT;
		super.onAddToDatabase(values);

		// A null intent stores null in the "intent" column instead of a URI.
		String uri = intent != null ? intent.toUri(0) : null;
		values.put("intent", uri);
	}

	@Override
	public String toString() {
		return "ShortcutInfo(x=" + cellX + ", y=" + cellY + ", info="
				+ super.toString() + ")";
	}

	@Override
	public void unbind() {
		super.unbind();
	}

	@Override
	public CharSequence getTitle(IconCache iconCache) {
		// A stored title takes precedence; only a null title falls back to the cache.
		return mTitle == null ? iconCache.getTitle(intent) : mTitle;
	}

	@Override
	public void executeAction(EditAction action, View parent, Launcher launcher) {
		int id = action.getId();

		// Delete, uninstall and create-shortcut are handled here; other ids go to the superclass.
		switch (id) {
		// remove from desktop
		case ACTION_DELETE:
			// The item's view is removed from the desktop first, and its database row is deleted
			// after that.
			launcher.removeDesktopItem(this);
			launcher.getModel().deleteItemFromDatabase(launcher, this);
			break;

		// uninstall
		case ACTION_UNINSTALL:
			launcher.UninstallPackage(getPackageName(launcher));

			break;

		// create shortcut
		case ACTION_SHORTCUT:
			launcher.AddShortcut(this);
			// After the shortcut is added, the all-apps view is closed if it is showing.
			if (launcher.isAllAppsVisible()) {
				launcher.closeAllApps(false);
			}

			break;
		default:
			super.executeAction(action, parent, launcher);
			break;
		}
	}

	@Override
	public List<EditAction> getAvailableActions(View parent, Launcher launcher) {
		List<EditAction> actions = super.getAvailableActions(parent, launcher);

		return actions;
	}

	@Override
	public List<EditAction> getAvailableSimpleActions(View parent,
			Launcher launcher) {
		List<EditAction> actions = super.getAvailableSimpleActions(parent,
				launcher);
		addCreateShortcutSimpleActions(true, actions);

		return actions;
	}

	protected void addCreateShortcutSimpleActions(
			boolean isSupportCreateShortcutAction, List<EditAction> actions) {
		if (container == NO_ID) {
			EditAction action = new EditAction(ACTION_SHORTCUT,
					R.drawable.popup_shortcut_selector,
					R.string.menu_shortcut);
			// Inserted at index 0, so create-shortcut appears as the first simple action.
			actions.add(0, action);
		}
	}

	@Override
	public String getPackageName(Launcher launcher) {
		return launcher.getPackageNameFromIntent(intent);
	}

}
