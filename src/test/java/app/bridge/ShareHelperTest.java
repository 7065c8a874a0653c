package app.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.common.game.GameStart;
import com.common.game.MainGameAct;
import com.weltaria.share.ShareConfigImp;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import engine.GameEngine;
import server.MakerServer;
import server.ShareService;

/**
 * The start fetches the share texts; the game's share call opens the system share sheet with them.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareHelperTest {

    @BeforeClass
    public static void shareTexts() {
        // Set before the application starts, so the start's own fetch hands them out.
        ShareService.set("https://h14.example/s", "Play Weltaria", "https://h14.example/room", "Join my room");
    }

    @Test
    public void shareOpensTheChooserWithTheServerTextsAndTellsTheGame() throws Exception {
        MainGameAct act = GameStart.start();
        assertTrue(GameStart.runUntil(() -> ShareConfigImp.getInstance().getGameDesc(null) != null, 10000));
        assertEquals("1.0", MakerServer.received(ShareService.PATH).get(0).query.get("shareVer"));

        ShareHelper.shareApp(3, "", "img1", "log1", new String[0]);
        assertEquals("Play Weltaria https://h14.example/s", sharedText(act));
        GameEngine.Call told = GameEngine.await("afterShareApp", 10000);
        assertNotNull(told);
        assertEquals("{\"platType\":3}", told.payload);

        ShareHelper.shareAppWithType(3, "", "img1", "log1", new String[0], 1);
        assertEquals("Join my room https://h14.example/room", sharedText(act));
    }

    private static String sharedText(MainGameAct act) {
        Intent chooser = shadowOf(act).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        return send.getStringExtra(Intent.EXTRA_TEXT);
    }
}
