/*
 * Stand-in for the maker's 3D engine: plain state only, no rendering, no scene loading.
 */
package com.jallara.xai;

import java.util.ArrayList;

/**
 * Keyframes and play state of one animation. The state changes only when a method is called:
 * no clock advances it, so an animation never ends by itself here, and the frame settings
 * (reverse, current and stop frame, play times) keep nothing, since nothing reads them back.
 */
public class XQAnimation {
	private final String mName;
	private final ArrayList<XQKeyFrame> mKeyFrames = new ArrayList<XQKeyFrame>();

	private boolean mActive = false;

	XQAnimation(String name) {
		mName = name;
	}

	/** Copy under a new name with copies of the keyframes. */
	XQAnimation duplicate(String newName) {
		XQAnimation copy = new XQAnimation(newName);
		for (XQKeyFrame kf : mKeyFrames) {
			copy.addKeyFrame(kf.duplicate());
		}
		return copy;
	}

	String getName() {
		return mName;
	}

	/** Starts from frame 0. */
	public void play() {
		mActive = true;
	}

	/** Stops at the current frame; resume() goes on from there. */
	public void pause() {
		mActive = false;
	}

	public void resume() {
		mActive = true;
	}

	public boolean isActive() {
		return mActive;
	}

	/** Set by the scene file in the engine; false for every animation here. */
	public boolean isLoop() {
		return false;
	}

	public void setReverse(boolean reverse) {
	}

	public void setCurrentFrame(float frame) {
	}

	public void setStopFrame(float frame) {
	}

	public void setPlayTimes(float times) {
	}

	public int getKeyFrameCount() {
		return mKeyFrames.size();
	}

	public XQKeyFrame getKeyFrame(int index) {
		return mKeyFrames.get(index);
	}

	public void addKeyFrame(XQKeyFrame kf) {
		mKeyFrames.add(kf);
	}

	public void deleteKeyFrame(XQKeyFrame kf) {
		mKeyFrames.remove(kf);
	}
}
