/*
 * Preference screen for choosing the desk-set type from a list: a chosen entry sets the static
 * DeskSetManager.deskSetType, updates the summary and calls Launcher.changeDeskSet.
 */
package com.jallara.launcherlib.settings;

import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;

import com.jallara.engine.OLog;
import com.jallara.launcherlib.DeskSetManager;
import com.jallara.launcherlib.Launcher;
import com.jallara.launcherlib.R;

/**
 * 바탕화면셋 종류를 설정하는 화면입니다.
 */
public class DeskTypeSettingActivity extends PreferenceActivity implements
		Preference.OnPreferenceChangeListener {

	/**
	 * Summary labels indexed directly by type number, so every value deskSetType can take needs an
	 * entry.
	 */
	private String[] titles;

	private ListPreference desksetType;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		addPreferencesFromResource(R.xml.desktypepreferences);

		titles = getResources().getStringArray(R.array.desk_list_preference);

		desksetType = (ListPreference) findPreference("deskType");
		// Selects by position while onPreferenceChange parses the entry value, so each entry's
		// value must equal its position.
		desksetType.setValueIndex(DeskSetManager.deskSetType);
		desksetType.setOnPreferenceChangeListener(this);
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {

		OLog.d("ifsunsee", "onPreferenceChange preference.getKey():" + preference.getKey());

		if (preference.getKey().equals("deskType") && newValue instanceof String) {
			int value = Integer.parseInt((String) newValue);
			DeskSetManager.deskSetType = value;

			OLog.d("ifsunsee", "onPreferenceChange value:" + value);

			preference.setSummary(titles[value]);
			Launcher.getInstance().changeDeskSet();
		}

		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		{
			// Refreshes the summary from the shared static type each time the screen returns to
			// the foreground.
			desksetType.setSummary(titles[DeskSetManager.deskSetType]);
		}
	}

}
