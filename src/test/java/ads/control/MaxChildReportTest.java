/*
 * Checks that a MAX banner filled by a custom mediation network is reported under the child ad
 * unit its zone config names. servers() sets up two things before any start: the zone config,
 * which maps the virtual id "dv-child" under platform 760 to platformId 25801, and the network
 * registration for the unit. The test shows the banner and then waits for the child platform's
 * request, show and price events. It checks the show event's ids and the price in micros.
 */
package ads.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.applovin.sdk.AppLovinSdk;
import com.common.game.GameStart;
import com.common.game.MainGameAct;
import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import ads.AdTestSupport.Recorder;
import ads.AdsFacade;
import server.AdsService;

/**
 * A MAX banner zone (union type 3) whose MAX line (platform 760) names a child ad unit: the zone
 * config hands the child on to AdsFacade, so when the Dravivan custom network fills and shows the
 * MAX unit at that child placement, MaxReportManager sends the child's request, show and price
 * events (platformId and adIdVals of the child, the MAX line as parent) to the ad event server.
 */
@RunWith(RobolectricTestRunner.class)
public class MaxChildReportTest {

    private final List<String> calls = new ArrayList<>();

    @BeforeClass
    public static void servers() {
        // Under the 760 line, admobPlatVirIds ties virId "dv-child" to platformId 25801; the
        // custom network below is registered with the same "dv-child".
        AdsService.setRotaConfig("{\"appId\":\"com.common.game\",\"country\":\"OTHER\",\"cfgVer\":\"3\",\"adzs\":["
                + "{\"adzType\":0,\"adzCode\":\"BANNER\",\"adzId\":\"4021\",\"adzUnionType\":3,"
                + "\"adzUnionIdVals\":\"max-child-banner\",\"bannerType\":0,\"banRefreshTime\":30,"
                + "\"adPlatDistribConfigs\":[{\"platId\":760,\"adIdVals\":\"max-child-banner\","
                + "\"admobPlatVirIds\":[{\"virId\":\"dv-child\",\"platformId\":25801}]}]}]}");
        Bundle network = new Bundle();
        network.putString("app_id", "dv-app");
        // The unit is registered with the adapter class name, the network name, a Bundle carrying
        // app_id, and the child placement "dv-child".
        AppLovinSdk.setCustomNetwork("max-child-banner", "com.dravivan.sdk.DravivanCustomMediationAdapter", "ZDravivan",
                network, "dv-child");
        // A revenue of 0.003 is expected back as a child price of 3000.
        AppLovinSdk.setRevenue("max-child-banner", 0.003);
    }

    @Test
    public void aShownMaxBannerReportsItsChildAdUnit() {
        MainGameAct act = GameStart.start();
        AdsFacade ads = AdsFacade.getInstance();
        // The test waits until the banner config in force is the fetched MAX one before loading.
        assertTrue(GameStart.runUntil(() -> ads.getBannerConfig(0, 0) != null
                && ads.getBannerConfig(0, 0).adzUnionType == 3, 20000));

        // A recorder without a kind writes bare entries, which is why the wait below looks for
        // "show".
        ads.initBanner(act, new Recorder(calls));
        ads.loadBanner();
        ads.showBanner(1, false, 0);
        assertTrue(GameStart.runUntil(() -> calls.contains("show"), 60000));

        assertTrue(GameStart.runUntil(() -> child(1) != null && child(3) != null && child(22) != null, 20000));
        JsonObject show = child(3);
        assertEquals("dv-child", show.get("adIdVals").getAsString());
        // pPlatId names the MAX line (760) as the parent, while adIdVals names the child.
        assertEquals(760, show.get("pPlatId").getAsInt());
        assertEquals("4021", show.get("adzId").getAsString());
        assertEquals(3000.0, child(22).get("showPrice").getAsDouble(), 0.001);
    }

    /** The event of that upType the server got for the child platform (25801). */
    private static JsonObject child(int upType) {
        for (JsonObject event : AdsService.events()) {
            if (event.has("platformId") && event.get("platformId").getAsInt() == 25801
                    && event.get("upType").getAsInt() == upType) {
                return event;
            }
        }
        return null;
    }
}
