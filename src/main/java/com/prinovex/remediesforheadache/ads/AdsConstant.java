/*
 * Holds shared string keys: preference keys for the ad response, a date, a load counter and two
 * click counters, the request parameter names token, application_name and device_id, the
 * application name, and the date pattern dd MM yyyy. AdsUtils reads and writes the sTODAYS_CLICK,
 * sBANNER_TODAYS_CLICK and sLOAD_LIMIT counters through PrefUtils.
 */
package com.prinovex.remediesforheadache.ads;

public class AdsConstant {

    public static final String sADS_RESPONSE = "sADS_RESPONSE";
    public static final String sCURRENT_DATE = "sCURRENT_DATE";
    public static final String sLOAD_LIMIT = "sLOAD_LIMIT";

    public static final String sTODAYS_CLICK = "sTODAYS_CLICK";

    public static final String sBANNER_TODAYS_CLICK = "sBANNER_TODAYS_CLICK";

    public static final String TOKEN = "YOUR_API_TOKEN";

    public static final String pTOKEN = "token";

    public static final String pAPPLICATION_NAME = "application_name";

    public static final String pDEVICE_ID = "device_id";

    /**
     * The only mutable member, a process-wide static flag that starts false.
     */
    public static boolean rater = false;

    public static final String APPLICATION_NAME = "Home remedies for headache";

    public static final String DEFAULT_START_APP_ID = "YOUR_STARTAPP_APP_ID";

    public static final String DATE_FORMAT_GOOGLE_ADMOB = "dd MM yyyy";
}
