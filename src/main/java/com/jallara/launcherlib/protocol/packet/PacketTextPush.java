package com.jallara.launcherlib.protocol.packet;

import android.graphics.drawable.Drawable;

import com.jallara.launcherlib.Launcher;
import com.jallara.launcherlib.protocol.HttpClient;
import com.jallara.launcherlib.protocol.LauncherNotification;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Action 0004: the answer's msg_list (title, context, target_url, img_src_url) becomes one
 * notification each. A message without a title is skipped; target_url and img_src_url may be
 * missing. The icons are downloaded here, on the sender's background thread.
 */
public class PacketTextPush extends Packet {

	private final ArrayList<TextPushData> pushList = new ArrayList<TextPushData>();

	public PacketTextPush() {
		super(ACTION_TEXTPUSH, "PacketTextPush");
	}

	@Override
	String readAnswer(JSONObject receiveObject) throws JSONException {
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
		return "messages:" + pushList.size();
	}

	@Override
	public void postProcess() {
		if (result == 0) {
			LauncherNotification.addPushDataNotification(Launcher.getInstance(), pushList);
		}
	}
}
