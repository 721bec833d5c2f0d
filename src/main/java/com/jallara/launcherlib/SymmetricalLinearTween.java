package com.jallara.launcherlib;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * A value that moves linearly between 0 and 1 over the duration, forward (towards 1) or backward
 * (towards 0). Either way runs at the same speed, so a reversal halfway takes half the duration.
 * The callback hears each new value on the main looper, about every 16 ms.
 */
class SymmetricalLinearTween {
	private static final int FRAME_DELAY = 16;

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final TweenCallback mCallback;
	private final int mDuration;

	private float mValue;
	private float mStartValue;
	private float mTargetValue;
	private long mStartTime;
	private long mRunTime;
	private boolean mRunning;

	private final Runnable mTick = new Runnable() {
		public void run() {
			tick();
		}
	};

	/**
	 * @param atEnd    true to start at value 1, false at value 0
	 * @param duration time for the whole way from 0 to 1, in ms
	 */
	public SymmetricalLinearTween(boolean atEnd, int duration, TweenCallback callback) {
		mValue = atEnd ? 1.0f : 0.0f;
		mDuration = duration;
		mCallback = callback;
	}

	/**
	 * Runs from the current value towards 1 (direction true) or 0 (false).
	 */
	public void start(boolean direction) {
		mHandler.removeCallbacks(mTick);
		mStartValue = mValue;
		mTargetValue = direction ? 1.0f : 0.0f;
		// only the remaining part of the way: from 0.25 towards 1 takes 3/4 of the duration
		mRunTime = (long) (Math.abs(mTargetValue - mStartValue) * mDuration);
		mStartTime = SystemClock.uptimeMillis();
		mRunning = true;
		mCallback.onTweenStarted();
		tick();
	}

	private void tick() {
		if (!mRunning) {
			return;
		}
		long elapsed = SystemClock.uptimeMillis() - mStartTime;
		float old = mValue;
		if (mRunTime <= 0 || elapsed >= mRunTime) {
			mValue = mTargetValue;
		} else {
			mValue = mStartValue + (mTargetValue - mStartValue) * elapsed / mRunTime;
		}
		mCallback.onTweenValueChanged(mValue, old);
		if (mValue == mTargetValue) {
			mRunning = false;
			mCallback.onTweenFinished();
		} else {
			mHandler.postDelayed(mTick, FRAME_DELAY);
		}
	}
}
