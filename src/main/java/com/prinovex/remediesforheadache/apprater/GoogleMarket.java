package com.prinovex.remediesforheadache.apprater;

import android.content.Context;
import android.net.Uri;

/**
 * The Google Play page of this app, the store that AppRater opens by default.
 */
public class GoogleMarket implements Market
{
    private static final String marketLink = "market://details?id=";

    @Override
    public Uri getMarketURI(Context mContext)
    {
        return Uri.parse(marketLink + mContext.getPackageName());
    }
}
