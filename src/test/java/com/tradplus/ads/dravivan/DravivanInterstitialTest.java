/*
 * Checks the TradPlus custom-adapter path to the Dravivan network under Robolectric. A fake server
 * config and a TradPlus custom-network registration are set once for the class. The test then
 * waits for the game to fetch that config, and loads and shows an interstitial through AdsFacade.
 * Finally it inspects the Dravivan SDK's state and the events the Recorder writes into calls.
 */
package com.tradplus.ads.dravivan;

import static ads.AdTestSupport.hasShowPrice;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Build;

import com.common.game.GameStart;
import com.common.game.MainGameAct;
import com.dravivan.sdk.ad.interstitial.InterstitialAd;
import com.dravivan.sdk.core.DravivanAds;
import com.tradplus.ads.open.TradPlusSdk;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ads.AdTestSupport.Recorder;
import ads.AdsFacade;
import server.AdsService;

/**
 * TradPlus serves its interstitial unit with the Dravivan network through this custom adapter
 * (DravivanInterstitial, named in the unit's TradPlus config): the game's interstitial zone on
 * TradPlus (platform 744) loads, shows and closes a Dravivan interstitial, the Dravivan SDK started
 * with the app key TradPlus hands the adapter; the shown ad's price is reported for the line and the
 * Dravivan child unit.
 */
@RunWith(RobolectricTestRunner.class)
public class DravivanInterstitialTest {

    /**
     * The Recorder fills this list with "loaded", "show", "close" and any later entries; JUnit
     * builds a new instance per test, so each test starts with an empty list.
     */
    private final List<String> calls = new ArrayList<>();

    @BeforeClass
    public static void servers() {
        // Zone 7441 has one line on platform 744 whose ad ids are the TradPlus app and unit, and
        // it maps virtual id dv-inters to child platform 25801; dv-inters is also the placement
        // the adapter receives below.
        AdsService.setRotaConfig("{\"appId\":\"com.common.game\",\"country\":\"OTHER\",\"cfgVer\":\"2\",\"adzs\":["
                + "{\"adzType\":1,\"adzCode\":\"INTERSTITAL\",\"adzId\":\"7441\",\"adzUnionType\":0,\"playinters\":0,"
                + "\"reqOutTime\":10,\"adPlatDistribConfigs\":[{\"platId\":744,\"adIdVals\":\"tp-app,tp-inters\","
                + "\"priority\":1,\"percent\":1,\"price\":1.0,"
                + "\"admobPlatVirIds\":[{\"virId\":\"dv-inters\",\"platformId\":25801}]}]}]}");
        Map<String, String> serverExtras = new HashMap<>();
        serverExtras.put("AppKey", "dv-app");
        serverExtras.put("placementId", "dv-inters");
        serverExtras.put("name", "zDravivan");
        // The registration is keyed by the TradPlus unit id from the config, so that unit's
        // requests reach DravivanInterstitial with AppKey and placementId as its server extras.
        TradPlusSdk.setCustomNetwork("tp-inters", DravivanInterstitial.class, serverExtras);
    }

    @Test
    public void tradPlusLoadsAndShowsADravivanInterstitial() {
        // Reports API level 34 as the running SDK before the game starts.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.UPSIDE_DOWN_CAKE);
        MainGameAct act = GameStart.start();
        AdsFacade ads = AdsFacade.getInstance();
        // Polls until the fetched config supplies zone 7441, since loading before that would have
        // no zone to use.
        assertTrue(GameStart.runUntil(() -> ads.getIntersConfig(1, 0) != null
                && "7441".equals(ads.getIntersConfig(1, 0).adzId), 20000));

        ads.initInterstitial(act, new Recorder(calls));
        ads.loadInterstitial();
        // Readiness is asked for the "level" scene, the same scene passed to showInterstitial
        // below.
        assertTrue(GameStart.runUntil(() -> ads.isInterstitialReady("level", "0"), 60000));
        assertTrue(DravivanAds.isInit());
        assertTrue(InterstitialAd.isReady("dv-inters"));
        // The adapter tags the Dravivan ad with "mediation" set to TradPlus, readable through the
        // SDK's local extras for that placement.
        assertEquals("TradPlus", InterstitialAd.getLocalExtra("dv-inters").get("mediation"));

        ads.showInterstitial("level");
        assertTrue(GameStart.runUntil(() -> calls.contains("close"), 20000));
        // (the zone then loads its next ad)
        assertEquals(Arrays.asList("loaded", "show", "close"), calls.subList(0, 3));
        // The shown ad's price (eCPM 1.0, in micro-dollars per impression) is reported for the line
        // and for the Dravivan child unit registered under its own placement.
        assertTrue(GameStart.runUntil(() -> hasShowPrice("7441", 744, 1000) && hasShowPrice("7441", 25801, 1000), 10000));
    }
}
