package com.jallara.launcherlib.protocol.packet;

import android.graphics.drawable.Drawable;
import android.util.Log;

import com.jallara.launcherlib.Launcher;
import com.jallara.launcherlib.protocol.HttpClient;
import com.jallara.launcherlib.protocol.LauncherNotification;
import com.jallara.launcherlib.protocol.ProtocolUtil;
import com.jallara.launcherlib.protocol.ServerConstants;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Action 0004: the answer's msg_list (title, context, target_url, img_src_url) becomes one
 * notification each. A message without a title is skipped; target_url and img_src_url may be
 * missing. The icons are downloaded here, on the sender's background thread.
 */
public class PacketTextPush implements PacketInterface, ServerConstants {

	private int result = -1;
	private final ArrayList<TextPushData> pushList = new ArrayList<TextPushData>();

	@Override
	public String makeRequestUrl() {
		return BASIC_URL;
	}

	@Override
	public JSONObject getParams() {
		JSONObject params = null;
		try {
			params = new JSONObject();
			params.put("action_code", ACTION_TEXTPUSH);
			params.put(UID, ProtocolUtil.getUid());
		} catch (JSONException e) {
			Log.d(TAG, "###### PacketTextPush getParams error:" + e.getMessage());
		}
		return params;
	}

	@Override
	public void dataReceive(JSONObject receiveObject) {
		try {
			result = receiveObject.getInt("result");
			JSONArray list = receiveObject.optJSONArray("msg_list");
			for (int i = 0; list != null && i < list.length(); i++) {
				JSONObject msg = list.getJSONObject(i);
				if (msg.isNull("title")) {
					continue;
				}
				Drawable icon = msg.isNull("img_src_url") ? null
						: HttpClient.getInstance().downloadImage(msg.getString("img_src_url"));
				pushList.add(new TextPushData(msg.getString("title"), msg.optString("context"),
						msg.isNull("target_url") ? null : msg.getString("target_url"), icon));
			}
			Log.d(TAG, "#### PacketTextPush dataReceive result:" + result + " messages:" + pushList.size());
		} catch (JSONException e) {
			Log.d(TAG, "#### PacketTextPush dataReceive error:" + e.getMessage());
		}
	}

	@Override
	public void errorReceive(int errorCode) {
		result = errorCode;
		Log.d(TAG, "#### PacketTextPush errorReceive:" + errorCode);
	}

	@Override
	public void postProcess() {
		if (result == 0) {
			LauncherNotification.addPushDataNotification(Launcher.getInstance(), pushList);
		}
	}
}
