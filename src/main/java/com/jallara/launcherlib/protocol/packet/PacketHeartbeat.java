package com.jallara.launcherlib.protocol.packet;

import com.jallara.launcherlib.protocol.HttpSender;
import com.jallara.launcherlib.protocol.ProtocolUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Action 0002, sent by HttpRequestService's alarm every 12 hours. The answer's next_action lists
 * the action codes ("0003".."0006") the server wants next; each is sent in turn, on the same
 * background thread.
 */
public class PacketHeartbeat extends Packet {

	private final ArrayList<Integer> nextActions = new ArrayList<Integer>();

	public PacketHeartbeat() {
		super(ACTION_HEARTBEAT, "PacketHeartbeat");
	}

	@Override
	void addParams(JSONObject params) throws JSONException {
		params.put("version", ProtocolUtil.getVersion());
		super.addParams(params);
	}

	@Override
	String readAnswer(JSONObject receiveObject) throws JSONException {
		JSONArray actions = receiveObject.optJSONArray("next_action");
		if (actions != null) {
			for (int i = 0; i < actions.length(); i++) {
				nextActions.add(Integer.parseInt(actions.getString(i)));
			}
		}
		return "next_action:" + nextActions;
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
