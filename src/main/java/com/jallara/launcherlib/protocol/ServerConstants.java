/*
 * Constants shared by the protocol code: preference key, log tag, query separators, and the string
 * and integer action codes. TestEchoServer implements this interface so the integer codes can be
 * used unqualified as case labels.
 */
package com.jallara.launcherlib.protocol;

public interface ServerConstants {
	
	public static final boolean isDebug = true;
	public static final boolean isSereverMode = true;
	
	/**
	 * "=" and "&" are the key/value and pair separators of a form-encoded query string.
	 */
	public static final String ASSIGN = "=";
	public static final String NEXT_PARAM = "&";	
	public static final String TAG = "Http";
	/**
	 * SharedPreferences key under which getUid and saveUid keep the uid.
	 */
	public static final String UID = "uid";
	
	public static final String BASIC_URL = "http://server.example:8024/server/interface.s";
	
	/**
	 * Four-digit string action codes; TestEchoServer's heartbeat reply puts one of these,
	 * ACTION_APPPUSH, into next_action.
	 */
	public static final String ACTION_ACTIVATION = "0001";
	public static final String ACTION_HEARTBEAT= "0002";
	public static final String ACTION_REPORTING = "0003";
	public static final String ACTION_TEXTPUSH = "0004";
	public static final String ACTION_APPPUSH = "0005";
	public static final String ACTION_UPDATE = "0006";			
	
	public static final String ACTION_NEWS_WIDGET = "1001";
	public static final String ACTION_3DAPPSTORE_WIDGET = "1002";
	public static final String ACTION_MARKETING_WIDGET = "1003";
	
	
	/**
	 * The integer codes match the string codes by number: "0001" is 1 up to "0006" is 6, and the
	 * widget codes 1001 to 1003 are the same in both forms.
	 */
	public static final int ACTION_CODE_ACTIVATION= 1;
	public static final int ACTION_CODE_HEARTBEAT= 2;
	public static final int ACTION_CODE_REPORTING = 3;
	public static final int ACTION_CODE_TEXTPUSH = 4;
	public static final int ACTION_CODE_APPPUSH = 5;
	public static final int ACTION_CODE_UPDATE = 6;
	
	public static final int ACTION_CODE_NEWS_WIDGET = 1001;
	/**
	 * 9001 has no string counterpart in this interface.
	 */
	public static final int ACTION_CODE_ESPN_WIDGET = 9001;
	
	public static final int ACTION_CODE_3DAPPSTORE_WIDGET = 1002;
	public static final int ACTION_CODE_MARKETING_WIDGET = 1003;
}
