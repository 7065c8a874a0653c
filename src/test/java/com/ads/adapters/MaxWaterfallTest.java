/*
 * Checks one interstitial zone, 5002, whose waterfall holds a single MAX line on platform 760,
 * priced 1.0 in the config. The game loads and shows the ad, and the listener records loaded, show
 * and close. Afterwards, price() scans the event server for the zone's upType 22 event. That event
 * must name platform 760 with show price 3000, which comes from the 0.003 revenue set on the unit.
 */
package com.ads.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.applovin.sdk.AppLovinSdk;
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

import ads.AdsFacade;
import ads.listener.AdCallbackListener;
import server.AdsService;

/**
 * A MAX unit as one platform (760) of the own interstitial waterfall: MaxInterstitialAdapter loads
 * it, the game shows it, and the ad's revenue is reported as that platform's price.
 */
@RunWith(RobolectricTestRunner.class)
public class MaxWaterfallTest {

    @BeforeClass
    public static void servers() {
        // There are no bidPlatVirIds, so the MAX unit is asked only as a waterfall platform.
        AdsService.setRotaConfig("{\"appId\":\"com.common.game\",\"country\":\"OTHER\",\"cfgVer\":\"4\",\"adzs\":["
                + "{\"adzType\":1,\"adzCode\":\"INTERSTITAL\",\"adzId\":\"5002\",\"adzUnionType\":0,\"playinters\":0,\"reqOutTime\":10,"
                + "\"adPlatDistribConfigs\":[{\"platId\":760,\"adIdVals\":\"max-wf-inters\",\"priority\":1,\"percent\":1,\"price\":1.0}]}]}");
        // 0.003 dollars times 1,000,000 gives the 3000 expected as show price; the config's 1.0 is
        // not what is reported.
        AppLovinSdk.setRevenue("max-wf-inters", 0.003);
    }

    @Test
    public void maxAdapterInTheWaterfallReportsItsPrice() {
        MainGameAct act = GameStart.start();
        AdsFacade ads = AdsFacade.getInstance();
        assertTrue(GameStart.runUntil(() -> ads.getIntersConfig(1, 0) != null && "5002".equals(ads.getIntersConfig(1, 0).adzId), 20000));
        List<String> calls = new ArrayList<>();
        ads.initInterstitial(act, new AdCallbackListener() {
            @Override
            public void onReceiveAdSuccess() {
                calls.add("loaded");
            }

            @Override
            public void onReceiveAdFailed(String error) {
                calls.add("failed");
            }

            @Override
            public void onShowAd() {
                calls.add("show");
            }

            @Override
            public void onClickAd() {
            }

            @Override
            public void onCloseAd() {
                calls.add("close");
            }
        });
        ads.loadInterstitial();
        assertTrue(GameStart.runUntil(() -> ads.isInterstitialReady("level", "0"), 60000));
        ads.showInterstitial("level");
        assertTrue(GameStart.runUntil(() -> calls.contains("close"), 10000));
        // Only the first three entries are fixed.
        assertEquals(Arrays.asList("loaded", "show", "close"), calls.subList(0, 3));

        // The price report can arrive after the close, so it is polled.
        assertTrue(GameStart.runUntil(() -> price() != null, 20000));
        assertEquals(760, price().get("platformId").getAsInt());
        assertEquals(3000.0, price().get("showPrice").getAsDouble(), 0.001);
    }

    /**
     * Returns the first upType 22 event for zone 5002 in the whole event list, or null; this test
     * makes only one request, so no start index is needed.
     */
    private static JsonObject price() {
        for (JsonObject event : AdsService.events()) {
            if ("5002".equals(event.get("adzId").getAsString()) && event.get("upType").getAsInt() == 22) {
                return event;
            }
        }
        return null;
    }
}
