package com.jallara.launcherlib.protocol.packet;

import android.util.Log;

import com.jallara.launcherlib.protocol.ProtocolUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Action 0001: registers the phone and receives its uid. With the uid saved, the heartbeat alarm
 * and the version check start (HttpRequestService refuses the heartbeat without a uid).
 */
public class PacketActivation extends Packet {

	private String uid;

	public PacketActivation() {
		super(ACTION_ACTIVATION, "PacketActivation");
	}

	@Override
	void addParams(JSONObject params) throws JSONException {
		params.put("imei", ProtocolUtil.getImei());
		params.put("channel_code", ProtocolUtil.getChannelCode());
		params.put("version", ProtocolUtil.getVersion());
		params.put("ua", ProtocolUtil.getDeviceModel());
	}

	@Override
	String readAnswer(JSONObject receiveObject) throws JSONException {
		uid = receiveObject.isNull(UID) ? null : receiveObject.getString(UID);
		return "uid:" + uid;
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
