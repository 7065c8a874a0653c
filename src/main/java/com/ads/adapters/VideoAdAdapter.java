/*
 * Runs the load, bid and show flow shared by video ad adapters, with subclasses supplying the SDK
 * request, load check, show and cleanup. startloadVideo checks context, failure count, the stop
 * flag and frequency limits, sets STATE_REQUEST, arms TimeDownRunnable on a main-looper handler,
 * and calls startRequestAd on a background task. Results come back through notifyRequestAdSuccess,
 * notifyRequestAdFail and notifyBidPrice, which cancel the timeout and forward to coreListener;
 * C2S bidding reports a price instead of a load result. mState, isTimeOut and isBidTimeOut let the
 * timeout and late callbacks ignore each other. Closing the ad can schedule a reload.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import bidding.BidRequest;
import config.AdPlatConfig;
import config.AdPlatConfig2;
import app.diagnostics.PriceFormatter;
import listener.VideoAdListener;
import ads.revenue.AdShowCounter;
import ads.revenue.AdTaskRunner;
import ads.revenue.FullScreenViewUtil;

import com.utils.AdsBidType;

import java.util.HashMap;
import java.util.Map;

/**
 * 视频广告基类
 */
public abstract class VideoAdAdapter extends BaseAdapter {
    /**
     * Receives load, bid, show and close events; finish sets it to null, and each call site checks
     * it for null first.
     */
    public VideoAdListener coreListener;
    /**
     * video播放失败或者广告错误的最大次数
     */
    private double mMaxReqFailTimes = 9999999;
    /**
     * Bound to the main looper, so timeouts, delayed results and reloads all run on the UI thread;
     * stopLoad clears every pending task on it.
     */
    private Handler mHandler;
    private int mFailTime = 0;
    /**
     * Set when a request is sent; used for the 500 ms result delay and to judge whether a late
     * success is past getReqOutTime.
     */
    private long mFirstRequestTime;
    /**
     * Only the constructor sets it to false, so once stopLoad sets it, each later startloadVideo
     * fails immediately.
     */
    private boolean mStopLoad = false;
    /**
     * 激励视频表示用户点击了激励的icon或者关闭广告标记没有
     */
    public boolean isVideoClose;

    /**
     * 当前插屏是否出现了超时的情况
     */
    public boolean isTimeOutSuccess;




    /**
     * 记录悬浮点击到插屏关闭时间
     */
    private long videoShowTime = 0;

    /**
     * 处理屏幕点击
     */
    private FullScreenViewUtil fullScreenViewUtil = null;

    public VideoAdAdapter(Context ctx, AdPlatConfig2 adzConfig, AdPlatConfig adsConfig, VideoAdListener videoAdListener) {
        super();
        this.ctx = ctx;
        this.adzConfig = adzConfig;
        this.adPlatConfig = adsConfig;
        this.coreListener = videoAdListener;
        mHandler = new Handler(Looper.getMainLooper());
        // A zero or negative configured limit keeps the default.
        double temp = adsConfig.maxReqFailTimes;
        if (temp > 0) {
            mMaxReqFailTimes = temp;
        }
        mStopLoad = false;
    }

    /**
     * 重新请求固定时间退出新的广告请求
     */
    private Runnable TimeDownRunnable = new Runnable() {
        @Override
        public void run() {
            // Fires getReqOutTime ms after a request is sent unless a result cancels it first.
            // Non-preload bidding reports a zero price with isTimeOut set, so a later
            // notifyBidPrice is dropped. The load-failure part below runs only while the request
            // is still in STATE_REQUEST.
            if (!isBidding()) {
                recordAdReqInterReceiveMessage(false);
            }
            //时间到了返回一个价格  马上销毁
            if (isBidding() && !isPreLoadBid()) {
                isTimeOut = true;
                setBidAdPrice(0);
                if (coreListener != null) {
                    coreListener.onBidPrice(VideoAdAdapter.this);
                }
            }

            if (mState != STATE_REQUEST) {
                return;
            }
            setLoadFail("time out");

            // Non-preload C2S ends with requestC2STimeOut; other types report the timeout to the
            // listener, and S2S also calls finish, which clears coreListener.
            if (getBiddingType() == AdsBidType.C2S && !isPreLoadBid()) {
                recordAdReqInterReceiveMessage(false);
                requestC2STimeOut();
            } else {
                //超时一直没回调报上游超时
                reportTimeOutFail();
                if (coreListener != null) {
                    coreListener.onVideoAdFailedToLoad(VideoAdAdapter.this, "time out");

                }
                if (AdsBidType.S2S == getBiddingType()) {
                    finish();
                }
            }
        }
    };

    //竟价广告逻辑
    private Runnable BidTimeDownRunnable = new Runnable() {
        // Posted by handleBidder for preload C2S bidding; once it has fired, isBidTimeOut makes
        // notifyBidPrice drop any later price.
        @Override
        public void run() {
            //时间到了返回一个价格  马上销毁
            isBidTimeOut = true;
            setBidAdPrice(0);
            if (coreListener != null) {
                coreListener.onBidPrice(VideoAdAdapter.this);
            }
            recordAdReqInterReceiveMessage(false);
        }
    };

    @Override
    public boolean handle(int modPrice) {
        // When isRequestAndLoad is true, the request and its success are reported without a new
        // load; otherwise a real load starts. Both paths return false.
        setNewConfig();
        //控制是否走
        if (isRequestAndLoad()) {
            reportRequestAd();
            notifyRequestAdSuccess();
            return false;
        } else {
            startloadVideo();
        }
        return false;
    }

    public void reSetConfig(AdPlatConfig2 adzConfig, AdPlatConfig adPlatConfig) {
        this.adzConfig = adzConfig;
        this.adPlatConfig = adPlatConfig;
    }

    @Override
    public void stopLoad() {
        // Removing all handler callbacks cancels the pending timeout, delayed results and any
        // scheduled reload together.
        mStopLoad = true;
        reloading = false;
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void finish() {
        onFinishClearCache();
        this.coreListener = null;
    }

    @Override
    public double getAdPriorityPercent() {
        // Example: priority 2, percent 0.5 and platId 52101 give 2.5 * 100 + 0.052101 =
        // 250.052101; the small platId fraction separates adapters with equal priority and
        // percent.
        return (adPlatConfig.priority + adPlatConfig.percent) * 100 + adPlatConfig.platId / 1000000.0;
    }

    @Override
    public void notifyShowAd() {

    }

    @Override
    public void notifyShowAdError(int errorInt, String errorStr) {
        //上报展示失败
        reportShowAdError(errorInt, errorStr);
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }


    @Override
    public void checkReceiveBidResult(boolean isWin, double price, String wim, Map<String, Object> extsMap) {
        // Only the first result is passed on, because receiveBidResult sets isReceiveBidResult.
        if (!isReceiveBidResult) {
            receiveBidResult(isWin, price, wim, extsMap);
        }
    }

    @Override
    public void receiveBidResult(boolean isWin, double price, String wim, Map<String, Object> extsMap) {
        isReceiveBidResult = true;
        super.receiveBidResult(isWin, price, wim, extsMap);
    }

    /**
     * 是否为新分组的请求规则
     */
    public boolean isNewGroup() {
        int reqOpzRule = adzConfig.reqOpzRule;
        // True for reqOpzRule 777, 666 or 168, or for an adzCode containing VIDEO8; such adapters
        // are not reloaded from notifyCloseVideoAd.
        return reqOpzRule == 777 || reqOpzRule == 666 || adzConfig.adzCode.contains("VIDEO8") || adzConfig.reqOpzRule == 168;
    }

    private void delaySuccess() {
        // After the timeout has moved mState off STATE_REQUEST, a late success is dropped for
        // non-bidding ads but still delivered for bidding ones.
        if (mState != STATE_REQUEST) {
            //非导致超时的广告  不去做返回的处理
            if (isBidding()) {
                //竟价广告
            } else {
                return;
            }

        }
        notifyAdSuccess();
    }

    /**
     * 广告加载成功了 但是 加载泪不一样无法走预加载直接展示等待时间到了回调
     */
    private void delaySuccessWithStateFail() {
        // Marks that the success arrived after the timeout, then delivers it whatever mState is.
        isTimeOutSuccess = true;
        //直接去加载
        notifyAdSuccess();
    }

    /**
     * 竞价广告获取到价格了
     *
     * @param price
     */
    public void notifyBidPrice(double price) {

        if (!isBidding()) {
            return;
        }

        // Once either timeout has reported a zero price, a real price that comes later is ignored.
        if (isBidTimeOut || isTimeOut) {
            return;
        }

        //必须是异步请求
        if (getBiddingType() == AdsBidType.C2S) {
            // For C2S the price ends the request, so both pending timeouts are cancelled.
            mHandler.removeCallbacks(BidTimeDownRunnable);
            mHandler.removeCallbacks(TimeDownRunnable);
        }

        setBidAdPrice(price);
        if (price > 0) {
            // A positive price counts as a successful bid request even if it is under floorPrice.
            // Example: floorPrice 10 and price 8 make the bid be resolved as lost at 10 plus up to
            // 0.01 with reason "wtf", and the price is reset to 0 before the listener hears it.
            notifyBidPriceRequestSuccess();
            //判断广告过低 直接返回错误
            if (price < floorPrice) {
                //小于门限直接去广告
                //回调wtf
                receiveBidResult(false, floorPrice + Math.random() / 100, "wtf", new HashMap<String, Object>());
                setBidAdPrice(0);
            }
        } else {
            notifyReportBidPriceRequestFail("price 0");
            setBidAdPrice(0);
        }

        if (coreListener != null) {
            coreListener.onBidPrice(this);
        }

    }


    public void notifyRequestAdSuccess(double price) {
        notifyBidPrice(price);
    }

    @Override
    public void notifyRequestAdSuccess() {
        // Example: a result 200 ms after the request is delivered 500 ms later, while one at 800
        // ms goes out on the next handler turn; delaySuccess then rechecks mState.
        long durTime = System.currentTimeMillis() - mFirstRequestTime;
        long nextTime = 0;
        if (durTime < 500) {
            nextTime = 500;
        }
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                delaySuccess();
            }
        }, nextTime);
    }

    public void notifyWFRequestAdSuccessWithTimeOut() {
        //第一个请求回来的能消耗过期时间
        long durTime = System.currentTimeMillis() - mFirstRequestTime;
        // Example: with a getReqOutTime of 5000, a success at 3000 ms takes the normal path; at
        // 6000 ms it is delivered through delaySuccessWithStateFail on the main thread, at once if
        // already on it.
        if (durTime < getReqOutTime()) {
            //没有过期返回成功就直接当成功做
            notifyRequestAdSuccess();
        } else {
            //过期了拼命处理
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
    public void notifyRequestAdFail(final String msg) {
        long durTime = System.currentTimeMillis() - mFirstRequestTime;
        long nextTime = 0;
        if (durTime < 500) {
            nextTime = 500;
        }
        // Uses the same 500 ms rule as success; delayFail ignores the failure if the timeout
        // already ended the request.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                delayFail(msg);
            }
        }, nextTime);

    }


    @Override
    public void notifyClickAd() {
        reportClickAd();
        if (coreListener != null) {
            coreListener.onVideoAdClicked(this);
        }
    }


    /**
     * 视频播放完毕回调
     */
    public void notifyVideoCompleted() {
        reportVideoCompletedAd();
        if (coreListener != null) {
            coreListener.onVideoCompleted(this);
        }
    }


    /**
     * 视频播放开始 需要对退出即刻处理信息进行初始化
     */
    public void notifyVideoStarted() {
        notifyVideoStarted(null, 0);
    }


    /**
     * 视频播放开始 需要对退出即刻处理信息进行初始化
     */
    public void notifyVideoStarted(String source, int curTime) {
        // Stored in seconds; notifyCloseVideoAd subtracts it to get the watched time.
        videoShowTime = System.currentTimeMillis() / 1000;
        //上报展示
        reportShowAd(source, curTime);

        if (coreListener != null) {
            coreListener.onVideoStarted(this);
        }
    }


    /**
     * 广告页关闭
     */
    public void notifyCloseVideoAd() {
        // A repeat close skips the reporting below and reloads only when needOnHiddenReLoad is set
        // and the adapter is neither bidding nor in a new group.
        if (isVideoClose) {
            //此处会发现一个问题  有些广告是自己关闭了 有些广告显示的时候是给用户点击关闭了
            //点击的时候是需要显示关闭后继续重新加载的  但是他都会自动回调消失
            if (needOnHiddenReLoad) {
                //不是 新竞价和公共
                if (!isBidding() && !isNewGroup()) {
                    reLoad(0); //加载新广告
                }
            }
            return;
        }

        // Set before the listener call, so any further close callback takes the branch above.
        isVideoClose = true;
        //移除
        if (null != fullScreenViewUtil) {
            fullScreenViewUtil.removeFullScreenView();
        }
        //展示时长判断
        int latime = PriceFormatter.clampSeconds((System.currentTimeMillis() / 1000 - videoShowTime), 0);
        // Values above 3600 are capped, so a show left open for two hours reports 3600.
        if (latime > 3600) {
            //阅读时长超过1小时置为1小时
            latime = 3600;
        }
        // videoShowTime is 0 when no start was recorded or the close was already reported, and it
        // is reset here, so each show reports its duration at most once.
        if (videoShowTime != 0 && latime >= 0) {
            //界面显示时间
            videoShowTime = 0;
            reportIntersClose(latime);
        }

        mState = STATE_START;
        if (coreListener != null) {
            coreListener.onVideoAdClosed(this);
        }

        // For a finishing Activity the close is still reported, but no reload is scheduled.
        if (ctx == null
                || ((Activity) ctx).isFinishing()) {
            return;
        }

        //加载新广告  旧策略机制 新加上竟价走预加载机制
        if (!isBidding() && !isNewGroup()) {
            reLoad(0); //加载新广告
        }

    }



    public void notifyVideoRewarded(String reward) {
        if (coreListener != null) {
            coreListener.onVideoRewarded(this, reward);
        }
    }


    private void delayFail(String msg) {
        // Ignored once the timeout or another result has moved mState off STATE_REQUEST; otherwise
        // it cancels the timeout and counts one failure.
        if (mState != STATE_REQUEST) return;
        mHandler.removeCallbacks(TimeDownRunnable);
        setLoadFail("fail");
        // Non-preload C2S reports a zero price to the listener instead of a load failure.
        if (getBiddingType() == AdsBidType.C2S && !isPreLoadBid()) {
            setBidAdPrice(0);
            if (coreListener != null) {
                coreListener.onBidPrice(this);
            }
            recordAdReqInterReceiveMessage(false);
        } else {
            //竟价失败则需要 C2S的也不需要走老的流程
            reportRequestAdFail(msg);
            if (coreListener != null) {
                coreListener.onVideoAdFailedToLoad(this, msg);
            }
        }
        if (!isBidding()) {
            //竟价广告不在这记录了
            recordAdReqInterReceiveMessage(false);
        }
    }

    private void notifyAdSuccess() {
        // Success resets the failure count, so the mMaxReqFailTimes limit counts consecutive
        // failures.
        mFailTime = 0;
        mState = STATE_SUCCESS;
        mHandler.removeCallbacks(TimeDownRunnable);
        do {
            reportRequestAdScucess();

            // The show count and the receive record are kept here only for waterfall adapters.
            if (getBiddingType() == AdsBidType.WTF) {
                //瀑布流 必须在预加载的情况下才能在这作频控处理
                //竟价不走这里
                setNumCount(1);
                recordAdReqInterReceiveMessage(true); //出价回来
            }

            if (coreListener != null) {
                coreListener.onVideoAdLoaded(this);
            }
        } while (false);
    }

    /**
     * 出现需要中断请求的情况 如 竟价请求失败等 最大的失败次数也需要中断请求
     */
    private void setLoadFail(String msg) {
        // Each failure raises mFailTime, which startloadVideo compares with mMaxReqFailTimes.
        mState = STATE_FAIL;
        mFailTime++;
    }

    private void notifyOnVideoAdFailedToLoad(final String faMsg) {
        // The failure reaches the listener 300 ms later on the main handler, and STATE_FAIL is set
        // when it runs.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mState = STATE_FAIL;

                if (coreListener != null) {
                    coreListener.onVideoAdFailedToLoad(VideoAdAdapter.this, faMsg);
                }
            }
        }, 300);

    }


    @Override
    public abstract boolean isLoaded();

    @Override
    public abstract void startShowAd();

    public abstract boolean startRequestAd();

    public abstract void onFinishClearCache();

    /**
     * Returns null by default; a subclass that returns a request makes handleBidder report a bid
     * request and use getReqOutTime as the bid timeout.
     */
    public BidRequest preLoadBid() {
        return null;
    }

    //全屏点击处理类
    @Override
    public void addFullScreenView() {
        // Clears isVideoClose for a new show and reuses one FullScreenViewUtil; a touch on its
        // overlay closes the ad through notifyCloseVideoAd.
        isVideoClose = false;
        if (null == fullScreenViewUtil) {
            fullScreenViewUtil = new FullScreenViewUtil(ctx);
        }
        fullScreenViewUtil.addFullScreenView(new FullScreenViewUtil.OnTouchCloseAdListener() {
            @Override
            public void onTouchCloseAd() {
                notifyCloseVideoAd();
            }
        });
    }


    /**
     * 从缓存   网络 取一个装载广告页面
     */
    public void startloadVideo() {

        // Each guard below leaves mState at STATE_FAIL; only the frequency-limit guards also tell
        // the listener, 300 ms later.
        mState = STATE_START;
        //参数检测
        if (ctx == null
                || ((Activity) ctx).isFinishing()) {
            mState = STATE_FAIL;
            return;
        }

        //判断调用次数是否最大
        if (mFailTime > mMaxReqFailTimes) {
            mState = STATE_FAIL;
            return;
        }

        //停止加载
        if (mStopLoad) {
            mState = STATE_FAIL;
            return;
        }


        // Bidding adapters skip the global frequency check.
        if (!isBidding()) {
            //竟价直接走到竟价流程
            //全局的load  频控  或者  频率
            if (!canReqInterAd()) {
                notifyOnVideoAdFailedToLoad("canReqInterAd false");
                return;
            }
        }


        //请求  一天4次
        if (!canShowFourLimit() && getBiddingType() == AdsBidType.WTF) {
            notifyOnVideoAdFailedToLoad("show four limit");
            return;
        }

        // The timestamp, state and timeout are all set before the background task starts, so even
        // a fast result finds STATE_REQUEST.
        mFirstRequestTime = System.currentTimeMillis();
        mState = STATE_REQUEST;
        mHandler.removeCallbacks(TimeDownRunnable);
        mHandler.postDelayed(TimeDownRunnable, getReqOutTime());
        //网络请求异步处理
        AdTaskRunner.getInstance().startAsyncTask(new Runnable() {
            @Override
            public void run() {
                // startRequestAd runs off the main thread; false ends the attempt at once and
                // cancels the timeout.
                if (startRequestAd()) {
                    if (getBiddingType() == AdsBidType.C2S && !isPreLoadBid()) {
                        notifyBidPriceRequest();
                    } else if (isCacheRequest()) {
                        reportRequestAd();
                    }
                    //预加载竟价不走这里
                    if (getBiddingType() == AdsBidType.WTF) {
                        //没有竟价只有瀑布流的情况
                        setNumCount(0);
                    }

                } else {
                    // On false, a C2S adapter hands its current price to the listener, while other
                    // types report a load failure after 300 ms.
                    if (getBiddingType() == AdsBidType.C2S && coreListener != null) {
                        //走到这里 在竟价情况下对使用方 无价了 竟价情况下需要走流程
                        coreListener.onBidPrice(VideoAdAdapter.this);
                    } else if (getBiddingType() != AdsBidType.C2S) {
                        notifyOnVideoAdFailedToLoad("startRequestAd false");
                    }

                    mHandler.removeCallbacks(TimeDownRunnable);
                    mState = STATE_FAIL;
                }
            }
        });
    }

    /**
     * 能不能重新加载自身
     */

    private volatile boolean needOnHiddenReLoad = false;


    /**
     * When true, a close callback that arrives after isVideoClose is set still triggers a reload
     * for adapters that are neither bidding nor in a new group.
     */
    public void setNeedOnHiddenReLoad(boolean needOnHiddenReLoad) {
        this.needOnHiddenReLoad = needOnHiddenReLoad;
    }

    /**
     * Runs on the handler after the delay given to reLoad, then moves to the Activity's UI thread;
     * it refreshes the config and loads again only when getStateSuccess is false.
     */
    public Runnable reloadRunnable = new Runnable() {
        @Override
        public void run() {
            ((Activity) ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    reloading = false;

                    if (!getStateSuccess()) {
                        setNewConfig();
                        startloadVideo();
                    }
                }
            });

        }
    };

    @Override
    public void reLoad(long startTime) {
        if (mHandler != null) {
            // Any pending reload is removed first, so repeated calls keep only the last delay.
            reloading = true;
            mHandler.removeCallbacks(reloadRunnable);
            mHandler.postDelayed(reloadRunnable, startTime);
        }
    }


    @Override
    public void stopReload() {
        mHandler.removeCallbacks(reloadRunnable);
        reloading = false;
    }


    @Override
    public void requestTimeOut() {

    }

    @Override
    public Double getShowNumPercent() {
        // Show count under the key adzId_platId_2 divided by percent; for example, 30 shows with
        // percent 0.5 give 60.
        return AdShowCounter.getInstance().getNumCount(adzConfig.adzId + "_" + adPlatConfig.platId + "_" + 2) / adPlatConfig.percent;
    }

    @Override
    public BidRequest handleBidder() {
        // Clears the bid timeout flag and the price before a new bid round. Preload C2S arms
        // BidTimeDownRunnable, with a delay of 0 when preLoadBid returned null; non-preload C2S
        // starts a normal load, whose TimeDownRunnable then acts as the bid timeout.
        isBidTimeOut = false;
        setBidAdPrice(0);
        int bidTimeOut = 0;
        BidRequest request = preLoadBid();
        if (request != null) {
            //不为空竟价重新发起请求 竟价的BidPrice调用是有延迟执行
            //如果创建的请求是空的 回调会先于外部方法的接受前到
            notifyBidPriceRequest();
            bidTimeOut = getReqOutTime();
        }
        //C2S 才会发起请求超时
        if (getBiddingType() == AdsBidType.C2S) {
            if (isPreLoadBid()) {
                mHandler.postDelayed(BidTimeDownRunnable, bidTimeOut);
            } else {
                //走这个超时
                startloadVideo();
            }
        }
        return request;
    }
}
