/*
 * Drives one ad-source request through STATE_START, STATE_REQUEST, STATE_SUCCESS and STATE_FAIL,
 * with waterfall (WTF), client-bid (C2S) and server-bid (S2S) variants, and reports outcomes to an
 * AdCoreListener. handle, or handleBidder for client bids without a preload, calls
 * startLoadNativeOver. That method checks limits, arms TimeDownRunnable on a main-looper Handler
 * and runs the subclass's startRequestAd inside a task given to AdTaskRunner. The subclass answers
 * through notifyRequestAdSuccess, notifyRequestAdFail or notifyBidPrice; the first two post to the
 * same Handler, and each resolving path cancels the timeout. After finish clears the listener,
 * outcomes are still reported but no longer forwarded.
 */
package com.ads.adapters;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import bidding.BidRequest;
import com.utils.AdsBidType;
import config.AdPlatConfig;
import config.AdzConfigBase;
import listener.AdCoreListener;
import ads.revenue.AdShowCounter;
import ads.revenue.AdTaskRunner;

import java.util.HashMap;
import java.util.Map;

public abstract class BidAwareAdapter extends BaseAdapter {

    /**
     * Set by each accepted success and cleared by the first show report, so one load yields at
     * most one show report.
     */
    private boolean canReportShow = false;
    public AdCoreListener coreListener;
    private Handler mHandler;
    /**
     * Time when startLoadNativeOver entered STATE_REQUEST; the 500 ms callback delay and the
     * late-success check both measure from it.
     */
    private long mFirstRequestTime;
    /**
     * Set by stopLoad and never cleared here, so every later startLoadNativeOver fails at once.
     */
    private boolean mStopLoad = false;

    /**
     * Guards notifyCloseAd so only one close is forwarded per shown ad; addFullScreenView re-arms
     * it.
     */
    public volatile boolean isNativerOverClose;


    public BidAwareAdapter(Context ctx, AdzConfigBase adzConfig, AdPlatConfig adPlatConfig, AdCoreListener coreListener) {
        this.ctx = ctx;
        this.adzConfig = adzConfig;
        this.adPlatConfig = adPlatConfig;
        this.coreListener = coreListener;
        // The handler is bound to the main looper, so every runnable posted below, both timeouts
        // included, runs on the main thread even when posted from the background request task.
        mHandler = new Handler(Looper.getMainLooper());
        mStopLoad = false;
    }

    public double getCountDown() {
        // adzConfig must be an AdzConfigBase, or this cast throws. A negative countdown falls
        // back to 5.
        double boundNum = ((AdzConfigBase) adzConfig).countDown;
        if (boundNum < 0) {
            boundNum = 5;
        }
        return boundNum;
    }

    @Override
    public boolean handle(int strategyType) {
        setNewConfig();
        // Client bidding without a preload already started its load in handleBidder, so here only
        // a request and a success are reported.
        if (getBiddingType() == AdsBidType.C2S && !isPreLoadBid()) {
            reportRequestAd();
            notifyRequestAdSuccess();
            return false;
        }
        startLoadNativeOver();
        return false;
    }

    @Override
    public BidRequest handleBidder() {
        // Clears the previous round's bid timeout and price before asking the subclass for a
        // preloaded bid.
        isBidTimeOut = false;
        setBidAdPrice(0);
        BidRequest bidRequest = preLoadBid();
        if (bidRequest != null) {
            notifyBidPriceRequest();
        }
        if (getBiddingType() == AdsBidType.C2S) {
            if (isPreLoadBid()) {
                int reqOutTime = getReqOutTime();
                // 没有预加载竞价时立即按竞价超时处理
                mHandler.postDelayed(BidTimeDownRunnable, bidRequest != null ? reqOutTime : 0);
            } else {
                startLoadNativeOver();
            }
        }
        return bidRequest;
    }

    /**
     * Fires when a client bid gets no price in time: it marks the bid as timed out, so any later
     * notifyBidPrice is ignored, and it reports a zero price to the listener.
     */
    private Runnable BidTimeDownRunnable = new Runnable() {
        @Override
        public void run() {
            isBidTimeOut = true;

            setBidAdPrice(0);
            if (coreListener != null) {
                coreListener.onBidPrice(BidAwareAdapter.this);
            }

            recordAdReqInterReceiveMessage(false);
        }
    };
    /**
     * Request timeout armed by startLoadNativeOver for getReqOutTime() ms and cancelled by the
     * success and failure paths. A bid without a preload first sends a zero price. Then, only if
     * the adapter is still in STATE_REQUEST, the request is marked failed; outside client bidding
     * without a preload, the failure is also reported, and S2S adapters are finished.
     */
    private Runnable TimeDownRunnable = new Runnable() {
        @Override
        public void run() {

            if (!isBidding()) {
                recordAdReqInterReceiveMessage(false);
            }

            if (isBidding() && !isPreLoadBid()) {
                isTimeOut = true;

                setBidAdPrice(0);
                if (coreListener != null) {
                    coreListener.onBidPrice(BidAwareAdapter.this);
                }
            }

            // A request already resolved by success or failure stops here, so only the price side
            // of a late timeout takes effect.
            if (mState != STATE_REQUEST) return;
            setLoadFail("time out");
            if (getBiddingType() == AdsBidType.C2S && !isPreLoadBid()) {
                recordAdReqInterReceiveMessage(false);
            } else {
                reportTimeOutFail();
                if (coreListener != null) {
                    coreListener.onReceiveAdFailed(BidAwareAdapter.this, "time out");
                }
                if (getBiddingType() == AdsBidType.S2S) {
                    finish();
                }
            }
        }
    };

    @Override
    public abstract boolean isLoaded();

    @Override
    public abstract void startShowAd();

    public abstract void onFinishClearCache();

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void requestTimeOut() {
    }

    public abstract boolean startRequestAd();

    @Override
    public void finish() {
        onFinishClearCache();
        coreListener = null;
    }

    public void notifyBidPrice(double price) {
        // A price is accepted only while neither the bid timeout nor the request timeout has
        // fired.
        if (isBidding() && !isBidTimeOut && !isTimeOut) {
            if (getBiddingType() == AdsBidType.C2S) {
                // A price in hand cancels both timeouts, so neither can report a zero price
                // afterwards.
                mHandler.removeCallbacks(BidTimeDownRunnable);
                mHandler.removeCallbacks(TimeDownRunnable);
            }

            setBidAdPrice(price);
            // A price at or above the floor is kept. A positive price below it is reported as a
            // loss at the floor plus up to 0.01, so floor 2.0 and price 1.5 report a loss near
            // 2.003. Every price below the floor leaves 0 for the listener.
            if (price >= floorPrice) {
                notifyBidPriceRequestSuccess();
            } else {
                if (price > 0) {
                    notifyBidPriceRequestSuccess();
                    receiveBidResult(false, floorPrice + Math.random() / 100, "wtf", new HashMap<>());
                } else {
                    notifyReportBidPriceRequestFail("price 0");
                }
                setBidAdPrice(0);
            }

            if (coreListener != null) {
                coreListener.onBidPrice(BidAwareAdapter.this);
            }
        }
    }

    public void notifyWFRequestAdSuccessWithTimeOut() {
        // Inside the request timeout the normal delayed path runs. After it, notifyAdSuccess runs
        // on the main thread without the STATE_REQUEST check, so the success still reaches the
        // listener.
        if (System.currentTimeMillis() - mFirstRequestTime < getReqOutTime()) {
            notifyRequestAdSuccess();
        } else {
            if (Looper.getMainLooper() == Looper.myLooper()) {
                delaySuccessWithStateFail();
            } else {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        delaySuccessWithStateFail();
                    }
                });
            }
        }
    }

    @Override
    public void receiveBidResult(boolean isWin, double cpm, String currency, Map<String, Object> tokens) {
        // Marked before delegating, so checkReceiveBidResult skips any later result.
        isReceiveBidResult = true;
        super.receiveBidResult(isWin, cpm, currency, tokens);
    }

    @Override
    public void checkReceiveBidResult(boolean isWin, double cpm, String currency, Map<String, Object> tokens) {
        if (isReceiveBidResult) return;
        receiveBidResult(isWin, cpm, currency, tokens);
    }

    public BidRequest preLoadBid() {
        // Returning null skips the bid-price request notice and, for a preloaded client bid, lets
        // the bid time out at once.
        return null;
    }

    private void delayFail(String message) {
        // Only an outcome arriving in STATE_REQUEST counts, so failures after a success or an
        // earlier failure are ignored. Client bidding without a preload reports a zero price
        // instead of a request failure.
        if (mState != STATE_REQUEST) return;
        mState = STATE_FAIL;
        mHandler.removeCallbacks(TimeDownRunnable);
        if (getBiddingType() == AdsBidType.C2S && !isPreLoadBid()) {
            setBidAdPrice(0);
            if (coreListener != null) {
                coreListener.onBidPrice(BidAwareAdapter.this);
            }
            recordAdReqInterReceiveMessage(false);
        } else {
            reportRequestAdFail(message);
            if (coreListener != null) {
                coreListener.onReceiveAdFailed(BidAwareAdapter.this, message);
            }
        }
        if (!isBidding()) {
            recordAdReqInterReceiveMessage(false);
        }
        setLoadFail("fail");
    }

    private void delaySuccess() {
        // Non-bidding adapters accept a success only while requesting; bidding adapters accept it
        // in any state, including after a timeout marked them failed.
        if (mState != STATE_REQUEST) {
            // 竞价广告不在请求状态时也处理成功回调
            if (!isBidding()) return;
        }
        mState = STATE_SUCCESS;
        mHandler.removeCallbacks(TimeDownRunnable);
        if (coreListener != null) {
            coreListener.onReceiveAdSuccess(BidAwareAdapter.this);
        }
        // Plain waterfall successes that are not cache requests skip this report and are recorded
        // below instead.
        if (isCacheRequest() || isBidding()) {
            reportRequestAdScucess();
        }
        canReportShow = true;
        if (getBiddingType() == AdsBidType.WTF) {
            setNumCount(1);
            recordAdReqInterReceiveMessage(true);
        }
    }

    private void delaySuccessWithStateFail() {
        notifyAdSuccess();
    }

    /**
     * Same steps as delaySuccess, but with no state check and an unconditional success report.
     */
    private void notifyAdSuccess() {
        mState = STATE_SUCCESS;
        mHandler.removeCallbacks(TimeDownRunnable);
        if (coreListener != null) {
            coreListener.onReceiveAdSuccess(BidAwareAdapter.this);
        }
        reportRequestAdScucess();
        canReportShow = true;
        if (getBiddingType() == AdsBidType.WTF) {
            setNumCount(1);
            recordAdReqInterReceiveMessage(true);
        }
    }

    @Override
    public void notifyRequestAdSuccess() {
        long reportTime = 500;//请求后500毫秒内的回调延迟500毫秒处理
        // A callback 200 ms after the request runs about 700 ms after it; one at 600 ms is posted
        // with no delay.
        if (System.currentTimeMillis() - mFirstRequestTime >= 500) {
            reportTime = 0;
        }
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                delaySuccess();
            }
        }, reportTime);
    }

    public void notifyRequestAdSuccess(double price) {
        // A priced success goes through the bid path only; delaySuccess is not triggered here.
        notifyBidPrice(price);
    }

    @Override
    public void notifyRequestAdFail(final String message) {
        long reportTime = 500;//请求后500毫秒内的回调延迟500毫秒处理
        if (System.currentTimeMillis() - mFirstRequestTime >= 500) {
            reportTime = 0;
        }
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                delayFail(message);
            }
        }, reportTime);
    }

    @Override
    public void addFullScreenView() {
        isNativerOverClose = false;
    }

    @Override
    public void notifyShowAd() {
        notifyShowAd(null, 0);
    }

    public void notifyShowAd(String ecpm, int adType) {
        // Repeated calls before the next accepted success do nothing.
        if (!canReportShow) return;
        canReportShow = false;
        if (coreListener != null) {
            coreListener.onShowAd(BidAwareAdapter.this);
        }
        reportShowAd(ecpm, adType);
    }

    @Override
    public void notifyShowAdError(int code, String message) {
        reportShowAdError(code, message);
    }

    @Override
    public void notifyClickAd() {
        reportClickAd();
        if (coreListener != null) {
            coreListener.onClickAd(BidAwareAdapter.this);
        }
    }

    @Override
    public void notifyCloseAd() {
        if (isNativerOverClose) {
            return;
        }
        isNativerOverClose = true;
        mState = STATE_START;
        if (coreListener != null) {
            coreListener.onCloseAd(BidAwareAdapter.this);
        }
    }

    /**
     * Swaps configs without touching state, timers or the listener; later requests and priority
     * values read the new ones.
     */
    public void reSetConfig(AdzConfigBase adzConfig, AdPlatConfig adPlatConfig) {
        this.adzConfig = adzConfig;
        this.adPlatConfig = adPlatConfig;
    }

    @Override
    public int getAdPriority() {
        return adPlatConfig.priority;
    }

    @Override
    public int getAdGroupId() {
        return adPlatConfig.groupId;
    }

    @Override
    public double getAdPriorityPercent() {
        double percent = 0;
        // # 平台排序值，
        // # 公式为：(priority+percent)*100+platId*0.000001,
        percent = adPlatConfig.priority + adPlatConfig.percent;
        // With priority 3, percent 20 and platId 111, the result is 2300 + 0.000111 = 2300.000111,
        // so the plat id only breaks ties.
        percent = percent * 100;
        percent = percent + adPlatConfig.platId / 1000000.0;
        return percent;
    }


    @Override
    public Double getShowNumPercent() {
        String id = adzConfig.adzId + "_" + adPlatConfig.platId + "_2";
        // Shows are counted under the key adzId_platId_2 and divided by the configured percent; a
        // percent of 0 gives Infinity, or NaN when there are no shows.
        Long showNum = AdShowCounter.getInstance().getNumCount(id);
        return showNum / (adPlatConfig.percent * 1.0);
    }

    public void startLoadNativeOver() {
        mState = STATE_START;
        // Checks run in order: stopped, then the request-interval limit for non-bidding, then the
        // show limit for waterfall; each rejection returns before the timeout is armed.
        if (mStopLoad) {
            mState = STATE_FAIL;
            return;
        }
        if (!isBidding() && !canReqInterAd()) {
            // The failure is posted 300 ms later rather than delivered inside this call.
            notifyOnReceiveAdFailed("canReqInterAd false");
            return;
        }

        if (!canShowFourLimit() && getBiddingType() == AdsBidType.WTF) {
            notifyOnReceiveAdFailed("show four limit");
            return;
        }

        // Time and state are set before the timeout is armed and the task is started, so a fast
        // subclass callback finds STATE_REQUEST.
        mFirstRequestTime = System.currentTimeMillis();
        mState = STATE_REQUEST;
        mHandler.postDelayed(TimeDownRunnable, getReqOutTime());
        AdTaskRunner.getInstance().startAsyncTask(new Runnable() {
            @Override
            public void run() {
                // startRequestAd runs inside the task handed to AdTaskRunner, not directly in this
                // call.
                if (startRequestAd()) {
                    if (getBiddingType() == AdsBidType.C2S && !isPreLoadBid()) {
                        notifyBidPriceRequest();
                    } else if (isCacheRequest()) {
                        reportRequestAd();
                    }
                    if (getBiddingType() == AdsBidType.WTF) {
                        setNumCount(0);
                    }
                } else {
                    // A client bid that could not start is answered at once with the price
                    // handleBidder left.
                    if (getBiddingType() == AdsBidType.C2S) {
                        if (coreListener != null) {
                            coreListener.onBidPrice(BidAwareAdapter.this);
                        }
                    } else {
                        notifyOnReceiveAdFailed("startRequestAd false");
                    }
                    // Cancelling the timeout keeps it from reporting this failed request a second
                    // time.
                    mHandler.removeCallbacks(TimeDownRunnable);
                    mState = STATE_FAIL;
                }
            }
        });
    }

    private void notifyOnReceiveAdFailed(final String info) {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mState = STATE_FAIL;
                if (coreListener != null) {
                    coreListener.onReceiveAdFailed(BidAwareAdapter.this, info);
                }
            }
        }, 300);
    }

    @Override
    public void stopLoad() {
        mStopLoad = true;
        // Drops every pending runnable on this handler, both timeouts and queued success or
        // failure deliveries included, so nothing already posted reaches the listener.
        mHandler.removeCallbacksAndMessages(null);

    }

    private void setLoadFail(String msg) {
        // The message is not stored; only the state changes.
        mState = STATE_FAIL;
    }
}
