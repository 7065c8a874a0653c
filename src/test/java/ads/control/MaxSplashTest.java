/*
 * Checks that a union-type-3 splash zone drives the cold splash on the start page. The zone config
 * is set before the class runs, and each test first waits until that config is fetched. The test
 * then starts the game, waits for the splash's show upType to reach the ad event server, and
 * checks that its fill came before it. Last, it checks that the page router ends on the game page.
 */
package ads.control;

import static org.junit.Assert.assertTrue;

import com.common.game.GameAct;
import com.common.game.GameStart;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import ads.AdsFacade;
import app.lifecycle.PageRouter;
import server.AdsService;

/**
 * A splash zone of union type 3: the start page's cold splash is a MAX app-open ad, which loads,
 * shows and closes, and the start goes on to the game page.
 */
@RunWith(RobolectricTestRunner.class)
public class MaxSplashTest {

    @BeforeClass
    public static void rotaServer() {
        // The single splash zone 6002 uses MAX unit "max-splash".
        AdsService.setRotaConfig("{\"appId\":\"com.common.game\",\"country\":\"OTHER\",\"cfgVer\":\"5\",\"adzs\":["
                + "{\"adzType\":2,\"adzCode\":\"SPLASH\",\"adzId\":\"6002\",\"adzUnionType\":3,\"adzUnionIdVals\":\"max-splash\",\"hotsplash\":0,\"reqOutTime\":10}]}");
    }

    /** The app has fetched the zone config before its start page opens (as on a later launch). */
    @Before
    public void configFetched() {
        // The wait must see union type 3 on the splash config, so that start() picks the MAX zone.
        assertTrue(GameStart.runUntil(() -> AdsFacade.getInstance().getSplashConfig(2, 0) != null
                && AdsFacade.getInstance().getSplashConfig(2, 0).adzUnionType == 3, 20000));
    }

    @Test
    public void startPageShowsTheMaxSplash() {
        GameStart.start();
        // Request, fill and show of the MAX splash reach the ad event server.
        assertTrue(GameStart.runUntil(() -> upTypes().contains(3), 20000));
        assertTrue(upTypes().indexOf(2) < upTypes().indexOf(3));
        // Once the splash closed, the start page went on to the game page.
        assertTrue(GameStart.runUntil(() -> PageRouter.getInstance().getCurrentPage() instanceof GameAct, 20000));
    }

    /**
     * Unlike AdTestSupport.upTypes, events of every platformId are collected here, including 0.
     */
    private static List<Integer> upTypes() {
        List<Integer> result = new ArrayList<>();
        for (JsonObject event : AdsService.events()) {
            if ("6002".equals(event.get("adzId").getAsString())) {
                result.add(event.get("upType").getAsInt());
            }
        }
        return result;
    }
}
