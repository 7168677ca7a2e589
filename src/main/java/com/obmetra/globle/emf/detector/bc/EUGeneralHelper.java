package com.obmetra.globle.emf.detector.bc;

/**
 * Ad unit ids and the shared ad state of the screens.
 */
public class EUGeneralHelper {

    // Google's sample ad units for testing.
    public static String ad_mob_banner_ad_id = "ca-app-pub-3940256099942544/6300978111";
    public static String ad_mob_interstitial_ad_id = "ca-app-pub-3940256099942544/1033173712";

    // False while an interstitial is on screen.
    public static boolean is_show_open_ad = true;
}
