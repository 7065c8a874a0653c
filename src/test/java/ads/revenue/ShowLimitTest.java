/*
 * Checks that a daily show limit of one holds. The zone config allows one interstitial show per
 * period. The test waits for that config, loads and shows one interstitial and taps Close. It then
 * checks that canShowIntertitial goes from true to false.
 */
package ads.revenue;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.common.game.GameStart;
import com.common.game.MainGameAct;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ads.AdsFacade;
import ads.listener.AdCallbackListener;
import server.AdsService;

/**
 * The zone's show limit (timesShow 1 a day): after one interstitial show the game is told it can't
 * show another.
 */
@RunWith(RobolectricTestRunner.class)
public class ShowLimitTest {

    @BeforeClass
    public static void rotaServer() {
        // A single union-type-0 interstitial zone with timesShow 1 and resetPeriod 1, served by
        // one platform line (521).
        AdsService.setRotaConfig("{\"appId\":\"com.common.game\",\"country\":\"OTHER\",\"cfgVer\":\"2\",\"adzs\":["
                + "{\"adzType\":1,\"adzCode\":\"INTERSTITAL\",\"adzId\":\"4002\",\"adzUnionType\":0,\"playinters\":0,"
                + "\"timesShow\":1,\"resetPeriod\":1,"
                + "\"adPlatDistribConfigs\":[{\"platId\":521,\"adIdVals\":\"1,1\",\"priority\":1}]}]}");
    }

    @Test
    public void showLimitRefusesTheSecondShow() {
        MainGameAct act = GameStart.start();
        AdsFacade ads = AdsFacade.getInstance();
        // The test waits until the interstitial config in force is zone 4002 from this config.
        assertTrue(GameStart.runUntil(() -> ads.getIntersConfig(1, 0) != null && "4002".equals(ads.getIntersConfig(1, 0).adzId), 20000));
        // A one-element array lets the anonymous listener set the flag from inside its method.
        boolean[] closed = new boolean[1];
        ads.initInterstitial(act, new AdCallbackListener() {
            @Override
            public void onReceiveAdSuccess() {
            }

            @Override
            public void onReceiveAdFailed(String error) {
            }

            @Override
            public void onShowAd() {
            }

            @Override
            public void onClickAd() {
            }

            @Override
            public void onCloseAd() {
                closed[0] = true;
            }
        });
        ads.loadInterstitial();
        assertTrue(GameStart.runUntil(() -> ads.isInterstitialReady("level", "0"), 60000));
        // The limit allows a show before any has happened, so the false result below comes from
        // this one show.
        assertTrue(ads.canShowIntertitial(act, "level", "0"));
        ads.showInterstitial("level");
        GameStart.tap(act, "Close");
        assertTrue(GameStart.runUntil(() -> closed[0], 10000));
        assertFalse(ads.canShowIntertitial(act, "level", "0"));
    }
}
