package com.common.game;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.Robolectric;

/**
 * Test helper: starts the launcher activity as the system would and lets the start page hand over
 * to the game page.
 */
public final class GameStart {

    private GameStart() {
    }

    public static MainGameAct start() {
        MainGameAct act = Robolectric.buildActivity(MainGameAct.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return act;
    }
}
