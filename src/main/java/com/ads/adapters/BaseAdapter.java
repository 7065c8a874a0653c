/*
 * Base for every ad adapter, covering one platform on one placement. It owns the load state
 * machine, the timeout and reload timers on a main-thread handler, the bid type and prices,
 * frequency limits, and event reports. A controller drives it through handle or handleBidder;
 * subclasses send requests in startRequestAd and answer through the notify methods. Those methods
 * move mState and forward to the legacy listeners and the onAd hooks. Config changes from
 * reSetConfig are only staged until the next request starts, and every report merges getReportMap
 * with the event's own fields.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.StringRequest;
import com.common.common.ErrorReporter;
import com.utils.AdsBidType;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ads.AdsFacade;
import ads.EventReporter;
import ads.revenue.AdReportManager;
import ads.revenue.AdShowCounter;
import ads.revenue.AdShowLimiter;
import ads.revenue.AdTaskRunner;
import ads.revenue.DeviceInfo;
import ads.revenue.LogUtil;
import app.diagnostics.PriceFormatter;
import bidding.BidRequest;
import bidding.BidResult;
import config.AdPlatConfig;
import config.AdzConfig2;

/**
 * 所有广告适配器的基类：一个平台在一个广告位上的加载状态、竞价类型与价格、频控，
 * 以及按 upType 上报到广告事件服务器的各项事件。控制器通过这里的方法驱动适配器。
 */
public abstract class BaseAdapter {

    /**
     * START means idle or closed, REQUEST means waiting for the platform, SUCCESS means an ad is
     * held, and FAIL means the last attempt ended without one. Callbacks check the state so that
     * only an attempt still in REQUEST can be finished.
     */
    public static final int STATE_START = 0;
    public static final int STATE_REQUEST = 1;
    public static final int STATE_SUCCESS = 2;
    public static final int STATE_FAIL = 3;

    public Context ctx;
    public AdzConfig2 adzConfig;
    public AdPlatConfig adPlatConfig;
    /**
     * Staged by reSetConfig and swapped in by setNewConfig at the start of handle or handleBidder,
     * so a config change never alters an attempt already running.
     */
    private AdzConfig2 newAdzConfig;
    private AdPlatConfig newAdPlatConfig;

    /**
     * Written on the main thread and read from startLoad's async task, hence volatile.
     */
    public volatile int mState = STATE_START;
    /**
     * Set by the timeout runnable and cleared at each startLoad. notifyBidPrice ignores prices
     * while it is set, and notifyWFRequestAdSuccessWithTimeOut uses it to accept a late fill.
     */
    public volatile boolean isTimeOut;
    public volatile boolean isBidTimeOut;
    /**
     * Set by receiveBidResult so that checkReceiveBidResult passes on only one bid result; nothing
     * in this class resets it.
     */
    public volatile boolean isReceiveBidResult;
    /**
     * True while a reload is queued; cleared when the reload runs, or by stopReload and stopLoad.
     */
    public volatile boolean reloading;
    /**
     * When false, every event sent through report() is dropped; reportUnionAdvPrice does not check
     * it.
     */
    public boolean canReportData = true;
    /**
     * Gates only the bid-request event sent from notifyBidPriceRequest.
     */
    public boolean canReportBidding = true;
    /**
     * Set by notifyWFRequestAdSuccessWithTimeOut when it revives a timed-out attempt; it matches
     * the parameter of the same name in ApplovinSdkManager.getShowType.
     */
    public boolean isTimeOutSuccess;
    /**
     * Parsed by setFloorPrice; text that is not a number gives 0.
     */
    public double floorPrice;
    /**
     * Never null, because setCreativeId maps null to an empty string; sent as creative_id with
     * show reports.
     */
    public String creativeId = "";
    // 失败后重新加载的等待时间（毫秒）
    public int reLoadTime;

    /**
     * WTF is the non-bidding type: isBidding is false only for it, and setBiddingType(null) falls
     * back to it.
     */
    private AdsBidType mBiddingType = AdsBidType.WTF;
    /**
     * Stored by notifyBidPrice; getAdPrice returns it only for bidding adapters.
     */
    private double mBidPrice;
    /**
     * Written by receiveBidResult on a loss, and by setLosePrice.
     */
    private double mLosePrice;
    private int mLosePlat;
    /**
     * 0 means unset, and getReqOutTime then falls back to the placement config.
     */
    private int mReqOutTime;
    private long mShowTime;
    /**
     * Epoch milliseconds held as a double; seconds() turns it into the fillTime value.
     */
    private double mStartRotaRequestTime;
    /**
     * Stays 0 until the first fill, and isReachMaxCacheTime treats 0 as not expired.
     */
    private long mLoadSuccessTime;
    private boolean mCanReload = true;
    private boolean mCanExplore = true;
    private boolean mJoinShowComparePrice;
    private boolean mLoadBidBanner;
    private boolean mCanOnlineInstall;
    private boolean mSdkShowCallback;
    private boolean mSdkRevenueCallback;
    private AdReqListener mAdReqListener;
    private BannerReadAdListener mBannerReadAdListener;
    /**
     * The timeouts, reloads and posted notify callbacks all run on this main-looper handler, so
     * they never run at the same time as each other.
     */
    protected final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Set only by stopLoad and never cleared in this class, so after stopLoad every startLoad
     * fails.
     */
    private volatile boolean mStopLoad;
    /**
     * Makes notifyCloseAd act once per show; reset by startLoad and notifyShowAd.
     */
    private volatile boolean mClosed;
    /**
     * Start of the current show in milliseconds, or 0 when no show is open.
     */
    private long mShowStartTime;

    /** 旧瀑布流控制器的请求与展示回调 */
    public interface AdReqListener {
        void ShowCallBack();

        /**
         * Called with true from notifyRequestAdSuccess and false from notifyRequestAdFail; the
         * timeout path does not call it.
         */
        void ReqCallBack(Boolean isShow);

        void ClickCallBack();
    }

    /** 旧瀑布流控制器的 banner 请求与展示回调 */
    public interface BannerReadAdListener {
        void BannerShowCallBack();

        void BannerReqCallBack(boolean isShow);
    }

    // ---------- 由子类实现或覆盖 ----------

    public abstract boolean isLoaded();

    public abstract void startShowAd();

    /**
     * Called by finish to release the platform ad this adapter holds.
     */
    public abstract void onFinishClearCache();

    /**
     * 向平台发出请求；返回 false 表示没有发出。结果经 notifyRequestAdSuccess / notifyRequestAdFail 回来。
     */
    public boolean startRequestAd() {
        // The default sends nothing, so startLoad ends the attempt at once with "request fail".
        return false;
    }

    /**
     * 开始一次请求：已有加载好的广告时直接报成功，否则按超时 getReqOutTime() 加载。
     * 返回 false 且状态为失败时表示这次没有请求，也不会有回调。
     */
    public boolean handle(int modPrice) {
        // The staged config is applied first, so every check below sees it.
        setNewConfig();
        // 没有预出价的 C2S 已由 handleBidder 加载，成功已随出价报过（notifyRequestAdSuccess(price)），这里只确认
        if (isC2SBidding() && !isPreLoadBid()) {
            reportRequestAd();
            return true;
        }
        // A ready ad is reported as a new request plus a success without another platform call;
        // see isRequestAndLoad.
        if (isRequestAndLoad()) {
            reportRequestAd();
            notifyRequestAdSuccess();
            return true;
        }
        // Passes on startLoad's result: false means no attempt and no callback.
        return startLoad();
    }

    /**
     * Fires getReqOutTime milliseconds after startLoad posts it. The notify callbacks remove it
     * first, so it acts only while the attempt is still REQUEST.
     */
    private final Runnable mTimeOutRunnable = new Runnable() {
        @Override
        public void run() {
            if (mState != STATE_REQUEST) {
                return;
            }
            // isTimeOut is set before the hooks run, so a price arriving afterwards is ignored by
            // notifyBidPrice while a late fill can still be revived.
            isTimeOut = true;
            mState = STATE_FAIL;
            // The timeout counts as an unanswered request for the reqInter spacing and is reported
            // as upType 11. The subclass is then told through onAdLoadFailed and requestTimeOut,
            // and C2S adapters also get requestC2STimeOut.
            recordAdReqInterReceiveMessage(false);
            reportTimeOutFail();
            onAdLoadFailed("time out");
            requestTimeOut();
            if (isC2SBidding()) {
                requestC2STimeOut();
            }
        }
    };

    /**
     * Resets the per-attempt flags, runs the go/no-go checks, arms the timeout and then calls
     * startRequestAd off the main thread. It returns false, with mState FAIL and no callback, when
     * the context is missing or its Activity is finishing, when stopLoad was called, or when a
     * limit blocks the request.
     */
    private boolean startLoad() {
        mState = STATE_START;
        isTimeOut = false;
        mClosed = false;
        if (ctx == null || (ctx instanceof Activity && ((Activity) ctx).isFinishing()) || mStopLoad) {
            mState = STATE_FAIL;
            return false;
        }
        // 请求间隔或每日次数限制时不请求
        if ((!isBidding() && !canReqInterAd()) || (getBiddingType() == AdsBidType.WTF && !canShowFourLimit())) {
            mState = STATE_FAIL;
            return false;
        }
        // The state becomes REQUEST before the task starts, so an immediate callback from
        // startRequestAd finds the attempt open.
        mState = STATE_REQUEST;
        // Any earlier timeout is removed, so at most one is pending per adapter.
        mHandler.removeCallbacks(mTimeOutRunnable);
        mHandler.postDelayed(mTimeOutRunnable, getReqOutTime());
        AdTaskRunner.getInstance().startAsyncTask(() -> {
            if (startRequestAd()) {
                // isCacheRequest is true only for non-bidding adapters, so only they send the
                // upType 1 request event from here.
                if (isCacheRequest()) {
                    reportRequestAd();
                }
                // Non-bidding requests are counted as type 0 in AdShowCounter.
                if (getBiddingType() == AdsBidType.WTF) {
                    setNumCount(0);
                }
            } else {
                // A request that could not be sent is finished on the main thread like any other
                // callback. The REQUEST check keeps it from overriding a timeout or result that
                // already ended the attempt.
                mHandler.post(() -> {
                    mHandler.removeCallbacks(mTimeOutRunnable);
                    if (mState == STATE_REQUEST) {
                        mState = STATE_FAIL;
                        onAdLoadFailed("request fail");
                    }
                });
            }
        });
        return true;
    }

    /** 加载成功：在主线程上回调控制器（超时之后到的成功不算） */
    public void notifyRequestAdSuccess() {
        // Posted to the handler, so SDK callbacks may call this from any thread.
        mHandler.post(() -> {
            // Accepted while REQUEST, or again while SUCCESS with the ad still loaded, as with a
            // repeat fill. For example, if the timeout has already set FAIL, a later fill is
            // ignored unless notifyWFRequestAdSuccessWithTimeOut has reopened the attempt.
            if (mState != STATE_REQUEST && !(mState == STATE_SUCCESS && isLoaded())) {
                return;
            }
            mHandler.removeCallbacks(mTimeOutRunnable);
            // reportRequestAdScucess stamps mLoadSuccessTime, which starts the 50-minute cache
            // age.
            mState = STATE_SUCCESS;
            reportRequestAdScucess();
            // Only non-bidding fills are counted as type 1 and mark the reqInter window as
            // answered.
            if (getBiddingType() == AdsBidType.WTF) {
                setNumCount(1);
                recordAdReqInterReceiveMessage(true);
            }
            if (mAdReqListener != null) {
                mAdReqListener.ReqCallBack(true);
            }
            if (mBannerReadAdListener != null) {
                mBannerReadAdListener.BannerReqCallBack(true);
            }
            onAdLoaded();
        });
    }

    /** 超时后到的成功也当成功（瀑布流里第一个回来的广告） */
    public void notifyWFRequestAdSuccessWithTimeOut() {
        // Reopens only an attempt that failed by timeout: setting REQUEST lets the state check in
        // notifyRequestAdSuccess accept it. A failure reported through notifyRequestAdFail leaves
        // isTimeOut false and stays closed.
        if (mState == STATE_FAIL && isTimeOut) {
            isTimeOutSuccess = true;
            mState = STATE_REQUEST;
        }
        notifyRequestAdSuccess();
    }

    public void notifyRequestAdFail(final String msg) {
        mHandler.post(() -> {
            // Only the open attempt can fail, so the controller hears one outcome; a failure
            // arriving after a timeout or a fill is dropped.
            if (mState != STATE_REQUEST) {
                return;
            }
            mHandler.removeCallbacks(mTimeOutRunnable);
            mState = STATE_FAIL;
            reportRequestAdFail(msg);
            recordAdReqInterReceiveMessage(false);
            if (mAdReqListener != null) {
                mAdReqListener.ReqCallBack(false);
            }
            if (mBannerReadAdListener != null) {
                mBannerReadAdListener.BannerReqCallBack(false);
            }
            onAdLoadFailed(msg);
        });
    }

    public void notifyShowAd() {
        // Starts the close-duration clock and allows notifyCloseAd to act for this show.
        mShowStartTime = System.currentTimeMillis();
        mClosed = false;
        // reportShowAd also counts the show as type 2, even when reporting is muted.
        reportShowAd();
        if (mAdReqListener != null) {
            mAdReqListener.ShowCallBack();
        }
        if (mBannerReadAdListener != null) {
            mBannerReadAdListener.BannerShowCallBack();
        }
        onAdShown();
    }

    public void notifyClickAd() {
        reportClickAd();
        if (mAdReqListener != null) {
            mAdReqListener.ClickCallBack();
        }
        onAdClicked();
    }

    /** 关闭只报一次；全屏广告报展示时长（秒） */
    public void notifyCloseAd() {
        if (mClosed) {
            return;
        }
        mClosed = true;
        // The duration is in whole seconds, capped at 3600; for example, a close 95.6 s after the
        // show reports 95. A close without an earlier notifyShowAd reports no duration.
        if (mShowStartTime > 0) {
            reportIntersClose((int) Math.min(3600, (System.currentTimeMillis() - mShowStartTime) / 1000));
            mShowStartTime = 0;
        }
        // Going back to START means isRequestAndLoad no longer treats the shown ad as ready, so
        // the next handle loads a new one unless a C2S price is still held.
        mState = STATE_START;
        onAdClosed();
    }

    /** C2S 出价回来 */
    public void notifyBidPrice(double price) {
        // Ignored for non-bidding adapters and once the bid or the load has timed out, so a late
        // price cannot revive an attempt.
        if (!isBidding() || isBidTimeOut || isTimeOut) {
            return;
        }
        // A price also cancels the load timeout. For example, price 1.2 stores mBidPrice and
        // reports upType 22 with showPrice 1.2. A price of 0 or less during REQUEST fails the
        // attempt with "price 0"; outside REQUEST it only reports the failure.
        mHandler.removeCallbacks(mTimeOutRunnable);
        setBidAdPrice(price);
        if (price > 0) {
            notifyBidPriceRequestSuccess();
        } else if (mState == STATE_REQUEST) {
            // 加载中的无价结束这次请求（失败上报同 notifyReportBidPriceRequestFail）
            notifyRequestAdFail("price 0");
        } else {
            notifyReportBidPriceRequestFail("price 0");
        }
        onAdBidPrice();
    }

    /** C2S 适配器加载成功时带上出价；有价的即是加载好的广告 */
    public void notifyRequestAdSuccess(double price) {
        // The price is stored first, so getAdPrice already holds it when the fill is reported. A
        // price of 0 or less never reports a fill.
        notifyBidPrice(price);
        if (price > 0) {
            notifyRequestAdSuccess();
        }
    }

    // 子类按自己的监听回调控制器
    protected void onAdLoaded() {
    }

    protected void onAdLoadFailed(String msg) {
    }

    protected void onAdShown() {
    }

    protected void onAdClicked() {
    }

    protected void onAdClosed() {
    }

    protected void onAdBidPrice() {
    }

    /** 向竞价服务器出价前：按最新配置组好本平台的出价请求（preLoadBid），并上报竞价请求；没有预出价的 C2S 直接加载，加载好时带价 */
    public BidRequest handleBidder() {
        setNewConfig();
        BidRequest request = preLoadBid();
        // Only a platform that built a request sends the bid-request event.
        if (request != null) {
            notifyBidPriceRequest();
        }
        if (isC2SBidding() && !isPreLoadBid()) {
            // startLoad's result is not checked here; the request, possibly null, is returned
            // either way.
            startLoad();
        }
        return request;
    }

    public BidRequest preLoadBid() {
        // Null means this adapter makes no bid request, so handleBidder sends no bid-request
        // event.
        return null;
    }

    public void onBidResult(BidResult result) {
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void requestTimeOut() {
    }

    public void requestC2STimeOut() {
    }

    public void finish() {
        onFinishClearCache();
    }

    public void stopLoad() {
        // This is permanent, because startLoad fails from now on. removeCallbacksAndMessages(null)
        // drops this handler's pending timeout, pending reload and any posted notify callbacks, so
        // an open attempt never delivers an outcome.
        mStopLoad = true;
        reloading = false;
        mHandler.removeCallbacksAndMessages(null);
    }

    private final Runnable mReloadRunnable = new Runnable() {
        @Override
        public void run() {
            // The reload is skipped if an ad is already held by then; handle itself may still
            // refuse because of the limits in startLoad.
            reloading = false;
            if (!getStateSuccess()) {
                handle(0);
            }
        }
    };

    /** 延时 startTime 毫秒重新加载（同一时间只排一个） */
    public void reLoad(long startTime) {
        reloading = true;
        // Removing first keeps a single pending reload and restarts its delay. For example,
        // reLoad(5000) followed one second later by reLoad(2000) runs once, about 2 s after the
        // second call.
        mHandler.removeCallbacks(mReloadRunnable);
        mHandler.postDelayed(mReloadRunnable, startTime);
    }

    public void stopReload() {
        reloading = false;
        mHandler.removeCallbacks(mReloadRunnable);
    }

    public void addFullScreenView() {
    }

    public void switchRootView(View rootView) {
    }

    public void notifyShowAdError(int code, String msg) {
        // Sent to AdReportManager rather than through report(), so canReportData does not mute it.
        reportShowAdError(code, msg);
    }

    public void notifyShowTimeOut() {
        reportShowTimeOut();
    }

    public void notifyBidPriceHeigh() {
    }

    public String getAdNetworkName() {
        return "";
    }

    public int getMediationType() {
        return 0;
    }

    public HashMap<String, Object> getExtraReportParameter() {
        // Returns a new map on every call, so callers may modify it.
        return new HashMap<>();
    }

    public double getSDKPrice() {
        return 0;
    }

    public double getAdmobSDKPrice() {
        return 0;
    }

    public Integer getMaxExchangePlatId() {
        return null;
    }

    public boolean isCanReportWFUserValueGroup() {
        return false;
    }

    public boolean isRequestingC2SInstanceAds() {
        return false;
    }

    public boolean canShowOrCacheLoad() {
        return isLoaded();
    }

    // ---------- 配置 ----------

    public void reSetConfig(AdzConfig2 adzConfig, AdPlatConfig adPlatConfig) {
        // The change is only staged and the running attempt keeps its config; a second call before
        // the next request replaces the first.
        newAdzConfig = adzConfig;
        newAdPlatConfig = adPlatConfig;
    }

    /**
     * 下一次请求前换上 reSetConfig 给的新配置。
     */
    public void setNewConfig() {
        if (newAdzConfig != null) {
            adzConfig = newAdzConfig;
            newAdzConfig = null;
        }
        if (newAdPlatConfig != null) {
            adPlatConfig = newAdPlatConfig;
            newAdPlatConfig = null;
        }
    }

    public AdPlatConfig getAdPlatConfig() {
        return adPlatConfig;
    }

    public AdPlatConfig getNewAdPlatConfig() {
        // Returns the config the next request will use: the staged one if present, otherwise the
        // current one.
        return newAdPlatConfig != null ? newAdPlatConfig : adPlatConfig;
    }

    public int getAdPlatId() {
        // Returns 0 when no platform config is set; the getters below require adPlatConfig to be
        // set.
        return adPlatConfig == null ? 0 : adPlatConfig.platId;
    }

    public int getAdPriority() {
        return adPlatConfig.priority;
    }

    public int getAdGroupId() {
        return adPlatConfig.groupId;
    }

    public double getAdPriorityPercent() {
        // Priority outweighs percent: priority 3 with percent 40 gives 340, so a higher priority
        // sorts first while percent stays under 100.
        return adPlatConfig.priority * 100 + adPlatConfig.percent;
    }

    public Double getShowNumPercent() {
        return adPlatConfig.percent;
    }

    public String getNewEventAdzCode() {
        return adzConfig == null ? "" : adzConfig.adzCode;
    }

    public String getPlatAdzCodeAdzTypeKey() {
        // For example, adzType 2, adzCode "home" and platform 528 give "2_home_528".
        return adzConfig.adzType + "_" + adzConfig.adzCode + "_" + getAdPlatId();
    }

    public boolean isIntToVideo() {
        return AdsFacade.getInstance().isIntToVideo();
    }

    /**
     * 请求超时（毫秒）：setReqOutTime 给的值，否则广告位的 reqOutTime（秒），默认 10 秒。
     */
    public int getReqOutTime() {
        // For example, setReqOutTime(3000) gives 3000; otherwise a config reqOutTime of 8 gives
        // 8000.
        if (mReqOutTime > 0) {
            return mReqOutTime;
        }
        if (adzConfig != null && adzConfig.reqOutTime > 0) {
            return (int) (adzConfig.reqOutTime * 1000);
        }
        return 10000;
    }

    public void setReqOutTime(int reqOutTime) {
        mReqOutTime = reqOutTime;
    }

    public int getRotaTimeOut() {
        // For example, rotaTimeout 4 gives 4000 ms; 0 or less falls back to getReqOutTime.
        return adPlatConfig.rotaTimeout > 0 ? adPlatConfig.rotaTimeout * 1000 : getReqOutTime();
    }

    /**
     * 展示超时（毫秒）：平台配置的 showOutTime 秒，限制在 2 到 10 秒。
     */
    public int getShowOutTime() {
        return AdShowLimiter.getInstance().getShowOutTime(adPlatConfig.showOutTime);
    }

    // ---------- 状态 ----------

    public boolean getStateRequest() {
        return mState == STATE_REQUEST;
    }

    public boolean getStateSuccess() {
        return mState == STATE_SUCCESS;
    }

    public boolean getStateFail() {
        return mState == STATE_FAIL;
    }

    public void setStateStart() {
        mState = STATE_START;
    }

    public boolean isTimeOut() {
        return isTimeOut;
    }

    /** 已有加载好的广告（加载成功的，或加载时带价的 C2S），这次请求不必再加载；S2S 的价在加载前就有 */
    public boolean isRequestAndLoad() {
        // Both branches also require isLoaded, so once the subclass has dropped its ad a new load
        // is forced.
        return (getStateSuccess() || (isC2SBidding() && getAdPrice() > 0)) && isLoaded();
    }

    public boolean canReload() {
        return mCanReload;
    }

    public void setCanReload(boolean canReload) {
        mCanReload = canReload;
    }

    public boolean canExplore() {
        return mCanExplore;
    }

    public void setCanExplore(boolean canExplore) {
        mCanExplore = canExplore;
    }

    public void setShowTime(long showTime) {
        mShowTime = showTime;
    }

    public long getShowBannerTime() {
        return mShowTime;
    }

    /** 加载成功后缓存超过 50 分钟视为过期 */
    public boolean isReachMaxCacheTime() {
        // Returns true 51 minutes after a fill and false at 49; it is never true before the first
        // fill.
        return mLoadSuccessTime > 0 && System.currentTimeMillis() - mLoadSuccessTime > 50 * 60 * 1000;
    }

    protected void setLoadSuccessTime() {
        mLoadSuccessTime = System.currentTimeMillis();
    }

    public boolean isJoinShowComparePrice() {
        return mJoinShowComparePrice;
    }

    public void setJoinShowComparePrice(boolean join) {
        mJoinShowComparePrice = join;
    }

    public boolean isLoadBidBanner() {
        return mLoadBidBanner;
    }

    public void setLoadBidBanner(boolean loadBidBanner) {
        mLoadBidBanner = loadBidBanner;
    }

    public void setCanFinishBanner(boolean canFinishBanner) {
    }

    public void setCanOnlineInstall(boolean canOnlineInstall) {
        mCanOnlineInstall = canOnlineInstall;
    }

    public void setCreativeId(String creativeId) {
        this.creativeId = creativeId == null ? "" : creativeId;
    }

    public boolean isSdkShowCallback() {
        return mSdkShowCallback;
    }

    public void setSdkShowCallback(boolean sdkShowCallback) {
        mSdkShowCallback = sdkShowCallback;
    }

    public boolean isSdkRevenueCallback() {
        return mSdkRevenueCallback;
    }

    public void setSdkRevenueCallback(boolean sdkRevenueCallback) {
        mSdkRevenueCallback = sdkRevenueCallback;
    }

    public void setReaAdListener(AdReqListener listener) {
        mAdReqListener = listener;
    }

    public void setBannerReadAdListener(BannerReadAdListener listener) {
        mBannerReadAdListener = listener;
    }

    // ---------- 竞价与价格 ----------

    public AdsBidType getBiddingType() {
        return mBiddingType;
    }

    public void setBiddingType(AdsBidType type) {
        mBiddingType = type == null ? AdsBidType.WTF : type;
    }

    public boolean isBidding() {
        return mBiddingType != AdsBidType.WTF;
    }

    public boolean isC2SBidding() {
        return mBiddingType == AdsBidType.C2S;
    }

    public boolean isPreLoadBid() {
        return false;
    }

    public boolean isCacheRequest() {
        return !isBidding();
    }

    /** 平台配置了底价分组（探价） */
    public boolean isSpecialBannerFloorPriceConfig() {
        // Only floorBidGroup 1 counts; a missing config gives false.
        return adPlatConfig != null && adPlatConfig.floorBidGroup == 1;
    }

    public void setFloorPrice(String price) {
        floorPrice = PriceFormatter.parseDouble(price, 0);
    }

    public void setBidAdPrice(double price) {
        mBidPrice = price;
    }

    public double getConfigAdPrice() {
        return adPlatConfig == null ? 0 : adPlatConfig.price;
    }

    /** 竞价广告为出价，瀑布流为配置价 */
    public Double getAdPrice() {
        // Bidding adapters read 0 until a price arrives through notifyBidPrice.
        return isBidding() ? mBidPrice : getConfigAdPrice();
    }

    public double getLosePrice() {
        return mLosePrice;
    }

    public void setLosePrice(double losePrice) {
        mLosePrice = losePrice;
    }

    public int getLosePlat() {
        return mLosePlat;
    }

    public void setLosePlat(int losePlat) {
        mLosePlat = losePlat;
    }

    public void setRotaRequestTime() {
        mStartRotaRequestTime = System.currentTimeMillis();
    }

    public double getStartRotaRequestTime() {
        return mStartRotaRequestTime;
    }

    public void setStartRotaRequestTime(double time) {
        mStartRotaRequestTime = time;
    }

    public void checkReceiveBidResult(boolean isWin, double price, String winPlat, Map<String, Object> extsMap) {
        // Passes on only the first result; receiveBidResult sets the flag itself, so an override
        // must call super to keep this behaviour.
        if (!isReceiveBidResult) {
            receiveBidResult(isWin, price, winPlat, extsMap);
        }
    }

    /**
     * 竞价结果：输了记下胜出价。
     */
    public void receiveBidResult(boolean isWin, double price, String winPlat, Map<String, Object> extsMap) {
        isReceiveBidResult = true;
        if (!isWin) {
            // A win leaves mLosePrice unchanged; only a loss records the winning price.
            mLosePrice = price;
        }
        LogUtil.LogDByDebug(getClass().getSimpleName() + " receiveBidResult win " + isWin + " price " + price + " by " + winPlat);
    }

    /** 竞价结果通知竞价方：胜出请求 nurl，落败请求 lurl（价格宏换成 price） */
    public void notifyDisplayWinner(boolean win, String nurl, String lurl, double price, String reason) {
        LogUtil.LogDByDebug(getClass().getSimpleName() + " bid " + (win ? "win" : "loss") + " " + price + " " + reason);
        // A null or empty URL sends nothing; see sendBidNotice.
        sendBidNotice(win ? nurl : lurl, price);
    }

    /** 竞价广告展示：请求计费地址 burl（价格宏换成 price），并上报展示价格 */
    public void notifyAdDisplay(String burl, double price) {
        sendBidNotice(burl, price);
        // The show price is reported with priceType 1 even when burl is empty and no notice goes
        // out.
        reportAdvPrice(String.valueOf(price), 1);
    }

    private void sendBidNotice(String url, final double price) {
        if (TextUtils.isEmpty(url) || ctx == null) {
            return;
        }
        // Every ${AUCTION_PRICE} occurrence is replaced; for example, price 1.25 turns
        // "p=${AUCTION_PRICE}" into "p=1.25".
        final String target = url.replace("${AUCTION_PRICE}", String.valueOf(price));
        // The response body is ignored, and errors are only logged with no retry.
        StringRequest request = new StringRequest(target, response -> { },
                error -> LogUtil.LogE("bid notice " + target + " " + error));
        // With caching off, Volley never answers from a stored response, so each notice is
        // actually sent.
        request.setShouldCache(false);
        VolleySingleton.getInstance(ctx).addToRequestQueue(request);
    }

    public void saveUserValueGroupPrice(double price) {
    }

    public void notifyBidPriceRequest() {
        // Requires canReportBidding in addition to canReportData.
        if (canReportBidding) {
            report(14, null);
        }
    }

    public void notifyBidPriceRequestSuccess() {
        // Called from notifyBidPrice after the price is stored, so showPrice is the new bid.
        HashMap<String, Object> map = new HashMap<>();
        map.put("showPrice", getAdPrice());
        report(22, map);
    }

    public void notifyReportBidPriceRequestFail(String msg) {
        // Uses the same event as a load failure, so it is muted unless REPORT_REQUEST_AD_FAIL is
        // 1.
        reportRequestAdFail(msg);
    }

    // ---------- 频控 ----------

    /** 每日请求次数限制（平台配置 timesLimit） */
    public boolean canShowFourLimit() {
        return AdShowCounter.getInstance().canReqMaxNum(adzConfig, adPlatConfig.timesLimit, getAdPlatId());
    }

    /** 请求间隔控制：平台 reqInter 秒内没有收到回调时不再请求 */
    public boolean canReqInterAd() {
        // reqInter is truncated to whole seconds before it is passed on.
        return AdShowLimiter.getInstance().canReqInterAd(adzConfig.adzType, getAdPlatId(), adzConfig.adzCode, (int) adPlatConfig.reqInter);
    }

    public void recordAdReqInterReceiveMessage(boolean isSuccess) {
        // The key joins type, platform and code: adzType 2, platform 528 and adzCode "home" give
        // "2_528_home".
        AdShowLimiter.getInstance().recordAdReqInterReceiveMessage(adzConfig.adzType + "_" + getAdPlatId() + "_" + adzConfig.adzCode, isSuccess, (int) adPlatConfig.reqInter);
    }

    /**
     * 计数：0 请求，1 填充，2 展示。
     */
    public void setNumCount(int type) {
        // The key is adzId_platId_type, for example "7_528_2" for a show; shows also increase the
        // placement-wide counter keyed by adzId alone.
        AdShowCounter.getInstance().setNumCount(adzConfig.adzId + "_" + getAdPlatId() + "_" + type);
        if (type == 2) {
            AdShowCounter.getInstance().setNumCount(adzConfig.adzId);
        }
    }

    // ---------- 上报 ----------

    public void reportRequestAd() {
        report(1, null);
    }

    public void reportRequestAdScucess() {
        // The fill time is stamped before reporting, so the cache age starts even when reporting
        // is muted.
        setLoadSuccessTime();
        HashMap<String, Object> map = new HashMap<>();
        // Seconds since setRotaRequestTime, capped at 300; 0 when it was never set.
        map.put("fillTime", seconds(mStartRotaRequestTime));
        report(2, map);
    }

    /** upType 23 只在在线参数 REPORT_REQUEST_AD_FAIL 为 1 时上报 */
    public void reportRequestAdFail(String msg) {
        if (!"1".equals(ErrorReporter.getOnlineConfigParams("REPORT_REQUEST_AD_FAIL"))) {
            return;
        }
        HashMap<String, Object> map = new HashMap<>();
        map.put("error_msg", msg);
        report(23, map);
    }

    public void reportTimeOutFail() {
        report(11, null);
    }

    public void reportShowAd() {
        reportShowAd(null, 0);
    }

    public void reportShowAd(String source, int curTime) {
        // The show is counted before report(), so the counter moves even when canReportData is
        // false.
        setNumCount(2);
        HashMap<String, Object> map = new HashMap<>();
        map.put("showPrice", getAdPrice());
        map.put("priceType", isBidding() ? 1 : 0);
        map.put("creative_id", creativeId);
        if (source != null) {
            map.put("pos", source);
        }
        // Shows are the only events that report() sends through the real-time path.
        report(3, map, true);
        // AdReportManager counts the success regardless of canReportData.
        AdReportManager.getInstance().reportAdSuccess();
    }

    public void reportShowAdError(int code, String msg) {
        AdReportManager.getInstance().reportErrorMsg(new AdReportManager.AdErrorInfo(code, msg));
    }

    public void reportShowTimeOut() {
        report(24, null);
    }

    public void reportClickAd() {
        report(4, null);
    }

    public void reportVideoCompletedAd() {
        report(16, null);
    }

    public void reportIntersClose(int closeTime) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("itstCloseTime", closeTime);
        report(13, map);
    }

    public void reportChildBidRequest() {
        // Same upType as notifyBidPriceRequest, but without the canReportBidding check.
        report(14, null);
    }

    public void reportUnionBidRequest() {
        report(14, null);
    }

    public void reportUnionBidRequestSuccess(double price) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("showPrice", price);
        report(22, map);
    }

    public void reportUnionRequest() {
        report(1, null);
    }

    public void reportAdvPrice(String price, int priceType) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("showPrice", price);
        map.put("priceType", priceType);
        report(22, map);
    }

    /** 联运价格：不论哪个广告源填充都上报（不受 canReportData 限制） */
    public void reportUnionAdvPrice(String price) {
        HashMap<String, Object> map = getReportMap();
        map.put("showPrice", price);
        map.put("priceType", 1);
        map.put("upType", 22);
        // Built by hand instead of through report(), so canReportData does not block it; it goes
        // out on the normal, not the real-time, path.
        EventReporter.getInstance().reportEventSever(map);
    }

    public void reportJhAdvPrice() {
        // Here showPrice is sent as a String, while show reports put in the Double itself.
        reportAdvPrice(String.valueOf(getAdPrice()), isBidding() ? 1 : 0);
    }

    public void reportFilledValueEvent(String network, String childPid, double price) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("adzPlat", network);
        map.put("adIdVals", childPid);
        map.put("showPrice", price);
        report(22, map);
    }

    public void reportMaxBidPriceRequestSuccess(List<HashMap<String, Object>> prices, String unitId, String network) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("adIdVals", unitId);
        map.put("adzPlat", network);
        map.put("bidPrices", prices);
        report(18, map);
    }

    public void adsOnAdTimeOutShowNewEvent(int time) {
        reportShowTimeOut();
    }

    private double seconds(double startTime) {
        // For example, a start 12 000 ms ago gives 12.0, a start 400 s ago gives 300, and a start
        // of 0 gives 0.
        if (startTime <= 0) {
            return 0;
        }
        return Math.min(300, (System.currentTimeMillis() - startTime) / 1000);
    }

    /**
     * 广告位与平台的公共参数（与控制器的上报一致），加上本次事件的参数。
     */
    protected HashMap<String, Object> getReportMap() {
        HashMap<String, Object> map = new HashMap<>();
        // A missing config just leaves its keys out of the map.
        if (adzConfig != null) {
            map.put("adzType", adzConfig.adzType);
            map.put("adzId", adzConfig.adzId);
            map.put("setId", adzConfig.setId);
            map.put("flowGroupId", adzConfig.flowGroupId);
            map.put("rotaId", adzConfig.rotaId);
            map.put("adzReserved", adzConfig.adzReserved);
            map.put("setReserved", adzConfig.setReserved);
            map.put("flowGroupReserved", adzConfig.flowGroupReserved);
            map.put("rotaReserved", adzConfig.rotaReserved);
        }
        if (adPlatConfig != null) {
            map.put("platformId", adPlatConfig.platId);
            map.put("adIdVals", adPlatConfig.adIdVals);
            map.put("adzPlat", adPlatConfig.adzPlat);
        }
        map.put("sdkVer", 2.44);
        map.put("device_memory_size", DeviceInfo.getDevMemory());
        map.put("life_first", DeviceInfo.isNewUser());
        // Extra parameters are added last, so a subclass can override any base key.
        map.putAll(getExtraReportParameter());
        return map;
    }

    private void report(int upType, HashMap<String, Object> extra) {
        report(upType, extra, false);
    }

    private void report(int upType, HashMap<String, Object> extra, boolean realTime) {
        // The single mute point: every event routed through here is dropped when canReportData is
        // false.
        if (!canReportData) {
            return;
        }
        HashMap<String, Object> map = getReportMap();
        if (extra != null) {
            // Event fields override base keys, and upType is put in last so nothing can replace
            // it.
            map.putAll(extra);
        }
        map.put("upType", upType);
        if (realTime) {
            EventReporter.getInstance().reportEventSeverRealTime(map);
        } else {
            EventReporter.getInstance().reportEventSever(map);
        }
    }
}
