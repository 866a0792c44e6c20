/*
 * Registers the device for push messages. On a new thread it fetches an instance ID token and,
 * when one is obtained, sends it with the given number and userpin as query parameters of a POST
 * to a fixed registration URL. The response is opened and closed unread, and IO failures are only
 * printed, so callers get neither a result nor an error back.
 */
package com.elsario.kiatopackage.push;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class PushRegistrator {

    static String REGISTER_SERVER_URI = "https://customers.vendor.example/develop/scripts/elsario2/register.php";

    /**
     * Used only to obtain the InstanceID.
     */
    Context callerContext;

    public PushRegistrator(Context context){
        callerContext = context;
    }

    /**
     * Returns at once. The blocking token fetch and the network call run on the new thread,
     * because Android does not allow network calls on the main thread.
     */
    public void registerPushNotifications(final String number, final String userpin) {
        Thread thread = new Thread(){
            @Override
            public void run() {
                String token = getToken();
                if (token != null) {
                    sendTokenToServer(token, number, userpin);
                }
                Log.e(String.valueOf(number), "dsada");
            }
        };

        thread.start();
    }

    private String getToken() {
        InstanceID instanceID = InstanceID.getInstance(callerContext);
        String senderId = "YOUR_GCM_SENDER_ID";
        // The token stays null if the fetch fails, and is then not sent.
        String token = null;
        try {
            token = instanceID.getToken(senderId, GoogleCloudMessaging.INSTANCE_ID_SCOPE, null);
        } catch (IOException e) {
            e.printStackTrace();
        }

        Log.d("com.autotaxi", "Token received: " + (token != null));
        return token;
    }

    private void sendTokenToServer(String token, final String number, final String userpin) {
        try {
            // Query values are encoded; null values are sent as "null"
            URL url = new URL(REGISTER_SERVER_URI + "?action=savetoken&number="
                    + URLEncoder.encode(String.valueOf(number), "UTF-8")
                    + "&userpin=" + URLEncoder.encode(String.valueOf(userpin), "UTF-8")
                    + "&token=" + URLEncoder.encode(String.valueOf(token), "UTF-8"));
            Log.e("com.autotaxi", url.getHost() + url.getPath());
            // getInputStream waits for the server's reply and throws an IOException for error
            // status codes, which the catch below prints.
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("POST");

            conn.setDoInput(true);
            conn.connect();
            InputStream is = conn.getInputStream();
            is.close();
            conn.disconnect();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}
