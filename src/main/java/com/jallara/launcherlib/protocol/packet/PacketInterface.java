package com.jallara.launcherlib.protocol.packet;

import org.json.JSONObject;

/**
 * One request to the server and the handling of its answer. HttpSender asks for the url and the
 * parameters and posts them; HttpReceiver hands the answer to dataReceive and then postProcess, or
 * calls errorReceive when no answer came or it could not be read.
 */
public interface PacketInterface {

	public String makeRequestUrl();

	public JSONObject getParams();

	public void dataReceive(JSONObject receiveObject);

	public void errorReceive(int errorCode);

	public void postProcess();
}
