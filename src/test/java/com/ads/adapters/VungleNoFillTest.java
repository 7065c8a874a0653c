/*
 * Checks priority fall-through in a video zone. Vungle's rewarded-empty placement is set to refuse
 * requests, so the load must move on to the priority-2 platform. The game-facing callbacks look
 * exactly like a normal fill. Only the per-platform upload types show which platform served the
 * ad.
 */
package com.ads.adapters;

import static ads.AdTestSupport.upTypes;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.common.game.GameStart;
import com.common.game.MainGameAct;
import com.vungle.ads.VungleAds;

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
 * A video zone whose first platform, Vungle (111), has no fill: the request falls through to the
 * next, Unity's rewarded video (642), which the game then shows and is rewarded by.
 */
@RunWith(RobolectricTestRunner.class)
public class VungleNoFillTest {

    private final List<String> calls = new ArrayList<>();

    @BeforeClass
    public static void rotaServer() {
        AdsService.setRotaConfig("{\"appId\":\"com.common.game\",\"country\":\"OTHER\",\"cfgVer\":\"2\",\"adzs\":["
                + "{\"adzType\":4,\"adzCode\":\"VIDEO\",\"adzId\":\"9004\",\"adzUnionType\":0,\"videotype\":0,\"reqOutTime\":10,"
                + "\"adPlatDistribConfigs\":[{\"platId\":111,\"adIdVals\":\"vungle-app,rewarded-empty\",\"priority\":1,\"percent\":1,\"price\":2.0},"
                + "{\"platId\":642,\"adIdVals\":\"unity-game,rewarded-1\",\"priority\":2,\"percent\":1,\"price\":1.0}]}]}");
        // Set before the app starts, so Vungle's first request for this placement already gets no
        // fill.
        VungleAds.setNoFill("rewarded-empty", true);
    }

    @Test
    public void vungleNoFillFallsThroughToUnity() {
        MainGameAct act = GameStart.start();
        AdsFacade ads = AdsFacade.getInstance();
        assertTrue(GameStart.runUntil(() -> ads.getVideoConfig(4, 0) != null && "9004".equals(ads.getVideoConfig(4, 0).adzId), 20000));

        ads.initVideo(act, new AdTestSupport.VideoRecorder(calls));
        ads.loadVideo();
        assertTrue(GameStart.runUntil(ads::isVideoReady, 60000));
        ads.showVideo("shop");
        assertTrue(GameStart.runUntil(() -> calls.contains("video closed"), 20000));
        // The game sees no trace of the refused Vungle attempt: the list is exactly one
        // load-to-close run.
        assertEquals(Arrays.asList("video loaded", "video started", "video completed", "video rewarded", "video closed"), calls);
        // Vungle's request was refused (request, then request failure), Unity's filled and showed.
        assertTrue(GameStart.runUntil(() -> upTypes("9004", 642).containsAll(Arrays.asList(1, 2, 3)), 20000));
        assertTrue(upTypes("9004", 111).contains(1));
        // No fill type (2) under platform 111 shows that the video shown came from 642, not from
        // Vungle.
        assertFalse(upTypes("9004", 111).contains(2));
    }
}
