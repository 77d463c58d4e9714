package com.prinovex.remediesforheadache.apprater;

import android.content.Context;
import android.net.Uri;

/**
 * The store whose page opens for rating. AppRater starts with GoogleMarket, and setMarket replaces
 * it.
 */
public interface Market
{
    /**
     * Returns the market URI to open for rating.
     *
     * @param mContext Context
     * @return Uri The market URI
     */
    public Uri getMarketURI(Context mContext);
}
