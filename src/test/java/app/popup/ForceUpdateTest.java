/*
 * Robolectric test of the force-update flow driven by online config. It runs the check once with
 * the default config and records the states the callback receives. It then sets ForceUpgrade to 1
 * on the config service, refreshes, and waits for the value to arrive. Finally it runs the check
 * again and inspects the dialog and the store intent its button fires.
 */
package app.popup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;

import com.common.common.R;
import com.common.game.GameStart;
import com.common.game.MainGameAct;
import com.common.route.upgrade.IUpgradeCallBack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.bridge.ForceUpdateHelper;
import app.dialog.ForceUpdateDialog;
import app.onlineconfig.OnlineConfigManager;
import server.ConfigService;

@RunWith(RobolectricTestRunner.class)
public class ForceUpdateTest {

    /**
     * Ignores every state, for runs where only the dialog is checked.
     */
    private static final IUpgradeCallBack NO_CALLBACK = state -> { };

    /** Online ForceUpgrade=1: the dialog shows; its button closes it and opens the store page. Else the caller hears 0. */
    @Test
    public void forceUpdateShowsItsDialogOnlyWhenOnlineForceUpgradeIs1() throws Exception {
        MainGameAct act = GameStart.start();
        List<Integer> states = new ArrayList<>();
        ForceUpdateHelper.startForceUpdateCheck(act, states::add);
        // Idling the main looper runs any posted work, so the callback and any dialog appear
        // before the asserts.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ShadowDialog.getLatestDialog() instanceof ForceUpdateDialog);
        // Without the online flag, the callback receives exactly one state, 0.
        assertEquals(Collections.singletonList(0), states);

        ConfigService.put("ForceUpgrade", "1");
        OnlineConfigManager.getInstance().refresh();
        long end = System.currentTimeMillis() + 15000;
        // The refreshed value may not be readable at once. The loop idles the looper and sleeps 50
        // ms until the param reads "1", giving up after 15000 ms.
        while (!"1".equals(OnlineConfigManager.getParam("ForceUpgrade")) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        ForceUpdateHelper.startForceUpdateCheck(act, NO_CALLBACK);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ForceUpdateDialog);
        assertTrue(dialog.isShowing());

        dialog.findViewById(R.id.force_update_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertEquals("market://details?id=" + act.getPackageName(),
                shadowOf(act).getNextStartedActivity().getDataString());
    }
}
