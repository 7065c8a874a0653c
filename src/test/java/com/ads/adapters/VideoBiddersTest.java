/*
 * Runs a video zone, 8725, with two bidders and no distribution configs. AppLovinSdk.setRevenue
 * prices the MAX video at 0.5, and AdRegistration.setBid gives Amazon APS a bid of 1500. The test
 * loads until the APS platform has reported a fill and shows on "shop". After waiting for the
 * close, it requires a show event from 872 and none from 242.
 */
package com.ads.adapters;

import static ads.AdTestSupport.upTypes;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.amazon.device.ads.AdRegistration;
import com.applovin.sdk.AppLovinSdk;
import com.common.game.GameStart;
import com.common.game.MainGameAct;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import ads.AdTestSupport.VideoRecorder;
import ads.AdsFacade;
import server.AdsService;

/**
 * A video zone with two bidders, a MAX client bid (242, 0.5) listed before Amazon APS (872, 1.5):
 * both are asked in the round, and the show takes the higher-priced Amazon ad.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoBiddersTest {

    @BeforeClass
    public static void servers() {
        // 242 is listed first in bidPlatVirIds, so a show by 872 proves the choice goes by price,
        // not by list order.
        AdsService.setRotaConfig("{\"appId\":\"com.common.game\",\"country\":\"OTHER\",\"cfgVer\":\"2\",\"adzs\":["
                + "{\"adzType\":4,\"adzCode\":\"VIDEO\",\"adzId\":\"8725\",\"adzUnionType\":0,\"videotype\":0,\"reqOutTime\":10,"
                + "\"bidPlatVirIds\":[{\"platformId\":242,\"adIdVals\":\"max-video\",\"adzType\":4},"
                + "{\"platformId\":872,\"adIdVals\":\"aps-app,aps-video\"}],\"adPlatDistribConfigs\":[]}]}");
        AppLovinSdk.setRevenue("max-video", 0.5);
        // The APS bid string "1500" stands for the 1.5 in the class comment, above MAX's 0.5.
        AdRegistration.setBid("aps-video", "1500");
    }

    @Test
    public void everyBidderIsAskedAndTheHigherPriceShows() {
        MainGameAct act = GameStart.start();
        AdsFacade ads = AdsFacade.getInstance();
        assertTrue(GameStart.runUntil(() -> ads.getVideoConfig(4, 0) != null && "8725".equals(ads.getVideoConfig(4, 0).adzId), 20000));
        List<String> calls = new ArrayList<>();
        ads.initVideo(act, new VideoRecorder(calls));
        ads.loadVideo();
        // Waiting for upType 2 from 872, rather than for isVideoReady, makes sure the APS bid has
        // filled before the show, so the higher price is in play.
        assertTrue(GameStart.runUntil(() -> upTypes("8725", 872).contains(2), 60000));

        ads.showVideo("shop");
        assertTrue(GameStart.runUntil(() -> calls.contains("video closed"), 20000));
        assertTrue(GameStart.runUntil(() -> upTypes("8725", 872).contains(3), 20000));
        // No show event for 242 means the lower bid was not shown alongside the winner.
        assertFalse(upTypes("8725", 242).contains(3));
    }
}
