package com.jallara.launcherlib;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;

import java.util.ArrayList;

/**
 * An item shown as an icon with a title: apps and shortcuts, actions and folders. A title or icon
 * set here is the item's own (edited or stored) one; null means the item shows what the icon
 * cache or theme gives for it.
 */
public class IconItemInfo extends ItemInfo {

	/**
	 * The item's own title, or null to use the one the icon cache gives.
	 */
	CharSequence mTitle;

	/**
	 * The item's own icon, or null to use the one the icon cache or theme gives.
	 */
	Bitmap mIcon;

	/**
	 * Name of the theme icon chosen for this item, or null when none was chosen.
	 */
	String mThemeIconResName;

	public IconItemInfo() {
	}

	/**
	 * Copies placement (see ItemInfo) and the item's own title, icon and theme icon name. The icon
	 * bitmap is shared, not copied.
	 */
	public IconItemInfo(IconItemInfo info) {
		super(info);
		mTitle = info.mTitle;
		mIcon = info.mIcon;
		mThemeIconResName = info.mThemeIconResName;
	}

	/**
	 * Items that launch nothing by themselves (folders) have no intent and return null.
	 */
	public Intent getIntent() {
		return null;
	}

	/**
	 * Subclasses fall back to the icon cache or theme; here only the item's own icon is known,
	 * which may be null.
	 */
	public Bitmap getIcon(IconCache iconCache) {
		return mIcon;
	}

	/**
	 * Subclasses fall back to the icon cache; here only the item's own title is known, which may
	 * be null.
	 */
	public CharSequence getTitle(IconCache iconCache) {
		return mTitle;
	}

	public void setTitle(CharSequence title) {
		mTitle = title;
	}

	/**
	 * Null drops the item's own icon, so the default one is shown again.
	 */
	public void setIcon(Bitmap icon) {
		mIcon = icon;
	}

	/**
	 * Adds the title, icon and theme icon name to the placement columns. Null values are written
	 * as NULL, so an update also clears a title or icon that was dropped.
	 */
	@Override
	public void onAddToDatabase(ContentValues values) {
		super.onAddToDatabase(values);
		values.put("title", mTitle != null ? mTitle.toString() : null);
		if (mIcon != null) {
			writeBitmap(values, mIcon);
		} else {
			initBitmap(values);
		}
		values.put("themeIconName", mThemeIconResName);
	}

	/**
	 * Logs one line per item of the list, for debugging.
	 */
	public static void dumpShortcutInfoList(String tag, String label, ArrayList<IconItemInfo> list) {
		Log.d(tag, label + " size=" + list.size());
		for (IconItemInfo info : list) {
			Log.d(tag, "   title=\"" + info.mTitle + "\" icon=" + info.mIcon + " intent="
					+ info.getIntent() + " " + info);
		}
	}
}
