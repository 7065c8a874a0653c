/*
 * Drives banner loading as three rounds started together: an outside waterfall, the own waterfall
 * and a bid request. It then shows the best cached adapter on a refresh timer. Each waterfall
 * round is a BannerRequestTask run on a named scheduled executor. The task copies the configured
 * platform list, picks one platform by lowest priority value and weighted random percent, removes
 * it, and either starts a request or recurses to the next pick. Request flags, the in-flight and
 * cache maps and the LOAD/SHOW status are shared by the tasks, the handler runnables and
 * subclasses. When all rounds have ended with nothing requesting and no online cache, loading is
 * retried with a doubling delay.
 */
package com.jh.controllers;

import app.diagnostics.PriceFormatter;
import ad.banner.bid.BannerBidController;
import ads.revenue.AdShowCounter;
import ads.revenue.AdShowLimiter;
import ads.revenue.DeviceInfo;
import ads.revenue.NetworkMonitor;
import threadpool.ThreadPoolHelper;
import com.ads.adapters.BaseAdapter;
import com.utils.AdsBidType;
import config.AdPlatConfig;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * banner 瀑布流竞价基类
 */
public abstract class DAUBannerWaterFallController extends BannerBidController {
    /**
     * Delay before LoadRunnable runs after a banner is shown or an offline cache is held back, so
     * a fresh round starts 3 s later.
     */
    private final long SHOW_LOAD_DELAY_TIME = 3 * 1000;
    /**
     * For adapters that DeviceInfo.isAdmobBannerRealPlatId accepts, the refresh timer is armed
     * this long after the show and shortened by the same amount, e.g. a refresh of 30000 ms runs
     * showCacheBanner after 2000 + 28000 ms.
     */
    private final long ADMOB_DELAY_LAUNCH_SHOW_TIME = 2 * 1000;
    /**
     * Backoff exponent for checkBannerAllRequestFail; it only grows here and is reset through
     * setAllRequestFailCount.
     */
    private long allRequestFailCount = 0;
    /**
     * True while LoadRunnable is pending; it blocks further backoff posts until LoadRunnable runs
     * and clears it.
     */
    private volatile boolean hasPostLoadRunnable = false;
    /**
     * Each flag is set when its waterfall round is scheduled and cleared when its task runs out of
     * platforms or stops early; together with the bid flag they decide whether all rounds have
     * ended.
     */
    private volatile boolean isWFBannerRequesting = false;
    private volatile boolean isOutWFBannerRequesting = false;
    private ScheduledExecutorService bannerWFRequestUtil = null;
    private BannerRequestTask bannerWFRequestTask = null, bannerOutWFRequestTask = null;
    /**
     * SHOW means a show was asked for but no cache has been shown yet; checkNeedShowBanner acts
     * only in that state.
     */
    private BannerRequestStatus bannerRequestStatus = BannerRequestStatus.LOAD;
    /**
     * Pending wrapper from delayPutRefreshBannerRunnable, kept so it can be cancelled together
     * with the refresh timer.
     */
    private Runnable delayPutRefreshBannerRunnable = null;

    /**
     * 判断当前 瀑布流 是否被跳过请求 当前是否请求 时机 历史展示 时机
     */
    private boolean canRequestWFBanner(AdapterSelection adapterSelection) {
        // Checks run in a fixed order and the first failure rejects the pick. The skip counter is
        // consumed only when every earlier check passes, e.g. a stored 2 skips two picks, becoming
        // 1 then 0, and the third pick passes.
        int realPlatId = adapterSelection.adPlatConfig.platId;
        //当前请求
        if (requestBannerPlatIdAdapters.containsKey(realPlatId)) {
            log("请求list中存在该平台广告" + realPlatId);
            return false;
        }
        //当前时机 历史展示 时机 跳过
        if (isSkipShowWfAdapter(adapterSelection)) {
            return false;
        }
        AdPlatConfig adPlatConfig = adapterSelection.adPlatConfig;
        if (!canBannerReqInter(adPlatConfig, config.adzId)) {
            log("banner跳过插屏请求：" + realPlatId);
            return false;
        }
        //请求次数上限
        if (!AdShowCounter.getInstance().canReqMaxNum(config, adapterSelection.adPlatConfig.timesLimit, realPlatId)) {
            return false;
        }
        //跳过计数
        Integer skipTimes = requestSkipCount.get(realPlatId);
        if (skipTimes != null && skipTimes > 0) {
            log("当前跳过数：" + skipTimes);
            skipTimes = Math.max(0, skipTimes - 1);
            log("剩余跳过数：" + skipTimes);
            requestSkipCount.put(realPlatId, skipTimes);
            return false;
        }
        return true;
    }

    private void delayPutRefreshBannerRunnable(BaseAdapter baseAdapter) {
        if (delayPutRefreshBannerRunnable != null) {
            mHandler.removeCallbacks(delayPutRefreshBannerRunnable);
        }
        delayPutRefreshBannerRunnable = new Runnable() {
            @Override
            public void run() {
                // Subtracting the delay already waited keeps the total time from show to refresh
                // equal to getRefreshTime.
                putRefreshBannerRunnable(getRefreshTime(baseAdapter) - ADMOB_DELAY_LAUNCH_SHOW_TIME);
            }
        };
        mHandler.postDelayed(delayPutRefreshBannerRunnable, ADMOB_DELAY_LAUNCH_SHOW_TIME);
    }

    private AdapterSelection getAdpaterRotate(List<AdPlatConfig> adPlatConfigs) {
        // Picks one config and consumes it from the list, so repeated calls walk through the list
        // until it is empty.
        AdPlatConfig sAdPlatConfig = getRotaPlatConfig(adPlatConfigs);
        return getPlatAdapterConfig(adPlatConfigs, sAdPlatConfig);
    }

    private AdapterSelection getPlatAdapterConfig(List<AdPlatConfig> adPlatConfigs, AdPlatConfig sAdPlatConfig) {
        if (sAdPlatConfig != null) {
            int platId = sAdPlatConfig.platId;
            // A config whose platform has no adapter class is dropped and the next pick is tried;
            // null comes back once the list is exhausted.
            Class<?> adapterClass = getClassByAdPlatId(platId);
            if (adapterClass != null) {
                AdapterSelection adapterSelection = new AdapterSelection(adapterClass, sAdPlatConfig);
                adPlatConfigs.remove(sAdPlatConfig);
                return adapterSelection;
            } else {
                adPlatConfigs.remove(sAdPlatConfig);
                if (adPlatConfigs.size() > 0) {
                    return getAdpaterRotate(adPlatConfigs);
                }
            }
        }
        return null;
    }

    private AdPlatConfig getRotaPlatConfig(List<AdPlatConfig> adPlatConfigs) {
        AdPlatConfig sAdPlatConfig = null;
        if (adPlatConfigs == null || adPlatConfigs.size() == 0) {
            return null;
        }
        if (adPlatConfigs.size() == 1) {
            //adPlatConfigs只有一个的时候
            sAdPlatConfig = adPlatConfigs.get(0);
            log("只有一个平台" + sAdPlatConfig.platId);
        } else if (adPlatConfigs.size() > 1) {
            // Keeps only the configs sharing the lowest priority value and sums their percents
            // scaled by 100, e.g. priorities 2, 1, 1 with percents 0.5, 0.3, 0.2 keep the last two
            // with a total of 50.
            int prio = adPlatConfigs.get(0).priority;
            List<AdPlatConfig> highPrioConfigs = new ArrayList<AdPlatConfig>();
            highPrioConfigs.add(adPlatConfigs.get(0));
            int totalPercent = new Double(adPlatConfigs.get(0).percent * 100).intValue();
            for (int i = 1; i < adPlatConfigs.size(); i++) {
                int tempPrio = adPlatConfigs.get(i).priority;
                if (tempPrio < prio) {
                    highPrioConfigs.clear();
                    prio = tempPrio;
                    highPrioConfigs.add(adPlatConfigs.get(i));
                    totalPercent = new Double(adPlatConfigs.get(i).percent * 100).intValue();
                } else if (tempPrio == prio) {
                    highPrioConfigs.add(adPlatConfigs.get(i));
                    totalPercent = totalPercent + new Double(adPlatConfigs.get(i).percent * 100).intValue();
                }
            }
            if (highPrioConfigs.size() == 1) {
                sAdPlatConfig = highPrioConfigs.get(0);
                log("只有一个平台" + sAdPlatConfig.platId);
            } else if (highPrioConfigs.size() > 1) {
                // Weighted draw over cumulative bounds: with bounds 30 and 50, a draw of 10 picks
                // the 0.3 config and a draw of 35 picks the 0.2 one.
                int randPercent = new Random().nextInt(totalPercent);
                log("随机数：" + randPercent);
                int percentRequest = 0;
                for (int j = 0; j < highPrioConfigs.size(); j++) {
                    sAdPlatConfig = highPrioConfigs.get(j);
                    percentRequest = percentRequest + new Double(sAdPlatConfig.percent * 100).intValue();
                    if (randPercent < percentRequest) {
                        break;
                    }
                }
            }
            highPrioConfigs.clear();
        }
        return sAdPlatConfig;
    }

    private boolean isBannerOfflineControl() {
        String str_banner_offline_control = config.customParams.get("banner_api_offline_control");
        // Only the exact string "1" turns the rule on; an empty or missing value counts as off.
        return !TextUtils.isEmpty(str_banner_offline_control) && str_banner_offline_control.equals("1");
    }

    private boolean isBannerRotationRequestEnd() {
        // True only when the own waterfall, the outside waterfall and the bid request are all
        // idle.
        return !isWFBannerRequesting && !isBidBannerRequesting && !isOutWFBannerRequesting;
    }

    private boolean isRequestAndLoadBannerEmpty() {
        // Offline-distributed caches don't count, so a cache holding only offline adapters still
        // reads as empty.
        boolean hasCacheOnline = false;
        for (BaseAdapter baseAdapter : cacheBannerAdapters.values()) {
            if (!isOfflineAdPlatDistribConfig(baseAdapter.getAdPlatConfig())) {
                hasCacheOnline = true;
                break;
            }
        }
        return requestBannerPlatIdAdapters.isEmpty() && (cacheBannerAdapters.isEmpty() || !hasCacheOnline);
    }

    /**
     * 判断是否需要跳过当前请求（时机跳过和历史展示跳过）
     */
    private boolean isSkipShowWfAdapter(AdapterSelection adapterSelection) {
        //1.存在正在展示的adapter
        boolean isSkipWfAdapter = false;
        //2.当前请求flow广告和展示影响
        //3.判断当前时机
        BaseAdapter skipAdapter = showBannerAdapter;
        // A pick is skipped only when the shown adapter is not bidding, cannot show or cache-load,
        // belongs to the same real platform, and was shown less than one refresh period ago.
        if (skipAdapter == null) {
            return false;
        }

        if (skipAdapter.isBidding()) {
            return false;
        }
        //是否在跳过时机
        if (skipAdapter.canShowOrCacheLoad()) {
            return false;
        }
        int speRealPlatId = DeviceInfo.getRealPlatId(skipAdapter.getAdPlatId());
        int curRealPlatId = DeviceInfo.getRealPlatId(adapterSelection.adPlatConfig.platId);
        //跟上次展示平台广告相同
        isSkipWfAdapter = speRealPlatId == curRealPlatId;
        //是在刷新时间之内 上次展示时间
        isSkipWfAdapter = isSkipWfAdapter && System.currentTimeMillis() - skipAdapter.getShowBannerTime() < getRefreshTime(skipAdapter);
        return isSkipWfAdapter;
    }

    private void loadOutWfBanner() {
        //是否正在请求
        if (isOutWFBannerRequesting) {
            // The flag is set before scheduling, so repeated calls during the 500 ms wait start no
            // second round.
            return;
        }

        setWfRotaRequestStatus(true, true);
        // setDefault rebuilds the task's platform list from config at the start of each round.
        bannerWFRequestUtil.schedule(new Runnable() {
            @Override
            public void run() {
                //类似构造函数
                bannerOutWFRequestTask.setDefault();
                bannerOutWFRequestTask.run();
            }
        }, 500, TimeUnit.MILLISECONDS);
    }

    private void loadWfBanner() {
        //正在请求
        if (isWFBannerRequesting) {
            return;
        }

        setWfRotaRequestStatus(false, true);
        // The own waterfall starts undertake_banner_request_interval + 500 ms after the call,
        // while the outside one waits only 500 ms.
        bannerWFRequestUtil.schedule(new Runnable() {
            @Override
            public void run() {
                bannerWFRequestTask.setDefault();
                bannerWFRequestTask.run();
            }
        }, undertake_banner_request_interval + 500, TimeUnit.MILLISECONDS);
    }

    private void putBannerAllRequestFailLoadRunnable(long delayLoadTime) {
        // hasPostLoadRunnable alone stops checkBannerAllRequestFail from posting a second
        // LoadRunnable.
        hasPostLoadRunnable = true;
        mHandler.postDelayed(LoadRunnable, delayLoadTime);
    }

    private void putBannerShowLoadRunnable() {
        // Reposting replaces any pending load, including a backoff one, so the next round starts 3
        // s after this show.
        mHandler.removeCallbacks(LoadRunnable);
        hasPostLoadRunnable = true;
        mHandler.postDelayed(LoadRunnable, SHOW_LOAD_DELAY_TIME);
    }

    private void putRefreshBannerRunnable(long time) {
        // At most one refresh timer stays pending: the old timer and any delayed arming are
        // cancelled first.
        removeShowCacheBannerRunnable();
        mHandler.postDelayed(showCacheBannerRunnable, time);
    }

    private void removeShowCacheBannerRunnable() {
        log("removeShowCacheBannerRunnable");
        if (delayPutRefreshBannerRunnable != null) {
            mHandler.removeCallbacks(delayPutRefreshBannerRunnable);
        }
        mHandler.removeCallbacks(showCacheBannerRunnable);
    }

    private void setWfRotaRequestStatus(boolean isOutAdsTask, boolean isRequest) {
        if (isOutAdsTask) {
            this.isOutWFBannerRequesting = isRequest;
        } else {
            this.isWFBannerRequesting = isRequest;
        }
    }

    public boolean canBannerReqInter(AdPlatConfig adPlatConfig, String adzId) {
        int adPlatID = adPlatConfig.platId;//优先使用配置里的平台ID
        // reqInter is truncated to int before the limiter check, and the config's own platform id
        // is used.
        int countTimeSc = (int) adPlatConfig.reqInter;
        return AdShowLimiter.getInstance().canReqInterAd(adPlatID, 0, adzId, countTimeSc);
    }

    @Override
    public void checkBannerAllRequestFail() {
        // Backs off when nothing is requesting and no online cache exists: counts 1, 2 and 3 give
        // delays of 2000, 4000 and 8000 ms.
        if (!hasPostLoadRunnable && isBannerRotationRequestEnd() && isRequestAndLoadBannerEmpty()) {
            allRequestFailCount = allRequestFailCount + 1;
            putBannerAllRequestFailLoadRunnable((long) (Math.pow(2, allRequestFailCount) * 1000));
        }
    }

    public void checkNeedShowBanner() {
        // Only a show that earlier found no usable cache is retried here; the pending refresh is
        // cancelled first so it doesn't fire on top.
        if (bannerRequestStatus == BannerRequestStatus.SHOW) {
            removeShowCacheBannerRunnable();
            showCacheBanner();
        }
    }

    public void close() {
        // Resetting to LOAD stops checkNeedShowBanner from showing after close, and the refresh
        // timer is cancelled.
        setBannerRequestStatus(BannerRequestStatus.LOAD);
        removeShowCacheBannerRunnable();
    }

    @Override
    public void init(Context ctx) {
        super.init(ctx);
        //瀑布流 初始化
        bannerWFRequestTask = new BannerRequestTask(false);
        // Each task keeps its own list copy, and both waterfall rounds run on this executor.
        bannerOutWFRequestTask = new BannerRequestTask(true);
        bannerWFRequestUtil = ThreadPoolHelper.newNamedScheduledExecutor("ad-gpBid-bannerWater");
    }


    /**
     * 开始banner 主干流程
     */
    public void loadBanner() {
        //外部流量瀑布流
        loadOutWfBanner();
        //本身瀑布流
        loadWfBanner();
        //竞价请求
        startRequestBid();
    }

    public void notifyOutWFReqCallBack(boolean isRequestEnd) {
        // true ends the round and clears its flag; false resubmits the same task without
        // setDefault, so it continues with the platforms left in its list. notifyWFReqCallBack
        // follows the same rule.
        if (isRequestEnd) {
            setWfRotaRequestStatus(true, false);
        } else {
            bannerWFRequestUtil.execute(bannerOutWFRequestTask);
        }
    }

    public void notifyWFReqCallBack(boolean isRequestEnd) {
        if (isRequestEnd) {
            setWfRotaRequestStatus(false, false);
        } else {
            bannerWFRequestUtil.execute(bannerWFRequestTask);
        }
    }

    public abstract void notifyReceiveAdFailed(String msg);

    @Override
    public abstract BaseAdapter newDAUAdsdapter(Class<?> baseAdapterCls, AdPlatConfig adPlatConfig);

    public void setAllRequestFailCount(long allRequestFailCount) {
        this.allRequestFailCount = allRequestFailCount;
    }

    /**
     * banner 状态  请求 展示
     */
    public void setBannerRequestStatus(BannerRequestStatus bannerRequestStatus) {
        this.bannerRequestStatus = bannerRequestStatus;
    }

    /**
     * 展示可用高价展示缓存
     */
    public void showCacheBanner() {
        //banner 展示广告 状态status
        setBannerRequestStatus(BannerRequestStatus.SHOW);
        // Status stays SHOW until a cache is actually shown, so a later checkNeedShowBanner can
        // retry.
        reportRotaRequestAd();
        if (cacheBannerAdapters.isEmpty()) {
            reportRotaRequestAdFail(System.currentTimeMillis());
            return;
        }
        BaseAdapter tryBestPriceCacheBanner = getTryShowBestPriceCacheBanner();
        if (tryBestPriceCacheBanner != null) {
            // An offline-distributed best cache is held back when the network is up and
            // banner_api_offline_control is "1"; a load is scheduled instead and the show counts
            // as failed.
            if (isOfflineAdPlatDistribConfig(tryBestPriceCacheBanner.getAdPlatConfig()) &&
                    NetworkMonitor.getInstance().getNetStatus() && isBannerOfflineControl()) {
                putBannerShowLoadRunnable();
                tryBestPriceCacheBanner = null;
            }
        }
        if (tryBestPriceCacheBanner != null) {
            // The chosen adapter leaves the cache before it is shown, so the next refresh picks
            // another one.
            setSelectBannerShowAdapter(tryBestPriceCacheBanner);
            setBannerRequestStatus(BannerRequestStatus.LOAD);
            cacheBannerAdapters.remove(tryBestPriceCacheBanner.getAdPlatId());
            reportRotaRequestAdSuccess();
            if (tryBestPriceCacheBanner.isBidding()) {
                tryBestPriceCacheBanner.notifyBidPriceHeigh();
            }
            // getBannerRootView returns null here unless a subclass overrides it.
            tryBestPriceCacheBanner.switchRootView(getBannerRootView());
            tryBestPriceCacheBanner.startShowAd();
            // Each successful show schedules the next load round in 3 s and arms the refresh timer
            // that calls showCacheBanner again.
            putBannerShowLoadRunnable();
            if (DeviceInfo.isAdmobBannerRealPlatId(tryBestPriceCacheBanner.getAdPlatId())) {
                delayPutRefreshBannerRunnable(tryBestPriceCacheBanner);
            } else {
                long refreshTime = getRefreshTime(tryBestPriceCacheBanner);
                putRefreshBannerRunnable(refreshTime);
            }
        } else {
            reportRotaRequestAdFail(System.currentTimeMillis());
        }
    }

    /**
     * 开始请求各个平台
     */
    public void startRequestBid() {
        setBidConfig();
        setRequestBid();
    }

    private void log(String msg) {
    }

    public View getBannerRootView() {
        return null;
    }

    /**
     * Pairs a platform config with the adapter class resolved for its platform id.
     */
    class AdapterSelection {
        public AdPlatConfig adPlatConfig;
        public Class<?> adpaterClass;

        public AdapterSelection(Class<?> adpaterClass, AdPlatConfig adPlatConfig) {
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

    class BannerRequestTask implements Runnable {
        /**
         * Selects the outside or the own config list and which request flag the task clears.
         */
        private boolean isOutAdsTask = false;
        //离/在线广告集合
        private List<AdPlatConfig> adPlatDistribConfigs = null, offlinePlatConfigs = new ArrayList<>();

        public BannerRequestTask(boolean isOutAdsTask) {
            this.isOutAdsTask = isOutAdsTask;
            setDefault();
        }


        /**
         * 1.获取适配器
         * 瀑布流加载适配器核心类
         * 使用轮询方式 在获取到适配器 选择有效的适配器来展示；
         */
        @Override
        public void run() {
            // Each call picks one platform and removes it from the list, so recursive run calls on
            // a rejected pick walk the list until a request starts or the list is empty.
            AdapterSelection sAdapterSelection = null;
            //初始化的时候 当前网络监听
            //具体需要结合网络 拿到在线或者离线适配器
            if (NetworkMonitor.getInstance().isStopRequestWithNoNet()) {
                //如果没有网络 走本地适配器
                if (config.hasOfflineAds) {
                    // Without network only offline configs are tried, and only when config
                    // declares offline ads; otherwise the pick is null and the round ends.
                    sAdapterSelection = getAdpaterRotate(offlinePlatConfigs);
                }
            } else {
                //有网络 走在线适配器
                sAdapterSelection = getAdpaterRotate(adPlatDistribConfigs);
            }
            log("当前请求ID：" + (sAdapterSelection == null ? "gg" : sAdapterSelection.adPlatConfig.platId));
            //当前类型的所有适配器都尝试加载过了 直接结束
            if (sAdapterSelection == null) {
                //当前时机结束
                setWfRotaRequestStatus(isOutAdsTask, false);
                // Ending with nothing left may trigger the all-fail backoff.
                checkBannerAllRequestFail();
                return;
            }
            int sCurRealPlatId = sAdapterSelection.adPlatConfig.platId;
            BaseAdapter baseAdapter = cacheBannerAdapters.get(sCurRealPlatId);
            //当前请求存在 切没满缓存时间 当前时机请求结束
            if (baseAdapter != null && !baseAdapter.isReachMaxCacheTime()) {
                // A cache of this platform still within its max cache time ends the round without
                // requesting the remaining platforms.
                setWfRotaRequestStatus(isOutAdsTask, false);
                return;
            }
            if (!canRequestWFBanner(sAdapterSelection)) {
                //执行上面 ，判断是否跳过请求  跳过时机 或者 跳过历史展示逻辑
                run();
                return;
            }
            // An expired cache that can no longer show or cache-load is dropped before a
            // replacement is requested.
            if (baseAdapter != null) {
                //满缓存时间 但缓存时机不满足
                if (!baseAdapter.canShowOrCacheLoad()) {
                    cacheBannerAdapters.remove(sCurRealPlatId);
                }
            }
            Class<?> adapterCls = sAdapterSelection.getAdpaterClass();
            BaseAdapter baseAdapterInstance = getDAUAdsAdapter(adapterCls, sAdapterSelection.getAdPlatConfig());
            // checkLoadAdapter may reject the instance based on the shown adapter; null moves on
            // to the next platform.
            baseAdapterInstance = checkLoadAdapter(showBannerAdapter, baseAdapterInstance);
            if (baseAdapterInstance == null) {
                run();
                return;
            }
            // The request timeout is skipOutTime seconds converted to ms, with 3000 passed to
            // PriceFormatter.toIntOrDefault as the fallback.
            baseAdapterInstance.setReqOutTime(PriceFormatter.toIntOrDefault(config.skipOutTime * 1000, 3000));
            // Registered before handle so canRequestWFBanner sees the platform as in flight;
            // removed again if handle returns false.
            requestBannerPlatIdAdapters.put(baseAdapterInstance.getAdPlatId(), baseAdapterInstance);
            //正常请求
            boolean startRequestAd = baseAdapterInstance.handle(0);
            if (startRequestAd) {
                baseAdapterInstance.setNumCount(0);
            } else {//当前请求adapter错误，从容器中清空；递归继续请求
                requestBannerPlatIdAdapters.remove(baseAdapterInstance.getAdPlatId());
                run();
            }
        }

        /**
         * Copies the configured list into a synchronized list so picks leave config untouched, and
         * collects its offline entries into offlinePlatConfigs.
         */
        public void setDefault() {
            //初始化 adPlatDistribConfigs
            if (isOutAdsTask) {
                adPlatDistribConfigs = Collections.synchronizedList(new ArrayList<AdPlatConfig>(config.outAdPlatDistribConfigs));
            } else {
                adPlatDistribConfigs = Collections.synchronizedList(new ArrayList<AdPlatConfig>(config.adPlatDistribConfigs));
            }
            //遍历 离线在线的数据
            offlinePlatConfigs.clear();
            for (AdPlatConfig athis : adPlatDistribConfigs) {
                if (isOfflineAdPlatDistribConfig(athis)) {
                    offlinePlatConfigs.add(athis);
                }
            }
        }
    }

    enum BannerRequestStatus {
        LOAD, SHOW;

        /**
         * Compares by ordinal, so LOAD matches the first AdsBidType constant and SHOW the second.
         */
        public boolean equals(AdsBidType adsBidType) {
            return ordinal() == adsBidType.ordinal();
        }
    }

    private Runnable LoadRunnable = new Runnable() {

        @Override
        public void run() {
            // The flag is cleared before loading so that this round ending with nothing can post
            // the next backoff.
            hasPostLoadRunnable = false;
            loadBanner();
        }
    };

    private Runnable showCacheBannerRunnable = new Runnable() {
        @Override
        public void run() {
            showCacheBanner();
        }
    };

}
