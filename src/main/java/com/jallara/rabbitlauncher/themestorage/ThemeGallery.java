package com.jallara.rabbitlauncher.themestorage;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * The gallery of the theme storage, one page of up to six themes per item.
 */
public class ThemeGallery extends Gallery {

	/** Inflated from themestorage.xml. */
	public ThemeGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
