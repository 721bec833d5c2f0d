/*
 * Background service that turns start intents into server requests. onStart routes each action
 * either to an HttpSender call run on an AsyncTask or to starting or stopping a repeating
 * heartbeat alarm. The alarm fires this same service with the heartbeat action. The application
 * object keeps a flag saying whether that alarm is set; it stops a second alarm from being
 * scheduled, and stopHeartbeat checks it before cancelling. Activation and heartbeat sends wait
 * until the launcher model has finished loading all apps.
 */
package com.jallara.launcherlib.protocol;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;
import android.os.SystemClock;
import android.util.Log;

import com.jallara.launcherlib.Launcher;
import com.jallara.launcherlib.LauncherApplication;

public class HttpRequestService extends Service implements ServerConstants {
	public static final String ACTION_ACTIVATION_NAME = HttpRequestService.class.getPackage().getName() + ".ACTIVATION";
	public static final String ACTION_HEARTBEAT_NAME = HttpRequestService.class.getPackage().getName() + ".HEARTBEAT";
	public static final String ACTION_ESPNWIDGET_NAME = HttpRequestService.class.getPackage().getName() + ".ESPNWIDGET";
	public static final String ACTION_NEWSWIDGET_NAME = HttpRequestService.class.getPackage().getName() + ".NEWSWIDGET";
	public static final String ACTION_APPSTOREWIDGET_NAME = HttpRequestService.class.getPackage().getName() + ".APPSTOREWIDGET";
	public static final String ACTION_MARKETING_NAME = HttpRequestService.class.getPackage().getName() + ".MARKETINGWIDGET";
	
	public static final String ACTION_HEARTBEAT_START_NAME = HttpRequestService.class.getPackage().getName() + ".HEARTBEAT_START";
	public static final String ACTION_HEARTBEAT_STOP_NAME = HttpRequestService.class.getPackage().getName() + ".HEARTBEAT_STOP";
		
	private static final long HEARTBEAT_CHECK_INTERVAL = 1000 * 60 * 60 * 12;	// 12시간		

	@Override
	public void onCreate() {
		super.onCreate();
		Log.d("Http", "####### HttpRequestService onCreate");
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		Log.d("Http", "####### HttpRequestService onDestroy");
		stopHeartbeat();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		if(intent == null) {
			Log.d("Http", "####### onStart intent null");
			return ;
		}
			
		if(intent.getAction() == null) {
			Log.d("Http", "####### onStart intent.getAction null");
			return ;
		}
		
		Log.d("Http", "####### onStart action:" + intent.getAction());
		
		if(intent.getAction().equals(ACTION_ACTIVATION_NAME)) {
			sendActivation();
		} else if(intent.getAction().equals(ACTION_HEARTBEAT_NAME)) {
			sendHeartbeat();
		} else if(intent.getAction().equals(ACTION_ESPNWIDGET_NAME)) {
			int type = intent.getIntExtra("type", 1);
			sendEspnWidget(type);
		} else if(intent.getAction().equals(ACTION_NEWSWIDGET_NAME)) {
			int type = intent.getIntExtra("type", 1);
			sendNewsWidget(type);
		} else if(intent.getAction().equals(ACTION_APPSTOREWIDGET_NAME)) {
			sendAppStoreWidget();
		} else if(intent.getAction().equals(ACTION_MARKETING_NAME)) {
			sendMarketingWidget();
		} else if(intent.getAction().equals(ACTION_HEARTBEAT_START_NAME)) {
			startHeartbeat();
		} else if(intent.getAction().equals(ACTION_HEARTBEAT_STOP_NAME)) {
			stopHeartbeat();
		}
	}

	
	/**
	 * Does nothing without a non-empty uid, or when the application flag says an alarm is already
	 * set. The first heartbeat fires 3 seconds after scheduling and then repeats at the fixed
	 * interval, waking the device.
	 */
	private void startHeartbeat() {
		String uid = ProtocolUtil.getUid();
		
		Log.d("Http", "####### HttpRequestService startHeartbeat uid:" + uid);
		if(uid == null || uid.length() <= 0)
			return ;
		
		if(((LauncherApplication)getApplication()).isAlarmServiceRunning())
			return ;
		
		// Received Heartbeat period Timer
		Intent i = new Intent();
		i.setClass(this, HttpRequestService.class);
		i.setAction(ACTION_HEARTBEAT_NAME);
		// Request code 0, the fixed action and the class must match stopHeartbeat exactly, because
		// cancel finds the alarm by an equal PendingIntent.
		PendingIntent pendingIntent = PendingIntent.getService(this, 0, i, 0);
		AlarmManager alarmMgr = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
		alarmMgr.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 3000, HEARTBEAT_CHECK_INTERVAL, pendingIntent);
		
		Log.d("Http", "####### HttpRequestService startHeartbeat running start");
		((LauncherApplication)getApplication()).setAlarmServiceRunning(true);
	}
	
	/**
	 * Called from onDestroy and whenever a heartbeat finds this app is not the default home. It
	 * cancels only while the application flag is set, then clears it so that startHeartbeat can
	 * schedule again.
	 */
	private void stopHeartbeat() {
		Log.d("Http", "####### HttpRequestService stopHeartbeat isRunning:" + ((LauncherApplication)getApplication()).isAlarmServiceRunning());
		try {
			if(((LauncherApplication)getApplication()).isAlarmServiceRunning()) {
			
				Intent intent = new Intent();
				intent.setClass(this, HttpRequestService.class);
				intent.setAction(ACTION_HEARTBEAT_NAME);
				
				PendingIntent pi = PendingIntent.getService(this, 0, intent, 0);
				AlarmManager alarmMgr = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
				alarmMgr.cancel(pi);
				((LauncherApplication)getApplication()).setAlarmServiceRunning(false);
				Log.d("Http", "####### HttpRequestService stopHeartbeat running stop");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}	

	/**
	 * The background task polls every 30 seconds while all apps are still loading. When the
	 * launcher or its model is absent, it sends at once.
	 */
	public void sendActivation() {   
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				if(Launcher.getInstance() != null && Launcher.getInstance().getModel() != null) {
					while(Launcher.getInstance().getModel().isAllAppsLoading()) {
						SystemClock.sleep(30000);
					}
				}
				HttpSender.getInstance().sendRequest(1);
				return null;
			}
		}.execute();
    }
	
	/**
	 * Heartbeats go out only while this launcher is the default home; otherwise the repeating
	 * alarm is cancelled, so later alarms stop.
	 */
	public void sendHeartbeat() {
		if(ProtocolUtil.isDefaultHome()) {
			new AsyncTask<Void, Void, Void>() {
				@Override
				protected Void doInBackground(Void... params) {
					if(Launcher.getInstance() != null && Launcher.getInstance().getModel() != null) {
						while(Launcher.getInstance().getModel().isAllAppsLoading()) {
							SystemClock.sleep(30000);
						}
					}
					HttpSender.getInstance().sendRequest(ACTION_CODE_HEARTBEAT);
					return null;
				}
			}.execute();
		} else {
			stopHeartbeat();
		}
    }
	
	/**
	 * type is passed through unchanged to the news-style widget request.
	 */
	public void sendEspnWidget(final int type) {   
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				HttpSender.getInstance().sendNewsWidgetRequest(ACTION_CODE_ESPN_WIDGET, type);
				return null;
			}
		}.execute();
    }

	public void sendNewsWidget(final int type) {   
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				HttpSender.getInstance().sendNewsWidgetRequest(ACTION_CODE_NEWS_WIDGET, type);
				return null;
			}
		}.execute();
    }
	
	/**
	 * These two widget sends do not wait for app loading, unlike activation and heartbeat.
	 */
	public void sendAppStoreWidget() {
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				HttpSender.getInstance().sendRequest(ACTION_CODE_3DAPPSTORE_WIDGET);
				return null;
			}
		}.execute();
    }
	
	public void sendMarketingWidget() {
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				HttpSender.getInstance().sendRequest(ACTION_CODE_MARKETING_WIDGET);
				return null;
			}
		}.execute();
    }
}
