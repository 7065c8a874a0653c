/*
 * Covers a banner zone with no fixed platforms, only a bid platform, so the ad can come only from
 * the server bid. AdsService.setPrice fixes the bid answer for platform 195 before the app starts.
 * After the banner shows, the test reads the first bid request body that MakerServer received. It
 * then checks the native banner's text views and the uploaded events for zone 1951.
 */
package com.ads.adapters;

import static ads.AdTestSupport.find;
import static ads.AdTestSupport.upTypes;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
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

import ads.AdTestSupport.Recorder;
import ads.AdsFacade;
import app.ui.touch.NativeBannerView;
import server.AdsService;
import server.MakerServer;

/**
 * A banner zone bidding on Vungle's native ad (server bid 195): the bid carries the SDK's token,
 * the won bid's native ad loads and is drawn into a NativeBannerView in the game's banner, and
 * once on screen the impression reaches the game and the ad event server.
 */
@RunWith(RobolectricTestRunner.class)
public class VungleS2SNativeBannerTest {

    @BeforeClass
    public static void servers() {
        AdsService.setRotaConfig("{\"appId\":\"com.common.game\",\"country\":\"OTHER\",\"cfgVer\":\"2\",\"adzs\":["
                + "{\"adzType\":0,\"adzCode\":\"BANNER\",\"adzId\":\"1951\",\"adzUnionType\":0,\"bannerType\":0,"
                + "\"bidTimeOut\":5,\"reqOutTime\":10,\"banRefreshTime\":30,\"adPlatDistribConfigs\":[],\"bidPlatVirIds\":["
                + "{\"platformId\":195,\"adzType\":0,\"adIdVals\":\"vungle-app,native-1\"}]}]}");
        // Platform 195 answers the bid with price 1.5, and it is the zone's only bidder.
        AdsService.setPrice(195, 1.5);
    }

    @Test
    public void nativeBannerBidLoadsShowsAndReports() {
        MainGameAct act = GameStart.start();
        AdsFacade ads = AdsFacade.getInstance();
        assertTrue(GameStart.runUntil(() -> ads.getBannerConfig(0, 0) != null && "1951".equals(ads.getBannerConfig(0, 0).adzId), 20000));
        List<String> calls = new ArrayList<>();
        ads.initBanner(act, new Recorder(calls));
        ads.loadBanner();
        ads.showBanner(1, false, 0);

        // The long wall-time limit allows for the bid round, the native load and the drawing into
        // the banner.
        assertTrue(GameStart.runUntil(() -> calls.contains("show"), 150000));
        // get(0) is the first bid request received. It must carry the app id and the placement
        // taken from adIdVals.
        String bids = MakerServer.received(AdsService.BID_PATH).get(0).body;
        assertTrue(bids, bids.contains("\"appId\":\"vungle-app\"") && bids.contains("\"placementId\":\"native-1\""));
        NativeBannerView view = find(act.getWindow().getDecorView(), NativeBannerView.class);
        assertNotNull(view);
        // Only the prefix is fixed; whatever follows native-1- in the title is not checked.
        assertTrue(view.getTitleView().getText().toString().startsWith("Vungle ad native-1-"));
        assertEquals("A native ad of placement native-1", view.getDescView().getText().toString());
        assertEquals("Install", view.getCallToActionView().getText().toString());
        // Under the bidding platform: the bid request, its price, the fill, the show.
        // (they go out side by side, so they may arrive in any order)
        assertTrue(GameStart.runUntil(() -> upTypes("1951", 195).containsAll(Arrays.asList(14, 22, 2, 3)), 20000));
    }
}
