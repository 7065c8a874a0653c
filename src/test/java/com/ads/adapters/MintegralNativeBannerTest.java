/*
 * Checks banner zone 7001, which has one Mintegral native line on platform 821. After the config
 * arrives, the banner is initialised, loaded and shown, and the test waits for the Recorder's
 * show. It then finds the NativeBannerView in the window, compares its three text views with the
 * campaign for mb-native-1, and checks the zone's up types 1, 2 and 3.
 */
package com.ads.adapters;

import static ads.AdTestSupport.assertUpTypes;
import static ads.AdTestSupport.find;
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
import java.util.List;

import ads.AdTestSupport.Recorder;
import ads.AdsFacade;
import app.ui.touch.NativeBannerView;
import server.AdsService;

/**
 * A Mintegral native banner (platform 821) in the banner zone: the adapter starts the SDK, loads a
 * campaign, downloads its image from the SDK's creative host and draws the campaign into a
 * NativeBannerView in the game's banner; once on screen the impression reaches the game.
 */
@RunWith(RobolectricTestRunner.class)
public class MintegralNativeBannerTest {

    private static final String UNIT = "mb-native-1";

    @BeforeClass
    public static void servers() {
        // A plain banner line, bannerType 0; adIdVals ends with the unit id that the description
        // text must echo.
        AdsService.setRotaConfig("{\"appId\":\"com.common.game\",\"country\":\"OTHER\",\"cfgVer\":\"2\",\"adzs\":["
                + "{\"adzType\":0,\"adzCode\":\"BANNER\",\"adzId\":\"7001\",\"adzUnionType\":0,\"bannerType\":0,\"banRefreshTime\":30,\"reqOutTime\":10,"
                + "\"adPlatDistribConfigs\":[{\"platId\":821,\"adIdVals\":\"mb-app,mb-key," + UNIT + "\",\"priority\":1,\"percent\":1,\"price\":1.0}]}]}");
    }

    @Test
    public void nativeBannerDrawsIntoNativeBannerView() {
        MainGameAct act = GameStart.start();
        AdsFacade ads = AdsFacade.getInstance();
        // The config reaches the facade after start, so init waits until zone 7001 is in the
        // banner lookup.
        assertTrue(GameStart.runUntil(() -> ads.getBannerConfig(0, 0) != null && "7001".equals(ads.getBannerConfig(0, 0).adzId), 20000));
        List<String> calls = new ArrayList<>();
        ads.initBanner(act, new Recorder(calls));
        ads.loadBanner();
        // Show is asked before any load callback; the long wait below must cover SDK start, load
        // and drawing.
        ads.showBanner(1, false, 0);
        assertTrue(GameStart.runUntil(() -> calls.contains("show"), 150000));
        NativeBannerView view = find(act.getWindow().getDecorView(), NativeBannerView.class);
        assertNotNull(view);
        assertTrue(view.getTitleView().getText().toString().startsWith("Mintegral ad "));
        // The description is checked exactly, tying the drawn campaign to this zone's unit.
        assertEquals("A native ad of unit " + UNIT, view.getDescView().getText().toString());
        assertEquals("Install", view.getCallToActionView().getText().toString());
        assertUpTypes("7001", 1, 2, 3);
    }
}
