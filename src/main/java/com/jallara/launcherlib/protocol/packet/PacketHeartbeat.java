package com.jallara.launcherlib.protocol.packet;

import android.util.Log;

import com.jallara.launcherlib.protocol.HttpSender;
import com.jallara.launcherlib.protocol.ProtocolUtil;
import com.jallara.launcherlib.protocol.ServerConstants;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Action 0002, sent by HttpRequestService's alarm every 12 hours. The answer's next_action lists
 * the action codes ("0003".."0006") the server wants next; each is sent in turn, on the same
 * background thread.
 */
public class PacketHeartbeat implements PacketInterface, ServerConstants {

	private int result = -1;
	private final ArrayList<Integer> nextActions = new ArrayList<Integer>();

	@Override
	public String makeRequestUrl() {
		return BASIC_URL;
	}

	@Override
	public JSONObject getParams() {
		JSONObject params = null;
		try {
			params = new JSONObject();
			params.put("action_code", ACTION_HEARTBEAT);
			params.put("version", ProtocolUtil.getVersion());
			params.put(UID, ProtocolUtil.getUid());
		} catch (JSONException e) {
			Log.d(TAG, "###### PacketHeartbeat getParams error:" + e.getMessage());
		}
		return params;
	}

	@Override
	public void dataReceive(JSONObject receiveObject) {
		try {
			result = receiveObject.getInt("result");
			JSONArray actions = receiveObject.optJSONArray("next_action");
			if (actions != null) {
				for (int i = 0; i < actions.length(); i++) {
					nextActions.add(Integer.parseInt(actions.getString(i)));
				}
			}
			Log.d(TAG, "#### PacketHeartbeat dataReceive result:" + result + " next_action:" + nextActions);
		} catch (JSONException e) {
			Log.d(TAG, "#### PacketHeartbeat dataReceive error:" + e.getMessage());
		}
	}

	@Override
	public void errorReceive(int errorCode) {
		result = errorCode;
		Log.d(TAG, "#### PacketHeartbeat errorReceive:" + errorCode);
	}

	@Override
	public void postProcess() {
		if (result != 0) {
			return;
		}
		for (int actionCode : nextActions) {
			HttpSender.getInstance().sendRequest(actionCode);
		}
	}
}
