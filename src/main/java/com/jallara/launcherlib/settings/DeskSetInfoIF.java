/*
 * Key names for the fields of one desk-set record, each a field of that set's stored JSON object.
 */
package com.jallara.launcherlib.settings;

public interface DeskSetInfoIF {

	public static final String DESKSET_NAME = "deskSetName";
	public static final String DESKSET_SCREEN_COUNT = "screenCount";
	public static final String DESKSET_THEME_APPLY_YN = "deskSetThemeApplyYN";
	public static final String DESKSET_THEME_NAME = "deskSetThemeName";

}
