/*
 * Reads the magnetometer, turns each sample into a field magnitude and shows it on a digital gauge
 * together with the three axis values, a status label and a beep in the middle range. The listener
 * is registered in onResume and removed in onPause, so readings arrive only while the screen is in
 * the foreground; the beep player is created in onCreate and released in onDestroy. The same ad
 * flow as the description screen runs alongside: each resume checks the stored flags and
 * connectivity before loading a banner and an interstitial, and a back press shows the
 * interstitial before BackScreen closes the screen.
 */
package com.obmetra.globle.emf.detector.bc;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.appizona.yehiahd.fastsave.FastSave;
import com.github.capur16.digitspeedviewlib.DigitSpeedView;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public class EMFDigitalActivity extends AppCompatActivity implements SensorEventListener {
    //Ads Related
    RelativeLayout rel_ad_layout;
    /**
     * Both requests are rebuilt on each resume, so the fields hold only the latest ones.
     */
    AdRequest interstitial_adRequest, banner_adRequest;
    /**
     * Filled by the asynchronous load callback and cleared on failure or once shown; null means
     * back press exits without an ad.
     */
    InterstitialAd ad_mob_interstitial;

    //Other Components
    ImageView back_btn;
    Animation push_animation;
    DigitSpeedView digitSpeedView;

    /**
     * Both manager fields hold the same system sensor service: mySensorManager is used only for
     * the startup check, sensorManager for registering and unregistering the listener.
     */
    private SensorManager mySensorManager;
    private SensorManager sensorManager;
    MediaPlayer mediaPlayer;
    /**
     * Assigned in onCreate and rewritten by onSensorChanged on every magnetometer sample.
     */
    private TextView txtx, txty, txtz, status;

    //Beep Sound
    int beep[] = {R.raw.beep};


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Only Resources.NotFoundException is caught here; any other exception from setup still
        // propagates.
        try{
            super.onCreate(savedInstanceState);

            AppConstants.overridePendingTransitionEnter(this);
            setContentView(R.layout.activity_digital_emf);

            push_animation = AnimationUtils.loadAnimation(this, R.anim.viewpush);

            back_btn = findViewById(R.id.back_btn);
            back_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    v.startAnimation(push_animation);
                    onBackPressed();
                }
            });

            mySensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);

            // The dialog only informs the user; the screen stays open and the rest of onCreate
            // continues.
            if (mySensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD) == null) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("Not Working...");
                builder.setMessage("Your device doses not support this app because its need magnetic sensor in device");
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
                builder.create().show();
            }

            digitSpeedView = findViewById(R.id.digitalspeemeter);
            sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
            txtx = findViewById(R.id.txtx);
            txty = findViewById(R.id.txty);
            txtz = findViewById(R.id.txtz);
            status = findViewById(R.id.status);

            // Created up front so the first mid-range reading can beep at once; onSensorChanged
            // recreates it if it is null.
            mediaPlayer = MediaPlayer.create(this, beep[0]);
        }catch (Resources.NotFoundException e){
            e.printStackTrace();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Only magnetometer events are handled; values holds the x, y and z components.
        if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
            float x = event.values[0];
            float y = event.values[1];
            float z = event.values[2];
            // Magnitude of the field vector, truncated to a whole number by the long cast.
            // Example: x=60, y=80, z=0 gives sqrt(3600+6400)=100; a result of 80.9 becomes 80.
            long reading = (long) Math.sqrt(x * x + y * y + z * z);
            // Each axis is displayed truncated toward zero, so -12.7 shows as -12.
            txtx.setText(String.valueOf((int) x));
            txty.setText(String.valueOf((int) y));
            txtz.setText(String.valueOf((int) z));
            // Beeps for whole readings 81 through 139, so the 100 from the example starts the
            // player while 80 or 140 do not.
            if (reading > 80 && reading < 140) {
                if (mediaPlayer == null) {
                    mediaPlayer = MediaPlayer.create(this, beep[0]);
                }
                mediaPlayer.start();
            }
            if (reading <= 80 && reading >= 140) {
                if (mediaPlayer != null) {
                    mediaPlayer.stop();
                }
            }
            // Status bands: below 45 shows Detecting, 60 to 80 low, 81 to 140 detected, above 140
            // strong; a reading from 45 to 59 matches no branch and keeps whatever text was last
            // shown. A reading of 100 gives Magnetic Field Detected.
            if (reading < 45) {
                status.setText("Detecting...");
            } else if (reading >= 60 && reading <= 80) {
                status.setText("Low Magnetic Field Detected");
            } else if (reading > 80 && reading <= 120) {
                status.setText("Magnetic Field Detected");
            } else if (reading > 120 && reading <= 140) {
                status.setText("Magnetic Field Detected");
            } else if (reading > 140) {
                status.setText("STRONG MAGNETIC Field DETECTED");
            }

            // The gauge gets every reading, including values such as 50 that change no label.
            digitSpeedView.updateSpeed((int) reading);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops sensor callbacks while the screen is not in the foreground; onResume registers the
        // listener again.
        sensorManager.unregisterListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The beep player is created in onCreate and released with the screen.
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        AdMobConsent();
        // Registration is paired with the unregister in onPause; SENSOR_DELAY_NORMAL is the
        // requested sampling rate.
        sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD), SensorManager.SENSOR_DELAY_NORMAL);
    }

    //    Admob Consent Class
    private void AdMobConsent() {
        // The stored REMOVE_ADS flag defaults to false, so ads stay on until true has been saved.
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
            if (EUGeneralClass.isOnline(EMFDigitalActivity.this)) {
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
        // Looked up here too because the field is otherwise only assigned when a banner loads.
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
        // Clearing first keeps repeated resumes from stacking banners in the container.
        rel_ad_layout.removeAllViews();
        rel_ad_layout.addView(adView);
    }

    // Adaptive banner size for the current screen width
    private AdSize getAdSize() {
        // Uses the current configuration's width in dp, for example 360, to size an anchored
        // adaptive banner.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, getResources().getConfiguration().screenWidthDp);
    }

    private void LoadAdMobInterstitialAd() {
        try {
            interstitial_adRequest = new AdRequest.Builder().build();
            // Asynchronous: the field keeps its previous value until a callback runs, so an early
            // back press sees the old or null ad.
            InterstitialAd.load(EMFDigitalActivity.this, EUGeneralHelper.ad_mob_interstitial_ad_id, interstitial_adRequest, new InterstitialAdLoadCallback() {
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
        // Same flags as AdMobConsent but without the connectivity check; when offline no ad
        // loaded, so the null check below leads to BackScreen.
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
            // With the app process below STARTED, in the background, no ad is shown and the screen
            // just closes.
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
            // Attached before show so that dismissal and show failure both end in BackScreen; the
            // screen stays open while the ad is up.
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
                    // Clearing here makes a later back press go straight to BackScreen instead of
                    // reusing a shown ad.
                    ad_mob_interstitial = null;
                }
            });
        }
        ad_mob_interstitial.show(EMFDigitalActivity.this);
        // Cleared while the interstitial is up; BackScreen sets it to true again.
        EUGeneralHelper.is_show_open_ad = false;
    }

    // Current Activity Back Finish Method
    private void BackScreen() {
        // Every exit path ends here, whether or not an ad was shown.
        EUGeneralHelper.is_show_open_ad = true;
        finish();
        AppConstants.overridePendingTransitionExit(this);
    }

}
