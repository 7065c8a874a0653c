/*
 * Runs the application start against the config service and checks how OnlineConfigManager serves
 * parameters. A server value wins. A key the server lacks falls back to Firebase Remote Config. A
 * failing fetch keeps the cached values. A refresh replaces the fetch scheduler rather than adding
 * a second loop. Before acting, each test snapshots the requests recorded by MakerServer or the
 * calls recorded by GameEngine, then polls with GameStart.runUntil, so a wait only succeeds on
 * activity after that snapshot. The values seeded in the @BeforeClass hook are shared by every
 * test in the class.
 */
package app.onlineconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import com.common.game.GameStart;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.ScheduledExecutorService;

import engine.GameEngine;
import server.ConfigService;
import server.MakerServer;

@RunWith(RobolectricTestRunner.class)
public class OnlineConfigTest {

    private static final String LOAD_STATE = "onlineParamLoadStateCallBack";

    @BeforeClass
    public static void serverConfig() {
        // Set before the application starts, so the start's own fetch hands it out.
        ConfigService.put("h6_greeting", "from-server");
        // A key that only Firebase Remote Config holds; the second test expects getParam to fall
        // back to it.
        FirebaseRemoteConfig.getInstance().setServerValue("only_in_firebase", "fb");
    }

    @Test
    public void startFetchesTheConfigAndTellsTheGame() throws Exception {
        // Counts the earlier load-state calls, so a callback left over from a previous start
        // cannot satisfy the wait below.
        int told = calls(LOAD_STATE);
        GameStart.start();

        assertEquals("from-server", OnlineConfigManager.getParam("h6_greeting"));
        assertTrue(GameStart.runUntil(() -> calls(LOAD_STATE) > told, 15000));
        assertEquals("{\"code\":1}", GameEngine.await(LOAD_STATE, 0).payload);
    }

    @Test
    public void keyTheServerLacksComesFromFirebaseRemoteConfig() {
        GameStart.start();
        assertEquals("fb", OnlineConfigManager.getParam("only_in_firebase"));
    }

    @Test
    public void failedFetchKeepsTheCachedConfig() {
        GameStart.start();
        // From here every config request answers 500, until ConfigService.register in the finally
        // block restores the normal handler.
        MakerServer.register(ConfigService.OBTAIN, request -> new MakerServer.Reply(500, "down"));
        try {
            int sent = MakerServer.received(ConfigService.OBTAIN).size();
            OnlineConfigManager.getInstance().refresh();
            // Waits for a new request to reach the server and for OnlineConfigManager2 to leave
            // syncing, so the assertion below sees the state after the failed fetch was handled.
            assertTrue(GameStart.runUntil(() -> MakerServer.received(ConfigService.OBTAIN).size() > sent
                    && !OnlineConfigManager2.getInstance().syncing, 10000));
            assertEquals("from-server", OnlineConfigManager.getParam("h6_greeting"));
        } finally {
            // The server is back: fetch once more, so no fetch is left in flight for the next test.
            ConfigService.register();
            int again = MakerServer.received(ConfigService.OBTAIN).size();
            OnlineConfigManager.getInstance().refresh();
            GameStart.runUntil(() -> MakerServer.received(ConfigService.OBTAIN).size() > again
                    && !OnlineConfigManager2.getInstance().syncing, 15000);
        }
    }

    @Test
    public void refreshLeavesOneFetchLoop() {
        GameStart.start();
        int sent = MakerServer.received(ConfigService.OBTAIN).size();
        OnlineConfigManager.getInstance().refresh();
        assertTrue(GameStart.runUntil(() -> MakerServer.received(ConfigService.OBTAIN).size() > sent, 15000));
        // Keeps the scheduler of the running loop; the second refresh must shut it down.
        ScheduledExecutorService inFlight = OnlineConfigManager2.getInstance().scheduler;

        OnlineConfigManager.getInstance().refresh();
        assertTrue(inFlight.isShutdown());
        // Counts live threads by name; exactly one means the old loop's thread has ended and only
        // the new one runs.
        assertTrue(GameStart.runUntil(() -> fetchLoops() == 1, 15000));
    }

    private static int calls(String name) {
        int count = 0;
        for (GameEngine.Call call : GameEngine.received()) {
            if (call.name.equals(name)) {
                count++;
            }
        }
        return count;
    }

    private static int fetchLoops() {
        int count = 0;
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.isAlive() && thread.getName().equals("cmwm-OnlineConfigNewThreadPool")) {
                count++;
            }
        }
        return count;
    }
}
