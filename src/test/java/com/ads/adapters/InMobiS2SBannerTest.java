/*
 * Checks a server-bid banner zone, 3311, whose waterfall is empty, so its only source is bid
 * platform 331, priced at 1.5 by the bid server. After the config arrives, the banner is
 * initialised, loaded and shown. The test then waits in turn for the Recorder's show, for an
 * InMobiBanner in the window, and for the event server to hold up types 22, 2 and 3 for platform
 * 331.
 */
package com.ads.adapters;

import static ads.AdTestSupport.find;
import static ads.AdTestSupport.upTypes;
import static org.junit.Assert.assertNotNull;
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
 * A banner zone bidding on InMobi through the bid server (server bid 331): the won bid's payload
 * loads the InMobi banner, which shows in the game's banner and reports its price, fill and show.
 */
@RunWith(RobolectricTestRunner.class)
public class InMobiS2SBannerTest {

    @BeforeClass
    public static void servers() {
        // adPlatDistribConfigs is empty, so the single bidPlatVirIds entry is the only line the
        // zone can fill from.
        AdsService.setRotaConfig("{\"appId\":\"com.common.game\",\"country\":\"OTHER\",\"cfgVer\":\"2\",\"adzs\":["
                + "{\"adzType\":0,\"adzCode\":\"BANNER\",\"adzId\":\"3311\",\"adzUnionType\":0,\"bannerType\":0,"
                + "\"bidTimeOut\":5,\"reqOutTime\":10,\"banRefreshTime\":30,\"adPlatDistribConfigs\":[],\"bidPlatVirIds\":["
                + "{\"platformId\":331,\"adzType\":0,\"adIdVals\":\"inmobi-account,1700000331\"}]}]}");
        // Set before the class's test starts the game, so the first bid for platform 331 answers
        // 1.5.
        AdsService.setPrice(331, 1.5);
    }

    @Test
    public void serverBidBannerLoadsFromPayloadAndShows() {
        MainGameAct act = GameStart.start();
        AdsFacade ads = AdsFacade.getInstance();
        assertTrue(GameStart.runUntil(() -> ads.getBannerConfig(0, 0) != null && "3311".equals(ads.getBannerConfig(0, 0).adzId), 20000));
        List<String> calls = new ArrayList<>();
        // This Recorder has no prefix, so events are recorded bare, as "show".
        ads.initBanner(act, new Recorder(calls));
        ads.loadBanner();
        ads.showBanner(1, false, 0);

        assertTrue(GameStart.runUntil(() -> calls.contains("show"), 150000));
        assertNotNull(find(act.getWindow().getDecorView(), InMobiBanner.class));
        // containsAll ignores order and extra types, and polling lets the reports arrive after the
        // show callback.
        assertTrue(GameStart.runUntil(() -> upTypes("3311", 331).containsAll(Arrays.asList(22, 2, 3)), 20000));
    }
}
