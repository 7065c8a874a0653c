/*
 * Seeds a single-line AdMob waterfall zone and a paid value for its unit, then plays one rewarded
 * video through AdsFacade. It checks the request extras, the listener order and the reported
 * revenue. Every step is awaited with GameStart.runUntil, because loading, showing and reporting
 * finish asynchronously.
 */
package com.ads.adapters;

import static ads.AdTestSupport.gameHeard;
import static ads.AdTestSupport.hasShowPrice;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.common.game.GameStart;
import com.common.game.MainGameAct;
import com.dravivan.sdk.mediation.admob.AdmobAdapter;
import com.google.ads.mediation.vungle.VungleMediationAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.rewarded.RewardedAd;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ads.AdTestSupport;
import ads.AdsFacade;
import server.AdsService;

/**
 * An AdMob rewarded video (waterfall, platform 108) from the rota zone config, through the start and
 * AdsFacade: the adapter starts Google Mobile Ads and loads with AdmobManager's request, whose
 * extras carry the unit id as admobUnionId to each mediation adapter; the show starts, rewards and
 * closes, and the paid event's revenue reaches the game and, in micros, the ad event server.
 */
@RunWith(RobolectricTestRunner.class)
public class AdmobRewardedVideoTest {

    private static final String UNIT = "ca-app-pub-1/reward";

    @BeforeClass
    public static void servers() {
        AdsService.setRotaConfig("{\"appId\":\"com.common.game\",\"country\":\"OTHER\",\"cfgVer\":\"2\",\"adzs\":["
                + "{\"adzType\":4,\"adzCode\":\"VIDEO\",\"adzId\":\"1084\",\"adzUnionType\":0,\"videotype\":0,\"reqOutTime\":10,"
                + "\"adPlatDistribConfigs\":[{\"platId\":108,\"adIdVals\":\"" + UNIT + "\",\"priority\":1,\"percent\":1,\"price\":2.0}]}]}");
        // 2500000 micros are 2.5 in currency units: the game hears "2.5", and the event server
        // gets 2500000.
        RewardedAd.setValueMicros(UNIT, 2500000);
    }

    @Test
    public void rewardedVideoWithItsRequestExtras() {
        MainGameAct act = GameStart.start();
        AdsFacade ads = AdsFacade.getInstance();
        // The rota config is fetched during the start; the zone is only usable once getVideoConfig
        // returns the seeded zone 1084.
        assertTrue(GameStart.runUntil(() -> ads.getVideoConfig(4, 0) != null && "1084".equals(ads.getVideoConfig(4, 0).adzId), 20000));
        List<String> calls = new ArrayList<>();
        // The recorder appends a label for each video callback to calls, which the later
        // assertions read.
        ads.initVideo(act, new AdTestSupport.VideoRecorder(calls));
        ads.loadVideo();
        assertTrue(GameStart.runUntil(ads::isVideoReady, 60000));

        AdRequest request = RewardedAd.lastRequest();
        // Both mediation adapters' extras bundles must carry the same unit id.
        for (Bundle extras : Arrays.asList(request.getNetworkExtrasBundle(VungleMediationAdapter.class),
                request.getNetworkExtrasBundle(AdmobAdapter.class))) {
            assertEquals(UNIT, extras.getString("admobUnionId"));
        }

        ads.showVideo("shop");
        assertTrue(GameStart.runUntil(() -> calls.contains("video closed"), 20000));
        // The exact order from load to close; any extra or reordered callback fails the test.
        assertEquals(Arrays.asList("video loaded", "video started", "video rewarded", "video completed", "video closed"), calls);
        assertTrue(GameStart.runUntil(() -> gameHeard("AdECPMCallBack", "2.5"), 10000));
        assertTrue(GameStart.runUntil(() -> hasShowPrice("1084", 108, 2500000), 10000));
    }
}
