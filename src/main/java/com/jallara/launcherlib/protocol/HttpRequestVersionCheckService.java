/*
 * Android service that checks for a newer app version and schedules that check with a repeating
 * alarm. The start action registers an alarm that restarts this service with the check action. The
 * stop action, or the service being destroyed, cancels that alarm, and both set the application's
 * running flag. Each check runs an AsyncTask that fetches JSON over HTTP in the background. On the
 * main thread it compares the JSON's version with the installed versionCode and, if the server's
 * is higher, posts a notification that opens an https page or a market link.
 */
package com.jallara.launcherlib.protocol;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.IBinder;
import android.util.Log;

import com.jallara.launcherlib.LauncherApplication;
import com.jallara.launcherlib.R;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpRequestVersionCheckService extends Service implements ServerConstants{
    /**
     * 1000 ms × 60 × 60 × 24 = 86,400,000 ms, so the alarm repeats once every 24 hours.
     */
    private static final long VERSION_CHECK_INTERVAL = 1000L * 60L * 60L * 24L;
    /**
     * Built from the package name, giving "com.jallara.launcherlib.protocol.VERSION_CHECK".
     * onStart matches incoming actions against these three strings with equals.
     */
    public static final String ACTION_VERSION_CHECK_NAME = HttpRequestVersionCheckService.class.getPackage().getName() + ".VERSION_CHECK";
    public static final String ACTION_VERSION_CHECK_STOP_NAME = HttpRequestVersionCheckService.class.getPackage().getName() + ".VERSION_CHECK_STOP";
    public static final String ACTION_VERSION_CHECK_START_NAME = HttpRequestVersionCheckService.class.getPackage().getName() + ".VERSION_CHECK_START";

    @Override
    public void onCreate(){
        super.onCreate();
        Log.d("Http", "####### HttpRequestVersionCheckService onCreate");
    }

    @Override
    public void onDestroy(){
        Log.d("Http", "####### HttpRequestVersionCheckService onDestroy");
        // Tearing the service down also cancels the repeating alarm, so checks stop here as well
        // as on the stop action.
        stopVersionCheckService();
    }

    @Override
    public IBinder onBind(Intent intent){
        // Binding is refused; the service is driven only by intents passed to onStart.
        return null;
    }

    @Override
    public void onStart(Intent intent, int startId){
        super.onStart(intent, startId);
        // A null intent or null action is only logged. An action matching none of the three names
        // also does nothing.
        if(intent == null) Log.d("Http", "####### onStart intent null");
        else if(intent.getAction() == null) Log.d("Http", "####### onStart intent.getAction null");
        else{
            Log.d("Http", "####### onStart action:" + intent.getAction());
            if(intent.getAction().equals(ACTION_VERSION_CHECK_NAME)) sendVersionCheck();
            else if(intent.getAction().equals(ACTION_VERSION_CHECK_START_NAME)) startVersionCheckService();
            else if(intent.getAction().equals(ACTION_VERSION_CHECK_STOP_NAME)) stopVersionCheckService();
        }
    }

    public void sendVersionCheck(){
        Log.d("Http", "####### sendVersionCheck");
        // The HTTP request runs on the task's background thread, and its result is handled in
        // onPostExecute on the main thread.
        new LauncherUpdateTask().execute();
    }

    private void startVersionCheckService(){
        Intent i = new Intent();
        i.setClass(this, HttpRequestVersionCheckService.class);
        i.setAction(ACTION_VERSION_CHECK_NAME);
        // Request code 0, no flags. stopVersionCheckService builds an intent with the same class
        // and action, so its PendingIntent matches this one and AlarmManager.cancel can remove the
        // alarm. Changing either side alone breaks cancellation.
        PendingIntent pendingIntent = PendingIntent.getService(this, 0, i, 0);
        AlarmManager alarmMgr = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP can wake the device. The first check fires about 3 s from now, then every
        // VERSION_CHECK_INTERVAL. Starting again replaces the existing alarm, because the
        // PendingIntent matches.
        alarmMgr.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 3000, VERSION_CHECK_INTERVAL, pendingIntent);
        Log.d("Http", "####### HttpRequestVersionCheckService startHeartbeat running start");
        ((LauncherApplication)getApplication()).setAlarmServiceRunning(true);
    }

    private void stopVersionCheckService(){
        Log.d("Http", "####### HttpRequestVersionCheckService stopHeartbeat isRunning:" + ((LauncherApplication)getApplication()).isAlarmServiceRunning());
        // Any exception is only printed. If it happens before setAlarmServiceRunning(false), the
        // application flag keeps its old value.
        try{
            Intent i = new Intent();
            i.setClass(this, HttpRequestVersionCheckService.class);
            i.setAction(ACTION_VERSION_CHECK_NAME);
            PendingIntent pi = PendingIntent.getService(this, 0, i, 0);
            AlarmManager alarmMgr = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
            alarmMgr.cancel(pi);
            ((LauncherApplication)getApplication()).setAlarmServiceRunning(false);
            Log.d("Http", "####### HttpRequestVersionCheckService stopHeartbeat running stop");
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    class LauncherUpdateTask extends AsyncTask<Void, Boolean, String>{
        @Override
        protected String doInBackground(Void... params){
            return requestUpdateLauncher();
        }

        private String requestUpdateLauncher(){
            // Stays empty when the request fails, and onPostExecute ignores an empty result.
            String szResult = "";

            String mDownloadURL = "http://updates.example:8080/app/VersionCheck";
            Log.d("Http", " requestUpdateLauncher start");
            org.apache.http.client.HttpClient httpClient = new DefaultHttpClient();
            try{
                HttpGet HttpRequest = new HttpGet(mDownloadURL);
                HttpResponse response = httpClient.execute(HttpRequest);
                HttpEntity entity = response.getEntity();
                // The body is read whatever the HTTP status is, so an error page arrives here as
                // text and is dropped later when it fails to parse as JSON.
                szResult = EntityUtils.toString(entity);
                Log.d("Http", " requestUpdateLauncher szResult:" + szResult);
            }catch(IllegalArgumentException e){
                // Not swallowed like the other errors: it is rethrown with the URL in the message
                // and leaves doInBackground.
                throw new IllegalArgumentException("Invalid URL : " + mDownloadURL);
            }catch(ClientProtocolException e){
                e.printStackTrace();
            }catch(IOException e){
                e.printStackTrace();
            }finally{
                // Runs after success or failure, releasing the client's connections before the
                // result is returned.
                httpClient.getConnectionManager().shutdown();
            }
            return szResult;
        }

        @Override
        protected void onPostExecute(String result){
            // The expected body is an object with "result", "market" and "version". Only a result
            // of 0 goes on. A missing key throws JSONException, which is printed and ignored.
            if(result != null && !result.equals("")){
                try{
                    JSONObject jsonObj = new JSONObject(result);
                    int returnCode = jsonObj.getInt("result");
                    if(returnCode == 0){
                        String downloadURL = jsonObj.getString("market");
                        int versionCode = jsonObj.getInt("version");
                        try{
                            int currentVersionCode = getApplicationContext().getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), 0).versionCode;
                            // Example: installed versionCode 12, server version 13 notifies; 13
                            // against 13 does nothing.
                            if(currentVersionCode < versionCode){
                                if(downloadURL.startsWith("http://")) return; // a plain http link is neither opened nor taken for a package name
                                Uri uri;
                                if(downloadURL.startsWith("https://")) uri = Uri.parse(downloadURL);
                                else uri = Uri.parse("market://details?id=" + downloadURL);
                                Intent intent = new Intent(Intent.ACTION_VIEW, uri);

                                // NEW_TASK is needed because the activity is launched from a
                                // notification, outside any activity's task.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                                PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, 0);
                                NotificationManager notificationManager = (NotificationManager)getApplicationContext().getSystemService(Service.NOTIFICATION_SERVICE);
                                Notification notification = new Notification(R.drawable.ic_launcher_home, "", System.currentTimeMillis());
                                notification.flags |= Notification.FLAG_AUTO_CANCEL;
                                notification.contentIntent = pendingIntent;
                                notification.setLatestEventInfo(getApplicationContext(),
                                        getApplicationContext().getString(R.string.launcher_update_title), getApplicationContext().getString(R.string.launcher_update_content),
                                        pendingIntent);
                                // The id is always 0, so a later update notification replaces an
                                // earlier one instead of adding another.
                                notificationManager.notify(0, notification);
                            }
                        }catch(Exception e){
                            e.printStackTrace();
                        }
                    }
                }catch(JSONException e){
                    e.printStackTrace();
                }
            }
        }
    }
}
