package com.jallara.launcherlib.settings;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Keeps JSON arrays as strings in named private SharedPreferences files.
 */
public class JSONSharedPreferences {

	/**
	 * A key never saved gives an empty array. Throws JSONException when the stored string is not
	 * a JSON array.
	 */
	public static JSONArray loadJSONArray(Context c, String prefName, String key) throws JSONException {
		SharedPreferences settings = c.getSharedPreferences(prefName, Context.MODE_PRIVATE);
		return new JSONArray(settings.getString(key, "[]"));
	}

	/**
	 * Replaces the array stored under the key; the write is committed before this returns.
	 */
	public static void saveJSONArray(Context c, String prefName, String key, JSONArray array) {
		SharedPreferences settings = c.getSharedPreferences(prefName, Context.MODE_PRIVATE);
		settings.edit().putString(key, array.toString()).commit();
	}
}
