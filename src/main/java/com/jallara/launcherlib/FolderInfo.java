/*
 * Item info for a folder. It supplies the theme's folder icon when no icon is set. Deleting it
 * removes it from the all-apps drawer or the desktop, depending on its container, and then removes
 * it from the database.
 */
package com.jallara.launcherlib;

import android.graphics.Bitmap;
import android.view.View;

import com.jallara.launcherlib.settings.LauncherSettings.Favorites;

import java.util.ArrayList;

/**
 * Represents a folder containing shortcuts or apps.
 */
class FolderInfo extends IconItemInfo {

    boolean opened;

    @Override
    public Bitmap getIcon(IconCache iconCache) {
        // Without its own icon, a new bitmap is made from the theme drawable on each call.
        if (this.mIcon == null) {
            return Utilities.createIconBitmap(Launcher.getInstance().getThemeFolderIconDrawable(),
                    iconCache.getContext());
        } else
            return super.getIcon(iconCache);
    }

    @Override
    public void executeAction(EditAction action, View btn, Launcher launcher) {
        switch (action.getId()) {
        case ACTION_DELETE:
            // folder in the all-apps container
            if (container == Favorites.CONTAINER_DRAWER) {
                ArrayList<IconItemInfo> lst = new ArrayList<IconItemInfo>();
                lst.add(this);
                launcher.getAllAppsView().removeApps(lst);
            } else {
                launcher.removeDesktopItem(this);
            }
            // The database delete runs for both containers, after the folder is removed from the
            // screen.
            launcher.getModel().deleteItemFromDatabase(launcher, this);
            break;

        default:
            super.executeAction(action, btn, launcher);
            break;
        }
    }
}
