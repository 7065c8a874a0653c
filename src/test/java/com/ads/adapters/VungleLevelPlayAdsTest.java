/*
 * Drives two ad zones end to end through the started game. The rota config is set once for the
 * class, before any start. The test then waits until AdsFacade holds the expected zone id before
 * it touches ads. The video half records listener callbacks in calls and checks their order and
 * the event types uploaded for zone 5004. The list is then cleared so the banner half can check
 * its own callbacks, the banner view in the window and the two revenue reports.
 */
package com.ads.adapters;

import static ads.AdTestSupport.assertUpTypes;
import static ads.AdTestSupport.find;
import static ads.AdTestSupport.gameHeard;
import static ads.AdTestSupport.hasShowPrice;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.common.game.GameStart;
import com.common.game.MainGameAct;
import com.ironsource.mediationsdk.IronSource;
import com.unity3d.mediation.banner.LevelPlayBannerAdView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ads.AdTestSupport.Recorder;
import ads.AdTestSupport;
import ads.AdsFacade;
import server.AdsService;

/**
 * A Vungle rewarded video and a LevelPlay banner from the rota server's zone config, through the
 * start and AdsFacade as the game uses them: each loads, shows and reports its events; the banner's
 * impression revenue reaches the game and the price report.
 */
@RunWith(RobolectricTestRunner.class)
public class VungleLevelPlayAdsTest {

    private final List<String> calls = new ArrayList<>();

    @BeforeClass
    public static void rotaServer() {
        // Set in @BeforeClass so the config is in place before GameStart.start launches the app.
        // Each adIdVals pairs an app or key value with a unit name, comma-separated.
        AdsService.setRotaConfig("{\"appId\":\"com.common.game\",\"country\":\"OTHER\",\"cfgVer\":\"2\",\"adzs\":["
                + "{\"adzType\":4,\"adzCode\":\"VIDEO\",\"adzId\":\"5004\",\"adzUnionType\":0,\"videotype\":0,\"reqOutTime\":10,"
                + "\"adPlatDistribConfigs\":[{\"platId\":111,\"adIdVals\":\"vungle-app,rewarded-1\",\"priority\":1,\"percent\":1,\"price\":2.0}]},"
                + "{\"adzType\":0,\"adzCode\":\"BANNER\",\"adzId\":\"5001\",\"adzUnionType\":0,\"bannerType\":0,\"banRefreshTime\":30,\"reqOutTime\":10,"
                + "\"adPlatDistribConfigs\":[{\"platId\":734,\"adIdVals\":\"levelplay-key,banner-1\",\"priority\":1,\"percent\":1,\"price\":0.5}]}]}");
        // The banner-1 unit fills from the ironsource network with impression revenue 0.0025,
        // which the last two assertions look for.
        IronSource.setFill("banner-1", "ironsource", 0.0025);
    }

    @Test
    public void vungleRewardedVideoAndLevelPlayBannerLoadShowAndReport() {
        MainGameAct act = GameStart.start();
        AdsFacade ads = AdsFacade.getInstance();
        // The zone must be the one with adzId 5004 before initVideo reads it, so the test waits
        // for this config rather than any earlier one.
        assertTrue(GameStart.runUntil(() -> ads.getVideoConfig(4, 0) != null && "5004".equals(ads.getVideoConfig(4, 0).adzId), 20000));

        ads.initVideo(act, new AdTestSupport.VideoRecorder(calls));
        ads.loadVideo();
        assertTrue(GameStart.runUntil(ads::isVideoReady, 60000));
        ads.showVideo("shop");
        assertTrue(GameStart.runUntil(() -> calls.contains("video closed"), 20000));
        // Comparing the whole list checks order too: rewarded after completed, closed last, and no
        // extra or repeated events.
        assertEquals(Arrays.asList("video loaded", "video started", "video completed", "video rewarded", "video closed"), calls);
        assertUpTypes("5004", 1, 2, 3, 16, 13);

        // Cleared so the banner's callbacks are checked on their own, with no video entries left
        // in the list.
        calls.clear();
        ads.initBanner(act, new Recorder(calls, "banner"));
        ads.loadBanner();
        ads.showBanner(1, false, 0);
        assertTrue(GameStart.runUntil(() -> calls.contains("banner show"), 120000));
        assertTrue(GameStart.runUntil(() -> find(act.getWindow().getDecorView(), LevelPlayBannerAdView.class) != null, 10000));
        assertUpTypes("5001", 1, 2, 3);
        // The banner's impression revenue goes to the game (as eCPM) and, in micro-dollars, to the
        // ad event server as the ironSource network's own price.
        assertTrue(GameStart.runUntil(() -> gameHeard("AdECPMCallBack", "0.0025"), 10000));
        // 2500 is the 0.0025 revenue in micro-dollars (0.0025 × 1,000,000), reported for zone 5001
        // under platform 734.
        assertTrue(GameStart.runUntil(() -> hasShowPrice("5001", 734, 2500), 10000));
    }
}
