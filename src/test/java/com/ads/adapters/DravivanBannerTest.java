/*
 * Seeds a one-line Dravivan banner waterfall, then inits, loads and shows the banner through
 * AdsFacade. It finds the BannerAd view in the activity's view tree and clicks it. It checks the
 * recorder's order from loaded to click, and that the ad event server got all four event types for
 * zone 2581 and platform 258.
 */
package com.ads.adapters;

import static ads.AdTestSupport.upTypes;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.common.game.GameStart;
import com.common.game.MainGameAct;
import com.dravivan.sdk.ad.banner.BannerAd;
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
import server.AdsService;

/**
 * A Dravivan banner (platform 258) in the game's banner zone, through the start and AdsFacade: the
 * Dravivan SDK is started with the zone's app key, the banner loads, is shown in the game's page and
 * clicked, and each step reaches the ad event server.
 */
@RunWith(RobolectricTestRunner.class)
public class DravivanBannerTest {

    /**
     * An instance field, so each test instance starts with an empty list.
     */
    private final List<String> calls = new ArrayList<>();

    @BeforeClass
    public static void servers() {
        AdsService.setRotaConfig("{\"appId\":\"com.common.game\",\"country\":\"OTHER\",\"cfgVer\":\"2\",\"adzs\":["
                + "{\"adzType\":0,\"adzCode\":\"BANNER\",\"adzId\":\"2581\",\"adzUnionType\":0,\"bannerType\":0,"
                + "\"banRefreshTime\":30,\"reqOutTime\":10,\"closeBtn\":0,"
                + "\"adPlatDistribConfigs\":[{\"platId\":258,\"adIdVals\":\"dv-app,dv-banner\",\"priority\":1,"
                + "\"percent\":1,\"price\":0.5}]}]}");
    }

    @Test
    public void bannerLoadsShowsIsClickedAndReports() {
        MainGameAct act = GameStart.start();
        AdsFacade ads = AdsFacade.getInstance();
        assertTrue(GameStart.runUntil(() -> ads.getBannerConfig(0, 0) != null
                && "2581".equals(ads.getBannerConfig(0, 0).adzId), 20000));

        ads.initBanner(act, new Recorder(calls));
        ads.loadBanner();
        ads.showBanner(1, false, 0);
        assertTrue(GameStart.runUntil(() -> calls.contains("show"), 90000));
        // Checked after the show, once the load path has run.
        assertTrue(DravivanAds.isInit());
        // Searches from the window's decor view, so the banner is found wherever the game's layout
        // placed it.
        BannerAd banner = find(act.getWindow().getDecorView());
        assertNotNull(banner);
        // isShown needs the view and all its ancestors to be visible, so this also checks the
        // banner's container.
        assertTrue(banner.isShown());
        banner.performClick();
        assertTrue(GameStart.runUntil(() -> calls.contains("click"), 10000));
        // Compares from the first loaded onward: earlier callbacks are ignored, but show and click
        // must follow with nothing between.
        assertEquals(Arrays.asList("loaded", "show", "click"), calls.subList(calls.indexOf("loaded"), calls.size()));

        // request, fill, show, click (the events go out side by side, so they may arrive in any order)
        assertTrue(GameStart.runUntil(() -> upTypes("2581", 258).containsAll(Arrays.asList(1, 2, 3, 4)), 20000));
    }

    /**
     * Depth-first search of the view tree that returns the first BannerAd in child order, or null
     * when there is none. A BannerAd is returned without looking inside it.
     */
    private static BannerAd find(View view) {
        if (view instanceof BannerAd) {
            return (BannerAd) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                BannerAd found = find(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
