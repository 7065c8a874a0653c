/*
 * Drives one game start through two zones in turn and checks each end to end. First the
 * interstitial zone 6782 (platform 678) is loaded, shown and closed. Then the banner zone 1061
 * (platform 106) is loaded, shown, found in the window and clicked. Both zones come from the one
 * rota config set before the class. A single calls list takes the Recorder callbacks, each tagged
 * with its prefix, and is cleared between the two phases; the interstitial must close before the
 * banner phase starts.
 */
package com.ads.adapters;

import static ads.AdTestSupport.assertUpTypes;
import static ads.AdTestSupport.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.common.game.GameStart;
import com.common.game.MainGameAct;
import com.inmobi.ads.InMobiBanner;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ads.AdTestSupport.Recorder;
import ads.AdsFacade;
import server.AdsService;

/**
 * An InMobi banner and a Fyber interstitial from the rota server's zone config, through the start
 * and AdsFacade as the game uses them: each loads, shows and reports its events. The InMobi SDK is
 * started by the banner's first request (which gives way to the next round); Fyber's by its init
 * class at the start.
 */
@RunWith(RobolectricTestRunner.class)
public class InMobiFyberAdsTest {

    /**
     * Shared by both Recorders; each entry is the Recorder's prefix followed by the event, as in
     * "inters show".
     */
    private final List<String> calls = new ArrayList<>();

    @BeforeClass
    public static void rotaServer() {
        // Runs once before the test, so GameStart.start() finds this config: one interstitial line
        // and one banner line, each a single platform at priority 1 and percent 1.
        AdsService.setRotaConfig("{\"appId\":\"com.common.game\",\"country\":\"OTHER\",\"cfgVer\":\"2\",\"adzs\":["
                + "{\"adzType\":1,\"adzCode\":\"INTERSTITAL\",\"adzId\":\"6782\",\"adzUnionType\":0,\"playinters\":0,\"reqOutTime\":10,"
                + "\"adPlatDistribConfigs\":[{\"platId\":678,\"adIdVals\":\"fyber-app,spot-1\",\"priority\":1,\"percent\":1,\"price\":1.0}]},"
                + "{\"adzType\":0,\"adzCode\":\"BANNER\",\"adzId\":\"1061\",\"adzUnionType\":0,\"bannerType\":0,\"banRefreshTime\":30,\"reqOutTime\":10,"
                + "\"adPlatDistribConfigs\":[{\"platId\":106,\"adIdVals\":\"inmobi-account,1700000001\",\"priority\":1,\"percent\":1,\"price\":0.5}]}]}");
    }

    @Test
    public void inMobiBannerAndFyberInterstitialLoadShowAndReport() {
        MainGameAct act = GameStart.start();
        AdsFacade ads = AdsFacade.getInstance();
        // The zone config reaches the facade only after start, so the test waits until the lookup
        // returns zone 6782 before initInterstitial runs.
        assertTrue(GameStart.runUntil(() -> ads.getIntersConfig(1, 0) != null && "6782".equals(ads.getIntersConfig(1, 0).adzId), 20000));

        ads.initInterstitial(act, new Recorder(calls, "inters"));
        ads.loadInterstitial();
        assertTrue(GameStart.runUntil(() -> ads.isInterstitialReady("level", "0"), 60000));
        ads.showInterstitial("level");
        assertTrue(GameStart.runUntil(() -> calls.contains("inters close"), 20000));
        // Only the first three entries are fixed; later callbacks may follow the close.
        assertEquals(Arrays.asList("inters loaded", "inters show", "inters close"), calls.subList(0, 3));
        assertUpTypes("6782", 1, 2, 3);

        // Cleared so the banner's checks see only banner events and not the interstitial's.
        calls.clear();
        ads.initBanner(act, new Recorder(calls, "banner"));
        ads.loadBanner();
        ads.showBanner(1, false, 0);
        // The longest wait of the test, since the banner's show can come only in a later request
        // round.
        assertTrue(GameStart.runUntil(() -> calls.contains("banner show"), 120000));
        // The banner view must really be in the activity's window, not only reported as shown.
        InMobiBanner banner = find(act.getWindow().getDecorView(), InMobiBanner.class);
        assertTrue(banner != null);
        // The click must reach the Recorder as "banner click", and the extra up type 4 checked
        // below follows from it.
        banner.performClick();
        assertTrue(GameStart.runUntil(() -> calls.contains("banner click"), 10000));
        assertUpTypes("1061", 1, 2, 3, 4);
    }
}
