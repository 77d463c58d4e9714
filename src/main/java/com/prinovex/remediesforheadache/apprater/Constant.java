/*
 * Holds one static flag, which AppRater sets when rate is tapped.
 */
package com.prinovex.remediesforheadache.apprater;

public class Constant {
    public static boolean rater = false;
}
