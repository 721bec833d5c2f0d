/*
 * Lifecycle contract for a widget: creation from an AssetManager, teardown, updates, pause and
 * resume.
 */
package com.jallara.launcherlib.widget;

import android.content.res.AssetManager;

public interface JallaraWidget
{
	public void create(AssetManager asset);
	public void destroy();
	public void update();
	public void change();
	public void pause();
	public void resume();
}
