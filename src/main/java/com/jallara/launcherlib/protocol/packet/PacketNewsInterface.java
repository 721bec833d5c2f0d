package com.jallara.launcherlib.protocol.packet;

/**
 * A widget request that asks for one kind of news; HttpSender sets the kind before it sends.
 */
public interface PacketNewsInterface extends PacketInterface {

	public void setRequestType(int type);
}
