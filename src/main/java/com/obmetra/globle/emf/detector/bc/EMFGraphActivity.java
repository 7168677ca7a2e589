/*
 * Shows the strength of the magnetic field as a scrolling line chart, a gauge, a status text and a
 * "Calibration" percentage, and beeps inside set bands. onCreate builds the views, the chart and a
 * beep player. onResume registers this activity for magnetic-field events and onPause unregisters
 * it, so readings arrive only while the screen is in the foreground. Each event goes through
 * onSensorChanged, which computes the vector magnitude and passes it to addEntry, the status
 * thresholds and the gauge. onResume also uses stored flags and connectivity to decide whether ads
 * load, and onBackPressed may show the loaded interstitial before BackScreen finishes the
 * activity.
 */
package com.obmetra.globle.emf.detector.bc;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.appizona.yehiahd.fastsave.FastSave;
import com.github.anastr.speedviewlib.Gauge;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.Utils;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

/**
 * The chart-selection callbacks below have empty bodies, so selecting a point on the chart
 * triggers no action of this class's own.
 */
public class EMFGraphActivity extends AppCompatActivity implements OnChartValueSelectedListener, SensorEventListener {

    Animation push_animation;
    ImageView back_btn;
    /**
     * Created in onCreate, recreated on demand in onSensorChanged if it is null, and released in
     * onDestroy.
     */
    MediaPlayer mediaPlayer;
    /**
     * Used for registering and unregistering in onResume and onPause; mySensorManager gets the
     * same system service and is only used in onCreate to check whether the sensor exists.
     */
    private SensorManager sensorManager;
    private Gauge gauge;
    private SensorManager mySensorManager;
    private TextView value, sensor;
    private TextView status;

    RelativeLayout rel_ad_layout;
    /**
     * Set by the load callback, set to null on a failed load or once the ad has been shown;
     * onBackPressed reads it to decide whether to show an ad.
     */
    InterstitialAd ad_mob_interstitial;
    AdRequest banner_adRequest,interstitial_adRequest;

    /**
     * Single-element array of raw resource ids; every player creation uses index 0.
     */
    int beep[]={R.raw.beep};

    private LineChart mChart;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppConstants.overridePendingTransitionEnter(EMFGraphActivity.this);
        setContentView(R.layout.activity_emf_graph);

        push_animation = AnimationUtils.loadAnimation(this, R.anim.viewpush);

        back_btn = findViewById(R.id.back_btn);
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(push_animation);
                onBackPressed();
            }
        });
        sensor = findViewById(R.id.sensor);
        mySensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        // Without a magnetic sensor the screen only shows a dialog and a message; the activity
        // stays open, and the dialog's OK button only dismisses the dialog.
        if (mySensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD) == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(EMFGraphActivity.this);
            builder.setTitle("Sorry Not Working...");
            builder.setMessage("Sorry Your device doses not support this app because its need magnetic sensor in device").setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.cancel();
                }
            })
                    .create().show();
            sensor.setText("Sorry Your Device Does Not Support This App");
        } else {
            sensor.setText("Move Phone Near Magnetic Devices");
        }
        value = findViewById(R.id.m_value);
        status = findViewById(R.id.status);
        gauge = findViewById(R.id.pointerSpeedometer);
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        // Created once here, so the first reading in the beep band can play it straight away.
        mediaPlayer = MediaPlayer.create(this,beep[0]);

        mChart = findViewById(R.id.mygraph_fullchart);
        mChart.setOnChartValueSelectedListener(this);

        mChart.getDescription().setEnabled(true);
        mChart.setTouchEnabled(true);
        mChart.setDragEnabled(true);
        mChart.setScaleEnabled(true);
        mChart.setDrawGridBackground(false);
        mChart.setPinchZoom(true);
        mChart.setContentDescription("");
        mChart.setBackgroundColor(Color.parseColor("#F7F9FC"));

        // Starts with empty chart data; the first addEntry call creates dataset 0 through
        // createSet.
        LineData data = new LineData();
        data.setValueTextColor(Color.parseColor("#211E3C"));

        mChart.setData(data);

        Legend legend = mChart.getLegend();
        legend.setForm(Legend.LegendForm.LINE);
        legend.setTextColor(Color.parseColor("#211E3C"));

        XAxis xl = mChart.getXAxis();
        xl.setTextColor(Color.parseColor("#211E3C"));
        xl.setDrawGridLines(false);
        xl.setAvoidFirstLastClipping(true);
        xl.setEnabled(true);

        YAxis leftAxis = mChart.getAxisLeft();
        leftAxis.setTextColor(Color.parseColor("#211E3C"));
        // This 0 to 100 range holds only until the first event, because onSensorChanged resets the
        // maximum on every reading.
        leftAxis.setAxisMaximum(100f);
        leftAxis.setAxisMinimum(0f);
        leftAxis.setDrawGridLines(true);

        YAxis rightAxis = mChart.getAxisRight();
        rightAxis.setEnabled(false);
    }

    /**
     * Appends one point to dataset 0, using the dataset's current entry count as the x value, so x
     * runs 0, 1, 2, ... with one step per sensor event. If the chart has no data, the reading is
     * dropped without plotting.
     */
    private void addEntry(float m_value) {

        LineData data = mChart.getData();

        if (data != null) {

            ILineDataSet set = data.getDataSetByIndex(0);

            if (set == null) {
                set = createSet();
                data.addDataSet(set);
            }

            // For example, after three points the next reading is plotted at x = 3.
            data.addEntry(new Entry(set.getEntryCount(), m_value), 0);
            data.notifyDataChanged();

            // let the chart know it's data has changed
            mChart.notifyDataSetChanged();

            // limit the number of visible entries
            mChart.setVisibleXRangeMaximum(2000);

            // move to the latest entry
            mChart.moveViewToX(data.getEntryCount());
        }
    }

    /**
     * Builds the single dataset for the left axis: a 2-pixel line with no circles and no value
     * labels, and a filled area beneath it.
     */
    private LineDataSet createSet() {
        LineDataSet set = new LineDataSet(null, "EMF Graphical Detection");
        set.setAxisDependency(YAxis.AxisDependency.LEFT);
        set.setColor(getResources().getColor(R.color.text_color));
        set.setLineWidth(2f);
        set.setDrawCircles(false);
        set.setFillAlpha(65);
        set.setFillColor(getResources().getColor(R.color.text_color));
        set.setHighLightColor(Color.parseColor("#000000"));
        set.setValueTextColor(Color.parseColor("#000000"));
        set.setFillColor(getResources().getColor(R.color.text_color));
        set.setValueTextSize(9f);
        set.setDrawValues(false);
        set.setDrawFilled(true);
        // API 18 (JELLY_BEAN_MR2) and later fill with the fade_red drawable; older versions get a
        // solid black fill.
        if (Utils.getSDKInt() >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            Drawable drawable = ContextCompat.getDrawable(this, R.drawable.fade_red);
            set.setFillDrawable(drawable);
        } else {
            set.setFillColor(Color.BLACK);
        }
        return set;
    }

    @Override
    public void onValueSelected(Entry e, Highlight h) {
    }

    @Override
    public void onNothingSelected() {

    }

    /**
     * Computes magnitude = sqrt(x² + y² + z²) from the three axis values, which are in microtesla
     * for this sensor type, and drives every screen update from it. Example: (60, 80, 0) gives
     * 100. The chart plots 100, the axis top becomes 130, the beep plays, the status reads
     * "Magnetic Field Detected", the calibration shows 5 and the gauge moves to 100. Any exception
     * ends the handling of that event silently, and the next event is processed normally.
     */
    @Override
    public void onSensorChanged(SensorEvent event){
        try {
            // Only magnetic-field events are processed; events from any other sensor type return
            // immediately.
            if (event.sensor.getType() != Sensor.TYPE_MAGNETIC_FIELD)
                return;
            float ax = event.values[0];
            float ay = event.values[1];
            float az = event.values[2];
            double m_value_double = Math.sqrt(ax * ax + ay * ay + az * az);
            // Truncated to a whole number before plotting, so 100.9 is plotted as 100.
            float m_value = (int) m_value_double;
            addEntry(m_value);
            // The axis top follows the latest point plus 30, not the highest point so far; a
            // reading of 100 gives a 0 to 130 scale.
            mChart.getAxisLeft().setAxisMaximum(m_value + 30f);
            // The truncated magnitude is used by every threshold below and by the gauge.
            long reading = (long) (m_value_double);

            // Beeps for readings from 81 to 139.
            if(reading>80 && reading<140) {
                if(mediaPlayer==null) {
                    mediaPlayer = MediaPlayer.create(this, beep[0]);
                }
                mediaPlayer.start();
            }
            if(reading<=80 && reading>=140){
                if(mediaPlayer!=null) {
                    mediaPlayer.stop();
                }
            }

            // Readings from 45 to 59 match no branch, so the previous status text stays on screen.
            // Because the last branch also beeps, the beep sounds for every reading above 80
            // except exactly 140.
            if (reading < 45) {
                status.setText("Detecting...");
            }
            else if (reading >= 60 && reading <= 80) {
                status.setText("Low Magnetic Field Detected");
            }
            else if (reading > 80 && reading <= 120) {
                status.setText("Magnetic Field Detected");
            }
            else if (reading > 120 && reading <= 140) {
                status.setText("Magnetic Field Detected");
            }
            else if (reading > 140) {
                status.setText("STRONG MAGNETIC INTENSITY DETECTED");
                if(mediaPlayer==null) {
                    mediaPlayer = MediaPlayer.create(this, beep[0]);
                }
                mediaPlayer.start();
            }
            // "Calibration" is the reading as a percent of 2000, truncated; 150 gives 7.5, shown as 7.
            double current_value_of_percentage = reading;
            current_value_of_percentage = current_value_of_percentage / 2000;
            current_value_of_percentage = current_value_of_percentage * 100;
            long value_of_current = (long) (current_value_of_percentage);
            // This inner catch keeps a failure in the text or gauge update from reaching the outer
            // handler; the chart point has already been added by then.
            try {
                value.setText("Calibration " + String.valueOf(value_of_current));
                gauge.speedTo(reading);
            }
            catch(Exception ex){ex.toString();}
        }
        catch(Exception ex){ex.toString();}

    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    /**
     * Stops sensor delivery whenever the screen leaves the foreground; onResume registers again,
     * so the two calls stay paired.
     */
    @Override
    public void onPause()
    {
        super.onPause();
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
     * Registers at SENSOR_DELAY_NORMAL, then runs the ad decision again, so a new banner and
     * interstitial load on every resume while ads are enabled.
     */
    protected void onResume()
    {
        super.onResume();
        sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD),SensorManager.SENSOR_DELAY_NORMAL);
        AdMobConsent();
    }

    /**
     * Ads load only when REMOVE_ADS is false, the device is online according to
     * EUGeneralClass.isOnline, and GOOGLE_PLAY_STORE_USERS_ONLY is true (both flags default to
     * false). Every other case hides the ad container.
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
     * Removes all views from the container before adding the new AdView, so repeated resumes leave
     * one banner in it instead of a stack.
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
     * Loading is asynchronous: ad_mob_interstitial stays null until onAdLoaded runs, and a back
     * press before then closes the screen without an ad.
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
                            ad_mob_interstitial = null;
                        }
                    });
        }
        catch(Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * The interstitial is tried only under the same flags that allowed it to load:
     * GOOGLE_PLAY_STORE_USERS_ONLY true and REMOVE_ADS false. Otherwise the screen closes
     * directly.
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
            // Shows the ad only while the app process as a whole is at least STARTED; otherwise
            // the screen closes without it.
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
     * Closing the screen is left to the ad callbacks: dismissal and failure to show both call
     * BackScreen. Clearing the field once the ad is shown means a later back press finds no ad and
     * closes directly.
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
        ad_mob_interstitial.show(EMFGraphActivity.this);
        // Set to false while the interstitial is up; BackScreen sets it back to true.
        EUGeneralHelper.is_show_open_ad = false;
    }

    /**
     * Every exit path ends here: the flag is set to true, the activity finishes, then the exit
     * transition is applied.
     */
    private void BackScreen(){
        EUGeneralHelper.is_show_open_ad = true;
        finish();
        AppConstants.overridePendingTransitionExit(this);
    }
}
