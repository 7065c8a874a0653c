/*
 * Uses a MAX zone (adzUnionType 3) with no platform list, so the banner comes from MAX unit
 * max-dv-banner. AppLovinSdk is set to serve that unit through the Dravivan custom adapter class,
 * with network app id dv-app and revenue 0.003. A Recorder collects the callbacks in calls. After
 * the show, the test checks the Dravivan SDK's state and event log, the native view's place inside
 * MaxAdView and a click. Last, it looks for the eCPM among GameEngine calls.
 */
package com.dravivan.sdk;

import static ads.AdTestSupport.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.applovin.mediation.ads.MaxAdView;
import com.applovin.sdk.AppLovinSdk;
import com.common.game.GameStart;
import com.common.game.MainGameAct;
import com.dravivan.sdk.ad.utils.AdsUtil;
import com.dravivan.sdk.core.DravivanAds;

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
import engine.GameEngine;

/**
 * A MAX banner zone (union type 3) whose MAX unit is served by the Dravivan custom network: MAX
 * makes DravivanCustomMediationAdapter by class name, it starts the Dravivan SDK with the network's
 * app id and loads a native ad drawn as a banner into MAX's ad view in the game's banner; the
 * display and a click reach the game, and the ad's revenue, held by MaxAdsManager until the
 * Dravivan banner was displayed, reaches the game as its eCPM.
 */
@RunWith(RobolectricTestRunner.class)
public class DravivanCustomMediationAdapterTest {

    private final List<String> calls = new ArrayList<>();

    @BeforeClass
    public static void servers() {
        server.AdsService.setRotaConfig("{\"appId\":\"com.common.game\",\"country\":\"OTHER\",\"cfgVer\":\"3\",\"adzs\":["
                + "{\"adzType\":0,\"adzCode\":\"BANNER\",\"adzId\":\"4011\",\"adzUnionType\":3,"
                + "\"adzUnionIdVals\":\"max-dv-banner\",\"bannerType\":0,\"banRefreshTime\":30}]}");
        Bundle network = new Bundle();
        network.putString("app_id", "dv-app");
        // Set in @BeforeClass so MAX already knows the custom network when the app loads the zone.
        // The adapter is given by class name, and MAX builds it.
        AppLovinSdk.setCustomNetwork("max-dv-banner", "com.dravivan.sdk.DravivanCustomMediationAdapter", "ZDravivan",
                network, "dv-max-banner");
        AppLovinSdk.setRevenue("max-dv-banner", 0.003);
    }

    @Test
    public void maxLoadsShowsAndClicksADravivanBannerAndReportsItsRevenue() {
        MainGameAct act = GameStart.start();
        AdsFacade ads = AdsFacade.getInstance();
        // The wait checks union type 3, so the banner path taken is the MAX one.
        assertTrue(GameStart.runUntil(() -> ads.getBannerConfig(0, 0) != null
                && ads.getBannerConfig(0, 0).adzUnionType == 3, 20000));

        ads.initBanner(act, new Recorder(calls));
        ads.loadBanner();
        ads.showBanner(1, false, 0);
        assertTrue(GameStart.runUntil(() -> calls.contains("show"), 60000));
        assertTrue(DravivanAds.isInit());
        // The entry ends with a space after dv-app. contains compares whole entries, so the
        // trailing space must match too.
        assertTrue(AdsUtil.events().contains("203 max dv-app "));
        NativeBannerView view = find(act.getWindow().getDecorView(), NativeBannerView.class);
        assertNotNull(view);
        // The native banner's parent must be MAX's ad view, so it reached the screen through MAX
        // rather than straight into the game's banner.
        assertTrue(view.getParent() instanceof MaxAdView);
        assertEquals("Ad dv-max-banner", view.getTitleView().getText().toString());
        view.getCallToActionView().performClick();
        assertTrue(GameStart.runUntil(() -> calls.contains("click"), 10000));
        // The exact list checks order, and that the click was reported once and nothing was
        // reported twice.
        assertEquals(Arrays.asList("loaded", "show", "click"), calls);

        // Waited for separately, because the revenue may reach the game after the click.
        assertTrue(GameStart.runUntil(() -> ecpms().contains(0.003), 20000));
    }

    /**
     * Collects every ecpm value from engine calls named AdECPMCallBack, or whose payload holds an
     * "ecpm" key. Each such payload must be a JSON object with a numeric ecpm field, or parsing
     * throws.
     */
    private static List<Double> ecpms() {
        List<Double> result = new ArrayList<>();
        for (GameEngine.Call call : GameEngine.received()) {
            if (call.name.equals("AdECPMCallBack") || call.payload.contains("\"ecpm\"")) {
                result.add(com.google.gson.JsonParser.parseString(call.payload).getAsJsonObject().get("ecpm").getAsDouble());
            }
        }
        return result;
    }
}
