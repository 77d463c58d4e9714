/*
 * Decides on each launch whether to show a rating dialog, keeping its counters and flags in a
 * private SharedPreferences file. The static setters change shared static state (remind-later
 * thresholds, theme, cancelability, button visibility, market). app_launched and
 * showRateAlertDialog read that state when they run, so the setters must be called first to take
 * effect. app_launched can reset the stored data when the app version changes. It then counts the
 * launch, records the first launch time, and shows the dialog once the launch or day threshold is
 * reached. The dialog's buttons write the user's choice through the editor that app_launched hands
 * them.
 */
package com.prinovex.remediesforheadache.apprater;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import com.prinovex.remediesforheadache.R;
import com.prinovex.remediesforheadache.activity.CategoryListActivity;

public class AppRater
{
    private final static String PREF_NAME = "apprater";
    private final static String PREF_LAUNCH_COUNT = "launch_count";
    private final static String PREF_FIRST_LAUNCHED = "date_firstlaunch";
    private final static String PREF_DONT_SHOW_AGAIN = "dontshowagain";
    private static final String PREF_REMIND_LATER = "remindmelater";
    private final static int DAYS_UNTIL_PROMPT = 3;
    private final static int LAUNCHES_UNTIL_PROMPT = 7;
    /**
     * Not final: setNumDaysForRemindLater replaces it. After the user picks "later", it is used
     * instead of the caller's day threshold.
     */
    private static int DAYS_UNTIL_PROMPT_FOR_REMIND_LATER = 3;
    private static int LAUNCHES_UNTIL_PROMPT_FOR_REMIND_LATER = 7;

    private final static String PREF_APP_VERSION_NAME = "app_version_name";
    private final static String PREF_APP_VERSION_CODE = "app_version_code";

    private static boolean isCancelable = true;
    private static boolean hideNoButton = false;

    private static boolean isVersionNameCheckEnabled = false;
    private static boolean isVersionCodeCheckEnabled = false;
    private static boolean themeSet = false;
    private static boolean isDark = false;

    private static Market market = new GoogleMarket();

    public static void setVersionNameCheckEnabled(boolean isEnabled)
    {
        isVersionNameCheckEnabled = isEnabled;
    }

    public static void setVersionCodeCheckEnabled(boolean isEnabled)
    {
        isVersionCodeCheckEnabled = isEnabled;
    }

    public static void setNumDaysForRemindLater(int days)
    {
        DAYS_UNTIL_PROMPT_FOR_REMIND_LATER = days;
    }

    public static void setNumLaunchesForRemindLater(int launches)
    {
        LAUNCHES_UNTIL_PROMPT_FOR_REMIND_LATER = launches;
    }

    public static void setDontRemindButtonVisible(boolean isVisible)
    {
        // Stores the inverse, so the default false keeps the "no thanks" button shown.
        hideNoButton = !isVisible;
    }

    public static void setCancelable(boolean cancelable)
    {
        isCancelable = cancelable;
    }

    public static void app_launched(Context mContext)
    {
        app_launched(mContext, DAYS_UNTIL_PROMPT, LAUNCHES_UNTIL_PROMPT);
    }

    /**
     * The remind-later thresholds are stored in static fields, so they also apply to later calls
     * of the other overloads.
     */
    public static void app_launched(Context mContext, int daysUntilPrompt, int launchesUntilPrompt, int numDaysForRemindLater, int numLaunchesForRemindLater)
    {
        setNumDaysForRemindLater(numDaysForRemindLater);
        setNumLaunchesForRemindLater(numLaunchesForRemindLater);
        app_launched(mContext, daysUntilPrompt, launchesUntilPrompt);
    }

    public static void app_launched(Context mContext, int daysUntilPrompt, int launchesUntilPrompt)
    {
        SharedPreferences prefs = mContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        ApplicationRatingInfo applicationInfo = ApplicationRatingInfo.createApplicationInfo(mContext);
        if (isVersionNameCheckEnabled) {
            // The default "none" means the first run with this check enabled counts as a version
            // change and resets the data.
            if (!applicationInfo.getApplicationVersionName().equals(prefs.getString(PREF_APP_VERSION_NAME, "none"))) {
                editor.putString(PREF_APP_VERSION_NAME, applicationInfo.getApplicationVersionName());
                // resetData writes through its own editor. SharedPreferences updates its in-memory
                // values at once, so the reads below already see the cleared flags and counter.
                resetData(mContext);
                commitOrApply(editor);
            }
        }

        if (isVersionCodeCheckEnabled) {
            // The default -1 makes the first checked run count as a version change, as with the
            // name check above.
            if (applicationInfo.getApplicationVersionCode() != prefs.getInt(PREF_APP_VERSION_CODE, -1)) {
                editor.putInt(PREF_APP_VERSION_CODE, applicationInfo.getApplicationVersionCode());
                resetData(mContext);
                commitOrApply(editor);
            }
        }

        // Once the user declined, launches are no longer counted at all.
        if (prefs.getBoolean(PREF_DONT_SHOW_AGAIN, false)) {
            return;
        } else if (prefs.getBoolean(PREF_REMIND_LATER, false)) {
            // After "later", the remind-later thresholds override whatever the caller passed in.
            daysUntilPrompt = DAYS_UNTIL_PROMPT_FOR_REMIND_LATER;
            launchesUntilPrompt = LAUNCHES_UNTIL_PROMPT_FOR_REMIND_LATER;
        }

        // Increment launch counter
        long launch_count = prefs.getLong(PREF_LAUNCH_COUNT, 0) + 1;
        editor.putLong(PREF_LAUNCH_COUNT, launch_count);

        // Get date of first launch
        Long date_firstLaunch = prefs.getLong(PREF_FIRST_LAUNCHED, 0);
        // A stored 0 means no first launch was recorded yet, so the current time becomes the start
        // of the waiting period.
        if (date_firstLaunch == 0) {
            date_firstLaunch = System.currentTimeMillis();
            editor.putLong(PREF_FIRST_LAUNCHED, date_firstLaunch);
        }

        // Prompt after enough launches or enough days since the first launch
        if (launch_count >= launchesUntilPrompt
                || System.currentTimeMillis() >= date_firstLaunch + (daysUntilPrompt * 24L * 60 * 60 * 1000)) {
            // With the defaults, the dialog shows on the 7th counted launch, or once 3 days (3 *
            // 86,400,000 = 259,200,000 ms) have passed since the first launch. The 24L keeps the
            // product in long arithmetic. The editor is passed along so the buttons can record the
            // choice.
            showRateAlertDialog(mContext, editor);
        }

        // Saves the new launch count and first-launch time, whether or not the dialog was shown.
        commitOrApply(editor);
    }

    public static void showRateDialog(Context mContext)
    {
        // With a null editor, no button records anything in preferences. Rate still opens the
        // store and "later" still exits.
        AppRater.showRateAlertDialog(mContext, null);
    }

    public static void rateNow(Context mContext)
    {
        try {
            // The market object supplies the URI, GoogleMarket unless setMarket replaced it.
            mContext.startActivity(new Intent(Intent.ACTION_VIEW, market.getMarketURI(mContext)));
        } catch (ActivityNotFoundException e1) {
            // When no activity handles the intent, the failure is only logged and the dialog flow
            // goes on.
            Log.e(AppRater.class.getSimpleName(), "Market Intent not found");
        }
    }

    public static void setMarket(Market defaultMarket)
    {
        market = defaultMarket;
    }

    public static Market getMarket()
    {
        return market;
    }

    public static void setDarkTheme()
    {
        isDark = true;
        themeSet = true;
    }

    public static void setLightTheme()
    {
        isDark = false;
        themeSet = true;
    }

    public static void showRateAlertDialog(final Context mContext, final SharedPreferences.Editor editor)
    {
        AlertDialog.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Themed builders exist from API 11 on; older releases get the builder's default theme
            // and ignore isDark.
            builder = new AlertDialog.Builder(mContext, isDark ? AlertDialog.THEME_DEVICE_DEFAULT_DARK : AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        } else {
            builder = new AlertDialog.Builder(mContext);
        }

        ApplicationRatingInfo applicationInfo = ApplicationRatingInfo.createApplicationInfo(mContext);

        // dialog_title is a format string that takes the app label as its argument.
        builder.setTitle(String.format(mContext.getString(R.string.dialog_title), applicationInfo.getApplicationName()));
        builder.setMessage("We're a small team working extremely hard to give you the best apps for free. Your 5-stars are better than all the money in the world!");
        builder.setCancelable(isCancelable);
        builder.setPositiveButton(mContext.getString(R.string.rate), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                AppRater.rateNow(mContext);

                Constant.rater=true;
                if (editor != null) {
                    // Stops all later prompts from app_launched, until resetData or a version
                    // change clears the flag.
                    editor.putBoolean(PREF_DONT_SHOW_AGAIN, true);
                    commitOrApply(editor);
                }
                dialog.dismiss();

            }
        });

        builder.setNeutralButton(mContext.getString(R.string.later), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                if (editor != null) {
                    // "Later" restarts the waiting period: the first launch becomes now and the
                    // count drops to 0. REMIND_LATER makes app_launched use the remind-later
                    // thresholds from then on.
                    Long date_firstLaunch = System.currentTimeMillis();
                    editor.putLong(PREF_FIRST_LAUNCHED, date_firstLaunch);
                    editor.putLong(PREF_LAUNCH_COUNT, 0);
                    editor.putBoolean(PREF_REMIND_LATER, true);
                    editor.putBoolean(PREF_DONT_SHOW_AGAIN, false);
                    // commit blocks until the file is written, so System.exit below can't cut it off.
                    editor.commit();
                }
                dialog.dismiss();
                // Finishes the activity held in CategoryListActivity.activity, then ends the
                // process.
                CategoryListActivity.activity.finish();
                System.exit(0);
            }
        });

        if (!hideNoButton) {
            builder.setNegativeButton(mContext.getString(R.string.no_thanks), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    if (editor != null) {
                        // Besides setting the flag that makes app_launched return early, this also
                        // clears REMIND_LATER and restarts the counters.
                        editor.putBoolean(PREF_DONT_SHOW_AGAIN, true);
                        editor.putBoolean(PREF_REMIND_LATER, false);
                        long date_firstLaunch = System.currentTimeMillis();
                        editor.putLong(PREF_FIRST_LAUNCHED, date_firstLaunch);
                        editor.putLong(PREF_LAUNCH_COUNT, 0);
                        editor.commit();
                    }
                    dialog.dismiss();
                    System.exit(0);
                }
            });
        }
        builder.show();
    }

    private static void commitOrApply(SharedPreferences.Editor editor)
    {
        // apply writes asynchronously and is used above API 8. Older releases fall back to the
        // synchronous commit.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
            editor.apply();
            return;
        }
        editor.commit();
    }

    /**
     * Clears both flags, zeroes the launch count and sets the first-launch time to now, so the
     * full waiting period starts again.
     */
    public static void resetData(Context mContext)
    {
        SharedPreferences prefs = mContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(PREF_DONT_SHOW_AGAIN, false);
        editor.putBoolean(PREF_REMIND_LATER, false);
        editor.putLong(PREF_LAUNCH_COUNT, 0);
        editor.putLong(PREF_FIRST_LAUNCHED, System.currentTimeMillis());
        commitOrApply(editor);
    }
}
