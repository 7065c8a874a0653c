/*
 * Seeds a banner zone whose only line is a server bid for platform 257, plus a server price of
 * 1.2, then shows the banner through AdsFacade and clicks its NativeBannerView. The recorded
 * callbacks must begin with loaded, show and click. The ad event server's events are read through
 * the private upTypes, which turns each event into a string for comparison.
 */
package com.ads.adapters;

import static ads.AdTestSupport.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.common.game.GameStart;
import com.common.game.MainGameAct;
import com.google.gson.JsonObject;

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

/**
 * A banner zone bidding on the Dravivan server-bid native banner (platform 257), through the start
 * and AdsFacade: the bid server prices the adapter's token, the native ad loads for the won bid, is
 * drawn into a NativeBannerView in the game's banner, shown and clicked, and the ad event server
 * hears the bid's price, the fill, the show at that price and the click.
 */
@RunWith(RobolectricTestRunner.class)
public class DravivanS2SNativeBannerTest {

    private final List<String> calls = new ArrayList<>();

    @BeforeClass
    public static void servers() {
        AdsService.setRotaConfig("{\"appId\":\"com.common.game\",\"country\":\"OTHER\",\"cfgVer\":\"2\",\"adzs\":["
                + "{\"adzType\":0,\"adzCode\":\"BANNER\",\"adzId\":\"2592\",\"adzUnionType\":0,\"bannerType\":0,"
                + "\"banRefreshTime\":30,\"reqOutTime\":10,\"closeBtn\":0,"
                + "\"bidTimeOut\":5,\"adPlatDistribConfigs\":[],\"bidPlatVirIds\":["
                + "{\"platformId\":257,\"adzType\":0,\"adIdVals\":\"dv-app,dv-native\"}]}]}");
        // The bid server answers platform 257 with 1.2, the price later expected on the bid and
        // show events.
        AdsService.setPrice(257, 1.2);
    }

    @Test
    public void wonBidLoadsShowsIsClickedAndReportsItsPrice() {
        MainGameAct act = GameStart.start();
        AdsFacade ads = AdsFacade.getInstance();
        assertTrue(GameStart.runUntil(() -> ads.getBannerConfig(0, 0) != null
                && "2592".equals(ads.getBannerConfig(0, 0).adzId), 20000));

        ads.initBanner(act, new Recorder(calls));
        ads.loadBanner();
        ads.showBanner(1, false, 0);
        assertTrue(GameStart.runUntil(() -> calls.contains("show"), 90000));
        NativeBannerView view = find(act.getWindow().getDecorView(), NativeBannerView.class);
        assertNotNull(view);
        view.getCallToActionView().performClick();
        assertTrue(GameStart.runUntil(() -> calls.contains("click"), 10000));
        // Compares the first three callbacks, so unlike the other banner tests nothing may come
        // before loaded.
        assertEquals(Arrays.asList("loaded", "show", "click"), calls.subList(0, 3));

        // the bid's price, fill, show at the bid's price, click
        assertTrue(GameStart.runUntil(() -> upTypes().contains("4"), 20000));
        // Runs only after the click event was seen. The prices compare as text, and the double 1.2
        // prints as "1.2".
        assertTrue(upTypes().toString(), upTypes().containsAll(Arrays.asList("22 1.2", "2", "3 1.2", "4")));
    }

    /** The zone's events of platform 257: upType, and the price where one is reported. */
    private static List<String> upTypes() {
        List<String> result = new ArrayList<>();
        for (JsonObject event : AdsService.events()) {
            if ("2592".equals(event.get("adzId").getAsString()) && event.get("platformId").getAsInt() == 257) {
                // Appends the price after a space only when the event has showPrice. A bid event
                // at 1.2 becomes "22 1.2", while a fill with no price becomes "2".
                result.add(event.get("upType").getAsInt() + (event.has("showPrice") ? " " + event.get("showPrice").getAsDouble() : ""));
            }
        }
        return result;
    }
}
