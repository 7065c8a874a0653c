/*
 * Lets code ask its host for the Android Context, a debug flag, and tagged logging.
 */
package app.storage;

import android.content.Context;

/**
 * Host 参数
 */
public interface HostEnv {
    Context getContext();

    boolean isDebug();

    void log(String tag, String msg);
}
