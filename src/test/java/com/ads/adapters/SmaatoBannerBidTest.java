/*
 * Runs a banner zone, 5011, whose only bidder is platform 886 priced 1.2, and checks the bid
 * request fields, the drawn markup and the impression tracker. It then checks a link tap. The test
 * waits for the zone config, loads and shows the banner, and waits for both the show callback and
 * a shown WebView. It then passes a URL to the WebViewClient as a tap would, reads the Intent the
 * activity started, and counts tracker hits through tracked.
 */
package com.ads.adapters;

import static ads.AdTestSupport.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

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
import server.MakerServer;

/**
 * A banner zone bidding on Smaato (platform 886): the bid's media bean is drawn, the show fires its
 * impression tracker, and a tap on its link opens the click URL and fires its click tracker.
 */
@RunWith(RobolectricTestRunner.class)
public class SmaatoBannerBidTest {

    @BeforeClass
    public static void servers() {
        // adIdVals holds two ids split at the comma. The bid request must send the first as appId
        // and the second as placementId.
        AdsService.setRotaConfig("{\"appId\":\"com.common.game\",\"country\":\"OTHER\",\"cfgVer\":\"2\",\"adzs\":["
                + "{\"adzType\":0,\"adzCode\":\"BANNER\",\"adzId\":\"5011\",\"adzUnionType\":0,\"bannerType\":0,"
                + "\"bidTimeOut\":5,\"reqOutTime\":10,\"banRefreshTime\":30,\"adPlatDistribConfigs\":[],\"bidPlatVirIds\":["
                + "{\"platformId\":886,\"adzType\":0,\"adIdVals\":\"smaato-pub,smaato-space\"}]}]}");
        AdsService.setPrice(886, 1.2);
    }

    @Test
    public void smaatoBidIsDrawnTrackedAndClicked() {
        MainGameAct act = GameStart.start();
        AdsFacade ads = AdsFacade.getInstance();
        assertTrue(GameStart.runUntil(() -> ads.getBannerConfig(0, 0) != null && "5011".equals(ads.getBannerConfig(0, 0).adzId), 20000));
        List<String> calls = new ArrayList<>();
        ads.initBanner(act, new Recorder(calls));
        ads.loadBanner();
        ads.showBanner(1, false, 0);

        // The 90000 ms limit covers the bid round, the drawing of the markup and the show callback
        // together.
        assertTrue(GameStart.runUntil(() -> calls.contains("show") && find(act.getWindow().getDecorView(), WebView.class) != null, 90000));
        String bids = MakerServer.received(AdsService.BID_PATH).get(0).body;
        assertTrue(bids, bids.contains("\"appId\":\"smaato-pub\"") && bids.contains("\"placementId\":\"smaato-space\""));
        WebView webView = find(act.getWindow().getDecorView(), WebView.class);
        assertTrue(shadowOf(webView).getLastLoadDataWithBaseURL().data.contains("Bid ad S2S-886-"));
        // Comparing with 1 requires the impression tracker to fire exactly once for this show:
        // neither zero times nor repeated.
        assertTrue(GameStart.runUntil(() -> tracked("impression") == 1, 20000));

        // The player taps the ad's link.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "https://ads.example/landing");
        // getNextStartedActivity returns the Intent the link tap started. If nothing was started
        // it is null, and getAction below fails.
        Intent opened = shadowOf(act).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://ads.example/landing", opened.getDataString());
        // Both the click callback and exactly one click tracker hit must follow the tap.
        assertTrue(GameStart.runUntil(() -> calls.contains("click") && tracked("click") == 1, 20000));
    }

    private static long tracked(String event) {
        // Counts only the tracker requests whose event query value equals event. Other events on
        // TRACK_PATH are ignored.
        return MakerServer.received(AdsService.TRACK_PATH).stream().filter(r -> event.equals(r.query.get("event"))).count();
    }
}
