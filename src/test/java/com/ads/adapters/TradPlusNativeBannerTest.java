/*
 * Runs a banner zone, 8851, served by one distribution config for platform 885 rather than by a
 * bid. TradPlusSdk.setFill gives unit tp-native an Adx fill at 2.5. The test waits for the zone,
 * loads and shows the banner, then waits for the show callback. It checks the title, description
 * and call-to-action text of the NativeBannerView it finds on screen. assertUpTypes ends the test
 * by checking the events reported for the zone.
 */
package com.ads.adapters;

import static ads.AdTestSupport.assertUpTypes;
import static ads.AdTestSupport.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.common.game.GameStart;
import com.common.game.MainGameAct;
import com.tradplus.ads.open.TradPlusSdk;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import ads.AdTestSupport.Recorder;
import ads.AdsFacade;
import app.ui.touch.NativeBannerView;
import server.AdsService;

/**
 * A TradPlus native banner (platform 885) in the game's banner zone: the adapter starts the SDK,
 * loads the unit's native ad and has TradPlus render it into a NativeBannerView in the game's
 * banner; once on screen the impression reaches the game and the ad event server. Unlike the
 * other TradPlus adapters this one sets no Android version limit, so the device stays as it is.
 */
@RunWith(RobolectricTestRunner.class)
public class TradPlusNativeBannerTest {

    @BeforeClass
    public static void servers() {
        // adIdVals splits into tp-app and tp-native. The unit tp-native is the one setFill
        // targets, so changing either string leaves the unit without its fill.
        AdsService.setRotaConfig("{\"appId\":\"com.common.game\",\"country\":\"OTHER\",\"cfgVer\":\"2\",\"adzs\":["
                + "{\"adzType\":0,\"adzCode\":\"BANNER\",\"adzId\":\"8851\",\"adzUnionType\":0,\"bannerType\":0,\"banRefreshTime\":30,\"reqOutTime\":10,"
                + "\"adPlatDistribConfigs\":[{\"platId\":885,\"adIdVals\":\"tp-app,tp-native\",\"priority\":1,\"percent\":1,\"price\":1.0}]}]}");
        TradPlusSdk.setFill("tp-native", "Adx", "2.5");
    }

    @Test
    public void nativeBannerLoadsShowsAndReports() {
        MainGameAct act = GameStart.start();
        AdsFacade ads = AdsFacade.getInstance();
        assertTrue(GameStart.runUntil(() -> ads.getBannerConfig(0, 0) != null && "8851".equals(ads.getBannerConfig(0, 0).adzId), 20000));
        List<String> calls = new ArrayList<>();
        ads.initBanner(act, new Recorder(calls));
        ads.loadBanner();
        ads.showBanner(1, false, 0);

        // The 150000 ms limit covers SDK start, the native load and the render before the show
        // callback.
        assertTrue(GameStart.runUntil(() -> calls.contains("show"), 150000));
        NativeBannerView view = find(act.getWindow().getDecorView(), NativeBannerView.class);
        assertNotNull(view);
        // Only the title's prefix is fixed here. The description names the unit, tp-native, and
        // the call to action must read Install.
        assertTrue(view.getTitleView().getText().toString().startsWith("TradPlus ad "));
        assertEquals("A native ad of unit tp-native", view.getDescView().getText().toString());
        assertEquals("Install", view.getCallToActionView().getText().toString());
        // 1, 2 and 3 are the request, fill and show events for zone 8851.
        assertUpTypes("8851", 1, 2, 3);
    }
}
