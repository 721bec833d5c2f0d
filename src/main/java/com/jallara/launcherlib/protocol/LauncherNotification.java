/*
 * Static helpers that act on data from the server. Text pushes become status-bar notifications
 * using a custom layout. App pushes whose package is neither installed nor already stored are
 * inserted into the Launcher model. A server version string that differs from the installed
 * versionName causes the update URL to be posted to the Launcher's version-check handler after a
 * 10 s delay.
 */
package com.jallara.launcherlib.protocol;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.widget.RemoteViews;

import com.jallara.launcherlib.Launcher;
import com.jallara.launcherlib.R;
import com.jallara.launcherlib.protocol.packet.AppPushData;
import com.jallara.launcherlib.protocol.packet.TextPushData;

import java.util.ArrayList;

public class LauncherNotification {
    /**
     * Shared by every call and incremented after each notify, so each text push gets a new id and
     * does not replace earlier ones.
     */
    private static int NotificationID = 0;

    public static void addPushDataNotification(Context context, ArrayList<TextPushData> pushList) {
        // Posts nothing for a null context, a null list or an empty list.
        if(context == null || pushList== null) return;
        if(pushList.size() == 0) return;

        NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        for(TextPushData pushNotificationData : pushList) {
            Notification notification = new Notification();
            // Without a target URL the notification gets no content intent.
            if(pushNotificationData.getTargetUrl() != null) {
                // Request code 0 and flags 0 for every push. Intents with different data URIs
                // still give distinct PendingIntents, because intent matching compares the data.
                PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
                        new Intent(Intent.ACTION_VIEW, Uri.parse(pushNotificationData.getTargetUrl())).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
                        0);
                notification.contentIntent = contentIntent;
            }

            notification.icon = R.drawable.ic_launcher_home;

            RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.notification_bar);
            contentView.setTextViewText(R.id.notification_title, pushNotificationData.getTitle());
            contentView.setTextViewText(R.id.notification_info, pushNotificationData.getContextData());
            // With no drawable, the launcher icon is decoded from resources. Otherwise the
            // drawable must be a BitmapDrawable, or the cast throws.
            contentView.setImageViewBitmap(R.id.notification_icon, (pushNotificationData.getDrawable() == null) ?
                    BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher_home) : ((BitmapDrawable) (pushNotificationData.getDrawable())).getBitmap());
            notification.contentView = contentView;

            notification.defaults |= Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE;
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
            
            notificationManager.notify(NotificationID++, notification);
        }
    }

    public static void addAppPushDataProcess(Context context, ArrayList<AppPushData> pushList) {
        // pushList must not be null here, since it is not checked.
        for(int i = 0; i < pushList.size(); i++) {
            AppPushData pushData = pushList.get(i);
            // Installed packages are skipped. The isExist lookup then stops the same package from
            // being inserted into the model twice.
            if(!ProtocolUtil.isInstall(pushData.getPackageName())) {
                boolean isExist = Launcher.getInstance().getModel().isExist(context, pushData.getPackageName());
                Log.d("Http", "#### isExist:" + isExist + " , package:" + pushData.getPackageName());
                if(!isExist) Launcher.getInstance().getModel().insertPushAppData(context, pushData.getName(),
                        pushData.getDownloadUrl(), pushData.getDrawable(), pushData.getFormat(), pushData.getPackageName());
            }
        }
    }

    public static void updateProcess(Context context, String serverVersion, String serverVersionUrl, String appInfo) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            String launcherVersion = packageInfo.versionName;
            Log.d("Http", "###### Rabbit Launcher Update launcherVersion:" + launcherVersion);
            Log.d("Http", "###### Rabbit Launcher Update serverVersion:" + serverVersion);

            if(serverVersion != null && serverVersion.length() > 0 && isUpdate(launcherVersion, serverVersion)) {
                if(serverVersionUrl != null) {
                    Message msg = new Message();
                    Bundle data = new Bundle();
                    data.putString("URL", serverVersionUrl);
                    msg.setData(data);
                    // The handler receives the URL under the key "URL" after 10000 ms, that is 10
                    // s. versionCheckHandler must exist on the Launcher instance.
                    Launcher.getInstance().versionCheckHandler.sendMessageDelayed(msg, 10000);
                }
            }

        } catch(PackageManager.NameNotFoundException e) {
            // If the app's own package cannot be found, only the trace is printed and no message
            // is sent.
            e.printStackTrace();
        }
    }

    /**
     * Any difference between the strings counts, with no ordering. Installed "1.1" against server
     * "1.2" returns true, "1.1" against "1.1" returns false, and "2.0" against "1.9" also returns
     * true.
     */
    private static boolean isUpdate(String launcherVersion, String serverVersion) {
        if(!launcherVersion.equals(serverVersion)) return true;
        return false;
    }
}
