/*
 * Runs a rewarded video zone, 7404, with one distribution config for platform 744, and unit
 * tp-video given an Adx fill at 2.5. The test forces SDK_INT to Android 14 before the game starts
 * and waits for the zone. It loads until isVideoReady, shows on the "shop" placement and waits for
 * the close. It then checks the callback order and the events of the last request round. It also
 * reads the micros price from the first upType 22 event through price22.
 */
package com.ads.adapters;

import static ads.AdTestSupport.upTypes;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Build;

import com.common.game.GameStart;
import com.common.game.MainGameAct;
import com.google.gson.JsonObject;
import com.tradplus.ads.open.TradPlusSdk;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ads.AdTestSupport;
import ads.AdsFacade;
import server.AdsService;

/**
 * A TradPlus rewarded video (platform 744) in the game's video zone, through the start and
 * AdsFacade: it loads, shows, rewards and closes, and its events and revenue reach the ad event
 * server. TradPlus ads are requested up to Android 14, so the device reports Android 14.
 */
@RunWith(RobolectricTestRunner.class)
public class TradPlusVideoTest {

    /**
     * An instance field, so each test instance starts with an empty list. VideoRecorder appends
     * callback names to it.
     */
    private final List<String> calls = new ArrayList<>();

    @BeforeClass
    public static void servers() {
        AdsService.setRotaConfig("{\"appId\":\"com.common.game\",\"country\":\"OTHER\",\"cfgVer\":\"2\",\"adzs\":["
                + "{\"adzType\":4,\"adzCode\":\"VIDEO\",\"adzId\":\"7404\",\"adzUnionType\":0,\"videotype\":0,"
                + "\"setId\":\"3\",\"flowGroupId\":\"4\",\"rotaId\":\"5\",\"reqOutTime\":10,"
                + "\"adPlatDistribConfigs\":[{\"platId\":744,\"adIdVals\":\"tp-app,tp-video\",\"priority\":1,"
                + "\"percent\":1,\"price\":2.0}]}]}");
        TradPlusSdk.setFill("tp-video", "Adx", "2.5");
    }

    @Test
    public void rewardedVideoLoadsShowsRewardsAndReports() {
        // Set before GameStart.start so the adapter already sees Android 14 when it decides
        // whether to request.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.UPSIDE_DOWN_CAKE);
        MainGameAct act = GameStart.start();
        AdsFacade ads = AdsFacade.getInstance();
        // adzId returns null until the video config exists, so this poll waits instead of
        // throwing.
        assertTrue(GameStart.runUntil(() -> "7404".equals(adzId(ads)), 20000));

        ads.initVideo(act, new AdTestSupport.VideoRecorder(calls, ""));
        ads.loadVideo();
        assertTrue(GameStart.runUntil(ads::isVideoReady, 60000));
        ads.showVideo("shop");
        assertTrue(GameStart.runUntil(() -> calls.contains("closed"), 20000));
        assertEquals(Arrays.asList("loaded", "started", "rewarded", "completed", "closed"), calls);

        // request, fill, show, the impression's price (eCPM 2.5: 0.0025 each, 2500 in micros) as
        // an Adx price and as the union's price, video complete, close
        assertTrue(GameStart.runUntil(() -> upTypes("7404", 744).contains(13), 20000));
        List<Integer> upTypes = upTypes("7404", 744);
        // lastIndexOf(1) starts the slice at the latest request, which drops any earlier round.
        // For example, 1, 2, 1, 2, 3 keeps only 1, 2, 3.
        List<Integer> round = upTypes.subList(upTypes.lastIndexOf(1), upTypes.size());
        // subList(1, 7) skips the request itself and takes the six events after it, so the round
        // must hold at least seven entries.
        assertEquals(Arrays.asList(2, 3, 22, 22, 16, 13), round.subList(1, 7));
        // Two upType 22 events are expected, but only the first one found is compared.
        assertEquals("2500", price22());
    }

    private static String adzId(AdsFacade ads) {
        return ads.getVideoConfig(4, 0) == null ? null : ads.getVideoConfig(4, 0).adzId;
    }

    private static String price22() {
        // Scans the events in the order AdsService returns them. If there is no 22 event the
        // method returns null, which fails the assertEquals.
        for (JsonObject event : AdsService.events()) {
            if (event.get("upType").getAsInt() == 22) {
                return event.get("showPrice").getAsString();
            }
        }
        return null;
    }
}
