/*
 * Applies a theme change sent as a broadcast or called directly. It tells a running launcher to
 * show progress, sets the theme on the application from three intent extras and raises a static
 * applied flag. The same three values, with the wallpaper-ignore flag cleared, are then written to
 * the default shared preferences on a background task, so saving doesn't block the caller.
 */
package com.jallara.launcherlib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import com.jallara.engine.OLog;

public class ChangeThemeReceiver extends BroadcastReceiver {
	public static final String ACTION_CHANGE_THEME =
            LauncherApplication.getInstance().getLauncherPackageName()  + ".action.CHANGE_THEME";
	public static boolean mThemeApplied = false;
	
	@Override
	public void onReceive(final Context context, final Intent data) {
		onReceiveCommit(context, data);
	}
	
	public static void onReceiveCommit(Context context, final Intent data) {
		if (ACTION_CHANGE_THEME.equals(data.getAction())) {
			// Only when a launcher instance exists; the theme is still applied without one.
			if (Launcher.getInstance() != null) Launcher.getInstance().mThemeProgressHandler.sendEmptyMessage(1);
			LauncherApplication app;
			// A null context is allowed for direct calls; the application singleton is used
			// instead.
			if (context != null)
				app = (LauncherApplication)context.getApplicationContext();
			else
				app = LauncherApplication.getInstance();
        	app.setThemeInfo(data.getStringExtra("themepackagename"),
						 	 data.getStringExtra("themetitle"),
						 	 data.getStringExtra("themepreviewsres"),
						 	 false);
			mThemeApplied = true;
			OLog.d(null,"onReceive mThemeApplied="+mThemeApplied);
			
			final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(app);
			new AsyncTask<Void, Void, Void>() {
				@Override
				protected Void doInBackground(Void... params) {
					pref.edit().putString("themepackagename", data.getStringExtra("themepackagename")).commit();
					pref.edit().putString("themetitle", data.getStringExtra("themetitle")).commit();
					pref.edit().putString("themepreviewsres", data.getStringExtra("themepreviewsres")).commit();
					pref.edit().putBoolean("themewallpaperignore", false)
							   .commit();
					return null;
				}
			}.execute();
		}
	}
}
