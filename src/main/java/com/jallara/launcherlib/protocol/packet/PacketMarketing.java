package com.jallara.launcherlib.protocol.packet;

import com.jallara.launcherlib.protocol.HttpRequestService;

/**
 * The marketing widget (1003): marketing_list entries (title, target_url, img_src_url),
 * broadcast with HttpRequestService.ACTION_MARKETING_NAME.
 */
public class PacketMarketing extends PacketWidget {

	PacketMarketing() {
		super(ACTION_MARKETING_WIDGET, "marketing_list", "img_src_url", HttpRequestService.ACTION_MARKETING_NAME);
	}
}
