/*
 * Checks that video zone 2424, with no waterfall and one MAX client-bid line on platform 242,
 * becomes ready and that the game's VideoCallback hears the load. The revenue of 0.5 is set on the
 * unit before the class's test starts the game.
 */
package com.ads.adapters;

import static org.junit.Assert.assertTrue;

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
 * A video zone whose one line is a MAX client bid (platform 242): the ad loads with its price, and
 * the game is told the video is loaded.
 */
@RunWith(RobolectricTestRunner.class)
public class MaxClientBidVideoTest {

    @BeforeClass
    public static void servers() {
        // adPlatDistribConfigs is empty, so the client bid is the zone's only line; adIdVals is
        // just the unit id that setRevenue uses.
        AdsService.setRotaConfig("{\"appId\":\"com.common.game\",\"country\":\"OTHER\",\"cfgVer\":\"2\",\"adzs\":["
                + "{\"adzType\":4,\"adzCode\":\"VIDEO\",\"adzId\":\"2424\",\"adzUnionType\":0,\"videotype\":0,\"reqOutTime\":10,"
                + "\"bidPlatVirIds\":[{\"platformId\":242,\"adIdVals\":\"max-video\",\"adzType\":4}],\"adPlatDistribConfigs\":[]}]}");
        AppLovinSdk.setRevenue("max-video", 0.5);
    }

    @Test
    public void gameHearsTheClientBidVideoLoaded() {
        MainGameAct act = GameStart.start();
        AdsFacade ads = AdsFacade.getInstance();
        assertTrue(GameStart.runUntil(() -> ads.getVideoConfig(4, 0) != null && "2424".equals(ads.getVideoConfig(4, 0).adzId), 20000));
        List<String> calls = new ArrayList<>();
        ads.initVideo(act, new VideoRecorder(calls));
        ads.loadVideo();
        assertTrue(GameStart.runUntil(ads::isVideoReady, 60000));
        // Readiness and the game's callback are checked apart, with a short wait for the callback
        // to follow readiness; the message prints the recorded calls on failure.
        assertTrue(calls.toString(), GameStart.runUntil(() -> calls.contains("video loaded"), 5000));
    }
}
