package com.jallara.launcherlib.protocol.packet;

import android.content.Intent;

import com.jallara.launcherlib.protocol.HttpRequestService;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;

/**
 * The news widget (1001) and the ESPN widget (9001): news_list entries (title, context,
 * target_url, img_src_url) of the kind set by setRequestType, broadcast with
 * HttpRequestService.ACTION_NEWSWIDGET_NAME or ACTION_ESPNWIDGET_NAME and the kind as "type".
 */
public class PacketNews extends PacketWidget implements PacketNewsInterface {

	private int type = 1;

	PacketNews(int actionCode) {
		super(String.format(Locale.US, "%04d", actionCode), "news_list", "img_src_url",
				actionCode == ACTION_CODE_ESPN_WIDGET ? HttpRequestService.ACTION_ESPNWIDGET_NAME
						: HttpRequestService.ACTION_NEWSWIDGET_NAME);
	}

	@Override
	public void setRequestType(int type) {
		this.type = type;
	}

	@Override
	void addParams(JSONObject params) throws JSONException {
		super.addParams(params);
		params.put("type", type);
	}

	@Override
	void addExtras(Intent intent) {
		intent.putExtra("type", type);
	}
}
