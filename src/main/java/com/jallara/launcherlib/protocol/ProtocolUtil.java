/*
 * Static helpers that gather device and app facts for the server protocol and start the request
 * services. Identity values (device id, channel, version, model, uid) come from system services,
 * Build and the default SharedPreferences; saveUid writes the uid and getUid reads it back under
 * ServerConstants.UID. Launchable activities are listed through PackageManager and paired with
 * launch counts from the app database. The start methods send action-tagged intents to
 * HttpRequestService or HttpRequestVersionCheckService. The Delay variants first wait in a
 * background AsyncTask until the launcher model has finished loading all apps. Most helpers reach
 * the system through Launcher.getInstance(), so that instance must exist when they run.
 */
package com.jallara.launcherlib.protocol;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.jallara.launcherlib.Launcher;
import com.jallara.launcherlib.LauncherApplication;
import com.jallara.launcherlib.protocol.packet.ReportingData;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;

public class ProtocolUtil {

	public static String getImei(){
		
		TelephonyManager mTelephonyMgr;
	    mTelephonyMgr = (TelephonyManager)Launcher.getInstance().getSystemService(Context.TELEPHONY_SERVICE); 
	           
	    // The id is returned exactly as the telephony service reports it, with no fallback value.
	    String imeistring = mTelephonyMgr.getDeviceId();
	    	    
		return imeistring;
	}
		
	
	public static String getChannelCode(){
		// Fixed channel code; nothing is looked up.
		return "06";
	}
	
	public static String getVersion(){		
		
		String version = null;
		// Reads this app's own versionName; on NameNotFoundException the stack trace is printed
		// and null is returned.
		try {
		    PackageInfo i = Launcher.getInstance().getPackageManager().getPackageInfo(Launcher.getInstance().getPackageName(), 0);
		    version = i.versionName;
		  
		} catch(PackageManager.NameNotFoundException e) { 
			e.printStackTrace();
		}		
		
		return version;			
	}
	
	public static String getDeviceModel(){
		
		String model = Build.MODEL;
		
		
		return model;
	}
	
	public static String getUid(){
		
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(Launcher.getInstance());		
		// The empty-string default means a device that never stored a uid through saveUid gets ""
		// rather than null.
		String currentUid = pref.getString(ServerConstants.UID, "");
		
		return currentUid;
	}

	public static void saveUid(String uid){
		
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(Launcher.getInstance());		
		SharedPreferences.Editor editor = pref.edit();
		editor.putString(ServerConstants.UID,  uid);	
		// commit writes synchronously, so a getUid call made right after this returns the new
		// value.
		editor.commit();
	}

	
	/**
	 * Builds one ReportingData per launcher activity: label, package, versionName and the launch
	 * count as a decimal string. An app with two launcher activities yields two entries with the
	 * same package, each counted separately because the counter is keyed by package plus activity
	 * class.
	 */
	public static ArrayList<ReportingData> getReportingDatas(){
			
		final PackageManager packagemanager = Launcher.getInstance().getPackageManager();
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
				
		// With no launchable activities the loop never runs and an empty list, not null, is
		// returned.
		List<ResolveInfo> list = packagemanager.queryIntentActivities(intent, 0);

		ArrayList<ReportingData> dataList = new ArrayList<ReportingData>();    	     
				
		for(ResolveInfo info : list)
		{
			try {
				  
				ReportingData data = new ReportingData();
		    	data.setAppName(info.loadLabel(packagemanager).toString());	
		    	data.setPackageName(info.activityInfo.packageName);
		    	data.setAppVersion(getAppVersion(info.activityInfo.packageName));
		    	
		    	int launchCount = Launcher.getInstance().getAppDB().
		    			getLaunchCounter(new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
		    	
		    	data.setUseNum(Integer.toString(launchCount));

		        dataList.add(data);
		                
			} catch (Exception ex) {
				// A failure on any single entry discards the whole result: with three apps where
				// the second throws, the method returns null, not one entry, so callers must check
				// for null.
				dataList = null;
				break;
			}			
		}
		
		return dataList;
	}
	

	/**
	 * Logs the same per-activity fields as getReportingDatas under the tag "AppInfo"; it builds no
	 * string and returns null in every case.
	 */
	public static String getAppInfoList(){
		
		final String TAG = "AppInfo";
		
		final PackageManager packagemanager = Launcher.getInstance().getPackageManager();
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		
		// get all launchable apps
		final List<ResolveInfo> list = packagemanager.queryIntentActivities(intent, 0);

		
		for(ResolveInfo info : list)
		{
			try {
		        Log.d(TAG, "=========================================================");  
		        Log.d(TAG, "++ AppLabel  :: "+info.loadLabel(packagemanager));  
		        Log.d(TAG, "++ packageName  :: "+info.activityInfo.packageName);  		      
		        Log.d(TAG, "++ AppVersion  :: "+getAppVersion(info.activityInfo.packageName));  
		        
		        int launchCount = Launcher.getInstance().getAppDB().
		        		getLaunchCounter(new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
		        Log.d(TAG, "++ AppCount :: "+launchCount);  
		        Log.d(TAG, "=========================================================");  

		        Log.d(TAG, "=========================================================");  
		        Log.d(TAG, " ");  
		        
			} catch (Exception ex) {
				// A failure silently stops logging for all remaining apps.
				break;
			}			
		}

		return null;
	}

	public static boolean isDefaultHome(){
		
		// Returns true without querying the system for the default home app.
		return true;
	}
	
	
	//******************************* Activation Action ***********************************/
	
	public static void startActivationAction(){
		
		// The uid is read only for the log line; the service receives just the activation action.
		String uid = ProtocolUtil.getUid();			
		Log.d(ServerConstants.TAG, "######### startActivationAction uid:"+uid);
		
		Intent intent = new Intent(Launcher.getInstance(), HttpRequestService.class);
    	intent.setAction(HttpRequestService.ACTION_ACTIVATION_NAME);
    	Launcher.getInstance().startService(intent);
	}
	
	public static void startActivationActionDelay(final long delayTimes){

		Log.d(ServerConstants.TAG, "######### startActivationActionDelay");
		
		// The waiting runs on an AsyncTask worker thread so the sleeps never block the UI thread.
		new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {

            	// With a model present, it polls every delayTimes ms until loading ends, and does
            	// not wait at all if loading is already done; otherwise it sleeps once. Example:
            	// delayTimes 2000 with loading finishing at 3 s gives checks at 0, 2 and 4 s, so
            	// the action starts at about 4 s.
            	if(Launcher.getInstance() != null && Launcher.getInstance().getModel() != null){
	            	while(Launcher.getInstance().getModel().isAllAppsLoading()){
	            		SystemClock.sleep(delayTimes);
	            	}
            	}else{
            		SystemClock.sleep(delayTimes);
            	}
            	
                // The intent is sent from the worker thread once the wait ends.
                startActivationAction();
				return null;
            }
        }.execute();	
		
	}
	
	//******************************* Espnwidget Action ***********************************/
	public static void startEspnWidgetActionDelay(final long delayTimes, final int type){
		// Same wait as startActivationActionDelay, then passes type unchanged to
		// startEspnWidgetAction.
		Log.d(ServerConstants.TAG, "######### startEspnWidgetActionDelay");
		
		new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
		
            	if(Launcher.getInstance() != null && Launcher.getInstance().getModel() != null){
	            	while(Launcher.getInstance().getModel().isAllAppsLoading()){
	            		SystemClock.sleep(delayTimes);
	            	}
	        	}else{
	        		SystemClock.sleep(delayTimes);
	        	}

        		startEspnWidgetAction(type);
            	
				return null;
            }
        }.execute();
        
	}
		
	public static void startEspnWidgetAction(int type){
		
		Log.d(ServerConstants.TAG, "######### startEspnWidgetAction type:"+type);
		
		Intent intent = new Intent(Launcher.getInstance(), HttpRequestService.class);
		// The int extra "type" carries the widget type for the service to read.
		intent.putExtra("type", type);
		intent.setAction(HttpRequestService.ACTION_ESPNWIDGET_NAME);  
    	Launcher.getInstance().startService(intent);
    	
	}
	//******************************* newswidget Action ***********************************/	

	public static void startNewsWidgetAction(int type){
		
		// Same shape as the ESPN action, with the news widget action and the same "type" extra.
		Log.d(ServerConstants.TAG, "######### startNewsWidgetAction type:"+type);
		
		Intent intent = new Intent(Launcher.getInstance(), HttpRequestService.class);
		intent.putExtra("type", type);
		intent.setAction(HttpRequestService.ACTION_NEWSWIDGET_NAME);  
    	Launcher.getInstance().startService(intent);		
	}
	
	//******************************* appstorewidget Action ***********************************/	
	
	public static void startAppStoreAction(){
		
		// Requests the app-store widget data; no extras are attached.
		Log.d(ServerConstants.TAG, "######### startHeartbeatAction");
		
		Intent intent = new Intent(Launcher.getInstance(), HttpRequestService.class);
    	intent.setAction(HttpRequestService.ACTION_APPSTOREWIDGET_NAME);
    	Launcher.getInstance().startService(intent);
	}
	
	//******************************* startMarketingAction ***********************************/	
	
	public static void startMarketingAction(){
		
		// Requests the marketing data; no extras are attached.
		Log.d(ServerConstants.TAG, "######### startHeartbeatAction");
		
		Intent intent = new Intent(Launcher.getInstance(), HttpRequestService.class);
    	intent.setAction(HttpRequestService.ACTION_MARKETING_NAME);
    	Launcher.getInstance().startService(intent);
	}
	
	//******************************* Heartbeat Action ***********************************/
	
	public static void startHeartbeatAction(){
		
		// Heartbeat start and stop both reach HttpRequestService as intents, with
		// stopHeartbeatAction sending the stop action to the same service.
		Log.d(ServerConstants.TAG, "######### startHeartbeatAction");
		
		Intent intent = new Intent(Launcher.getInstance(), HttpRequestService.class);
    	intent.setAction(HttpRequestService.ACTION_HEARTBEAT_START_NAME);
    	Launcher.getInstance().startService(intent);
	}
	
	public static void startHeartbeatActionDelay(final long delayTimes){

		// Same wait-until-apps-loaded pattern, ending in startHeartbeatAction.
		Log.d(ServerConstants.TAG, "######### startHeartbeatActionDelay");
		
		new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {

            	if(Launcher.getInstance() != null && Launcher.getInstance().getModel() != null){
                	while(Launcher.getInstance().getModel().isAllAppsLoading()){
                		SystemClock.sleep(delayTimes);
                	}
            	}else{
            		SystemClock.sleep(delayTimes);
            	}
            	
				startHeartbeatAction();
            	
				return null;
            }
        }.execute();		
	}
	
	
	public static void stopHeartbeatAction(){
		
		Intent intent = new Intent(Launcher.getInstance(), HttpRequestService.class);
    	intent.setAction(HttpRequestService.ACTION_HEARTBEAT_STOP_NAME);
    	Launcher.getInstance().startService(intent);
	}
	
	
	public static boolean isAlarmServiceRunning(){
		
		// The running flag lives on the application object, so the cast requires the application
		// to be a LauncherApplication.
		LauncherApplication app = (LauncherApplication)Launcher.getInstance().getApplication();
		return app.isAlarmServiceRunning();
	}
	
	public static String getAppVersion(String packageName) {

		// Any package name works here; an uninstalled one gives null, which getReportingDatas
		// stores as the app version.
		String version = null;
		try {
			PackageInfo i = Launcher.getInstance().getPackageManager().getPackageInfo(packageName, 0);
			version = i.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return version;
	}

	public static byte[] flattenBitmap(Bitmap bmp) {
		// Try go guesstimate how much space the icon will take when serialized
		// to avoid unnecessary allocations/copies during the write.
		int size = bmp.getWidth() * bmp.getHeight() * 4;
		// Capacity is the raw size at 4 bytes per pixel, for example 48×48 gives 9216 bytes, so
		// the compressed PNG normally fits without the buffer growing.
		ByteArrayOutputStream out = new ByteArrayOutputStream(size);
		try {
			// PNG is lossless, so the quality value of 100 has no effect on the output.
			bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.flush();
			out.close();
			return out.toByteArray();
		} catch (IOException e) {
			Log.w("Favorite", "Could not write icon");
			// Callers get null rather than an exception when writing fails.
			return null;
		}
	}

	public static boolean isInstall(String packageName) {
		boolean isInstall = false;

		PackageManager pm = Launcher.getInstance().getPackageManager();

		try {
			pm.getApplicationInfo(packageName,
					PackageManager.GET_META_DATA);
			isInstall = true;
		} catch (Exception e) {
			// Any exception, not only NameNotFoundException, is reported as not installed.
			isInstall = false;
		}

		return isInstall;
	}

	public static boolean isNetworkConnection() {
		boolean conn = false;
		ConnectivityManager connMgr = (ConnectivityManager) Launcher
				.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connMgr.getActiveNetworkInfo();
		// With no active network the info is null and the result is false.
		if (info != null) {
			conn = info.isConnected();
		}

		return conn;
	}

	public static boolean fileDelete(String fname){
		File f=new File(fname);
		
		if(!f.exists()){
			Log.i(ServerConstants.TAG, fname+" is not Found~!!");
			// A missing file is logged and reported as false, the same as a delete that fails.
			return false;
		}else{
			return f.delete();			
		}
	}
	
	public static void dbBackup() {
		Log.d(ServerConstants.TAG, "#### dbBackup");
		// The source path is the data directory plus /data/<launcher
		// package>/databases/launcher.db; the copy goes into the app files directory under the
		// same name, replacing any earlier backup.
		File dbFile = new File(Environment.getDataDirectory() + "/data/"+ LauncherApplication.getInstance().getLauncherPackageName() +"/databases/launcher.db");
		File exportDir = LauncherApplication.getInstance().getFilesDir();
		if (!exportDir.exists()) {
			exportDir.mkdirs();
		}
		File file = new File(exportDir, dbFile.getName());
		try {
			file.createNewFile();
			copyFile(dbFile, file);
		} catch (IOException e) {
			// Failures, including a missing source database, are logged rather than thrown.
			Log.e("mypck", e.getMessage(), e);
		}
	}

	private static void copyFile(File src, File dst) throws IOException {
		FileChannel inChannel = new FileInputStream(src).getChannel();
		FileChannel outChannel = new FileOutputStream(dst).getChannel();
		try {
			// Copies from position 0 for the full source size; the finally block closes both
			// channels whether or not the transfer throws.
			inChannel.transferTo(0, inChannel.size(), outChannel);
		} finally {
			if (inChannel != null)
				inChannel.close();
			if (outChannel != null)
				outChannel.close();
		}
	}
	
//****************************** Update_action start ************************************/
	public static void startVersionCheckActionDelay(final long delayTimes){

		// Same wait pattern, then starts the version check through HttpRequestVersionCheckService.
		Log.d(ServerConstants.TAG, "######### startHeartbeatActionDelay");
		
		new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {

            	if(Launcher.getInstance() != null && Launcher.getInstance().getModel() != null){
                	while(Launcher.getInstance().getModel().isAllAppsLoading()){
                		SystemClock.sleep(delayTimes);
                	}
            	}else{
            		SystemClock.sleep(delayTimes);
            	}
            	
				startVersionCheckAction();
            	
				return null;
            }
        }.execute();		
	}
	
	public static void startVersionCheckAction(){
		
		Log.d(ServerConstants.TAG, "######### startHeartbeatAction");
		
		Intent intent = new Intent(Launcher.getInstance(), HttpRequestVersionCheckService.class);
    	intent.setAction(HttpRequestVersionCheckService.ACTION_VERSION_CHECK_START_NAME);
    	Launcher.getInstance().startService(intent);
	}
	
	public static void startVersionCheckActionDelay(final Context context, final long delayTimes){

		// The service is started through the given context, but the wait still checks
		// Launcher.getInstance() and falls back to one sleep when it is absent.
		Log.d(ServerConstants.TAG, "######### startVersionCheckActionDelay");
		
		new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {

            	if(Launcher.getInstance() != null && Launcher.getInstance().getModel() != null){
                	while(Launcher.getInstance().getModel().isAllAppsLoading()){
                		SystemClock.sleep(delayTimes);
                	}
            	}else{
            		SystemClock.sleep(delayTimes);
            	}
            	
            	startVersionCheckAction(context);
            	
				return null;
            }
        }.execute();		
	}
	
	public static void startVersionCheckAction(Context context){
		
		Log.d(ServerConstants.TAG, "######### startVersionCheckAction");
		
		Intent intent = new Intent(context, HttpRequestVersionCheckService.class);
    	intent.setAction(HttpRequestVersionCheckService.ACTION_VERSION_CHECK_START_NAME);
    	context.startService(intent);
	}
	
	public static void stopVersionCheckAction(){
		
		Intent intent = new Intent(Launcher.getInstance(), HttpRequestVersionCheckService.class);
    	// Stopping is also sent as an intent, carrying the stop action, to the same service.
    	intent.setAction(HttpRequestVersionCheckService.ACTION_VERSION_CHECK_STOP_NAME);
    	Launcher.getInstance().startService(intent);
	}
	
	//****************************** Update_action end ************************************/
}
