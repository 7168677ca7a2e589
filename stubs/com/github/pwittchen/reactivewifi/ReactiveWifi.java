// Stand-in for ReactiveWifi (not served here): the members WifiExposure calls, over WifiManager
// and Wi-Fi broadcasts.
package com.github.pwittchen.reactivewifi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.util.List;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Cancellable;
import io.reactivex.functions.Function;

public class ReactiveWifi {

    /** Starts a scan; emits the scan results at once and on each new scan result. */
    public static Observable<List<ScanResult>> observeWifiAccessPoints(final Context context) {
        final WifiManager wifiManager = wifiManager(context);
        wifiManager.startScan();
        return broadcasts(context, WifiManager.SCAN_RESULTS_AVAILABLE_ACTION).startWith(new Intent())
                .map(new Function<Intent, List<ScanResult>>() {
                    @Override
                    public List<ScanResult> apply(Intent intent) {
                        // This stub starts one scan, when the method is called, so later emissions
                        // reuse whatever results other scans leave; ReactiveWifi starts a fresh
                        // scan on each result broadcast before emitting.
                        return wifiManager.getScanResults();
                    }
                });
    }

    public static Observable<WifiState> observeWifiStateChange(Context context) {
        return broadcasts(context, WifiManager.WIFI_STATE_CHANGED_ACTION)
                .map(new Function<Intent, WifiState>() {
                    @Override
                    public WifiState apply(Intent intent) {
                        return WifiState.fromState(intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE,
                                WifiManager.WIFI_STATE_UNKNOWN));
                    }
                });
    }

    /** Emits the level of the connection's RSSI at once and on each RSSI change. */
    public static Observable<WifiSignalLevel> observeWifiSignalLevel(Context context) {
        final WifiManager wifiManager = wifiManager(context);
        return broadcasts(context, WifiManager.RSSI_CHANGED_ACTION).startWith(new Intent())
                .map(new Function<Intent, WifiSignalLevel>() {
                    @Override
                    public WifiSignalLevel apply(Intent intent) {
                        int rssi = wifiManager.getConnectionInfo().getRssi();
                        return WifiSignalLevel.fromLevel(WifiManager.calculateSignalLevel(rssi, 5));
                    }
                });
    }

    public static Observable<SupplicantState> observeSupplicantState(Context context) {
        return broadcasts(context, WifiManager.SUPPLICANT_STATE_CHANGED_ACTION)
                .map(new Function<Intent, SupplicantState>() {
                    @Override
                    public SupplicantState apply(Intent intent) {
                        return intent.getParcelableExtra(WifiManager.EXTRA_NEW_STATE);
                    }
                });
    }

    /** Emits the connection info on each supplicant state change. */
    public static Observable<WifiInfo> observeWifiAccessPointChanges(Context context) {
        final WifiManager wifiManager = wifiManager(context);
        return broadcasts(context, WifiManager.SUPPLICANT_STATE_CHANGED_ACTION)
                .map(new Function<Intent, WifiInfo>() {
                    @Override
                    public WifiInfo apply(Intent intent) {
                        return wifiManager.getConnectionInfo();
                    }
                });
    }

    private static WifiManager wifiManager(Context context) {
        return (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    /** Each broadcast of the action while subscribed; the receiver is unregistered on dispose. */
    private static Observable<Intent> broadcasts(final Context context, final String action) {
        return Observable.create(new ObservableOnSubscribe<Intent>() {
            @Override
            public void subscribe(final ObservableEmitter<Intent> emitter) {
                final BroadcastReceiver receiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context c, Intent intent) {
                        emitter.onNext(intent);
                    }
                };
                context.registerReceiver(receiver, new IntentFilter(action));
                emitter.setCancellable(new Cancellable() {
                    @Override
                    public void cancel() {
                        context.unregisterReceiver(receiver);
                    }
                });
            }
        });
    }
}
