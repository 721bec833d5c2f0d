package com.jallara.launcherlib.protocol.packet;

import android.content.Intent;
import android.util.Log;

import com.jallara.launcherlib.Launcher;
import com.jallara.launcherlib.protocol.HttpClient;
import com.jallara.launcherlib.protocol.ProtocolUtil;
import com.jallara.launcherlib.protocol.ServerConstants;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The widget requests (news 1001, ESPN 9001, app store 1002, marketing 1003). A widget asks
 * through HttpRequestService's action for its kind; the answer's list comes back to the widgets
 * as a broadcast with that same action, limited to the launcher's package, the list as a JSON
 * string extra under its own key. Each entry's image is saved in the "widgetimage" directory
 * (HttpClient.downloadImageSave) and its path added to the entry as img_path.
 */
abstract class PacketWidget implements PacketInterface, ServerConstants {

	private final String actionCode;
	private final String listKey;
	private final String imageKey;
	private final String broadcastAction;

	int result = -1;
	private JSONArray list = new JSONArray();

	PacketWidget(String actionCode, String listKey, String imageKey, String broadcastAction) {
		this.actionCode = actionCode;
		this.listKey = listKey;
		this.imageKey = imageKey;
		this.broadcastAction = broadcastAction;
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
			params.put(UID, ProtocolUtil.getUid());
			addParams(params);
		} catch (JSONException e) {
			Log.d(TAG, "###### PacketWidget " + actionCode + " getParams error:" + e.getMessage());
		}
		return params;
	}

	/**
	 * Parameters of one kind of widget request beyond action_code and uid.
	 */
	void addParams(JSONObject params) throws JSONException {
	}

	/**
	 * Extras of one kind of widget answer beyond its list.
	 */
	void addExtras(Intent intent) {
	}

	@Override
	public void dataReceive(JSONObject receiveObject) {
		try {
			result = receiveObject.getInt("result");
			JSONArray received = receiveObject.optJSONArray(listKey);
			if (received != null) {
				list = received;
			}
			for (int i = 0; i < list.length(); i++) {
				JSONObject entry = list.getJSONObject(i);
				if (!entry.isNull(imageKey)) {
					String path = HttpClient.getInstance().downloadImageSave(entry.getString(imageKey));
					if (path != null) {
						entry.put("img_path", path);
					}
				}
			}
			Log.d(TAG, "#### PacketWidget " + actionCode + " dataReceive result:" + result + " entries:" + list.length());
		} catch (JSONException e) {
			Log.d(TAG, "#### PacketWidget " + actionCode + " dataReceive error:" + e.getMessage());
		}
	}

	@Override
	public void errorReceive(int errorCode) {
		result = errorCode;
		Log.d(TAG, "#### PacketWidget " + actionCode + " errorReceive:" + errorCode);
	}

	@Override
	public void postProcess() {
		if (result != 0) {
			return;
		}
		Launcher launcher = Launcher.getInstance();
		Intent intent = new Intent(broadcastAction);
		intent.setPackage(launcher.getPackageName());
		intent.putExtra(listKey, list.toString());
		addExtras(intent);
		launcher.sendBroadcast(intent);
	}
}
