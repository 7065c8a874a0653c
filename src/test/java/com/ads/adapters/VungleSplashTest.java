/*
 * Two splash zones share platform 111 and differ by hotsplash. Zone 8001 (hotsplash 0) is the
 * start page's cold splash, and 8002 (hotsplash 1) is the game's hot splash. The @Before step
 * waits for the config so the start page already finds zone 8001 when GameStart.start opens it.
 * The hot splash is then driven by hand, with a listener that records each callback by name.
 * initAndLoadHotSplash must report a load before ShowHotSplash is called.
 */
package com.ads.adapters;

import static ads.AdTestSupport.assertUpTypes;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.common.game.GameAct;
import com.common.game.GameStart;
import com.common.game.MainGameAct;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ads.AdsFacade;
import ads.listener.SplashAdCallback;
import app.lifecycle.PageRouter;
import server.AdsService;

/**
 * Vungle splashes (platform 111) through the own splash controllers: the start page's cold splash
 * (hotsplash 0) loads, shows and closes before the game page opens; later the game's hot splash
 * (hotsplash 1) is loaded ahead, then shown, reported and closed.
 */
@RunWith(RobolectricTestRunner.class)
public class VungleSplashTest {

    @BeforeClass
    public static void rotaServer() {
        AdsService.setRotaConfig("{\"appId\":\"com.common.game\",\"country\":\"OTHER\",\"cfgVer\":\"2\",\"adzs\":["
                + "{\"adzType\":2,\"adzCode\":\"SPLASH\",\"adzId\":\"8001\",\"adzUnionType\":0,\"hotsplash\":0,\"reqOutTime\":10,"
                + "\"adPlatDistribConfigs\":[{\"platId\":111,\"adIdVals\":\"vungle-app,splash-0\",\"priority\":1,\"percent\":1,\"price\":1.0}]},"
                + "{\"adzType\":2,\"adzCode\":\"SPLASH2\",\"adzId\":\"8002\",\"adzUnionType\":0,\"hotsplash\":1,\"reqOutTime\":10,"
                + "\"adPlatDistribConfigs\":[{\"platId\":111,\"adIdVals\":\"vungle-app,splash-1\",\"priority\":1,\"percent\":1,\"price\":1.0}]}]}");
    }

    /** The app has fetched the zone config before its start page opens (as on a later launch). */
    @Before
    public void configFetched() {
        // runUntil steps the main looper, so the config fetch can finish even though no activity
        // has been built yet.
        assertTrue(GameStart.runUntil(() -> AdsFacade.getInstance().getSplashConfig(2, 0) != null
                && "8001".equals(AdsFacade.getInstance().getSplashConfig(2, 0).adzId), 20000));
    }

    @Test
    public void coldSplashOnTheStartPageThenHotSplash() {
        MainGameAct act = GameStart.start();
        // The start page's splash was requested, filled and shown, and once it closed the start
        // went on to the game page.
        assertUpTypes("8001", 1, 2, 3);
        // GameStart.start ignores its own 15 s wait for GameAct, so the test waits again here and
        // asserts the result.
        assertTrue(GameStart.runUntil(() -> PageRouter.getInstance().getCurrentPage() instanceof GameAct, 20000));

        AdsFacade ads = AdsFacade.getInstance();
        List<String> calls = new ArrayList<>();
        // Records each callback by name. Failures keep their error text, so a failed load shows up
        // in the list.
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
        // Showing is tried only after onReceiveAdSuccess, because the hot splash is loaded ahead
        // of time.
        assertTrue(GameStart.runUntil(() -> calls.contains("loaded"), 30000));
        ads.ShowHotSplash(act, listener);
        assertTrue(GameStart.runUntil(() -> calls.contains("close"), 20000));
        // Only the first three entries are compared, so callbacks that arrive after the close do
        // not fail the test.
        assertEquals(Arrays.asList("loaded", "show", "close"), calls.subList(0, 3));
        assertUpTypes("8002", 1, 2, 3);
    }
}
