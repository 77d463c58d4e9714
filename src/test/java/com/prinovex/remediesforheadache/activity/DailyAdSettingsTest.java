/*
 * Checks the once-a-day settings fetch of the list screen against a local AdSettingsServer. A
 * start on a new day sends one POST, stores the reply and today's date, and zeroes the day's click
 * counters. A second start on the same day sends nothing, and a failed fetch shows a toast and
 * stores no date.
 */
package com.prinovex.remediesforheadache.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.ViewGroup;

import com.prinovex.remediesforheadache.R;
import com.prinovex.remediesforheadache.ads.AdsUtils;
import com.prinovex.remediesforheadache.ads.PrefUtils;
import com.startapp.sdk.adsbase.StartAppSDK;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;

import stubs.AdSettingsServer;

@RunWith(RobolectricTestRunner.class)
public class DailyAdSettingsTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private AdSettingsServer server;

    /**
     * Every test must assign server before it ends, or this throws on null.
     */
    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Polls up to 500 times with a 20 ms real sleep, about 10 s in all, idling the main looper
     * each round; the final assert fails the test on timeout.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int wait = 0; wait < 500 && !condition.getAsBoolean(); wait++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void firstStartOfTheDayFetchesTheSettingsThenUsesThemAllDay() throws Exception {
        server = new AdSettingsServer(AdSettingsServer.SAMPLE_SETTINGS);
        AdsUtils.adsURL = server.url();
        // A stored date in the past, with two banner clicks, makes the day stale, so both the
        // fetch and the reset of those clicks to "0" must happen.
        PrefUtils.setPref(context, "sCURRENT_DATE", "01 01 2000");
        PrefUtils.setPref(context, "sBANNER_TODAYS_CLICK", "2");
        ViewGroup ads = Robolectric.buildActivity(CategoryListActivity.class).setup().get().findViewById(R.id.ad_container);
        await(() -> ads.getChildCount() == 1);

        assertEquals(1, server.posts.size());
        String post = server.posts.get(0);
        assertTrue(post, post.contains("device_id=") && post.contains("token=YOUR_API_TOKEN")
                && post.contains("application_name=Home+remedies+for+headache"));
        assertEquals(Files.readString(AdSettingsServer.SAMPLE_SETTINGS), PrefUtils.getPref(context, "sADS_RESPONSE", ""));
        assertEquals(PrefUtils.getCurrentDate("dd MM yyyy"), PrefUtils.getPref(context, "sCURRENT_DATE", ""));
        assertEquals("0", PrefUtils.getPref(context, "sBANNER_TODAYS_CLICK", ""));
        assertEquals("0", PrefUtils.getPref(context, "sTODAYS_CLICK", ""));
        // These values are expected to come from the sample settings file served above.
        assertEquals("3", AdsUtils.StartApp_click_count);
        assertEquals("sample-startapp-id", StartAppSDK.appId);
        assertTrue(AdsUtils.startAppAd.isReady());

        // After the id is blanked in memory, the same-day start must still show a banner at once
        // and keep the app id from the first fetch. The 200 ms wait then confirms that no second
        // POST went out.
        AdsUtils.StartApp_ad_id = "";
        ViewGroup sameDay = Robolectric.buildActivity(CategoryListActivity.class).setup().get().findViewById(R.id.ad_container);
        assertEquals(1, sameDay.getChildCount());
        assertEquals("sample-startapp-id", StartAppSDK.appId);
        Thread.sleep(200);
        assertEquals(1, server.posts.size());
    }

    @Test
    public void failedFetchShowsTheToast() throws Exception {
        server = new AdSettingsServer(Path.of("no-such-settings.json"));
        AdsUtils.adsURL = server.url();
        Robolectric.buildActivity(CategoryListActivity.class).setup();
        await(() -> ShadowToast.shownToastCount() > 0);
        assertEquals("Something went wrong! Please try again later!", ShadowToast.getTextOfLatestToast());
        // Getting the default -1 back means a failed fetch stores no date, so the next start tries
        // again.
        assertEquals("-1", PrefUtils.getPref(context, "sCURRENT_DATE", "-1"));
    }
}
