package com.jallara.launcherlib;

public class DeskSetManager {
	
    public static int deskSetCount = 0;
    /**
     * Shared static state, read and written across the library.
     */
    public static int deskSetType = 0; //deskset screen type
    public static boolean isDeskSetMode = true; //deskset mode
    public static boolean isMultiTouchControl = true; //multi touch mode
    
    /**
     * Preference key names.
     */
    public static final String DESKSET_COUNT = "deskSetCount";
    public static final String DESKSET_TYPE = "deskType";
    
	public static final String DESKSET_SETTING_EXTRA_KEY = "deskSetIndex";
	public static final String DESKSET_SETTING_TYPE_EXTRA_KEY = "deskSetSettingMode";
    
    //deskset setting mode
    public static final int DESKSET_SETTING_CHANGE = 0;
    /**
     * Passed under DESKSET_SETTING_TYPE_EXTRA_KEY; any value other than DESKSET_SETTING_CHANGE
     * takes the add path in the settings screen.
     */
    public static final int DESKSET_SETTING_ADD = 1;
    
    //DeskSetSetting ActivityResult
    
    /**
     * DeskSet Setting Save Ok
     */
    public static final int RESULT_SAVE_OK = 100;
    /**
     * DeskSet Setting Save Close
     */
    public static final int RESULT_SAVE_CLOSE = 101;
    /**
     * DeskSet Add Ok
     */
    public static final int RESULT_ADD_OK = 102;
    /*DeskSet Add Cancel*/
    public static final int RESULT_ADD_CANCEL = 104;
    
    
}
