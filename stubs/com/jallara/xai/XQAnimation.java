/*
 * Stand-in for the maker's 3D engine: plain state only, no rendering, no scene loading.
 */
package com.jallara.xai;

import java.util.ArrayList;

/**
 * Keyframes and play state of one animation. The state changes only when a method is called:
 * no clock advances the current frame, so an animation never ends by itself here.
 */
public class XQAnimation {
	private final String mName;
	private final ArrayList<XQKeyFrame> mKeyFrames = new ArrayList<XQKeyFrame>();

	private boolean mActive = false;
	private boolean mLoop = false;
	private boolean mReverse = false;
	private float mCurrentFrame = 0.0f;
	/** Negative until set: play to the last keyframe. */
	private float mStopFrame = -1.0f;
	private float mPlayTimes = 1.0f;

	XQAnimation(String name) {
		mName = name;
	}

	/** Copy under a new name with copies of the keyframes (still bound to the same layers). */
	XQAnimation duplicate(String newName) {
		XQAnimation copy = new XQAnimation(newName);
		for (XQKeyFrame kf : mKeyFrames) {
			copy.addKeyFrame(kf.duplicate());
		}
		copy.mLoop = mLoop;
		copy.mReverse = mReverse;
		copy.mStopFrame = mStopFrame;
		copy.mPlayTimes = mPlayTimes;
		return copy;
	}

	String getName() {
		return mName;
	}

	/** Starts from frame 0. */
	public void play() {
		mCurrentFrame = 0.0f;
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

	/** Set by the scene file in the engine; false for every animation made here. */
	public boolean isLoop() {
		return mLoop;
	}

	public void setReverse(boolean reverse) {
		mReverse = reverse;
	}

	public void setCurrentFrame(float frame) {
		mCurrentFrame = frame;
	}

	public void setStopFrame(float frame) {
		mStopFrame = frame;
	}

	public void setPlayTimes(float times) {
		mPlayTimes = times;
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
