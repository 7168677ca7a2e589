/*
 * Drives the meter, digital and graph screens with synthetic magnetometer events and checks the
 * text, gauges, chart and beep each one derives. Readings are x, y, z triples, and the screens
 * work from their magnitude truncated to a whole number, so (60, 80, 0) becomes 100 and (3, 4, 0)
 * becomes 5. Only start registers the sensor, which lets one test build the screens with no
 * magnetometer. Every MediaPlayer gets a short fake clip, so a beep can be observed as STARTED.
 */
package com.obmetra.globle.emf.detector.bc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.TextView;

import com.github.anastr.speedviewlib.Gauge;
import com.github.capur16.digitspeedviewlib.DigitSpeedView;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;

import java.util.Arrays;
import java.util.List;

/** The meter, digital and graph screens turn magnetometer readings into their views. */
@RunWith(RobolectricTestRunner.class)
public class MagnetometerScreensTest {

    /**
     * Order matters: the no-magnetometer test pairs each entry with a dialog title by index.
     */
    private static final List<Class<? extends Activity>> SCREENS =
            Arrays.asList(EMFMeterActivity.class, EMFDigitalActivity.class, EMFGraphActivity.class);

    private SensorManager sensorManager;
    private Sensor magnetometer;

    @Before
    public void setUp() {
        sensorManager = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        magnetometer = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
        // Every data source becomes a 100 ms clip with no preparation delay, so a screen's beep
        // player can be prepared and started. Robolectric's media player shadow cannot handle a
        // source it has no info for.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(100, 0));
    }

    private <T extends Activity> T start(Class<T> screen) {
        // The magnetometer is added on each start rather than in setUp, so the no-sensor test can
        // build screens that find none.
        shadowOf(sensorManager).addSensor(magnetometer);
        return Robolectric.buildActivity(screen).setup().get();
    }

    /**
     * The event is delivered straight to every registered listener, so the views reflect the
     * reading as soon as this returns.
     */
    private void read(float x, float y, float z) {
        shadowOf(sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(magnetometer).setValues(new float[]{x, y, z}).setTimestamp(1L).build());
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Null means no beep has started since the player was last cleared.
     */
    private static boolean beeping(MediaPlayer player) {
        return player != null && shadowOf(player).getState() == ShadowMediaPlayer.State.STARTED;
    }

    @Test
    public void meterShowsEachReading() {
        EMFMeterActivity meter = start(EMFMeterActivity.class);
        // (60, 80, 0) has magnitude 100, which lands in the 81 to 140 band and beeps. The
        // calibration labels fit the truncated field divided by 20 in whole numbers: 100 gives 5.0
        // and 200 gives 10.0.
        read(60, 80, 0);
        assertEquals("60", text(meter, R.id.txtx_simple));
        assertEquals("80", text(meter, R.id.txty_simple));
        assertEquals("0", text(meter, R.id.txtz_simple));
        assertEquals("Magnetic Field Detected", text(meter, R.id.status_simple));
        assertEquals(100f, ((Gauge) meter.findViewById(R.id.simplemeter)).getSpeed(), 0f);
        assertEquals("Calibration : 5.0", text(meter, R.id.sensorvalue));
        assertTrue(beeping(meter.mediaPlayer));

        read(200, 0, 0);
        assertEquals("STRONG MAGNETIC Field DETECTED", text(meter, R.id.status_simple));
        assertEquals("Calibration : 10.0", text(meter, R.id.sensorvalue));
    }

    @Test
    public void digitalShowsEachReading() {
        EMFDigitalActivity digital = start(EMFDigitalActivity.class);
        read(60, 80, 0);
        assertEquals("60", text(digital, R.id.txtx));
        assertEquals("80", text(digital, R.id.txty));
        assertEquals("0", text(digital, R.id.txtz));
        assertEquals("Magnetic Field Detected", text(digital, R.id.status));
        assertEquals(100, ((DigitSpeedView) digital.findViewById(R.id.digitalspeemeter)).getSpeed());

        // (3, 4, 0) has magnitude 5, which is below 45, so the status falls back to Detecting...
        read(3, 4, 0);
        assertEquals("Detecting...", text(digital, R.id.status));
    }

    @Test
    public void graphChartsEachReading() {
        EMFGraphActivity graph = start(EMFGraphActivity.class);
        assertEquals("Move Phone Near Magnetic Devices", text(graph, R.id.sensor));
        // Magnitudes 50 and then 100 become entries (0, 50) and (1, 100): x counts readings from
        // zero and y is the field.
        read(30, 40, 0);
        read(60, 80, 0);

        LineChart chart = graph.findViewById(R.id.mygraph_fullchart);
        ILineDataSet set = chart.getData().getDataSetByIndex(0);
        assertEquals(2, set.getEntryCount());
        assertEquals(0f, set.getEntryForIndex(0).getX(), 0f);
        assertEquals(50f, set.getEntryForIndex(0).getY(), 0f);
        assertEquals(1f, set.getEntryForIndex(1).getX(), 0f);
        assertEquals(100f, set.getEntryForIndex(1).getY(), 0f);
        // 130 lies 30 above the highest value charted, which is 100.
        assertEquals(130f, chart.getAxisLeft().getAxisMaximum(), 0f);
        assertEquals("Calibration 5", text(graph, R.id.m_value));
        assertEquals(100f, ((Gauge) graph.findViewById(R.id.pointerSpeedometer)).getSpeed(), 0f);
    }

    @Test
    public void withoutMagnetometerEachScreenWarnsAndStaysOpen() {
        // These titles are indexed like SCREENS; the graph uses a longer title and also replaces
        // its sensor hint.
        String[] titles = {"Not Working...", "Not Working...", "Sorry Not Working..."};
        for (int i = 0; i < SCREENS.size(); i++) {
            Activity screen = Robolectric.buildActivity(SCREENS.get(i)).setup().get();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(dialog.isShowing());
            assertEquals(titles[i], shadowOf(dialog).getTitle().toString());
            assertFalse(screen.isFinishing());
            if (screen instanceof EMFGraphActivity) {
                assertEquals("Sorry Your Device Does Not Support This App", text(screen, R.id.sensor));
            }
        }
    }

    @Test
    public void backButtonPushesAndFinishesEachScreen() {
        for (Class<? extends Activity> screenClass : SCREENS) {
            Activity screen = start(screenClass);
            View back = screen.findViewById(R.id.back_btn);
            back.performClick();
            // Back must set an animation on the button itself before the screen finishes.
            assertNotNull(back.getAnimation());
            assertTrue(screenClass.getSimpleName(), screen.isFinishing());
        }
    }

    @Test
    public void readingsStopAfterPause() {
        for (Class<? extends Activity> screenClass : SCREENS) {
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(screenClass);
            shadowOf(sensorManager).addSensor(magnetometer);
            // The screen itself is the SensorEventListener. It must be registered after setup and
            // gone after pause, so no readings arrive while it is not in front.
            SensorEventListener listener = (SensorEventListener) controller.setup().get();
            assertTrue(shadowOf(sensorManager).hasListener(listener));
            controller.pause();
            assertFalse(screenClass.getSimpleName(), shadowOf(sensorManager).hasListener(listener));
        }
    }

    @Test
    public void statusBandsAndCalibrationFollowTheTruncatedField() {
        EMFMeterActivity meter = start(EMFMeterActivity.class);
        // Bands are tested on the truncated field: 44.9 gives 44, which is below 45, and 80.9 and
        // 140.9 stay in their bands because only 81 and 141 cross an edge. Row order matters,
        // since the final rows check that the label left by 141 survives.
        Object[][] bands = {
                {44.9f, "Detecting..."},
                {60f, "Low Magnetic Field Detected"},
                {80.9f, "Low Magnetic Field Detected"},
                {81f, "Magnetic Field Detected"},
                {140.9f, "Magnetic Field Detected"},
                {141f, "STRONG MAGNETIC Field DETECTED"},
                // 45 to 59 is no band: the label keeps the last one.
                {59f, "STRONG MAGNETIC Field DETECTED"},
                {45f, "STRONG MAGNETIC Field DETECTED"},
        };
        for (Object[] band : bands) {
            read((Float) band[0], 0, 0);
            assertEquals("field " + band[0], band[1], text(meter, R.id.status_simple));
        }
        // 141 / 20 is 7.05, yet 7.0 is expected, so the calibration divides whole numbers.
        read(141, 0, 0);
        assertEquals("Calibration : 7.0", text(meter, R.id.sensorvalue));
    }

    @Test
    public void beepSoundsFrom81To139() {
        EMFMeterActivity meter = start(EMFMeterActivity.class);
        // The player is cleared before each reading so that a beep from an earlier value cannot
        // pass. 80.9 truncates to 80, below the band, and 140 is the first value above it that
        // stays silent.
        for (float field : new float[]{80.9f, 140f, 81f, 139.9f}) {
            meter.mediaPlayer = null;
            read(field, 0, 0);
            boolean inBand = field >= 81 && field < 140;
            assertEquals("field " + field, inBand, beeping(meter.mediaPlayer));
        }
    }

    @Test
    public void graphAlsoBeepsAboveTheStrongEdge() {
        EMFGraphActivity graph = start(EMFGraphActivity.class);
        // 140.9 truncates to 140, still below the strong edge, so no player is made; at 141 the
        // graph both shows its strong status and beeps.
        graph.mediaPlayer = null;
        read(140.9f, 0, 0);
        assertNull(graph.mediaPlayer);
        read(141, 0, 0);
        assertEquals("STRONG MAGNETIC INTENSITY DETECTED", text(graph, R.id.status));
        assertTrue(beeping(graph.mediaPlayer));
    }
}
