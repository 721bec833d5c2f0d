/*
 * Stand-in for the maker's 3D engine: plain state only, no rendering, no scene loading.
 */
package com.jallara.xai;

/**
 * Java side of a scene file. The engine's loader calls onInitialize when the scene is loaded,
 * onPageLoad for each page and onPageAnimationEnd when a page animation ends. This stand-in loads
 * no scene, so none of them is called and isInitialized() stays false.
 */
public class XQContentsView {
	protected XQScene mScene = null;
	private boolean mInitialized = false;

	public XQContentsView() {
	}

	public boolean isInitialized() {
		return mInitialized;
	}

	/** Keeps the loaded scene; from here on the view counts as initialized. */
	protected void onInitialize(XQScene scene) {
		mScene = scene;
		mInitialized = true;
	}

	/** Hook for subclasses; the base view has nothing to set up per page. */
	protected void onPageLoad(XQPage page) {
	}

	/** Hook for subclasses; the base view does not follow animations. */
	protected void onPageAnimationEnd(XQPage page, String animationName) {
	}
}
