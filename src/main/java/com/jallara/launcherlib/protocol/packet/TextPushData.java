package com.jallara.launcherlib.protocol.packet;

import android.graphics.drawable.Drawable;

/**
 * One text push: a notification with a title, its text, the page it opens (may be null) and an
 * icon downloaded from the server (null when there is none).
 */
public class TextPushData {

	private final String title;
	private final String contextData;
	private final String targetUrl;
	private final Drawable drawable;

	TextPushData(String title, String contextData, String targetUrl, Drawable drawable) {
		this.title = title;
		this.contextData = contextData;
		this.targetUrl = targetUrl;
		this.drawable = drawable;
	}

	public String getTitle() {
		return title;
	}

	public String getContextData() {
		return contextData;
	}

	public String getTargetUrl() {
		return targetUrl;
	}

	public Drawable getDrawable() {
		return drawable;
	}
}
