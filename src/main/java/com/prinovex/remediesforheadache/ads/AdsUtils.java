/*
 * Keeps ad-network settings in static String fields and uses them to decide whether StartApp
 * banner and interstitial ads may load. addAdsData fills the fields from a JSON response. Limits
 * stay text and are parsed with Integer.parseInt at each check, so a non-numeric value throws
 * NumberFormatException there. Banner and interstitial loads both add to the single counter stored
 * under sLOAD_LIMIT. Banner clicks and interstitial clicks are counted under separate keys. An
 * interstitial is loaded into the shared startAppAd field by loadStartAppInterstitialAds and shown
 * later by showStartAppInterstitial. Connectivity and device ID helpers stand alone.
 */
package com.prinovex.remediesforheadache.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.startapp.sdk.ads.banner.Banner;
import com.startapp.sdk.ads.banner.BannerListener;
import com.startapp.sdk.adsbase.Ad;
import com.startapp.sdk.adsbase.StartAppAd;
import com.startapp.sdk.adsbase.adlisteners.AdDisplayListener;
import com.startapp.sdk.adsbase.adlisteners.AdEventListener;

import org.json.JSONException;
import org.json.JSONObject;

public class AdsUtils {


    /**
     * Minimum Android API levels as text, compared against Build.VERSION.SDK_INT when ads load.
     */
    public static String Google_minimum_sdk = "16";

    public static String Facebook_minimum_sdk = "16";

    public static String StartApp_minimum_sdk = "16";

    public static String Google_ad_id = "";
    public static String Google_interstitial_id = "";
    public static String Google_native_id = "";
    public static String Google_banner_id = "";
    public static String Google_interstitial_click_limit = "0";

    public static String Google_load_limit = "0";


    public static String Google_native_click_limit = "10";

    public static String Google_banner_click_limit = "10";

    public static String Google_click_count = "0";


    public static String Facebook_ad_id = "";
    public static String Facebook_interstitial_id = "";
    public static String Facebook_native_id = "";
    public static String Facebook_banner_id = "";
    public static String Facebook_interstitial_click_limit = "10";

    public static String Facebook_load_limit = "0";

    public static String Facebook_native_click_limit = "";

    public static String Facebook_banner_click_limit = "10";
    public static String Facebook_click_count = "0";


    public static String StartApp_ad_id = "";


    public static String StartApp_interstitial_click_limit = "10";

    public static String StartApp_banner_click_limit = "10";
    public static String StartApp_click_count = "0";

    /**
     * With this default in place, loading is blocked until addAdsData supplies a larger value: a
     * stored count of 0 is checked as 0 < 0, which is false.
     */
    public static String StartApp_load_limit = "0";

    /**
     * Shared between loadStartAppInterstitialAds, which replaces it on each load that passes its
     * checks, and showStartAppInterstitial, which shows it.
     */
    public static StartAppAd startAppAd;


    public static String adsURL = "http://ads.example/index.php/api/get_ads";

    public static boolean isNetworkAvailable(Context context) {
        // Returns false when there is no active network, where getActiveNetworkInfo gives null, as
        // well as when the active one is not connected.
        NetworkInfo networkInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return (networkInfo != null && networkInfo.isConnected());
    }

    public static String getDeviceId(Context context) {
        // Returned when the Android ID is null or the lookup throws; an empty ID is returned as is.
        String deviceId = "No DeviceId";
        try {
            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (androidId != null) {
                deviceId = androidId;
                // Any non-null ID ends up returned either way; the length check only chooses
                // between returning early and falling through.
                if (androidId.length() > 0) {
                    return androidId;
                }
            }
        } catch (Exception exception) {}
        return deviceId;
    }
    
    /**
     * Expects the objects google, facebook and StartApp, read in that order. Required keys are
     * read with getString, so a missing one throws JSONException and stops parsing: fields already
     * assigned keep their new values and later ones keep their old ones. The exception is printed
     * and swallowed, so callers cannot tell that parsing failed. native_id and native_click_limit
     * are copied only when present.
     */
    public static void addAdsData(String paramString) {
        try {
            Log.e("ads API Response", "onSuccess" + paramString);
            JSONObject jSONObject1 = new JSONObject(paramString);
            JSONObject jSONObject2 = jSONObject1.getJSONObject("google");
            Google_ad_id = jSONObject2.getString("ad_id");
            Google_interstitial_id = jSONObject2.getString("interstitial_id");
            Google_banner_id = jSONObject2.getString("banner_id");
            if (jSONObject2.has("native_id"))
                Google_native_id = jSONObject2.getString("native_id");
            Google_interstitial_click_limit = jSONObject2.getString("interstitial_click_limit");
            Google_banner_click_limit = jSONObject2.getString("banner_click_limit");
            if (jSONObject2.has("native_click_limit"))
                Google_native_click_limit = jSONObject2.getString("native_click_limit");
            Google_minimum_sdk = jSONObject2.getString("minimum_sdk");
            Google_click_count = jSONObject2.getString("click_count");
            Google_load_limit = jSONObject2.getString("load_limit");
            JSONObject jSONObject3 = jSONObject1.getJSONObject("facebook");
            // A facebook section whose ad_id is empty is skipped whole, so every Facebook field
            // keeps its previous value, for example an interstitial click limit of 10.
            if (!jSONObject3.getString("ad_id").equals("")) {
                Facebook_ad_id = jSONObject3.getString("ad_id");
                Facebook_interstitial_id = jSONObject3.getString("interstitial_id");
                Facebook_banner_id = jSONObject3.getString("banner_id");
                if (jSONObject3.has("native_id"))
                    Facebook_native_id = jSONObject3.getString("native_id");
                Facebook_interstitial_click_limit = jSONObject3.getString("interstitial_click_limit");
                Facebook_banner_click_limit = jSONObject3.getString("banner_click_limit");
                if (jSONObject3.has("native_click_limit"))
                    Facebook_native_click_limit = jSONObject3.getString("native_click_limit");
                Facebook_minimum_sdk = jSONObject3.getString("minimum_sdk");
                Facebook_click_count = jSONObject3.getString("click_count");
                Facebook_load_limit = jSONObject3.getString("load_limit");
                Log.e("Facebook_click_count=>", Facebook_click_count + "");
            }
            // The StartApp object must still be present when the facebook section is skipped. An
            // exception in the facebook section means this section is never read.
            JSONObject jSONObject4 = jSONObject1.getJSONObject("StartApp");
            if (!jSONObject4.getString("ad_id").equals("")) {
                StartApp_ad_id = jSONObject4.getString("ad_id");
                StartApp_interstitial_click_limit = jSONObject4.getString("interstitial_click_limit");
                StartApp_banner_click_limit = jSONObject4.getString("banner_click_limit");
                StartApp_minimum_sdk = jSONObject4.getString("minimum_sdk");
                StartApp_click_count = jSONObject4.getString("click_count");
                StartApp_load_limit = jSONObject4.getString("load_limit");
                Log.e("StartApp_click_count=>", StartApp_click_count + "");
            }
            return;
        } catch (JSONException jSONException) {
            jSONException.printStackTrace();
            return;
        }
    }


    public static void loadStartAppBannerAds(final  Context con, RelativeLayout adContainer) {

        // i is the stored banner click count and j the stored load count, both defaulting to 0
        // when the preference is unset.
        int i = Integer.parseInt(PrefUtils.getPref(con,AdsConstant.sBANNER_TODAYS_CLICK,"0"));
        int j =  Integer.parseInt(PrefUtils.getPref(con,AdsConstant.sLOAD_LIMIT,"0"));
        Log.e("todaysClick",i+"");

        // Worked case: API level 30, minimum 16, j = 2 under a load limit of 5 and i = 3 under a
        // banner click limit of 10, so a banner is added; once j reaches 5 nothing is added.
        if (Build.VERSION.SDK_INT >= Integer.parseInt(StartApp_minimum_sdk) && j < Integer.parseInt(StartApp_load_limit) && i < Integer.parseInt(StartApp_banner_click_limit))

        {
            Log.e("StartApp_ad_id", StartApp_ad_id);
            Banner banner = new Banner(con, new BannerListener() {
                public void onClick(View view) {
                    // Reads the stored value at click time rather than the i read when loading,
                    // and writes it back one higher, so 3 becomes 4.
                    int i = 1 + Integer.parseInt(PrefUtils.getPref(con, AdsConstant.sBANNER_TODAYS_CLICK, "0"));
                    PrefUtils.setPref(con, AdsConstant.sBANNER_TODAYS_CLICK, i+ "");
                }

                public void onFailedToReceiveAd(View view) {}

                public void onImpression(View view) {}

                public void onReceiveAd(View view) {
                    // Each received banner raises the same load counter that interstitial loads
                    // raise.
                    int i = 1 + Integer.parseInt(PrefUtils.getPref(con, AdsConstant.sLOAD_LIMIT, "0"));
                    PrefUtils.setPref(con, AdsConstant.sLOAD_LIMIT,
                            i+ "");
                }
            });
          // Pins the banner to the bottom center of the parent.
          RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            // Each call that passes the checks adds another Banner view to the container.
            adContainer.addView(banner, layoutParams);
        }
    }

    public static void loadStartAppCoverBannerAds(Context context, RelativeLayout starAppCover)
    {

    }

    /**
     * Checks API level, then the stored load count against StartApp_load_limit, then the stored
     * interstitial click count against StartApp_interstitial_click_limit. Only when all three pass
     * does it create a new StartAppAd and start loading it; it never shows the ad.
     */
    public static void loadStartAppInterstitialAds(final Context context){
        if (Build.VERSION.SDK_INT >= Integer.parseInt(StartApp_minimum_sdk)) {
             String startAppTodaysClick = PrefUtils.getPref(context, AdsConstant.sTODAYS_CLICK, "0");

             String startAppLoadLimit = PrefUtils.getPref(context, AdsConstant.sLOAD_LIMIT, "0");

            if(Integer.parseInt(startAppLoadLimit)<Integer.parseInt(StartApp_load_limit)) {
                if(Integer.parseInt(startAppTodaysClick)<Integer.parseInt(StartApp_interstitial_click_limit)) {
                    Log.e("Load limit =>", StartApp_load_limit + "");
                    startAppAd = new StartAppAd(context);
                    startAppAd.loadAd(new AdEventListener() {
                        @Override
                        public void onFailedToReceiveAd(Ad ad) {
                            Log.d("onFailedToReceiveAd", "onFailedToReceiveAd");
                        }

                        @Override
                        public void onReceiveAd(Ad ad) {
                            // A received interstitial adds one to the shared load counter, moving
                            // it toward StartApp_load_limit.
                            int i=1+Integer.parseInt(PrefUtils.getPref(context, AdsConstant.sLOAD_LIMIT, "0"));
                            PrefUtils.setPref(context, AdsConstant.sLOAD_LIMIT, i+"");
                        }
                    });
                }
            }
        }
    }

    public static void showStartAppInterstitial(final Context context){

        // Does nothing when no ad has been loaded or the loaded one is not ready yet; it does not
        // start a load itself.
        if(startAppAd!=null && startAppAd.isReady()) {
            startAppAd.showAd(new AdDisplayListener() {
                @Override
                public void adHidden(Ad ad) {
                    Log.d("adHidden", "adHidden");
                }

                @Override
                public void adDisplayed(Ad ad) {
                    Log.d("adDisplayed", "adDisplayed");
                }

                @Override
                public void adClicked(Ad ad) {
                    // Raises the interstitial click counter. Once it reaches the click limit, for
                    // example 10 clicks against a limit of 10, loadStartAppInterstitialAds stops
                    // loading new ads.
                    int i = 1 + Integer.parseInt(PrefUtils.getPref(context, AdsConstant.sTODAYS_CLICK, "0"));
                    PrefUtils.setPref(context, AdsConstant.sTODAYS_CLICK, i + "");
                }

                @Override
                public void adNotDisplayed(Ad ad) {
                    Log.d("adNotDisplayed", "adNotDisplayed");
                }
            });
        }
    }
 }
