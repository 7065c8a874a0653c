/*
 * Follows one rewarded video zone, 7104, whose only line is Mintegral client bid 326, from bid to
 * reward. BidManager is given the price "2500" for the unit before the game starts. Once the game
 * hears the load, the test checks three things. Exactly one win notice went to the SDK, for the
 * unit's first token. The event server has show price 2.5 for the platform. Showing the video
 * gives the full callback sequence in order.
 */
package com.ads.adapters;

import static ads.AdTestSupport.hasShowPrice;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.common.game.GameStart;
import com.common.game.MainGameAct;
import com.mbridge.msdk.mbbid.out.BidManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ads.AdTestSupport;
import ads.AdsFacade;
import server.AdsService;

/**
 * A Mintegral client-side bid (rewarded video, platform 326): the adapter asks the SDK for a bid,
 * which answers a token and a price; the bid wins, its win notice goes back to the SDK and the ad
 * loads from that token; the game shows it to the reward.
 */
@RunWith(RobolectricTestRunner.class)
public class MintegralClientBidTest {

    private static final String UNIT = "mb-c2s-1";

    @BeforeClass
    public static void servers() {
        // The zone has no waterfall lines, so the bid line is the only way it can load.
        AdsService.setRotaConfig("{\"appId\":\"com.common.game\",\"country\":\"OTHER\",\"cfgVer\":\"2\",\"adzs\":["
                + "{\"adzType\":4,\"adzCode\":\"VIDEO\",\"adzId\":\"7104\",\"adzUnionType\":0,\"videotype\":0,\"reqOutTime\":30,"
                + "\"bidPlatVirIds\":[{\"platformId\":326,\"adIdVals\":\"mb-app,mb-key," + UNIT + "\"}],"
                + "\"adPlatDistribConfigs\":[]}]}");
        BidManager.setPrice(UNIT, "2500");
    }

    @Test
    public void bidTokenAndPriceLoadTheAd() {
        MainGameAct act = GameStart.start();
        AdsFacade ads = AdsFacade.getInstance();
        assertTrue(GameStart.runUntil(() -> ads.getVideoConfig(4, 0) != null && "7104".equals(ads.getVideoConfig(4, 0).adzId), 20000));
        List<String> calls = new ArrayList<>();
        ads.initVideo(act, new AdTestSupport.VideoRecorder(calls));
        ads.loadVideo();
        // Waits on the game's load callback; by then readiness must already hold.
        assertTrue(GameStart.runUntil(() -> calls.contains("video loaded"), 120000));
        assertTrue(ads.isVideoReady());
        // One bid answered token 1 at "2500" (2.5 to the adapter); it won and the ad loaded from it.
        assertEquals(Arrays.asList("win mb-token-" + UNIT + "-1"), BidManager.notices());
        // "2500" divided by 1000 gives the 2.5 the event server must hold for platform 326.
        assertTrue(GameStart.runUntil(() -> hasShowPrice("7104", 326, 2.5), 20000));

        ads.showVideo("shop");
        assertTrue(GameStart.runUntil(() -> calls.contains("video closed"), 20000));
        // The exact list puts the reward after completion and before close, with no failure entry.
        assertEquals(Arrays.asList("video loaded", "video started", "video completed", "video rewarded", "video closed"), calls);
    }
}
