/*
 * Checks video zone 7204, which has a Mintegral client-bid line (326) and a waterfall line (661),
 * with no price set in BidManager for the bid unit. The zone must still become ready. loadedFrom
 * then finds an upType 2 event from platform 661 and none from 326, and BidManager must hold no
 * notices.
 */
package com.ads.adapters;

import static org.junit.Assert.assertTrue;

import com.common.game.GameStart;
import com.common.game.MainGameAct;
import com.google.gson.JsonObject;
import com.mbridge.msdk.mbbid.out.BidManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import ads.AdTestSupport;
import ads.AdsFacade;
import server.AdsService;

/**
 * A video zone with a Mintegral client bid (326) in front of its waterfall platform (661): the bid
 * answers no price, so the zone goes on to the waterfall, which loads; no win notice is sent.
 */
@RunWith(RobolectricTestRunner.class)
public class MintegralNoBidTest {

    @BeforeClass
    public static void rotaServer() {
        // There is no BidManager.setPrice for mb-c2s-2, so the bid gets no price and the waterfall
        // line is what remains.
        AdsService.setRotaConfig("{\"appId\":\"com.common.game\",\"country\":\"OTHER\",\"cfgVer\":\"2\",\"adzs\":["
                + "{\"adzType\":4,\"adzCode\":\"VIDEO\",\"adzId\":\"7204\",\"adzUnionType\":0,\"videotype\":0,\"reqOutTime\":10,"
                + "\"bidPlatVirIds\":[{\"platformId\":326,\"adIdVals\":\"mb-app,mb-key,mb-c2s-2\"}],"
                + "\"adPlatDistribConfigs\":[{\"platId\":661,\"adIdVals\":\"mb-app,mb-key,mb-reward-2\",\"priority\":1,\"percent\":1,\"price\":1.0}]}]}");
    }

    @Test
    public void unpricedBidFallsThroughToTheWaterfall() {
        MainGameAct act = GameStart.start();
        AdsFacade ads = AdsFacade.getInstance();
        assertTrue(GameStart.runUntil(() -> ads.getVideoConfig(4, 0) != null && "7204".equals(ads.getVideoConfig(4, 0).adzId), 20000));
        // The recorded calls are never read; only readiness and events are checked.
        ads.initVideo(act, new AdTestSupport.VideoRecorder(new ArrayList<>()));
        ads.loadVideo();
        assertTrue(GameStart.runUntil(ads::isVideoReady, 60000));
        // Polled, because the event can arrive after the zone is ready.
        assertTrue(GameStart.runUntil(() -> loadedFrom("7204", 661), 20000));
        // Checked once, after 661 has been seen; a 326 load or any win notice fails the test.
        assertTrue(!loadedFrom("7204", 326) && BidManager.notices().isEmpty());
    }

    /**
     * True if any event for the zone has upType 2 and the given platform; it scans the whole list
     * on every call.
     */
    private static boolean loadedFrom(String adzId, int platId) {
        for (JsonObject event : AdsService.events()) {
            if (adzId.equals(event.get("adzId").getAsString()) && event.get("upType").getAsInt() == 2
                    && event.get("platformId").getAsInt() == platId) {
                return true;
            }
        }
        return false;
    }
}
