package com.prinovex.remediesforheadache.ads;

import android.content.Context;
import android.preference.PreferenceManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * String values kept in the app's default SharedPreferences: the ads response, its day and the
 * day's counters, under the AdsConstant keys.
 */
public class PrefUtils {

    /**
     * Locale.US keeps the digits and month names the same whatever the device language is.
     */
    public static String getCurrentDate(String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date());
    }

    public static String getPref(Context context, String key, String defaultValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, defaultValue);
    }

    /**
     * apply writes to disk in the background, but a getPref right after already returns the new
     * value.
     */
    public static void setPref(Context context, String key, String value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).apply();
    }
}
