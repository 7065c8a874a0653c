// Stand-in for SafeDK's logger (com.safedk.android.utils), which SafeDK's build step writes into
// the app's calls of system APIs: logs the message.
package com.safedk.android.utils;

import android.util.Log;

public class Logger {
    public static void d(String message) {
        Log.d("SafeDK", message);
    }
}
