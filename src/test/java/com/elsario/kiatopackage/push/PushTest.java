/*
 * Plays the GCM host by calling GcmIntentService.onMessageReceived with a title, subtitle and
 * function, then inspects the posted notification, where tapping it leads, the "push" value kept
 * in DataStorage, and the alert shown while MainActivity is in front. Registration tests run the
 * token refresh or PushRegistrator against VendorServer's register script and check the decoded
 * query it received.
 */
package com.elsario.kiatopackage.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;

import com.elsario.kiatopackage.DataStorage;
import com.elsario.kiatopackage.MainActivity;
import com.elsario.kiatopackage.R;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;

import example.vendor.VendorServer;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** Plays the push host, calling the services' callbacks as GCM would. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /**
     * JUnit builds a new instance for each test, so each test gets a freshly created service.
     */
    private final GcmIntentService service = Robolectric.setupService(GcmIntentService.class);

    private Notification push(String function) {
        Bundle data = new Bundle();
        data.putString("title", "Title");
        data.putString("subtitle", "Subtitle");
        data.putString("function", function);
        NotificationManager manager = service.getSystemService(NotificationManager.class);
        // Clearing first makes get(0) the notification from this call, even when one test pushes
        // twice.
        manager.cancelAll();
        service.onMessageReceived("sender", data);
        return shadowOf(manager).getAllNotifications().get(0);
    }

    private static String tapOpens(Notification notification) {
        Intent intent = shadowOf(notification.contentIntent).getSavedIntent();
        // An intent into the app names a component, while the store link carries only a data URI,
        // so the result is either a class name or that URI.
        return intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getDataString();
    }

    @Test
    public void pushPostsNotificationThatOpensMainActivity() {
        Notification notification = push(null);
        assertEquals("Title", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Subtitle", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("Subtitle", notification.extras.getString(Notification.EXTRA_BIG_TEXT));
        assertEquals(R.drawable.about, notification.getSmallIcon().getResId());
        assertTrue((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0);
        assertEquals(MainActivity.class.getName(), tapOpens(notification));
        assertEquals("Subtitle", new DataStorage(service).getData("push"));
    }

    @Test
    public void onlyRatingOpensStorePage() {
        String store = "market://details?id=com.elsario.kiatopackage";
        // Robolectric's package manager knows no app for the market URI until this ResolveInfo is
        // added, so the store intent can resolve in the test.
        shadowOf(service.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(store)), new ResolveInfo());
        assertEquals(store, tapOpens(push("rating")));
        // The match on function is case-sensitive: "Rating" falls back to opening MainActivity.
        assertEquals(MainActivity.class.getName(), tapOpens(push("Rating")));
    }

    @Test
    public void pushWhileForegroundShowsAlert() {
        // setup() runs onResume, so the service sees the app in the foreground. The pause at the
        // end clears the static foreground state so later tests do not inherit it.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        push("news");
        assertEquals("Subtitle", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        controller.pause();
    }

    /** Runs a registration against the stand-in register script and waits for what it receives. */
    private static Map<String, String> registered(Runnable registration) throws Exception {
        VendorServer server = new VendorServer();
        PushRegistrator.REGISTER_SERVER_URI = server.url() + "/register.php";
        registration.run();
        // Registration may post from another thread, so this waits up to 5 s for the first
        // savetoken. If none arrives, get(0) below throws.
        for (int i = 0; i < 100 && server.savedTokens.isEmpty(); i++) {
            Thread.sleep(50);
        }
        server.stop();
        return server.savedTokens.get(0);
    }

    @Test
    public void tokenRefreshRegistersStoredNumberAndUserpin() throws Exception {
        // The values contain & and =, so they only come back intact if the registrator URL-encodes
        // them and the server decodes them.
        new DataStorage(service).saveData("number", "69 & 1");
        new DataStorage(service).saveData("userpin", "12=34");
        Map<String, String> query = registered(() -> Robolectric.setupService(GcmIDListenerService.class).onTokenRefresh());
        assertEquals("69 & 1", query.get("number"));
        assertEquals("12=34", query.get("userpin"));
        // The stub token depends only on package, sender and scope, so computing it again gives
        // the value that was sent.
        assertEquals(InstanceID.getInstance(service).getToken("YOUR_GCM_SENDER_ID",
                GoogleCloudMessaging.INSTANCE_ID_SCOPE, null), query.get("token"));
    }

    @Test
    public void nullNumberIsSentAsNull() throws Exception {
        // A null number reaches the server as the four-letter text "null", not as a missing or
        // empty value.
        assertEquals("null", registered(() -> new PushRegistrator(service).registerPushNotifications(null, "1")).get("number"));
    }
}
