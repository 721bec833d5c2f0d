package com.jallara.launcherlib.protocol.packet;

import com.jallara.launcherlib.protocol.HttpRequestService;

/**
 * The app store widget (1002): app_list entries (name, package_name, download_url, img_url),
 * broadcast with HttpRequestService.ACTION_APPSTOREWIDGET_NAME.
 */
public class PacketAppStore extends PacketWidget {

	PacketAppStore() {
		super(ACTION_3DAPPSTORE_WIDGET, "app_list", "img_url", HttpRequestService.ACTION_APPSTOREWIDGET_NAME);
	}
}
