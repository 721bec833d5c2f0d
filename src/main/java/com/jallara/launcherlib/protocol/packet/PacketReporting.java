package com.jallara.launcherlib.protocol.packet;

import android.util.Log;

import com.jallara.launcherlib.protocol.ProtocolUtil;
import com.jallara.launcherlib.protocol.ServerConstants;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Action 0003: reports the launchable apps with their launch counts from AppDB
 * (ProtocolUtil.getReportingDatas). The parameters are built once, as HttpSender asks for them
 * several times.
 */
public class PacketReporting implements PacketInterface, ServerConstants {

	private int result = -1;
	private JSONObject params;

	@Override
	public String makeRequestUrl() {
		return BASIC_URL;
	}

	@Override
	public JSONObject getParams() {
		if (params != null) {
			return params;
		}
		try {
			params = new JSONObject();
			params.put("action_code", ACTION_REPORTING);
			params.put(UID, ProtocolUtil.getUid());
			ArrayList<ReportingData> datas = ProtocolUtil.getReportingDatas();
			if (datas != null) {
				JSONArray appList = new JSONArray();
				for (ReportingData data : datas) {
					appList.put(data.toJSONObject());
				}
				params.put("app_list", appList);
			}
		} catch (JSONException e) {
			Log.d(TAG, "###### PacketReporting getParams error:" + e.getMessage());
		}
		return params;
	}

	@Override
	public void dataReceive(JSONObject receiveObject) {
		try {
			result = receiveObject.getInt("result");
		} catch (JSONException e) {
			Log.d(TAG, "#### PacketReporting dataReceive error:" + e.getMessage());
		}
	}

	@Override
	public void errorReceive(int errorCode) {
		result = errorCode;
		Log.d(TAG, "#### PacketReporting errorReceive:" + errorCode);
	}

	@Override
	public void postProcess() {
		Log.d(TAG, "#### PacketReporting result:" + result);
	}
}
