package com.ads.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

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
import ads.listener.AdEventListener2;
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

        ads.initBanner(act, new Recorder());
        ads.loadBanner();
        ads.showBanner(1, false, 0);
        assertTrue(GameStart.runUntil(() -> calls.contains("show"), 90000));
        NativeBannerView view = find(act.getWindow().getDecorView());
        assertNotNull(view);
        assertEquals("Ad dv-native", view.getTitleView().getText().toString());
        assertEquals("Native ad of dv-native", view.getDescView().getText().toString());
        view.getCallToActionView().performClick();
        assertTrue(GameStart.runUntil(() -> calls.contains("click"), 10000));
        assertEquals(Arrays.asList("loaded", "show", "click"), calls.subList(calls.indexOf("loaded"), calls.size()));

        // request, fill, show, click (the events go out side by side, so they may arrive in any order)
        assertTrue(GameStart.runUntil(() -> upTypes().containsAll(Arrays.asList(1, 2, 3, 4)), 20000));
    }

    private static NativeBannerView find(View view) {
        if (view instanceof NativeBannerView && view.isShown()) {
            return (NativeBannerView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                NativeBannerView found = find(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static List<Integer> upTypes() {
        List<Integer> result = new ArrayList<>();
        for (JsonObject event : AdsService.events()) {
            if ("2591".equals(event.get("adzId").getAsString()) && event.get("platformId").getAsInt() == 259) {
                result.add(event.get("upType").getAsInt());
            }
        }
        return result;
    }

    private class Recorder implements AdEventListener2 {
        @Override
        public void onReceiveAdSuccess() {
            calls.add("loaded");
        }

        @Override
        public void onReceiveAdFailed(String error) {
            calls.add("failed " + error);
        }

        @Override
        public void onShowAd() {
            calls.add("show");
        }

        @Override
        public void onClickAd() {
            calls.add("click");
        }

        @Override
        public void onCloseAd() {
            calls.add("close");
        }
    }
}
