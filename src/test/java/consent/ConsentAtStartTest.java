/*
 * Starts the game with the UMP consent SDK set to require consent, answers the form, and checks
 * where the answer ends up. That covers the current page, shared preferences under the
 * module_gdpr_ump tag, and the GDPRProvider found through the ServiceLocator. It also covers the
 * callback the game engine receives.
 */
package consent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;

import com.common.common.utils.SharedPreferencesUtil;
import com.common.game.GameAct;
import com.common.game.GameStart;
import com.common.game.MainGameAct;
import com.common.game.StartAct;
import com.common.route.privacy.GDPRProvider;
import com.google.android.ump.UserMessagingPlatform;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.lifecycle.PageRouter;
import engine.GameEngine;
import locator.ServiceLocator;

@RunWith(RobolectricTestRunner.class)
public class ConsentAtStartTest {

    /**
     * The UMP settings are static and outlive a test, so each test ends by resetting them to
     * consent not required with no stored choice.
     */
    @After
    public void outsideTheEea() {
        UserMessagingPlatform.setConsentRequired(false);
        UserMessagingPlatform.setUserChoice(null);
    }

    /** EEA user: the start page waits for the consent form; refusing every purpose is stored and read back. */
    @Test
    public void consentAskedAtStartIsStoredAndReadBack() throws Exception {
        UserMessagingPlatform.setConsentRequired(true);
        UserMessagingPlatform.setUserChoice(null);
        // Read before the start, so the check below counts exactly one new consent request made by
        // starting the game.
        int asked = UserMessagingPlatform.getConsentInformation(null).getRequests().size();
        MainGameAct act = GameStart.start();

        assertEquals(asked + 1, UserMessagingPlatform.getConsentInformation(act).getRequests().size());
        Dialog form = ShadowDialog.getLatestDialog();
        assertTrue(form.isShowing());
        // The form is open while StartAct is still current, so the start page has not moved on
        // yet.
        assertTrue(PageRouter.getInstance().getCurrentPage() instanceof StartAct);

        // Setting the choice answers the open form; idling the main looper lets it close and lets
        // the move to GameAct run.
        UserMessagingPlatform.setUserChoice("0000000000");
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(form.isShowing());
        assertTrue(PageRouter.getInstance().getCurrentPage() instanceof GameAct);
        // Each flag is read with the default opposite to the expected value, so an assertion
        // passes only if the value was actually stored.
        assertFalse(SharedPreferencesUtil.getInstance().getBooleanWithTag("module_gdpr_ump", "ump_user_consent", true));
        assertTrue(SharedPreferencesUtil.getInstance().getBooleanWithTag("module_gdpr_ump", "ump_is_eur", false));
        GDPRProvider gdpr = ServiceLocator.getInstance().getProvider(GDPRProvider.class);
        assertFalse(gdpr.hasUserConsent(act));
        assertTrue(gdpr.isLocationInEea(act));
        assertEquals("{\"result\":true}", GameEngine.await("isRequestLocationInEeaOrUnknownCallback", 10000).payload);
    }
}
