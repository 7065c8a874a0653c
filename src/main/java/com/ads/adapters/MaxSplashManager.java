/*
 * Wraps a single MAX app-open ad for cold-start and hot-start splash, adding an optional request
 * timeout and flattening MAX errors into a code and message. Both load paths go through load,
 * which sets up the AppLovin SDK and, once init succeeds, runs startLoad. startLoad replaces the
 * one shared appOpenAd and arms the timeout on the main-thread handler. The timedOut flag is
 * shared between the timeout runnable and the load callbacks, so whichever fires first decides the
 * single load result. initSplash must run before any load, and listeners are read at callback
 * time, so they can be set or changed at any point.
 */
package com.ads.adapters;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdReviewListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAppOpenAd;

import ads.revenue.LogUtil;

/**
 * MAX 开屏（App Open）：冷启动开屏加载后由监听方调 showSplash 展示，热启动开屏先加载，回前台时
 * showHotSplash 展示。请求超时（reqOutTime）之前没有回来的加载按失败回调，之后回来的结果不再转发。
 */
public class MaxSplashManager {

    /** 开屏广告的回调（错误拆成码与信息） */
    public interface AdListener {
        void onAdLoaded(MaxAd ad);

        /**
         * errorCode is ERROR_TIME_OUT (-1) when the timer fires first, 0 when SDK init fails, and
         * otherwise the MaxError code.
         */
        void onAdLoadFailed(String unitId, int errorCode, String errorMsg);

        void onAdDisplayFailed(MaxAd ad, int errorCode, String errorMsg);

        void onAdDisplayed(MaxAd ad);

        void onAdClicked(MaxAd ad);

        void onAdHidden(MaxAd ad);
    }

    public interface ReviewListener {
        void onCreativeIdGenerated(String creativeId, MaxAd ad);
    }

    public interface RevenueListener {
        void onAdRevenuePaid(MaxAd ad);
    }

    /** 请求超时的错误码 */
    public static final int ERROR_TIME_OUT = -1;

    /**
     * volatile so the double-checked locking in getInstance never hands out a half-built instance.
     */
    private static volatile MaxSplashManager instance;

    /**
     * Bound to the main looper, so timeOutRunnable always runs on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Stays null until initSplash, and load returns false while it is null.
     */
    private Context context;
    /**
     * In milliseconds; startLoad arms the timer only when the value is above 0.
     */
    private long requestOutTime;
    private AdListener adListener;
    private ReviewListener reviewListener;
    private RevenueListener revenueListener;
    /**
     * Cold and hot splash share this one ad, so a new load of either kind destroys whatever ad was
     * loaded or pending before.
     */
    private MaxAppOpenAd appOpenAd;
    private String unitId;
    /**
     * Set by the timer and cleared by each startLoad; while it is true, load results from MAX are
     * dropped.
     */
    private boolean timedOut;

    private final Runnable timeOutRunnable = new Runnable() {
        @Override
        public void run() {
            // Once the flag is set, the maxAdListener load callbacks return early, so the listener
            // gets exactly one load result.
            log("request time out " + unitId);
            timedOut = true;
            if (adListener != null) {
                adListener.onAdLoadFailed(unitId, ERROR_TIME_OUT, "request time out");
            }
        }
    };

    private MaxSplashManager() {
    }

    public static MaxSplashManager getInstance() {
        if (instance == null) {
            synchronized (MaxSplashManager.class) {
                if (instance == null) {
                    instance = new MaxSplashManager();
                }
            }
        }
        return instance;
    }

    private void log(String msg) {
        LogUtil.LogDByDebug("MaxSplashManager " + msg);
    }

    public void initSplash(Context context) {
        this.context = context;
    }

    /** 请求超时，毫秒；0 为不限 */
    public void setRequestOutTime(long outTime) {
        this.requestOutTime = outTime;
    }

    public void setAdListener(AdListener listener) {
        this.adListener = listener;
    }

    public void setAdReviewListener(ReviewListener listener) {
        this.reviewListener = listener;
    }

    public void setRevenueListener(RevenueListener listener) {
        this.revenueListener = listener;
    }

    /** 冷启动开屏：开始加载，加载成功后由 AdListener.onAdLoaded 的接收方展示；没有发出请求时返回 false */
    public boolean loadSplash(String unitId) {
        // Returning true only means SDK init was started; an init failure arrives later as
        // onAdLoadFailed with code 0.
        return load(unitId);
    }

    /** 热启动开屏：加载并留着，等 showHotSplash */
    public void loadHotSplash(String unitId) {
        // The result is ignored, so an empty id or a missing context makes this call do nothing
        // and report nothing.
        load(unitId);
    }

    private boolean load(final String id) {
        if (TextUtils.isEmpty(id) || context == null) {
            return false;
        }
        // The mediation provider is set before initSDK so the SDK starts in MAX mode.
        ApplovinSdkManager.getInstance().getApplovinSdk(context).setMediationProvider("max");
        ApplovinSdkManager.getInstance().initSDK(context, "", new AppBaseInitManager.InitListener() {
            @Override
            public void onInitSucceed(Object initSuccessBack) {
                // The ad is only built after init succeeds; on failure startLoad never runs and no
                // timer is armed.
                startLoad(id);
            }

            @Override
            public void onInitFail(Object initFailBack) {
                if (adListener != null) {
                    adListener.onAdLoadFailed(id, 0, "sdk init fail");
                }
            }
        });
        return true;
    }

    private void startLoad(String id) {
        if (appOpenAd != null) {
            // Destroys the previous ad so that only one MaxAppOpenAd exists at a time.
            appOpenAd.destroy();
        }
        unitId = id;
        // Reset so that a timeout from the previous request cannot suppress this request's
        // results.
        timedOut = false;
        appOpenAd = new MaxAppOpenAd(id, context);
        appOpenAd.setListener(maxAdListener);
        appOpenAd.setRevenueListener(new MaxAdRevenueListener() {
            @Override
            public void onAdRevenuePaid(MaxAd ad) {
                if (revenueListener != null) {
                    revenueListener.onAdRevenuePaid(ad);
                }
            }
        });
        appOpenAd.setAdReviewListener(new MaxAdReviewListener() {
            @Override
            public void onCreativeIdGenerated(String creativeId, MaxAd ad) {
                if (reviewListener != null) {
                    reviewListener.onCreativeIdGenerated(creativeId, ad);
                }
            }
        });
        // Removes any timer still pending from an earlier load before arming a new one, so an old
        // timer cannot fail this request early.
        handler.removeCallbacks(timeOutRunnable);
        if (requestOutTime > 0) {
            handler.postDelayed(timeOutRunnable, requestOutTime);
        }
        log("load " + id);
        appOpenAd.loadAd();
    }

    public void showSplash() {
        // Does nothing when no ad is ready; the caller is not told.
        if (appOpenAd != null && appOpenAd.isReady()) {
            appOpenAd.showAd();
        }
    }

    /** 有已加载的热启动开屏时展示并返回 true */
    public boolean showHotSplash() {
        // Returns false while the ad is still loading, has failed, or has not been requested.
        if (appOpenAd == null || !appOpenAd.isReady()) {
            return false;
        }
        appOpenAd.showAd();
        return true;
    }

    private final MaxAdListener maxAdListener = new MaxAdListener() {
        @Override
        public void onAdLoaded(MaxAd ad) {
            // Example: with requestOutTime 3000, a load finishing at 3500 ms is dropped because
            // onAdLoadFailed(-1) was sent at 3000 ms; the ad still sits in appOpenAd, so a later
            // show call can still display it.
            if (timedOut) {
                return;
            }
            // A result that arrives in time cancels the timer, so it cannot also report a failure.
            handler.removeCallbacks(timeOutRunnable);
            if (adListener != null) {
                adListener.onAdLoaded(ad);
            }
        }

        @Override
        public void onAdLoadFailed(String id, MaxError error) {
            if (timedOut) {
                return;
            }
            handler.removeCallbacks(timeOutRunnable);
            if (adListener != null) {
                adListener.onAdLoadFailed(id, error.getCode(), error.getMessage());
            }
        }

        @Override
        public void onAdDisplayed(MaxAd ad) {
            if (adListener != null) {
                adListener.onAdDisplayed(ad);
            }
        }

        @Override
        public void onAdHidden(MaxAd ad) {
            if (adListener != null) {
                adListener.onAdHidden(ad);
            }
        }

        @Override
        public void onAdClicked(MaxAd ad) {
            if (adListener != null) {
                adListener.onAdClicked(ad);
            }
        }

        @Override
        public void onAdDisplayFailed(MaxAd ad, MaxError error) {
            if (adListener != null) {
                adListener.onAdDisplayFailed(ad, error.getCode(), error.getMessage());
            }
        }
    };
}
