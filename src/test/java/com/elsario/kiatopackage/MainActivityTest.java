/*
 * Starts MainActivity under Robolectric with RestClient pointed at a local VendorServer. The tests
 * check that the shown text equals the license file in the stubs folder for the device language,
 * that channel "1" exists, and that resume and pause set and clear GcmIntentService's foreground
 * state.
 */
package com.elsario.kiatopackage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elsario.kiatopackage.https.RestClient;
import com.elsario.kiatopackage.push.GcmIntentService;

import example.vendor.VendorServer;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The README's start, with the stand-in server behind it. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** Starts MainActivity and checks that it shows the license file. */
    private static ActivityController<MainActivity> startShowing(String file) throws Exception {
        VendorServer server = new VendorServer();
        // The license field is a public setting on the singleton and is rewritten before every
        // start. It ends in a slash because the server answers any path whose last segment is a
        // license file name.
        RestClient.getInstance().LICENSE_SERVER_URI = server.url() + "/";
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // The content frame holds exactly one child, the TextView that onCreate passed to
        // setContentView.
        TextView view = (TextView) ((ViewGroup) controller.get().findViewById(android.R.id.content)).getChildAt(0);
        // The fetch runs on its own thread, so this waits at most 100 × 50 ms = 5 s. Each turn
        // idles the main looper so the posted runOnUiThread runnable can set the text; if nothing
        // arrives, the text stays empty and the assertion below fails.
        for (int i = 0; i < 100 && view.length() == 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        server.stop();
        assertEquals(Files.readString(Paths.get("stubs", file)), view.getText().toString());
        return controller;
    }

    @Test
    public void startsWithChannelForegroundAndEnglishLicense() throws Exception {
        ActivityController<MainActivity> controller = startShowing("license_agreement_en.txt");
        assertNotNull(controller.get().getSystemService(NotificationManager.class).getNotificationChannel("1"));
        // setup() ran onResume, which handed this activity to GcmIntentService.
        assertSame(controller.get(), GcmIntentService.mainContext);
        controller.pause();
        assertFalse(GcmIntentService.appForeground);
    }

    @Test
    @Config(qualifiers = "el")
    public void greekLanguageShowsGreekLicense() throws Exception {
        startShowing("license_agreement_el.txt").pause();
    }
}
