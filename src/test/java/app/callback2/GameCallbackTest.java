/*
 * Checks that GameCallback.getInstance returns the bridge for the current app type:
 * GameCallbackBridge by default, and GameCallbackBridge2 after switching to SDK. Both bridges send
 * results to GameEngine as named calls with JSON payloads, and queries return the values held in
 * the engine state.
 */
package app.callback2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.common.common.AppType;
import com.common.game.GameStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.helper.UserAppHelper;
import engine.GameEngine;

@RunWith(RobolectricTestRunner.class)
public class GameCallbackTest {

    @Test
    public void gameAppResultReachesTheGameOnTheGlThread() throws Exception {
        GameStart.start();
        GameCallback callback = GameCallback.getInstance();
        // No app type has been set, so the default bridge is chosen.
        assertTrue(callback instanceof GameCallbackBridge);

        callback.receiveDataFromWatchOnConnectCallback(2);
        GameEngine.Call call = GameEngine.await("receiveDataFromWatchOnConnectCallback", 10000);
        assertNotNull(call);
        assertEquals("{\"state\":2}", call.payload);
        // Delivery is asynchronous and happens on the GL thread, hence the wait.
        assertEquals("GLThread", call.thread);
    }

    @Test
    public void gameAppQueryReturnsTheGamesAnswer() {
        GameStart.start();
        GameEngine.setState("getTotalUserGold", "120");
        GameEngine.setState("isInstallVersion", "0");
        // The engine's string answers are parsed: "120" becomes 120 and "0" becomes false.
        assertEquals(120, GameCallback.getInstance().getTotalUserGold());
        assertFalse(GameCallback.getInstance().isInstallVersion());
    }

    @Test
    public void sdkAppResultReachesTheGameUnderItsOwnName() throws Exception {
        GameStart.start();
        UserAppHelper.setAppType(AppType.SDK);
        GameCallback callback = GameCallback.getInstance();
        // The instance is fetched after the type change, so the SDK bridge is returned.
        assertTrue(callback instanceof GameCallbackBridge2);

        callback.uploadGameDataSuccessCallback();
        callback.afterComment();
        assertNotNull(GameEngine.await("uploadGameDataSuccessCallback", 10000));
        assertNotNull(GameEngine.await("afterComment", 10000));
        // A call with no values carries an empty JSON object. A timeout of 0 returns the call
        // already received.
        assertEquals("{}", GameEngine.await("afterComment", 0).payload);
    }
}
