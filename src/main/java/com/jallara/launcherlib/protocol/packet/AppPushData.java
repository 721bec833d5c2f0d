package com.jallara.launcherlib.protocol.packet;

import android.graphics.drawable.Drawable;

/**
 * One app push: an app the server offers for the desk, with where to download it, its icon
 * (downloaded, may be null), the server's format string and its package name.
 */
public class AppPushData {

	private final String name;
	private final String downloadUrl;
	private final Drawable drawable;
	private final String format;
	private final String packageName;

	AppPushData(String name, String downloadUrl, Drawable drawable, String format, String packageName) {
		this.name = name;
		this.downloadUrl = downloadUrl;
		this.drawable = drawable;
		this.format = format;
		this.packageName = packageName;
	}

	public String getName() {
		return name;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public Drawable getDrawable() {
		return drawable;
	}

	public String getFormat() {
		return format;
	}

	public String getPackageName() {
		return packageName;
	}
}
