/*
 * Stores desk-set records as one JSON array under a fixed preference name and key, through the
 * inherited loadJSONArray and saveJSONArray helpers. The object at index n describes desk set n:
 * its name, screen count, theme-apply flag and theme package name. Each call reloads the whole
 * array and reads or changes the object at the given index; writes then save the whole array back.
 * The public setters call initDeskSetInfo first so that index exists. JSONExceptions are printed
 * and swallowed, so the getters then return null, 0 or false.
 */
package com.jallara.launcherlib.settings;

import android.content.Context;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeskSetInfoPreferences extends JSONSharedPreferences implements
		DeskSetInfoIF {

	/**
	 * Preference name and key of the single JSON array that holds every desk-set record.
	 */
	private final static String DESKSET_PREFERENCE = "DeskSetPreference";
	private final static String DESKSET_KEY = "DeskSet";

	/**
	 * Returns the number of stored records, or 0 when loading throws a JSONException.
	 */
	public static int getDeskSetCount(Context c) {

		int deskSetCount = 0;
		try {
			JSONArray jsonArray = loadJSONArray(c, DESKSET_PREFERENCE,
					DESKSET_KEY);
			deskSetCount = jsonArray.length();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return deskSetCount;
	}

	/**
	 * Returns 0 both for a missing record and for a stored 0, since the integer getter falls back
	 * to 0.
	 */
	public static int getScreenCount(Context c, int deskSetNo) {
		return getDeskSetInfoInteger(c, deskSetNo, DESKSET_SCREEN_COUNT);
	}

	/**
	 * 바탕화면셋의 스크린개수를 설정합니다.
	 * 
	 * @param c
	 * @param deskSetNo
	 * @param screenCount
	 */
	public static void setScreenCount(Context c, int deskSetNo, int screenCount) {

		// Pads the array with default records up to deskSetNo first; without that, the write would
		// hit an out-of-range index, throw inside its try block and save nothing.
		initDeskSetInfo(c, deskSetNo);

		setDeskSetInfo(c, deskSetNo, DESKSET_SCREEN_COUNT, screenCount);
	}

	/**
	 * 바탕화면셋 타이틀을 가져옵니다.
	 * 
	 * @param c
	 * @param deskSetNo
	 */
	public static String getDeskSetName(Context c, int deskSetNo) {
		return getDeskSetInfoString(c, deskSetNo, DESKSET_NAME);
	}

	/**
	 * 바탕화면셋 타이틀을 설정합니다.
	 * 
	 * @param c
	 * @param deskSetNo
	 * @param deskSetName
	 */
	public static void setDeskSetName(Context c, int deskSetNo,
			String deskSetName) {

		initDeskSetInfo(c, deskSetNo);
		setDeskSetInfo(c, deskSetNo, DESKSET_NAME, deskSetName);
	}

	/**
	 * 바탕화면셋에 테마 적용여부를 가져옵니다.
	 * 
	 * @param c
	 * @param deskSetNo
	 * @return
	 */
	public static boolean isDeskSetThemeApply(Context c, int deskSetNo) {
		// Returns false when the record or key is absent, for example for a record made by
		// addDeskSet, which stores no theme flag.
		boolean isThemeApply = getDeskSetInfoBoolean(c, deskSetNo,
				DESKSET_THEME_APPLY_YN);
		return isThemeApply;
	}

	/**
	 * 바탕화면셋에 테마적용 여부를 설정합니다.
	 * 
	 * @param c
	 * @param deskSetNo
	 */
	public static void setDeskSetThemeApply(Context c, int deskSetNo,
			boolean themeYN) {
		initDeskSetInfo(c, deskSetNo);
		setDeskSetInfo(c, deskSetNo, DESKSET_THEME_APPLY_YN, themeYN);
	}

	/**
	 * 바탕화면셋에 적용된 Theme 패키지 이름을 가져옵니다.
	 * 
	 * @param c
	 * @param deskSetNo
	 * @return
	 */
	public static String getDeskSetThemeName(Context c, int deskSetNo) {
		return getDeskSetInfoString(c, deskSetNo, DESKSET_THEME_NAME);
	}

	/**
	 * 바탕화면셋에 적용할 Theme 패키지 이름을 설정합니다.
	 * 
	 * @param c
	 * @param deskSetNo
	 * @param themePkgName
	 */
	public static void setDeskSetThemeName(Context c, int deskSetNo,
			String themePkgName) {

		initDeskSetInfo(c, deskSetNo);

		setDeskSetInfo(c, deskSetNo, DESKSET_THEME_NAME, themePkgName);
	}

	/**
	 * The object is changed in place inside the loaded array, so saving that same array persists
	 * the new value.
	 */
	public static void setDeskSetInfo(Context c, int deskSetNo, String key,
			String value) {

		try {
			JSONArray jsonArray = loadJSONArray(c, DESKSET_PREFERENCE,
					DESKSET_KEY);

			JSONObject jsonObj = jsonArray.getJSONObject(deskSetNo);
			if (jsonObj != null) {
				jsonObj.put(key, value);
				saveJSONArray(c, DESKSET_PREFERENCE, DESKSET_KEY, jsonArray);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same load, put and save cycle as the String overload, storing an int.
	 */
	public static void setDeskSetInfo(Context c, int deskSetNo, String key,
			int value) {

		try {
			JSONArray jsonArray = loadJSONArray(c, DESKSET_PREFERENCE,
					DESKSET_KEY);

			JSONObject jsonObj = jsonArray.getJSONObject(deskSetNo);
			if (jsonObj != null) {
				jsonObj.put(key, value);
				saveJSONArray(c, DESKSET_PREFERENCE, DESKSET_KEY, jsonArray);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Appends default records until index deskSetNo exists: with 2 stored records and deskSetNo 4,
	 * three are added for a length of 5. Defaults are an empty name, 5 screens, theme applied and
	 * an empty theme name; it saves only when something was added.
	 */
	public static void initDeskSetInfo(Context c, int deskSetNo) {
		try {
			JSONArray jsonArray = loadJSONArray(c, DESKSET_PREFERENCE,
					DESKSET_KEY);

			boolean isAdd = false;
			while (jsonArray.length() < (deskSetNo + 1)) {
				JSONObject jsonObj = new JSONObject();
				jsonObj.put(DESKSET_NAME, "");
				jsonObj.put(DESKSET_SCREEN_COUNT, 5);
				jsonObj.put(DESKSET_THEME_APPLY_YN, true);
				jsonObj.put(DESKSET_THEME_NAME, "");
				jsonArray.put(jsonObj);
				isAdd = true;
			}

			if (isAdd) {
				saveJSONArray(c, DESKSET_PREFERENCE, DESKSET_KEY, jsonArray);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public static void setDeskSetInfo(Context c, int deskSetNo, String key,
			boolean value) {

		try {
			JSONArray jsonArray = loadJSONArray(c, DESKSET_PREFERENCE,
					DESKSET_KEY);

			JSONObject jsonObj = jsonArray.getJSONObject(deskSetNo);
			if (jsonObj != null) {
				jsonObj.put(key, value);
				saveJSONArray(c, DESKSET_PREFERENCE, DESKSET_KEY, jsonArray);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the value for key in record deskSetNo, or null when the record or key is absent.
	 */
	public static String getDeskSetInfoString(Context c, int deskSetNo,
			String key) {

		try {
			JSONArray jsonArray = loadJSONArray(c, DESKSET_PREFERENCE,
					DESKSET_KEY);

			JSONObject jsonObj = jsonArray.getJSONObject(deskSetNo);
			if (jsonObj != null) {
				return jsonObj.getString(key);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return null;
	}

	public static int getDeskSetInfoInteger(Context c, int deskSetNo,
			String key) {
		int value = 0;
		try {
			JSONArray jsonArray = loadJSONArray(c, DESKSET_PREFERENCE,
					DESKSET_KEY);

			JSONObject jsonObj = jsonArray.getJSONObject(deskSetNo);
			if (jsonObj != null) {
				value = jsonObj.getInt(key);
				// Prints an empty line to standard output when the stored value is 0; the returned
				// value is unaffected.
				if (value == 0) {
					System.out.println();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return value;
	}

	/**
	 * Returns false on a missing record or key, the same as for a stored false.
	 */
	public static boolean getDeskSetInfoBoolean(Context c, int deskSetNo,
			String key) {

		try {
			JSONArray jsonArray = loadJSONArray(c, DESKSET_PREFERENCE,
					DESKSET_KEY);

			JSONObject jsonObj = jsonArray.getJSONObject(deskSetNo);
			if (jsonObj != null) {
				return jsonObj.getBoolean(key);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return false;
	}

	/**
	 * 바탕화면셋을 삭제합니다.
	 * 
	 * @param c
	 * @param removeIndex
	 */
	public static void removeDeskSet(Context c, int removeIndex) {

		try {
			JSONArray jsonArray = loadJSONArray(c, DESKSET_PREFERENCE,
					DESKSET_KEY);

			// Copies the records into a list so one can be removed by position; later records
			// shift down, so removing 1 from [A, B, C] leaves C at index 1.
			ArrayList<JSONObject> jsonObjList = new ArrayList<JSONObject>();
			for (int i = 0; i < jsonArray.length(); i++) {
				jsonObjList.add(jsonArray.getJSONObject(i));
			}
			// removeIndex must lie between 0 and length-1; otherwise ArrayList.remove throws
			// IndexOutOfBoundsException, which this catch does not handle.
			jsonObjList.remove(removeIndex);

			JSONArray retJsonArray = new JSONArray(jsonObjList);

			saveJSONArray(c, DESKSET_PREFERENCE, DESKSET_KEY, retJsonArray);

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Appends a record with only a name and 5 screens, unlike initDeskSetInfo's defaults; until
	 * its theme keys are set, its theme flag reads false and its theme name null.
	 */
	public static void addDeskSet(Context c) {

		try {
			JSONArray jsonArray = loadJSONArray(c, DESKSET_PREFERENCE,
					DESKSET_KEY);

			JSONObject jsonObj = new JSONObject();
			jsonObj.put(DESKSET_NAME, "");
			jsonObj.put(DESKSET_SCREEN_COUNT, 5);

			jsonArray.put(jsonObj);

			saveJSONArray(c, DESKSET_PREFERENCE, DESKSET_KEY, jsonArray);

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Drops trailing records so at most deskSetCountOnTheme remain, e.g. 5 records with a count of
	 * 3 lose indices 4 and 3; nothing is saved when the array is already short enough.
	 */
	public static void deleteDummyData(Context c, int deskSetCountOnTheme) {
		try {
			JSONArray jsonArray = loadJSONArray(c, DESKSET_PREFERENCE,
					DESKSET_KEY);

			if (jsonArray.length() > deskSetCountOnTheme) {
				ArrayList<JSONObject> jsonObjList = new ArrayList<JSONObject>();
				for (int i = 0; i < jsonArray.length(); i++) {
					jsonObjList.add(jsonArray.getJSONObject(i));
				}

				while (jsonObjList.size() > deskSetCountOnTheme) {
					jsonObjList.remove(jsonObjList.size() - 1);
				}

				JSONArray retJsonArray = new JSONArray(jsonObjList);

				saveJSONArray(c, DESKSET_PREFERENCE, DESKSET_KEY, retJsonArray);

			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

}
