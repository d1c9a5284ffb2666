/*
 * Robolectric tests that drive the SDK's banner and interstitial fronts on a freshly launched
 * Launcher. The Events list implements both listener types and records each callback as a short
 * string such as "show 43". Each test therefore waits with Host.runUntil until enough entries
 * arrive and then compares the whole list. banner() finds the banner view that the front attached
 * to the activity's content, and the removal check relies on it.
 */
package com.lanlerel.armyarena;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;

import com.anythink.banner.api.ATBannerView;
import com.lannoria.plugin.zgads.AdsDispatcher;
import com.lannoria.zgext.ZGAdBanner;
import com.lannoria.zgext.ZGAdInteraction;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Ads on a running Launcher, through the SDK's banner and interstitial fronts.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    private Launcher launcher;
    private final Events events = new Events();

    @Before
    public void launch() {
        launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        // Runs the main-looper work queued while the activity started, so each test begins from a
        // settled Launcher.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ATBannerView banner() {
        ViewGroup content = launcher.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof ATBannerView) {
                return (ATBannerView) content.getChildAt(i);
            }
        }
        // null means no banner view is attached to the content any more.
        return null;
    }

    @Test
    public void bannerShowsOncePerPlacementUntilRemoved() throws Exception {
        ZGAdBanner zgAdBanner = new ZGAdBanner();
        zgAdBanner.showBanner(launcher, "banner_1", events);
        // The banner loads asynchronously, so the test waits for the first event instead of
        // asserting at once.
        Host.runUntil(() -> !events.isEmpty());
        assertEquals(Arrays.asList("show 43"), events);
        assertNotNull(banner());

        // Showing the same placement again while it is up must come back as an error whose JSON
        // holds adEventCode 6, not as a second show.
        zgAdBanner.showBanner(launcher, "banner_1", events);
        Host.runUntil(() -> events.size() > 1);
        assertTrue(events.get(1), events.get(1).startsWith("error") && events.get(1).contains("\"adEventCode\":6"));

        zgAdBanner.removeBanner(launcher, "banner_1");
        shadowOf(Looper.getMainLooper()).idle();
        // Removal is reported as a dismiss event and takes the view out of the content.
        assertEquals("dismiss 43", events.get(2));
        assertNull(banner());
    }

    @Test
    public void aSecondBannerDestroysTheFirstSoItLoadsNoMore() throws Exception {
        ZGAdBanner zgAdBanner = new ZGAdBanner();
        zgAdBanner.showBanner(launcher, "banner_1", events);
        Host.runUntil(() -> !events.isEmpty());
        ATBannerView first = banner();

        // The second placement replaces the first view. The test then reloads the old view by
        // hand, and the list must still hold just the two show events, which shows the first
        // banner reports nothing after it is destroyed.
        zgAdBanner.showBanner(launcher, "banner_2", events);
        Host.runUntil(() -> events.size() > 1);
        first.loadAd(); // as the network's refresh would
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("show 43", "show 43"), events);
    }

    @Test
    public void interstitialIsRefusedUntilLoadedThenShownThroughToItsClose() throws Exception {
        ZGAdInteraction interaction = new ZGAdInteraction();
        interaction.showInteraction(launcher, "inter_1", events);
        assertEquals(1, events.size());
        // Before anything has loaded, the interstitial is refused synchronously, with one error
        // that starts with "error [0, 0".
        assertTrue(events.get(0), events.get(0).startsWith("error [0, 0"));

        events.clear();
        // The test shows again only once the ads cache of the UPARPU dispatcher contains 2; the
        // show then dismiss pair is expected after that.
        Host.runUntil(() -> new AdsDispatcher("UPARPU").getAdsCache().contains(2));
        interaction.showInteraction(launcher, "inter_1", events);
        Host.runUntil(() -> events.size() >= 2);
        assertEquals(Arrays.asList("show 43", "dismiss 43"), events);
    }

    /**
     * One list serves both fronts, so the tests can compare the order of events across banner and
     * interstitial callbacks directly.
     */
    private static class Events extends ArrayList<String>
            implements ZGAdBanner.AdBannerListener, ZGAdInteraction.AdInteractionListener {
        @Override
        public void onAdShow(int platform) {
            add("show " + platform);
        }

        @Override
        public void onAdClicked(int platform) {
            add("click " + platform);
        }

        @Override
        public void onAdDismiss(int platform) {
            add("dismiss " + platform);
        }

        @Override
        public void onError(String msg) {
            add("error " + msg);
        }
    }
}
