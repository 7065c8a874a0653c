/*
 * Runs one request round at a time across bidding and waterfall ad platforms and shows the
 * highest-priced loaded ad. requestAdapters resets the round, and requestNext walks a list with
 * bidders first and waterfall entries by ascending priority. Bidders are all fired without
 * waiting; waterfall entries go one at a time, and each failure advances the walk through
 * onAdFailedToLoad. A load reported to onAdLoaded or onAdBidPrice ends the round, while a round
 * with nothing loaded schedules DelayRequestAdRunnable as a retry. Adapters are cached per
 * platform id in two maps, and mShowAdapter is left out of both requesting and choosing.
 */
package com.jh.controllers;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ads.adapters.BaseAdapter;
import com.utils.AdsBidType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

import config.AdPlatConfig;
import config.AdzConfig2;
import config.PlatformBidConfig;

/**
 * 瀑布流控制器基类：一轮先一起请求所有竞价平台，再按优先级依次请求瀑布流平台，一个失败就请求下一个，
 * 有一个加载成功这一轮就结束；全部失败时过一段时间重来。展示时选出价最高的已加载广告。
 */
public abstract class BaseAdController extends ad.banner.bid.BaseAdController {

    // 展示后再次请求的等待（毫秒）
    public static final int SHOW_REQUEST_TIME = 3000;
    // 一轮全部失败后重新请求的等待（毫秒）
    private static final int RETRY_REQUEST_TIME = 30000;
    /**
     * Show timeout in milliseconds that getShowOutTime returns while no adapter is showing.
     */
    private static final int SHOW_TIME = 2000;

    public Handler mHandler = new Handler(Looper.getMainLooper());
    public BaseAdapter mShowAdapter;
    // 上一轮已请求完（全部失败）
    public volatile boolean isCompleteRequest;

    private Context mContext;
    private volatile boolean mStarted;
    private volatile boolean mRequesting;
    /**
     * Position in the list from getRequestPlatConfigs; within a round it only moves forward, and
     * requestAdapters resets it to 0.
     */
    private int mIndex;
    // 本轮已请求、还没有结果的竞价平台
    private final Set<BaseAdapter> mBidding = new HashSet<>();
    // 本轮的瀑布流平台已请求完
    private boolean mWaterfallEnd;
    private final List<AdPlatConfig> mBidPlatConfigs = new ArrayList<>();
    /**
     * Maps each bidder config to its bid type, keyed by the same instances held in
     * mBidPlatConfigs, so containsKey tells a bidder from a waterfall entry.
     */
    private final LinkedHashMap<AdPlatConfig, AdsBidType> mBidTypes = new LinkedHashMap<>();
    protected final LinkedHashMap<Integer, BaseAdapter> mAdapters = new LinkedHashMap<>();
    // 竞价平台的适配器，与同平台的瀑布流适配器分开
    protected final LinkedHashMap<Integer, BaseAdapter> mBidAdapters = new LinkedHashMap<>();

    /** 展示超时：告诉在展示的适配器 */
    public Runnable TimeShowRunnable = new Runnable() {
        @Override
        public void run() {
            if (mShowAdapter != null) {
                mShowAdapter.notifyShowTimeOut();
            }
        }
    };

    public Runnable RequestAdRunnable = new Runnable() {
        @Override
        public void run() {
            requestAdapters();
        }
    };

    public Runnable DelayRequestAdRunnable = new Runnable() {
        @Override
        public void run() {
            isCompleteRequest = false;
            requestAdapters();
        }
    };

    public interface ShowCallback {
        void onAdSuccessShow();

        void onAdFailedToShow(String message);
    }

    public abstract BaseAdapter newDAUAdsdapter(Class<?> adapterClass, AdPlatConfig platConfig);

    @Override
    public void init(Context ctx) {
        mContext = ctx;
        super.init(ctx);
    }

    /**
     * 竞价平台（bidPlatVirIds）转成平台配置，每一轮先于瀑布流平台请求。
     */
    public void initBid(Context ctx) {
        // Cleared first so that a repeated call from reSetConfig does not add the bidders twice.
        mBidPlatConfigs.clear();
        mBidTypes.clear();
        if (config == null || config.bidPlatVirIds == null) {
            return;
        }
        for (PlatformBidConfig bidder : config.bidPlatVirIds) {
            AdPlatConfig plat = new AdPlatConfig();
            plat.platId = bidder.platformId;
            plat.adIdVals = bidder.adIdVals;
            plat.rate = bidder.rate;
            plat.timesLimit = bidder.timesLimit;
            plat.showOutTime = bidder.showTimeOut;
            plat.sharePercent = bidder.sharePercent;
            plat.platType = bidder.platType;
            plat.reqInter = bidder.reqInter;
            plat.adzPlat = bidder.adzPlat;
            plat.admobPlatVirIds = bidder.platVirIds;
            mBidPlatConfigs.add(plat);
            mBidTypes.put(plat, getPlatIdBidType(bidder.platformId));
        }
    }

    @Override
    public void reSetConfig(AdzConfig2 newConfig) {
        super.reSetConfig(newConfig);
        initBid(mContext);
    }

    public boolean isRequestAds() {
        return mStarted;
    }

    public void load() {
        mStarted = true;
        requestAdapters();
    }

    /** 本轮要请求的平台：竞价平台在前，其余按 priority 从小到大 */
    private List<AdPlatConfig> getRequestPlatConfigs() {
        // Rebuilt on every call: bidders keep config order, and waterfall entries are sorted by
        // priority, so priorities 3, 1, 2 are requested as 1, 2, 3 after all bidders.
        List<AdPlatConfig> plats = new ArrayList<>(mBidPlatConfigs);
        if (config != null && config.adPlatDistribConfigs != null) {
            List<AdPlatConfig> wf = new ArrayList<>(config.adPlatDistribConfigs);
            Collections.sort(wf, (a, b) -> Integer.compare(a.priority, b.priority));
            plats.addAll(wf);
        }
        return plats;
    }

    /**
     * 开始一轮请求；正在请求或已有广告时不重复。
     */
    public void requestAdapters() {
        // Skips while a round is running or while any cached adapter already counts as loaded.
        if (config == null || mRequesting || isLoaded()) {
            return;
        }
        // Drops a pending retry so that a direct call and the timed retry don't both start rounds.
        mHandler.removeCallbacks(DelayRequestAdRunnable);
        mRequesting = true;
        isCompleteRequest = false;
        mIndex = 0;
        mBidding.clear();
        mWaterfallEnd = false;
        reportRotaRequestAd();
        requestNext();
    }

    private void requestNext() {
        List<AdPlatConfig> plats = getRequestPlatConfigs();
        while (mIndex < plats.size()) {
            AdPlatConfig plat = plats.get(mIndex++);
            BaseAdapter next = getAdapter(plat);
            // A null adapter (no class found, or creation failed) or the one now showing is
            // skipped, and the loop moves on.
            if (next != null && next != mShowAdapter) {
                next.setRotaRequestTime();
                // 竞价平台一起请求（同 DAUWaterFallController.setRequestBid），不等结果；C2S 经 handleBidder
                // 出价（预加载竞价的有价后再按出价加载，onAdBidPrice）或加载
                if (mBidTypes.containsKey(plat)) {
                    mBidding.add(next);
                    if (next.isC2SBidding()) {
                        next.handleBidder();
                    } else {
                        next.handle(0);
                    }
                    // A bidder that fails synchronously is dropped from mBidding at once so it
                    // cannot hold the round open.
                    if (next.getStateFail()) {
                        mBidding.remove(next);
                    }
                    continue;
                }
                // handle returning false together with a fail state means the entry failed at
                // once, so the next one is tried; otherwise the loop stops and waits for that
                // adapter's callback.
                if (!next.handle(0) && next.getStateFail()) {
                    continue;
                }
                return;
            }
        }
        mWaterfallEnd = true;
        // Waits for outstanding bidders; once mWaterfallEnd is set, their failures re-enter
        // requestNext through onAdFailedToLoad.
        if (!mBidding.isEmpty()) {
            return;
        }
        mRequesting = false;
        isCompleteRequest = true;
        reportRotaRequestAdFail(startRotaTime);
        notifyGroupRequestEnd();
    }

    /**
     * 一轮请求结束（成功或全部失败）。全部失败时过 30 秒重新请求。
     */
    public void notifyGroupRequestEnd() {
        if (!isLoaded()) {
            // Removing before posting keeps at most one retry pending, which fires after
            // RETRY_REQUEST_TIME.
            mHandler.removeCallbacks(DelayRequestAdRunnable);
            mHandler.postDelayed(DelayRequestAdRunnable, RETRY_REQUEST_TIME);
        }
    }

    private BaseAdapter getAdapter(AdPlatConfig plat) {
        AdsBidType bidType = mBidTypes.get(plat);
        // Bidder and waterfall entries for the same platId are cached separately.
        LinkedHashMap<Integer, BaseAdapter> adapters = bidType != null ? mBidAdapters : mAdapters;
        BaseAdapter cached = adapters.get(plat.platId);
        if (cached != null) {
            cached.reSetConfig(config, plat);
            return cached;
        }
        Class<?> cls = bidType != null ? getClassByBidAdPlatId(plat.platId) : getClassByAdPlatId(plat.platId);
        if (cls == null) {
            return null;
        }
        BaseAdapter created = newDAUAdsdapter(cls, plat);
        if (created == null) {
            return null;
        }
        if (bidType != null) {
            // Only newly created bidders get their bid type here; cached ones keep the type set
            // when they were created.
            created.setBiddingType(bidType);
        }
        adapters.put(plat.platId, created);
        return created;
    }

    public void onAdLoaded(BaseAdapter loaded) {
        adapter = loaded;
        // Only the first load of a round reports success and closes it; later loads just replace
        // adapter.
        if (mRequesting) {
            mRequesting = false;
            reportRotaRequestAdSuccess();
            notifyGroupRequestEnd();
        }
    }

    /** 失败的适配器不再复用（超时的已 finish），下一轮重新创建；竞价平台失败时瀑布流不前进 */
    public void onAdFailedToLoad(BaseAdapter failed, String msg) {
        if (failed != null && failed != mShowAdapter) {
            // Removes the failed instance from whichever cache holds it, so the next round creates
            // a new one; the showing adapter is kept.
            mAdapters.values().remove(failed);
            mBidAdapters.values().remove(failed);
        }
        // Because && binds tighter than ||, a waterfall failure (or null) always advances. A
        // bidder failure is removed from mBidding and advances only once the waterfall has ended,
        // which lets requestNext close the round when no bidders remain.
        if (mRequesting && (failed == null || !failed.isBidding() || mBidding.remove(failed) && mWaterfallEnd)) {
            requestNext();
        }
    }

    /** 竞价适配器报价：有价当作加载成功，没价当作失败 */
    public void onAdBidPrice(BaseAdapter bidder) {
        // A price of 0 or below is handled as a load failure.
        if (bidder.getAdPrice() > 0) {
            if (bidder.isPreLoadBid() && !bidder.isLoaded()) {
                // 出价胜出，按出价加载；加载成功经 onAdLoaded 回来
                bidder.receiveBidResult(true, bidder.getAdPrice(), "", new HashMap<>());
                // A preload bidder without an ad is told it won at its own price and then loads;
                // its later success arrives through onAdLoaded.
                bidder.handle(0);
                return;
            }
            notifyBidAdapterLoad(bidder);
        } else {
            onAdFailedToLoad(bidder, "no price");
        }
    }

    public void notifyBidAdapterLoad(BaseAdapter bidder) {
        onAdLoaded(bidder);
    }

    public void onAdClosed(BaseAdapter closed) {
        mHandler.removeCallbacks(TimeShowRunnable);
        if (closed == mShowAdapter) {
            mShowAdapter = null;
        }
    }

    private BaseAdapter getBestLoadedAdapter() {
        BaseAdapter best = null;
        // Bidders are scanned before waterfall adapters and the comparison is strict, so on equal
        // prices, such as 1.5 and 1.5, the bidder wins.
        List<BaseAdapter> all = new ArrayList<>(mBidAdapters.values());
        all.addAll(mAdapters.values());
        for (BaseAdapter a : all) {
            // C2S 有价即当作加载成功（onAdBidPrice），不经 STATE_SUCCESS
            if (a != mShowAdapter && a.isRequestAndLoad() && (best == null || a.getAdPrice() > best.getAdPrice())) {
                best = a;
            }
        }
        return best;
    }

    public boolean isLoaded() {
        return getBestLoadedAdapter() != null;
    }

    public Double getBestCachePrice() {
        BaseAdapter best = getBestLoadedAdapter();
        return best == null ? 0.0 : best.getAdPrice();
    }

    public int getShowOutTime() {
        return mShowAdapter != null ? mShowAdapter.getShowOutTime() : SHOW_TIME;
    }

    /**
     * 展示出价最高的已加载广告。
     */
    public void show(ShowCallback callback) {
        BaseAdapter best = getBestLoadedAdapter();
        if (best == null) {
            callback.onAdFailedToShow("no loaded ad");
            return;
        }
        // Set before starting, so the chosen adapter is left out of later picks and requests until
        // onAdClosed clears it.
        mShowAdapter = best;
        callback.onAdSuccessShow();
        best.addFullScreenView();
        best.startShowAd();
    }

    public void setVideoStateCallBack() {
    }

    public void pause() {
        if (mShowAdapter != null) {
            mShowAdapter.onPause();
        }
    }

    public void resume() {
        if (mShowAdapter != null) {
            mShowAdapter.onResume();
        }
    }

    public void close() {
        // Clears every pending runnable on the handler, including a scheduled retry.
        mHandler.removeCallbacksAndMessages(null);
        List<BaseAdapter> all = new ArrayList<>(mBidAdapters.values());
        all.addAll(mAdapters.values());
        for (BaseAdapter a : all) {
            a.stopLoad();
            a.finish();
        }
        mAdapters.clear();
        mBidAdapters.clear();
        mShowAdapter = null;
        mRequesting = false;
    }
}
