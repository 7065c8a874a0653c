/*
 * Checks, on a Robolectric run of the game, that what StatisticsHelper logs arrives at the test
 * event server EventService. The first test covers the filtered new event path, the second the ad
 * hand-off of the game name, and the third the label path with the once-a-day retention event.
 * Each test starts the game, logs, and then polls the events EventService recorded on a path with
 * await. await idles the main looper between polls so the SDK's replies are delivered. The online
 * event interval is set before the application starts, and the event filter singleton is loaded
 * for one test and loaded with null again in a finally block.
 */
package torrotra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.common.game.GameStart;
import com.common.game.MainGameAct;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import server.ConfigService;
import server.EventService;

@RunWith(RobolectricTestRunner.class)
public class StatisticsHelperTest {

    @BeforeClass
    public static void serverConfig() {
        // Set before the application starts, so the start's own fetch hands it out. An upload
        // still waiting for its reply when the game goes to the background again reschedules
        // the next poll by this online interval, not at once.
        ConfigService.put("eventfreq_s", "1");
    }

    @Test
    public void loggedEventReachesEventServerWithItsParamsButFilteredOneDoesNot() throws Exception {
        GameStart.start();
        // what the online config's nds_event_filter hands the filter
        EventFilter.getInstance().load(new JsonPrimitive("h7_blocked"));
        try {
            // The blocked event is logged first, ahead of the 30 that fill a package, so it would
            // travel in the same upload if filtering failed.
            StatisticsHelper.logWithAttribute("h7_blocked", new HashMap<>());
            // a full package (nds_pkg_max_size_android, 30 by default) is sent at once
            for (int i = 0; i < 30; i++) {
                HashMap<String, Object> params = new HashMap<>();
                params.put("h7_level", i);
                StatisticsHelper.logWithAttribute("h7_level_up", params);
            }
            JsonObject first = await(EventService.EVENT_PATH, "_event_id", "h7_level_up").get(0);
            assertEquals(0, first.get("h7_level").getAsInt());
            for (JsonObject event : EventService.events(EventService.EVENT_PATH)) {
                // The check runs over every event on the path, not only the matches, so a blocked
                // event anywhere fails the test.
                assertFalse(event.toString(), "h7_blocked".equals(event.get("_event_id").getAsString()));
            }
        } finally {
            // The filter is a singleton that later tests share, so it is loaded with null again
            // even when an assertion fails.
            EventFilter.getInstance().load(null);
        }
    }

    @Test
    public void startEventHandsTheGameNameToTheAds() {
        GameStart.start();
        HashMap<String, Object> params = new HashMap<>();
        params.put("game_name", "Candy Land");
        StatisticsHelper.logWithAttribute("start", params);
        assertEquals("Candy Land", GameInfoProvider.getInstance().getOtherGameName());
    }

    @Test
    public void dayRetentionEventIsSentOncePerDay() throws Exception {
        // Unlike GameStart.start, this keeps an ActivityController, so the test can pause and
        // resume the activity and drive the background sends.
        ActivityController<MainGameAct> game = Robolectric.buildActivity(MainGameAct.class).setup();
        // going to the background sends the label events, with the day-N event the start reported
        StatisticsHelper.logEventWithLabel(game.get(), "h7_round1", "mark");
        game.pause();
        await(EventService.OLD_EVENT_PATH, "event", "h7_round1");
        List<JsonObject> sent = EventService.events(EventService.OLD_EVENT_PATH);
        // The label must have the form day_<digits>_start, for example day_3_start.
        assertTrue(sent.stream().anyMatch(e -> "user_days".equals(e.get("event").getAsString())
                && e.get("label").getAsString().matches("day_\\d+_start")));

        // a second report the same day sends nothing
        game.resume();
        // A second retention report is made on the same day; it must add no new day event.
        StatisticsHelper.reportRetention(RuntimeEnvironment.getApplication());
        StatisticsHelper.logEventWithLabel(game.get(), "h7_round2", "mark");
        game.pause();
        await(EventService.OLD_EVENT_PATH, "event", "h7_round2");
        List<JsonObject> all = EventService.events(EventService.OLD_EVENT_PATH);
        // The event list keeps everything sent so far, in order, so only the events after the
        // first batch's size are checked. The first batch's own user_days event is left out.
        for (JsonObject event : all.subList(sent.size(), all.size())) {
            assertFalse(event.toString(), "user_days".equals(event.get("event").getAsString()));
        }
    }

    private static List<JsonObject> await(String path, String key, String value) throws InterruptedException {
        // The loop polls every 100 ms for up to 10 seconds and rescans every recorded event on the
        // path each pass. It stops on the first pass that finds a match, so found never holds
        // duplicates.
        long end = System.currentTimeMillis() + 10000;
        List<JsonObject> found = new ArrayList<>();
        while (found.isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(100);
            // the replies reach the SDK through the main looper
            shadowOf(Looper.getMainLooper()).idle();
            for (JsonObject event : EventService.events(path)) {
                if (event.has(key) && value.equals(event.get(key).getAsString())) {
                    found.add(event);
                }
            }
        }
        // A timeout fails with the value and path in the message, so a caller never gets an empty
        // list.
        assertFalse("no " + value + " on " + path, found.isEmpty());
        return found;
    }
}
