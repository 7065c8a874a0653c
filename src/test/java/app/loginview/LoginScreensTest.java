/*
 * Opens the login screens the way the game does, through AccountLoginBridge and LoginViewManager,
 * and drives them by clicking buttons found by their text. Most tests log in first, then open a
 * screen, confirm or cancel it, and check the bridge's login state and the engine calls it made.
 * Screens are found by tag in the activity's decor view. Engine calls accumulate, so each wait
 * counts the earlier calls first and then waits for a newer one. Every click is followed by a
 * short pause so that view changes settle.
 */
package app.loginview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;


import com.common.game.GameStart;
import com.facebook.login.LoginManager;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import app.bridge.AccountLoginBridge;
import app.login.view.LogoutView;
import app.login.view.ReLoginDialog;
import app.views.CancellationCheckView;
import app.views.UserSecurityView;
import engine.GameEngine;
import server.AccountService;

/**
 * The login screens, opened as the game opens them through AccountLoginBridge.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginScreensTest {

    @Test
    public void userCentreLogsOutAfterTheConfirm() {
        Activity act = GameStart.start();
        // The login must succeed, with state 1, before the user centre can be opened.
        loginWithFacebook("fb-h13");
        AccountLoginBridge.showUserCenter();
        UserSecurityView centre = (UserSecurityView) await(act, "user_security_tag");

        click(centre, "Sign out");
        LogoutView confirm = (LogoutView) await(act, "login_out_tag");
        // Cancelling keeps the session and brings the user centre back.
        click(confirm, "Cancel");
        // Cancel closes the confirm at once and keeps the login state at 1. The user centre comes
        // back afterwards, so it is awaited anew.
        assertNull(find(act, "login_out_tag"));
        assertEquals(1, AccountLoginBridge.getLoginState());
        centre = (UserSecurityView) await(act, "user_security_tag");

        click(centre, "Sign out");
        confirm = (LogoutView) await(act, "login_out_tag");
        // Counted before the confirm, so the wait sees the exit call that this confirm makes.
        int exits = count("serverLoginStateExitCallBack");
        click(confirm, "Sign out");
        awaitCall("serverLoginStateExitCallBack", exits);
        assertEquals(0, AccountLoginBridge.getLoginState());
        // Both views may close after a delay, so this is polled for up to 10 s.
        assertTrue(GameStart.runUntil(() -> find(act, "login_out_tag") == null
                && find(act, "user_security_tag") == null, 10000));
    }

    @Test
    public void userCentreDeletesTheAccountAfterTheConfirm() {
        Activity act = GameStart.start();
        loginWithFacebook("fb-h13-delete");
        AccountLoginBridge.showUserCenter();
        UserSecurityView centre = (UserSecurityView) await(act, "user_security_tag");

        click(centre, "Delete account");
        CancellationCheckView confirm = (CancellationCheckView) await(act, "Cancellation_out_tag");
        // Deleting shows the success screen, drops the state to 0, and removes both the user
        // centre and the confirm.
        click(confirm, "Delete");
        await(act, "cancellation_success_tag");
        assertEquals(0, AccountLoginBridge.getLoginState());
        assertNull(find(act, "user_security_tag"));
        assertNull(find(act, "Cancellation_out_tag"));
    }

    @Test
    public void userCentreWithNoListedLoginTypeStillOffersSignOut() {
        Activity act = GameStart.start();
        // Shown directly with an empty type list and 0, bypassing the bridge, to check that the
        // sign-out button exists without any listed type.
        new UserSecurityView(act, "user_security_tag").show(new ArrayList<>(), 0);
        UserSecurityView centre = (UserSecurityView) await(act, "user_security_tag");
        assertNotNull(button(centre, "Sign out"));
    }

    @Test
    public void offlineKickShowsTheReLoginDialog() {
        Activity act = GameStart.start();
        int results = count("serverNoUiLoginCallBack");
        // Logs in with type 0, and the user id is then read from the JSON the bridge returns.
        AccountLoginBridge.loginOtherType(0, (state, msg) -> { });
        awaitCall("serverNoUiLoginCallBack", results);
        String userId = JsonParser.parseString(AccountLoginBridge.getUserInfo(true)).getAsJsonObject()
                .get("userId").getAsString();

        // The session is marked as replaced, so the next upload is refused and the game receives
        // the token-invalid call.
        AccountService.signInElsewhere(userId);
        int kicks = count("serverNoUiLoginTokenInvalidCallBack");
        AccountLoginBridge.uploadLoginData("level", "3");
        awaitCall("serverNoUiLoginTokenInvalidCallBack", kicks);
        ReLoginDialog dialog = (ReLoginDialog) await(act, "login_offsite_tag");
        // Being kicked also ends the local login.
        assertEquals(0, AccountLoginBridge.getLoginState());

        // Signing in again, with the session gone, opens the login choice.
        click(dialog, "Sign in again");
        assertNull(find(act, "login_offsite_tag"));
        await(act, "loading_main_tag");
    }

    @Test
    public void theOtherScreensOpenByTheirTags() {
        Activity act = GameStart.start();
        // Each tag must yield a view that is attached, and finishViews must detach it again before
        // the next tag is tried.
        for (String tag : new String[]{"bind_fail_exist_account", "login_status_tag", "loading_login_tag",
                "cancellation_success_tag", "Cancellation_Check_tag", "login_offsite_tag"}) {
            assertNotNull(tag, LoginViewManager.getInstance().showViewByTag(tag));
            assertNotNull(tag, find(act, tag));
            LoginViewManager.getInstance().finishViews(tag);
            assertNull(tag, find(act, tag));
        }
    }

    private static void loginWithFacebook(String id) {
        int results = count("serverNoUiLoginCallBack");
        LoginManager.signInAs(id);
        AccountLoginBridge.loginOtherType(3, (state, msg) -> { });
        // The Facebook id is set before the login call, and the result must be state 1.
        assertEquals("1", state(awaitCall("serverNoUiLoginCallBack", results)));
    }

    private static View find(Activity act, String tag) {
        return act.getWindow().getDecorView().findViewWithTag(tag);
    }

    private static View await(Activity act, String tag) {
        GameStart.runUntil(() -> find(act, tag) != null, 10000);
        View view = find(act, tag);
        assertNotNull(tag, view);
        return view;
    }

    /** Clicks the shown button with that text inside the view. */
    private static void click(View root, String text) {
        // Fails with the button text as the message when no shown button matches.
        Button button = button(root, text);
        assertNotNull(text, button);
        button.performClick();
        // A 400 ms pause lets the click's posted view changes happen.
        GameStart.runUntil(() -> false, 400);
    }

    private static Button button(View view, String text) {
        // Depth-first search in which only shown buttons count, so a button in a hidden part of
        // the tree is never returned.
        if (view instanceof Button && view.isShown() && text.contentEquals(((Button) view).getText())) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = button(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static GameEngine.Call awaitCall(String name, int before) {
        GameEngine.Call[] found = new GameEngine.Call[1];
        // Returns the last matching call past the first "before"; with before 1 and two calls, it
        // returns the second.
        GameStart.runUntil(() -> {
            int n = 0;
            for (GameEngine.Call call : GameEngine.received()) {
                if (call.name.equals(name) && ++n > before) {
                    found[0] = call;
                }
            }
            return found[0] != null;
        }, 10000);
        assertNotNull(name, found[0]);
        return found[0];
    }

    private static int count(String name) {
        int n = 0;
        // Counts every call of that name received so far, which is the baseline for awaitCall.
        for (GameEngine.Call call : GameEngine.received()) {
            if (call.name.equals(name)) {
                n++;
            }
        }
        return n;
    }

    private static String state(GameEngine.Call call) {
        // The payload is a JSON object, and its state is read as a string.
        return JsonParser.parseString(call.payload).getAsJsonObject().get("state").getAsString();
    }
}
