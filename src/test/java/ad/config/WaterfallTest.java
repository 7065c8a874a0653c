/*
 * Robolectric test of the interstitial waterfall. The rota server hands out a zone that tries
 * platform 528 first and 521 second. The game loads an interstitial, and the test checks both the
 * game callbacks and the request and fill events the server saw.
 */
package ad.config;

import static org.junit.Assert.assertEquals;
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

import ads.AdsFacade;
import ads.listener.AdCallbackListener;
import server.AdsService;

/**
 * The interstitial waterfall: the first platform (an API placement with no ad) fails, the next one
 * is asked and fills, and the game hears of the fill only.
 */
@RunWith(RobolectricTestRunner.class)
public class WaterfallTest {

    @BeforeClass
    public static void rotaServer() {
        // Platform 528 gets a placement with no ad at priority 1, so it fails and platform 521 at
        // priority 2 is asked next.
        AdsService.setRotaConfig("{\"appId\":\"com.common.game\",\"country\":\"OTHER\",\"cfgVer\":\"2\",\"adzs\":["
                + "{\"adzType\":1,\"adzCode\":\"INTERSTITAL\",\"adzId\":\"3002\",\"adzUnionType\":0,\"playinters\":0,"
                + "\"adPlatDistribConfigs\":[{\"platId\":528,\"adIdVals\":\"no-such-placement\",\"priority\":1},"
                + "{\"platId\":521,\"adIdVals\":\"1,1\",\"priority\":2}]}]}");
    }

    @Test
    public void failingPlatformFallsThroughToTheNext() {
        MainGameAct act = GameStart.start();
        AdsFacade ads = AdsFacade.getInstance();
        assertTrue(GameStart.runUntil(() -> ads.getIntersConfig(1, 0) != null && "3002".equals(ads.getIntersConfig(1, 0).adzId), 20000));
        // Records only load outcomes; the other callbacks are left empty.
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
            }

            @Override
            public void onClickAd() {
            }

            @Override
            public void onCloseAd() {
            }
        });
        ads.loadInterstitial();
        assertTrue(GameStart.runUntil(() -> ads.isInterstitialReady("level", "0"), 60000));
        // Exactly one entry: the failure of 528 must not reach the game as onReceiveAdFailed.
        assertEquals(Arrays.asList("loaded"), calls);
        // The round that filled: 528 asked and answered no ad, then 521 asked and filled.
        assertTrue(GameStart.runUntil(() -> platEvents().contains("521:2"), 20000));
        List<String> platEvents = platEvents();
        // Starting at the last 528 request drops earlier rounds: 528:1, 521:1, 528:1, 521:1, 521:2
        // leaves only the last three.
        List<String> filled = platEvents.subList(platEvents.lastIndexOf("528:1"), platEvents.size());
        // Platform 528 shows a request but no fill event.
        assertEquals(Arrays.asList("528:1", "521:1", "521:2"), filled);
    }

    /** The zone's request (1) and fill (2) events as "platformId:upType", in arrival order. */
    private static List<String> platEvents() {
        List<String> result = new ArrayList<>();
        for (JsonObject event : AdsService.events()) {
            int upType = event.get("upType").getAsInt();
            // Other zones and other upType values are dropped; an event for zone 3002 from
            // platform 521 with upType 2 becomes "521:2".
            if ("3002".equals(event.get("adzId").getAsString()) && (upType == 1 || upType == 2)) {
                result.add(event.get("platformId").getAsInt() + ":" + upType);
            }
        }
        return result;
    }
}
