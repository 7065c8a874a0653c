/*
 * Seeds a banner zone whose only line is a Bigo bid, plus a Bigo banner price of 1500 for
 * bigo-slot. It then inits, loads and shows the banner through AdsFacade. showBanner is called
 * straight after loadBanner, and the test then waits up to 90 seconds for the show callback and
 * for the reported price.
 */
package com.ads.adapters;

import static ads.AdTestSupport.hasShowPrice;
import static org.junit.Assert.assertTrue;

import com.common.game.GameStart;
import com.common.game.MainGameAct;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import ads.AdTestSupport.Recorder;
import ads.AdsFacade;
import server.AdsService;
import sg.bigo.ads.api.BannerAdLoader;

/**
 * A banner zone with one client-bid line, Bigo (platform 224): the bid round loads the banner, which
 * prices itself (1500 per thousand, 1.5 to the adapter); it shows and reports that price.
 */
@RunWith(RobolectricTestRunner.class)
public class BigoBannerBidTest {

    @BeforeClass
    public static void servers() {
        AdsService.setRotaConfig("{\"appId\":\"com.common.game\",\"country\":\"OTHER\",\"cfgVer\":\"2\",\"adzs\":["
                + "{\"adzType\":0,\"adzCode\":\"BANNER\",\"adzId\":\"2241\",\"adzUnionType\":0,\"bannerType\":0,"
                + "\"bidTimeOut\":5,\"reqOutTime\":10,\"banRefreshTime\":30,\"adPlatDistribConfigs\":[],\"bidPlatVirIds\":["
                + "{\"platformId\":224,\"adzType\":0,\"adIdVals\":\"bigo-app,bigo-slot\"}]}]}");
        BannerAdLoader.setPrice("bigo-slot", 1500);
    }

    @Test
    public void clientBidBannerLoadsShowsAndReportsItsPrice() {
        MainGameAct act = GameStart.start();
        AdsFacade ads = AdsFacade.getInstance();
        assertTrue(GameStart.runUntil(() -> ads.getBannerConfig(0, 0) != null && "2241".equals(ads.getBannerConfig(0, 0).adzId), 20000));
        List<String> calls = new ArrayList<>();
        ads.initBanner(act, new Recorder(calls));
        ads.loadBanner();
        ads.showBanner(1, false, 0);

        // The failure message is the list of recorded callbacks, so a timeout shows how far the
        // banner got.
        assertTrue(calls.toString(), GameStart.runUntil(() -> calls.contains("show"), 90000));
        // 1500 per thousand reaches the event server as 1.5 for zone 2241 and platform 224.
        assertTrue(GameStart.runUntil(() -> hasShowPrice("2241", 224, 1.5), 20000));
    }
}
