/*
 * Follows one interstitial zone, 6002, whose only line is LevelPlay client bid 235, through three
 * requests watched in IronSourceAdsCache under CACHE_KEY. The first request times out before the
 * delayed load, so the cache holds an unloaded IronSourceAd that later becomes loaded. The second
 * request empties the cache, and the game shows that same ad. The third, with no fill set, puts an
 * ad in the cache and then sees it removed. Each step depends on the state left by the one before,
 * so the order cannot change.
 */
package com.ads.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.common.game.GameStart;
import com.common.game.MainGameAct;
import com.ironsource.mediationsdk.IronSource;
import com.unity3d.mediation.interstitial.LevelPlayInterstitialAd;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ads.AdsFacade;
import ads.listener.AdCallbackListener;

/**
 * A LevelPlay client-bid interstitial whose load outlives its request (the request times out after
 * 3 s, the SDK answers after 6 s) is parked in IronSourceAdsCache; the zone's next request reuses
 * the parked ad instead of loading again, and the game shows it; a parked ad that then fails to load
 * leaves the cache.
 */
@RunWith(RobolectricTestRunner.class)
public class LevelPlayInterstitialCacheTest {

    private static final String UNIT = "inters-1";
    /**
     * Built from unit id, zone type, zone code and platform to match the config below, giving
     * "inters-1_1_INTERSTITAL_235".
     */
    private static final String CACHE_KEY = UNIT + "_1_INTERSTITAL_235";

    @BeforeClass
    public static void rotaServer() {
        // reqOutTime 3 against the 6000 load delay makes every load outlive its request; with no
        // waterfall lines, the bid is the zone's only source.
        server.AdsService.setRotaConfig("{\"appId\":\"com.common.game\",\"country\":\"OTHER\",\"cfgVer\":\"2\",\"adzs\":["
                + "{\"adzType\":1,\"adzCode\":\"INTERSTITAL\",\"adzId\":\"6002\",\"adzUnionType\":0,\"playinters\":0,\"reqOutTime\":3,"
                + "\"bidPlatVirIds\":[{\"platformId\":235,\"adIdVals\":\"levelplay-key," + UNIT + "\"}],"
                + "\"adPlatDistribConfigs\":[]}]}");
        // The unit fills from network "ironsource" with revenue 0.004.
        IronSource.setFill(UNIT, "ironsource", 0.004);
        IronSource.setLoadDelay(UNIT, 6000);
    }

    @Test
    public void lateLoadIsParkedAndReused() {
        MainGameAct act = GameStart.start();
        AdsFacade ads = AdsFacade.getInstance();
        assertTrue(GameStart.runUntil(() -> ads.getIntersConfig(1, 0) != null && "6002".equals(ads.getIntersConfig(1, 0).adzId), 20000));
        List<String> calls = new ArrayList<>();
        // Each callback appends one word, so the final check can compare the exact order of
        // loaded, show and close.
        ads.initInterstitial(act, new AdCallbackListener() {
            @Override
            public void onReceiveAdSuccess() {
                calls.add("loaded");
            }

            @Override
            public void onReceiveAdFailed(String error) {
                calls.add("failed");
            }

            @Override
            public void onShowAd() {
                calls.add("show");
            }

            @Override
            public void onClickAd() {
                calls.add("click");
            }

            @Override
            public void onCloseAd() {
                calls.add("close");
            }
        });
        ads.loadInterstitial();

        // The request times out while the SDK is still loading: the ad is parked, not yet loaded.
        assertTrue(GameStart.runUntil(() -> IronSourceAdsCache.getIronSourceAds(CACHE_KEY) != null, 20000));
        IronSourceAd parked = IronSourceAdsCache.getIronSourceAds(CACHE_KEY);
        assertFalse(parked.isLoadAds());
        // Parking alone does not make the zone ready for the game.
        assertFalse(ads.isInterstitialReady("level", "0"));
        // The late answer loads the parked ad.
        assertTrue(GameStart.runUntil(parked::isLoadAds, 20000));
        // Kept so that, after the show, the same SDK object can be checked as no longer ready.
        LevelPlayInterstitialAd ad = parked.getInterstitialAd();
        assertTrue(ad.isAdReady());

        // The next request takes the parked ad out of the cache and offers it at its price.
        ads.loadInterstitial();
        assertTrue(GameStart.runUntil(() -> ads.isInterstitialReady("level", "0"), 30000));
        // The second request took the ad out, so the key is empty again.
        assertNull(IronSourceAdsCache.getIronSourceAds(CACHE_KEY));
        // Set only after the reused ad is ready, so the show still works and only the third
        // request's load gets no fill.
        IronSource.setNoFill(UNIT, true);
        ads.showInterstitial("level");
        assertTrue(GameStart.runUntil(() -> calls.contains("close"), 20000));
        // There is one "loaded" and no "failed": the timed-out first request reported nothing to
        // the game, and the parked ad counts once, when reused.
        assertEquals(Arrays.asList("loaded", "show", "close"), calls);
        // Showing used up the very SDK ad that had been parked.
        assertFalse(ad.isAdReady());

        // A parked ad whose late answer is "no fill" leaves the cache, so the next request loads afresh.
        ads.loadInterstitial();
        // The no-fill answer comes only after the 6000 delay, so the key must first appear and
        // only then empty.
        assertTrue(GameStart.runUntil(() -> IronSourceAdsCache.getIronSourceAds(CACHE_KEY) != null, 30000));
        assertTrue(GameStart.runUntil(() -> IronSourceAdsCache.getIronSourceAds(CACHE_KEY) == null, 20000));
    }
}
