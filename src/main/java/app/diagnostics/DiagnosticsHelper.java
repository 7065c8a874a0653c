/*
 * Reports whether the current screen shows the status bar. The result is true only when the
 * context is an Activity whose window lacks FLAG_FULLSCREEN; any other context gives false.
 */
package app.diagnostics;

import android.app.Activity;
import android.content.Context;
import android.view.WindowManager;

/**
 * 界面显示情况：当前界面是否显示状态栏（非全屏），决定顶部 banner 是否让出状态栏高度。
 */
public class DiagnosticsHelper {

    /** 界面显示配置 */
    public static class Config {
        // 显示状态栏
        public final boolean enabled;

        Config(boolean enabled) {
            this.enabled = enabled;
        }
    }

    public static Config getConfig(Context context) {
        // The window flags are a bitmask, so the AND isolates the fullscreen bit.
        boolean statusBar = context instanceof Activity
                && (((Activity) context).getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == 0;
        return new Config(statusBar);
    }
}
