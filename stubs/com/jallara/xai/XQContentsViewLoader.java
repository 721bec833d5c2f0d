/*
 * Stand-in for the maker's 3D engine: plain state only, no rendering, no scene loading.
 */
package com.jallara.xai;

import java.util.HashMap;

/**
 * Keeps which contents view serves which scene path, and which class serves a link of an inline
 * scene. The engine's loader would use them when it loads a scene; this stand-in loads none.
 */
public class XQContentsViewLoader {
	private static XQContentsViewLoader sInstance = null;

	private final HashMap<String, XQContentsView> mViews = new HashMap<String, XQContentsView>();
	private final HashMap<String, Class<? extends XQContentsView>> mViewClasses =
			new HashMap<String, Class<? extends XQContentsView>>();

	private XQContentsViewLoader() {
	}

	public static synchronized XQContentsViewLoader getInstance() {
		if (sInstance == null) {
			sInstance = new XQContentsViewLoader();
		}
		return sInstance;
	}

	/** A later view for the same path replaces the earlier one. */
	public synchronized void setContentsView(String scenePath, XQContentsView view) {
		mViews.put(scenePath, view);
	}

	public synchronized void registerContentsViewClass(String link, Class<? extends XQContentsView> cls) {
		mViewClasses.put(link, cls);
	}
}
