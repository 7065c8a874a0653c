/*
 * Seeds a one-line Dravivan native-banner waterfall for platform 259 and shows the banner through
 * AdsFacade. It then locates the NativeBannerView with AdTestSupport.find and checks the texts
 * drawn from the ad before clicking the call-to-action view. The recorded callbacks must run
 * loaded, show, click, and the ad event server must receive event types 1 to 4 for zone 2591.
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

/**
 * A Dravivan native banner (platform 259) in the game's banner zone, through the start and
 * AdsFacade: the native ad loads, is drawn into a NativeBannerView in the game's banner, is shown
 * and clicked, and each step reaches the ad event server.
 */
@RunWith(RobolectricTestRunner.class)
public class DravivanNativeBannerTest {

    private final List<String> calls = new ArrayList<>();

    @BeforeClass
    public static void servers() {
        AdsService.setRotaConfig("{\"appId\":\"com.common.game\",\"country\":\"OTHER\",\"cfgVer\":\"2\",\"adzs\":["
                + "{\"adzType\":0,\"adzCode\":\"BANNER\",\"adzId\":\"2591\",\"adzUnionType\":0,\"bannerType\":0,"
                + "\"banRefreshTime\":30,\"reqOutTime\":10,\"closeBtn\":0,"
                + "\"adPlatDistribConfigs\":[{\"platId\":259,\"adIdVals\":\"dv-app,dv-native\",\"priority\":1,"
                + "\"percent\":1,\"price\":0.5}]}]}");
    }

    @Test
    public void nativeBannerLoadsShowsIsClickedAndReports() {
        MainGameAct act = GameStart.start();
        AdsFacade ads = AdsFacade.getInstance();
        assertTrue(GameStart.runUntil(() -> ads.getBannerConfig(0, 0) != null
                && "2591".equals(ads.getBannerConfig(0, 0).adzId), 20000));

        ads.initBanner(act, new Recorder(calls));
        ads.loadBanner();
        ads.showBanner(1, false, 0);
        assertTrue(GameStart.runUntil(() -> calls.contains("show"), 90000));
        // Looks for the first NativeBannerView under the decor view; null means the native ad was
        // never drawn into the banner.
        NativeBannerView view = find(act.getWindow().getDecorView(), NativeBannerView.class);
        assertNotNull(view);
        // The title and description both name dv-native, which shows the view was filled from this
        // line's ad.
        assertEquals("Ad dv-native", view.getTitleView().getText().toString());
        assertEquals("Native ad of dv-native", view.getDescView().getText().toString());
        // Clicks the call-to-action view; the click callback must follow within 10 seconds.
        view.getCallToActionView().performClick();
        assertTrue(GameStart.runUntil(() -> calls.contains("click"), 10000));
        assertEquals(Arrays.asList("loaded", "show", "click"), calls.subList(calls.indexOf("loaded"), calls.size()));

        // request, fill, show, click (the events go out side by side, so they may arrive in any order)
        assertTrue(GameStart.runUntil(() -> upTypes("2591", 259).containsAll(Arrays.asList(1, 2, 3, 4)), 20000));
    }
}
