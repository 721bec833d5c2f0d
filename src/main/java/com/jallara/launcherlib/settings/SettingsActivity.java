package com.jallara.launcherlib.settings;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.jallara.launcherlib.Launcher;
import com.jallara.launcherlib.R;

/**
 * The launcher's settings screen (res/xml/settings.xml). Values are stored in the default
 * SharedPreferences, where Preferences reads them; each change is handed to the running launcher
 * at once.
 */
public class SettingsActivity extends PreferenceActivity implements
		SharedPreferences.OnSharedPreferenceChangeListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		addPreferencesFromResource(R.xml.settings);
	}

	@Override
	protected void onResume() {
		super.onResume();
		getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
	}

	@Override
	protected void onPause() {
		getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
		super.onPause();
	}

	/**
	 * Called after the new value is stored, so the launcher reads it through Preferences.
	 */
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		Launcher.getInstance().applySetting(key);
	}
}
