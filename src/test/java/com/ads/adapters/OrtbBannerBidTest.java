/*
 * Runs the game under Robolectric with a rota config holding one banner zone, 5001, whose only
 * sources are two OpenRTB bidders priced 2.0 and 1.0. The test waits for the zone config to
 * arrive, then calls initBanner, loadBanner and showBanner on AdsFacade in that order. It finds
 * the WebView the banner lays out and checks that the view holds platform 101's markup. Calling
 * onPageFinished by hand is what leads to the show. The test then reads the bid, bill and event
 * records that MakerServer and AdsService collected.
 */
package com.ads.adapters;

import static ads.AdTestSupport.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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
 * A banner zone whose two OpenRTB platforms bid through the bid server: the higher bid's HTML
 * markup is drawn in the banner, and once the page is up the game hears of the show, the bid's
 * billing URL reaches the bid server and the show reaches the ad event server.
 */
@RunWith(RobolectricTestRunner.class)
public class OrtbBannerBidTest {

    @BeforeClass
    public static void servers() {
        // adPlatDistribConfigs is empty, so the bidPlatVirIds entries are the zone's only sources.
        // Each bidder asks for materialType 1, which the bid request check below looks for.
        AdsService.setRotaConfig("{\"appId\":\"com.common.game\",\"country\":\"OTHER\",\"cfgVer\":\"2\",\"adzs\":["
                + "{\"adzType\":0,\"adzCode\":\"BANNER\",\"adzId\":\"5001\",\"adzUnionType\":0,\"bannerType\":0,"
                + "\"bidTimeOut\":5,\"reqOutTime\":10,\"banRefreshTime\":30,\"adPlatDistribConfigs\":[],\"bidPlatVirIds\":["
                + "{\"platformId\":101,\"openRtb\":1,\"materialType\":1,\"adzType\":0,\"platType\":60,\"adIdVals\":\"ortb-a\"},"
                + "{\"platformId\":102,\"openRtb\":1,\"materialType\":1,\"adzType\":0,\"platType\":61,\"adIdVals\":\"ortb-b\"}]}]}");
        // 101 outbids 102, 2.0 against 1.0. The later checks on the S2S-101- bid id and the billed
        // price of 2.0 depend on 101 being the higher price.
        AdsService.setPrice(101, 2.0);
        AdsService.setPrice(102, 1.0);
    }

    @Test
    public void higherOrtbBidIsDrawnAndItsShowReported() {
        MainGameAct act = GameStart.start();
        AdsFacade ads = AdsFacade.getInstance();
        // The banner calls below need zone 5001 in place, so the test polls for it for up to 20000
        // ms instead of reading it once.
        assertTrue(GameStart.runUntil(() -> ads.getBannerConfig(0, 0) != null && "5001".equals(ads.getBannerConfig(0, 0).adzId), 20000));
        List<String> calls = new ArrayList<>();
        ads.initBanner(act, new Recorder(calls));
        ads.loadBanner();
        ads.showBanner(1, false, 0);

        // The limit is generous because the bid round and the layout both have to finish before a
        // shown WebView exists.
        assertTrue(GameStart.runUntil(() -> find(act.getWindow().getDecorView(), WebView.class) != null, 90000));
        WebView webView = find(act.getWindow().getDecorView(), WebView.class);
        // getLastLoadDataWithBaseURL holds the HTML the banner passed to loadDataWithBaseURL. The
        // markup carries its bid id, which starts with S2S- followed by the platform id.
        String markup = shadowOf(webView).getLastLoadDataWithBaseURL().data;
        assertTrue(markup, markup.contains("Bid ad S2S-101-"));
        // The web engine finishes the page: the banner is shown.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, null);
        // Waits for the listener's show call, which comes only after the page has finished.
        assertTrue(GameStart.runUntil(() -> calls.contains("show"), 10000));

        // The bid server was asked for HTML banners (material 1) for both platforms.
        String bids = MakerServer.received(AdsService.BID_PATH).get(0).body;
        // get(0) is the first bid request. That one request must carry both platforms, each tagged
        // by adzTag with its platform id.
        assertTrue(bids, bids.contains("\"adzTag\":\"101\"") && bids.contains("\"adzTag\":\"102\"") && bids.contains("\"materialType\":1"));
        // The shown bid's billing URL reaches the bid server with its price, and the show reaches
        // the ad event server under the winning platform.
        assertTrue(GameStart.runUntil(() -> !MakerServer.received(AdsService.BILL_PATH).isEmpty(), 20000));
        MakerServer.Request bill = MakerServer.received(AdsService.BILL_PATH).get(0);
        // The bill query carries both the bid id and the price. Here it must be 101's bid at 101's
        // price of 2.0, not 102's 1.0.
        assertTrue(bill.query.toString(), bill.query.get("bid").startsWith("S2S-101-"));
        assertEquals(2.0, Double.parseDouble(bill.query.get("price")), 0.001);
        // An event with upType 3, the show, must name both platform 101 and zone 5001.
        assertTrue(GameStart.runUntil(() -> AdsService.events().stream().anyMatch(event -> event.get("upType").getAsInt() == 3
                && event.get("platformId").getAsInt() == 101 && "5001".equals(event.get("adzId").getAsString())), 20000));
    }
}
