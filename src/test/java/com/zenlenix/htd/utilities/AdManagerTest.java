/*
 * Tests AdManager's interstitial handling against the ads stub, in which a load and a close each
 * complete later on the main looper. Setup reads AdManager's private interstitialAd by reflection
 * and puts a wrapper around the listener AdManager set on it. Every close adds one to shown before
 * AdManager sees it. Idling the looper lets the posted load and close callbacks run.
 */
package com.zenlenix.htd.utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.zenlenix.htd.activities.MainActivity;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {
    private AdManager adManager;
    private InterstitialAd ad;
    private int shown;

    /** Counts the ads shown, each reported by its close, and hands every event on to AdManager. */
    @Before
    public void countShownAds() throws Exception {
        adManager = new AdManager(Robolectric.buildActivity(MainActivity.class).setup().get());
        Field field = AdManager.class.getDeclaredField("interstitialAd");
        field.setAccessible(true);
        ad = (InterstitialAd) field.get(adManager);
        AdListener managers = ad.getAdListener();
        // Only onAdLoaded and onAdClosed are passed on, which are the only events the stub's
        // InterstitialAd reports.
        ad.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                managers.onAdLoaded();
            }

            @Override
            public void onAdClosed() {
                shown++;
                managers.onAdClosed();
            }
        });
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void preloadsNeverPopUpUnasked() {
        assertTrue(ad.isLoading());
        // From Java, a Kotlin internal function has its module name added after a $ sign.
        adManager.showInterstitial$htd();
        idle();
        // A show asked for while the preload is still loading puts up no ad once the load ends,
        // though the ad is then loaded.
        assertEquals(0, shown);
        assertTrue(ad.isLoaded());

        adManager.showInterstitial$htd();
        idle();
        assertEquals(1, shown);
        // After one ad is shown and closed, another has been loaded during the same idle.
        assertTrue(ad.isLoaded());
    }

    @Test
    public void withNoAdReadyOneIsLoadedAndShownOnceLoaded() {
        idle();
        adManager.showInterstitial$htd();
        adManager.showInterstitial$htd();
        idle();
        // The first call spends the ready ad. The second call, with none ready, gets an ad loaded
        // and shown, so two ads close in all.
        assertEquals(2, shown);
    }
}
