/*
 * Returns canned JSON replies keyed by integer action code, so protocol handling can be exercised
 * without a server. Every reply built here sets result to 0, which the comments mark as success.
 */
package com.jallara.launcherlib.protocol;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TestEchoServer implements ServerConstants {	
	
	public static String getResponse(int action_code){
		
		// Codes without a case return this empty string, and so does a JSONException, because
		// response is assigned only after the object is fully built.
		String response = "";
		
		try{
			JSONObject obj = new JSONObject();			
			switch(action_code){				
			
			case ACTION_CODE_ACTIVATION:				
				obj.put("result", 0); // 0=success					
				obj.put("uid", "12345");
				response = obj.toString();
				break;
				
			case ACTION_CODE_HEARTBEAT:				
				obj.put("result", 0); // 0=success					
				JSONArray array = new JSONArray();
				// The heartbeat reply names app push ("0005") as the next action to perform.
				array.put(ServerConstants.ACTION_APPPUSH);						
				obj.put("next_action", array);			
				
				response = obj.toString();				
				break;				
			
			case ACTION_CODE_REPORTING:				
				obj.put("result", 0); // 0=success									
				response = obj.toString();				
				break;			
				
			case ACTION_CODE_TEXTPUSH:				
				obj.put("result", 0); // 0=success		
				
				array = new JSONArray();
				// Three messages, titled "this is title 1" to "this is title 3" because the loop
				// uses i+1.
				for(int i=0;i<3;i++){
					JSONObject arrayData = new JSONObject();			
					arrayData.put("title", "this is title "+(i+1));
					arrayData.put("context","메시지 본문 "+(i+1));
					arrayData.put("target_url", "http://www.naver.com");
					arrayData.put("img_src_url", "http://lh3.ggpht.com/kAlEC1L3d0sLpsQykxuQwy5_Ut44nzcucronW8veJNv7REzWqjZU_45IaVcqvMTDxWqPv9ydHuMnogt9=s128-c");
					array.put(arrayData);
				}
								
				obj.put("msg_list", array);
				
				response = obj.toString();				
				break;
				
			case ACTION_CODE_APPPUSH:				
				obj.put("result", 0); // 0=success		
				
				array = new JSONArray();
				// The loop runs once, so the list holds a single app entry.
				for(int i=0;i<1;i++){
					JSONObject arrayData = new JSONObject();			
					arrayData.put("name", "test app "+(i+1));
					arrayData.put("remark","메시지 본문 "+(i+1));									
					arrayData.put("download_url", "http://download.example/HudesDaeri.apk");
					arrayData.put("img_url", "http://lh3.ggpht.com/kAlEC1L3d0sLpsQykxuQwy5_Ut44nzcucronW8veJNv7REzWqjZU_45IaVcqvMTDxWqPv9ydHuMnogt9=s128-c");
					arrayData.put("format", "4*4");
					arrayData.put("package_name", "insung.daeri.call.hudesdaeri");
					array.put(arrayData);
				}
								
				obj.put("desktopmsg_list", array);
				
				response = obj.toString();				
				break;	
				
			default:	
				
			}
			
			// The reply is logged even when it is empty.
			Log.d(ServerConstants.TAG, "TestEchoServer response:"+response);
			
		}catch(JSONException e){
			e.printStackTrace();
		}
		
		return response;
	}
}
