/*
 * Stand-in for the game engine (the host program that loads this SDK): its native side is not
 * available here. It keeps every call the SDK hands it, answers the SDK's queries from the state
 * the run gives it, and offers a GL view whose queued events run on a thread named "GLThread".
 */
package engine;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.HandlerThread;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class GameEngine {

    /** One call the game received: its name, its payload as JSON and the thread it came on. */
    public static final class Call {
        public final String name;
        public final String payload;
        public final String thread;

        Call(String name, String payload, String thread) {
            this.name = name;
            this.payload = payload;
            this.thread = thread;
        }

        @Override
        public String toString() {
            return name + " " + payload + " (" + thread + ")";
        }
    }

    private static final List<Call> received = new ArrayList<>();
    private static final Map<String, String> state = new ConcurrentHashMap<>();

    private GameEngine() {
    }

    /** The engine's entry for the SDK's callbacks; returns the game's answer ("" when it has none). */
    public static String onCallback(String name, String payload) {
        synchronized (received) {
            received.add(new Call(name, payload, Thread.currentThread().getName()));
            received.notifyAll();
        }
        String answer = state.get(name);
        return answer == null ? "" : answer;
    }

    /** Sets what the game answers when the SDK asks name. */
    public static void setState(String name, String answer) {
        state.put(name, answer);
    }

    public static List<Call> received() {
        synchronized (received) {
            return new ArrayList<>(received);
        }
    }

    /** Waits up to timeoutMs for a call named name and returns the last one, or null. */
    public static Call await(String name, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        synchronized (received) {
            while (true) {
                for (int i = received.size() - 1; i >= 0; i--) {
                    if (received.get(i).name.equals(name)) {
                        return received.get(i);
                    }
                }
                long left = end - System.currentTimeMillis();
                if (left <= 0) {
                    return null;
                }
                received.wait(left);
            }
        }
    }

    public static GLSurfaceView createView(Context context) {
        return new GameView(context);
    }

    /** The engine's GL view: no renderer here, queued events run in order on the GL thread. */
    private static final class GameView extends GLSurfaceView {
        private final Handler glHandler;

        GameView(Context context) {
            super(context);
            HandlerThread glThread = new HandlerThread("GLThread");
            glThread.start();
            glHandler = new Handler(glThread.getLooper());
        }

        /**
         * Android's GLSurfaceView hands queued events to the render thread that setRenderer
         * starts; this one posts them to its own HandlerThread, so they run with no renderer set.
         */
        @Override
        public void queueEvent(Runnable r) {
            glHandler.post(r);
        }
    }
}
