/*
 * Checks how a Play Store referrer read after startup is handled. The game starts with no
 * referrer, the test then sets one, and a call to initReferrer reads it. The test waits on the
 * main looper for the analytics event and checks its parameters and the stored source.
 */
package ads.referrer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.installreferrer.api.InstallReferrerClient;
import com.common.game.GameStart;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

import app.bridge.InstallReferrerHelper;
import torrotra.GameInfoProvider;

@RunWith(RobolectricTestRunner.class)
public class GoogleInstallReferrerTest {

    @After
    public void clearReferrer() {
        // The referrer is cleared after each test so that the next start again finds none.
        InstallReferrerClient.setReferrer(null, 0, 0);
    }

    @Test
    public void referrerSourceIsStoredAndReported() throws InterruptedException {
        // The start found no referrer service; the Play Store now holds one, so the next call reads it.
        GameStart.start();
        InstallReferrerClient.setReferrer("utm_source=fb&utm_source_package=com.facebook.katana&utm_medium=cpc", 100, 200);
        InstallReferrerHelper.getInstance().initReferrer();

        // Polls at most 100 times, idling the main looper with a 50 ms sleep each time (about 5 s
        // in all). A timeout is not asserted; the asserts below fail instead.
        for (int i = 0; i < 100 && !"google_install_referrer".equals(GameInfoProvider.getInstance().getLastEventName()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        HashMap<String, Object> reported = GameInfoProvider.getInstance().getLastEventParams();
        assertEquals("fb", reported.get("google_utm_source"));
        assertEquals("cpc", reported.get("google_utm_medium"));
        // The click time 100 is the second argument given to setReferrer.
        assertEquals(100L, reported.get("google_referrer_click_time"));
        // The stored source is "fb" followed by "|".
        assertEquals("fb|", InstallReferrerHelper.getInstance().getUtmSource());
    }
}
