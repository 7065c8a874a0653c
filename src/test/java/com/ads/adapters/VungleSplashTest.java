package com.ads.adapters;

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

import ads.AdsFacade;
import ads.listener.SplashAdCallback;
import server.AdsService;

/**
 * A Vungle hot splash (the zone config's splash with hotsplash 1, platform 111) through AdsFacade as
 * the game uses it: loaded ahead, then shown, reported and closed.
 */
@RunWith(RobolectricTestRunner.class)
public class VungleSplashTest {

    @BeforeClass
    public static void rotaServer() {
        AdsService.setRotaConfig("{\"appId\":\"com.common.game\",\"country\":\"OTHER\",\"cfgVer\":\"2\",\"adzs\":["
                + "{\"adzType\":2,\"adzCode\":\"SPLASH2\",\"adzId\":\"8002\",\"adzUnionType\":0,\"hotsplash\":1,\"reqOutTime\":10,"
                + "\"adPlatDistribConfigs\":[{\"platId\":111,\"adIdVals\":\"vungle-app,splash-1\",\"priority\":1,\"percent\":1,\"price\":1.0}]}]}");
    }

    @Test
    public void vungleSplashLoadsShowsAndCloses() {
        MainGameAct act = GameStart.start();
        AdsFacade ads = AdsFacade.getInstance();
        assertTrue(GameStart.runUntil(() -> ads.getSplashConfig(2, 1) != null && "8002".equals(ads.getSplashConfig(2, 1).adzId), 20000));
        List<String> calls = new ArrayList<>();
        SplashAdCallback listener = new SplashAdCallback() {
            @Override
            public void onReceiveAdSuccess() {
                calls.add("loaded");
            }

            @Override
            public void onReceiveAdFailed(String error) {
                calls.add("failed " + error);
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
        };
        ads.initAndLoadHotSplash(act, listener);
        assertTrue(GameStart.runUntil(() -> calls.contains("loaded"), 30000));
        ads.ShowHotSplash(act, listener);
        assertTrue(GameStart.runUntil(() -> calls.contains("close"), 20000));
        assertEquals(Arrays.asList("loaded", "show", "close"), calls.subList(0, 3));
        VungleLevelPlayAdsTest.assertUpTypes("8002", 1, 2, 3);
    }
}
