/*
 * Describes a launcher item that stands for a named action rather than an app launch. Its icon and
 * title come from its own stored values, else from the icon cache looked up by action name, else
 * by intent. When saved, the intent column holds the action name in a starred, upper-cased form
 * instead of a real intent. Deleting it removes both the desktop view and its database row; any
 * other edit action goes to the parent class.
 */
package com.jallara.launcherlib;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import java.util.List;

/**
 * Represents an action.
 * 
 */

public class ActionInfo extends IconItemInfo {

	String actionName = "";

	Intent intent;

	ActionInfo() {
		itemType = ITEM_TYPE_ACTION;
	}

	public ActionInfo(ActionInfo info) {
		super(info);
		actionName = info.actionName;
		// Copies the intent so the two items don't share one mutable Intent; a null intent stays
		// null.
		intent = info.intent == null ? null : new Intent(info.intent);
	}

	/**
	 * Only the parent's fields come from the shortcut, so this class's intent field stays null and
	 * icon and title lookups go by actionName.
	 */
	public ActionInfo(ShortcutInfo info, String actionName) {
		super(info);
		this.actionName = actionName;
	}

	@Override
    public Intent getIntent() {
		return intent;
	}

	@Override
    public Bitmap getIcon(IconCache iconCache) {
		// A stored icon wins; otherwise a non-empty action name picks the cache entry by name, and
		// only a null or empty name falls back to the intent.
		Bitmap iconOriginal = mIcon;
		if (iconOriginal == null) {
			if (actionName != null && !actionName.equals(""))
				iconOriginal = iconCache.getIcon(actionName);
			else
				iconOriginal = iconCache.getIcon(intent);
		}
		return iconOriginal;
	}

	/**
	 * Sets the intent
	 * 
	 * @param className
	 *            The name of the {@link android.app.Activity} to be launched.
	 * @param launchFlags
	 */
	final void setActivity(ComponentName className, int launchFlags) {
		// Builds a main/launcher intent for the component and marks the item as a shortcut;
		// onAddToDatabase sets the type back to action when the item is saved.
		intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.setComponent(className);
		intent.setFlags(launchFlags);
		itemType = ITEM_TYPE_SHORTCUT;
	}

	@Override
    public void onAddToDatabase(ContentValues values) {
		// Forces the action type before the parent writes its values, undoing the shortcut type
		// that setActivity may have set.
		itemType = ITEM_TYPE_ACTION;
		super.onAddToDatabase(values);

		// Actions are stored as their upper-cased name wrapped in asterisks
		String stringIntent = "*" + actionName.toUpperCase() + "*";
		// For example, an action named "search" is stored as "*SEARCH*".
		values.put("intent", stringIntent);
	}

	@Override
    public String toString() {
		return "ActionInfo(actionName=" + actionName + ", x=" + cellX + ", y=" + cellY + ") intent="
				+ (intent != null ? intent.toString() : "null");
	}

	@Override
    public void unbind() {
		super.unbind();
	}

	@Override
    public CharSequence getTitle(IconCache iconCache) {
		CharSequence title = mTitle;
		// Same lookup order as getIcon: stored title, then by action name, then by intent.
		if (title == null) {
			if (actionName != null && !actionName.equals(""))
				title = iconCache.getTitle(actionName);
			else
				title = iconCache.getTitle(intent);
		}
		return title;
	}

    @Override
    public void executeAction(EditAction action, View v, Launcher launcher) {
		switch (action.getId()) {
		// remove the item from the desktop and the database
		case ACTION_DELETE:
			launcher.removeDesktopItem(this);
            launcher.getModel().deleteItemFromDatabase(launcher, this);
			break;

		default:
			super.executeAction(action, v, launcher);
			break;
		}
	}

    @Override
	public List<EditAction> getAvailableActions(View v, Launcher launcher) {
		// Adds nothing of its own; the parent's list is returned unchanged.
		List<EditAction> actions = super.getAvailableActions(v, launcher);

		return actions;
	}
}
