/*
 * Seeds a bidding video zone for platform 870 and a BidMachine price of 2500, then loads twice
 * through AdsFacade. The first load only has to bring the SDK up. The second has to win the
 * auction and make the video ready. The calls list is an instance field, filled with bare labels
 * such as "started".
 */
package com.ads.adapters;

import static ads.AdTestSupport.hasShowPrice;
import static org.junit.Assert.assertEquals;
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

import ads.AdTestSupport;
import ads.AdsFacade;
import io.bidmachine.BidMachine;
import server.AdsService;

/**
 * A client-side-bid BidMachine rewarded video (platform 870) from the rota zone config, through the
 * start and AdsFacade (a bidding zone, request rule 777): the first bid round starts the SDK, the next
 * one bids; the auction's price (per thousand) reaches the ad event server as the ad's price, and the won ad loads, shows, rewards and
 * closes.
 */
@RunWith(RobolectricTestRunner.class)
public class BidMachineVideoTest {

    private final List<String> calls = new ArrayList<>();

    @BeforeClass
    public static void servers() {
        AdsService.setRotaConfig("{\"appId\":\"com.common.game\",\"country\":\"OTHER\",\"cfgVer\":\"2\",\"adzs\":["
                + "{\"adzType\":4,\"adzCode\":\"VIDEO\",\"adzId\":\"8704\",\"adzUnionType\":0,\"videotype\":0,\"reqOpzRule\":777,"
                + "\"reqOutTime\":10,\"bidPlatVirIds\":[{\"platformId\":870,\"adIdVals\":\"bm-source\"}]}]}");
        BidMachine.setPrice("bm-sourcevideo", 2500);
    }

    @Test
    public void clientBidRewardedVideoWithItsPrice() {
        MainGameAct act = GameStart.start();
        AdsFacade ads = AdsFacade.getInstance();
        // Waits until getVideoConfig returns the seeded zone 8704 before the video is set up.
        assertTrue(GameStart.runUntil(() -> ads.getVideoConfig(4, 0) != null
                && "8704".equals(ads.getVideoConfig(4, 0).adzId), 20000));

        ads.initVideo(act, new AdTestSupport.VideoRecorder(calls, ""));
        ads.loadVideo();
        // The first bid round starts the SDK (no bid yet); the game's next load bids.
        assertTrue(GameStart.runUntil(BidMachine::isInitialized, 20000));
        ads.loadVideo();
        assertTrue(GameStart.runUntil(ads::isVideoReady, 60000));
        // The auction's 2500 per thousand is a price of 2.5 for this ad.
        assertTrue(GameStart.runUntil(() -> hasShowPrice("8704", 870, 2.5), 10000));

        ads.showVideo("shop");
        assertTrue(GameStart.runUntil(() -> calls.contains("closed"), 20000));
        // Only the slice from started to closed is compared, so load labels earlier in the list do
        // not affect the check.
        assertEquals(Arrays.asList("started", "completed", "rewarded", "closed"),
                calls.subList(calls.indexOf("started"), calls.indexOf("closed") + 1));
    }
}
