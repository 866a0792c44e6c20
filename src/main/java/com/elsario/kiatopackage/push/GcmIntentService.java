/*
 * Turns each incoming push message into a system notification and, while the app is in the
 * foreground, also shows it as an alert inside MainActivity. The message's "subtitle" is stored
 * under "push" in DataStorage before the notification is built. A "function" value of "rating"
 * makes tapping the notification open the app's store page, and any other value opens
 * MainActivity. The static foreground flag and context are set through setAppForeground and read
 * when a message arrives, so MainActivity must pass itself there for the alert to appear.
 */
package com.elsario.kiatopackage.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.elsario.kiatopackage.DataStorage;
import com.elsario.kiatopackage.MainActivity;
import com.elsario.kiatopackage.R;
import com.google.android.gms.gcm.GcmListenerService;

public class GcmIntentService extends GcmListenerService {

    /**
     * Written by setAppForeground. When it is true, mainContext must be a MainActivity, because it
     * is cast to one below.
     */
    public static boolean appForeground = false;
    public static Context mainContext;

    @Override
    public void onMessageReceived(String from, Bundle data) {
        showNotification(from, data);
    }

    private void showNotification(String from, final Bundle data) {
        Log.e("mpeoika", "addada" + data);
        String title = data.getString("title");
        final String notificationMsg = data.getString("subtitle");
        String function = data.getString("function");

        DataStorage storage = new DataStorage(this);
        storage.saveData("push", notificationMsg);

        PendingIntent contentIntent = null;
        Intent intent = null;
        // The null check comes first, so a message without "function" takes the else branch
        // instead of throwing.
        if(function != null && function.equals("rating")) {
            final String app_pkg_name = getPackageName();
            try{
                Intent rateIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+app_pkg_name));
                // resolveActivity returns null when no app handles the market link. Throwing here
                // sends that case to the same web fallback as a launch failure.
                if (getPackageManager().resolveActivity(rateIntent, PackageManager.MATCH_DEFAULT_ONLY) == null) {
                    throw new ActivityNotFoundException();
                }
                 intent = rateIntent;
            }catch (ActivityNotFoundException e){
                intent = new Intent(Intent.ACTION_VIEW,Uri.parse("https://play.google.com/store/apps/details?id="+app_pkg_name));
            }
            contentIntent = PendingIntent.getActivity(this, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            contentIntent = PendingIntent.getActivity(this, 1, new Intent(this, MainActivity.class), PendingIntent.FLAG_UPDATE_CURRENT);
        }

        final String CHANNEL_ID = "1";

        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle()
                .bigText(notificationMsg);

        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, CHANNEL_ID)
                        .setSmallIcon(R.drawable.about)
                        .setContentTitle(title)
                        .setContentIntent(contentIntent)
                        .setContentText(notificationMsg)
                        .setAutoCancel(true)
                        .setStyle(bigTextStyle)
                        .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE)
                        .setPriority(NotificationCompat.PRIORITY_MAX);

        Notification notification = notificationBuilder.build();
        // The current time in milliseconds, cut to its low 32 bits, serves as the notification id.
        // Each message therefore gets its own entry instead of replacing the previous one, and the
        // id may be negative.
        int notificationNumber = (int) System.currentTimeMillis();
        // Both branches post the same notification; only the way the manager is looked up depends
        // on the API level.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            if (null != notificationManager) {
                notificationManager.notify(notificationNumber, notification);
            }
        } else {
            NotificationManager notificationManager =
                    (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

            if (null != notificationManager) {
                notificationManager.notify(notificationNumber, notification);
            }
        }

        // onMessageReceived runs off the main thread, so the alert is posted to the activity's UI
        // thread.
        if (appForeground) {
            final MainActivity mainActivity = (MainActivity) mainContext;
            mainActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mainActivity.showPushAlert(notificationMsg);
                }
            });
        }
    }

    /**
     * The context is kept in a static field until the next call replaces it.
     */
    public static void setAppForeground(boolean foreground, Context context){
        appForeground = foreground;
        mainContext = context;
    }
}
