// Stand-in for the StartApp SDK, an ad service on no registry here: it keeps the app id that the
// app starts it with.
package com.startapp.sdk.adsbase;

import android.content.Context;

public class StartAppSDK {
    public static String appId;

    public static void init(Context context, String appId) {
        StartAppSDK.appId = appId;
    }

    public static void setTestAdsEnabled(boolean enabled) {
        // the stand-in shows the same plain ads either way
    }
}
