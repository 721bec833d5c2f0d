package com.jallara.launcherlib.protocol.packet;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One installed app in the report: its label, package, version name and launch count.
 */
public class ReportingData {

	private String appName;
	private String packageName;
	private String appVersion;
	private String useNum;

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	public void setUseNum(String useNum) {
		this.useNum = useNum;
	}

	/**
	 * The entry as the report's app_list carries it.
	 */
	JSONObject toJSONObject() throws JSONException {
		JSONObject object = new JSONObject();
		object.put("app_name", appName);
		object.put("package_name", packageName);
		object.put("app_version", appVersion);
		object.put("use_num", useNum);
		return object;
	}
}
