/*
 * Stand-in for the maker's 3D engine: plain state only, no rendering, no scene loading.
 */
package com.jallara.xai;

import java.util.ArrayList;

/**
 * One animated property of one layer: the target layer's name, the property ("Position",
 * "Rotation", ...) and its values by frame. Nothing interpolates them here.
 */
public class XQKeyFrame {
	private String mTarget = null;
	private XQLayer mTargetLayer = null;
	private String mProperty = null;
	private final ArrayList<Float> mFrames = new ArrayList<Float>();
	private final ArrayList<XQVector3> mValues = new ArrayList<XQVector3>();

	XQKeyFrame() {
	}

	/** Copy with the same target, property and values. */
	XQKeyFrame duplicate() {
		XQKeyFrame copy = new XQKeyFrame();
		copy.mTarget = mTarget;
		copy.mTargetLayer = mTargetLayer;
		copy.mProperty = mProperty;
		for (int i = 0; i < mFrames.size(); i++) {
			copy.addVector3Value(mFrames.get(i), mValues.get(i));
		}
		return copy;
	}

	/**
	 * Binds the keyframe to the layer; its target becomes the layer's current name.
	 */
	public void bind(XQLayer target, String property) {
		mTargetLayer = target;
		mTarget = target.getName();
		mProperty = property;
	}

	/** Keeps a copy of the value, so the caller may reuse its vector. */
	public void addVector3Value(float frame, XQVector3 value) {
		mFrames.add(frame);
		mValues.add(new XQVector3(value.x, value.y, value.z));
	}

	public String getTarget() {
		return mTarget;
	}

	public String getProperty() {
		return mProperty;
	}
}
