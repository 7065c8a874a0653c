/*
 * Checks the announcement flow against the servers: announcements are enabled once for the class,
 * and each test sets what AnnouncementService returns, starts the game, calls
 * AnnouncementHelper.initInGameScene and waits for the matching dialog. The frequency check asks
 * again, from a fresh start or from the same activity. It waits until the announcement path has
 * seen one more request, lets another second pass, and then confirms that the count of shown
 * dialogs is still one.
 */
package app.bridge2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.game.GameStart;
import com.common.game.MainGameAct;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;

import app.bridge.AnnouncementHelper;
import dialog.ImageAnnouncementDialog;
import dialog.TextAnnouncementDialog;
import server.AnnouncementService;
import server.ConfigService;
import server.MakerServer;

/**
 * The announcement the servers hand out shows when the game's first scene has loaded, as often as
 * its frequency allows.
 */
@RunWith(RobolectricTestRunner.class)
public class AnnouncementTest {

    @BeforeClass
    public static void announcementsOn() {
        // The flag is set before any start, so the first config fetch already allows
        // announcements.
        ConfigService.put("enable_announcement", "1");
    }

    @Test
    public void onceOnlyTextAnnouncementShowsOnceAndNotOnTheNextLaunch() {
        // Announcement 11 is text only, with both image addresses null.
        AnnouncementService.set(11, 1, 2, "Maintenance", "Servers restart at 3:00", null, null);
        MainGameAct act = GameStart.start();
        AnnouncementHelper.initInGameScene(act);
        assertTrue(GameStart.runUntil(() -> ShadowDialog.getLatestDialog() instanceof TextAnnouncementDialog, 15000));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView text = (TextView) content(dialog);
        // The text dialog shows the title and the body with a blank line between them.
        assertEquals("Maintenance\n\nServers restart at 3:00", text.getText().toString());
        text.performClick();
        // The dismissal triggered by the click is processed on the main looper, so the looper is
        // idled before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!dialog.isShowing());

        MainGameAct next = GameStart.start();
        AnnouncementHelper.initInGameScene(next);
        // A second request proves the new launch did ask. The extra second gives any late dialog
        // time to appear before the count is checked.
        assertTrue(GameStart.runUntil(() -> MakerServer.received(AnnouncementService.PATH).size() == 2, 15000));
        GameStart.runUntil(() -> false, 1000);
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void dailyImageAnnouncementShowsItsPictureOnceADay() {
        // The device clock reads the real day (the emulated one starts on 1 January 1970, the day an
        // unseen announcement's show time 0 falls on), the day AnnouncementManager stamps a show with.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A real 4 by 4 PNG is served so the image dialog has something it can decode.
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // Only the vertical image is served, and the test expects exactly one request for it.
        AnnouncementService.putImage("/announcement/12_v.png", png.toByteArray());
        AnnouncementService.set(12, 2, 3, "", "", "https://storage.service.example/announcement/12_v.png",
                "https://storage.service.example/announcement/12_h.png");
        MainGameAct act = GameStart.start();
        AnnouncementHelper.initInGameScene(act);
        assertTrue(GameStart.runUntil(() -> ShadowDialog.getLatestDialog() instanceof ImageAnnouncementDialog, 15000));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(content(ShadowDialog.getLatestDialog()) instanceof ImageView);
        assertEquals(1, MakerServer.received("/announcement/12_v.png").size());

        // Counting the requests first lets the wait detect the new fetch on the same activity.
        int requests = MakerServer.received(AnnouncementService.PATH).size();
        AnnouncementHelper.initInGameScene(act);
        assertTrue(GameStart.runUntil(() -> MakerServer.received(AnnouncementService.PATH).size() == requests + 1, 15000));
        GameStart.runUntil(() -> false, 1000);
        // Still one shown dialog: a second ask on the same day does not show the daily
        // announcement again.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    private static android.view.View content(Dialog dialog) {
        // The first child of the content frame is the view the dialog displays.
        return ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
    }
}
