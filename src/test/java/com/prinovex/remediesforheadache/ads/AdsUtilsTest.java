/*
 * Checks the limits that gate StartApp banners and interstitials. Today's settings go straight
 * into the static fields of AdsUtils, so no fetch happens: the minimum SDK, the day's load limit,
 * the banner and interstitial click limits, and the tap count between interstitials. The stored
 * counters sLOAD_LIMIT, sBANNER_TODAYS_CLICK and sTODAYS_CLICK are read back to see what each load
 * or click adds.
 */
package com.prinovex.remediesforheadache.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.prinovex.remediesforheadache.R;
import com.prinovex.remediesforheadache.activity.CategoryListActivity;
import com.prinovex.remediesforheadache.activity.DisclaimerActivity;
import com.prinovex.remediesforheadache.activity.RemediesDeatilscreentActivity;
import com.startapp.sdk.adsbase.StartAppAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class AdsUtilsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /** Today's settings, as addAdsData would leave them; the stored response is left empty. */
    private void settings(String minimumSdk, String loadLimit, String bannerClicks, String interstitialClicks, String clickCount) {
        PrefUtils.setPref(context, AdsConstant.sCURRENT_DATE, PrefUtils.getCurrentDate(AdsConstant.DATE_FORMAT_GOOGLE_ADMOB));
        AdsUtils.StartApp_minimum_sdk = minimumSdk;
        AdsUtils.StartApp_load_limit = loadLimit;
        AdsUtils.StartApp_banner_click_limit = bannerClicks;
        AdsUtils.StartApp_interstitial_click_limit = interstitialClicks;
        AdsUtils.StartApp_click_count = clickCount;
        // Dropping any loaded interstitial makes each test start without one.
        AdsUtils.startAppAd = null;
    }

    private ViewGroup disclaimerAds() {
        return Robolectric.buildActivity(DisclaimerActivity.class).setup().get().findViewById(R.id.ad_container);
    }

    private String pref(String key) {
        // A counter that was never written reads as "0".
        return PrefUtils.getPref(context, key, "0");
    }

    /**
     * Clicks the first view showing the text Ad in the dialog's window; it throws when none is
     * found.
     */
    private static void clickAd(Dialog dialog) {
        ArrayList<View> found = new ArrayList<>();
        dialog.getWindow().getDecorView().findViewsWithText(found, "Ad", View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }

    @Test
    public void interstitialShowsEveryClickCountTapAndOnLeavingARemedy() {
        settings("16", "10", "10", "2", "2");
        CategoryListActivity list = Robolectric.buildActivity(CategoryListActivity.class).setup().get();
        assertEquals(1, ((ViewGroup) list.findViewById(R.id.ad_container)).getChildCount());
        // The counter under sLOAD_LIMIT counts today's loads: starting the list is expected to
        // make two, while a disclaimer start makes one.
        assertEquals("2", pref(AdsConstant.sLOAD_LIMIT));
        View tile = ((RecyclerView) list.findViewById(R.id.ColorRecyclerView)).getChildAt(0).findViewById(R.id.LinClicke);
        // With a click count of 2, the first tap shows nothing and the second shows the
        // interstitial.
        tile.performClick();
        assertNull(ShadowDialog.getLatestDialog());
        tile.performClick();
        Dialog ad = ShadowDialog.getLatestDialog();
        assertNotNull(ad);
        clickAd(ad);
        assertEquals("1", pref(AdsConstant.sTODAYS_CLICK));

        Intent intent = new Intent(context, RemediesDeatilscreentActivity.class).putExtra("Pos", "1");
        RemediesDeatilscreentActivity page = Robolectric.buildActivity(RemediesDeatilscreentActivity.class, intent).setup().get();
        // Leaving a remedy page with back is expected to show another interstitial, a dialog
        // different from the first.
        page.onBackPressed();
        assertNotSame(ad, ShadowDialog.getLatestDialog());
        clickAd(ShadowDialog.getLatestDialog());
        assertEquals("2", pref(AdsConstant.sTODAYS_CLICK));

        // Two clicks now reach the interstitial click limit of 2, so a fresh load is expected to
        // leave no ad.
        AdsUtils.startAppAd = null;
        AdsUtils.loadStartAppInterstitialAds(context);
        assertNull(AdsUtils.startAppAd);
    }

    @Test
    public void bannerStopsAtItsClickLimit() {
        settings("16", "10", "1", "10", "0");
        ViewGroup ads = disclaimerAds();
        assertEquals("1", pref(AdsConstant.sLOAD_LIMIT));
        // One banner click reaches the banner limit of 1. The next disclaimer therefore gets no
        // banner, while the interstitial, still under its limit of 10, loads.
        ads.getChildAt(0).performClick();
        assertEquals("1", pref(AdsConstant.sBANNER_TODAYS_CLICK));
        assertEquals(0, disclaimerAds().getChildCount());
        AdsUtils.loadStartAppInterstitialAds(context);
        assertNotNull(AdsUtils.startAppAd);
    }

    @Test
    public void loadLimitStopsBannersAndInterstitials() {
        settings("16", "1", "10", "10", "0");
        // With a load limit of 1, the first banner uses it up, and then neither a second banner
        // nor an interstitial loads.
        assertEquals(1, disclaimerAds().getChildCount());
        assertEquals(0, disclaimerAds().getChildCount());
        AdsUtils.loadStartAppInterstitialAds(context);
        assertNull(AdsUtils.startAppAd);
    }

    @Test
    public void noAdsBelowTheMinimumSdkNorBeforeOneLoads() {
        settings("99", "10", "10", "10", "0");
        // A minimum SDK of 99 is above the SDK Robolectric runs, so nothing loads.
        assertEquals(0, disclaimerAds().getChildCount());
        AdsUtils.loadStartAppInterstitialAds(context);
        assertNull(AdsUtils.startAppAd);
        // An ad that was never loaded is not ready, so showing it must open no dialog.
        AdsUtils.startAppAd = new StartAppAd(context);
        AdsUtils.showStartAppInterstitial(context);
        assertNull(ShadowDialog.getLatestDialog());
    }
}
