/*
 * Shows a static description screen with a back button and manages a banner and an interstitial ad
 * around it. Each resume re-runs the ad check: ads load only when the REMOVE_ADS flag stored in
 * FastSave is false, EUGeneralClass.isOnline returns true and GOOGLE_PLAY_STORE_USERS_ONLY is
 * true; otherwise the ad container is hidden. Leaving goes through onBackPressed, which shows a
 * loaded interstitial first when it can, and every exit ends in BackScreen, which also sets
 * EUGeneralHelper.is_show_open_ad back to true.
 */
package com.obmetra.globle.emf.detector.bc;

import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public class EMFDescriptionActivity extends AppCompatActivity {

    //Ads Related
    RelativeLayout rel_ad_layout;
    /**
     * Both requests are rebuilt on every resume, so these fields only ever hold the latest ones.
     */
    AdRequest interstitial_adRequest, banner_adRequest;
    /**
     * Set asynchronously by the load callback and cleared on load failure or once the ad is shown;
     * while it is null a back press closes the screen without an ad.
     */
    InterstitialAd ad_mob_interstitial;

    //Other Components
    ImageView back_btn;
    Animation push_animation;

    //    Activity Default Method
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppConstants.overridePendingTransitionEnter(this);
        setContentView(R.layout.activity_emf_description);

        // Loaded once and reused for every back-button tap.
        push_animation = AnimationUtils.loadAnimation(this, R.anim.viewpush);

        back_btn = findViewById(R.id.back_btn);
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // onBackPressed is called right away without waiting for this animation to end.
                v.startAnimation(push_animation);
                onBackPressed();
            }
        });

    }

    //    Current Activity Resume Method
    @Override
    protected void onResume() {
        // Ads are handled here rather than in onCreate, so each return to the screen reloads the
        // banner and requests a fresh interstitial.
        super.onResume();

        //    Admob Consent Class Call
        AdMobConsent();
    }

    //    Admob Consent Class
    private void AdMobConsent() {
        // The stored REMOVE_ADS flag defaults to false, so ads stay on until true has been saved.
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
            if (EUGeneralClass.isOnline(this)) {
                AdsProcess();
            } else {
                HideViews();
            }
        } else {
            HideViews();
        }
    }

    //    Ads These method Which Related Load ads, Show ads etc...
    private void AdsProcess() {
        if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false)) {
            LoadAdMobBannerAd();
            LoadAdMobInterstitialAd();
        } else {
            HideViews();
        }
    }

    //    Common Class HideViews
    private void HideViews() {
        // Looked up here as well because the field is otherwise only assigned when a banner loads.
        rel_ad_layout = findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.GONE);
    }

    //    Load ads common class
    private void LoadAdMobBannerAd() {
        banner_adRequest = new AdRequest.Builder().build();

        rel_ad_layout = findViewById(R.id.ad_layout);
        // Set visible again because an earlier resume may have hidden the container.
        rel_ad_layout.setVisibility(View.VISIBLE);

        AdView adView = new AdView(this);
        adView.setAdSize(getAdSize());
        adView.setAdUnitId(EUGeneralHelper.ad_mob_banner_ad_id);
        adView.loadAd(banner_adRequest);
        // Clearing first keeps repeated resumes from stacking several banners in the container.
        rel_ad_layout.removeAllViews();
        rel_ad_layout.addView(adView);
    }

    // Adaptive banner size for the current screen width
    private AdSize getAdSize() {
        // Uses the current configuration's width in dp, for example 360 on a 360dp-wide screen, to
        // get an anchored adaptive banner sized to that width.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, getResources().getConfiguration().screenWidthDp);
    }

    private void LoadAdMobInterstitialAd() {
        try {
            interstitial_adRequest = new AdRequest.Builder().build();
            // Loading is asynchronous, so until a callback runs the field keeps its previous value
            // and a back press sees the old or null ad.
            InterstitialAd.load(EMFDescriptionActivity.this, EUGeneralHelper.ad_mob_interstitial_ad_id, interstitial_adRequest, new InterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                    ad_mob_interstitial = interstitialAd;
                }

                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                    ad_mob_interstitial = null;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Current Activity Back Press Method
    @Override
    public void onBackPressed() {
        // Checks the same two flags as AdMobConsent but not connectivity; when offline no
        // interstitial was loaded, so the null check below leads to BackScreen.
        if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false)) {
            if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
                ShowAdMobInterstitialAd();
            } else {
                BackScreen();
            }
        } else {
            BackScreen();
        }
    }

    // Show Full Screen Interstitial Ads
    private void ShowAdMobInterstitialAd() {
        if (ad_mob_interstitial != null) {
            // While the app process is below STARTED, that is in the background, no ad is shown
            // and the screen just closes.
            if (ProcessLifecycleOwner.get().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                DisplayInterstitialAd();
            } else {
                BackScreen();
            }
        } else {
            BackScreen();
        }
    }

    // Interstitial Ads Displays & Assign Next Back Screen Call Listener
    private void DisplayInterstitialAd() {
        if (ad_mob_interstitial != null) {
            // The callback is attached before show so that both dismissal and a show failure end
            // in BackScreen; the screen stays open while the ad is up.
            ad_mob_interstitial.setFullScreenContentCallback(new FullScreenContentCallback() {

                @Override
                public void onAdDismissedFullScreenContent() {
                    BackScreen();
                }

                @Override
                public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                    BackScreen();
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    // Clearing here means a later back press goes straight to BackScreen instead
                    // of reusing an ad that was already shown.
                    ad_mob_interstitial = null;
                }
            });
        }
        ad_mob_interstitial.show(this);
        // Cleared while the interstitial is up; BackScreen sets it to true again.
        EUGeneralHelper.is_show_open_ad = false;
    }

    // Current Activity Back Finish Method
    private void BackScreen() {
        EUGeneralHelper.is_show_open_ad = true;
        finish();
        AppConstants.overridePendingTransitionExit(this);
    }
}
