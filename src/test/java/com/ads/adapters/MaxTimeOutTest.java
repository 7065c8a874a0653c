/*
 * Runs one video zone, 7004, whose only line is MAX client bid 242, with a 2 s request time and a
 * 4000 load delay, so the first load always finishes late. The test waits for MaxAdsRegistry to
 * hold a loaded MaxTimeOutAds under the unit's key while the facade is still not ready. It then
 * sets no fill, so only that parked ad can answer. The events recorded after that point are
 * scanned for a bid-price event for zone 7004 and platform 242, and the registry entry must then
 * be gone. The VideoCallback is empty because the test checks no callback.
 */
package com.ads.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.applovin.sdk.AppLovinSdk;
import com.common.game.GameStart;
import com.common.game.MainGameAct;
import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import ads.AdsFacade;
import ads.listener.VideoCallback;
import server.AdsService;

/**
 * A client-side (C2S) MAX bid that loads only after its request time is up: the late ad is parked
 * (MaxTimeOutAds in MaxAdsRegistry) and the controller's next request takes it over instead of
 * loading again.
 */
@RunWith(RobolectricTestRunner.class)
public class MaxTimeOutTest {

    private static final String UNIT = "max-c2s-video";

    @BeforeClass
    public static void servers() {
        // The zone has no adPlatDistribConfigs, so the bid line is its only source.
        AdsService.setRotaConfig("{\"appId\":\"com.common.game\",\"country\":\"OTHER\",\"cfgVer\":\"6\",\"adzs\":["
                + "{\"adzType\":4,\"adzCode\":\"VIDEO\",\"adzId\":\"7004\",\"adzUnionType\":0,\"videotype\":0,\"reqOutTime\":2,"
                + "\"bidPlatVirIds\":[{\"platformId\":242,\"adIdVals\":\"" + UNIT + "\",\"adzType\":4}]}]}");
        // This revenue is what later appears as showPrice 0.01.
        AppLovinSdk.setRevenue(UNIT, 0.01);
        // The first load answers after the 2 s request time.
        AppLovinSdk.setLoadDelay(UNIT, 4000);
    }

    @Test
    public void lateLoadIsParkedAndReused() {
        MainGameAct act = GameStart.start();
        AdsFacade ads = AdsFacade.getInstance();
        assertTrue(GameStart.runUntil(() -> ads.getVideoConfig(4, 0) != null && "7004".equals(ads.getVideoConfig(4, 0).adzId), 20000));
        ads.initVideo(act, new VideoCallback() {
            @Override
            public void onVideoAdLoaded() {
            }

            @Override
            public void onVideoAdFailedToLoad(String error) {
            }

            @Override
            public void onVideoStarted() {
            }

            @Override
            public void onVideoAdClick() {
            }

            @Override
            public void onVideoCompleted() {
            }

            @Override
            public void onVideoRewarded(String reward) {
            }

            @Override
            public void onVideoAdClosed() {
            }
        });
        ads.loadVideo();
        // Past the request time the loading ad is parked; it finishes loading there.
        assertTrue(GameStart.runUntil(() -> parked() != null && parked().isLoadAds(), 20000));
        // The parked ad is loaded but not handed to the zone, so the facade still reports not
        // ready.
        assertFalse(ads.isVideoReady());

        // New MAX loads would find no fill now: only the parked ad can answer the controller's next
        // request, which takes it over and bids its price (0.01 dollars, upType 22) for platform 242.
        AppLovinSdk.setNoFill(UNIT, true);
        // Events up to this index belong to the timed-out first request; bidPriceSince looks only
        // at later ones.
        int before = AdsService.events().size();
        // No loadVideo call here: the controller's own next request must be what takes the parked
        // ad.
        assertTrue(GameStart.runUntil(() -> bidPriceSince(before) != null, 30000));
        // Taking the ad over removes it from the registry.
        assertNull(parked());
        assertEquals(0.01, bidPriceSince(before).get("showPrice").getAsDouble(), 0.0001);
    }

    /**
     * Returns the first event at or after index from with zone 7004, upType 22 and platform 242,
     * or null; the event list is read again on every poll.
     */
    private static JsonObject bidPriceSince(int from) {
        List<JsonObject> events = AdsService.events();
        for (JsonObject event : events.subList(from, events.size())) {
            if ("7004".equals(event.get("adzId").getAsString()) && event.get("upType").getAsInt() == 22
                    && event.get("platformId").getAsInt() == 242) {
                return event;
            }
        }
        return null;
    }

    /** The parked ad, under the unit id and the zone's type, code and platform. */
    private static MaxTimeOutAds parked() {
        // For this zone the key is "max-c2s-video_4_VIDEO_242".
        return MaxAdsRegistry.getMaxAds(UNIT + "_4_VIDEO_242");
    }
}
