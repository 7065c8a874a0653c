/*
 * Runs AppLovin MAX zones end to end after replacing the zone config before the class runs. The
 * test waits until the fetched config, not the shipped one, is in force. It then shows an
 * interstitial and a rewarded video, loads the custom video and shows a banner, recording
 * callbacks into the shared list. Finally it checks two things from each revenue: the price event
 * on the ad event server, in micros, and the eCPM values the game engine received, in the units
 * given to AppLovinSdk.setRevenue.
 */
package ads.control;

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

import ads.AdTestSupport;
import ads.AdTestSupport.Recorder;
import ads.AdsFacade;
import engine.GameEngine;
import server.AdsService;

/**
 * Zones of union type 3 run on AppLovin MAX (MaxAdsManager): the game loads and shows a MAX
 * banner, interstitial and rewarded video through AdsFacade, and loads the custom rewarded video
 * (videotype 2); each ad's revenue reaches the game (AdECPMCallBack) and the ad event server (price,
 * upType 22).
 */
@RunWith(RobolectricTestRunner.class)
public class MaxAdsManagerTest {

    private final List<String> calls = new ArrayList<>();

    @BeforeClass
    public static void servers() {
        // The config holds four union-type-3 zones; VIDEO2 with videotype 2 is the one
        // loadCustomVideo uses.
        AdsService.setRotaConfig("{\"appId\":\"com.common.game\",\"country\":\"OTHER\",\"cfgVer\":\"3\",\"adzs\":["
                + "{\"adzType\":0,\"adzCode\":\"BANNER\",\"adzId\":\"4001\",\"adzUnionType\":3,\"adzUnionIdVals\":\"max-banner\",\"bannerType\":0,\"banRefreshTime\":30},"
                + "{\"adzType\":1,\"adzCode\":\"INTERSTITAL\",\"adzId\":\"4002\",\"adzUnionType\":3,\"adzUnionIdVals\":\"max-inters\",\"playinters\":0},"
                + "{\"adzType\":4,\"adzCode\":\"VIDEO\",\"adzId\":\"4004\",\"adzUnionType\":3,\"adzUnionIdVals\":\"max-video\",\"videotype\":0},"
                + "{\"adzType\":4,\"adzCode\":\"VIDEO2\",\"adzId\":\"4005\",\"adzUnionType\":3,\"adzUnionIdVals\":\"max-custom\",\"videotype\":2}]}");
        // These revenues come back as prices a million times larger (0.02 becomes 20000) and
        // unchanged as eCPMs.
        AppLovinSdk.setRevenue("max-banner", 0.001);
        AppLovinSdk.setRevenue("max-inters", 0.004);
        AppLovinSdk.setRevenue("max-video", 0.02);
    }

    @Test
    public void bannerInterstitialAndVideoLoadShowAndReportRevenue() {
        MainGameAct act = GameStart.start();
        AdsFacade ads = AdsFacade.getInstance();
        // Waiting for union type 3 on the video config makes sure the loads below go through MAX
        // rather than the config from before the fetch.
        assertTrue(GameStart.runUntil(() -> ads.getVideoConfig(4, 0) != null && ads.getVideoConfig(4, 0).adzUnionType == 3, 20000));

        ads.initInterstitial(act, new Recorder(calls, "inters"));
        ads.loadInterstitial();
        assertTrue(GameStart.runUntil(() -> ads.isInterstitialReady("level", "0"), 30000));
        ads.showInterstitial("level");
        assertTrue(GameStart.runUntil(() -> calls.contains("inters close"), 10000));
        // Nothing is tapped, so the full list is compared exactly and contains no click entry.
        assertEquals(Arrays.asList("inters loaded", "inters show", "inters close"), kind("inters"));

        ads.initVideo(act, new AdTestSupport.VideoRecorder(calls));
        ads.loadVideo();
        assertTrue(GameStart.runUntil(ads::isVideoReady, 30000));
        ads.showVideo("shop");
        assertTrue(GameStart.runUntil(() -> calls.contains("video closed"), 10000));
        // On the MAX path "rewarded" is recorded before "completed".
        assertEquals(Arrays.asList("video loaded", "video started", "video rewarded", "video completed", "video closed"), kind("video"));

        // The "custom " prefix keeps these entries out of kind("video"). The custom video is only
        // loaded here, never shown.
        ads.initCustomVideo(act, new AdTestSupport.VideoRecorder(calls, "custom "));
        ads.loadCustomVideo();
        assertTrue(GameStart.runUntil(ads::isCustomVideoReady, 30000));

        ads.initBanner(act, new Recorder(calls, "banner"));
        ads.loadBanner();
        ads.showBanner(1, false, 0);
        assertTrue(GameStart.runUntil(() -> calls.contains("banner show"), 30000));

        // Revenue in micros (0.004 dollars = 4000) reaches the ad event server as the zone's price.
        assertTrue(GameStart.runUntil(() -> price("4002") != null && price("4004") != null && price("4001") != null, 20000));
        assertEquals(4000.0, price("4002").get("showPrice").getAsDouble(), 0.001);
        // The interstitial's price event carries platformId 760.
        assertEquals(760, price("4002").get("platformId").getAsInt());
        assertEquals(20000.0, price("4004").get("showPrice").getAsDouble(), 0.001);
        // The game hears each shown ad's eCPM.
        assertTrue(GameStart.runUntil(() -> ecpms().containsAll(Arrays.asList(0.004, 0.02, 0.001)), 10000));
    }

    private List<String> kind(String prefix) {
        List<String> result = new ArrayList<>();
        for (String call : calls) {
            if (call.startsWith(prefix)) {
                result.add(call);
            }
        }
        return result;
    }

    /**
     * Returns the first price event (upType 22) for the zone, or null while none has arrived.
     */
    private static JsonObject price(String adzId) {
        for (JsonObject event : AdsService.events()) {
            if (adzId.equals(event.get("adzId").getAsString()) && event.get("upType").getAsInt() == 22) {
                return event;
            }
        }
        return null;
    }

    /**
     * Collects the "ecpm" value of every call named AdECPMCallBack and of any call whose payload
     * has an "ecpm" key. containsAll then checks that each shown unit's revenue is among them, in
     * any order.
     */
    private static List<Double> ecpms() {
        List<Double> result = new ArrayList<>();
        for (GameEngine.Call call : GameEngine.received()) {
            if (call.name.equals("AdECPMCallBack") || call.payload.contains("\"ecpm\"")) {
                result.add(new com.google.gson.JsonParser().parse(call.payload).getAsJsonObject().get("ecpm").getAsDouble());
            }
        }
        return result;
    }
}
