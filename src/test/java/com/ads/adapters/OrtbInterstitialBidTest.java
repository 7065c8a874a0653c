/*
 * Runs one interstitial zone, 5002, with a single OpenRTB HTML bidder priced 2.5, and follows it
 * from load to close through AdsFacade. The test waits for the zone config and registers a
 * listener that records each callback name in calls. It then loads, waits for the ad to be ready
 * and for the win notice, and shows it. It finishes the page by calling onPageFinished, which
 * leads to the show callback and the bill, and clicks the overlay's Button to close the ad. The
 * local find walks the decor view tree so each step can reach the view the interstitial added.
 */
package com.ads.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;

import com.common.game.GameStart;
import com.common.game.MainGameAct;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ads.AdsFacade;
import ads.listener.AdCallbackListener;
import server.AdsService;
import server.MakerServer;

/**
 * An interstitial zone with an OpenRTB HTML bid: the won bid is told so, its markup is laid over
 * the game with a close button, the show bills the bid, and the close reaches the game.
 */
@RunWith(RobolectricTestRunner.class)
public class OrtbInterstitialBidTest {

    @BeforeClass
    public static void servers() {
        // With a single bidder there is no runner-up, so the win notice and the bill must both
        // name 201. The zone has no distribution configs, so bidding is its only source.
        AdsService.setRotaConfig("{\"appId\":\"com.common.game\",\"country\":\"OTHER\",\"cfgVer\":\"2\",\"adzs\":["
                + "{\"adzType\":1,\"adzCode\":\"INTERSTITAL\",\"adzId\":\"5002\",\"adzUnionType\":0,\"playinters\":0,\"reqOpzRule\":777,"
                + "\"bidTimeOut\":5,\"reqOutTime\":10,\"adPlatDistribConfigs\":[],\"bidPlatVirIds\":["
                + "{\"platformId\":201,\"openRtb\":1,\"materialType\":1,\"adzType\":1,\"platType\":60,\"adIdVals\":\"ortb-inter\"}]}]}");
        AdsService.setPrice(201, 2.5);
    }

    @Test
    public void htmlInterstitialBidShowsOverTheGameAndCloses() {
        MainGameAct act = GameStart.start();
        AdsFacade ads = AdsFacade.getInstance();
        // getIntersConfig(1, 0) is polled because the zone only appears once the rota config has
        // been fetched after start.
        assertTrue(GameStart.runUntil(() -> ads.getIntersConfig(1, 0) != null && "5002".equals(ads.getIntersConfig(1, 0).adzId), 20000));
        List<String> calls = new ArrayList<>();
        ads.initInterstitial(act, new AdCallbackListener() {
            @Override
            public void onReceiveAdSuccess() {
                calls.add("loaded");
            }

            @Override
            public void onReceiveAdFailed(String error) {
                calls.add("failed");
            }

            @Override
            public void onShowAd() {
                calls.add("show");
            }

            @Override
            public void onClickAd() {
                calls.add("click");
            }

            @Override
            public void onCloseAd() {
                calls.add("close");
            }
        });
        ads.loadInterstitial();
        // isInterstitialReady is asked with the same "level" placement that showInterstitial uses
        // below.
        assertTrue(GameStart.runUntil(() -> ads.isInterstitialReady("level", "0"), 60000));
        // The win notice is checked before showInterstitial, so it must go out when the bid is
        // chosen, not when the ad shows.
        assertTrue(GameStart.runUntil(() -> !MakerServer.received(AdsService.WIN_PATH).isEmpty(), 20000));
        assertTrue(MakerServer.received(AdsService.WIN_PATH).get(0).query.get("bid").startsWith("S2S-201-"));

        ads.showInterstitial("level");
        assertTrue(GameStart.runUntil(() -> find(act.getWindow().getDecorView(), WebView.class) != null, 10000));
        WebView webView = find(act.getWindow().getDecorView(), WebView.class);
        assertTrue(shadowOf(webView).getLastLoadDataWithBaseURL().data.contains("Bid ad S2S-201-"));
        // The web engine finishes the page: the interstitial is shown and billed.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, null);
        // Both the show callback and the bill must follow from the page finishing. The price of
        // 2.5 ties the bill to 201.
        assertTrue(GameStart.runUntil(() -> calls.contains("show") && !MakerServer.received(AdsService.BILL_PATH).isEmpty(), 20000));
        assertEquals(2.5, Double.parseDouble(MakerServer.received(AdsService.BILL_PATH).get(0).query.get("price")), 0.001);

        // The close control is the last shown Button in the tree. After the click the WebView must
        // be gone, so the find below returns null.
        find(act.getWindow().getDecorView(), Button.class).performClick();
        assertTrue(GameStart.runUntil(() -> calls.contains("close"), 10000));
        assertEquals(null, find(act.getWindow().getDecorView(), WebView.class));
        // Only the first three entries are compared, so anything recorded after the close does not
        // fail the order check.
        assertEquals(Arrays.asList("loaded", "show", "close"), calls.subList(0, 3));
    }

    /** The shown view of this kind that was added last. */
    private static <T extends View> T find(View view, Class<T> kind) {
        // Only a ViewGroup has children to search. A plain view falls straight through to the
        // check at the end.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Children are walked from last to first and the first match is returned, so a view
            // added later wins over an earlier sibling. The search goes depth-first into each
            // child.
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                T found = find(group.getChildAt(i), kind);
                if (found != null) {
                    return found;
                }
            }
        }
        // A view counts only when it is of the kind and isShown, which is false if the view or any
        // ancestor is not visible. A group can match itself only after none of its children did.
        return kind.isInstance(view) && view.isShown() ? kind.cast(view) : null;
    }
}
