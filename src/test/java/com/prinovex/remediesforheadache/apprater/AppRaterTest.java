/*
 * Checks when AppRater prompts for a rating and what its answers store. It reads the "apprater"
 * preferences directly and sometimes edits them to fake earlier use. Each test starts from a new
 * plain Activity. The static settings a test can change (the version checks, the don't-remind
 * button and the market) are put back afterwards, so later tests see the defaults.
 */
package com.prinovex.remediesforheadache.apprater;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class AppRaterTest {
    private Activity activity;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Mode 0 is MODE_PRIVATE; the keys read below show this is the file AppRater keeps its
        // counters in.
        prefs = activity.getSharedPreferences("apprater", 0);
    }

    @After
    public void restoreSettings() {
        AppRater.setVersionCodeCheckEnabled(false);
        AppRater.setVersionNameCheckEnabled(false);
        AppRater.setDontRemindButtonVisible(true);
        AppRater.setMarket(new GoogleMarket());
    }

    /**
     * Each call counts as one app launch.
     */
    private void launch(int times) {
        for (int i = 0; i < times; i++) {
            AppRater.app_launched(activity);
        }
    }

    private void pressRate() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void promptsOnTheSeventhLaunch() {
        // With the default thresholds, six launches are stored but no prompt shows; the seventh
        // launch brings it.
        launch(6);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(6, prefs.getLong("launch_count", 0));
        launch(1);
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void promptsOnceTheDaysHavePassed() {
        AppRater.app_launched(activity, 3, 100);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        long firstLaunch = prefs.getLong("date_firstlaunch", 0);
        // Moves the first launch back by 3 × 24 × 60 × 60 × 1000 = 259,200,000 ms, three days,
        // while two launches stay far below 100.
        prefs.edit().putLong("date_firstlaunch", firstLaunch - 3 * 24L * 60 * 60 * 1000).commit();
        AppRater.app_launched(activity, 3, 100);
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void afterLaterTheRemindLaterThresholdsApply() {
        prefs.edit().putBoolean("remindmelater", true).commit();
        // With remindmelater set, the first call's launch threshold of 2 isn't met at one launch.
        // The second call prompts even though its own thresholds of 100 are not met, so the
        // remind-later values decide.
        AppRater.app_launched(activity, 100, 100, 100, 2);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        AppRater.app_launched(activity, 100, 100);
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void afterRateNoPromptUntilReset() {
        launch(7);
        AlertDialog rated = ShadowAlertDialog.getLatestAlertDialog();
        pressRate();
        assertEquals("market://details?id=com.prinovex.remediesforheadache", shadowOf(activity).getNextStartedActivity().getDataString());
        launch(10);
        // After Rate, ten more launches show no new dialog, so the latest is still the rated one.
        // resetData clears that state, and seven launches then prompt again.
        assertSame(rated, ShadowAlertDialog.getLatestAlertDialog());
        AppRater.resetData(activity);
        launch(7);
        assertNotSame(rated, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void aNewVersionResetsTheData() {
        AppRater.setVersionCodeCheckEnabled(true);
        // A stored version code of 0 differs from the app's, so the launch resets everything
        // before counting itself: the flag turns false and the count is 1.
        prefs.edit().putInt("app_version_code", 0).putBoolean("dontshowagain", true).putLong("launch_count", 5).commit();
        AppRater.app_launched(activity);
        assertFalse(prefs.getBoolean("dontshowagain", true));
        assertEquals(1, prefs.getLong("launch_count", 0));

        AppRater.setVersionCodeCheckEnabled(false);
        AppRater.setVersionNameCheckEnabled(true);
        prefs.edit().putString("app_version_name", "0.9").putBoolean("dontshowagain", true).commit();
        AppRater.app_launched(activity);
        // A differing version name is replaced by the app's "1.0" and the data is reset. A third
        // launch under the same name keeps a dontshowagain that was set in between.
        assertEquals("1.0", prefs.getString("app_version_name", null));
        assertEquals(1, prefs.getLong("launch_count", 0));
        prefs.edit().putBoolean("dontshowagain", true).commit();
        AppRater.app_launched(activity);
        assertTrue(prefs.getBoolean("dontshowagain", false));
    }

    @Test
    public void rateNowOpensTheMarketThatIsSet() {
        // Market has one method, so a lambda can supply any store URI.
        AppRater.setMarket(context -> Uri.parse("https://store.test/" + context.getPackageName()));
        AppRater.rateNow(activity);
        assertEquals("https://store.test/com.prinovex.remediesforheadache", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void showRateDialogSavesNoButton() {
        AppRater.showRateDialog(activity);
        pressRate();
        // A dialog shown directly stores no dontshowagain on Rate, so seven launches still prompt.
        assertFalse(prefs.getBoolean("dontshowagain", false));
        launch(7);
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void dontRemindButtonShowsOnlyWhenVisible() {
        AppRater.setDontRemindButtonVisible(false);
        AppRater.showRateDialog(activity);
        // When hidden, the don't-remind button is GONE rather than left out.
        assertEquals(View.GONE, ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        AppRater.setDontRemindButtonVisible(true);
        AppRater.showRateDialog(activity);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(View.VISIBLE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
    }
}
