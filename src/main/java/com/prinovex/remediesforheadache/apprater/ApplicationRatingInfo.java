/*
 * Reads the label, version code and version name of the context's own package from PackageManager
 * and exposes them through getters. The private constructor means instances come only from
 * createApplicationInfo. AppRater uses the label for the dialog title and the version values for
 * its reset checks.
 */
package com.prinovex.remediesforheadache.apprater;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public final class ApplicationRatingInfo
{
    private String applicationName;
    private int applicationVersionCode;
    private String applicationVersionName;

    public String getApplicationName()
    {
        return applicationName;
    }

    public int getApplicationVersionCode()
    {
        return applicationVersionCode;
    }

    public String getApplicationVersionName()
    {
        return applicationVersionName;
    }

    private ApplicationRatingInfo()
    {
    }

    /**
     * Both lookups use the package name taken from the context's own ApplicationInfo, so the data
     * always describes the calling app.
     */
    public static ApplicationRatingInfo createApplicationInfo(Context mContext)
    {
        final PackageManager pm = mContext.getPackageManager();
        ApplicationInfo ai = null;
        PackageInfo pi = null;

        try {
            ai = pm.getApplicationInfo(mContext.getApplicationInfo().packageName, 0);
            pi = pm.getPackageInfo(mContext.getApplicationInfo().packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            // ignore
        }

        ApplicationRatingInfo applicationInfo = new ApplicationRatingInfo();

        applicationInfo.applicationName = pm.getApplicationLabel(ai).toString();
        applicationInfo.applicationVersionCode = pi.versionCode;
        applicationInfo.applicationVersionName = pi.versionName;

        return applicationInfo;
    }
}
