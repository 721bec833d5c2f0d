/*
 * Gathers the engine's compile-time switches, integer signal and category codes, server hosts,
 * on-device paths, store links, device model names and preference keys. Most fields are static
 * final. OLog reads USE_LOG, and getServerDomain reads TEST_GLOBAL. The two static methods pick a
 * server host and answer a support query from Build.MODEL.
 */
package com.jallara.engine;

import android.os.Build;

public class JallaraConst {
    /**
     * getServerDomain tests this flag, so setting it true switches that method to the test host.
     */
    public static final boolean TEST_GLOBAL = false;
	
    /**
     * Kept apart from the model list below and not checked by checkSupport.
     */
    public static final String MODEL_GALAXY_U = "SHW-M130L";

    
    /**
     * These switches are compile-time constants that javac copies into every class reading them,
     * so changing one needs those classes rebuilt.
     */
    public static final boolean USE_SDCARD = false;

    public static final boolean USE_ADMOB = false;
    public static final boolean USE_TAD = true;

    public static final boolean USE_PRINT_FPS = false;

    /**
     * Master switch for OLog: while it is false, v, d, i, w and e log nothing. a does not depend
     * on it.
     */
    public static final boolean USE_LOG = false;

    public static final boolean PRINT_HEAP = false;

    public static final boolean USE_TEST = false;
    public static final boolean USE_RESTART_THEMEAPPLY = false;
    public static final boolean BUILD_OPTION_WITH_PLUGIN = false;
    
    public static final boolean USE_TRANSITION_ANIM_STOP = true;

    /**
     * Lifecycle codes 10 to 16. Compare them only for equality: their numeric order (STOP 14,
     * PAUSE 15) does not follow the platform's call order, in which onPause comes before onStop.
     */
    public final static int SIGNAL_ONCREATE = 10;
    public final static int SIGNAL_ONSTART = 11;
    public final static int SIGNAL_ONRESTART = 12;
    public final static int SIGNAL_ONRESUME = 13;
    public final static int SIGNAL_ONSTOP = 14;
    public final static int SIGNAL_ONPAUSE = 15;
    public final static int SIGNAL_ONDESTROY = 16;

    public final static int SIGNAL_PACKAGE_LIST = 20;
    public final static int SIGNAL_PACKAGE_ADDED = 21;
    public final static int SIGNAL_PACKAGE_REMOVED = 22;
    public final static int SIGNAL_PACKAGE_CHANGED = 23;
    public final static int SIGNAL_SHORTCUT_REMOVED = 24;

    public final static int SIGNAL_SETTING_WALLPAPER_CHANGED = 40;
    public final static int SIGNAL_SETTING_ICON_CHANGED = 41;
    public final static int SIGNAL_SETTING_WIDGETS_CHANGED = 42;
    public final static int SIGNAL_SETTING_MENU_CHANGED = 43;
    public final static int SIGNAL_SETTING_DRAWER_CHANGED = 44;
    public final static int SIGNAL_SETTING_SCREEN_CONFIG = 45;
    public final static int SIGNAL_SETTING_DOCKBAR_CONFIG = 46;

    /**
     * Same values as MSG_GMF_FIRST_UPDATE and MSG_GMF_INTERUPT_UPDATE (100 and 101). A receiver
     * can tell the two families apart only if they arrive by separate paths.
     */
    public final static int SIGNAL_DESKSET_SHOW = 100;
    public final static int SIGNAL_DESKSET_HIDE = 101;

    public final static int SIGNAL_CALL_NOTIFICATION = 72;
    public final static int SIGNAL_SMS_MMS_NOTIFICATION = 71;

    public final static int SIGNAL_SDCARD_MOUNTED = 80;
    public final static int SIGNAL_SDCARD_UNMOUNTED = 81;
    public final static int SIGNAL_AGENT_RESTRATED = 90;

    public final static int SIGNAL_GYRO_CHANGED = 200;

    public final static int SIGNAL_AGENT_THEME_APPLIED = 30;
    public final static int SIGNAL_AGENT_WALLPAPER_THEME_APPLIED = 31;
    public final static int SIGNAL_AGENT_ICON_THEME_APPLIED = 32;
    
    public final static int SIGNAL_THEME_LOADING_START = 501;
    public final static int SIGNAL_THEME_LOADING_END = 502;

    public final static int SIGNAL_PAUSE_ANIMATION = 60;
    public final static int SIGNAL_RESUME_ANIMATION = 61;

    public final static int SIGNAL_START_ACTIVITY = 601;

    public final static int SIGNAL_RUNNING_TASK_CHANGED = 1000;
    
    public final static int MSG_GMF_FIRST_UPDATE = 100;
    public final static int MSG_GMF_INTERUPT_UPDATE = 101;


    public final static int RESULT_AGENT_RESTART = 1;
    public final static int RESULT_AGENT_EXIT = 2;

    /**
     * Theme kinds numbered 1 to 4, distinct from the category codes below, which use the same low
     * numbers.
     */
    public final static int SHOP_THEME_PACKAGE = 1;
    public final static int SHOP_THEME_WALLPAPER = 2;
    public final static int SHOP_THEME_ICON = 3;
    public final static int SHOP_THEME_SOUND = 4;

    /**
     * Not final, unlike the constants around them, so these can be reassigned at run time and
     * readers see the current value. The numbering skips 5 and 6.
     */
    public static int SHOP_CATEGORY_ALL = 1;
    public static int SHOP_CATEGORY_NEW = 2;
    public static int SHOP_CATEGORY_FAVORITE = 3;
    public static int SHOP_CATEGORY_FREE = 4;
    public static int SHOP_CATEGORY_RECOMMEND = 7;
    public static int SHOP_CATEGORY_PREMIUM = 8;

    public static final String SPT_Version = "1.79";
    /**
     * A single tab character, so any field that itself contains a tab splits in two.
     */
    public static final String PARSE_DELIMETER = "\t";

    public static final String KEY = "YOUR_16_BYTE_KEY";

    public static final String SERVER_DOMAIN_COMMERCIAL = "server.example";
    public static final String SERVER_DOMAIN_TEST = "203.0.113.75";
    /**
     * getServerDomain does not consult these type codes; it decides from TEST_GLOBAL alone.
     */
    public final static int SERVER_DOMAIN_TYPE_COMMERCIAL = 1;
    public final static int SERVER_DOMAIN_TYPE_TEST = 2;

    /**
     * Returns literals equal to SERVER_DOMAIN_TEST and SERVER_DOMAIN_COMMERCIAL rather than
     * reading those fields, so editing either field leaves this method's result unchanged. With
     * TEST_GLOBAL false, it returns the commercial host.
     */
    public static String getServerDomain() {

        if (JallaraConst.TEST_GLOBAL)
            return "203.0.113.75";

        return "server.example";
    }

    /**
     * Includes the leading dot, so append it directly to a base name.
     */
    public final static String THEMEFILE_EXTENTION = ".thm";
    public final static String DEVELOPER_EMAIL_ADDRESS = "developer@vendor.example";

    public final static String WALLPAPER_PATH = "/sdcard/smarthome/wallpaper.png";
    /**
     * Every directory constant here ends in '/', so file names are appended without a separator.
     * The derived ones chain: DESK_ICON_PATH is SMARTHOME_PATH + ".packages/" + "deskicon/", and
     * the SD card variants follow the same pattern from SMARTHOME_PATH_SDCARD.
     */
    public final static String SMARTHOME_PATH = "/data/data/com.skt.sptagentgl/smarthome/";
    public final static String SMARTHOME_PATH_SDCARD = "/sdcard/smarthome/";
    public final static String PACKAGE_PATH = SMARTHOME_PATH + ".packages/";
    public final static String PACKAGE_PATH_SDCARD = SMARTHOME_PATH_SDCARD + ".packages/";
    public final static String CACHE_PATH = "/data/data/com.skt.sptagentgl/cache/";
    /**
     * The preview, thumbnail, theme install and treasure folders all sit under CACHE_PATH, so
     * moving CACHE_PATH moves all four.
     */
    public final static String PREVIEW_CACHE_PATH = CACHE_PATH + "preview/";
    public final static String THUMBNAIL_CACHE_PATH = CACHE_PATH + "thumbnail/";
    public final static String THEMEINSTALL_PATH = CACHE_PATH + "themefiles/";
    public final static String DESK_ICON_PATH = PACKAGE_PATH + "deskicon/";
    public final static String DESK_ICON_PATH_SDCARD = PACKAGE_PATH_SDCARD + "deskicon/";
    public final static String TREASURE_CACHE_PATH = CACHE_PATH + "treasure/";

	public static final String BLOG_URL = "http://blog.example/theme";
	public static final String TSTORE_PRODUCT_URL = "http://m.tstore.co.kr/userpoc/mp.jsp?pid=";
	public static final String TSTORE_URL = "http://m.tstore.co.kr";
	public static final String WHOOPY_URL = "http://m.whoopy.tw";
	/**
	 * The product page prefix with a fixed product id appended.
	 */
	public static final String THEME_AGENT_URL = TSTORE_PRODUCT_URL + "0000070500";
	public static final String LENOVO_URL = "";

    public final static int POPUP_LOCATION_1 = 51;
    public final static int POPUP_LOCATION_2 = 49;
    public final static int POPUP_LOCATION_3 = 53;

    public final static int POPUP_LOCATION_4 = 19;
    public final static int POPUP_LOCATION_5 = 17;
    public final static int POPUP_LOCATION_6 = 21;

    public final static int POPUP_LOCATION_7 = 83;
    public final static int POPUP_LOCATION_8 = 81;
    public final static int POPUP_LOCATION_9 = 85;

    /**
     * MFX_ALL is 0 and the individual parts follow as 1 to 8.
     */
    public final static int MFX_ALL = 0;
    public final static int MFX_SCREEN = 1;
    public final static int MFX_DRAWER = 2;
    public final static int MFX_WALLPAPER = 3;
    public final static int MFX_DOCKBAR = 4;
    public final static int MFX_CLOCK = 5;
    public final static int MFX_SEARCH = 6;
    public final static int MFX_MENU = 7;
    public final static int MFX_ICON = 8;

    // 마켓 콘스트 설정
    public final static int MARKET_ANDROID = 1;
    public final static int MARKET_TSTORE = 2;
    public final static int MARKET_AU = 3;
    public final static int MARKET_JSTORE = 4;
    public final static int MARKET_WHOOPY = 5;
    public final static int MARKET_LENOVO = 6;

    /**
     * Parallel with commonAppList_ActivityName: both hold 17 entries in the same order, so index i
     * in one matches index i in the other, starting with Caller. Adding or removing an item means
     * editing both at the same index. Neither array is final, so the references and elements can
     * be replaced at run time.
     */
    public static String[] commonAppList_PreferenceKey = {
        "CommonApp_Caller",	"CommonApp_Address",	"CommonApp_Mms",
        "CommonApp_Browser",	"CommonApp_Gallery",	"CommonApp_Camera",
        "CommonApp_Calculator",	"CommonApp_Music",	"CommonApp_Email",
        "CommonApp_AlarmClock",	"CommonApp_Settings",	"CommonApp_Dmb",
        "CommonApp_Tstore",	"CommonApp_Nate",	"CommonApp_Tmap",
        "CommonApp_Melon", "CommonApp_Hoppin"
    };

    public static String[] commonAppList_ActivityName = {
        "com.android.contacts.caller",
        "com.android.contacts.address",
        "com.android.mms",
        "com.android.browser",
        "com.android.gallery",
        "com.android.camera",
        "com.android.calculator2",
        "com.android.music",
        "com.android.email",
        "com.android.alarmclock",
        "com.android.settings",
        "com.android.dmb",
        "com.skt.tstore",
        "com.skt.nate",
        "com.skt.tmap",
        "com.skt.melon",
        "com.skt.hoppin"
    };

    /**
     * checkSupport compares these names with Build.MODEL using String.equals, so case and spacing
     * must match exactly.
     */
    public final static String MODEL_SIRIUS = "SKY IM-A600S";
    public final static String MODEL_VEGA = "SKY IM-A650S";
    public final static String MODEL_MIRACH = "IM-A690S";
    public final static String MODEL_VEGA_S = "IM-A730S";
    public final static String MODEL_VEGA_RACER = "IM-A760S";
    public final static String MODEL_IM_A800S = "IM-A800S";

    public final static String MODEL_GALAXY_TAB = "SHW-M180S";
    public final static String MODEL_GALAXY_A = "SHW-M100S";
    public final static String MODEL_GALAXY_S = "SHW-M110S";
    public final static String MODEL_GALAXY_S_HOPPIN = "SHW-M190S";
    public final static String MODEL_GALAXY_S_2 = "SHW-M250S";
    public final static String MODEL_SHW_M340S = "SHW-M340S";
    public final static String MODEL_GALAXY_S_us = "SCH-I500";
    public final static String MODEL_GALAXY_S_tw = "GT-I9000";
    public final static String MODEL_NEXUS_S = "Nexus S";
    public final static String MODEL_NEXUS_ONE = "Nexus One";

    public final static String MODEL_DESIRE = "HTC Desire";
    public final static String MODEL_ATRIX = "MB860";

    public final static String MODEL_DROIDX = "DROIDX";
    public final static String MODEL_DESIRE_HD = "Desire HD";
    public final static String MODEL_THUNDERBOLT = "ADR6400L";

    public final static String MODEL_LENOVO = "3GW100";

    public final static String MODEL_OPTIMUS_2X = "LG-SU660";
    public final static String MODEL_LG_SU640 = "LG-SU640";
    public final static String MODEL_OPTIMUS_3D = "LG-SU760";
    public final static String MODEL_VICTOR = "LG-SU610";

    public final static String MODEL_SHV_E110S = "SHV-E110S";
    public final static String MODEL_SHV_E120S = "SHV-E120S";

    public final static String MODEL_IS03 = "IS03";
    public final static String MODEL_IS06 = "IS06";

    public static boolean checkSupport() {
        if (Build.MODEL.equals(MODEL_MIRACH)
		            || Build.MODEL.equals(MODEL_NEXUS_ONE)
		            || Build.MODEL.equals(MODEL_NEXUS_S)
		            || Build.MODEL.equals(MODEL_GALAXY_A)
		            || Build.MODEL.equals(MODEL_GALAXY_S)
		            || Build.MODEL.equals(MODEL_GALAXY_S_2)
                    || Build.MODEL.equals(MODEL_GALAXY_S_HOPPIN)
                    || Build.MODEL.equals(MODEL_SHW_M340S)
                    || Build.MODEL.equals(MODEL_SIRIUS)
                    || Build.MODEL.equals(MODEL_VEGA)
		            || Build.MODEL.equals(MODEL_VEGA_S)
		            || Build.MODEL.equals(MODEL_VEGA_RACER)
		            || Build.MODEL.equals(MODEL_IM_A800S)
		            || Build.MODEL.equals(MODEL_OPTIMUS_2X)
		            || Build.MODEL.equals(MODEL_VICTOR)
		            || Build.MODEL.equals(MODEL_LG_SU640)
		            || Build.MODEL.equals(MODEL_DESIRE_HD)
		            || Build.MODEL.equals(MODEL_GALAXY_S_us)
		            || Build.MODEL.equals(MODEL_SHV_E110S)
			    || Build.MODEL.equals(MODEL_SHV_E120S)) {
		        return true;
		    } else if (Build.MODEL.equals(MODEL_THUNDERBOLT)) {
		        return true;
		    }
        return true;
    }
}
