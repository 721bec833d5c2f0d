/*
 * Turns a raw response string into a JSON object and hands it to the packet's callbacks:
 * dataReceive first, then postProcess. An empty, null or unparseable response is reported as
 * errorReceive(-1).
 */
package com.jallara.launcherlib.protocol;

import android.util.Log;

import com.jallara.launcherlib.protocol.packet.PacketInterface;

import org.json.JSONObject;

public class HttpReceiver implements ServerConstants {
	
	private HttpReceiver() {
		
	}
	
	public static HttpReceiver getInstance() {
		return SingletonHolder.singleton;
	}
	
	public void dataReceive(int actionCode, PacketInterface packetInterface, String receiveData) {
		Log.d("Http", "############ actionCode:" + actionCode + " ,receiveData:" + receiveData);
		try {			
			// If dataReceive or postProcess throws after partial work, the catch below still calls
			// errorReceive, so a packet can see both a data callback and an error callback.
			if(receiveData != null && receiveData.length() > 0) {
				
				JSONObject receiveObject = new JSONObject(receiveData);
				
				packetInterface.dataReceive(receiveObject);
				packetInterface.postProcess();
			} else {
				packetInterface.errorReceive(-1);
			}
		} catch (Exception e) {
			e.printStackTrace();
			packetInterface.errorReceive(-1);
		}
	};
	
	
	private static final class SingletonHolder  {
		static final HttpReceiver singleton = new HttpReceiver();
	}

}
