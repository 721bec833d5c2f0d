/*
 * Receives a tween's start and finish, and each value change together with the value it replaced.
 */
package com.jallara.launcherlib;

interface TweenCallback 
{
	public abstract void onTweenValueChanged(float newValue, float oldValue);
	public abstract void onTweenStarted();
	public abstract void onTweenFinished();
}
