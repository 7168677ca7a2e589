/*
 * Drives the Wi-Fi exposure screen through Robolectric's WifiManager, location and permission
 * shadows and checks the access-point list and the dBm label it derives. Each test starts from two
 * fake access points at -45 and -72 dBm with location on. Scan results reach the screen on start
 * and again on each SCAN_RESULTS_AVAILABLE broadcast. RxJava's io scheduler is swapped for a
 * trampoline so that this work ends before the main looper is idled. The label comes from the
 * first result's level alone, and the screen scans only with coarse location granted and location
 * enabled.
 */
package com.obmetra.globle.emf.detector.bc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.widget.ListView;
import android.widget.TextView;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;

/** The Wi-Fi exposure screen lists access points and labels the first one's dBm. */
@RunWith(RobolectricTestRunner.class)
public class WifiExposureTest {

    private static final String[] COARSE = {Manifest.permission.ACCESS_COARSE_LOCATION};

    private WifiManager wifiManager;

    @Before
    public void setUp() {
        // The trampoline runs io work at once on the calling thread. tearDown resets the plugins
        // because RxJavaPlugins is global.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        Context context = RuntimeEnvironment.getApplication();
        wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        // Location must be on; with it off the screen opens location settings instead of scanning.
        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(true);
        scanResults(-45, -72);
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
    }

    /**
     * The first result, home, is the one whose level drives the dBm label.
     */
    private void scanResults(int homeLevel, int cafeLevel) {
        shadowOf(wifiManager).setScanResults(Arrays.asList(
                ShadowScanResult.newInstance("home", "00:00:00:00:00:01", "", homeLevel, 2412),
                ShadowScanResult.newInstance("cafe", "00:00:00:00:00:02", "", cafeLevel, 2437)));
    }

    private WifiExposure startWithLocationGranted() {
        // The grant comes before building, so the permission check at start passes without a
        // request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        WifiExposure screen = Robolectric.buildActivity(WifiExposure.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    private static String text(WifiExposure screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static ListView accessPoints(WifiExposure screen) {
        return screen.findViewById(R.id.access_points);
    }

    @Test
    public void listsAccessPointsAndLabelsTheFirstOnesDbm() {
        WifiExposure screen = startWithLocationGranted();
        ListView list = accessPoints(screen);
        assertEquals(2, list.getAdapter().getCount());
        // Each item is the SSID followed by its level in parentheses.
        assertEquals("home (-45 dbm)", list.getAdapter().getItem(0));
        assertEquals("cafe (-72 dbm)", list.getAdapter().getItem(1));
        assertEquals("-45 dbm", text(screen, R.id.dbm_val));
        // -45 is at or above -50, which is the Very High band.
        assertEquals("Very High EMF", text(screen, R.id.dbm_status));

        // A new scan reaches the screen through the SCAN_RESULTS_AVAILABLE broadcast; -90 falls in
        // the -81 to -100 Low band.
        scanResults(-90, -95);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("-90 dbm", text(screen, R.id.dbm_val));
        assertEquals("Low EMF", text(screen, R.id.dbm_status));

        // An empty scan has no first level, and the label shows No EMF Radiation, the same as
        // below -100.
        shadowOf(wifiManager).setScanResults(new ArrayList<>());
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("No EMF Radiation", text(screen, R.id.dbm_status));
    }

    @Test
    public void wifiDisabledStopsTheDbmLabelAndSignalLevelShows() {
        WifiExposure screen = startWithLocationGranted();
        // Only the form is checked, so any of the five level words passes.
        assertTrue(text(screen, R.id.wifi_signal_level).matches("WiFi signal level: (no signal|poor|fair|good|excellent)"));

        // After a broadcast reporting Wi-Fi disabled, later scans still refill the list, but the
        // status stays Wifi Exposure instead of taking a band.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_DISABLED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("WiFi State: disabled", text(screen, R.id.wifi_state_change));

        scanResults(-90, -95);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Wifi Exposure", text(screen, R.id.dbm_status));
        assertEquals("home (-90 dbm)", accessPoints(screen).getAdapter().getItem(0));
    }

    @Test
    public void withoutLocationPermissionAsksAndScansOnlyWhenGranted() {
        ActivityController<WifiExposure> controller = Robolectric.buildActivity(WifiExposure.class).setup();
        WifiExposure screen = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        // Without a grant, start asks for coarse location with request code 1000 and leaves the
        // list without an adapter.
        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        assertEquals(1000, request.requestCode);
        assertEquals(Arrays.asList(COARSE), Arrays.asList(request.requestedPermissions));
        assertNull(accessPoints(screen).getAdapter());

        // A denial must not start a scan.
        screen.onRequestPermissionsResult(1000, COARSE, new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(accessPoints(screen).getAdapter());

        // The request dialog pauses the screen; the result comes before it resumes.
        controller.pause();
        // The shadow grant makes later permission checks pass; the list fills only once the screen
        // resumes.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        screen.onRequestPermissionsResult(1000, COARSE, new int[]{PackageManager.PERMISSION_GRANTED});
        controller.resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, accessPoints(screen).getAdapter().getCount());
        controller.pause();
        // Pausing must unregister the scan-results receiver, so a broadcast cannot reach a screen
        // that is not in front.
        for (ShadowApplication.Wrapper receiver : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            assertFalse(receiver.getIntentFilter().hasAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        }
    }

    /**
     * instrumentedPackages loads the app's own classes through Robolectric's instrumenting class
     * loader for this test.
     */
    @Test
    @Config(instrumentedPackages = "com.obmetra.globle.emf.detector.bc")
    public void belowMarshmallowScansWithTheInstallTimeGrant() {
        // create() runs at the test's normal SDK. The SDK level and IS_PRE_M_ANDROID are changed
        // only for start and resume, where the screen must scan using the permission granted up
        // front.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        ActivityController<WifiExposure> controller = Robolectric.buildActivity(WifiExposure.class).create();
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.LOLLIPOP_MR1);
        ReflectionHelpers.setStaticField(WifiExposure.class, "IS_PRE_M_ANDROID", true);
        try {
            controller.start().resume();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(2, accessPoints(controller.get()).getAdapter().getCount());
        } finally {
            // Both statics are put back in finally, so a failed assertion cannot leave them set.
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.VANILLA_ICE_CREAM);
            ReflectionHelpers.setStaticField(WifiExposure.class, "IS_PRE_M_ANDROID", false);
        }
    }

    @Test
    public void locationOffAsksForLocationSettingsAndDoesNotScan() {
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(false);
        WifiExposure screen = startWithLocationGranted();
        // With location off, start launches the location source settings screen, and no scan fills
        // the list even though the permission is granted.
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(screen).getNextStartedActivity().getAction());
        assertNull(accessPoints(screen).getAdapter());
    }

    @Test
    public void dbmBandEdges() {
        // Each band includes its upper value: -50 is Very High, -51 to -70 High, -71 to -80
        // Moderate, -81 to -100 Low, and -101 or below none.
        Object[][] bands = {
                {-50, "Very High EMF"}, {-51, "High EMF"}, {-70, "High EMF"}, {-71, "Moderate EMF"},
                {-80, "Moderate EMF"}, {-81, "Low EMF"}, {-100, "Low EMF"}, {-101, "No EMF Radiation"},
        };
        for (Object[] band : bands) {
            // The second entry sits at -30, stronger than any tested level, yet the label follows
            // the first entry only.
            scanResults((Integer) band[0], -30);
            WifiExposure screen = startWithLocationGranted();
            assertEquals(band[0] + " dbm", band[1], text(screen, R.id.dbm_status));
        }
    }
}
