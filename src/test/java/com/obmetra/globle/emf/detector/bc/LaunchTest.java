/*
 * Finds every activity that the manifest exposes to the launcher and starts each through setup()
 * with a launcher intent aimed at it. Each must reach RESUMED and inflate a layout containing
 * ad_layout. The collected names let the last check pin the launcher entry count at five, so
 * adding or removing an entry means updating that number.
 */
package com.obmetra.globle.emf.detector.bc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import androidx.lifecycle.Lifecycle;
import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Each launcher entry of the manifest starts its screen to RESUMED with its layout in place. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void everyLauncherScreenResumesWithItsLayout() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // setPackage limits the query to this app's own activities.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
        List<String> names = new ArrayList<>();
        for (ResolveInfo info : context.getPackageManager().queryIntentActivities(launcher, 0)) {
            names.add(info.activityInfo.name);
            Class<? extends Activity> screen = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
            // The cast throws ClassCastException for any launcher screen that does not extend
            // AppCompatActivity.
            AppCompatActivity activity = (AppCompatActivity) Robolectric.buildActivity(screen, new Intent(launcher).setClassName(context, info.activityInfo.name)).setup().get();
            assertEquals(Lifecycle.State.RESUMED, activity.getLifecycle().getCurrentState());
            assertNotNull(info.activityInfo.name, activity.findViewById(R.id.ad_layout));
        }
        assertEquals(5, names.size());
    }
}
