package com.common.game;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.callback2.GameCallback;
import app.lifecycle.PageRouter;
import engine.GameEngine;

/**
 * The README's start command: runs the application and the launcher activity in Robolectric,
 * then acts as the game for a bridge call and prints what the game's side receives.
 */
@RunWith(RobolectricTestRunner.class)
public class StartRun {

    @Test
    public void start() throws Exception {
        System.out.println("[start] application created: " + RuntimeEnvironment.getApplication().getClass().getName());
        ActivityController<MainGameAct> controller = Robolectric.buildActivity(MainGameAct.class).create();
        System.out.println("[start] MainGameAct created, page: "
                + PageRouter.getInstance().getCurrentPage().getClass().getName());
        controller.start().resume().visible();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("[start] switched to page: " + PageRouter.getInstance().getCurrentPage().getClass().getName());

        System.out.println("[game] online config load state reported through GameCallback");
        GameCallback.getInstance().onScoreChanged(1);
        GameEngine.await("onlineParamLoadStateCallBack", 2000);
        for (GameEngine.Call call : GameEngine.received()) {
            System.out.println("[engine] received " + call);
        }
    }
}
