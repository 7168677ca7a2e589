/*
 * Shows the x, y and z magnetic-field values, their magnitude on a gauge, a status text and a
 * "Calibration" percentage, and beeps inside one band. onCreate finds the views and creates the
 * beep player. onResume registers this activity for magnetic-field events and onPause unregisters
 * it, and each event is handled in onSensorChanged. Stored flags and connectivity decide whether
 * banner and interstitial ads load, and a back press may show the interstitial before BackScreen
 * finishes the activity.
 */
package com.obmetra.globle.emf.detector.bc;

import android.app.AlertDialog;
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
import com.github.anastr.speedviewlib.Gauge;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public class EMFMeterActivity extends AppCompatActivity implements SensorEventListener {
    Animation push_animation;
    ImageView back_btn;
    /**
     * Created in onCreate, recreated in onSensorChanged if it is null, and released in onDestroy.
     */
    MediaPlayer mediaPlayer;
    /**
     * Used to register in onResume and unregister in onPause; mySensorManager holds the same
     * service and is only used for the sensor check in onCreate.
     */
    private SensorManager sensorManager;
    Gauge simplemeter;
    private SensorManager mySensorManager;
    private TextView txtx;
    private TextView txty;
    private TextView txtz;
    private TextView status, sensorvalue;

    RelativeLayout rel_ad_layout;
    /**
     * Set by the load callback, set to null when loading fails or once the ad has been shown; read
     * by the back-press flow.
     */
    InterstitialAd ad_mob_interstitial;
    AdRequest banner_adRequest,interstitial_adRequest;

    int beep[]={R.raw.beep};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Only Resources.NotFoundException is caught here; any other exception leaves onCreate
        // uncaught.
        try {
            super.onCreate(savedInstanceState);
            AppConstants.overridePendingTransitionEnter(EMFMeterActivity.this);
            setContentView(R.layout.activity_emf_meter);

            push_animation = AnimationUtils.loadAnimation(this, R.anim.viewpush);

            back_btn = findViewById(R.id.back_btn);
            back_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    v.startAnimation(push_animation);
                    onBackPressed();
                }
            });

            simplemeter = findViewById(R.id.simplemeter);

            mySensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
            // Without a magnetic sensor a dialog appears, but the activity stays open and no text
            // on the screen changes.
            if (mySensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD) == null) {
                AlertDialog.Builder builder = new AlertDialog.Builder(EMFMeterActivity.this);
                builder.setTitle("Not Working...");
                builder.setMessage("Your device doses not support this app because its need magnetic sensor in device")
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.cancel();
                            }
                        })
                        .create()
                        .show();
            }
            sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
            txtx = findViewById(R.id.txtx_simple);
            txty = findViewById(R.id.txty_simple);
            txtz = findViewById(R.id.txtz_simple);
            status = findViewById(R.id.status_simple);
            sensorvalue = findViewById(R.id.sensorvalue);
            // Created up front, so the first reading in the beep band can play at once.
            mediaPlayer = MediaPlayer.create(this, beep[0]);
        }
        catch (Resources.NotFoundException e){
            e.printStackTrace();
        }

    }
    /**
     * Has no try/catch, so an exception here is not caught inside this method. Example: (30, 40,
     * 120) gives magnitude 130. The fields show 30, 40 and 120, the beep plays, the status reads
     * "Magnetic Field Detected", the gauge moves to 130, and 6.5 percent is truncated and shown as
     * "6.0".
     */
    @Override
    public void onSensorChanged(SensorEvent event){
        if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
            float ax = event.values[0];//x
            float ay = event.values[1];//y
            float az = event.values[2];//z
            double value = Math.sqrt(ax * ax + ay * ay + az * az);
            long reading = (long) value;

            // Each axis value is truncated toward zero, so -12.7 shows as -12.
            txtx.setText(String.valueOf((int) ax));
            txty.setText(String.valueOf((int) ay));
            txtz.setText(String.valueOf((int) az));

            // Beeps for readings from 81 to 139.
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
            // Readings from 45 to 59 match no branch and keep the previous status. Above 140 only
            // the text changes, so on this screen the beep sounds just for 81 to 139.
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
            // The gauge gets the truncated magnitude, not the raw double.
            simplemeter.speedTo(reading);
            // The reading as a percent of 2000, truncated and then shown as a float, so 150 displays
            // "7.0".
            double current_value_of_percentage =  reading;
            current_value_of_percentage = current_value_of_percentage / 2000;
            current_value_of_percentage = current_value_of_percentage * 100;
            float value_of_current = (long) (current_value_of_percentage);
            sensorvalue.setText("Calibration : "+String.valueOf(value_of_current));
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    public void onPause()
    {
        super.onPause();
        // Pairs with the registration in onResume so events stop while the screen is not in the
        // foreground.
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


    /**
     * Registers at SENSOR_DELAY_NORMAL and runs the ad decision again; any exception from either
     * step is printed and swallowed.
     */
    protected void onResume() {
      try {
          super.onResume();
          sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD), SensorManager.SENSOR_DELAY_NORMAL);
          AdMobConsent();
      }
      catch (Exception ex) {ex.printStackTrace();}
    }


    /**
     * Ads load only when REMOVE_ADS is false, the device is online and
     * GOOGLE_PLAY_STORE_USERS_ONLY is true. Both flags default to false, and every other case
     * hides the ad container.
     */
    private void AdMobConsent(){
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS",false)) {
            if (EUGeneralClass.isOnline(this)) {
                AdsProcess();
            } else {
                HideViews();
            }
        } else {
            HideViews();
        }
    }

    private void AdsProcess() {
        if(FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY",false))
        {
            LoadAdMobBannerAd();
            LoadAdMobInterstitialAd();
        }
        else{
            HideViews();
        }
    }

    private void HideViews() {
        rel_ad_layout = findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.GONE);
    }

    /**
     * Clears the container before adding a fresh AdView, so each resume replaces the banner
     * instead of adding another.
     */
    private void LoadAdMobBannerAd(){
        banner_adRequest = new AdRequest.Builder().build();
        rel_ad_layout = findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.VISIBLE);
        AdView mAdView = new AdView(this);
        mAdView.setAdSize(getAdSize());
        mAdView.setAdUnitId(EUGeneralHelper.ad_mob_banner_ad_id);
        mAdView.loadAd(banner_adRequest);
        rel_ad_layout.removeAllViews();
        rel_ad_layout.addView(mAdView);
    }

    private AdSize getAdSize() {
        // Adaptive banner sized to the current screen width in dp.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, getResources().getConfiguration().screenWidthDp);
    }

    /**
     * The interstitial arrives asynchronously; until onAdLoaded runs, or after a failed load, the
     * field is null and a back press closes the screen directly.
     */
    private void LoadAdMobInterstitialAd(){
        try{
            interstitial_adRequest = new AdRequest.Builder().build();
            InterstitialAd.load(this,EUGeneralHelper.ad_mob_interstitial_ad_id, interstitial_adRequest,
                    new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                            ad_mob_interstitial = interstitialAd;
                        }
                        @Override
                        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                            // Handle the error
                            ad_mob_interstitial = null;
                        }
                    });
        }
        catch(Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Same flags as loading: the interstitial is tried only when store users only is true and
     * REMOVE_ADS is false.
     */
    @Override
    public void onBackPressed() {
        if(FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY",false)) {
            if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
                ShowAdMobInterstitialAd();
            } else {
                BackScreen();
            }
        }
        else{
            BackScreen();
        }
    }

    private void ShowAdMobInterstitialAd(){
        if (ad_mob_interstitial != null) {
            // Requires the whole app process to be at least STARTED before showing the ad;
            // otherwise the screen closes without it.
            if (ProcessLifecycleOwner.get().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                DisplayInterstitialAd();
            } else {
                BackScreen();
            }
        } else {
            BackScreen();
        }
    }

    /**
     * The activity is finished from the callbacks: both dismissal and failure to show call
     * BackScreen. Clearing the field after the ad is shown makes a later back press close
     * directly.
     */
    private void DisplayInterstitialAd() {
        if (ad_mob_interstitial != null) {
            ad_mob_interstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    BackScreen();
                }
                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    BackScreen();
                }
                @Override
                public void onAdShowedFullScreenContent() {
                    ad_mob_interstitial = null;
                }
            });
        }
        ad_mob_interstitial.show(EMFMeterActivity.this);
        EUGeneralHelper.is_show_open_ad = false;
    }

    /**
     * All exit paths end here; the flag is set to true before finish and the exit transition.
     */
    private void BackScreen(){
        EUGeneralHelper.is_show_open_ad = true;
        finish();
        AppConstants.overridePendingTransitionExit(this);
    }
}
