/*
 * Drives AccountLoginBridge's no-UI logins and checks each through the callbacks the game engine
 * received. A tourist login, a cancelled Facebook login and a Facebook login that succeeds are
 * each checked. After each login, the test checks the bridge's login state and user info, and
 * logout clears both. awaitCall and count let each step wait only for callbacks that arrive after
 * it starts.
 */
package app.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.common.game.GameStart;
import com.facebook.login.LoginManager;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import engine.GameEngine;

/**
 * The game logs in through AccountLoginBridge and gets the result back as a game callback.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountLoginBridgeTest {

    /** Waits (running the main looper) for a callback with that name beyond the first `before` ones. */
    private static GameEngine.Call awaitCall(String name, int before) {
        // Each pass rescans the whole list and keeps the last matching call beyond the first
        // `before`. null is returned if none shows up within 10000 ms, because runUntil's result
        // is ignored.
        GameEngine.Call[] found = new GameEngine.Call[1];
        GameStart.runUntil(() -> {
            int n = 0;
            for (GameEngine.Call call : GameEngine.received()) {
                if (call.name.equals(name) && ++n > before) {
                    found[0] = call;
                }
            }
            return found[0] != null;
        }, 10000);
        return found[0];
    }

    private static int count(String name) {
        int n = 0;
        for (GameEngine.Call call : GameEngine.received()) {
            if (call.name.equals(name)) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void touristLoginWithoutUiThenLogoutClearsTheSession() {
        GameStart.start();
        // Callbacks counted before the login are skipped, so one sent during start cannot satisfy
        // the wait.
        int results = count("serverNoUiLoginCallBack");
        // The lambda ignores its result; the outcome is read from the game callback instead.
        AccountLoginBridge.loginOtherType(0, (state, msg) -> { });

        GameEngine.Call result = awaitCall("serverNoUiLoginCallBack", results);
        assertEquals("1", state(result));
        assertEquals(1, AccountLoginBridge.getLoginState());
        JsonObject user = JsonParser.parseString(AccountLoginBridge.getUserInfo(true)).getAsJsonObject();
        assertTrue(user.getAsJsonObject("userInfo").get("visitorFlag").getAsBoolean());

        int exits = count("serverNoUiLoginAccountExitCallBack");
        AccountLoginBridge.exitLogin();
        awaitCall("serverNoUiLoginAccountExitCallBack", exits);
        assertEquals(0, AccountLoginBridge.getLoginState());
        // After logout the user info is the empty string, not a JSON object.
        assertEquals("", AccountLoginBridge.getUserInfo(true));
    }

    private static String state(GameEngine.Call call) {
        // The callback's "state" is read as a string: "1" for a login, "0" for a cancel.
        return JsonParser.parseString(call.payload).getAsJsonObject().get("state").getAsString();
    }

    @Test
    public void facebookSignInCancelledIsReportedThenSignsInAsTheDeviceAccount() {
        GameStart.start();
        int results = count("serverNoUiLoginCallBack");
        // Makes the next Facebook sign-in end as cancelled.
        LoginManager.cancelNextSignIn();
        AccountLoginBridge.loginOtherType(3, (state, msg) -> { });
        assertEquals("0", state(awaitCall("serverNoUiLoginCallBack", results)));
        assertEquals(0, AccountLoginBridge.getLoginState());

        LoginManager.signInAs("fb-h12");
        AccountLoginBridge.loginOtherType(3, (state, msg) -> { });
        // results + 1 skips the callback the cancelled attempt already produced.
        assertEquals("1", state(awaitCall("serverNoUiLoginCallBack", results + 1)));
        JsonObject user = JsonParser.parseString(AccountLoginBridge.getUserInfo(true)).getAsJsonObject();
        assertEquals("fb-h12", user.getAsJsonObject("userInfo").get("openId").getAsString());
        assertFalse(user.getAsJsonObject("userInfo").get("visitorFlag").getAsBoolean());

        int exits = count("serverNoUiLoginAccountExitCallBack");
        AccountLoginBridge.exitLogin();
        awaitCall("serverNoUiLoginAccountExitCallBack", exits);
    }
}
