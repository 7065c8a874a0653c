/*
 * Drives the floating feedback button end to end under Robolectric. The FloatingViewManager
 * singleton is attached to the started game activity and a button is added for a platform. The
 * main looper is then idled so the posted view work has run before any view is looked up. The
 * first test follows a tap through the FeedbackDialog to the listener and the toast; the second
 * checks that a remove chained straight into an add still leaves a visible button.
 */
package com.elmevio.floatingview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.common.common.R;
import com.common.game.GameStart;
import com.common.game.MainGameAct;
import com.dramenia.dialog.FeedbackDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FeedbackButtonTest {

    /**
     * An ad page shows the feedback button; the player opens the dialog, picks a video problem and
     * the page gets the reason (played time 0: under 35 s, no forced close) and a thank-you toast.
     */
    @Test
    public void feedbackButtonOpensTheDialogAndSendsTheChosenReason() {
        MainGameAct act = GameStart.start();
        // The listener joins reason, type and stamp with single spaces, so each delivered feedback
        // becomes one string that the final assertion compares whole.
        List<String> sent = new ArrayList<>();
        FloatingViewManager.getInstance().attachActivity(act).add("TestPlatform")
                .setFeedbackListener((reason, type, stamp) -> sent.add(reason + " " + type + " " + stamp));
        shadowOf(Looper.getMainLooper()).idle();

        View icon = act.findViewById(R.id.icon);
        assertTrue(icon.isShown());
        ((View) icon.getParent()).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof FeedbackDialog);
        assertTrue(dialog.isShowing());

        // Tapping the first top-level entry fills in its second-level reasons. The row shows
        // English text, while the reason passed to the listener is the Chinese string asserted
        // below.
        dialog.findViewById(R.id.rl_feedback_first_level1).performClick();
        assertEquals("Video froze", ((TextView) dialog.findViewById(R.id.tv_feedback_reason1)).getText().toString());
        assertEquals(View.GONE, dialog.findViewById(R.id.rl_feedback_reason5).getVisibility());
        dialog.findViewById(R.id.rl_feedback_reason1).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(dialog.isShowing());
        assertEquals(List.of("视频卡死 0_0 0"), sent);
        assertEquals("Thanks for your feedback", ShadowToast.getTextOfLatestToast());
    }

    /** Another ad page adding the button right after the last one removed it still shows it. */
    @Test
    public void buttonAddedRightAfterARemoveIsShown() {
        MainGameAct act = GameStart.start();
        FloatingViewManager.getInstance().attachActivity(act).add("PlatformA");
        shadowOf(Looper.getMainLooper()).idle();

        // remove() returns the manager, so the new add runs with no idle in between, and any
        // removal work still queued must not take the new button with it.
        FloatingViewManager.getInstance().remove().add("PlatformB");
        shadowOf(Looper.getMainLooper()).idle();
        View icon = act.findViewById(R.id.icon);
        assertNotNull(icon);
        assertTrue(icon.isShown());
    }
}
