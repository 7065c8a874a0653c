package app.bridge2;

import app.diagnostics.Logger2;

import com.common.route.logcat.LogcatProvider;

/**
 * Implements LogcatProvider with show and hide calls that only write a debug line under the
 * "COM-LogcatProvider" tag.
 */
public class LogcatViewProvider implements LogcatProvider {

    private void log(String str) {
        Logger2.debug("COM-LogcatProvider", str);
    }

    @Override // com.common.route.logcat.LogcatProvider
    public void hideLogcatView() {
        log("hideLogcatView");
    }

    @Override // com.common.route.logcat.LogcatProvider
    public void showLogcatView() {
        log("showLogcatView");
    }
}
