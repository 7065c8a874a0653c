/*
 * Stand-in for the Dravivan ad SDK's logger (com.dravivan.sdk.utils.log.AdLog).
 */
package com.dravivan.sdk.utils.log;

import android.util.Log;

public class AdLog {

    private static final AdLog INSTANCE = new AdLog();

    public static AdLog getSingleton() {
        return INSTANCE;
    }

    public void LogD(String msg) {
        Log.d("Dravivan", msg);
    }
}
