/*
 * Checks how the start wires up attribution and reporting. AppsFlyer is started with the dev key;
 * events logged with an attribute reach AppsFlyer and Firebase; caught exceptions reach Bugly with
 * the game's extras; and the advertising id is cached once privacy consent is given. The library
 * classes expose the events and reports they recorded, so each test reads the latest entry instead
 * of watching any traffic. The await helper covers work finished on other threads.
 */
package app.bridge2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.appsflyer.AppsFlyerLib;
import com.common.game.GameStart;
import com.common.route.statistic.bugly.BuglyProvider;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.tencent.bugly.crashreport.CrashReport;
import com.weltaria.common.privacy.PrivacyHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;
import java.util.function.Supplier;

import app.bridge.GaidHelper;
import locator.ServiceLocator;
import torrotra.StatisticsHelper;

/**
 * Attribution, crash reports and the advertising id as the start joins them.
 */
@RunWith(RobolectricTestRunner.class)
public class AttributionTest {

    /**
     * Polls up to 300 times, 50 ms apart (about 15 s), idling the main looper each round so posted
     * callbacks run. It returns the first non-null value, or null on timeout.
     */
    private static <T> T await(Supplier<T> value) throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T v = value.get();
            if (v != null) {
                return v;
            }
            Thread.sleep(50);
        }
        return null;
    }

    private static AppsFlyerLib.LoggedEvent lastAfEvent(String name) {
        List<AppsFlyerLib.LoggedEvent> events = AppsFlyerLib.getInstance().getLoggedEvents();
        // Walks from the end, so the latest event with that name is returned.
        for (int i = events.size() - 1; i >= 0; i--) {
            if (events.get(i).name.equals(name)) {
                return events.get(i);
            }
        }
        return null;
    }

    @Test
    public void appsFlyerIsStartedAndAnAttributedEventReachesIt() {
        GameStart.start();
        assertTrue(AppsFlyerLib.getInstance().isStarted());
        assertEquals("test-appsflyer-dev-key", AppsFlyerLib.getInstance().getDevKey());

        HashMap<String, Object> params = new HashMap<>();
        params.put("att", true);
        params.put("mode_level", 3);
        StatisticsHelper.logWithAttribute("level_pass", params, 3);
        // The parameter reaches AppsFlyer unchanged, still the Integer 3.
        assertEquals(3, lastAfEvent("level_pass").values.get("mode_level"));

        // Without "att" the click platform does not get the event.
        StatisticsHelper.logWithAttribute("level_fail", new HashMap<>(), 3);
        assertNull(lastAfEvent("level_fail"));
    }

    @Test
    public void attributedEventReachesFirebaseAnalytics() {
        GameStart.start();
        HashMap<String, Object> params = new HashMap<>();
        // Here att is the string "true" and _gold is a Long.
        params.put("att", "true");
        params.put("_gold", 50L);
        StatisticsHelper.logWithAttribute("shop_buy", params, 4);

        List<FirebaseAnalytics.LoggedEvent> events = FirebaseAnalytics.getInstance(RuntimeEnvironment.getApplication()).getLoggedEvents();
        FirebaseAnalytics.LoggedEvent last = events.get(events.size() - 1);
        assertEquals("shop_buy", last.name);
        // The leading underscore is stripped from the key and the value stays a Long.
        assertEquals(50L, last.params.getLong("gold"));
        // att only steers the routing and is removed before Firebase gets the event.
        assertFalse(last.params.containsKey("att"));
    }

    @Test
    public void reportedExceptionReachesBuglyWithTheGamesExtrasOnce() {
        GameStart.start();
        BuglyProvider bugly = ServiceLocator.getInstance().getProvider(BuglyProvider.class);
        bugly.setExceptionExtrasFromGameStatic("stage", "boss");
        bugly.postCatchedException(new IllegalStateException("boom"));
        bugly.postCatchedException(new IllegalStateException("again"));

        List<CrashReport.Report> reports = CrashReport.getReports();
        // The two reports are the last two recorded, oldest first.
        CrashReport.Report first = reports.get(reports.size() - 2);
        assertEquals("boom", first.throwable.getMessage());
        // The stored extra has a prefix before ":boss", and install_ver, 1.0.0, is added beside
        // the game's own extras.
        assertTrue(first.extras.get("stage").endsWith(":boss"));
        assertEquals("1.0.0", first.extras.get("install_ver"));
        // The game's extras are used once only: the second report carries no stage.
        assertFalse(reports.get(reports.size() - 1).extras.containsKey("stage"));
        // After a report, the provider answers that an exception happened.
        assertTrue(bugly.isHappenException());
    }

    @Test
    public void gaidIsReadOffTheMainThreadAndCached() throws InterruptedException {
        GameStart.start();
        // The GAID is withheld until the user agrees to the privacy policy.
        PrivacyHelper.markAgreed();
        // The id is fetched off the main thread, so the cache is polled until it fills or the wait
        // gives up.
        String cached = await(() -> GaidFetcher.getCachedGaid("gaid"));
        assertNotNull(cached);
        // GaidHelper answers with the same cached value.
        assertEquals(cached, GaidHelper.getGaid());
    }
}
