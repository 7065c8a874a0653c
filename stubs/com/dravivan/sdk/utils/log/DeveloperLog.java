/*
 * Stand-in for the Dravivan ad SDK's developer log (com.dravivan.sdk.utils.log.DeveloperLog).
 */
package com.dravivan.sdk.utils.log;

import android.util.Log;

public class DeveloperLog {

    public static void LogD(String msg) {
        Log.d("Dravivan", msg);
    }
}
