/*
 * Tracks a single initialization of a platform SDK and passes its outcome to every caller that
 * waits on it. Once `init` is true, `initSDK` answers a caller at once with the stored success
 * payload. Otherwise the first caller marks an attempt in flight, is queued, sets the ids from the
 * app id and triggers `initPlatforSDK`. Later callers during that attempt are only queued.
 * `isRequesting` stays true until `OnInitSuccess` or `OnInitFaile` runs, which clears the flag,
 * drains the queue and records the outcome in `AdSwitchConfig`.
 */
package com.ads.adapters;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import ads.revenue.AdSwitchConfig;
import ads.revenue.AgeRestrictionChecker;
import ads.revenue.LogUtil;

public class AppBaseInitManager {

    public String TAG = "AppBaseInitManager";
    public boolean init = false;
    public boolean isRequesting = false;
    public String FIRSTID = "";
    public String SECONDID = "";
    /**
     * Callers waiting on the current attempt. Copy-on-write lets `initSDK` add to it while a
     * result callback snapshots and removes entries, without a `ConcurrentModificationException`.
     */
    public List<InitListener> listenerList = new CopyOnWriteArrayList<>();
    public String initErrorMsg = "";
    /**
     * Payload of the last successful init, replayed to callers that arrive after `init` is true.
     */
    private Object mSuccessBack;

    public void initSDK(Context ctx, String appid, InitListener listener) {
        if (init) {
            if (listener != null)
                listener.onInitSucceed(mSuccessBack);
        } else {
            if (!isRequesting) {
                isRequesting = true;

                if (listener != null)
                    listenerList.add(listener);
                setAppid(appid);
                initPlatforSDK(ctx);

                AdSwitchConfig.getInstance().addInitSDKInfo(TAG, "init");

            } else {
                if (listener != null)
                    listenerList.add(listener);
            }
        }
    }

    /**
     * "abc,def" gives FIRSTID "abc" and SECONDID "def". "abc," splits to one part, so SECONDID
     * keeps its old value. A null or empty app id leaves both ids unchanged.
     */
    private void setAppid(String appid) {
        if (!TextUtils.isEmpty(appid)) {
            if(appid.contains(",")) {
                String[] parts = appid.split(",");
                FIRSTID = parts[0];
                if (parts.length > 1)
                    SECONDID = parts[1];
            }else{
                FIRSTID = appid;
            }
        }
    }



    public boolean isInit() {
        return init;
    }

    public void OnInitSuccess(Object initSuccessBack) {
        // Privacy states are pushed before `init` turns true and before any listener hears of
        // success, and only when the age check allows it.
        if(AgeRestrictionChecker.canReturnAge()){
            updatePrivacyStates();
        }

        mSuccessBack = initSuccessBack;
        init = true;
        isRequesting = false;
        // This attempt's listeners are taken off before notifying, so each is answered once and a
        // listener added meanwhile for a new attempt stays for that attempt's answer.
        List<InitListener> listeners = new ArrayList<>(listenerList);
        listenerList.removeAll(listeners);
        for (InitListener listener : listeners) {
            if (listener != null)
                listener.onInitSucceed(initSuccessBack);
        }

        AdSwitchConfig.getInstance().addInitSDKInfo(TAG,  "success");
    }

    public void OnInitFaile(Object initFailBack) {
        // Leaving `init` false means the next `initSDK` call starts a fresh attempt instead of
        // replaying a result.
        init = false;
        isRequesting = false;
        List<InitListener> listeners = new ArrayList<>(listenerList);
        listenerList.removeAll(listeners);
        for (InitListener listener : listeners) {
            if (listener != null)
                listener.onInitFail(initFailBack);
        }

        AdSwitchConfig.getInstance().addInitSDKInfo(TAG,  "fail");
    }


    /**
     * Hook run once per attempt, by the first queued caller. It is empty here, so nothing ends the
     * attempt unless a result method is called.
     */
    public void initPlatforSDK(Context ctx) {

    }

    /**
     * Hook run from `OnInitSuccess` only when `AgeRestrictionChecker.canReturnAge()` is true. It
     * is empty here.
     */
    public void updatePrivacyStates() {

    }

    public interface InitListener {
        void onInitSucceed(final Object initSuccessBack);

        void onInitFail(final Object initFailBack);
    }


    public void log(String content) {

        LogUtil.LogDByDebug(TAG + "---" + content);
    }

}
