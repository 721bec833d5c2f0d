/*
 * Describes a user folder whose shortcuts are kept in insertion order. Its icon is either a preset
 * bitmap or a composite built from its first items.
 */
package com.jallara.launcherlib;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;

/**
 * Represents a folder containing shortcuts or apps.
 */
class UserFolderInfo extends FolderInfo {

    ArrayList<ShortcutInfo> contents = new ArrayList<ShortcutInfo>();

    UserFolderInfo() {
        // user folder item type
        itemType = ITEM_TYPE_USERFOLDER;
    }

    /**
     * Add an app or shortcut
     */
    public void add(ShortcutInfo item) {
        contents.add(item);
    }

    /**
     * Remove an app or shortcut
     */
    public void remove(ShortcutInfo item) {
        contents.remove(item);
    }

    /**
     * With no mIcon, draws up to the first four content icons over the theme's folder background;
     * a folder of seven items uses items 0 to 3, and an empty folder falls back to the inherited
     * icon.
     */
    @Override
    public Bitmap getIcon(IconCache iconCache) {
        Bitmap b;
        if(this.mIcon != null){
            b = this.mIcon;
        }else{
            int count = contents.size();
            if (count > 4) {
                count = 4;
            }
            if (count > 0) {
                Launcher ctx = Launcher.getInstance();
                Drawable d = Launcher.getInstance().getThemeFolderIconDrawable();

                Bitmap background = Utilities.createIconBitmap(d, ctx);
                Bitmap[] icons = new Bitmap[count];
                for (int i = 0; i < count; i++) {
                    icons[i] = contents.get(i).getIcon(iconCache);
                }

                b = Utilities.createFolderImage(background, icons, ctx);
                // The background is recycled after createFolderImage returns and is not used again
                // here.
                if (background != null)
                    background.recycle();
            } else {
                b = super.getIcon(iconCache);
            }
        }
        return b;
    }

}
