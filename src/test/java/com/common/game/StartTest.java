/*
 * Robolectric tests of app start-up: the application class, and the page router moving from the
 * start page to the game page. They also show that the emulator check answers independently of the
 * root check.
 */
package com.common.game;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;


import com.common.common.UserApp;
import com.common.common.utils.DevicesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import ads.AdsFacade;
import app.helper.UserAppHelper;
import app.lifecycle.PageRouter;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startReachesTheGamePage() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof UserApp);
        // The helper must hand back the very application instance Robolectric created.
        assertSame(RuntimeEnvironment.getApplication(), UserAppHelper.getApplication());

        ActivityController<MainGameAct> controller = Robolectric.buildActivity(MainGameAct.class).create();
        // After create() alone, the router still reports the start page.
        assertTrue(PageRouter.getInstance().getCurrentPage() instanceof StartAct);

        MainGameAct act = controller.start().resume().visible().get();
        // Polls for up to 15000 ms until the router reaches a GameAct page.
        assertTrue(GameStart.runUntil(() -> PageRouter.getInstance().getCurrentPage() instanceof GameAct, 15000));
        // The game page's content view is its GL surface view.
        assertSame(act.getGameGLSurfaceView(), shadowOf(act).getContentView());
        // The shipped zone config holds no splash zone: the start page's cold splash ended at once.
        assertNull(AdsFacade.getInstance().getSplashConfig(2, 0));
    }

    /** The emulator check answers from the device's traits, not from the root check. */
    @Test
    public void emulatorCheckIsNotTheRootCheck() {
        // Brings the game up before querying the device checks.
        GameStart.start();
        assertFalse(DevicesUtils.isRooted());
        // A device reported as not rooted can still count as an emulator.
        assertTrue(UserAppHelper.isEmulator());
    }
}
