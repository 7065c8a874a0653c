/*
 * Keeps one shared instance that starts the Dravivan SDK for the adapters and reports the outcome
 * to each waiting InitCallback. initSDK reads the app key and name from serverExtras and answers
 * at once when that key is already initialized. Otherwise it hands the start to
 * com.ads.adapters.DravivanInitManager, and the result goes out through sendResult. The configured
 * name also serves as the reported network version name.
 */
package com.tradplus.ads.dravivan;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.ads.adapters.AppBaseInitManager;
import com.dravivan.sdk.core.DravivanAds;
import com.dravivan.sdk.utils.error.InternalError;
import com.tradplus.ads.base.adapter.TPInitMediation;

import java.util.HashMap;
import java.util.Map;

/**
 * Process-wide singleton that initializes the Dravivan SDK once per app key and fans the result out
 * to waiting callbacks through TPInitMediation.
 */
public class DravivanInitManager extends TPInitMediation {
    private static final String TAG = "zDravivan";
    private static DravivanInitManager sInstance;
    private String appKey;
    private String mName;
    private String initState;

    /**
     * Creates the single instance lazily; the method is synchronized so that concurrent first
     * calls get the same object.
     */
    public static synchronized DravivanInitManager getInstance() {
        if (sInstance == null) {
            sInstance = new DravivanInitManager();
        }
        return sInstance;
    }

    @Override
    public void initSDK(Context context, Map<String, Object> adapterInfo, Map<String, String> serverExtras, final InitCallback listener) {
        // appKey and mName change only when serverExtras has entries, so an empty map reuses the
        // key from the previous call.
        if (serverExtras != null && serverExtras.size() > 0) {
            appKey = serverExtras.get("AppKey");

            if (serverExtras.containsKey("name")) {
                mName = serverExtras.get("name");
            }
        }
        if (isInited(appKey)) {
            listener.onSuccess();
            return;
        }

        // When hasInit returns true the call ends here and no second init is started.
        if (hasInit(appKey, listener)) {
            return;
        }

        //check if the sdk has been init
        if (DravivanAds.isInit()) {
            // If the SDK is already running, success is sent for this key without calling init
            // again.
            sendResult(appKey, true);
            return;
        }

        com.ads.adapters.DravivanInitManager.getInstance().initSDK(context, appKey, new AppBaseInitManager.InitListener() {
            @Override
            public void onInitFail(Object error) {
                Log.i(TAG, "onError: ");
                InternalError internalError = null;
                // Only an InternalError carries a code and message; any other error, or null, is
                // reported with an empty code and "Unspecified error."
                if (error != null && error instanceof InternalError) {
                    internalError = (InternalError) error;
                }
                if (internalError != null) {
                    int errorCode = internalError.getErrorCode();
                    String errorMsg = internalError.getErrorMessage();
                    sendResult(appKey, false, errorCode + "", errorMsg);
                } else {
                    sendResult(appKey, false, "", "Unspecified error.");
                }
            }

            @Override
            public void onInitSucceed(Object o) {
                Log.i(TAG, "onSuccess: ");
                sendResult(appKey, true);
            }
        });

    }

    @Override
    public void suportGDPR(Context context, Map<String, Object> localExtras) {

    }

    @Override
    public String getNetworkVersionName() {
        // Falls back to TAG, "zDravivan", when no name was configured.
        return TextUtils.isEmpty(mName) ? TAG : mName;
    }

    @Override
    public String getNetworkVersionCode() {
        return DravivanAds.getSDKVersion();
    }

    /**
     * Marks where the next init comes from: the bidding-token path sets "2" before initSDK, so it
     * is told apart from a regular load.
     */
    public void setInitState(String initState) {
        this.initState = initState;
    }

    public String getInitState() {
        return initState;
    }

    public Map<String, Object> getParameters() {
        // A new map is built on each call; DravivanBanner passes it to BannerAd.setLocalExtra
        // before loading.
        HashMap<String, Object> params = new HashMap<>();
        params.put("mediation", "TradPlus");
        Log.i(TAG, "setlocalExtra: mediation :: TRADPLUS");
        return params;
    }
}
