package com.jallara.launcherlib.protocol.packet;

import android.util.Log;

import com.jallara.launcherlib.protocol.ProtocolUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Action 0003: reports the launchable apps with their launch counts from AppDB
 * (ProtocolUtil.getReportingDatas). The parameters are built once, as HttpSender asks for them
 * several times.
 */
public class PacketReporting extends Packet {

	private JSONObject params;

	public PacketReporting() {
		super(ACTION_REPORTING, "PacketReporting");
	}

	@Override
	public JSONObject getParams() {
		if (params == null) {
			params = super.getParams();
		}
		return params;
	}

	@Override
	void addParams(JSONObject params) throws JSONException {
		super.addParams(params);
		ArrayList<ReportingData> datas = ProtocolUtil.getReportingDatas();
		if (datas != null) {
			JSONArray appList = new JSONArray();
			for (ReportingData data : datas) {
				appList.put(data.toJSONObject());
			}
			params.put("app_list", appList);
		}
	}

	@Override
	public void postProcess() {
		Log.d(TAG, "#### PacketReporting result:" + result);
	}
}
