package com.jallara.launcherlib.protocol.packet;

import com.jallara.launcherlib.protocol.ServerConstants;

/**
 * Makes a new packet for an action code (ServerConstants.ACTION_CODE_*). The packets keep no
 * launcher of their own: they reach it through Launcher.getInstance() when they run.
 */
public class PacketInterfaceFactory implements ServerConstants {

	public PacketInterface createPacketInterface(int actionCode) {
		switch (actionCode) {
		case ACTION_CODE_ACTIVATION:
			return new PacketActivation();
		case ACTION_CODE_HEARTBEAT:
			return new PacketHeartbeat();
		case ACTION_CODE_REPORTING:
			return new PacketReporting();
		case ACTION_CODE_TEXTPUSH:
			return new PacketTextPush();
		case ACTION_CODE_APPPUSH:
			return new PacketAppPush();
		case ACTION_CODE_UPDATE:
			return new PacketUpdate();
		case ACTION_CODE_NEWS_WIDGET:
		case ACTION_CODE_ESPN_WIDGET:
			return new PacketNews(actionCode);
		case ACTION_CODE_3DAPPSTORE_WIDGET:
			return new PacketAppStore();
		case ACTION_CODE_MARKETING_WIDGET:
			return new PacketMarketing();
		default:
			throw new IllegalArgumentException("unknown action code " + actionCode);
		}
	}
}
