/*
 * Runs an ad waterfall. It draws platform configs one at a time from a per-cycle copy of the
 * placement's list: the lowest priority value goes first, and ties are broken by a weighted random
 * pick. It builds an adapter for each drawn config and asks it to load, moving to the next draw
 * when an adapter is skipped or fails, and it weighs loaded prices against the bidding winner held
 * by the base class. Non-banner placements run WaterFallRequestTask on reqTimer; banner placements
 * (adzType 0) run CacheBannerTask on bannerReqTimer, which keeps one loaded banner in
 * cacheBannerAdapter and shows it on demand or on a refresh timer. Both flows share bidWinPrice,
 * AdState and the bid flags. init must run before anything posts to mHandler, and
 * createBannerReqTimer must run before any banner call, because those paths use the timer and task
 * without null checks.
 */
package com.jh.controllers;

import app.diagnostics.PriceFormatter;

import bidding.BaseAdController;
import config.AdPlatConfig;
import config.AdPlatConfig4;
import ads.revenue.AdShowCounter;
import ads.revenue.AdShowLimiter;
import ads.revenue.NetworkMonitor;
import threadpool.ThreadPoolHelper;

import android.content.Context;
import android.os.Handler;
import android.view.View;

import com.ads.adapters.BaseAdapter;
import com.ads.adapters.BaseBannerAdapter;
import com.utils.AdsBidType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 增加DAU的调度瀑布流
 */
public abstract class DAUWaterFallController extends BaseAdController {
    private int bannerFailRefreshTime;
    /**
     * Created in init on the calling thread's looper; it delays bid requests and posts the banner
     * refresh, so a call before init has nothing to post to.
     */
    private Handler mHandler;
    /**
     * Stamped when a waterfall cycle makes its first draw, so other code can measure time from the
     * start of the cycle.
     */
    public double bidStartTime = System.currentTimeMillis();
    /**
     * Price of the winner of the current cycle, whether bid or waterfall. runRequestBannerBid and
     * runRequestBid report it through notifyBidResult when it is above 0 and then reset it to 0,
     * so each result is reported once.
     */
    public double bidWinPrice = 0; // 竞价最高出价
    /**
     * Last accepted request time in milliseconds, keyed by platId; read and written only by
     * canReqInter.
     */
    private HashMap<Integer, Long> mReqTime = new HashMap<Integer, Long>();
    /**
     * Replaced on every non-banner startRequestAd; the request listener also executes the next
     * draw on it.
     */
    public ScheduledExecutorService reqTimer;//请求广告异步执行方式
    /**
     * The current non-banner cycle; the request listener re-executes this field, not the task that
     * created the listener.
     */
    public WaterFallRequestTask task;
    private int nativeReqCount;
    private boolean isHighMemorySDK = false;

    /**
     * Created lazily by createBannerReqTimer; banner callbacks, cache updates and bid checks are
     * handed to this executor.
     */
    public ScheduledExecutorService bannerReqTimer = null;//banner缓存请求异步执行方式
    /**
     * The loaded banner waiting to be shown; null means nothing is cached. showCacheBanner clears
     * it after showing, and bid comparisons may swap in the bid winner.
     */
    private volatile BaseAdapter cacheBannerAdapter = null;//缓存的banner广告
    public CacheBannerTask cacheBannerAdTask = null;//缓存任务runable
    // 距上次banner请求完成超过此时间（3秒）才重新发起bannerBid请求
    private final static int BANNER_BID_TASK_CYCLE_TIME = 3000;
    //非开发者接入的bidding标识
    private volatile boolean isCacheNonIntegratedBidBanner = false;
    //上次banner请求完成的时间戳
    private volatile long lastcheckBannerRequestCompleteTime = System.currentTimeMillis();

    /**
     * Creates the handler before delegating to the base class.
     */
    @Override
    public void init(Context ctx) {
        mHandler = new Handler();
        super.init(ctx);
    }

    /**
     * Called whenever a cycle ends with nothing loaded, with a short reason text.
     */
    public abstract void notifyReceiveAdFailed(String message);

    /**
     * Banner placements (adzType 0) cancel any pending refresh, turn auto refresh on and show the
     * cached banner. If none is cached, the task stays in SHOW state so the next load is shown at
     * once. Other placements stop any earlier executor with shutdownNow and start a fresh
     * WaterFallRequestTask, so every call begins a new cycle.
     */
    public void startRequestAd(int nativeReqCount) {
        this.nativeReqCount = nativeReqCount;
        // An empty adapter list is reported as a failure, while a missing config returns silently
        // with no callback.
        if (adapters == null || adapters.size() == 0) {
            notifyReceiveAdFailed("无适配器");
            return;
        }
        if (config == null) {
            return;
        }
        if (config.adzType == 0) {
            // Needs bannerReqTimer and cacheBannerAdTask from createBannerReqTimer; both are used
            // here without a null check.
            bannerReqTimer.execute(new Runnable() {
                @Override
                public void run() {
                    cacheBannerAdTask.removeBannerRefreshTask();
                    cacheBannerAdTask.setAutoRefresh(true);
                    showCacheBanner();
                }
            });
        } else {
            if (reqTimer != null) {
                reqTimer.shutdownNow();
                reqTimer = null;
            }
            reqTimer = ThreadPoolHelper.newNamedScheduledExecutor("ad-gpBid-water");
            if (task != null) {
                task = null;
            }
            task = new WaterFallRequestTask();
            // The count is passed to each adapter's handle call during the cycle.
            task.setReqCount(nativeReqCount);
            reqTimer.execute(task);
        }

    }

    /**
     * When set, isHighMemory lets both tasks skip banner adapters that report themselves as
     * high-memory.
     */
    public void setHighMemorySDK(boolean isSDKOK) {
        isHighMemorySDK = isSDKOK;
    }

    /**
     * The cast drops the fraction of the interval, so 2.7 seconds is checked as 2. The limit is
     * checked per platform and placement id by AdShowLimiter, not through mReqTime.
     */
    public boolean canBannerReqInter(AdPlatConfig adPlatConfig, String adzId) {
        int inters = (int) (adPlatConfig.reqInter);
        return AdShowLimiter.getInstance().canReqInterAd(adPlatConfig.platId, 0, adzId, inters);
    }

    // 判断同一个广告平台，请求间隔时间是否足够（真正请求；
    public boolean canReqInter(AdPlatConfig adPlatConfig) {
        int postId = adPlatConfig.platId;
        double reqInterF = adPlatConfig.reqInter; // 单位是秒
        if (reqInterF < 1) { // 默认配置1<阈值，无需考虑请求间隔
            // The time is still stored so that a later, larger interval setting has a starting
            // point.
            mReqTime.put(postId, System.currentTimeMillis());
            return true;
        }
        if (mReqTime.containsKey(postId)) {
            long reqTime = mReqTime.get(postId);
            long nowTime = System.currentTimeMillis();
            long reqInter = (nowTime - reqTime);
            if (reqInter > reqInterF * 1000) {
                mReqTime.put(postId, nowTime);
                return true;
            }
            return false;
        } else {
            mReqTime.put(postId, System.currentTimeMillis());
            return true;
        }
    }

    /**
     * Bid settings are applied even when there is no network; only the request itself is held
     * back.
     */
    public void startRequestBid() {

        setBidConfig();
        boolean isNoNet = NetworkMonitor.getInstance().isStopRequestWithNoNet();
        if (isNoNet) {//当前无网络，停止接口请求
            return;
        }
        setRequestBid();


    }

    @Override
    public void checkRequestComplete() {
        if (bannerReqTimer == null) return;
        bannerReqTimer.execute(new Runnable() {
            @Override
            public void run() {
                cacheBidBanner();
            }
        });
    }

    /**
     * Starts a new banner bid only if more than BANNER_BID_TASK_CYCLE_TIME ms have passed since
     * the last start. Otherwise it only clears isStartRequestBid so a later trigger may start one.
     * For example, 2 s after the last start the flag is cleared and nothing is requested.
     */
    private void bidBannerFailRequest() {

        final long nowTime = System.currentTimeMillis();
        if (nowTime - lastcheckBannerRequestCompleteTime > BANNER_BID_TASK_CYCLE_TIME) {
            runRequestBannerBid();
        } else {
            isStartRequestBid = false;
        }
    }

    /**
     * With no successful bid, it tries to start a new one. If the winner already loaded a real ad,
     * its price is compared with the cache. If the winner has only a price, it is either marked to
     * be loaded later by the waterfall or loaded now when it beats the cached banner.
     */
    private void cacheBidBanner() {
        BaseAdapter bidWinAdapter = getBidWinAdapter();
        //若无bid成功的广告则尝试bid
        if (bidWinAdapter == null || !isSuccessBidAd()) {
            bidBannerFailRequest();
            return;
        }

        //若请求结束并成功则与缓存广告竞价,未结束且为非接入方bid广告则继续尝试请求
        if (bidWinAdapter.isRequestAndLoad()) {
            compareBidBannerPrice(bidWinAdapter);
        } else {
            // No cached banner to compare with, so the winner is flagged; CacheBannerTask and
            // isBannerBidWin then load its real ad when the waterfall has something to weigh it
            // against.
            if (!isCacheBanner()) {
                isCacheNonIntegratedBidBanner = true;
                return;
            }

            //缓存广告价格低于bid广告则请求真正的bid广告
            if (cacheBannerAdapter.getAdPrice() < bidWinAdapter.getAdPrice()) {
                //cacheBannerAdapter竞价失败开始请求bid的真正的广告
                realRequestBannerBid(bidWinAdapter, false);
            } else {
                //竞价失败
                bidWinAdapter.setLoadBidBanner(false);
                // The cached banner's price becomes the reported winning price for this bid round.
                saveWinnerPrice(cacheBannerAdapter.getAdPrice());
                setBidFalse();
                isStartRequestBid = false;
            }
        }
    }

    //请求完成，价格比较开始显示
    private void compareBidBannerPrice(BaseAdapter winAdapter) {
        if (isCacheBanner()) {
            isBidWinCacheBannerAdapter(winAdapter);
        } else {
            //缓存bid最佳成功广告
            winAdapter.setLoadBidBanner(true);
        }
        isStartRequestBid = false;
    }

    /**
     * On a bid win, the displaced cached banner's platform and price become the winner's loss info
     * if that price beats the one already stored, and the winner takes the cache. On a loss, the
     * cached price is saved as the winning price and the bid is marked failed.
     */
    private void isBidWinCacheBannerAdapter(BaseAdapter winAdapter) {
        if (cacheBannerAdapter.getAdPrice() < winAdapter.getAdPrice()) {
            //竞价成功
            int loseAdPlatId = cacheBannerAdapter.getAdPlatId();
            double losePrice = cacheBannerAdapter.getAdPrice();
            if (losePrice > winAdapter.getLosePrice()) {
                winAdapter.setLosePlat(loseAdPlatId);
                winAdapter.setLosePrice(losePrice);
            }
            winAdapter.setLoadBidBanner(true);
            cacheBannerAdapter = winAdapter;
        } else {
            //竞价失败
            winAdapter.setLoadBidBanner(false);
            saveWinnerPrice(cacheBannerAdapter.getAdPrice());
            setBidFalse();
        }
    }

    /**
     * Clears the pending flag and stamps the start time that bidBannerFailRequest uses. It reports
     * the previous round once, resets the price and requests a new bid unless there is no network,
     * in which case isStartRequestBid is cleared so a later trigger can retry.
     */
    private void runRequestBannerBid() {
        isCacheNonIntegratedBidBanner = false;
        lastcheckBannerRequestCompleteTime = System.currentTimeMillis();
        if (bidWinPrice > 0 && canNotifyBidResult()) { // 竞价结束，通知竞价开始提供参考结果回调
            // The result counts as a bid win only if AdState still shows STATE_BIDDING_WIN from
            // the last display.
            notifyBidResult((AdState == STATE_BIDDING_WIN), bidWinPrice);
        }
        bidWinPrice = 0;
        setBidConfig();
        boolean isNoNet = NetworkMonitor.getInstance().isStopRequestWithNoNet();
        if (isNoNet) {//当前无网络，停止接口请求
            isStartRequestBid = false;
            return;
        }

        setRequestBid();


    }

    /**
     * Reports the previous round and, except for adzType 2, applies the bid settings and schedules
     * the bid request on mHandler after getStartRequestBidAdvanceTime seconds. Network is checked
     * when the delay fires, not when it is scheduled.
     */
    private void runRequestBid() {
        double delayTime = getStartRequestBidAdvanceTime();
        if (bidWinPrice > 0) { // 竞价结束，通知竞价开始提供参考结果回调
            notifyBidResult((AdState == STATE_BIDDING_WIN), bidWinPrice);
        }

        if (config.adzType == 2) {
            return;
        }

        bidWinPrice = 0;
        setBidConfig();
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                boolean isNoNet = NetworkMonitor.getInstance().isStopRequestWithNoNet();
                if (isNoNet) {//当前无网络，停止接口请求
                    return;
                }
                setRequestBid();
            }
        }, PriceFormatter.toInt(delayTime * 1000));

    }

    /**
     * 获取bid请求广告的最佳时机
     */
    private double getStartRequestBidAdvanceTime() {

        // Banner placements get refresh time minus advance time in seconds, floored at 0. For
        // example, 30 - 5 gives 25, while 3 - 5 gives 0. Other placements, and a missing config,
        // get 3 seconds.
        if (config == null) {
            return 3;
        } else if (config.adzType == 0) {
            double time = (PriceFormatter.toInt(((AdPlatConfig4) config).banRefreshTime)
                    - PriceFormatter.toInt(((AdPlatConfig4) config).bidAdvanceTime));
            time = Math.max(time, 0);
            return time;
        } else {
            return 3;
        }


    }

    public void saveWinnerPrice(double price) {
        bidWinPrice = price;
    }


    /**
     * Returns true only when the bidding winner's price is strictly above this adapter's. In that
     * case the adapter's price becomes the winner's loss info if it is the highest so far. A tie
     * or a higher waterfall price makes the waterfall the winner, and its price is saved for
     * reporting.
     */
    public boolean isBidWin(final BaseAdapter adapter) {

        if (!isSuccessBidAd()) {
            //不是bid的拉取成功回调
            saveWinnerPrice(adapter.getAdPrice());
            return false;
        }
        final BaseAdapter bidWinAdapter = getBidWinAdapter();
        // A winner with no positive price is not a real bid, so the waterfall adapter wins by
        // default.
        if (bidWinAdapter == null || bidWinAdapter.getAdPrice() <= 0) {
            //单路径竞价的广告
            saveWinnerPrice(adapter.getAdPrice());
            return false;
        }

        int winAdPlatId = bidWinAdapter.getAdPlatId();
        double winAdPrice = bidWinAdapter.getAdPrice();
        int AdPlatId = adapter.getAdPlatId();
        double AdPrice = adapter.getAdPrice();
        if (winAdPrice > AdPrice) {
            // 竞价最终价格由竞价SDK中的报价拉取赢家决定
            if (AdPrice > bidWinAdapter.getLosePrice()) {
                // 同一请求周期知道最高落败方的price和对应的platid，以便上报竞败结果
                bidWinAdapter.setLosePrice(AdPrice);
                bidWinAdapter.setLosePlat(AdPlatId);
            }
            return true;
        } else {
            // 竞价最终价格由瀑布流拉取决定
            AdState = STATE_WATERFALL_WIN;
            // 竞败信息记录在当前的adapter上
            if (this.adapter != null) {
                this.adapter.setLosePlat(winAdPlatId);
                this.adapter.setLosePrice(winAdPrice);
            }
            saveWinnerPrice(AdPrice);

            return false;
        }
    }

    /**
     * Does nothing unless a winner with a positive price exists. Otherwise it marks the bid as the
     * winner, attaches it to the banner root view, saves its price and hands it to the base class
     * to load and show.
     */
    private void loadBidAd() {
        BaseAdapter bidWinAdapter = getBidWinAdapter();
        if (bidWinAdapter != null && !(bidWinAdapter.getAdPrice() <= 0)) {
            AdState = STATE_BIDDING_WIN;
            bidWinAdapter.switchRootView(getBannerRootView());
            saveWinnerPrice(bidWinAdapter.getAdPrice());
            setSelectAdapter(bidWinAdapter);
            loadBid();
            showBidAd();
        }
    }

    /**
     * handle(0) is called only when the adapter reports a completed request. The adapter is then
     * attached, priced and passed to the base class for display.
     */
    private void showBannerBidAd(BaseAdapter adapter) {
        AdState = STATE_BIDDING_WIN;
        if (adapter.isRequestAndLoad()) {
            adapter.handle(0);
        }
        adapter.switchRootView(getBannerRootView());
        saveWinnerPrice(adapter.getAdPrice());
        setSelectBannerShowAdapter(adapter);
        showBidBannerAd(adapter);
    }

    /**
     * Passed to switchRootView wherever an adapter is shown; this version returns null.
     */
    public View getBannerRootView() {
        return null;
    }

    /**
     * LOAD means a loaded banner stays cached; SHOW means the next banner that loads is shown at
     * once.
     */
    enum BannerRequestStatus {
        LOAD,
        SHOW;

        /**
         * Matches an AdsBidType by ordinal position only.
         */
        public boolean equals(AdsBidType type) {
            return this.ordinal() == type.ordinal();
        }
    }

    /**
     * Rebuilds the banner task's config list and timeouts, then starts a fresh banner cycle on the
     * banner executor.
     */
    public void loadWfBanner() {
        bannerReqTimer.execute(new Runnable() {
            @Override
            public void run() {
                cacheBannerAdTask.setDefault();
                cacheBannerAdTask.run();
            }
        });
    }

    /**
     * Each run draws one config and either loads its adapter, skips it and draws again by calling
     * run recursively, or ends the cycle. The recursion is bounded because every draw removes its
     * config from the list. A failed load resumes the cycle through the listener.
     */
    class WaterFallRequestTask implements Runnable {
        /**
         * A per-cycle copy, so removing drawn entries leaves the config's own list intact.
         */
        public List<AdPlatConfig> adPlatDistribConfigs;
        public int reqTime = 0;
        public long timeStart = System.currentTimeMillis();
        public int iReqOutTime;
        public int skipOutTime;
        private int reqCount;

        public WaterFallRequestTask() {
            setDefault();
        }

        /**
         * Converts the configured seconds to milliseconds. If the skip timeout exceeds the total
         * budget, both fall back to 9000 and 3000 ms. For example, reqOutTime 5 with skipOutTime 6
         * becomes 9000/3000.
         */
        private void setDefault() {
            if (config == null) {
                return;
            }
            adPlatDistribConfigs = Collections.synchronizedList(new ArrayList<AdPlatConfig>(config.adPlatDistribConfigs));
            iReqOutTime = new Double(config.reqOutTime * 1000).intValue();
            skipOutTime = new Double(config.skipOutTime * 1000).intValue();
            if (skipOutTime > iReqOutTime) {
                iReqOutTime = 9 * 1000;
                skipOutTime = 3 * 1000;
            }
            reqTime = 0;
        }

        @Override
        public void run() {

            // Only the first draw of a cycle stamps the start, so later draws count against the
            // same budget.
            if (reqTime == 0) {
                bidStartTime = timeStart = System.currentTimeMillis();
            }
            PlatAdapterInfo adapterInfo = null;
            // The draw removes the config from the list even if the checks below then reject it.
            adapterInfo = getAdpaterRotate(adPlatDistribConfigs);
            boolean isOutTime = false;
            if (System.currentTimeMillis() - timeStart > iReqOutTime) {
                isOutTime = true;
            }
            boolean isNoNet = NetworkMonitor.getInstance().isStopRequestWithNoNet();
            if (isNoNet) {
                adapterInfo = null;
            }
            // Once the total budget has elapsed, no further adapter is tried.
            if (isOutTime) {
                adapterInfo = null;
                reportReqOutAdFail();
            }
            // Out of configs, out of time or offline: a successful bid winner is loaded if there
            // is one. Otherwise the failure is reported when online (not for adzType 1) and the
            // caller is notified.
            if (adapterInfo == null) {
                if (isSuccessBidAd() && getBidWinAdapter() != null) {
                    BaseAdapter bidWinAdapter = getBidWinAdapter();
                    setReqListener(bidWinAdapter);
                    loadBidAd();
                    return;
                }
                if (config.adzType != 1) {
                    if (!NetworkMonitor.getInstance().isStopRequestWithNoNet()) {//有网的情况下正常上报数据
                        reportRotaRequestAd();
                        reportRotaRequestAdFail(timeStart);
                    }
                }
                notifyReceiveAdFailed("No Ad Loaded 请求超时");
                return;
            }


            // Skipped platforms are already removed from the list, so the recursive run draws a
            // different config.
            if (!canReqInter(adapterInfo.getAdPlatConfig())) {
                run();
                return;
            }
            if (!AdShowCounter.getInstance().canReqMaxNum(config,
                    adapterInfo.getAdPlatConfig().timesLimit, adapterInfo.getAdPlatConfig().platId)) {
                run();
                return;
            }
            final BaseAdapter adapter = newDAUAdsdapter(
                    adapterInfo.getAdpaterClass(),
                    adapterInfo.getAdPlatConfig());


            //修改OutTime适配器占用时间和瀑布流占用时间
            int rotaTimeOut = adapter.getRotaTimeOut();
            // Example: skipOutTime 3000 and rotaTimeOut 5000 give the adapter 5000 ms. With
            // iReqOutTime 9000, below 10000, the budget grows to 14000 and config.reqOutTime
            // becomes 14. Because the config itself is changed, the next setDefault starts from
            // the larger budget.
            if (rotaTimeOut > skipOutTime) {
//                配置SkipTime<rotaTimeOut  流程中的OutTime 为adapter的outTime
                adapter.setReqOutTime(rotaTimeOut);
                if (iReqOutTime < (2 * rotaTimeOut)) {
//                    Outtime=Outtime+rotaTimeOut
                    iReqOutTime = iReqOutTime + rotaTimeOut;
                    config.reqOutTime = iReqOutTime / 1000;
                }
            } else {
//                配置SkipTime>rotaTimeOut 流程中的OutTime 为Skip
                adapter.setReqOutTime(skipOutTime);
            }
            // Counts adapters that reached this point; only its zero value is read, to stamp the
            // cycle start.
            reqTime++;
            // High-memory banner adapters are skipped after being counted, and the next config is
            // drawn.
            if (isHighMemory(adapter)) {
                run();
                return;
            }
            // When the bid outprices this adapter, the adapter is never loaded and the bid winner
            // is loaded in its place.
            boolean isBid = isBidWin(adapter);
            if (isBid) {
                setReqListener(getBidWinAdapter());
                loadBidAd();
                return;
            }
            setReqListener(adapter);
            // A false return means the adapter could not start, so the next config is tried right
            // away on this thread.
            if (adapter.handle(reqCount)) {
                adapter.setNumCount(0);
            } else {
                //未实例化超时开始下一个的请求
                run();
            }
        }

        /**
         * On success it reports the load (except adzType 1) and starts the bid display or marks
         * the bid failed. On failure with configs left, it runs the next draw on reqTimer; with
         * none left, it falls back to the bid winner or reports the failure.
         */
        private void setReqListener(final BaseAdapter adapter) {
            adapter.setReaAdListener(new BaseAdapter.AdReqListener() {

                @Override
                public void ShowCallBack() {
                }

                @Override
                public void ReqCallBack(Boolean isShow) {
                    if (isShow) {
                        //不是bid开始上报拉取成功
                        if (config != null && config.adzType != 1) {
                            //成功的上报
                            reportRotaRequestAd();
                            //有总量数据
                            reportRotaRequestAdSuccess(timeStart);
                        }
                        if (adapter != null && adapter.isBidding()) {
                            //bid的拉取成功回调
                            onBidAdStarted();
                        } else {
                            setBidFalse();
                        }
                    } else {
                        if (adPlatDistribConfigs != null
                                && adPlatDistribConfigs.size() == 0) {
                            //没有广告
                            if (config != null
                                    && config.adzType != 1) {
                                //失败也需要上报
                                reportRotaRequestAd();
                                reportRotaRequestAdFail(timeStart);
                            }
                            if (isSuccessBidAd() && getBidWinAdapter() != null) {
                                BaseAdapter bidWinAdapter = getBidWinAdapter();
                                setReqListener(bidWinAdapter);
                                loadBidAd();
                                return;
                            }
                            notifyReceiveAdFailed("No Ad Loaded 请求超时");

                        } else {
                            //此次请求完成，尝试下次请求
                            if (reqTimer != null && !reqTimer.isShutdown() && task != null) {
                                reqTimer.execute(task);
                            }
                        }

                    }
                }

                @Override
                public void ClickCallBack() {

                }
            });
        }

        public void setReqCount(int reqCount) {
            this.reqCount = reqCount;
        }

    }

    /**
     * Pairs a drawn config with the adapter class resolved from its platId.
     */
    class PlatAdapterInfo {
        public Class<?> adpaterClass;
        public AdPlatConfig adPlatConfig;

        public PlatAdapterInfo(Class<?> adpaterClass, AdPlatConfig adPlatConfig) {
            super();
            this.adpaterClass = adpaterClass;
            this.adPlatConfig = adPlatConfig;
        }

        public AdPlatConfig getAdPlatConfig() {
            return adPlatConfig;
        }

        public Class<?> getAdpaterClass() {
            return adpaterClass;
        }

        public void setAdPlatConfig(AdPlatConfig adPlatConfig) {
            this.adPlatConfig = adPlatConfig;
        }

        public void setAdpaterClass(Class<?> adpaterClass) {
            this.adpaterClass = adpaterClass;
        }

    }

    @Override
    public abstract BaseAdapter newDAUAdsdapter(Class<?> clsAdapter,
                                                AdPlatConfig adPlatConfig);

    /**
     * Safe to call repeatedly; only missing pieces are created. The task's constructor reads
     * config, so config should be set first.
     */
    public void createBannerReqTimer() {
        if (bannerReqTimer == null) {
            bannerReqTimer = ThreadPoolHelper.newNamedScheduledExecutor("ad-gpBid-waterFall");
        }

        if (cacheBannerAdTask == null) {
            cacheBannerAdTask = new CacheBannerTask();
        }

    }

    private boolean isCacheBanner() {
        return cacheBannerAdapter != null;
    }

    /**
     * SHOW is set first so that, with nothing cached, the next loaded banner is shown on arrival.
     * With a cached banner the state returns to LOAD, and the banner is shown as a bid ad or as a
     * plain ad remembered in showAdapter. The cache is then emptied either way.
     */
    public void showCacheBanner() {
        cacheBannerAdTask.setBannerRequestStatus(BannerRequestStatus.SHOW);
        if (cacheBannerAdapter != null) {
            //更新状态
            cacheBannerAdTask.setBannerRequestStatus(BannerRequestStatus.LOAD);
            if (cacheBannerAdapter.isBidding()) {
                // Bid ads are not remembered here, so isSkipShowWfAdapter never skips a draw
                // because of them.
                cacheBannerAdTask.setShowAdapter(null);
                cacheBannerAdTask.setReqListener(cacheBannerAdapter);
                showBannerBidAd(cacheBannerAdapter);
            } else {
                //记录展示的adapter
                cacheBannerAdTask.setShowAdapter(cacheBannerAdapter);
                //展示缓存的广告
                cacheBannerAdapter.switchRootView(getBannerRootView());
                cacheBannerAdapter.startShowAd();
            }
            cacheBannerAdapter = null;
        }
    }

    /**
     * Also true while a winner is flagged as pending a real load, unlike isBidRealBannerLoad.
     */
    private boolean isBidBannerLoad() {
        // bidding广告已缓存（含非开发者接入的bidding）
        return isSuccessBidAd()
                && getBidWinAdapter() != null
                && (getBidWinAdapter().isLoadBidBanner()
                || isCacheNonIntegratedBidBanner);
    }

    private boolean isBidRealBannerLoad() {
        // bidding的真正广告已缓存
        return isSuccessBidAd()
                && getBidWinAdapter() != null
                && getBidWinAdapter().isLoadBidBanner();
    }

    /**
     * Like isBidWin, but the bid counts only when its banner is loaded or pending a real load, and
     * the bid's loss info is written to the passed adapter rather than the base class's adapter.
     */
    private boolean isBannerBidWin(final BaseAdapter adapter) {

        if (!isSuccessBidAd()) {
            //不是bid的拉取成功回调
            saveWinnerPrice(adapter.getAdPrice());
            return false;
        }
        final BaseAdapter bidWinAdapter = getBidWinAdapter();
        if (bidWinAdapter == null || bidWinAdapter.getAdPrice() <= 0
                || !(bidWinAdapter.isLoadBidBanner() || isCacheNonIntegratedBidBanner)) {
            saveWinnerPrice(adapter.getAdPrice());
            return false;
        }

        int winAdPlatId = bidWinAdapter.getAdPlatId();
        double winAdPrice = bidWinAdapter.getAdPrice();
        int AdPlatId = adapter.getAdPlatId();
        double AdPrice = adapter.getAdPrice();
        if (winAdPrice > AdPrice) {
            // 竞价最终价格由竞价SDK中的报价拉取赢家决定
            if (AdPrice > bidWinAdapter.getLosePrice()) {
                // 同一请求周期知道最高落败方的price和对应的platid，以便上报竞败结果
                bidWinAdapter.setLosePrice(AdPrice);
                bidWinAdapter.setLosePlat(AdPlatId);
            }
            return true;
        } else {
            // 竞价最终价格由瀑布流拉取决定
            AdState = STATE_WATERFALL_WIN;
            adapter.setLosePlat(winAdPlatId);
            adapter.setLosePrice(winAdPrice);
            saveWinnerPrice(AdPrice);
            return false;
        }
    }

    /**
     * cacheBanner 缓存任务,事件处理
     */
    class CacheBannerTask implements Runnable {
        public List<AdPlatConfig> adPlatDistribConfigs;
        public int reqTime = 0;                      //请求次数
        public long timeStart = System.currentTimeMillis(); //请求开始时间
        public int iReqOutTime;                      //设置请求超时时间
        public int skipOutTime;                      //设置跳步超时时间
        public BannerRequestStatus bannerRequestStatus = BannerRequestStatus.LOAD;//广告请求状态，SHOW表示缓存好后直接展示广告
        public BaseAdapter showAdapter;
        /**
         * Consecutive failed banner cycles; 3 or more switch restarts from immediate to delayed.
         */
        public int reqFailCount = 0;
        public int bannerConfigNum = 0;
        private int reqCount;
        private volatile boolean canAutoRefresh = false;//是否允许自动刷新
        //刷新时间到后，允许自动刷新则展示缓存banner
        private final Runnable bannerRefreshTask = new Runnable() {
            @Override
            public void run() {
                // The refresh fires on the handler thread and is moved to the banner executor,
                // where the cache is handled. It shows the cache only while auto refresh is on.
                bannerReqTimer.execute(new Runnable() {
                    @Override
                    public void run() {
                        if (canAutoRefresh) {
                            showCacheBanner();
                        }
                    }
                });
            }
        };
        //发起bid请求并重新开始瀑布流缓存
        private final Runnable bannerRequestTask = new Runnable() {
            @Override
            public void run() {
                // Starts a new bid unless one is already in flight, clears AdState, rebuilds the
                // config list and runs the new cycle synchronously on the current thread.
                if (!isStartRequestBid) {
                    runRequestBannerBid();
                }
                AdState = -1;
                cacheBannerAdTask.setDefault();
                cacheBannerAdTask.run();
            }
        };

        public CacheBannerTask() {
            setDefault();
        }

        /**
         * Same timeout rules as WaterFallRequestTask.setDefault, plus it records how many configs
         * the cycle started with.
         */
        private void setDefault() {
            if (config == null) {
                return;
            }
            adPlatDistribConfigs = Collections.synchronizedList(new ArrayList<AdPlatConfig>(config.adPlatDistribConfigs));
            bannerConfigNum = adPlatDistribConfigs.size();
            iReqOutTime = new Double(config.reqOutTime * 1000).intValue();
            skipOutTime = new Double(config.skipOutTime * 1000).intValue();
            if (skipOutTime > iReqOutTime) {
                iReqOutTime = 9 * 1000;
                skipOutTime = 3 * 1000;
            }
            reqTime = 0;
        }

        /**
         * Ids above 10000 are reduced by integer division, so 12345 and 12301 both compare as 123.
         */
        private int getRealPlatId(int platId) {
            return platId > 10000 ? platId / 100 : platId;
        }

        /**
         * Skips a drawn config when the banner on screen cannot be shown again, belongs to the
         * same platform and has been up for less than its refresh time in milliseconds.
         */
        private boolean isSkipShowWfAdapter(PlatAdapterInfo adapterInfo) {
            return showAdapter != null
                    //广告不可重复展示
                    && !showAdapter.canShowOrCacheLoad()
                    //同一平台
                    && getRealPlatId(showAdapter.getAdPlatId()) == getRealPlatId(adapterInfo.adPlatConfig.platId)
                    //小于刷新时间，不再刷新
                    && System.currentTimeMillis() - showAdapter.getShowBannerTime() < getRefreshTime(showAdapter);
        }

        private boolean isShowBanner() {
            return BannerRequestStatus.SHOW == bannerRequestStatus;
        }

        public void setAutoRefresh(boolean canAutoRefresh) {
            this.canAutoRefresh = canAutoRefresh;
        }

        private void tryShowBanner() {
            if (isShowBanner()) {
                showCacheBanner();
            }
        }

        /**
         * Runs after a real bid load finishes. On success the bid ad is cached and shown if
         * requested. On failure the miss is reported and a new cycle starts: at once for the first
         * two consecutive failures, then after banRefreshTime seconds, for example 30000 ms for
         * 30.
         */
        public void tryCacheBidBanner() {
            //bidding成功后尝试显示缓存banner
            if (isBidRealBannerLoad()) {
                reportRotaRequestAd();
                reportRotaRequestAdSuccess(timeStart);
                reqFailCount = 0;
                cacheBannerAdapter = getBidWinAdapter();
                tryShowBanner();
            } else {
                reportRotaRequestAd();
                reportRotaRequestAdFail(timeStart);
                notifyReceiveAdFailed("bid 真实请求失败");
                reqFailCount++;
                if (reqFailCount < 3) {
                    bannerRequestTask.run();
                } else {
                    int time = new Double(((AdPlatConfig4) config).banRefreshTime * 1000).intValue();
                    bannerReqTimer.schedule(bannerRequestTask, time, TimeUnit.MILLISECONDS);
                }
            }
        }

        public void setBannerRequestStatus(BannerRequestStatus status) {
            bannerRequestStatus = status;
        }

        /**
         * The time stamp is what isSkipShowWfAdapter measures the refresh interval from.
         */
        public void setShowAdapter(BaseAdapter adapter) {
            showAdapter = adapter;
            if (showAdapter != null) {
                showAdapter.setShowTime(System.currentTimeMillis());
            }

        }

        @Override
        public void run() {
            // A request to show while a banner is still cached shows that banner instead of
            // loading another.
            if (bannerRequestStatus == BannerRequestStatus.SHOW && cacheBannerAdapter != null) {
                //当前缓存banner未消耗，直接展示
                showCacheBanner();
                return;
            }
            if (reqTime == 0) {
                timeStart = System.currentTimeMillis();
            }
            PlatAdapterInfo adapterInfo = getAdpaterRotate(adPlatDistribConfigs);
            boolean isOutTime = System.currentTimeMillis() - timeStart > iReqOutTime;
            boolean isNoNet = NetworkMonitor.getInstance().isStopRequestWithNoNet();
            if (isNoNet) {
                adapterInfo = null;
            }
            if (isOutTime) {
                adapterInfo = null;
                reportReqOutAdFail();
            }
            // With no config to try, a loaded bid banner is cached, a pending bid starts its real
            // load, and otherwise the cycle counts as failed and restarts.
            if (adapterInfo == null) {
                //尝试展示bidding
                if (isSuccessBidAd()
                        && getBidWinAdapter() != null) {
                    BaseAdapter bidWinAdapter = getBidWinAdapter();
                    if (bidWinAdapter.isLoadBidBanner()) {
                        reportRotaRequestAd();
                        reportRotaRequestAdSuccess(timeStart);
                        reqFailCount = 0;
                        cacheBannerAdapter = bidWinAdapter;
                        tryShowBanner();
                        return;
                    } else if (isCacheNonIntegratedBidBanner) {
                        realRequestBannerBid(bidWinAdapter, true);
                        return;
                    }
                }
                if (!NetworkMonitor.getInstance().isStopRequestWithNoNet()) {//有网的情况下正常上报数据
                    reportRotaRequestAd();
                    reportRotaRequestAdFail(timeStart);
                }
                notifyReceiveAdFailed("No Ad Loaded 请求超时");
                reqFailCount++;
                if (reqFailCount < 3) {
                    bannerRequestTask.run();
                } else {
                    int time = new Double(((AdPlatConfig4) config).banRefreshTime * 1000).intValue();
                    bannerReqTimer.schedule(bannerRequestTask, time, TimeUnit.MILLISECONDS);
                }
                return;
            }
            //一次性广告比较和刷新广告位的跳过逻辑
            if (isSkipShowWfAdapter(adapterInfo)) {
                run();
                return;
            }
            // Banner intervals are checked per platform and placement by AdShowLimiter rather than
            // by canReqInter.
            if (!canBannerReqInter(adapterInfo.getAdPlatConfig(), config.adzId)) {
                run();
                return;
            }
            if (!AdShowCounter.getInstance().canReqMaxNum(config,
                    adapterInfo.getAdPlatConfig().timesLimit, adapterInfo.getAdPlatConfig().platId)) {
                run();
                return;
            }
            final BaseAdapter adapter = newDAUAdsdapter(
                    adapterInfo.getAdpaterClass(),
                    adapterInfo.getAdPlatConfig());

            //修改OutTime适配器占用时间和瀑布流占用时间
            int rotaTimeOut = adapter.getRotaTimeOut();
            if (rotaTimeOut > skipOutTime) {
//                配置SkipTime<rotaTimeOut  流程中的OutTime 为adapter的outTime
                adapter.setReqOutTime(rotaTimeOut);
                if (iReqOutTime < (2 * rotaTimeOut)) {
//                    Outtime=Outtime+rotaTimeOut
                    iReqOutTime = iReqOutTime + rotaTimeOut;
                    config.reqOutTime = iReqOutTime / 1000;
                }
            } else {
//                配置SkipTime>rotaTimeOut 流程中的OutTime 为Skip
                adapter.setReqOutTime(skipOutTime);
            }

            reqTime++;
            if (isHighMemory(adapter)) {
                run();
                return;
            }
            // No price check before loading; the bid comparison happens in the load callback
            // through isBannerBidWin.
            setReqListener(adapter);
            if (adapter.handle(reqCount)) {
                adapter.setNumCount(0);
            } else {
                //未实例化超时开始下一个的请求
                try {
                    run();
                } catch (Throwable e) {
                    throw e;
                }
            }
        }

        /**
         * Cancels a refresh posted by showPreLoadBanner; a refresh already moved to the executor
         * still runs.
         */
        public void removeBannerRefreshTask() {
            mHandler.removeCallbacks(bannerRefreshTask);

        }

        /**
         * Starts the next cycle at once so a banner is ready, and posts the refresh after the
         * shown adapter's refresh time.
         */
        private void showPreLoadBanner(final BaseAdapter adapter) {
            bannerRequestTask.run();
            mHandler.postDelayed(bannerRefreshTask, getRefreshTime(adapter));
        }

        /**
         * Bid adapters are ignored in the load callback because realRequestBannerBid handles their
         * results. A waterfall success is cached, or replaced by a winning bid. A failure falls
         * back to a loaded bid, ends the cycle when the list is empty, or draws the next config.
         */
        public void setReqListener(final BaseAdapter adapter) {
            adapter.setBannerReadAdListener(new BaseAdapter.BannerReadAdListener() {
                @Override
                public void BannerShowCallBack() {
                    //广告展示后预加载下一个banner并定时刷新
                    bannerReqTimer.execute(new Runnable() {
                        @Override
                        public void run() {
                            showPreLoadBanner(adapter);
                        }
                    });
                }

                @Override
                public void BannerReqCallBack(boolean isShow) {
                    bannerReqTimer.execute(new Runnable() {
                        @Override
                        public void run() {
                            if (adapter.isBidding()) {
                                //bid的banner不在此处理
                                return;
                            }
                            if (isShow) {
                                //非bid的成功上报
                                reportRotaRequestAd();
                                reportRotaRequestAdSuccess(timeStart);
                                reqFailCount = 0;
                                //竞价成功则缓存bid的广告
                                if (isBannerBidWin(adapter)) {
                                    // The bid won on price but has no real ad yet, so the
                                    // waterfall banner is cached now and the real bid load may
                                    // replace it through compareBidBannerPrice.
                                    if (isCacheNonIntegratedBidBanner) {
                                        cacheBannerAdapter = adapter;
                                        realRequestBannerBid(getBidWinAdapter(), false);
                                    } else {
                                        cacheBannerAdapter = getBidWinAdapter();
                                    }
                                } else {
                                    //竞价失败，释放缓存广告（如果此时缓存了bid广告）,缓存当前成功广告
                                    if (isBidBannerLoad()) {
                                        saveWinnerPrice(adapter.getAdPrice());
                                        setBidFalse();
                                        if (isCacheNonIntegratedBidBanner) {
                                            isStartRequestBid = false;
                                        }
                                    }
                                    cacheBannerAdapter = adapter;
                                }
                                tryShowBanner();
                            } else {
                                //尝试执行bid的连接请求
                                if ((isShowBanner() || adPlatDistribConfigs.size() == 0) && isBidBannerLoad()) {
                                    if (isCacheNonIntegratedBidBanner) {
                                        realRequestBannerBid(getBidWinAdapter(), true);
                                    } else {
                                        reportRotaRequestAd();
                                        reportRotaRequestAdSuccess(timeStart);
                                        //请求成功
                                        reqFailCount = 0;
                                        //缓存原始bid广告
                                        cacheBannerAdapter = getBidWinAdapter();
                                        tryShowBanner();
                                    }
                                } else if (adPlatDistribConfigs.size() == 0) {
                                    reportRotaRequestAd();
                                    reportRotaRequestAdFail(timeStart);
                                    //无广告，失败重新请求
                                    reqFailCount++;
                                    if (reqFailCount < 3) {
                                        bannerRequestTask.run();
                                    } else {
                                        // From the third consecutive failure on, the restart waits
                                        // for the adapter's own fail time in milliseconds.
                                        int time = getBannerFailTime(adapter);
                                        bannerReqTimer.schedule(bannerRequestTask, time, TimeUnit.MILLISECONDS);
                                    }
                                    notifyReceiveAdFailed("No Ad Loaded 请求超时");
                                } else {
                                    //当前广告未加载成功，继续轮询
                                    cacheBannerAdTask.run();
                                }
                            }
                        }
                    });

                }
            });
        }

        /**
         * Both helpers cast, so they accept banner adapters only.
         */
        private int getBannerFailTime(BaseAdapter adapter) {
            return ((BaseBannerAdapter) adapter).getBannerFailTime();
        }

        private int getRefreshTime(BaseAdapter adapter) {
            return ((BaseBannerAdapter) adapter).getBannerRefreshTime();
        }
    }

    /**
     * Skips an adapter only when the high-memory flag is on and the adapter is a banner that
     * reports itself as high-memory.
     */
    private boolean isHighMemory(BaseAdapter adapter) {
        if (isHighMemorySDK) {
            if (adapter != null && adapter instanceof BaseBannerAdapter) {
                return ((BaseBannerAdapter) adapter).isHighMemoryBanner();
            }
        }
        return false;
    }

    /**
     * Draws a config and resolves its adapter class; the drawn config is removed from the list
     * either way.
     */
    private PlatAdapterInfo getAdpaterRotate(List<AdPlatConfig> adPlatConfigs) {
        AdPlatConfig adPlatConfig = getRotaPlatConfig(adPlatConfigs);
        return getPlatAdapterConfig(adPlatConfigs, adPlatConfig);
    }

    //获取随机出的值
    private AdPlatConfig getRotaPlatConfig(List<AdPlatConfig> adPlatConfigs) {
        AdPlatConfig adPlatConfig = null;
        if (adPlatConfigs == null || adPlatConfigs.size() == 0) {
            return adPlatConfig;
        }
        if (adPlatConfigs.size() == 1) {
            adPlatConfig = adPlatConfigs.get(0);
            return adPlatConfig;
        }
        if (adPlatConfigs.size() > 1) {
            //筛选一轮优先级运算，此处优先级优先于权重运算
            int maxPriority = adPlatConfigs.get(0).priority;
            List<AdPlatConfig> perConfigs = new ArrayList<>();
            perConfigs.add(adPlatConfigs.get(0));
            // intValue truncates, so a percent of 0.3 gives weight 30 and any percent below 0.01
            // gives 0.
            int priSum = new Double(adPlatConfigs.get(0).percent * 100).intValue();
            for (int i = 1; i < adPlatConfigs.size(); i++) {
                int priority = adPlatConfigs.get(i).priority;
                if (priority < maxPriority) {
                    perConfigs.clear();
                    perConfigs.add(adPlatConfigs.get(i));
                    priSum = new Double(adPlatConfigs.get(i).percent * 100).intValue();
                    maxPriority = priority;
                } else if (priority == maxPriority) {
                    perConfigs.add(adPlatConfigs.get(i));
                    priSum += new Double(adPlatConfigs.get(i).percent * 100).intValue();
                }
            }
            if (perConfigs.size() == 1) {
                adPlatConfig = perConfigs.get(0);
            } else if (perConfigs.size() > 1) {
                //遍历选取随机的广告
                Random random = new Random();
                int randomRotation = random.nextInt(priSum) + 0;
                int sumRangeStart = 0;//头部
                int sumRangeEnd = 0;
                for (int i = 0; i < perConfigs.size(); i++) {
                    adPlatConfig = perConfigs.get(i);
                    sumRangeEnd += new Double(adPlatConfig.percent * 100).intValue();
                    if (randomRotation < sumRangeEnd && randomRotation >= sumRangeStart) {
                        break;
                    }
                    sumRangeStart = sumRangeEnd;
                }
            }
            perConfigs.clear();
        }
        return adPlatConfig;
    }

    /**
     * A platId with no adapter class is dropped and another config is drawn, so null comes back
     * only when the list runs out.
     */
    private PlatAdapterInfo getPlatAdapterConfig(List<AdPlatConfig> adPlatConfigs, AdPlatConfig adPlatConfig) {
        PlatAdapterInfo adapterInfo = null;
        if (adPlatConfig != null) {
            int postId = adPlatConfig.platId;
            Class<?> adapterCls = getClassByAdPlatId(postId);
            if (adapterCls != null) {
                adapterInfo = new PlatAdapterInfo(adapterCls, adPlatConfig);
                adPlatConfigs.remove(adPlatConfig);
            } else {
                adPlatConfigs.remove(adPlatConfig);
                if (adPlatConfigs.size() > 0) {
                    adapterInfo = getAdpaterRotate(adPlatConfigs);
                }
            }
        }
        return adapterInfo;
    }

    /**
     * 加载失败的bid赢家由已加载好的次优bid广告替代，没有则本次竞价失败
     */
    private void trySetBannerSecondBidAdapter(BaseAdapter loadFailAdapter) {
        BaseAdapter secondLoadAdapter;
        if (mBidLoadAdapters.size() >= 2) {
            secondLoadAdapter = mBidLoadAdapters.get(1);
        } else {
            secondLoadAdapter = null;
        }
        if (secondLoadAdapter != null && secondLoadAdapter.isRequestAndLoad() && secondLoadAdapter.getAdPrice() > 0) {
            //设置上次请求失败
            mBidLoadAdapters.remove(0);
            // The reported price is the adapter's price plus 0.0001 plus a random amount below
            // 0.01; for 1.00 that is between 1.0001 and 1.0101.
            loadFailAdapter.receiveBidResult(false, loadFailAdapter.getAdPrice() + Math.random() / 100 + 0.0001, "loadFail", new HashMap<>());
            loadFailAdapter.finish();
            setWinAdapter(secondLoadAdapter);
            if (mBidLoadAdapters.size() >= 2 && mBidLoadAdapters.get(1) != null) {
                secondLoadAdapter.setLosePlat(mBidLoadAdapters.get(1).getAdPlatId());
                secondLoadAdapter.setLosePrice(mBidLoadAdapters.get(1).getAdPrice());
            }
            compareBidBannerPrice(secondLoadAdapter);
        } else {
            loadFailAdapter.setLoadBidBanner(false);
            // 在原价格上加一个小的随机值
            saveWinnerPrice(loadFailAdapter.getAdPrice() + Math.random() / 100 + 0.0001);
            setBidFalse();
            //继续请求cachebanner处理
            bidBannerFailRequest();
        }
    }

    //用bid广告再次请求一次以获取真实广告展示并监听广告事件
    private void realRequestBannerBid(final BaseAdapter secondLoadAdapter, final boolean canTryShowBanner) {
        isCacheNonIntegratedBidBanner = false;
        secondLoadAdapter.setReqOutTime(3000);
        secondLoadAdapter.setBannerReadAdListener(new BaseAdapter.BannerReadAdListener() {
            @Override
            public void BannerShowCallBack() {

            }

            @Override
            public void BannerReqCallBack(final boolean isShow) {
                final BaseAdapter winAdapter = secondLoadAdapter;
                bannerReqTimer.execute(new Runnable() {
                    @Override
                    public void run() {
                        if (isShow) {
                            //若请求成功则竞价出价显示
                            compareBidBannerPrice(winAdapter);
                        } else {
                            //若请求失败尝试用次优广告充当赢家
                            trySetBannerSecondBidAdapter(winAdapter);
                        }
                        //尝试显示缓存banner
                        if (canTryShowBanner) {
                            cacheBannerAdTask.tryCacheBidBanner();
                        }
                    }
                });
            }
        });
        //加载bid的真正广告
        if (!secondLoadAdapter.handle(0)) {
            // The listener is removed so a late callback cannot run the fallback a second time
            // after the fallback below runs synchronously.
            secondLoadAdapter.setBannerReadAdListener(null);
            //若失败尝试次优bid
            trySetBannerSecondBidAdapter(secondLoadAdapter);
            //尝试显示缓存banner
            if (canTryShowBanner) {
                cacheBannerAdTask.tryCacheBidBanner();
            }
        }

    }


}
