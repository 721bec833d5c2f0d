/*
 * Stand-in for the maker's 3D engine: plain state only, no rendering, no scene loading.
 */
package com.jallara.xai;

/**
 * One animated property of one layer: the target layer's name and the property ("Position",
 * "Rotation", ...). The values by frame would be interpolated by the engine; nothing reads them
 * here, so they are not kept.
 */
public class XQKeyFrame {
	private String mTarget = null;
	private String mProperty = null;

	XQKeyFrame() {
	}

	/** Copy with the same target and property. */
	XQKeyFrame duplicate() {
		XQKeyFrame copy = new XQKeyFrame();
		copy.mTarget = mTarget;
		copy.mProperty = mProperty;
		return copy;
	}

	/**
	 * Binds the keyframe to the layer; its target becomes the layer's current name.
	 */
	public void bind(XQLayer target, String property) {
		mTarget = target.getName();
		mProperty = property;
	}

	public void addVector3Value(float frame, XQVector3 value) {
	}

	public String getTarget() {
		return mTarget;
	}

	public String getProperty() {
		return mProperty;
	}
}
