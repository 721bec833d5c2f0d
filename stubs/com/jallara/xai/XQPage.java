/*
 * Stand-in for the maker's 3D engine: plain state only, no rendering, no scene loading.
 */
package com.jallara.xai;

import java.util.ArrayList;

/**
 * A page of a scene: its top-level layers and its animations.
 */
public class XQPage {
	private final String mName;
	private final ArrayList<XQLayer> mLayers = new ArrayList<XQLayer>();
	private final ArrayList<XQAnimation> mAnimations = new ArrayList<XQAnimation>();

	/** Creates the page as the scene's next page. */
	XQPage(XQScene scene, String name) {
		mName = name;
		scene.addPage(this);
	}

	/** Searches every top-level layer's subtree, in order. */
	public XQLayer findLayer(String name) {
		for (XQLayer layer : mLayers) {
			XQLayer found = layer.findLayer(name);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	public void addLayer(XQLayer layer) {
		mLayers.add(layer);
	}

	public XQAnimation findAnimation(String name) {
		for (XQAnimation anim : mAnimations) {
			if (anim.getName().equals(name)) {
				return anim;
			}
		}
		return null;
	}

	public void addAnimation(XQAnimation anim) {
		mAnimations.add(anim);
	}

	public XQAnimation getAnimation(int index) {
		return mAnimations.get(index);
	}

	public int getAnimationCount() {
		return mAnimations.size();
	}

	public String getName() {
		return mName;
	}

	@Override
	public String toString() {
		return "XQPage[" + mName + "]";
	}
}
