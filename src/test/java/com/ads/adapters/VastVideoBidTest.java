/*
 * Runs a video zone, 5004, with three OpenRTB VAST bidders priced 3.0, 1.5 and 1.0, and follows
 * the winner from bid to reward. The test registers a VideoCallback that records names, loads, and
 * waits for readiness and for two media downloads. It then shows the ad and drives the VideoView
 * by calling its prepared and completion listeners. After the reward it clicks the Close text,
 * checks the callback order, and checks the win, bill and loss notices and the trackers collected
 * by MakerServer. The local find returns the last added shown view of a kind, so each step reaches
 * the ad's player and close control.
 */
package com.ads.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import com.common.game.GameStart;
import com.common.game.MainGameAct;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVideoView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ads.AdsFacade;
import ads.listener.VideoCallback;
import server.AdsService;
import server.MakerServer;

/**
 * A video zone whose three platforms bid VAST videos through the bid server: the two highest bids
 * win (the second is kept as the next ad) and are told so, the third gets its loss URL when the ad shows; the winner's VAST markup is read, its media file
 * downloaded and played to the end, and the game gets the reward and the close.
 */
@RunWith(RobolectricTestRunner.class)
public class VastVideoBidTest {

    @BeforeClass
    public static void servers() {
        // Each bidder asks for materialType 3 under its own platType. No distribution configs are
        // listed, so the bids are the zone's only sources.
        AdsService.setRotaConfig("{\"appId\":\"com.common.game\",\"country\":\"OTHER\",\"cfgVer\":\"2\",\"adzs\":["
                + "{\"adzType\":4,\"adzCode\":\"VIDEO\",\"adzId\":\"5004\",\"adzUnionType\":0,\"reqOpzRule\":777,"
                + "\"bidTimeOut\":5,\"reqOutTime\":10,\"adPlatDistribConfigs\":[],\"bidPlatVirIds\":["
                + "{\"platformId\":301,\"openRtb\":1,\"materialType\":3,\"adzType\":4,\"platType\":60,\"adIdVals\":\"vast-a\"},"
                + "{\"platformId\":302,\"openRtb\":1,\"materialType\":3,\"adzType\":4,\"platType\":61,\"adIdVals\":\"vast-b\"},"
                + "{\"platformId\":303,\"openRtb\":1,\"materialType\":3,\"adzType\":4,\"platType\":62,\"adIdVals\":\"vast-c\"}]}]}");
        // The prices order the bids 301, then 302, then 303. 301 shows, 302 is kept as the next
        // ad, and 303 is the one checked for a loss notice.
        AdsService.setPrice(301, 3.0);
        AdsService.setPrice(302, 1.5);
        AdsService.setPrice(303, 1.0);
    }

    @Test
    public void winningVastVideoPlaysToItsRewardAndTheLoserHearsItLost() {
        MainGameAct act = GameStart.start();
        AdsFacade ads = AdsFacade.getInstance();
        assertTrue(GameStart.runUntil(() -> ads.getVideoConfig(4, 0) != null && "5004".equals(ads.getVideoConfig(4, 0).adzId), 20000));
        List<String> calls = new ArrayList<>();
        ads.initVideo(act, new VideoCallback() {
            @Override
            public void onVideoAdLoaded() {
                calls.add("loaded");
            }

            @Override
            public void onVideoAdFailedToLoad(String error) {
                calls.add("failed");
            }

            @Override
            public void onVideoStarted() {
                calls.add("started");
            }

            @Override
            public void onVideoAdClick() {
                calls.add("click");
            }

            @Override
            public void onVideoCompleted() {
                calls.add("completed");
            }

            @Override
            public void onVideoRewarded(String reward) {
                calls.add("rewarded");
            }

            @Override
            public void onVideoAdClosed() {
                calls.add("closed");
            }
        });
        ads.loadVideo();
        assertTrue(GameStart.runUntil(ads::isVideoReady, 60000));
        // The two winners download their media files; the higher one shows.
        assertTrue(GameStart.runUntil(() -> MakerServer.received(AdsService.MEDIA_PATH).size() >= 2, 20000));
        // A condition that is never true just lets the game run for 1000 ms before the show. The
        // false result is ignored on purpose.
        GameStart.runUntil(() -> false, 1000);

        ads.showVideo("shop");
        assertTrue(GameStart.runUntil(() -> find(act.getWindow().getDecorView(), VideoView.class) != null, 10000));
        VideoView player = find(act.getWindow().getDecorView(), VideoView.class);
        ShadowVideoView video = shadowOf(player);
        // The player must get a path ending in .mp4, the media file named in the VAST markup,
        // rather than the markup itself.
        assertTrue(video.getVideoPath().endsWith(".mp4"));
        // The device's player gets the file ready, then plays it to the end.
        video.getOnPreparedListener().onPrepared(null);
        // Back from the link the player opened, the recreated surface prepares the file again.
        video.getOnPreparedListener().onPrepared(null);
        // Two prepares happen before the completion, yet the final check allows only one
        // "started", so a second prepare must not report another start.
        video.getOnCompletionListener().onCompletion(null);
        assertTrue(GameStart.runUntil(() -> calls.contains("rewarded"), 10000));
        // The close control is the last shown TextView in the tree, and it must read Close.
        TextView close = find(act.getWindow().getDecorView(), TextView.class);
        assertEquals("Close", close.getText().toString());
        close.performClick();
        assertTrue(GameStart.runUntil(() -> calls.contains("closed"), 10000));
        // The controller's later load rounds may add load results; the show itself runs in order.
        assertEquals("loaded", calls.get(0));
        List<String> shown = new ArrayList<>(calls);
        // Removing every loaded and failed entry leaves only the show's events to compare in
        // order.
        shown.removeIf(call -> call.equals("loaded") || call.equals("failed"));
        assertEquals(Arrays.asList("started", "completed", "rewarded", "closed"), shown);

        // Waits until both the loss notice and the bill have reached the bid server.
        assertTrue(GameStart.runUntil(() -> !MakerServer.received(AdsService.LOSS_PATH).isEmpty()
                && !MakerServer.received(AdsService.BILL_PATH).isEmpty(), 20000));
        // The win notices of the top two bids go out side by side on Volley's worker threads.
        assertTrue(MakerServer.received(AdsService.WIN_PATH).stream().anyMatch(win -> win.query.get("bid").startsWith("S2S-301-")));
        // The first bill must be for 301, the shown bid.
        assertTrue(MakerServer.received(AdsService.BILL_PATH).get(0).query.toString(), MakerServer.received(AdsService.BILL_PATH).get(0).query.get("bid").startsWith("S2S-301-"));
        // The first loss notice must name 303, the lowest bid.
        assertTrue(MakerServer.received(AdsService.LOSS_PATH).get(0).query.get("bid").startsWith("S2S-303-"));
        // The trackers go out on Volley's worker threads, so they may arrive in any order.
        assertTrue(GameStart.runUntil(() -> MakerServer.received(AdsService.TRACK_PATH).size() >= 3, 20000));
        List<String> tracked = new ArrayList<>();
        for (MakerServer.Request track : MakerServer.received(AdsService.TRACK_PATH)) {
            tracked.add(track.query.get("event"));
        }
        // sort(null) uses the natural String order, so the events are compared alphabetically
        // whatever order they arrived in.
        tracked.sort(null);
        assertEquals(Arrays.asList("complete", "impression", "start"), tracked);
    }

    /** The shown view of this kind that was added last. */
    private static <T extends View> T find(View view, Class<T> kind) {
        // Only a ViewGroup is searched for children. Any other view goes straight to the check at
        // the end.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Walking from the last child down means the most recently added match wins. Each
            // child's subtree is searched fully before its earlier siblings.
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                T found = find(group.getChildAt(i), kind);
                if (found != null) {
                    return found;
                }
            }
        }
        // A view matches only when it is of the kind and isShown, so hidden or detached views are
        // skipped. A group is checked itself only after none of its children matched.
        return kind.isInstance(view) && view.isShown() ? kind.cast(view) : null;
    }
}
