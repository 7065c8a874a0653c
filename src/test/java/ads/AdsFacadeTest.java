package ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.common.game.GameStart;
import com.common.game.MainGameAct;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ads.listener.AdCallbackListener;
import ads.listener.AdEventListener2;
import ads.listener.VideoCallback;
import server.AdsService;

/**
 * The game's ads from the shipped zone config, through the start and AdsFacade: each kind loads,
 * shows and reports its events in order to the ad event server; the video's reward reaches the game.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsFacadeTest {

    private final List<String> calls = new ArrayList<>();

    @Test
    public void interstitialVideoAndBannerLoadShowAndReport() {
        MainGameAct act = GameStart.start();
        AdsFacade ads = AdsFacade.getInstance();

        ads.initInterstitial(act, new Recorder("inters"));
        ads.loadInterstitial();
        assertTrue(GameStart.runUntil(() -> ads.isInterstitialReady("level", "0"), 60000));
        ads.showInterstitial("level");
        GameStart.tap(act, "House ad");
        GameStart.tap(act, "Close");
        assertTrue(GameStart.runUntil(() -> calls.contains("inters close"), 10000));
        assertEquals(Arrays.asList("inters loaded", "inters show", "inters click", "inters close"), kind("inters").subList(0, 4));
        assertUpTypes("1002", 1, 2, 3, 4, 13);

        ads.initVideo(act, new VideoRecorder());
        ads.loadVideo();
        assertTrue(GameStart.runUntil(ads::isVideoReady, 60000));
        ads.showVideo("shop");
        assertTrue(GameStart.runUntil(() -> calls.contains("video rewarded"), 20000));
        GameStart.tap(act, "Close");
        assertTrue(GameStart.runUntil(() -> calls.contains("video closed"), 10000));
        assertEquals(Arrays.asList("video loaded", "video started", "video completed", "video rewarded", "video closed"), kind("video").subList(0, 5));
        assertUpTypes("1004", 1, 2, 3, 16, 13);

        ads.initBanner(act, new Recorder("banner"));
        ads.loadBanner();
        ads.showBanner(1, false, 0);
        assertTrue(GameStart.runUntil(() -> calls.contains("banner show"), 90000));
        GameStart.tap(act, "House ad");
        assertTrue(GameStart.runUntil(() -> calls.contains("banner click"), 10000));
        assertUpTypes("1001", 1, 2, 3, 4);
    }

    private List<String> kind(String prefix) {
        List<String> result = new ArrayList<>();
        for (String call : calls) {
            if (call.startsWith(prefix)) {
                result.add(call);
            }
        }
        return result;
    }

    /**
     * From the request that filled (the first launch's API ads wait for their config, so an earlier
     * request may time out), the ad's own events (request, fill, show, click, video complete, close)
     * reach the server as these upTypes, in order.
     */
    private static void assertUpTypes(String adzId, int... expected) {
        List<Integer> expectedList = new ArrayList<>();
        for (int upType : expected) {
            expectedList.add(upType);
        }
        assertTrue(GameStart.runUntil(() -> filledRound(adzId).size() >= expected.length, 20000));
        assertEquals(expectedList, filledRound(adzId).subList(0, expected.length));
    }

    private static List<Integer> filledRound(String adzId) {
        List<Integer> all = upTypes(adzId);
        int fill = all.indexOf(2);
        return fill < 0 ? new ArrayList<>() : all.subList(all.subList(0, fill).lastIndexOf(1), all.size());
    }

    private static List<Integer> upTypes(String adzId) {
        List<Integer> result = new ArrayList<>();
        for (JsonObject event : AdsService.events()) {
            if (adzId.equals(event.get("adzId").getAsString()) && event.get("platformId").getAsInt() != 0) {
                result.add(event.get("upType").getAsInt());
            }
        }
        return result;
    }

    private class Recorder implements AdCallbackListener, AdEventListener2 {
        private final String kind;

        Recorder(String kind) {
            this.kind = kind;
        }

        @Override
        public void onReceiveAdSuccess() {
            calls.add(kind + " loaded");
        }

        @Override
        public void onReceiveAdFailed(String error) {
            calls.add(kind + " failed " + error);
        }

        @Override
        public void onShowAd() {
            calls.add(kind + " show");
        }

        @Override
        public void onClickAd() {
            calls.add(kind + " click");
        }

        @Override
        public void onCloseAd() {
            calls.add(kind + " close");
        }
    }

    private class VideoRecorder implements VideoCallback {
        @Override
        public void onVideoAdLoaded() {
            calls.add("video loaded");
        }

        @Override
        public void onVideoAdFailedToLoad(String error) {
            calls.add("video failed " + error);
        }

        @Override
        public void onVideoStarted() {
            calls.add("video started");
        }

        @Override
        public void onVideoAdClick() {
            calls.add("video click");
        }

        @Override
        public void onVideoCompleted() {
            calls.add("video completed");
        }

        @Override
        public void onVideoRewarded(String reward) {
            calls.add("video rewarded");
        }

        @Override
        public void onVideoAdClosed() {
            calls.add("video closed");
        }
    }
}
