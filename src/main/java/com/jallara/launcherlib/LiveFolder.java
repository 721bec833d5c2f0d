package com.jallara.launcherlib;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The open view of a live folder (item type 3), whose contents come from another app's provider.
 * No live folder content source is read here, so it shows only what Folder does.
 */
public class LiveFolder extends Folder {
	public LiveFolder(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
