/*
 * Builds the app's screens under Robolectric and checks how the FastSave flags decide two things:
 * whether ad_layout shows a banner, and whether back shows an interstitial first. Most cases set
 * the installer to the Play Store and set a default locale. They then rerun the application's
 * onCreate, so the installer and EEA flags are stored again before a screen is built. The locale
 * is reset after each test because onCreate reads the JVM-wide default.
 */
package com.obmetra.globle.emf.detector.bc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.Locale;

/** The flags that gate every screen's ads, and the consent asked of EEA users. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    @After
    public void tearDown() {
        Locale.setDefault(Locale.US);
    }

    /**
     * Without rerunning onCreate, the flag stored at app start, when no installer was set, would
     * stay false.
     */
    private static void playStoreInstall() {
        Context context = RuntimeEnvironment.getApplication();
        context.getPackageManager().setInstallerPackageName(context.getPackageName(), "com.android.vending");
        RuntimeEnvironment.getApplication().onCreate();
    }

    private static RelativeLayout adLayout(Activity screen) {
        return screen.findViewById(R.id.ad_layout);
    }

    @Test
    public void playStoreUserOnlineSeesOneBannerAndInterstitialOnBack() {
        playStoreInstall();
        Context context = RuntimeEnvironment.getApplication();
        // Acquiring and closing a client makes the lifecycle-process provider get created before
        // any screen is built.
        context.getContentResolver().acquireContentProviderClient(context.getPackageName() + ".lifecycle-process").close();
        for (Class<? extends Activity> screenClass : Arrays.asList(EMFDescriptionActivity.class,
                EMFMeterActivity.class, EMFDigitalActivity.class, EMFGraphActivity.class)) {
            // After setup comes one more pause and resume, and the screen must still hold exactly
            // one AdView, so a repeated resume may not add a second banner.
            Activity screen = Robolectric.buildActivity(screenClass).setup().pause().resume().get();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(View.VISIBLE, adLayout(screen).getVisibility());
            assertEquals(1, adLayout(screen).getChildCount());
            assertEquals(View.VISIBLE, ((AdView) adLayout(screen).getChildAt(0)).getVisibility());

            screen.findViewById(R.id.back_btn).performClick();
            // Back with a banner loaded takes the interstitial path: is_show_open_ad turns false
            // and the screen stays open until queued main-looper work runs. After that the flag is
            // true again and the screen finishes.
            assertFalse(EUGeneralHelper.is_show_open_ad);
            assertFalse(screenClass.getSimpleName(), screen.isFinishing());
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(EUGeneralHelper.is_show_open_ad);
            assertTrue(screen.isFinishing());
        }
    }

    @Test
    public void removedAdsOrOfflineHideAdsAndBackFinishesAtOnce() {
        // The first pass stores REMOVE_ADS on a Play Store install and the second drops the active
        // network. Both must leave ad_layout GONE and let back finish without waiting on the
        // looper.
        for (boolean offline : new boolean[]{false, true}) {
            playStoreInstall();
            if (offline) {
                // A null active network is what isOnline reads as offline.
                shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
            } else {
                FastSave.getInstance().saveBoolean("REMOVE_ADS", true);
            }
            EMFDescriptionActivity screen = Robolectric.buildActivity(EMFDescriptionActivity.class).setup().get();
            assertEquals(View.GONE, adLayout(screen).getVisibility());
            screen.findViewById(R.id.back_btn).performClick();
            assertTrue(screen.isFinishing());
        }
    }

    @Test
    public void descriptionShowsItsTextWithoutAdsOutsidePlayStoreAndBackFinishes() {
        // There is no playStoreInstall here, so the installer flag stays false and ads are hidden
        // even when online.
        EMFDescriptionActivity screen = Robolectric.buildActivity(EMFDescriptionActivity.class).setup().get();
        TextView description = screen.findViewById(R.id.description);
        assertTrue(description.getText().toString().contains("microtesla"));
        assertEquals(View.GONE, adLayout(screen).getVisibility());
        screen.findViewById(R.id.back_btn).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void applicationStoresPlayStoreAndEeaFlagsOnStart() {
        FastSave save = FastSave.getInstance();
        // The default of true would survive only if nothing had been stored, so false proves that
        // app start stored the flag for an unset installer.
        assertFalse(save.getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", true));
        // DE is in the EEA list, so the rerun stores EEA_USER as true; back on US, another rerun
        // overwrites it with false.
        Locale.setDefault(Locale.GERMANY);
        playStoreInstall();
        assertTrue(save.getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false));
        assertTrue(save.getBoolean("EEA_USER", false));
        Locale.setDefault(Locale.US);
        RuntimeEnvironment.getApplication().onCreate();
        assertFalse(save.getBoolean("EEA_USER", true));
    }

    @Test
    public void eeaUserIsAskedForConsentAndNonPersonalisedBannerFollows() {
        Locale.setDefault(Locale.FRANCE);
        playStoreInstall();
        ActivityController<WifiExposure> controller = Robolectric.buildActivity(WifiExposure.class).setup();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // The negative button is the non-personalised choice, so both consent keys end up true.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false));
        assertTrue(FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false));

        WifiExposure screen = controller.pause().resume().pause().resume().get();
        assertEquals(View.VISIBLE, adLayout(screen).getVisibility());
        assertEquals(1, adLayout(screen).getChildCount());
        // npa set to "1" is AdMob's network extra for non-personalised ads; the screen keeps its
        // last banner request in banner_adRequest.
        assertEquals("1", screen.banner_adRequest.getNetworkExtrasBundle(AdMobAdapter.class).getString("npa"));
    }
}
