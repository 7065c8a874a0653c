/*
 * Exercises ZmaticooNativeBannerAdapter with the test in AdMob's place, backed by the Dravivan
 * SDK. It initialises with dv-app,dv-native, loads a banner and reads the adapter's view as a
 * NativeBannerView. The impression is awaited only after that view is attached under the
 * activity's content, inside a FrameLayout that acts as AdMob's banner view. A tap on the
 * call-to-action must then give clicked, opened and left app. The SDK's own event log is checked
 * for three entries, and a no-fill placement must fail the load with 2002.
 */
package com.dravivan.sdk.mediation.admob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.common.game.GameStart;
import com.common.game.MainGameAct;
import com.dravivan.sdk.ad.utils.AdsUtil;
import com.dravivan.sdk.core.DravivanAds;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.mediation.InitializationCompleteCallback;
import com.google.android.gms.ads.mediation.MediationAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationBannerAd;
import com.google.android.gms.ads.mediation.MediationBannerAdCallback;
import com.google.android.gms.ads.mediation.MediationBannerAdConfiguration;
import com.google.android.gms.ads.mediation.MediationConfiguration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.ui.touch.NativeBannerView;

/**
 * AdMob loads a Dravivan native ad as a banner through this custom adapter, in the started app: the
 * test plays AdMob's part (initialise with "appId,placementId", load a banner, put the adapter's
 * view in its banner view, tap it) and sees the ad's events reach AdMob in order; a placement
 * without fill fails the load.
 */
@RunWith(RobolectricTestRunner.class)
public class ZmaticooNativeBannerAdapterTest {

    private final List<String> calls = new ArrayList<>();

    @Test
    public void admobLoadsShowsAndClicksADravivanNativeBannerAndHearsANoFill() {
        MainGameAct act = GameStart.start();
        ZmaticooNativeBannerAdapter adapter = new ZmaticooNativeBannerAdapter();
        Bundle server = new Bundle();
        server.putString("parameter", "dv-app,dv-native");
        adapter.initialize(act, new InitializationCompleteCallback() {
            @Override
            public void onInitializationSucceeded() {
                calls.add("init");
            }

            @Override
            public void onInitializationFailed(String error) {
                calls.add("init failed " + error);
            }
        }, Collections.singletonList(new MediationConfiguration(server)));
        assertTrue(GameStart.runUntil(() -> calls.contains("init"), 10000));
        assertTrue(DravivanAds.isInit());

        Bundle extras = new Bundle();
        extras.putString("admobUnionId", "admob-banner");
        MediationBannerAd[] loaded = new MediationBannerAd[1];
        adapter.loadBannerAd(new MediationBannerAdConfiguration(act, server, extras), new Admob(loaded));
        assertTrue(GameStart.runUntil(() -> loaded[0] != null, 10000));
        // The adapter's view must be a NativeBannerView; any other type fails here with a
        // ClassCastException.
        NativeBannerView view = (NativeBannerView) loaded[0].getView();
        assertEquals("Ad dv-native", view.getTitleView().getText().toString());

        // AdMob's banner view puts the adapter's view on screen
        FrameLayout adView = new FrameLayout(act);
        adView.addView(view);
        ((ViewGroup) act.findViewById(android.R.id.content)).addView(adView);
        assertTrue(GameStart.runUntil(() -> calls.contains("impression"), 10000));
        view.getCallToActionView().performClick();
        assertTrue(GameStart.runUntil(() -> calls.contains("left app"), 10000));
        // One tap must give three AdMob events in this order: clicked, opened, left app.
        assertEquals(Arrays.asList("init", "loaded", "impression", "clicked", "opened", "left app"), calls);
        List<String> events = AdsUtil.events();
        // containsAll ignores order and any other entries; each string must match exactly, with
        // slot 1, admob and dv-native.
        assertTrue(events.containsAll(Arrays.asList("205 1 admob dv-native", "207 1 admob dv-native",
                "209 1 admob dv-native")));

        DravivanAds.setNoFill("dv-empty", true);
        Bundle empty = new Bundle();
        empty.putString("parameter", "dv-app,dv-empty");
        // Same extras, a server bundle naming dv-empty, and a new array, since no ad should come
        // back.
        adapter.loadBannerAd(new MediationBannerAdConfiguration(act, empty, extras), new Admob(new MediationBannerAd[1]));
        assertTrue(GameStart.runUntil(() -> calls.contains("failed 2002"), 10000));
    }

    /** AdMob's side: keeps what the adapter hands it and each event of the ad. */
    private class Admob implements MediationAdLoadCallback<MediationBannerAd, MediationBannerAdCallback> {
        /**
         * Shared with the test method; onSuccess writes slot 0.
         */
        private final MediationBannerAd[] loaded;

        Admob(MediationBannerAd[] loaded) {
            this.loaded = loaded;
        }

        @Override
        public MediationBannerAdCallback onSuccess(MediationBannerAd ad) {
            // Logs the load before storing the ad, then returns the callback that receives each
            // later banner event.
            calls.add("loaded");
            loaded[0] = ad;
            return new MediationBannerAdCallback() {
                public void onAdLeftApplication() { calls.add("left app"); }
                public void reportAdImpression() { calls.add("impression"); }
                public void reportAdClicked() { calls.add("clicked"); }
                public void onAdOpened() { calls.add("opened"); }
                public void onAdClosed() { calls.add("closed"); }
            };
        }

        @Override
        public void onFailure(AdError error) {
            // Logs only the numeric code, so the test can match the entry "failed 2002".
            calls.add("failed " + error.getCode());
        }
    }
}
