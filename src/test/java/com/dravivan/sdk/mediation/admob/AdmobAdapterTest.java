/*
 * Exercises AdmobAdapter directly, with the test in AdMob's place. initialize gets one
 * MediationConfiguration whose parameter is dv-app,dv-video. loadRewardedAd gets the same server
 * bundle plus extras that name the AdMob unit. The inner Admob callback stores the loaded ad and
 * logs every event into the shared calls list. Showing the stored ad must give the full event
 * sequence in order. A second load of a no-fill placement reuses calls and must log failure code
 * 2002.
 */
package com.dravivan.sdk.mediation.admob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.common.game.GameStart;
import com.common.game.MainGameAct;
import com.dravivan.sdk.ad.utils.AdsUtil;
import com.dravivan.sdk.ad.video.RewardedVideoAd;
import com.dravivan.sdk.core.DravivanAds;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.mediation.InitializationCompleteCallback;
import com.google.android.gms.ads.mediation.MediationAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationConfiguration;
import com.google.android.gms.ads.mediation.MediationRewardedAd;
import com.google.android.gms.ads.mediation.MediationRewardedAdCallback;
import com.google.android.gms.ads.mediation.MediationRewardedAdConfiguration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * AdMob loads the Dravivan network through this custom adapter, in the started app: the test plays
 * AdMob's part (initialise with the network's "appId,placementId" parameter, load a rewarded ad,
 * show it) and sees the ad's events reach AdMob in order; a placement without fill fails the load.
 */
@RunWith(RobolectricTestRunner.class)
public class AdmobAdapterTest {

    private final List<String> calls = new ArrayList<>();

    @Test
    public void admobLoadsAndShowsADravivanRewardedAdAndHearsANoFill() {
        MainGameAct act = GameStart.start();
        AdmobAdapter adapter = new AdmobAdapter();
        Bundle server = new Bundle();
        server.putString("parameter", "dv-app,dv-video");
        // Initialisation ends through this callback, so the test waits for "init" before checking
        // DravivanAds.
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
        extras.putString("admobUnionId", "admob-unit");
        // A one-slot array lets the callback hand the loaded ad back to the test method.
        MediationRewardedAd[] loaded = new MediationRewardedAd[1];
        adapter.loadRewardedAd(new MediationRewardedAdConfiguration(act, server, extras), new Admob(loaded));
        assertTrue(GameStart.runUntil(() -> loaded[0] != null, 10000));
        // The adapter marks the placement's local extra with the mediation name admob.
        assertEquals("admob", RewardedVideoAd.getLocalExtra("dv-video").get("mediation"));
        loaded[0].showAd(act);
        assertTrue(GameStart.runUntil(() -> calls.contains("closed"), 10000));
        // The exact list fixes the order: impression after opened and before video start, reward
        // after video complete, closed last.
        assertEquals(Arrays.asList("init", "loaded", "opened", "impression", "video start", "video complete",
                "reward", "closed"), calls);
        assertTrue(AdsUtil.events().contains("203 admob dv-app "));

        // setNoFill makes dv-empty return no ad. A fresh array is passed because this load should
        // hand nothing back.
        DravivanAds.setNoFill("dv-empty", true);
        Bundle empty = new Bundle();
        empty.putString("parameter", "dv-app,dv-empty");
        adapter.loadRewardedAd(new MediationRewardedAdConfiguration(act, empty, extras), new Admob(new MediationRewardedAd[1]));
        // calls still holds the earlier events, so only containment of the failure entry is
        // checked.
        assertTrue(GameStart.runUntil(() -> calls.contains("failed 2002"), 10000));
    }

    /** AdMob's side: keeps what the adapter hands it and each event of the ad. */
    private class Admob implements MediationAdLoadCallback<MediationRewardedAd, MediationRewardedAdCallback> {
        /**
         * Shared with the test method; onSuccess writes slot 0.
         */
        private final MediationRewardedAd[] loaded;

        Admob(MediationRewardedAd[] loaded) {
            this.loaded = loaded;
        }

        @Override
        public MediationRewardedAdCallback onSuccess(MediationRewardedAd ad) {
            // Logs the load before storing the ad, then returns the callback through which the
            // adapter reports later events. Each method appends one label; a click is not expected
            // in this run.
            calls.add("loaded");
            loaded[0] = ad;
            return new MediationRewardedAdCallback() {
                public void onAdFailedToShow(AdError error) { calls.add("show failed"); }
                public void onVideoStart() { calls.add("video start"); }
                public void onVideoComplete() { calls.add("video complete"); }
                public void onUserEarnedReward() { calls.add("reward"); }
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
