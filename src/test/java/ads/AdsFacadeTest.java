/*
 * Runs one game start through the three ad kinds in turn on the AdsFacade singleton: interstitial,
 * then rewarded video, then banner. Each kind gets a recorder that writes into the shared calls
 * list. For each kind the test waits until the ad is ready and shows it, tapping the on-screen
 * "House ad" or "Close" where needed. It then checks the callback order through kind() and the
 * server-side upTypes through assertUpTypes.
 */
package ads;

import static ads.AdTestSupport.assertUpTypes;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.common.game.GameStart;
import com.common.game.MainGameAct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ads.AdTestSupport.Recorder;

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

        ads.initInterstitial(act, new Recorder(calls, "inters"));
        ads.loadInterstitial();
        assertTrue(GameStart.runUntil(() -> ads.isInterstitialReady("level", "0"), 60000));
        ads.showInterstitial("level");
        GameStart.tap(act, "House ad");
        GameStart.tap(act, "Close");
        assertTrue(GameStart.runUntil(() -> calls.contains("inters close"), 10000));
        // Only the first four "inters" entries are compared, so any callback after the close does
        // not fail the check.
        assertEquals(Arrays.asList("inters loaded", "inters show", "inters click", "inters close"), kind("inters").subList(0, 4));
        assertUpTypes("1002", 1, 2, 3, 4, 13);

        ads.initVideo(act, new AdTestSupport.VideoRecorder(calls));
        ads.loadVideo();
        assertTrue(GameStart.runUntil(ads::isVideoReady, 60000));
        ads.showVideo("shop");
        assertTrue(GameStart.runUntil(() -> calls.contains("video rewarded"), 20000));
        GameStart.tap(act, "Close");
        assertTrue(GameStart.runUntil(() -> calls.contains("video closed"), 10000));
        // On this path "completed" comes before "rewarded"; the MAX path in MaxAdsManagerTest
        // asserts the opposite order.
        assertEquals(Arrays.asList("video loaded", "video started", "video completed", "video rewarded", "video closed"), kind("video").subList(0, 5));
        // Only Close was tapped during the video, so no click upType appears between the show and
        // the close.
        assertUpTypes("1004", 1, 2, 3, 16, 13);

        ads.initBanner(act, new Recorder(calls, "banner"));
        ads.loadBanner();
        ads.showBanner(1, false, 0);
        // The banner gets the longest wait (90000 ms) of the three kinds before its show callback
        // must arrive.
        assertTrue(GameStart.runUntil(() -> calls.contains("banner show"), 90000));
        GameStart.tap(act, "House ad");
        assertTrue(GameStart.runUntil(() -> calls.contains("banner click"), 10000));
        assertUpTypes("1001", 1, 2, 3, 4);
    }

    /**
     * Returns the entries that start with prefix, in recording order; "inters", "video" and
     * "banner" never overlap.
     */
    private List<String> kind(String prefix) {
        List<String> result = new ArrayList<>();
        for (String call : calls) {
            if (call.startsWith(prefix)) {
                result.add(call);
            }
        }
        return result;
    }
}
