package com.dallatro.fonts.beat.ads;

/**
 * Ad settings: the app's id and ad slots at the ad service, and a switch that turns all ads off.
 */
public class AppSettings {

    public static boolean adDisabled = false;

    static final String INTERSTITIAL_CODE_ID = "948000001";
    static final String BANNER_CODE_ID = "948000002";

    public static String getAppId() {
        return "5180000";
    }
}
