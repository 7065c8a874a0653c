/*
 * Checks that AgeHelper.showAge shows an AgeDialog only while no age choice is stored. Clicking
 * the above button closes the dialog, stores "1" under IS_AGE_ABOVE_13 and reports it, and a
 * second call answers from the stored value. Each step idles the main looper so that work posted
 * to the main thread runs before the checks.
 */
package app.popup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;

import com.common.common.R;
import com.common.common.utils.SharedPreferencesUtil;
import com.common.game.GameStart;
import com.common.game.MainGameAct;
import com.common.route.age.ShowAgeCallBack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import app.bridge.AgeHelper;
import app.dialog.AgeDialog;

@RunWith(RobolectricTestRunner.class)
public class AgeDialogTest {

    /** The game asks twice: the dialog shows the first time only, and the choice is kept. */
    @Test
    public void ageDialogShowsOnceAndStoresTheChoice() {
        MainGameAct act = GameStart.start();
        final List<String> answers = new ArrayList<>();
        ShowAgeCallBack callBack = new ShowAgeCallBack() {
            @Override
            public void ageFinish(String age, Boolean show) {
                answers.add(age + "/" + show);
            }
        };

        AgeHelper.showAge(act, "0", callBack);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof AgeDialog);
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.age_dialog_above_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(dialog.isShowing());
        assertEquals("1", SharedPreferencesUtil.getInstance().getString("IS_AGE_ABOVE_13", ""));
        assertEquals("1", AgeHelper.getAge());

        AgeHelper.showAge(act, "0", callBack);
        shadowOf(Looper.getMainLooper()).idle();
        // The latest dialog is still the first one, so the second call created no new dialog.
        assertSame(dialog, ShadowDialog.getLatestDialog());
        // The callback's second argument is true after the dialog was shown and false when the
        // stored choice is reused.
        assertEquals("[1/true, 1/false]", answers.toString());
    }
}
