/*
 * Initializes the zDravivan SDK for the AdMob adapters through DravivanInitManager, tagging it
 * with the admob mediation parameter, and relays the result to an InitCallback. A static flag
 * records success, so later calls answer onSuccess at once without initializing again. A failure
 * clears the flag, so the next call tries again.
 */
package com.dravivan.sdk.mediation.admob;

import android.content.Context;

import com.ads.adapters.AppBaseInitManager;
import com.ads.adapters.DravivanInitManager;
import com.dravivan.sdk.ad.utils.AdsUtil;
import com.dravivan.sdk.core.InitCallback;
import com.dravivan.sdk.utils.error.InternalError;
import com.dravivan.sdk.utils.log.AdLog;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Process-wide singleton that initializes the zDravivan SDK once for the AdMob mediation path.
 */
public class ZDravivanInitManager {

    /**
     * Set only inside the result callbacks, so a call made while an earlier initialization is
     * still pending also reaches initSDK.
     */
    private static final AtomicBoolean initialized = new AtomicBoolean();

    /**
     * Holder idiom: the instance is created when getInstance first touches InnerHolder, and JVM
     * class initialization does this once.
     */
    private static class InnerHolder {
        public static final ZDravivanInitManager instance = new ZDravivanInitManager();
    }

    public static ZDravivanInitManager getInstance() {
        return InnerHolder.instance;
    }

    public void init(final Context context, final String appKey, final InitCallback callback) {
        AdLog.getSingleton().LogD("[AdmobAdapter] initialize, context = " + context);
        if (!initialized.get()) {
            AdLog.getSingleton().LogD("[AdmobAdapter] initialize, appKey = " + appKey);
            Map<String, Object> localParams = new HashMap<>();
            localParams.put("mediation", "admob");
            // The local params are handed over before initSDK is called.
            DravivanInitManager.getInstance().setLocalParam(localParams);
            DravivanInitManager.getInstance().initSDK(context, appKey, new AppBaseInitManager.InitListener() {
                @Override
                public void onInitFail(Object error) {
                    initialized.set(false);
                    AdLog.getSingleton().LogD("[AdmobAdapter] initialize, result = " + error);
                    // Any error that is not an InternalError, including null, reaches the callback
                    // as null and is reported with an empty message.
                    InternalError internalError = null;
                    if (null != error && error instanceof InternalError) {
                        internalError = (InternalError) error;
                    }

                    String errMsg = null != internalError ? internalError.toString() : "";
                    AdsUtil.reportInitEventWithAdapter(204, "admob", appKey, errMsg);
                    callback.onError(internalError);
                }

                @Override
                public void onInitSucceed(Object result) {
                    initialized.set(true);
                    AdLog.getSingleton().LogD("[AdmobAdapter] initialize, onSuccess");
                    AdsUtil.reportInitEventWithAdapter(203, "admob", appKey, "");
                    callback.onSuccess();
                }
            });
        } else {
            // Already initialized: answers synchronously without touching the SDK.
            callback.onSuccess();
        }
    }


    private ZDravivanInitManager() {

    }

}
