package com.ads.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.common.game.GameStart;
import com.common.game.MainGameAct;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import ads.AdsFacade;
import ads.listener.AdEventListener2;
import server.AdsService;
import server.MakerServer;

/**
 * A banner zone bidding on Smaato (platform 886): the bid's media bean is drawn, the show fires its
 * impression tracker, and a tap on its link opens the click URL and fires its click tracker.
 */
@RunWith(RobolectricTestRunner.class)
public class SmaatoBannerBidTest {

    @BeforeClass
    public static void servers() {
        AdsService.setRotaConfig("{\"appId\":\"com.common.game\",\"country\":\"OTHER\",\"cfgVer\":\"2\",\"adzs\":["
                + "{\"adzType\":0,\"adzCode\":\"BANNER\",\"adzId\":\"5011\",\"adzUnionType\":0,\"bannerType\":0,"
                + "\"bidTimeOut\":5,\"reqOutTime\":10,\"banRefreshTime\":30,\"adPlatDistribConfigs\":[],\"bidPlatVirIds\":["
                + "{\"platformId\":886,\"adzType\":0,\"adIdVals\":\"smaato-pub,smaato-space\"}]}]}");
        AdsService.setPrice(886, 1.2);
    }

    @Test
    public void smaatoBidIsDrawnTrackedAndClicked() {
        MainGameAct act = GameStart.start();
        AdsFacade ads = AdsFacade.getInstance();
        assertTrue(GameStart.runUntil(() -> ads.getBannerConfig(0, 0) != null && "5011".equals(ads.getBannerConfig(0, 0).adzId), 20000));
        List<String> calls = new ArrayList<>();
        ads.initBanner(act, new AdEventListener2() {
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
        });
        ads.loadBanner();
        ads.showBanner(1, false, 0);

        assertTrue(GameStart.runUntil(() -> calls.contains("show") && findWebView(act.getWindow().getDecorView()) != null, 90000));
        String bids = MakerServer.received(AdsService.BID_PATH).get(0).body;
        assertTrue(bids, bids.contains("\"appId\":\"smaato-pub\"") && bids.contains("\"placementId\":\"smaato-space\""));
        WebView webView = findWebView(act.getWindow().getDecorView());
        assertTrue(shadowOf(webView).getLastLoadDataWithBaseURL().data.contains("Bid ad S2S-886-"));
        assertTrue(GameStart.runUntil(() -> tracked("impression") == 1, 20000));

        // The player taps the ad's link.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "https://ads.example/landing");
        Intent opened = shadowOf(act).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://ads.example/landing", opened.getDataString());
        assertTrue(GameStart.runUntil(() -> calls.contains("click") && tracked("click") == 1, 20000));
    }

    private static long tracked(String event) {
        return MakerServer.received(AdsService.TRACK_PATH).stream().filter(r -> event.equals(r.query.get("event"))).count();
    }

    private static WebView findWebView(View view) {
        if (view instanceof WebView && view.isShown()) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                WebView found = findWebView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
