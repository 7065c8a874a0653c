/*
 * Runs a video zone, 2844, whose only source is client-bid platform 284 with unit tp-c2s, and
 * checks that a timed-out load is reused rather than repeated. The unit's load is set to take 8000
 * ms, against a zone reqOutTime of 3. The test forces Android 14, waits for the zone and loads,
 * then waits up to 120000 ms for the video to be ready. The unit's load count must still be 1 at
 * that point. It then shows on "shop" and checks the show's part of calls.
 */
package com.ads.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Build;

import com.common.game.GameStart;
import com.common.game.MainGameAct;
import com.tradplus.ads.open.TradPlusSdk;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ads.AdTestSupport;
import ads.AdsFacade;
import server.AdsService;

/**
 * A client-side-bid TradPlus rewarded video (platform 284) whose load outlasts the zone's request
 * time: the running load is parked in TradplusAdsCache when the bid round times out, and the next
 * round takes the parked ad over when it has loaded instead of loading again; it then shows and
 * rewards as usual.
 */
@RunWith(RobolectricTestRunner.class)
public class TradplusC2SRewardTest {

    private final List<String> calls = new ArrayList<>();

    @BeforeClass
    public static void servers() {
        // reqOutTime 3 is shorter than the 8000 ms load delay below, which is what makes the first
        // round time out with the load still running.
        AdsService.setRotaConfig("{\"appId\":\"com.common.game\",\"country\":\"OTHER\",\"cfgVer\":\"2\",\"adzs\":["
                + "{\"adzType\":4,\"adzCode\":\"VIDEO\",\"adzId\":\"2844\",\"adzUnionType\":0,\"videotype\":0,"
                + "\"reqOutTime\":3,\"bidPlatVirIds\":[{\"platformId\":284,\"adIdVals\":\"tp-app,tp-c2s\"}]}]}");
        TradPlusSdk.setLoadDelay("tp-c2s", 8000);
    }

    @Test
    public void loadPastBidTimeIsParkedAndReused() {
        // Set before GameStart.start so the adapter sees Android 14 from the first request.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.UPSIDE_DOWN_CAKE);
        MainGameAct act = GameStart.start();
        AdsFacade ads = AdsFacade.getInstance();
        assertTrue(GameStart.runUntil(() -> ads.getVideoConfig(4, 0) != null
                && "2844".equals(ads.getVideoConfig(4, 0).adzId), 20000));

        ads.initVideo(act, new AdTestSupport.VideoRecorder(calls, ""));
        ads.loadVideo();
        // The long limit leaves room for the round that times out and for the next round that
        // takes over the parked ad.
        assertTrue(GameStart.runUntil(ads::isVideoReady, 120000));
        // One load only: the one that timed out, parked and then taken over.
        assertEquals(1, TradPlusSdk.unit("tp-c2s").loads);

        ads.showVideo("shop");
        assertTrue(GameStart.runUntil(() -> calls.contains("closed"), 20000));
        // Only the slice from "started" to "closed" is compared, so load results recorded before
        // it do not affect the check.
        assertEquals(Arrays.asList("started", "rewarded", "completed", "closed"),
                calls.subList(calls.indexOf("started"), calls.indexOf("closed") + 1));
    }
}
