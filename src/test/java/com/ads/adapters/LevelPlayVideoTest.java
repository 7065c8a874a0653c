/*
 * Shows a LevelPlay rewarded video from zone 7344 (platform 734) and follows its impression
 * revenue of 0.004 to two places. The game must hear AdECPMCallBack with 0.004, and the event
 * server must get show price 4000 for the platform. The video must be ready before showVideo, and
 * closed before either report is checked.
 */
package com.ads.adapters;

import static ads.AdTestSupport.gameHeard;
import static ads.AdTestSupport.hasShowPrice;
import static org.junit.Assert.assertTrue;

import com.common.game.GameStart;
import com.common.game.MainGameAct;
import com.ironsource.mediationsdk.IronSource;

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
 * A LevelPlay rewarded video (734) shown through AdsFacade: its impression revenue reaches the game
 * (as eCPM) and, in micro-dollars, the ad event server as the ironSource network's own price.
 */
@RunWith(RobolectricTestRunner.class)
public class LevelPlayVideoTest {

    @BeforeClass
    public static void rotaServer() {
        AdsService.setRotaConfig("{\"appId\":\"com.common.game\",\"country\":\"OTHER\",\"cfgVer\":\"2\",\"adzs\":["
                + "{\"adzType\":4,\"adzCode\":\"VIDEO\",\"adzId\":\"7344\",\"adzUnionType\":0,\"videotype\":0,\"reqOutTime\":10,"
                + "\"adPlatDistribConfigs\":[{\"platId\":734,\"adIdVals\":\"levelplay-key,rewarded-1\",\"priority\":1,\"percent\":1,\"price\":2.0}]}]}");
        // The fill is keyed by the rewarded ad-unit name, not by the config's id "rewarded-1".
        IronSource.setFill(IronSource.AD_UNIT.REWARDED_VIDEO.name(), "ironsource", 0.004);
    }

    @Test
    public void rewardedVideoReportsItsRevenue() {
        MainGameAct act = GameStart.start();
        AdsFacade ads = AdsFacade.getInstance();
        assertTrue(GameStart.runUntil(() -> ads.getVideoConfig(4, 0) != null && "7344".equals(ads.getVideoConfig(4, 0).adzId), 20000));
        List<String> calls = new ArrayList<>();
        ads.initVideo(act, new VideoRecorder(calls));
        ads.loadVideo();
        assertTrue(GameStart.runUntil(ads::isVideoReady, 60000));
        ads.showVideo("shop");

        assertTrue(GameStart.runUntil(() -> calls.contains("video closed"), 20000));
        // The game gets the revenue as it was set, 0.004, with no scaling.
        assertTrue(GameStart.runUntil(() -> gameHeard("AdECPMCallBack", "0.004"), 10000));
        // 0.004 dollars times 1,000,000 gives 4000 micro-dollars; the config's price of 2.0 is not
        // what is reported.
        assertTrue(GameStart.runUntil(() -> hasShowPrice("7344", 734, 4000), 10000));
    }
}
