/*
 * Helpers the ad tests share. One finds a shown view of a given type, searching depth-first.
 * Others filter the events the ad event server recorded (AdsService.events()) by zone, platform
 * and upType, and one checks the calls the game engine received. Two listeners append each ad
 * callback as a short string to a list the test owns. assertUpTypes polls through
 * GameStart.runUntil until the zone's filled round holds enough events, then compares them. The
 * recorders never clear their list, so tests pick out one kind's entries by prefix.
 */
package ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.common.game.GameStart;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import ads.listener.AdCallbackListener;
import ads.listener.AdEventListener2;
import ads.listener.VideoCallback;
import engine.GameEngine;
import server.AdsService;

/**
 * Test helper for the ad tests: recorders of a banner's, interstitial's or video's callbacks, a finder of
 * the shown ad view, the ad event server's upTypes and show prices of a zone and the game's callbacks.
 */
public final class AdTestSupport {

    /**
     * Only the static members and nested classes are meant to be used, so no instance is made.
     */
    private AdTestSupport() {
    }

    /** The first shown view of this type under root (a parent before its children). */
    public static <T extends View> T find(View root, Class<T> type) {
        // A view of the right type that is not shown falls through, and the search goes on into
        // its children when it is a ViewGroup.
        if (type.isInstance(root) && root.isShown()) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            // Children are tried in index order and the first non-null result wins, so the search
            // is depth-first with a parent before its children; null means no shown match anywhere
            // below.
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The upTypes the ad event server got for the zone under that platform, in arrival order. */
    public static List<Integer> upTypes(String adzId, int platformId) {
        List<Integer> result = new ArrayList<>();
        for (JsonObject event : AdsService.events()) {
            // Each event must carry adzId, platformId and upType: Gson's get returns null for a
            // missing member, and the chained getAs call would then throw.
            if (adzId.equals(event.get("adzId").getAsString()) && event.get("platformId").getAsInt() == platformId) {
                result.add(event.get("upType").getAsInt());
            }
        }
        return result;
    }

    /** Whether the ad event server got the zone's show price (upType 22) of that platform. */
    public static boolean hasShowPrice(String adzId, int platformId, double price) {
        for (JsonObject event : AdsService.events()) {
            if (adzId.equals(event.get("adzId").getAsString()) && event.get("upType").getAsInt() == 22
                    && event.get("platformId").getAsInt() == platformId
                    && Math.abs(event.get("showPrice").getAsDouble() - price) < 1e-9) {
                return true;
            }
        }
        return false;
    }

    /** Whether the game was told name with a payload holding text. */
    public static boolean gameHeard(String name, String text) {
        for (GameEngine.Call call : GameEngine.received()) {
            // The check is a substring match on the raw payload, so text may be a key, a value or
            // any fragment of the JSON.
            if (call.name.equals(name) && call.payload.contains(text)) {
                return true;
            }
        }
        return false;
    }

    /**
     * From the request that filled (the first launch's API ads wait for their config, so an earlier
     * request may time out), the ad's own events (request, fill, show, click, video complete, close)
     * reach the server as these upTypes, in order.
     */
    public static void assertUpTypes(String adzId, int... expected) {
        // The varargs are boxed into a List so that equals can compare them with the recorded
        // list.
        List<Integer> expectedList = new ArrayList<>();
        for (int upType : expected) {
            expectedList.add(upType);
        }
        // The assertion fails if the round does not reach the expected length within 20000 ms;
        // only that prefix is then compared, so extra later events do not fail the check.
        assertTrue(GameStart.runUntil(() -> filledRound(adzId).size() >= expected.length, 20000));
        assertEquals(expectedList, filledRound(adzId).subList(0, expected.length));
    }

    /**
     * Returns the zone's upTypes from the last request (1) before the first fill (2) to the end.
     * Example: [1, 1, 2, 3, 4, 13] has its fill at index 2, and the last 1 in [1, 1] is at index
     * 1, giving [1, 2, 3, 4, 13]. The result is empty until a fill has arrived.
     */
    private static List<Integer> filledRound(String adzId) {
        List<Integer> all = new ArrayList<>();
        for (JsonObject event : AdsService.events()) {
            // Events with platformId 0 are left out of the round.
            if (adzId.equals(event.get("adzId").getAsString()) && event.get("platformId").getAsInt() != 0) {
                all.add(event.get("upType").getAsInt());
            }
        }
        int fill = all.indexOf(2);
        return fill < 0 ? new ArrayList<>() : all.subList(all.subList(0, fill).lastIndexOf(1), all.size());
    }

    /**
     * Adds a banner's or interstitial's callbacks to calls: "loaded", "failed <error>", "show",
     * "click", "close", each after the kind's name where one is given ("inters loaded").
     */
    public static class Recorder implements AdCallbackListener, AdEventListener2 {
        /**
         * The list belongs to the test and may be shared by several recorders, so entries from
         * different kinds stay in the order their callbacks fired.
         */
        private final List<String> calls;
        private final String prefix;

        public Recorder(List<String> calls) {
            this.calls = calls;
            // With no kind the entries are bare ("loaded", "show"), as MaxChildReportTest expects.
            this.prefix = "";
        }

        public Recorder(List<String> calls, String kind) {
            this.calls = calls;
            // A kind of "inters" gives entries such as "inters loaded".
            this.prefix = kind + " ";
        }

        @Override
        public void onReceiveAdSuccess() {
            calls.add(prefix + "loaded");
        }

        @Override
        public void onReceiveAdFailed(String error) {
            calls.add(prefix + "failed " + error);
        }

        @Override
        public void onShowAd() {
            calls.add(prefix + "show");
        }

        @Override
        public void onClickAd() {
            calls.add(prefix + "click");
        }

        @Override
        public void onCloseAd() {
            calls.add(prefix + "close");
        }
    }

    /**
     * Adds a rewarded video's callbacks to calls as "video loaded", "video failed <error>", "video
     * started", and so on, or without "video " where the prefix given is "".
     */
    public static class VideoRecorder implements VideoCallback {
        private final List<String> calls;
        private final String prefix;

        public VideoRecorder(List<String> calls) {
            // The default prefix "video " gives entries such as "video loaded".
            this(calls, "video ");
        }

        public VideoRecorder(List<String> calls, String prefix) {
            this.calls = calls;
            this.prefix = prefix;
        }

        @Override
        public void onVideoAdLoaded() {
            calls.add(prefix + "loaded");
        }

        @Override
        public void onVideoAdFailedToLoad(String error) {
            calls.add(prefix + "failed " + error);
        }

        @Override
        public void onVideoStarted() {
            calls.add(prefix + "started");
        }

        @Override
        public void onVideoAdClick() {
            calls.add(prefix + "click");
        }

        @Override
        public void onVideoCompleted() {
            calls.add(prefix + "completed");
        }

        @Override
        public void onVideoRewarded(String reward) {
            // Only the fact that the reward callback fired is recorded; the reward string is
            // dropped.
            calls.add(prefix + "rewarded");
        }

        @Override
        public void onVideoAdClosed() {
            calls.add(prefix + "closed");
        }
    }
}
