/*
 * Checks video zone 7004, whose waterfall lists Unity 244 at priority 1 and Mintegral 661 at
 * priority 2. The Unity line's adIdVals holds a single id, so the round passes to Mintegral, which
 * loads. The game then shows the video, and the VideoRecorder must see loaded, started, completed,
 * rewarded and closed in that order. The zone's up types 1, 2, 3, 16 and 13 are checked last.
 */
package com.ads.adapters;

import static ads.AdTestSupport.assertUpTypes;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
 * A Mintegral rewarded video (waterfall, platform 661) from the rota server's zone config, as the
 * game uses it: the adapter starts the Mintegral SDK, loads, and the show starts, rewards and closes,
 * each reported to the ad event server. The waterfall's first line, a Unity one whose ids lack the
 * placement, cannot be asked and the round goes on to Mintegral.
 */
@RunWith(RobolectricTestRunner.class)
public class MintegralRewardedVideoTest {

    @BeforeClass
    public static void rotaServer() {
        // Unity has the higher price and the first priority, so a Mintegral load shows that the
        // first line was passed over because it could not be asked.
        AdsService.setRotaConfig("{\"appId\":\"com.common.game\",\"country\":\"OTHER\",\"cfgVer\":\"2\",\"adzs\":["
                + "{\"adzType\":4,\"adzCode\":\"VIDEO\",\"adzId\":\"7004\",\"adzUnionType\":0,\"videotype\":0,\"reqOutTime\":10,"
                + "\"adPlatDistribConfigs\":[{\"platId\":244,\"adIdVals\":\"unity-game\",\"priority\":1,\"percent\":1,\"price\":3.0},"
                + "{\"platId\":661,\"adIdVals\":\"mb-app,mb-key,mb-reward-1\",\"priority\":2,\"percent\":1,\"price\":2.0}]}]}");
    }

    @Test
    public void rewardedVideoLoadsShowsRewardsAndCloses() {
        MainGameAct act = GameStart.start();
        AdsFacade ads = AdsFacade.getInstance();
        assertTrue(GameStart.runUntil(() -> ads.getVideoConfig(4, 0) != null && "7004".equals(ads.getVideoConfig(4, 0).adzId), 20000));
        List<String> calls = new ArrayList<>();
        ads.initVideo(act, new AdTestSupport.VideoRecorder(calls));
        ads.loadVideo();
        assertTrue(GameStart.runUntil(ads::isVideoReady, 60000));
        ads.showVideo("shop");
        assertTrue(GameStart.runUntil(() -> calls.contains("video closed"), 20000));
        // An exact list: one load, and no failure callback from the passed-over Unity line.
        assertEquals(Arrays.asList("video loaded", "video started", "video completed", "video rewarded", "video closed"), calls);
        // Checked after the close, so the events of the whole show have been sent.
        assertUpTypes("7004", 1, 2, 3, 16, 13);
    }
}
