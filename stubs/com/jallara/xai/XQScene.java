/*
 * Stand-in for the maker's 3D engine: plain state only, no rendering, no scene loading.
 */
package com.jallara.xai;

import java.util.ArrayList;

/**
 * A loaded scene: its pages and the factory for layers, animations and keyframes. The engine
 * creates scenes from scene files; this stand-in loads none, so the app never gets one.
 */
public class XQScene {
	private final String mPath;
	private final ArrayList<XQPage> mPages = new ArrayList<XQPage>();

	XQScene(String path) {
		mPath = path;
	}

	void addPage(XQPage page) {
		mPages.add(page);
	}

	public XQPage getPage(int index) {
		return mPages.get(index);
	}

	/** Nothing switches pages here, so the first page stays the current one. */
	public XQPage getCurrentPage() {
		return mPages.get(0);
	}

	/** A new layer with no parent; the caller adds it to a page or a layer. */
	public XQLayer createLayer(String name, String type) {
		return new XQLayer(name, type);
	}

	/** A copy of the source's subtree with no parent and the same names. */
	public XQLayer duplicateLayer(XQLayer source) {
		return source.duplicate();
	}

	/** A new animation with no keyframes; the caller adds it to a page. */
	public XQAnimation createAnimation(String name) {
		return new XQAnimation(name);
	}

	/**
	 * A copy of the source under a new name. With addToPage it is also added to every page that
	 * holds the source; otherwise the caller adds it.
	 */
	public XQAnimation duplicateAnimation(XQAnimation source, String newName, boolean addToPage) {
		XQAnimation copy = source.duplicate(newName);
		if (addToPage) {
			for (XQPage page : mPages) {
				for (int i = 0; i < page.getAnimationCount(); i++) {
					if (page.getAnimation(i) == source) {
						page.addAnimation(copy);
						break;
					}
				}
			}
		}
		return copy;
	}

	public XQKeyFrame createKeyFrame() {
		return new XQKeyFrame();
	}

	@Override
	public String toString() {
		return "XQScene[" + mPath + "]";
	}
}
