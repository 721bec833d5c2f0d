package com.jallara.launcherlib.protocol.packet;

import android.util.Log;

import com.jallara.launcherlib.protocol.ProtocolUtil;
import com.jallara.launcherlib.protocol.ServerConstants;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * What the packets to BASIC_URL share: the request's action_code, the answer's result (-1 until
 * an answer came, the error code when none came) and the log lines, which name the packet.
 */
abstract class Packet implements PacketInterface, ServerConstants {

	private final String actionCode;
	private final String name;

	int result = -1;

	Packet(String actionCode, String name) {
		this.actionCode = actionCode;
		this.name = name;
	}

	@Override
	public String makeRequestUrl() {
		return BASIC_URL;
	}

	@Override
	public JSONObject getParams() {
		JSONObject params = null;
		try {
			params = new JSONObject();
			params.put("action_code", actionCode);
			addParams(params);
		} catch (JSONException e) {
			Log.d(TAG, "###### " + name + " getParams error:" + e.getMessage());
		}
		return params;
	}

	/**
	 * Parameters after action_code; here the uid.
	 */
	void addParams(JSONObject params) throws JSONException {
		params.put(UID, ProtocolUtil.getUid());
	}

	@Override
	public void dataReceive(JSONObject receiveObject) {
		try {
			result = receiveObject.getInt("result");
			String read = readAnswer(receiveObject);
			if (read != null) {
				Log.d(TAG, "#### " + name + " dataReceive result:" + result + " " + read);
			}
		} catch (JSONException e) {
			Log.d(TAG, "#### " + name + " dataReceive error:" + e.getMessage());
		}
	}

	/**
	 * Reads the answer beyond its result. Returns what the log line shows of it, or null for no
	 * log line.
	 */
	String readAnswer(JSONObject receiveObject) throws JSONException {
		return null;
	}

	@Override
	public void errorReceive(int errorCode) {
		result = errorCode;
		Log.d(TAG, "#### " + name + " errorReceive:" + errorCode);
	}
}
