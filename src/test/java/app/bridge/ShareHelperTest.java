/*
 * Checks that the share texts the start fetches end up in the chooser intents ShareHelper opens,
 * and that the game is told after each share. The texts are put into ShareService in a BeforeClass
 * hook, so they are there when GameStart.start fetches them. The test then waits for the share
 * config to hold a description before it shares anything. Each share is read back from the next
 * activity the shadowed MainGameAct started, so the checks must follow the order of the shares.
 */
package app.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.OpenableColumns;

import com.common.game.GameStart;
import com.common.game.MainGameAct;
import com.weltaria.share.ShareConfigImp;

import java.io.File;
import java.nio.file.Files;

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
        // The fetch runs in the background, and getGameDesc stays null until it has finished, so
        // the wait is bounded at ten seconds.
        assertTrue(GameStart.runUntil(() -> ShareConfigImp.getInstance().getGameDesc(null) != null, 10000));
        // The first request to the share path carries the share version, 1.0, as a query
        // parameter.
        assertEquals("1.0", MakerServer.received(ShareService.PATH).get(0).query.get("shareVer"));

        ShareHelper.shareApp(3, "", "img1", "log1", new String[0]);
        // Sharing without a type uses the first text pair, joined as the description, a space,
        // then the link.
        assertEquals("Play Weltaria https://h14.example/s", sharedText(act));
        GameEngine.Call told = GameEngine.await("afterShareApp", 10000);
        assertNotNull(told);
        // The game receives afterShareApp with the platform type it passed, 3, as a JSON payload.
        assertEquals("{\"platType\":3}", told.payload);

        ShareHelper.shareAppWithType(3, "", "img1", "log1", new String[0], 1);
        // Type 1 selects the second pair, the room text and the room link.
        assertEquals("Join my room https://h14.example/room", sharedText(act));

        // A screenshot in the shared Pictures folder goes to the other app as a content URI that the
        // provider resolves to the file.
        File pictures = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        File shot = new File(pictures, "shot.png");
        Files.write(shot.toPath(), new byte[] {1, 2, 3});
        ShareHelper.shareAppWithType(3, shot.getPath(), "img1", "log1", new String[0], 1);
        // The chooser wraps the ACTION_SEND intent, and the screenshot travels in that inner
        // intent as EXTRA_STREAM.
        Intent send = shadowOf(act).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        // Querying the URI through the resolver proves the provider maps it back to the written
        // file: its name, and a size of 3 bytes.
        try (Cursor file = act.getContentResolver().query(uri, null, null, null, null)) {
            assertTrue(file.moveToFirst());
            assertEquals("shot.png", file.getString(file.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(3, file.getLong(file.getColumnIndex(OpenableColumns.SIZE)));
        }
    }

    private static String sharedText(MainGameAct act) {
        // Each call pops one started activity, so it consumes exactly one share.
        Intent chooser = shadowOf(act).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        return send.getStringExtra(Intent.EXTRA_TEXT);
    }
}
