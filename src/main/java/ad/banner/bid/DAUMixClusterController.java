/*
 * Drives loading and showing of ad adapters built from cloud config: a price-ranked main group
 * requested in rounds, plus an "out" group requested all at once. After init creates the
 * main-thread Handler and reads the custom parameters, load waits for a NetworkMonitor time task
 * and then, by Backup_Req mode, starts a round from a persisted exploratory price. Each round
 * queues adapters into a GroupLoadRunnable and records them in mRequestGroupAdapters. Load and
 * fail callbacks call checkRequestComplete, which steps down the ranking according to
 * mRequestType, or schedules a 60-second restart when no lower price is left. Loaded adapters go
 * into cacheAdapters, and show picks the highest-priced one.
 */
package ad.banner.bid;

import app.diagnostics.PriceFormatter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.common.common.utils.SharedPreferencesUtil;
import com.ads.adapters.BaseAdapter;
import com.utils.AdsBidType;

import config.AdPlatConfig;
import config.AdzConfig2;
import ads.revenue.LogUtil;
import ads.revenue.NetworkMonitor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 混合分组请求控制器
 * <p>
 * 先进行首刀探索，判定首刀失败后开始保守型请求
 */
public class DAUMixClusterController extends DauClusterBidController {
    /**
     * Round types read by checkRequestComplete: type 1 moves on as soon as any member failed;
     * types 2 and 3 wait until every member failed, then step down the first ranking or the full
     * ranking.
     */
    private static final int REQUEST_TYPE_HAS_FAIL = 1;
    private static final int REQUEST_TYPE_ALL_FAIL_FIRST = 2;
    private static final int REQUEST_TYPE_ALL_FAIL_RESTART = 3;

    /**
     * Parsed from Backup_Req; getCustomParam turns any other value into -1, so these three are the
     * only modes the controller holds.
     */
    private static final int REQUEST_MODE_STRICT = 0;
    private static final int REQUEST_MODE_RELAXED = 1;
    private static final int REQUEST_MODE_NORMAL = -1;


    /**
     * Appended to AdType to form the SharedPreferences key, so each ad type keeps its own
     * exploratory price.
     */
    private static final String EXPLORATORY_PRICE_NAME = "new_exploratory_price";

    public String TAG = "DAUMixClusterController";
    /**
     * Created in initAd; the group runnables, the restart runnable and the 7-second default timer
     * are all posted here, so they run on the main thread.
     */
    public Handler mHandler;

    /**
     * Main adapters keyed by platform id, kept in step with config by setRequestAdAdapter.
     */
    public HashMap<Integer, BaseAdapter> mPlatIdAdapters = new HashMap<>();
    /**
     * Main adapters keyed by configured price in ascending order; lowerKey, higherKey and floorKey
     * walk one price level at a time. Two adapters with the same price share one key, so the later
     * put replaces the earlier.
     */
    public TreeMap<Double, BaseAdapter> mAdaptersRanking = new TreeMap<>();
    /**
     * Adapters with floorBidGroup == 1, or a copy of the whole ranking when there are none.
     */
    public TreeMap<Double, BaseAdapter> mFirstAdapterRanking = new TreeMap<>();

    /**
     * Per-request timeout in milliseconds, handed to each newly created adapter.
     */
    public int skipOutTime;
    /**
     * Show timeout in milliseconds returned by getShowOutTime while nothing is showing.
     */
    public int SHOW_TIME = 4 * 1000;

    /**
     * Out-group adapters keyed by platform id; requestAdaptersOutPlat requests every idle one
     * together, without price ranking.
     */
    public HashMap<Integer, BaseAdapter> mOutPlatIdAdapters = new HashMap<>();

    /**
     * Adapter now on screen; adapterCanRequest and the round fail count both skip it, and it is
     * cleared on close or on show timeout.
     */
    private BaseAdapter mShowAdapter;
    private double mDefaultPrice; // initBidGroup 平台配置的默认探价价格

    // 探索类型
    private int mRequestType;
    // 请求模式（云控 Backup_Req）
    private int mRequestMode;
    // 是否已缓存阶段探价 price
    private boolean isCacheExploratoryPrice;
    // 探价
    private double mExploratoryPrice;
    // 探价 x position 的价格
    private double mExploreXPrice;
    private int mExploreX;   // 探价上探步数
    // 每轮请求的平台数量
    private int mReqGroup;
    private double mConservativePrice;   // 保守型价格
    private boolean isRequestAds;   // 是否已开始请求
    /**
     * Runnable of the current round; each new round replaces it and removes the old one from the
     * Handler only if it has not started yet.
     */
    private GroupLoadRunnable mGroupLoadRunable;

    // 记录当前正在请求的 adapter 平台以及价格，作为本轮请求判定条件
    public Map<Integer, BaseAdapter> mRequestGroupAdapters = new ConcurrentHashMap<>();

    // 展示超时，通知当前展示的平台
    public Runnable TimeShowRunnable = new Runnable() {
        @Override
        public void run() {
            // Clearing mShowAdapter after the notice makes this adapter requestable again and lets
            // restartExploreRequest post.
            if (mShowAdapter != null) {
                int adPlatId = mShowAdapter.getAdPlatId();
                log("TimeShowRunnable platId " + adPlatId);
                mShowAdapter.notifyShowTimeOut();
                mShowAdapter = null;
            }
        }
    };


    /**
     * The superclass init runs first, then initAd reads config and AdType.
     */
    @Override
    public void init(Context context) {
        super.init(context);
        initAd();
    }

    /**
     * 初始化探价，以及获取上次缓存探价
     */
    private void initAd() {
        // config.skipOutTime is in seconds: 2.5 gives 2500 ms, and 0 or anything below 0.01 s is
        // raised to 10 ms.
        skipOutTime = (int) (config.skipOutTime * 1000.0);
        skipOutTime = Math.max(10, skipOutTime);
        log("  skipOutTime : " + skipOutTime);
        mHandler = new Handler(Looper.getMainLooper());
        // Restores the price saved by saveExploratoryPrice, with 0 passed as the fallback; a value
        // of 0 later selects the default-price or top-of-ranking path.
        mExploratoryPrice = PriceFormatter.parseDouble(SharedPreferencesUtil.getInstance().getString(AdType + EXPLORATORY_PRICE_NAME, "0"), 0);
        getCustomParam();
    }

    /**
     * Rebuilds the adapter maps and rankings from the new config but does not rerun
     * getCustomParam, so explore_X, Backup_Req and ReqGroup keep their values from init.
     */
    @Override
    public void reSetConfig(AdzConfig2 config) {
        log("reSetConfig reSetConfig " + config);
        this.config = config;
        setRequestAdAdapter();
    }

    private void log(String s) {
        LogUtil.LogDByDebug(TAG + "-" + AdType + "-" + s);
    }


    /**
     * 探价更新
     */
    public void saveExploratoryPrice(double price) {
        // A price of zero or below is ignored, but any positive price is stored even if it is
        // lower than the current one, as onAdStarted does.
        log(" saveExploratoryPrice price " + price);
        if (price > 0) {
            mExploratoryPrice = price;
            SharedPreferencesUtil.getInstance().setString(AdType + EXPLORATORY_PRICE_NAME, "" + mExploratoryPrice);
        }
    }

    /**
     * 从云控里面获取自定义参数
     */
    private void getCustomParam() {
        // Number of price levels to climb above the saved price; values below 1 become 1.
        mExploreX = PriceFormatter.parseInt(config.customParams.get("explore_X"), 1);

        mExploreX = mExploreX > 0 ? mExploreX : 1;

        mRequestMode = PriceFormatter.parseInt(config.customParams.get("Backup_Req"), REQUEST_MODE_NORMAL);

        if (mRequestMode != REQUEST_MODE_RELAXED && mRequestMode != REQUEST_MODE_STRICT) {
            mRequestMode = REQUEST_MODE_NORMAL;
        }

        // Number of price levels requested together in one downward round; values below 1 become
        // 1.
        mReqGroup = PriceFormatter.parseInt(config.customParams.get("ReqGroup"), 1);

        mReqGroup = mReqGroup >= 1 ? mReqGroup : 1;

        log("explore_X " + mExploreX + " Backup_Req " + mRequestMode + " ReqGroup " + mReqGroup);
    }

    /**
     * 判定平台是否是精英平台
     */
    private boolean isEnsurePlat(BaseAdapter adapter) {
        return adapter.getAdPlatConfig().ensure == 1;
    }


    /**
     * 判定平台是否是底价平台
     */
    private boolean isFloorPlat(BaseAdapter adapter) {
        return adapter.getAdPlatConfig().floorBidGroup == 1;
    }

    /**
     * 判定是否能够执行首刀探索：
     * 请求模式为 NORMAL 或 RELAXED，精英底价平台，且还没缓存探价
     */
    private boolean canStartExplore(BaseAdapter adapter) {
        // False in STRICT mode, and false in every mode once isCacheExploratoryPrice is set, so
        // the first exploration starts at most once from a load.
        return (mRequestMode == REQUEST_MODE_NORMAL || mRequestMode == REQUEST_MODE_RELAXED) && isEnsurePlat(adapter) && isFloorPlat(adapter) && !isCacheExploratoryPrice;
    }

    /**
     * 根据云控参数发起首刀探索
     */
    private void startExploreWithPrice() {
        // Setting the flag first keeps later loads and the 7-second timer from starting
        // exploration again.
        isCacheExploratoryPrice = true;
        if (mRequestMode == REQUEST_MODE_NORMAL) {
            // NORMAL explores the full ranking from the saved price; RELAXED with no saved price
            // starts at the top of the first ranking.
            normalFirstExploreRequest(true);
        } else if (mExploratoryPrice <= 0) {
            simFirstExploreRequest(true, mFirstAdapterRanking.isEmpty() ? 0 : mFirstAdapterRanking.lastKey());
        } else {
            // RELAXED with a saved price climbs explore_X levels: with first-ranking keys 1, 3, 5,
            // 8, saved price 3 and explore_X 1, the round starts at 5.
            simFirstExploreRequest(true, calculateExplorePrice(mExploreX, mExploratoryPrice, mFirstAdapterRanking));
        }
    }

    /**
     * Marks that loading has begun and syncs adapters with config before the request timer is
     * registered.
     */
    public void load() {
        isRequestAds = true;
        setRequestAdAdapter();
        requestAdapters();
    }

    public void requestAdapters() {
        log(" requestAdapters:" + AdType);
        // No request is sent until NetworkMonitor calls taskTimeDown; the whole mode dispatch
        // below runs from that callback.
        NetworkMonitor.getInstance().addTimeTask(this.toString(), new NetworkMonitor.TimeTaskListener() {
            @Override
            public void taskTimeDown() {
                log(" net controller time down :" + mExploratoryPrice);
                switch (mRequestMode) {
                    // STRICT sets the flag at once, then explores the full ranking from the saved
                    // price, or the first ranking from its top when nothing is saved.
                    case REQUEST_MODE_STRICT:
                        isCacheExploratoryPrice = true;
                        if (mExploratoryPrice > 0) {
                            exploreAdaptersByPrice(true);
                            setRequestBid();
                        } else {
                            simFirstExploreRequest(true);
                            setRequestBid();
                        }
                        break;
                    case REQUEST_MODE_RELAXED:
                    // With a saved price the full ranking is explored now; without one,
                    // exploration waits for an elite floor adapter to load or for the 7-second
                    // default timer. In both cases the out group is requested at once.
                    case REQUEST_MODE_NORMAL:
                        if (mExploratoryPrice > 0) {
                            isCacheExploratoryPrice = true;
                            exploreAdaptersByPrice(true);
                        } else {
                            startDefaultExplore();
                        }
                        requestAdaptersOutPlat();
                        setRequestBid();
                        break;
                    default:
                        setRequestBid();
                        break;
                }
            }
        });
    }

    /**
     * 设置云控返回的平台
     */
    private void setRequestAdAdapter() {
        // With a null config both lists stay empty, so the stop methods remove and stop every
        // adapter.
        List<AdPlatConfig> newConfigs = new ArrayList<>();
        List<AdPlatConfig> newOutConfigs = new ArrayList<>();
        if (config != null) {
            newConfigs = Collections.synchronizedList(new ArrayList<>(config.adPlatDistribConfigs));
            newOutConfigs = Collections.synchronizedList(new ArrayList<>(config.outAdPlatDistribConfigs));
        }
        // Removal runs before addition so that dropped platforms are stopped before the rankings
        // are rebuilt inside addNewPlatAdapter.
        stopOldPlatAdapter(newConfigs);
        addNewPlatAdapter(newConfigs);
        // 保守型平台
        stopOldOutPlatAdapter(newOutConfigs);
        addOutPlatAdapter(newOutConfigs);
        setBidConfig();
    }

    /**
     * 停止并移除新配置中已没有的平台
     */
    private void stopOldPlatAdapter(List<AdPlatConfig> configs) {
        // Removes through the iterator, which allows deleting entries while walking the map; each
        // removed adapter is stopped first.
        Iterator<Map.Entry<Integer, BaseAdapter>> iterator = mPlatIdAdapters.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Integer, BaseAdapter> entry = iterator.next();
            int platId = entry.getKey();
            boolean found = false;
            for (int i = 0; i < configs.size(); i++) {
                if (platId == configs.get(i).platId) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                entry.getValue().stopLoad();
                iterator.remove();
            }
        }
    }

    /**
     * 停止并移除新配置中已没有的保守型平台
     */
    private void stopOldOutPlatAdapter(List<AdPlatConfig> configs) {
        // Same rule as stopOldPlatAdapter, applied to the out group.
        Iterator<Map.Entry<Integer, BaseAdapter>> iterator = mOutPlatIdAdapters.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Integer, BaseAdapter> entry = iterator.next();
            int platId = entry.getKey();
            boolean found = false;
            for (int i = 0; i < configs.size(); i++) {
                if (platId == configs.get(i).platId) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                entry.getValue().stopLoad();
                iterator.remove();
            }
        }
    }

    /**
     * 添加 adapter
     */
    private void addOutPlatAdapter(List<AdPlatConfig> configs) {
        // With no out configs, the map is emptied outright.
        if (0 == configs.size()) {
            mOutPlatIdAdapters.clear();
        }
        for (int i = 0; i < configs.size(); i++) {
            AdPlatConfig config = configs.get(i);
            // A known platform keeps its adapter object and state and only receives the new
            // platform config.
            if (mOutPlatIdAdapters.containsKey(config.platId)) {
                BaseAdapter adapter = mOutPlatIdAdapters.get(config.platId);
                adapter.reSetConfig(this.config, config);
                mOutPlatIdAdapters.put(config.platId, adapter);
            } else {
                // A platform id with no adapter class is logged and skipped, so it never enters
                // the map.
                Class<?> cls = getClassByAdPlatId(config.platId);
                if (cls == null) {
                    log("addOutPlatAdapter 无此适配器 : " + config.platId);
                } else {
                    BaseAdapter baseAdapter = newDAUAdsdapter(cls, config);
                    if (baseAdapter != null) {
                        baseAdapter.setReqOutTime(skipOutTime);
                        mOutPlatIdAdapters.put(config.platId, baseAdapter);
                    }
                }
            }
        }
    }

    /**
     * 添加 adapter
     */
    private void addNewPlatAdapter(List<AdPlatConfig> configs) {
        // Same reuse-or-create rule as addOutPlatAdapter, but the main rankings are rebuilt
        // afterwards.
        for (int i = 0; i < configs.size(); i++) {
            AdPlatConfig config = configs.get(i);
            if (mPlatIdAdapters.containsKey(config.platId)) {
                BaseAdapter adapter = mPlatIdAdapters.get(config.platId);
                adapter.reSetConfig(this.config, config);
                mPlatIdAdapters.put(config.platId, adapter);
            } else {
                Class<?> cls = getClassByAdPlatId(config.platId);
                if (cls == null) {
                    log("addNewPlatAdapter 无此适配器 : " + config.platId);
                } else {
                    BaseAdapter adapter = newDAUAdsdapter(cls, config);
                    if (adapter != null) {
                        adapter.setReqOutTime(skipOutTime);
                        // Only newly created adapters can set mDefaultPrice; if several have
                        // initBidGroup == 1, the last in config order wins.
                        if (config.initBidGroup == 1) {
                            mDefaultPrice = config.price;
                            log(" 默认的探价价格 " + mDefaultPrice);
                        }
                        mPlatIdAdapters.put(config.platId, adapter);
                    }
                }
            }
        }
        // Both rankings are rebuilt after every sync, so they never hold an adapter removed from
        // mPlatIdAdapters.
        sortAdaptersByPrice(mPlatIdAdapters);
    }

    /**
     * 平台配置价格，优先使用新配置
     */
    private double getConfigPrice(BaseAdapter adapter) {
        // The new platform config, when present, sets the ranking price.
        return (adapter.getNewAdPlatConfig() != null ? adapter.getNewAdPlatConfig() : adapter.getAdPlatConfig()).price;
    }

    /**
     * 根据价格排序 adapters
     */
    private void sortAdaptersByPrice(HashMap<Integer, BaseAdapter> adapters) {
        mAdaptersRanking.clear();
        mFirstAdapterRanking.clear();
        for (BaseAdapter baseAdapter : adapters.values()) {
            double config_price = getConfigPrice(baseAdapter);
            // Membership in the first ranking follows getAdPlatConfig, while the key comes from
            // getConfigPrice.
            if (baseAdapter.getAdPlatConfig().floorBidGroup == 1) {
                mFirstAdapterRanking.put(config_price, baseAdapter);
            }
            mAdaptersRanking.put(config_price, baseAdapter);
        }

        // With no floor-group adapters, first-round exploration uses the full ranking.
        if (mFirstAdapterRanking.isEmpty()) {
            mFirstAdapterRanking.putAll(mAdaptersRanking);
        }

    }

    public void show(ShowCallback callback) {
        // With nothing cached, neither callback method is called.
        if (cacheAdapters.isEmpty()) {
            return;
        }
        BaseAdapter adapter = selectAdapter();

        if (adapter != null) {
            startShow(adapter, callback);
        }
    }

    private void startShow(BaseAdapter adapter, ShowCallback callback) {
        // An adapter that is no longer loaded is dropped, and the next best one is tried.
        if (adapter.isLoaded()) {
            // Set before the ad starts, so request paths skip this adapter while it shows.
            mShowAdapter = adapter;
            callback.onAdSuccessShow();
            // 添加全屏广告
            adapter.addFullScreenView();
            adapter.startShowAd();
            // Removed from the cache so the same ad cannot be shown twice.
            cacheAdapters.remove(adapter.getAdPlatId());
            if (cacheAdapters.isEmpty()) {
                setVideoStateCallBack();
            }
            // Reports the price of the ad that actually showed.
            notifyBidResult(adapter.getAdPrice());
        } else {
            log("startShow show next ");
            showNext(adapter, callback);
        }
    }

    /**
     * 播放 失败！选下一个
     */
    private void showNext(BaseAdapter adapter, ShowCallback callback) {
        // Each pass removes one entry, so the show/showNext recursion ends once the cache runs
        // out.
        cacheAdapters.remove(adapter.getAdPlatId());
        if (cacheAdapters.isEmpty()) {
            callback.onAdFailedToShow("视频全部播放完");
        } else {
            show(callback);
        }
    }


    /**
     * 选择播放的Adapter：价格最高，同价时优先级数值更小的
     */
    private BaseAdapter selectAdapter() {
        // Starting from 0 means negative prices are never chosen. Example: prices 2.0 (priority
        // 3), 2.0 (priority 1) and 1.5 select the 2.0 adapter with priority 1.
        double key = 0;
        BaseAdapter result = null;
        for (Integer reqId : cacheAdapters.keySet()) {
            BaseAdapter adapter = cacheAdapters.get(reqId);
            double price = adapter.getAdPrice();
            log(" selectAdapter adapter " + adapter.getAdPlatId() + " price " + price);
            if (price > key) {
                key = price;
                result = adapter;
            } else if (price == key) {
                if (result == null || adapter.getAdPriority() < result.getAdPriority()) {
                    key = price;
                    result = adapter;
                }
            }
        }
        if (result != null) {
            return result;
        }

        return null;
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

    public void onBackPressed() {
    }

    /**
     * True while any loaded adapter waits in the cache.
     */
    public boolean isLoaded() {
        return !cacheAdapters.isEmpty();
    }


    public void onAdLoaded(BaseAdapter adapter) {
        log(" onAdLoaded " + adapter.getAdPlatId() + " price " + adapter.getAdPrice());
        // Keyed by platform id, so a new load replaces an earlier one from the same platform.
        cacheAdapters.put(adapter.getAdPlatId(), adapter);

        // The saved price only rises here; a load below it leaves it unchanged.
        if (adapter.getAdPrice() > mExploratoryPrice) {
            saveExploratoryPrice(adapter.getAdPrice());
        }
        // Only adapters of bidding type WTF take part in the price rounds; any other type just
        // leaves requestPlatIdAdapters.
        if (adapter.getBiddingType() == AdsBidType.WTF) {
            // 本批次请求的平台返回后，检查本轮请求是否完成
            if (mRequestGroupAdapters.containsKey(adapter.getAdPlatId())) {
                // Only members of the current round can finish it; loads from keepExplore or older
                // rounds do not.
                checkRequestComplete();
            }
            if (canStartExplore(adapter)) {
                startExploreWithPrice();
            }

            // Set by setAdapterReqType, so only adapters queued as explorable climb to the next
            // higher price when they load.
            if (adapter.canExplore()) {
                keepExplore(adapter.getAdPlatConfig().price);
            }

        } else {
            requestPlatIdAdapters.remove(Integer.valueOf(adapter.getAdPlatId()));
        }

    }

    /**
     * 请求失败回调
     */
    public void onAdFailedToLoad(BaseAdapter adapter) {
        log("onAdFailedToLoad adapter " + adapter.getAdPlatId());
        // 如果是底价系列才会走到探价流程
        if (adapter.getBiddingType() == AdsBidType.WTF) {
            // 检查本轮请求是否完成
            if (mRequestGroupAdapters.containsKey(adapter.getAdPlatId())) {
                checkRequestComplete();
            }
            // 只有精英刷新，非精英底价不需要刷新
            if (isEnsurePlat(adapter)) {
                // Exponential backoff: the first failure reloads after 2 s, the second after 4 s,
                // the third after 8 s. setAdapterReqType and requestAdaptersOutPlat reset the
                // counter to 0.
                adapter.reLoadTime += 1;
                adapter.reLoad((long) (Math.pow(2, adapter.reLoadTime) * 1000));
            }
        } else {
            requestPlatIdAdapters.remove(Integer.valueOf(adapter.getAdPlatId()));
        }

    }

    /**
     * mRequestType 1： 有失败即执行下一轮 2、3： 全部失败才执行下一轮
     */
    private void checkRequestComplete() {
        log("isRequestComplete mRequestGroupAdapters : " + mRequestGroupAdapters);
        int count = 0;
        // An empty round has nothing to finish, so no next round starts.
        if (mRequestGroupAdapters != null && mRequestGroupAdapters.isEmpty()) {
            return;
        }
        for (Iterator<Map.Entry<Integer, BaseAdapter>> iterator = mRequestGroupAdapters.entrySet().iterator(); iterator.hasNext(); ) {
            Map.Entry<Integer, BaseAdapter> next = iterator.next();
            int platid = next.getKey();
            BaseAdapter baseAdapter = next.getValue();
            // Failed members count unless on screen, so a showing adapter can hold back an
            // all-fail round.
            if (baseAdapter.getStateFail() && baseAdapter != mShowAdapter) {
                count += 1;
                log("getStateFail platid: " + platid);
            }
        }
        // Example for types 2 and 3 with three members: two failures wait, and the third failure
        // starts the next lower group.
        switch (mRequestType) {
            case REQUEST_TYPE_HAS_FAIL:
                if (count > 0) {
                    // Runs on every failure callback from the round, and each run moves one level
                    // below mConservativePrice.
                    normalFirstExploreRequest(false);
                }
                break;
            case REQUEST_TYPE_ALL_FAIL_FIRST:
                if (count == mRequestGroupAdapters.size()) {
                    simFirstExploreRequest(false);
                }
                break;
            case REQUEST_TYPE_ALL_FAIL_RESTART:
                if (count == mRequestGroupAdapters.size()) {
                    exploreAdaptersByPrice(false);
                }
                break;
        }
    }

    /**
     * Posted 60 s after the downward walk runs out of lower prices; it restarts the first round of
     * the same type from the top, and rounds of type 1 are not restarted.
     */
    private Runnable mRestartRunnable = new Runnable() {
        @Override
        public void run() {
            if (mRequestType == REQUEST_TYPE_ALL_FAIL_FIRST) {
                if (mRequestMode == REQUEST_MODE_STRICT) {
                    simFirstExploreRequest(true);
                } else {
                    // Non-strict modes reuse the price chosen by the last simExploreRequest.
                    simFirstExploreRequest(true, mExploreXPrice);
                }
            } else if (mRequestType == REQUEST_TYPE_ALL_FAIL_RESTART) {
                exploreAdaptersByPrice(true);
            }
        }
    };


    /**
     * Saves the shown price even when it is lower than the stored one, and cancels any pending
     * restart because an ad is on screen.
     */
    public void onAdStarted(BaseAdapter adapter) {
        saveExploratoryPrice(adapter.getAdPrice());
        stopRestartRunnable();
    }

    public void onAdBidPrice(BaseAdapter adapter) {
        super.notifyBidAdapterLoad(adapter);
    }

    /**
     * Clears the showing adapter first so it counts as requestable again, then starts a fresh
     * round from the saved price before the superclass closes the bid.
     */
    public void onAdClosed(BaseAdapter adapter) {
        mShowAdapter = null;
        stopRestartRunnable();
        if (adapter.getAdPrice() > mExploratoryPrice) {
            saveExploratoryPrice(adapter.getAdPrice());
        }
        if (mRequestMode != REQUEST_MODE_STRICT) {
            requestAdaptersOutPlat();
        }
        exploreAdaptersByPrice(true);
        super.closeBid(adapter);
    }

    private void stopRestartRunnable() {
        if (mHandler != null) {
            mHandler.removeCallbacks(mRestartRunnable);
        }
    }

    /**
     * 首刀探索失败 重启
     */
    private void restartExploreRequest() {
        // A restart is scheduled only while nothing is showing; onAdStarted and onAdClosed cancel
        // it.
        if (mHandler != null && mShowAdapter == null) {
            mHandler.postDelayed(mRestartRunnable, 60 * 1000);
        }

    }

    public int getShowOutTime() {
        // Delegates to the showing adapter's own show timeout.
        return mShowAdapter != null ? mShowAdapter.getShowOutTime() : SHOW_TIME;
    }

    /**
     * 首刀探索 阶段性请求
     *
     * @param firstLoad
     */
    private void simFirstExploreRequest(boolean firstLoad, double adapterRanking) {
        if (mFirstAdapterRanking == null || mFirstAdapterRanking.isEmpty()) {
            return;
        }

        log(" requestWfAdapters firstLoad " + firstLoad);
        // A runnable that has already started is left to finish its own list.
        if (mGroupLoadRunable != null && !mGroupLoadRunable.isStart()) {
            mHandler.removeCallbacks(mGroupLoadRunable);
        }
        // The round is reset before new members are added, so checkRequestComplete sees only this
        // round.
        mRequestGroupAdapters.clear();
        mRequestType = REQUEST_TYPE_ALL_FAIL_FIRST;
        mGroupLoadRunable = new GroupLoadRunnable();
        if (firstLoad) {
            simExploreRequest(adapterRanking);
        } else {
            simConservativeRequest();
        }
        // Posted only when at least one adapter was queued.
        startRequestByRunnable();
    }

    private void simFirstExploreRequest(boolean firstLoad) {
        // STRICT ignores the price argument; in other modes 0 is not a ranking key, so the call
        // queues nothing.
        simFirstExploreRequest(firstLoad, 0);
    }

    /**
     * 首刀保守型请求
     */
    private void simConservativeRequest() {
        // Steps strictly below the lowest level already requested. With first keys 1, 3, 5, 8,
        // last level 5 and ReqGroup 2, this requests 3 and 1. The next call finds no lower key and
        // falls to the restart.
        Double lowerPrice = mFirstAdapterRanking.lowerKey(mConservativePrice);
        if (lowerPrice != null) {
            addRequestAdapters(lowerPrice, mGroupLoadRunable, mFirstAdapterRanking);
        } else {
            if (mRequestMode == REQUEST_MODE_STRICT) {
                requestAdaptersOutPlat();
            }
            restartExploreRequest();
        }
    }

    /**
     * 首刀探索
     *
     * @param adapterRanking
     */
    private void simExploreRequest(double adapterRanking) {
        // STRICT always starts at the top of the first ranking; other modes keep the given price
        // so mRestartRunnable can reuse it.
        Double explorePrice;
        if (mRequestMode == REQUEST_MODE_STRICT) {
            explorePrice = mFirstAdapterRanking.lastKey();
        } else {
            explorePrice = adapterRanking;
            mExploreXPrice = adapterRanking;
        }

        // addRequestAdapters ignores a price that is not a ranking key.
        if (explorePrice != null) {
            addRequestAdapters(explorePrice, mGroupLoadRunable, mFirstAdapterRanking);
        }
    }


    /**
     * 探价请求
     *
     * @param isFirst
     */
    private void normalFirstExploreRequest(boolean isFirst) {
        if (mAdaptersRanking == null || mAdaptersRanking.isEmpty()) {
            return;
        }

        log(" normalExploreAdaptersByPrice " + mExploratoryPrice + " firstLoad " + isFirst);


        if (mGroupLoadRunable != null && !mGroupLoadRunable.isStart()) {
            mHandler.removeCallbacks(mGroupLoadRunable);
        }
        // Type 1 also makes GroupLoadRunnable space its requests 3 s apart.
        mRequestType = REQUEST_TYPE_HAS_FAIL;

        mRequestGroupAdapters.clear();

        // 推送 hand 任务
        mGroupLoadRunable = new GroupLoadRunnable();

        if (isFirst) {
            normalExploratoryRequest(mGroupLoadRunable);
        } else {
            normalConservativeRequest(mGroupLoadRunable);
        }

        startRequestByRunnable();
    }

    /**
     * 保守型请求 方式 1
     *
     * @param runnable
     */
    private void normalConservativeRequest(GroupLoadRunnable runnable) {
        // Requests a single level below the last one, not a ReqGroup-sized group, and moves the
        // mark down to it.
        Double price = mAdaptersRanking.lowerKey(mConservativePrice);
        if (price != null) {
            mConservativePrice = price;
            addAdapterRequest(runnable, price, false);
        }
    }

    /**
     * 探价请求
     *
     * @param runnable
     */
    private void normalExploratoryRequest(GroupLoadRunnable runnable) {
        Double adapterPrice;
        boolean isLast = false;
        boolean isFirst = false;
        // Below the cheapest key, only the cheapest adapter is requested, marked explorable.
        // Otherwise the highest key at or under the saved price is requested, plus one neighbour.
        // With keys 1, 3, 5, 8: saved 4 requests 3 and 5, saved 9 requests 8 and 5, and saved 0.5
        // requests 1.
        if (mExploratoryPrice < mAdaptersRanking.firstKey()) {
            adapterPrice = mAdaptersRanking.firstKey();
            isFirst = false;
        } else {
            adapterPrice = mAdaptersRanking.floorKey(mExploratoryPrice);
            isFirst = true;
        }

        log("exploratoryRequest conservativePrice " + adapterPrice);
        if (adapterPrice != null) {
            mConservativePrice = adapterPrice;
            // At the top level there is nothing higher to probe, so extraExplore takes the level
            // below instead.
            if (adapterPrice >= mAdaptersRanking.lastKey()) {
                isLast = true;
            }
            addAdapterRequest(runnable, adapterPrice, !isFirst);
            if (isFirst) {
                extraExplore(runnable, adapterPrice, isLast);
            }
        }

    }

    /**
     * 额外探价
     *
     * @param runnable
     * @param adapterPrice
     */
    private void extraExplore(GroupLoadRunnable runnable, Double adapterPrice, boolean isLast) {
        Double extraPrice;
        // Below the top, the next higher level is queued as explorable; at the top, the next lower
        // level becomes the new conservative mark.
        if (!isLast) {
            extraPrice = mAdaptersRanking.higherKey(adapterPrice);
            if (extraPrice != null) {
                addAdapterRequest(runnable, extraPrice, true);
            }
        } else {
            extraPrice = mAdaptersRanking.lowerKey(adapterPrice);
            if (extraPrice != null) {
                mConservativePrice = extraPrice;
                addAdapterRequest(runnable, extraPrice, false);
            }
        }
    }

    /**
     * 开始探索后 保持当前 key 的上一级请求
     *
     * @param adapterPrice
     */
    private void keepExplore(double adapterPrice) {
        // Climbs past levels that already loaded and requests the first idle one above, marked
        // explorable so its own load climbs further. With keys 1, 3, 5, 8, a load at 3 where 5
        // already succeeded requests 8.
        Double extraPrice;
        extraPrice = mAdaptersRanking.higherKey(adapterPrice);
        if (extraPrice != null) {
            BaseAdapter adapter = mAdaptersRanking.get(extraPrice);
            if (adapter.getStateSuccess()) {
                keepExplore(extraPrice);
            } else if (adapterCanRequest(adapter)) {
                log(" keepExplore " + adapter.getAdPlatId());
                setAdapterReqType(adapter, true);
                // Requested directly instead of through a group runnable, and not recorded in
                // mRequestGroupAdapters, so its result does not finish a round.
                adapter.handle(0);
            }
        }
    }

    /**
     * Also resets the reload backoff counter to zero.
     */
    private void setAdapterReqType(BaseAdapter adapter, boolean isFirst) {
        adapter.setCanExplore(isFirst);
        adapter.reLoadTime = 0;
    }

    /**
     * 探价
     */
    private void exploreAdaptersByPrice(boolean firstLoad) {
        if (mAdaptersRanking == null || mAdaptersRanking.isEmpty()) {
            return;
        }
        log(" exploreAdaptersByPrice firstLoad " + firstLoad);
        if (mGroupLoadRunable != null && !mGroupLoadRunable.isStart()) {
            mHandler.removeCallbacks(mGroupLoadRunable);
        }
        mRequestGroupAdapters.clear();
        // Type 3 rounds restart from the saved price after the 60-second delay.
        mRequestType = REQUEST_TYPE_ALL_FAIL_RESTART;
        // 推送 hand 任务
        mGroupLoadRunable = new GroupLoadRunnable();
        if (firstLoad) {
            // A first load climbs explore_X levels above the saved price; a later round steps
            // below mConservativePrice.
            strictExploratoryRequest(mExploratoryPrice);
        } else {
            conservativeRequest(mConservativePrice);
        }
        startRequestByRunnable();
    }


    /**
     * 运行请求任务
     */
    private void startRequestByRunnable() {
        // An empty group is never posted, though its recorded members still count toward round
        // completion.
        if (mHandler != null && !mGroupLoadRunable.adapters.isEmpty()) {
            mHandler.post(mGroupLoadRunable);
        }
    }

    /**
     * 探价方案：从初始价格向上取 extraX 级的价格
     *
     * @param extraX
     * @param initialPrice
     * @param adapterPrices
     */
    private double calculateExplorePrice(int extraX, double initialPrice, TreeMap<Double, BaseAdapter> adapterPrices) {
        // Returns 0 for an empty ranking, which no caller finds as a key.
        if (adapterPrices == null || adapterPrices.isEmpty()) {
            return 0;
        }
        double result = initialPrice;
        // A price at or above the top maps to the top key.
        if (result >= adapterPrices.lastKey()) { // 边界处理
            return adapterPrices.lastKey();
        }

        // Each step moves to the next higher key and stops early at the top. With keys 1, 3, 5, 8:
        // initial 3 and extraX 2 give 8, and initial 4 and extraX 1 give 5. Because extraX is at
        // least 1 here, the result is always a ranking key.
        while (extraX > 0) {
            Double key = adapterPrices.higherKey(result);
            if (key != null) {
                result = key;
            } else {
                break;
            }
            extraX--;
        }
        return result;
    }

    private boolean adapterCanRequest(BaseAdapter adapter) {
        // Idle means not loaded, not requesting and not on screen.
        return !adapter.getStateSuccess() && !adapter.getStateRequest() && (adapter != mShowAdapter);
    }

    private void strictExploratoryRequest(double price) {
        // Stored so mRestartRunnable and simExploreRequest share the last chosen start price.
        mExploreXPrice = calculateExplorePrice(mExploreX, price, mAdaptersRanking);
        addRequestAdapters(mExploreXPrice, mGroupLoadRunable, mAdaptersRanking);
    }


    /**
     * 保守型 启动
     *
     * @param price
     */
    private void conservativeRequest(double price) {
        // When no lower level exists, STRICT requests the out group here, since it skipped them at
        // start. Every mode then schedules the restart.
        Double lowerPrice = mAdaptersRanking.lowerKey(price);
        if (lowerPrice != null) {
            addRequestAdapters(lowerPrice, mGroupLoadRunable, mAdaptersRanking);
        } else {
            if (mRequestMode == REQUEST_MODE_STRICT) {
                requestAdaptersOutPlat();
            }
            restartExploreRequest();
        }
    }


    /**
     * 硬核，保守型 请求添加
     *
     * @param lowerKey
     * @param groupRunnable
     * @param treeMap
     */
    private void addRequestAdapters(double lowerKey, GroupLoadRunnable groupRunnable, TreeMap<Double, BaseAdapter> treeMap) {
        Double barrierPrice = lowerKey;
        // The start price must be an exact key of the walked map, or nothing is queued.
        if (treeMap == null || !treeMap.containsKey(lowerKey)) {
            return;
        }
        int lowerX = 0;

        // Queues up to ReqGroup levels downward and lowers mConservativePrice at each step. With
        // keys 1, 3, 5, 8, start 5 and ReqGroup 2, it queues 5 and 3 and leaves the mark at 3.
        while (barrierPrice != null && lowerX < mReqGroup) {
            addAdapterRequest(groupRunnable, barrierPrice, false);
            mConservativePrice = barrierPrice;
            barrierPrice = treeMap.lowerKey(barrierPrice);
            lowerX++;
        }

    }

    /**
     * 平台加入请求任务
     *
     * @param groupRunnable
     * @param barrierPrice
     * @param canExplore   first
     */
    private void addAdapterRequest(GroupLoadRunnable groupRunnable, double barrierPrice, boolean canExplore) {
        // Always looked up in the full ranking, even when the caller walks the first ranking.
        BaseAdapter lowerAdapter = mAdaptersRanking.get(barrierPrice);
        if (lowerAdapter != null) {
            log("addAdapterRequest " + lowerAdapter.getAdPlatId());
            // Flags and backoff reset even for an adapter that will not be queued.
            setAdapterReqType(lowerAdapter, canExplore);
            if (adapterCanRequest(lowerAdapter)) {
                lowerAdapter.setStateStart();
                groupRunnable.addAdapter(lowerAdapter);
            }
            // Recorded even when not queued, so busy or loaded adapters still count as round
            // members.
            mRequestGroupAdapters.put(lowerAdapter.getAdPlatId(), lowerAdapter);
        }


    }

    /**
     * 硬核，请求保守定价平台
     */
    private void requestAdaptersOutPlat() {
        // Every idle out adapter gets its backoff reset and pending reload stopped, then is
        // requested at once.
        if (mOutPlatIdAdapters.isEmpty()) {
            return;
        }
        log("requestAdaptersOutPlat ");
        for (Map.Entry<Integer, BaseAdapter> entry : mOutPlatIdAdapters.entrySet()) {
            BaseAdapter outPlatAdapter = entry.getValue();
            if (!outPlatAdapter.getStateRequest() && !outPlatAdapter.getStateSuccess() && outPlatAdapter != mShowAdapter) {
                log("requestAdaptersOutPlat platId " + outPlatAdapter.getAdPlatId());
                outPlatAdapter.reLoadTime = 0;
                outPlatAdapter.stopReload();
                outPlatAdapter.handle(0);
            }
        }
    }

    /**
     * 7s 内仍未缓存探价时，用默认价格开始探索
     */
    private void startDefaultExplore() {
        // Nothing is scheduled once exploration has begun.
        if (isCacheExploratoryPrice) {
            return;
        }

        if (mHandler != null) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Rechecked at fire time, because an elite floor load during the 7 s may
                    // already have started exploration.
                    if (isCacheExploratoryPrice){
                        return;
                    }
                    log(" 7s 未返回开始用默认价格请求 ");
                    // Only NORMAL raises the saved price to the configured default; RELAXED with
                    // no saved price starts at the top of the first ranking.
                    if (mRequestMode == REQUEST_MODE_NORMAL) {
                        if (mDefaultPrice > mExploratoryPrice) {
                            saveExploratoryPrice(mDefaultPrice);
                        }
                    }
                    startExploreWithPrice();
                }
            }, 7 * 1000);
        }
    }

    /**
     * show reports through this: success just before the ad starts, failure once every cached
     * adapter was found unloaded.
     */
    public interface ShowCallback {
        void onAdFailedToShow(String reason);

        void onAdSuccessShow();
    }

    /**
     * Called once show empties the cache; empty here.
     */
    public void setVideoStateCallBack() {
    }


    /**
     * Walks its list one adapter per run, reposting itself until the list is used up. Type 1
     * rounds wait 3 s between requests; other types repost at once, so requests go out back to
     * back.
     */
    private class GroupLoadRunnable implements Runnable {
        public List<BaseAdapter> adapters = new ArrayList<>();
        private int count = 0;
        private boolean start;

        private GroupLoadRunnable() {
        }

        public void addAdapter(BaseAdapter adapter) {
            adapters.add(adapter);
        }

        public boolean isStart() {
            return start;
        }

        @Override
        public void run() {
            start = true;
            if (count < adapters.size()) {
                BaseAdapter adapter = adapters.get(count);
                count += 1;
                // Adapters already requesting or loaded are skipped but still take their turn.
                if (adapter != null && !adapter.getStateRequest() && !adapter.getStateSuccess()) {
                    log(" GroupLoadRunable adapter " + adapter.getAdPlatId());
                    adapter.handle(0);
                }
                // The request type is read on every run, so a later round that changes
                // mRequestType also changes the spacing of a runnable that is still running.
                if (mRequestType == REQUEST_TYPE_HAS_FAIL) {
                    mHandler.postDelayed(this, 3000);
                } else {
                    mHandler.post(this);
                }

            }

        }
    }

    /**
     * True once load has been called.
     */
    public boolean isRequestAds() {
        return isRequestAds;
    }
}
