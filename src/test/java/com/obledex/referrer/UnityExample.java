/*
 * Runs both consumers once against the referrer given as a system property and prints what they
 * log and what the callback receives, asserting nothing.
 */
package com.obledex.referrer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.fensanix.attribution.Attribution;
import com.google.android.finsky.externalreferrer.GetInstallReferrerService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** Plays the game's part: mvn -q test -Dtest=UnityExample -Dreferrer=TEXT (without it, no Play Store). */
@RunWith(RobolectricTestRunner.class)
public class UnityExample {
    @Test
    public void run() throws Exception {
        // Sends Robolectric's log output to the console so the plugin and Unity messages are
        // visible.
        ShadowLog.stream = System.out;
        String referrer = System.getProperty("referrer");
        if (referrer != null) GetInstallReferrerService.install(referrer);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ReferrerPlugin.init(activity);
        new Attribution().RequestAttribution(activity, got -> System.out.println("Attribution callback got: " + got));
        shadowOf(Looper.getMainLooper()).idle();
        // Waits a second so any delivery still pending after the idle can print before the test
        // ends.
        Thread.sleep(1000);
    }
}
