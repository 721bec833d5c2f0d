package com.jallara.launcherlib.protocol.packet;

import android.content.Intent;

import com.jallara.launcherlib.Launcher;
import com.jallara.launcherlib.protocol.HttpClient;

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
abstract class PacketWidget extends Packet {

	private final String listKey;
	private final String imageKey;
	private final String broadcastAction;

	private JSONArray list = new JSONArray();

	PacketWidget(String actionCode, String listKey, String imageKey, String broadcastAction) {
		super(actionCode, "PacketWidget " + actionCode);
		this.listKey = listKey;
		this.imageKey = imageKey;
		this.broadcastAction = broadcastAction;
	}

	/**
	 * Extras of one kind of widget answer beyond its list.
	 */
	void addExtras(Intent intent) {
	}

	@Override
	String readAnswer(JSONObject receiveObject) throws JSONException {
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
		return "entries:" + list.length();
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
