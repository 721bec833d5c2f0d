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
 * Action 0005: the answer's desktopmsg_list (name, download_url, img_url, format, package_name)
 * goes to LauncherNotification, which puts the apps that are neither installed nor on the desk
 * yet onto the desk (LauncherModel.insertPushAppData). An entry without name, download_url or
 * package_name is skipped; img_url and format may be missing.
 */
public class PacketAppPush extends Packet {

	private final ArrayList<AppPushData> pushList = new ArrayList<AppPushData>();

	public PacketAppPush() {
		super(ACTION_APPPUSH, "PacketAppPush");
	}

	@Override
	String readAnswer(JSONObject receiveObject) throws JSONException {
		JSONArray list = receiveObject.optJSONArray("desktopmsg_list");
		for (int i = 0; list != null && i < list.length(); i++) {
			JSONObject app = list.getJSONObject(i);
			if (app.isNull("name") || app.isNull("download_url") || app.isNull("package_name")) {
				continue;
			}
			Drawable icon = app.isNull("img_url") ? null
					: HttpClient.getInstance().downloadImage(app.getString("img_url"));
			pushList.add(new AppPushData(app.getString("name"), app.getString("download_url"), icon,
					app.isNull("format") ? null : app.getString("format"), app.getString("package_name")));
		}
		return "apps:" + pushList.size();
	}

	@Override
	public void postProcess() {
		if (result == 0) {
			LauncherNotification.addAppPushDataProcess(Launcher.getInstance(), pushList);
		}
	}
}
