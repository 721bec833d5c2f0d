/*
 * Stand-in for the maker's 3D engine: plain state only, no rendering, no scene loading.
 */
package com.jallara.xai;

/**
 * Told which contents view serves which scene path, and which class serves a link of an inline
 * scene. The engine's loader would use them when it loads a scene; this stand-in loads none, so
 * it keeps nothing.
 */
public class XQContentsViewLoader {
	private static XQContentsViewLoader sInstance = null;

	private XQContentsViewLoader() {
	}

	public static synchronized XQContentsViewLoader getInstance() {
		if (sInstance == null) {
			sInstance = new XQContentsViewLoader();
		}
		return sInstance;
	}

	public void setContentsView(String scenePath, XQContentsView view) {
	}

	public void registerContentsViewClass(String link, Class<? extends XQContentsView> cls) {
	}
}
