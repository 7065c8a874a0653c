/*
 * Starts log recording through a LogRecordProvider looked up at call time, and does nothing when
 * none is registered.
 */
package app.bridge;

import android.content.Context;

import com.common.route.log.LogRecordProvider;

import locator.ServiceLocator;

public class LogRecordHelper {


    public static void startRecord(Context context){
        LogRecordProvider logRecordProvider  = ServiceLocator.getInstance().getProvider(LogRecordProvider.class);
        if(null != logRecordProvider){
            logRecordProvider.startRecord(context);
        }
    }

}
