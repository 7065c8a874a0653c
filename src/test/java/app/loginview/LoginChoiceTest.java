/*
 * Drives the login choice as the game does: loginApp opens it, and each outcome is read from the
 * serverNoUiLoginCallBack calls GameEngine received. Those calls accumulate, so every step counts
 * them first and then waits for one beyond that count. Views are found by tag in the activity's
 * decor view. A runUntil whose condition is always false just lets time and looper work pass.
 */
package app.loginview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.common.game.GameStart;
import com.common.login.ui.R;
import com.facebook.login.LoginManager;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.bridge.AccountLoginBridge;
import app.login.view.LoginMainView;
import engine.GameEngine;

/**
 * The login choice the game opens with AccountLoginBridge.loginApp (alone in its class: the types it
 * offers come from the adapters registered at the program's start).
 */
@RunWith(RobolectricTestRunner.class)
public class LoginChoiceTest {

    @Test
    public void loginChoiceCancelsOrLogsInOnceTheAgreementIsAccepted() {
        Activity act = GameStart.start();
        int results = count("serverNoUiLoginCallBack");
        // The callback passed in is not checked; the results are read from the engine.
        AccountLoginBridge.loginApp((state, msg) -> { });
        // Closing the choice tells the game the login was cancelled.
        await(act, "loading_main_tag").findViewWithTag("login_close_iv").performClick();
        // Closing reports state 0, and the view is already gone afterwards.
        assertEquals("0", state(awaitCall("serverNoUiLoginCallBack", results)));
        assertNull(find(act, "loading_main_tag"));

        // A new prompt comes at least a second after the last one.
        GameStart.runUntil(() -> false, 1200);
        results = count("serverNoUiLoginCallBack");
        AccountLoginBridge.loginApp((state, msg) -> { });
        LoginMainView choice = (LoginMainView) await(act, "loading_main_tag");

        // Tourist and Facebook are offered: the tourist button, Facebook in the other types' list.
        RecyclerView others = choice.findViewById(R.id.login_other_type_list);
        // Only Facebook is in the list, because the tourist has its own button.
        assertEquals(1, others.getAdapter().getItemCount());
        View tourist = choice.findViewById(R.id.login_tourist1_type);
        assertEquals(View.VISIBLE, tourist.getVisibility());

        // Without the agreement ticked the choice does nothing.
        tourist.performClick();
        GameStart.runUntil(() -> false, 1500);
        // No new result after 1.5 s shows the unticked click was ignored.
        assertEquals(results, count("serverNoUiLoginCallBack"));

        ((CheckBox) choice.findViewById(R.id.login_check_box)).setChecked(true);
        // A cancelled Facebook sign-in leaves the choice open; the sign-in after it still closes it.
        GameStart.runUntil(() -> others.getChildCount() > 0, 5000);
        // Only the next Facebook sign-in is cancelled, so later ones go through.
        LoginManager.cancelNextSignIn();
        others.getChildAt(0).findViewById(R.id.login_other_type_img).performClick();
        // The cancelled sign-in is the first result after the count, with state 0, and the choice
        // stays open.
        assertEquals("0", state(awaitCall("serverNoUiLoginCallBack", results)));
        assertNotNull(find(act, "loading_main_tag"));
        tourist.performClick();
        // The tourist login is the second new result, state 1, and the bridge now reports logged
        // in.
        assertEquals("1", state(awaitCall("serverNoUiLoginCallBack", results + 1)));
        assertEquals(1, AccountLoginBridge.getLoginState());
        assertTrue(GameStart.runUntil(() -> find(act, "loading_main_tag") == null, 10000));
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

    /**
     * Counts the matching calls in order and keeps the last one past the first "before"; with
     * before 1 and three calls, it returns the third. It waits up to 10 s and fails, naming the
     * call, if none arrived.
     */
    private static GameEngine.Call awaitCall(String name, int before) {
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
        assertNotNull(name, found[0]);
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

    private static String state(GameEngine.Call call) {
        // The payload is a JSON object, and state is read as a string, "0" or "1" here.
        return JsonParser.parseString(call.payload).getAsJsonObject().get("state").getAsString();
    }
}
