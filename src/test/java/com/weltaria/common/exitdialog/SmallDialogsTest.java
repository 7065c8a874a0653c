/*
 * Opens two small dialogs on a started game activity and reads their state through Robolectric's
 * ShadowDialog: the ExitDialog, whose DialogCallback records its start and stop, and a confirm
 * dialog built by MessageDialogs.
 */
package com.weltaria.common.exitdialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.common.game.GameStart;
import com.common.game.MainGameAct;
import com.weltaria.common.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.diagnostics.MessageDialogs;

@RunWith(RobolectricTestRunner.class)
public class SmallDialogsTest {

    /** The exit dialog opens with its two buttons; "no" closes it and the callback hears both ends. */
    @Test
    public void exitDialogOpensAndItsNoButtonCloses() {
        MainGameAct act = GameStart.start();
        // Both callbacks append to one builder, so the final string shows which callbacks ran and
        // in what order.
        final StringBuilder calls = new StringBuilder();
        ExitDialog dialog = new ExitDialog(act, android.R.style.Theme_Dialog);
        dialog.setCallback(new DialogCallback() {
            @Override
            public void onDialogStart() {
                calls.append("start ");
            }

            @Override
            public void onDialogStop() {
                calls.append("stop");
            }
        });
        dialog.show();
        // show() must register this very instance as the latest dialog.
        assertSame(dialog, ShadowDialog.getLatestDialog());
        assertTrue(dialog.isShowing());

        dialog.findViewById(R.id.dbt_exit_submitno_btn).performClick();
        assertFalse(dialog.isShowing());
        // "start " is recorded when the dialog is shown and "stop" when the no button dismisses
        // it, giving exactly "start stop".
        assertEquals("start stop", calls.toString());
    }

    /** A confirm dialog with no message still offers its yes button. */
    @Test
    public void confirmDialogWithoutMessageKeepsItsYesButton() {
        MainGameAct act = GameStart.start();
        DialogInterface.OnClickListener none = (d, which) -> { };
        // The message is empty, and one no-op listener serves both buttons.
        MessageDialogs.getInstance().showConfirmDialog(act, "Quit", "", "Yes", none, none);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(View.VISIBLE, dialog.getButton(AlertDialog.BUTTON_POSITIVE).getVisibility());
        // Only a "Yes" label was passed, yet the dialog also carries a neutral "Cancel" button.
        assertEquals("Cancel", dialog.getButton(AlertDialog.BUTTON_NEUTRAL).getText().toString());
    }
}
