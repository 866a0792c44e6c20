/*
 * Starts the app as one plain TextView that fills with the license agreement once a background
 * thread has fetched it from RestClient. On Android O and later it also sets up the
 * high-importance notification channel "1" for pushes. Between onResume and onPause,
 * GcmIntentService holds this activity and a foreground flag, so a push that arrives while the app
 * is visible can be shown through showPushAlert.
 */
package com.elsario.kiatopackage;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Build;
import android.os.Bundle;
import android.widget.TextView;

import com.elsario.kiatopackage.https.RestClient;
import com.elsario.kiatopackage.push.GcmIntentService;

import java.util.Locale;

public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final TextView licenseView = new TextView(this);
        setContentView(licenseView);

        // Notification channels exist only from API 26. Creating a channel whose id already exists
        // only updates its name, so repeating this on every onCreate is harmless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getSystemService(NotificationManager.class).createNotificationChannel(
                    new NotificationChannel("1", "Push", NotificationManager.IMPORTANCE_HIGH));
        }

        // The license agreement comes from the network, which the main thread may not use.
        new Thread() {
            @Override
            public void run() {
                final String license = RestClient.getInstance().getRequest();
                // Only the main thread may change a view, so the fetched text is handed back
                // through runOnUiThread before it is set.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        licenseView.setText(license);
                    }
                });
            }
        }.start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        GcmIntentService.setAppForeground(true, this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Passing null drops the reference to the paused activity, so no alert is shown on an
        // activity that is no longer visible.
        GcmIntentService.setAppForeground(false, null);
    }

    public static String getSystemLanguage() {
        return Locale.getDefault().getLanguage();
    }

    /**
     * The dialog belongs to this activity, so it can only be shown while the activity is alive,
     * and it must be built on the main thread.
     */
    public void showPushAlert(String message) {
        new AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, null).show();
    }
}
