/*
 * Robolectric test: the rota server is primed with a version-2 config before the game starts, and
 * the test checks that the game's ad facade switches to it.
 */
package ad.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.common.game.GameStart;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ads.AdsFacade;
import server.AdsService;
import server.MakerServer;

/**
 * A zone config handed out by the rota server replaces the shipped one.
 */
@RunWith(RobolectricTestRunner.class)
public class RotaConfigTest {

    /** The rota server's config: a new version with only an interstitial zone. */
    static final String ROTA_CONFIG = "{\"appId\":\"com.common.game\",\"country\":\"OTHER\",\"cfgVer\":\"2\",\"adzs\":["
            + "{\"adzType\":1,\"adzCode\":\"INTERSTITAL\",\"adzId\":\"2002\",\"adzUnionType\":0,\"playinters\":0,"
            + "\"adPlatDistribConfigs\":[{\"platId\":521,\"adIdVals\":\"1,1\",\"priority\":1}]}]}";

    @BeforeClass
    public static void rotaServer() {
        // Set before any test runs, so the first rota request already gets this config.
        AdsService.setRotaConfig(ROTA_CONFIG);
    }

    @Test
    public void rotaConfigReplacesTheLocalOne() {
        GameStart.start();
        AdsFacade ads = AdsFacade.getInstance();
        // Waits up to 20 seconds for the interstitial zone to carry the rota's adzId.
        assertTrue(GameStart.runUntil(() -> ads.getIntersConfig(1, 0) != null && "2002".equals(ads.getIntersConfig(1, 0).adzId), 20000));
        // The rota config has no video zone, so no video config remains.
        assertNull(ads.getVideoConfig(4, 0));
        // The first rota request reported cfgVer 1, the shipped version, and the facade now holds
        // 2.
        assertEquals("1", MakerServer.received(AdsService.ROTA_PATH).get(0).query.get("cfgVer"));
        assertEquals("2", ads.cfgVer);
    }
}
