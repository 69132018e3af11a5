/*
 * Checks on a Robolectric device that the installed referrer reaches Unity through ReferrerPlugin
 * and a callback through Attribution, and that without a Play Store neither does. Each test
 * installs the referrer service if needed and starts a consumer. It then idles the main looper so
 * the bind's callbacks run before the assertions.
 */
package com.obledex.referrer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.fensanix.attribution.Attribution;
import com.google.android.finsky.externalreferrer.GetInstallReferrerService;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ReferrerTest {
    /**
     * JUnit builds a new instance per test, so each test gets its own activity and an empty got
     * list.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<String> got = new ArrayList<>();

    @Test
    public void pluginSendsReferrerToUnity() throws Exception {
        GetInstallReferrerService.install("utm_source=news");
        ReferrerPlugin.init(activity);
        shadowOf(Looper.getMainLooper()).idle();
        // Unity delivery can lag behind the looper idle, so this polls every 100 ms for at most 50
        // tries (about 5 seconds) until a UnityPlayer log appears.
        for (int i = 0; i < 50 && ShadowLog.getLogsForTag("UnityPlayer").isEmpty(); i++) Thread.sleep(100);
        assertEquals("Install Referrer: utm_source=news", ShadowLog.getLogsForTag("ReferrerPlugin").get(0).msg);
        assertEquals("ReferrerReceiver.OnReferrerReceived: utm_source=news", ShadowLog.getLogsForTag("UnityPlayer").get(0).msg);
    }

    @Test
    public void attributionHandsReferrerToCallback() {
        GetInstallReferrerService.install("utm_source=news");
        Attribution attribution = new Attribution();
        attribution.RequestAttribution(activity, got::add);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("utm_source=news"), got);
        assertEquals("utm_source=news", attribution.referrerUrl);
    }

    @Test
    public void failedSetupWithoutPlayStoreReachesNeitherUnityNorCallback() {
        // There is no install call here, so the device has no Play Store and setup fails.
        ReferrerPlugin.init(activity);
        new Attribution().RequestAttribution(activity, got::add);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Referrer setup failed: 2", ShadowLog.getLogsForTag("ReferrerPlugin").get(0).msg);
        assertTrue(ShadowLog.getLogsForTag("UnityPlayer").isEmpty());
        assertTrue(got.isEmpty());
    }
}
