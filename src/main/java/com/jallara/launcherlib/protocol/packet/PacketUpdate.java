/*
 * Builds an update-check request and acts on its reply. getParams fills the request body with the
 * update action code, app version, device model and uid, and makeRequestUrl returns a fixed
 * endpoint. dataReceive stores the reply's result code and version fields. postProcess reads those
 * fields and shows an update notification when the stored result is 0, so it must run after
 * dataReceive.
 */
package com.jallara.launcherlib.protocol.packet;

import android.util.Log;

import com.jallara.launcherlib.Launcher;
import com.jallara.launcherlib.protocol.LauncherNotification;
import com.jallara.launcherlib.protocol.ProtocolUtil;
import com.jallara.launcherlib.protocol.ServerConstants;

import org.json.JSONException;
import org.json.JSONObject;

public class PacketUpdate implements PacketInterface, ServerConstants{

	/**
	 * Reply status: 0 is the only value that makes postProcess notify, and -1 marks a reply that
	 * failed to parse.
	 */
	private int result;
	private String current_version;
	private String current_version_url;
	private String remark;	
	

	@Override
	public String makeRequestUrl() {
		return "http://launcher.example:8024/server/interface.s";
	}
	
	@Override
	public void dataReceive(JSONObject receiveObject) {
		try {
			// the server may send the result under a misspelled key
			try{
				result = receiveObject.getInt("result");
			}catch(Exception e) {
				// The inner catch takes any failure on the first key. If the second key is also
				// missing, its JSONException escapes to the outer catch.
				result = receiveObject.getInt("resutl");
			}
			current_version = receiveObject.getString("current_version");
			current_version_url = receiveObject.getString("current_version_url");
			remark = receiveObject.getString("remark");
			Log.d("Http", "#### PacketHeartbeat dataReceive result:" + result);
			Log.d("Http", "#### PacketHeartbeat dataReceive current_version:" + current_version);
			Log.d("Http", "#### PacketHeartbeat dataReceive current_version_url:" + current_version_url);
			Log.d("Http", "#### PacketHeartbeat dataReceive remark:" + remark);
		} catch (JSONException e) {
			// a reply without the result or any of the version fields starts no update
			result = -1;
			e.printStackTrace();
		}
	}

	@Override
	public void errorReceive(int errorCode) {
		
	}
	
	@Override
	public void postProcess() {
		if(0 == result) {
			LauncherNotification.updateProcess(Launcher.getInstance(),current_version,current_version_url,remark);
		}
	}

	@Override
	public JSONObject getParams() {
		JSONObject params = null;
		// If a put throws, the object is still returned, holding only the fields put before the
		// failure.
		try {
			params = new JSONObject();
			params.put("action_code",ACTION_UPDATE);
			params.put("version",ProtocolUtil.getVersion());
			params.put("ua",ProtocolUtil.getDeviceModel());
			params.put(UID,ProtocolUtil.getUid());
		} catch (JSONException e) {
			e.printStackTrace();
			Log.d("Http", "###### getParams error:" + e.getMessage());
		}
		return params;
	}
}
