/*
 * Offers two static helpers: a connectivity check and a modal dialog asking for ad consent. The
 * dialog only stores the answer in FastSave, under ADS_CONSENT_SET and SHOW_NON_PERSONALIZE_ADS;
 * loading ads by that answer is left to whatever reads those keys.
 */
package com.obmetra.globle.emf.detector.bc;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.appizona.yehiahd.fastsave.FastSave;

/**
 * Network check and the ad consent asked of users in the European Economic Area.
 */
public class EUGeneralClass {

    public static boolean isOnline(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // No active network, reported as null, counts as offline, as does a network that exists
        // but is not connected.
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Asks whether ads may be personalised and stores the answer; the next resume loads ads by it.
     */
    public static void DoConsentProcess(Context context, Activity activity) {
        // The dialog cannot be cancelled, so back or an outside tap cannot close it; only one of
        // the two buttons ends it, and either one sets ADS_CONSENT_SET.
        new AlertDialog.Builder(activity)
                .setTitle("Ads")
                .setMessage("We show ads to keep this app free. May they be personalised to you?")
                .setCancelable(false)
                .setPositiveButton("Personalised", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Personalised is stored as false for the non-personalised flag; the other
                        // button stores true.
                        SaveConsent(false);
                    }
                })
                .setNegativeButton("Non-personalised", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        SaveConsent(true);
                    }
                })
                .create()
                .show();
    }

    private static void SaveConsent(boolean show_non_personalize_ads) {
        FastSave.getInstance().saveBoolean("ADS_CONSENT_SET", true);
        FastSave.getInstance().saveBoolean("SHOW_NON_PERSONALIZE_ADS", show_non_personalize_ads);
    }
}
