/*
 * Lets Robolectric tests wait for asynchronous work on a paused main looper. start builds and sets
 * up MainGameAct, then uses runUntil to wait for the game page. runUntil advances the looper in
 * 200 ms steps while real background threads run between the steps. tap builds on the same loop
 * and finds shown text by a depth-first search of the view tree.
 */
package com.common.game;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import app.lifecycle.PageRouter;

/**
 * Test helper: starts the launcher activity as the system would and lets the start page hand over
 * to the game page (once the launch tasks, e.g. the first online config fetch, are done).
 */
public final class GameStart {

    private GameStart() {
    }

    public static MainGameAct start() {
        MainGameAct act = Robolectric.buildActivity(MainGameAct.class).setup().get();
        // The result is ignored: after 15 s start returns the activity even if the page never
        // switched, and callers must assert it.
        runUntil(() -> PageRouter.getInstance().getCurrentPage() instanceof GameAct, 15000);
        return act;
    }

    /**
     * Runs the main looper (its clock too: the start page polls, Volley delivers replies there) while
     * background threads work, until done is true or timeoutMs has passed; returns done's last value.
     */
    public static boolean runUntil(BooleanSupplier done, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            // idleFor moves the looper clock 200 ms ahead and runs whatever became due, so delayed
            // posts fire without a real wait.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            if (done.getAsBoolean()) {
                return true;
            }
            // The deadline is checked only after done. A condition that is already true still
            // returns true past the timeout, and the last pass can overrun by one step.
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                // A short real sleep gives background threads time to post results before the next
                // step.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Restores the interrupt flag for the caller and gives up with false.
                Thread.currentThread().interrupt();
                return false;
            }
        }
    }

    /** Taps the shown view with this text, as the player would. */
    public static void tap(MainGameAct act, String text) {
        if (!runUntil(() -> find(act.getWindow().getDecorView(), text) != null, 10000)) {
            throw new AssertionError("nothing shown reads " + text);
        }
        find(act.getWindow().getDecorView(), text).performClick();
        // A condition that is never true makes runUntil simply run the looper for about 300 ms, so
        // the tap's effects are handled.
        runUntil(() -> false, 300);
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().startsWith(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Children are scanned last to first, so the topmost drawn match wins over one drawn
            // beneath it.
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    // Each enclosing level hands back the found view if it is clickable, else its
                    // parent. A non-clickable text therefore climbs one ancestor per level toward
                    // a clickable one.
                    return found.isClickable() ? found : (View) found.getParent();
                }
            }
        }
        return null;
    }
}
