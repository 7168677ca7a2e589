/*
 * Lists nearby Wi-Fi access points and turns the signal strength of the first one in each scan
 * into an EMF exposure label, beside live Wi-Fi state and signal-level text. onResume checks
 * location permission, asking for it on M and later when it is missing, then starts four or five
 * ReactiveWifi streams that subscribe on the io scheduler and deliver on the main thread. onPause
 * disposes all of those streams, so they run only while the activity is in the foreground. Each
 * scan goes to displayAccessPoints, which also reads the text last written by the Wi-Fi state
 * stream. After the streams start, onResume reads FastSave flags to either load an adaptive banner
 * into ad_layout or hide that layout.
 */
package com.obmetra.globle.emf.detector.bc;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.appizona.yehiahd.fastsave.FastSave;
import com.github.pwittchen.reactivewifi.AccessRequester;
import com.github.pwittchen.reactivewifi.ReactiveWifi;
import com.github.pwittchen.reactivewifi.WifiSignalLevel;
import com.github.pwittchen.reactivewifi.WifiState;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class WifiExposure extends AppCompatActivity {

    /**
     * onRequestPermissionsResult compares against this code to recognise the answer to
     * requestCoarseLocationPermission.
     */
    private static final int PERMISSIONS_REQUEST_CODE_ACCESS_COARSE_LOCATION = 1000;
    public static final boolean IS_PRE_M_ANDROID = Build.VERSION.SDK_INT < Build.VERSION_CODES.M;
    private static final String WIFI_STATE_MESSAGE = "WiFi State: ";
    private static final String WIFI_SIGNAL_LEVEL_MESSAGE = "WiFi signal level: ";
    private static final String TAG = "ReactiveWifi";
    /**
     * Holds the scan subscription and stays null until the first scan starts; onPause disposes it
     * but does not clear it, so onRequestPermissionsResult sees null only before any scan has
     * begun.
     */
    private Disposable wifiSubscription;
    private Disposable signalLevelSubscription;
    private Disposable wifiStateSubscription;
    private Disposable supplicantSubscription;
    private Disposable wifiInfoSubscription;
    private TextView tvWifiSignalLevel;
    private TextView tvWifiState;
    private ListView lvAccessPoints;
    /**
     * dbmval shows the dBm figure used for the label and dbmstatus shows the EMF label itself.
     */
    TextView dbmval,dbmstatus;
    /**
     * Both are reset for each scan, so dbmval_c comes from that scan's first access point and
     * stays 0 when the scan finds none.
     */
    int dbmval_c,count=0;
    /**
     * Built again on every LoadAdMobBannerAd call.
     */
    AdRequest banner_adRequest;
    RelativeLayout rel_ad_layout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifi_exposure);

        // setStatusBarColor needs Lollipop, and it only takes effect while
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is set and FLAG_TRANSLUCENT_STATUS is cleared.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.parseColor("#1C2670"));
        }


        lvAccessPoints = findViewById(R.id.access_points);
        tvWifiSignalLevel = findViewById(R.id.wifi_signal_level);
        tvWifiState = findViewById(R.id.wifi_state_change);
        dbmval = findViewById(R.id.dbm_val);
        dbmstatus = findViewById(R.id.dbm_status);
    }

    @Override protected void onResume() {
        super.onResume();

        // isFineOrCoarseLocationPermissionGranted is false below M whatever the grants are; those
        // versions grant location at install, so they go straight to the scan.
        if (!isFineOrCoarseLocationPermissionGranted() && !IS_PRE_M_ANDROID) {
            // The request is asynchronous, so no scan starts here; onRequestPermissionsResult
            // starts it if the user grants access.
            requestCoarseLocationPermission();
        } else if (isFineOrCoarseLocationPermissionGranted() || IS_PRE_M_ANDROID) {
            startWifiAccessPointsSubscription();
        }
        // These four streams start whether or not location permission is held.
        startWifiSignalLevelSubscription();
        startSupplicantSubscription();
        startWifiInfoSubscription();
        startWifiStateSubscription();
        // Runs on every resume, so the banner is rebuilt or hidden each time the activity returns.
        AdMobConsent();
    }

    private void startWifiSignalLevelSubscription() {
        // The field is overwritten without disposing the old value; the pairing with onPause keeps
        // only one signal-level stream alive.
        signalLevelSubscription = ReactiveWifi.observeWifiSignalLevel(getApplicationContext())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<WifiSignalLevel>() {
                    @Override
                    public void accept(WifiSignalLevel wifiSignalLevel) {
                        Log.d(TAG, wifiSignalLevel.toString());
                        String wifiSignalLevelDescription = wifiSignalLevel.description;
                        tvWifiSignalLevel.setText(WIFI_SIGNAL_LEVEL_MESSAGE + wifiSignalLevelDescription);
                    }
                });
    }

    private void startWifiAccessPointsSubscription() {
        boolean fineLocationPermissionMissing = ActivityCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED;
        boolean coarseLocationPermissionMissing = ActivityCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED;

        // Either location permission is enough; the scan is skipped only when both are missing.
        if (fineLocationPermissionMissing && coarseLocationPermissionMissing) {
            return;
        }

        // When location services are off, AccessRequester prompts the user and no scan starts now;
        // the next onResume tries again.
        if (!AccessRequester.isLocationEnabled(this)) {
            AccessRequester.requestLocationAccess(this);
            return;
        }
        // The permission result and the resume after it both start a scan; only the last one runs.
        safelyUnsubscribe(wifiSubscription);
        wifiSubscription = ReactiveWifi.observeWifiAccessPoints(getApplicationContext())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<ScanResult>>() {
                    @Override
                    public void accept(List<ScanResult> wifiAccessPoints) {
                        displayAccessPoints(wifiAccessPoints);
                    }
                });
    }

    private void startSupplicantSubscription() {
        supplicantSubscription = ReactiveWifi.observeSupplicantState(getApplicationContext())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<SupplicantState>() {
                    @Override
                    public void accept(SupplicantState supplicantState) {
                        Log.d(TAG, "New supplicant state: " + supplicantState.toString());
                    }
                });
    }

    private void startWifiInfoSubscription() {
        wifiInfoSubscription = ReactiveWifi.observeWifiAccessPointChanges(getApplicationContext())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<WifiInfo>() {
                    @Override
                    public void accept(WifiInfo wifiInfo) {
                        Log.d(TAG, "New BSSID: " + wifiInfo.getBSSID());
                    }
                });
    }

    private void startWifiStateSubscription() {
        wifiStateSubscription = ReactiveWifi.observeWifiStateChange(getApplicationContext())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<WifiState>() {

                    @Override
                    public void accept(WifiState wifiState) {
                        Log.d(TAG, "call: " + wifiState.name());
                        String wifiStateDescription = wifiState.description;
                        tvWifiState.setText(WIFI_STATE_MESSAGE + wifiStateDescription);
                    }
                });
    }

    private void displayAccessPoints(List<ScanResult> wifiAccessPoints) {
        List<String> rssiDataList = new ArrayList<>();
        // Both counters are reset for every scan, so a result never carries over from an earlier
        // list.
        count=0;
        dbmval_c=0;
        for (ScanResult scanResult : wifiAccessPoints) {
            // Takes the first element in list order, which is not necessarily the strongest access
            // point.
            if(count==0)
                dbmval_c = scanResult.level;
            rssiDataList.add(scanResult.SSID + " (" + scanResult.level + " dbm" + ")");
            WifiManager.calculateSignalLevel(scanResult.level, 5);
            count=count+1;
        }
        // While the state text contains "disabled", that label overrides the dBm bands, and the
        // text colour is left unchanged.
        if(tvWifiState.getText().toString().contains("disabled")){
            dbmstatus.setText("Wifi Exposure");
        }
        else if(dbmval_c <0 && dbmval_c >= -50){
            dbmstatus.setText("Very High EMF");
            dbmstatus.setTextColor(Color.parseColor("#FF0000"));
        }else if(dbmval_c < -50 && dbmval_c >= -70){
            dbmstatus.setText("High EMF");
            dbmstatus.setTextColor(Color.parseColor("#FF0000"));
        }else if (dbmval_c < -70 && dbmval_c >= -80){
            dbmstatus.setText("Moderate EMF");
        }else if(dbmval_c < -80 && dbmval_c >= -100){
            dbmstatus.setText("Low EMF");
        }else {
            dbmstatus.setText("No EMF Radiation");
            dbmstatus.setTextColor(Color.parseColor("#3DDC84"));
        }
        // Shows the raw figure even when the scan was empty, for example "0 dbm".
        dbmval.setText(dbmval_c+" dbm");
        // A new adapter is built for each scan, which replaces the whole list instead of updating
        // it.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rssiDataList);
        lvAccessPoints.setAdapter(adapter);

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Streams that never started are still null and are skipped by safelyUnsubscribe.
        safelyUnsubscribe(wifiSubscription, signalLevelSubscription, supplicantSubscription,
                wifiInfoSubscription, wifiStateSubscription);
    }

    /**
     * Skips null and already-disposed entries, so calling it twice, as
     * startWifiAccessPointsSubscription and onPause may, does no harm.
     */
    private void safelyUnsubscribe(Disposable... disposables) {
        for (Disposable subscription : disposables) {
            if (subscription != null && !subscription.isDisposed()) {
                subscription.dispose();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only grantResults[0] is checked, which matches the single permission that
        // requestCoarseLocationPermission asks for.
        boolean isRequestCodePermissionLocation = (requestCode == PERMISSIONS_REQUEST_CODE_ACCESS_COARSE_LOCATION);
        // an empty result means the request was cancelled
        boolean locationPermissionDenied = (grantResults.length == 0
                || grantResults[0] != PackageManager.PERMISSION_GRANTED);

        // Results for other request codes pass this test, but the next check also needs the
        // location code, so they do nothing.
        if (isRequestCodePermissionLocation && locationPermissionDenied) {
            return;
        }

        // If a scan subscription already exists, the onResume that follows the permission dialog
        // starts the scan instead.
        if (isRequestCodePermissionLocation && wifiSubscription == null) {
            startWifiAccessPointsSubscription();
        }
    }

    private void requestCoarseLocationPermission() {
        // Activity.requestPermissions exists only from API 23.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }

        requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
                PERMISSIONS_REQUEST_CODE_ACCESS_COARSE_LOCATION);
    }

    private boolean isFineOrCoarseLocationPermissionGranted() {
        boolean isMarshmallowOrLater = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;

        boolean fineLocationPermissionGranted =
                isGranted(Manifest.permission.ACCESS_FINE_LOCATION);
        boolean coarseLocationPermissionGranted =
                isGranted(Manifest.permission.ACCESS_COARSE_LOCATION);

        // Returns false below M whatever the grants are, which is why onResume also checks
        // IS_PRE_M_ANDROID.
        return isMarshmallowOrLater && (fineLocationPermissionGranted || coarseLocationPermissionGranted);
    }

    private boolean isGranted(String permission) {
        return ActivityCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED;
    }

    private void AdMobConsent(){
        // Every FastSave flag defaults to false, so an online device with no stored flags takes
        // the non-EEA branch into AdsProcess. Being offline or having REMOVE_ADS set hides the ad
        // layout.
        boolean remove_ads = FastSave.getInstance().getBoolean("REMOVE_ADS",false);
        if(!remove_ads){
            boolean is_online = EUGeneralClass.isOnline(this);
            if(is_online){
                boolean EEA_USER = FastSave.getInstance().getBoolean("EEA_USER",false);
                if(EEA_USER){
                    boolean ADS_CONSENT_SET = FastSave.getInstance().getBoolean("ADS_CONSENT_SET",false);
                    if(ADS_CONSENT_SET){
                        AdsProcess();
                    }
                    else {
                        // Neither shows nor hides ad_layout here; EUGeneralClass.DoConsentProcess
                        // takes over when an EEA user has not yet given consent.
                        EUGeneralClass.DoConsentProcess(this,this);
                    }
                }
                else {
                    //do normal ads process
                    AdsProcess();
                }
            }else {
                HideViews();
            }
        }
        else {
            HideViews();
        }

    }
    private void AdsProcess(){
        // Without GOOGLE_PLAY_STORE_USERS_ONLY set, ads are hidden even after consent checks pass.
        boolean GOOGLE_PLAY_STORE_USERS_ONLY = FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY",false);
        if(GOOGLE_PLAY_STORE_USERS_ONLY){
           LoadAdMobBannerAd();
        }
        else {
            HideViews();
        }
    }
    private void HideViews(){
        rel_ad_layout = findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.GONE);
    }
    private void LoadAdMobBannerAd(){
        Bundle extras = new Bundle();
        // AdMob reads "npa" = "1" as a request for non-personalised ads; the bundle is attached
        // only when SHOW_NON_PERSONALIZE_ADS is set.
        extras.putString("npa", "1");
        boolean SHOW_NON_PERSONALIZE_ADS = FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS",false);
        if(SHOW_NON_PERSONALIZE_ADS){
            banner_adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        }
        else {
            banner_adRequest = new AdRequest
                    .Builder()

                    .build();
        }
        rel_ad_layout = findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.VISIBLE);
        // Each call replaces the banner in ad_layout with a new AdView.
        rel_ad_layout.removeAllViews();
        AdView ad_banner_view = new AdView(this);
        ad_banner_view.setAdSize(getAdSize());
        // The ad unit id comes from EUGeneralHelper, and it must be set before loadAd.
        ad_banner_view.setAdUnitId(EUGeneralHelper.ad_mob_banner_ad_id);
        ad_banner_view.loadAd(banner_adRequest);
        rel_ad_layout.addView(ad_banner_view);
    }
    private AdSize getAdSize() {
        // On R and later the width comes from screenWidthDp, where the older default-display
        // metrics path is deprecated.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R){
            return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, getResources().getConfiguration().screenWidthDp);
        }else {
            Display display = getWindowManager().getDefaultDisplay();
            DisplayMetrics outMetrics = new DisplayMetrics();
            display.getMetrics(outMetrics);
            float density = outMetrics.density;
            float adWidthPixels = outMetrics.widthPixels;
            // Converts pixels to dp with a truncating cast, for example 1080 px at density 3.0
            // gives a 360 dp banner width.
            int adWidth = (int) (adWidthPixels / density);
            return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
        }
    }
}
