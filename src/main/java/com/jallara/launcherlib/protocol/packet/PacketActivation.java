package com.jallara.launcherlib.protocol.packet;

import android.util.Log;

import com.jallara.launcherlib.protocol.ProtocolUtil;
import com.jallara.launcherlib.protocol.ServerConstants;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Action 0001: registers the phone and receives its uid. With the uid saved, the heartbeat alarm
 * and the version check start (HttpRequestService refuses the heartbeat without a uid).
 */
public class PacketActivation implements PacketInterface, ServerConstants {

	private int result = -1;
	private String uid;

	@Override
	public String makeRequestUrl() {
		return BASIC_URL;
	}

	@Override
	public JSONObject getParams() {
		JSONObject params = null;
		try {
			params = new JSONObject();
			params.put("action_code", ACTION_ACTIVATION);
			params.put("imei", ProtocolUtil.getImei());
			params.put("channel_code", ProtocolUtil.getChannelCode());
			params.put("version", ProtocolUtil.getVersion());
			params.put("ua", ProtocolUtil.getDeviceModel());
		} catch (JSONException e) {
			Log.d(TAG, "###### PacketActivation getParams error:" + e.getMessage());
		}
		return params;
	}

	@Override
	public void dataReceive(JSONObject receiveObject) {
		try {
			result = receiveObject.getInt("result");
			uid = receiveObject.isNull(UID) ? null : receiveObject.getString(UID);
			Log.d(TAG, "#### PacketActivation dataReceive result:" + result + " uid:" + uid);
		} catch (JSONException e) {
			Log.d(TAG, "#### PacketActivation dataReceive error:" + e.getMessage());
		}
	}

	@Override
	public void errorReceive(int errorCode) {
		result = errorCode;
		Log.d(TAG, "#### PacketActivation errorReceive:" + errorCode);
	}

	@Override
	public void postProcess() {
		if (result != 0 || uid == null || uid.length() == 0) {
			Log.d(TAG, "#### PacketActivation no uid, result:" + result);
			return;
		}
		ProtocolUtil.saveUid(uid);
		// heartbeat first: both services share LauncherApplication's alarm flag, and the
		// heartbeat start gives up when it is already set
		ProtocolUtil.startHeartbeatAction();
		ProtocolUtil.startVersionCheckAction();
	}
}
