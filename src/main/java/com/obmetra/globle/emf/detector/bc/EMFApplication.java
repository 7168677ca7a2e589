package com.obmetra.globle.emf.detector.bc;

import android.app.Application;

import com.appizona.yehiahd.fastsave.FastSave;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Starts FastSave, which every screen reads, and stores the flags that gate its ads.
 */
public class EMFApplication extends Application {

    // The European Union, Iceland, Liechtenstein and Norway.
    private static final List<String> EEA_COUNTRIES = Arrays.asList("AT", "BE", "BG", "HR", "CY", "CZ",
            "DK", "EE", "FI", "FR", "DE", "GR", "HU", "IE", "IT", "LV", "LT", "LU", "MT", "NL", "PL", "PT",
            "RO", "SK", "SI", "ES", "SE", "IS", "LI", "NO");

    @Override
    public void onCreate() {
        super.onCreate();
        FastSave.init(getApplicationContext());
        String installer = getPackageManager().getInstallerPackageName(getPackageName());
        FastSave.getInstance().saveBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", "com.android.vending".equals(installer));
        FastSave.getInstance().saveBoolean("EEA_USER", EEA_COUNTRIES.contains(Locale.getDefault().getCountry()));
    }
}
