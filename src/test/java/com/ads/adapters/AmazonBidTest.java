/*
 * Seeds a video zone whose only source is bidder 872, plus a bid of 1500 for the aps-video slot,
 * then loads and shows two videos through AdsFacade. The first show checks the listener order and
 * the reported price. The second checks that a fresh bid round makes the video ready again after
 * the first ad has been used.
 */
package com.ads.adapters;

import static ads.AdTestSupport.hasShowPrice;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.amazon.device.ads.AdRegistration;
import com.common.game.GameStart;
import com.common.game.MainGameAct;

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
 * An Amazon APS bid (video, pre-load bidder 872): the adapter asks APS for a price for its slot,
 * the price (point / 1000) wins, and the ad is fetched with that bid's info; the game shows it to
 * the reward and the bid's price reaches the ad event server. The next round bids again for the
 * next show.
 */
@RunWith(RobolectricTestRunner.class)
public class AmazonBidTest {

    @BeforeClass
    public static void servers() {
        // adPlatDistribConfigs is empty, so the bid is the only way this zone can fill.
        AdsService.setRotaConfig("{\"appId\":\"com.common.game\",\"country\":\"OTHER\",\"cfgVer\":\"2\",\"adzs\":["
                + "{\"adzType\":4,\"adzCode\":\"VIDEO\",\"adzId\":\"8724\",\"adzUnionType\":0,\"videotype\":0,\"reqOutTime\":10,"
                + "\"bidPlatVirIds\":[{\"platformId\":872,\"adIdVals\":\"aps-app,aps-video\"}],"
                + "\"adPlatDistribConfigs\":[]}]}");
        // The bid's point value of 1500 divided by 1000 is the 1.5 checked at the event server.
        AdRegistration.setBid("aps-video", "1500");
    }

    @Test
    public void apsBidLoadsAndShowsTheAd() {
        MainGameAct act = GameStart.start();
        AdsFacade ads = AdsFacade.getInstance();
        assertTrue(GameStart.runUntil(() -> ads.getVideoConfig(4, 0) != null && "8724".equals(ads.getVideoConfig(4, 0).adzId), 20000));
        List<String> calls = new ArrayList<>();
        ads.initVideo(act, new AdTestSupport.VideoRecorder(calls));
        ads.loadVideo();
        // Waits for the loaded callback itself, up to 120 seconds, before asking isVideoReady.
        assertTrue(GameStart.runUntil(() -> calls.contains("video loaded"), 120000));
        assertTrue(ads.isVideoReady());

        ads.showVideo("shop");
        assertTrue(GameStart.runUntil(() -> calls.contains("video closed"), 20000));
        // Here completed comes before rewarded, unlike the order expected in the AdMob test.
        assertEquals(Arrays.asList("video loaded", "video started", "video completed", "video rewarded", "video closed"), calls);
        assertTrue(GameStart.runUntil(() -> hasShowPrice("8724", 872, 1.5), 20000));

        // The shown ad is used up: the video is ready again only once the next round has bid and
        // fetched a new ad, which shows as well.
        calls.clear();
        assertTrue(GameStart.runUntil(ads::isVideoReady, 60000));
        ads.showVideo("shop");
        assertTrue(GameStart.runUntil(() -> calls.contains("video closed"), 20000));
    }
}
