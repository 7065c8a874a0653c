/*
 * Runs a waterfall of ad-network adapters. Adapters built from the config are ranked by configured
 * price in mAdaptersRanking, requested in small groups around a persisted exploratory price, and
 * held in the inherited cacheAdapters once loaded. Load callbacks drive the walk: a success raises
 * the saved price and can climb to the next higher rank through keepExplore, while a failure
 * inside the current group drops to the next lower rank through isRequestComplete and
 * requestAdaptersByPrice. GroupLoadRunnable starts queued adapters on the main-thread Handler
 * three seconds apart. load must follow init, and show picks the highest-priced cached adapter;
 * onAdClosed then restarts the exploratory walk.
 */
package ad.banner.bid;

import app.diagnostics.PriceFormatter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.common.common.utils.SharedPreferencesUtil;
import com.ads.adapters.BaseAdapter;
import com.utils.AdsBidType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

import ads.revenue.NetworkMonitor;
import config.AdPlatConfig;
import config.AdzConfig2;

public class DauClusterController extends DauClusterBidController {
    public String TAG = "DAUClusterController";
    /**
     * Suffix appended to AdType to form the SharedPreferences key under which the exploratory
     * price is read in initAd and written in saveExploratoryPrice.
     */
    private String EXPLORATORY_PRICE_NAME = "new_exploratory_price";
    /**
     * Bound to the main looper in initAd; GroupLoadRunnable chains and the 7-second default
     * explore are posted here.
     */
    public Handler mHandler;
    /**
     * Priced adapters keyed by plat id, rebuilt from adPlatDistribConfigs; existing entries are
     * reconfigured and reused rather than recreated.
     */
    public HashMap<Integer, BaseAdapter> mPlatIdAdapters = new HashMap();
    /**
     * Members of the group most recently built by requestAdaptersByPrice, including ones that were
     * already loaded and so never queued; a load or fail callback from a member triggers the
     * completeness check.
     */
    public Map<Integer, BaseAdapter> mRequestGroupAdapters = new ConcurrentHashMap();
    /**
     * Adapters from mPlatIdAdapters keyed by configured price, lowest first; two adapters with the
     * same price share one key, so only the one put last is ranked.
     */
    public TreeMap<Double, BaseAdapter> mAdaptersRanking = new TreeMap();
    /**
     * Plat ids added to groups while a rota round is being reported; a load from one of them
     * counts as an exploratory success.
     */
    public List<Integer> explorePlatIds = new ArrayList();
    /**
     * Ids of online out plats whose config has floorBidGroup == 1; checkPlatSuccess consults them
     * for report types 1 and 2.
     */
    public List<Integer> outPlatIds = new ArrayList();
    /**
     * Fallback show timeout in milliseconds, used when nothing is showing.
     */
    public int SHOW_TIME = 4000;
    /**
     * Request timeout in milliseconds handed to every newly created adapter; initAd sets its
     * floor.
     */
    public int skipOutTime;
    /**
     * Set once an exploratory group has been triggered, which stops startDefaultExplore from
     * building a second one.
     */
    private boolean isCacheExploratoryPrice;
    private boolean isRequestAds;
    /**
     * These four flags come from custom params in getCustomParam; see there for the key behind
     * each.
     */
    private boolean mSingleExplore;
    private boolean mRelaunchReq;
    private boolean mReqAfterFail;
    private boolean mSkipReq;
    /**
     * Price of the config with initBidGroup == 1, used by startDefaultExplore when no exploratory
     * price is stored.
     */
    private double mDefaultPrice;
    /**
     * Price the exploratory group is centred on; persisted, and raised by any load or close whose
     * ad price exceeds it.
     */
    private double mExploratoryPrice;
    /**
     * Rank price used by the next conservative group; exploratoryRequest, extraExplore and
     * conservativeRequest move it.
     */
    private double mConservativePrice;
    /**
     * Out plats bypass the price ranking and are started directly with handle(0); offline ones
     * live in mOfflineOutPlatIdAdapters.
     */
    public HashMap<Integer, BaseAdapter> mOutPlatIdAdapters = new HashMap();
    public HashMap<Integer, BaseAdapter> mOfflineOutPlatIdAdapters = new HashMap();
    /**
     * Number of cached explore adapters (non-bidding, not ensure), compared with maxCacheCount to
     * stop further explore requests.
     */
    private int mExploreCacheCount;
    private int maxCacheCount;
    /**
     * True while a rota round's outcome is still unreported; cleared by the first matching
     * success.
     */
    private boolean rotaReporting;
    /**
     * Holds one of the three constants below: 1 for an automatic round, 2 when the exploratory
     * price sits below the lowest rank, 3 otherwise.
     */
    private int rotaReportType;
    private static final int ROTA_START_REPORT = 1;
    private static final int ROTA_LOW_EXPLORE_REPORT = 2;
    private static final int ROTA_HIGH_EXPLORE_REPORT = 3;
    /**
     * Adapter currently on screen; group building and re-requests skip it until onAdClosed clears
     * it.
     */
    public BaseAdapter mShowAdapter;

    /**
     * Pending or running group chain, kept so requestAdaptersByPrice can cancel one that has not
     * started yet.
     */
    private GroupLoadRunnable mGroupLoadRunable;

    /**
     * Ends the current show by notifying the adapter of a timeout and clearing mShowAdapter, so
     * the adapter can be requested again.
     */
    public Runnable TimeShowRunnable = new Runnable() {
        public void run() {
            BaseAdapter showAdapter = DauClusterController.this.mShowAdapter;
            if (showAdapter != null) {
                showAdapter.getAdPlatId();
                DauClusterController.this.mShowAdapter.notifyShowTimeOut();
                DauClusterController.this.mShowAdapter = null;
            }
        }
    };

    public DauClusterController() {
    }

    @Override
    public void init(Context context) {
        // initAd reads config and AdType, so it runs only after the parent's init.
        super.init(context);
        this.initAd(context);
    }

    private void initAd(Context context) {
        // The config value is in seconds; any result under 30 s is replaced by 60 s, so 20 becomes
        // 60000 ms while 45 stays 45000 ms.
        this.skipOutTime = (new Double(this.config.skipOutTime * 1000.0D)).intValue();
        if (this.skipOutTime < 30000) {
            this.skipOutTime = 60000;
        }

        this.mHandler = new Handler(Looper.getMainLooper());
        // A missing entry reads as "0", so the price stays 0 until something is saved, and the
        // paths that need a positive price stay off.
        this.mExploratoryPrice = PriceFormatter.parseDouble(SharedPreferencesUtil.getInstance().getString(this.AdType + this.EXPLORATORY_PRICE_NAME, "0"), 0.0D);
    }

    /**
     * Returns the price of the adapter show would pick, discarding cached entries that are no
     * longer loaded. Each stale pick is removed from cacheAdapters and its explore count undone
     * before recursing, so every step shrinks the cache; a stale WTF-type adapter is also
     * re-requested.
     */
    public Double getBestCachePrice() {
        BaseAdapter adapter = this.selectAdapter();
        if (adapter == null) {
            // Nothing showable: the hook is notified and 0 is returned.
            this.setVideoStateCallBack();
            return 0.0D;
        } else if (adapter.isLoaded()) {
            return adapter.getAdPrice();
        } else {
            this.cacheAdapters.remove(Integer.valueOf(adapter.getAdPlatId()));
            this.countCache(adapter, false);
            if (adapter.getBiddingType() == AdsBidType.WTF) {
                this.startAdapterReq(adapter, false, false);
            }

            return this.getBestCachePrice();
        }
    }

    /**
     * Empty hook here, called when no showable ad remains.
     */
    public void setVideoStateCallBack() {
    }

    /**
     * Load callback. It caches and counts the adapter and raises the saved price; for WTF-type
     * adapters it then advances the walk, while other types are only dropped from
     * requestPlatIdAdapters.
     */
    public void onAdLoaded(BaseAdapter adapter) {
        this.cacheAdapters.put(adapter.getAdPlatId(), adapter);
        this.countCache(adapter, true);
        if (adapter.getAdPrice() > this.mExploratoryPrice) {
            this.saveExploratoryPrice(adapter.getAdPrice());
        }

        if (adapter.getBiddingType() == AdsBidType.WTF) {
            // A member of the current group settling may reveal a failed sibling, which triggers
            // the conservative step.
            if (this.mRequestGroupAdapters.containsKey(adapter.getAdPlatId())) {
                this.checkRequestComplete();
            }

            if (this.explorePlatIds.contains(adapter.getAdPlatId())) {
                this.rotaRequestSuccess(true);
            }

            AdPlatConfig adPlat = adapter.getAdPlatConfig();
            // An ensure adapter in the floor bid group triggers the first exploratory group once,
            // and reports a non-exploratory rota success.
            if (adPlat.ensure == 1 && adPlat.floorBidGroup == 1) {
                if (!this.isCacheExploratoryPrice) {
                    this.isCacheExploratoryPrice = true;
                    this.requestAdaptersByPrice(true);
                }

                this.rotaRequestSuccess(false);
            } else if (adapter.canExplore()) {
                if (this.mSkipReq) {
                    this.keepExplore(adapter.getAdPrice(), false);
                } else {
                    this.keepExplore(adapter.getAdPlatConfig().price);
                }
            }
        } else {
            this.requestPlatIdAdapters.remove(Integer.valueOf(adapter.getAdPlatId()));
        }

    }

    /**
     * Bid price arrivals are handled entirely by the parent.
     */
    public void onAdBidPrice(BaseAdapter adapter) {
        super.notifyBidAdapterLoad(adapter);
    }

    /**
     * Saves the shown price whenever it is positive, even when it is lower than the stored one, so
     * the exploratory price can fall here.
     */
    public void onAdStarted(BaseAdapter adapter) {
        this.saveExploratoryPrice(adapter.getAdPrice());
    }

    /**
     * Close callback. It opens a new non-automatic rota round and an exploratory group before the
     * parent closes the bid. It then re-requests the closed non-bidding adapter: an ensure out
     * plat reloads at once with its retry count reset, and any other adapter not already in the
     * new group is started singly.
     */
    public void onAdClosed(BaseAdapter adapter) {
        this.mShowAdapter = null;
        if (adapter.getAdPrice() > this.mExploratoryPrice) {
            this.saveExploratoryPrice(adapter.getAdPrice());
        }

        this.rotaRequest(false);
        this.requestAdaptersByPrice(true);
        super.closeBid(adapter);
        if (!adapter.isBidding()) {
            AdPlatConfig adPlat = adapter.getAdPlatConfig();
            boolean containEnsure = adPlat.ensure == 1 && this.containsOutPlat(adapter);
            if (containEnsure) {
                adapter.reLoadTime = 0;
                adapter.reLoad(0L);
            } else if (!this.mRequestGroupAdapters.containsKey(adapter.getAdPlatId())) {
                this.startAdapterReq(adapter, false, false);
            }
        }

    }

    public void onAdFailedToLoad(BaseAdapter adapter) {
        if (adapter.getBiddingType() == AdsBidType.WTF) {
            if (this.mRequestGroupAdapters.containsKey(adapter.getAdPlatId())) {
                this.checkRequestComplete();
            }

            AdPlatConfig adPlat = adapter.getAdPlatConfig();
            // Ensure adapters retry without limit using a linear back-off: 30 s after the first
            // failure, 60 s after the second, 90 s after the third.
            if (adPlat.ensure == 1) {
                ++adapter.reLoadTime;
                adapter.reLoad((long) (30000 * adapter.reLoadTime));
            } else if (adapter.canReload() && adapter.reLoadTime < 2) {
                ++adapter.reLoadTime;
                this.startAdapterReq(adapter, adapter.canReload(), adapter.canExplore());
            }
        } else {
            this.requestPlatIdAdapters.remove(Integer.valueOf(adapter.getAdPlatId()));
        }

    }

    /**
     * Restarts the walk only when a positive exploratory price is known; the bid request is
     * skipped when the network monitor says to stop requests without a network.
     */
    public void intToVideoNewRequestVideoByPrice() {
        if (this.mExploratoryPrice > 0.0D) {
            this.isCacheExploratoryPrice = true;
            this.rotaRequest(false);
            this.requestAdaptersByPrice(true);
            if (!NetworkMonitor.getInstance().isStopRequestWithNoNet()) {
                this.setRequestBid();
            }
        }

    }

    /**
     * Closes any unreported previous round as failed, then opens a new one. An automatic round
     * gets type 1. Otherwise the type is 2 when the saved price is below the lowest rank (for
     * ranks 1.0 and 2.0, a price of 0.5) and 3 otherwise. With an empty ranking a manual round
     * keeps the previous type.
     */
    private void rotaRequest(boolean isAutoRota) {
        this.rotaRequestFall();
        this.rotaReporting = true;
        this.explorePlatIds.clear();
        this.reportRotaRequestAd();
        if (isAutoRota) {
            this.setRotaReportType(1);
        } else if (this.mAdaptersRanking != null && !this.mAdaptersRanking.isEmpty()) {
            this.setRotaReportType(this.mExploratoryPrice < (Double) this.mAdaptersRanking.firstKey() ? 2 : 3);
        }

    }

    private void rotaRequestFall() {
        if (this.rotaReporting) {
            this.reportRotaRequestAdFail(this.startRotaTime);
        }

    }

    /**
     * Reports success at most once per round, and only when the kind of success matches the round
     * type per needReportRotaSuccess.
     */
    private void rotaRequestSuccess(boolean isExploratory) {
        if (this.rotaReporting && this.needReportRotaSuccess(isExploratory)) {
            this.rotaReporting = false;
            this.reportRotaRequestAdSuccess();
            this.explorePlatIds.clear();
        }

    }

    /**
     * Builds and posts a new group. An unstarted earlier chain is cancelled, but one already
     * running keeps stepping through its list. Nothing is built while the explore cache is full.
     * Exploratory groups start at once, while conservative ones may be delayed 30 s by
     * conservativeRequest. The group is posted only when at least one adapter was actually queued.
     */
    private void requestAdaptersByPrice(boolean isExploratory) {
        if (this.mAdaptersRanking != null && !this.mAdaptersRanking.isEmpty()) {
            if (this.mGroupLoadRunable != null && !this.mGroupLoadRunable.isStart()) {
                this.mHandler.removeCallbacks(this.mGroupLoadRunable);
            }

            // Cleared even when the cap check below returns, so callbacks from old members no
            // longer trigger completeness checks.
            this.mRequestGroupAdapters.clear();
            if (this.exceedMaxCache()) {
                return;
            }

            this.mGroupLoadRunable = new GroupLoadRunnable();
            long delay = 0L;
            if (isExploratory) {
                this.exploratoryRequest(this.mGroupLoadRunable, this.mExploratoryPrice);
            } else {
                delay = this.conservativeRequest(this.mGroupLoadRunable, this.mConservativePrice);
            }

            // Adapters that are already cached may settle the current rota round before anything
            // is requested.
            this.checkPlatSuccess();
            if (this.mHandler != null && !this.mRequestGroupAdapters.isEmpty() && !this.mGroupLoadRunable.adapters.isEmpty()) {
                this.mHandler.postDelayed(this.mGroupLoadRunable, delay);
            }
        }

    }

    /**
     * Steps one rank below the given price. With ranks 1.0, 2.0 and 5.0 and a price of 2.0, the
     * 1.0 adapter is queued with no delay and becomes the new conservative price. At the bottom,
     * RelaunchReq starts the out plats instead; otherwise the lowest rank is queued again after 30
     * s.
     */
    private long conservativeRequest(GroupLoadRunnable groupLoadRunable, double exploratoryPrice) {
        Double cPrice = this.mAdaptersRanking.lowerKey(exploratoryPrice);
        if (cPrice != null) {
            this.mConservativePrice = cPrice;
            this.addAdapterRequest(groupLoadRunable, cPrice, false, false);
        } else if (this.mRelaunchReq) {
            this.requestAdaptersOutPlat();
            this.requestOfflineAdaptersOutPlat();
        } else {
            this.addAdapterRequest(groupLoadRunable, (Double) this.mAdaptersRanking.firstKey(), false, false);
            return 30000L;
        }

        return 0L;
    }

    /**
     * Centres the group on the highest rank at or below the saved price. With ranks 1.0, 2.0 and
     * 5.0 and a price of 3.0 it queues 2.0; that adapter may explore only in single-explore or
     * SkipReq mode, since 2.0 is below the top. A price of 0.5 matches no rank and queues nothing.
     */
    private void exploratoryRequest(GroupLoadRunnable groupLoadRunable, double exploratoryPrice) {
        Double cPrice = this.mAdaptersRanking.floorKey(exploratoryPrice);
        if (cPrice != null) {
            this.mConservativePrice = cPrice;
            boolean canExplore = this.mSingleExplore || this.mSkipReq;
            canExplore = canExplore && cPrice < (Double) this.mAdaptersRanking.lastKey();
            this.addAdapterRequest(groupLoadRunable, cPrice, true, canExplore);
            // In multi mode a second adapter joins the group through extraExplore.
            if (!this.mSingleExplore) {
                this.extraExplore(groupLoadRunable, cPrice);
            }
        }

    }

    /**
     * Adds a neighbour of cPrice to the group. When a higher rank exists it is added as an
     * explorer, so 2.0 adds 5.0. Otherwise the next lower rank is added as a non-explorer and also
     * becomes the conservative price, so 5.0 adds 2.0. In that branch higherPrice holds the lower
     * key.
     */
    private void extraExplore(GroupLoadRunnable groupLoadRunable, double cPrice) {
        Double higherPrice;
        if (cPrice < (Double) this.mAdaptersRanking.lastKey()) {
            higherPrice = this.mAdaptersRanking.higherKey(cPrice);
            if (higherPrice != null) {
                this.addAdapterRequest(groupLoadRunable, higherPrice, true, true);
            }
        } else {
            higherPrice = this.mAdaptersRanking.lowerKey(cPrice);
            if (higherPrice != null) {
                this.mConservativePrice = higherPrice;
                this.addAdapterRequest(groupLoadRunable, higherPrice, true, false);
            }
        }

    }

    /**
     * Registers the ranked adapter at cPrice as a group member. Reload is allowed only if the
     * caller asks and ReqAfterFail has not disabled it. Idle adapters not on screen are marked
     * started and queued. An already loaded explorer cannot fire onAdLoaded again, so exploring
     * continues from it right away.
     */
    private void addAdapterRequest(GroupLoadRunnable groupLoadRunable, double cPrice, boolean canReload, boolean canExplore) {
        BaseAdapter adapter = (BaseAdapter) this.mAdaptersRanking.get(cPrice);
        if (adapter != null) {
            adapter.reLoadTime = 0;
            this.setAdapterReqType(adapter, canReload && this.mReqAfterFail, canExplore);
            if (!adapter.getStateRequest() && !adapter.getStateSuccess() && adapter != this.mShowAdapter) {
                adapter.setStateStart();
                groupLoadRunable.addAdapter(adapter);
            }

            if (canExplore && adapter.getStateSuccess()) {
                if (this.mSkipReq) {
                    this.keepExplore(adapter.getAdPrice(), false);
                } else {
                    this.keepExplore(adapter.getAdPlatConfig().price);
                }
            }

            if (this.rotaReporting) {
                this.explorePlatIds.add(adapter.getAdPlatId());
            }

            // Every found adapter joins the member map, queued or not, so its later callbacks run
            // the completeness check.
            this.mRequestGroupAdapters.put(adapter.getAdPlatId(), adapter);
        }

    }

    /**
     * Type 1 rounds accept either kind of success; type 3 accepts only exploratory ones and type 2
     * only non-exploratory ones.
     */
    private boolean needReportRotaSuccess(boolean isExploratory) {
        return isExploratory ? this.rotaReportType == 3 || this.rotaReportType == 1 : this.rotaReportType == 2 || this.rotaReportType == 1;
    }

    private void setRotaReportType(int reportType) {
        this.rotaReportType = reportType;
    }

    /**
     * Type 3 rounds check the explore plats collected for this round; types 1 and 2 check the
     * floor-bid out plats.
     */
    private void checkPlatSuccess() {
        if (this.rotaReporting) {
            boolean isSuccess;
            if (this.rotaReportType == 3) {
                isSuccess = this.loadPlatSuccess(this.explorePlatIds);
            } else {
                isSuccess = this.loadPlatSuccess(this.outPlatIds);
            }

            if (isSuccess) {
                this.rotaRequestSuccess(this.rotaReportType == 3);
            }

        }
    }

    /**
     * True when any listed id is currently cached; an empty cache or an empty list gives false.
     */
    private boolean loadPlatSuccess(List<Integer> plats) {
        Set<Integer> keySet = this.cacheAdapters.keySet();
        if (!keySet.isEmpty()) {
            Iterator iterator = plats.iterator();

            while (iterator.hasNext()) {
                Integer integer = (Integer) iterator.next();
                if (keySet.contains(integer)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Starts every online out plat that is idle, not on screen and not in its own reload cycle.
     */
    private void requestAdaptersOutPlat() {
        if (!this.mOutPlatIdAdapters.isEmpty()) {
            Iterator iterator = this.mOutPlatIdAdapters.entrySet().iterator();

            while (iterator.hasNext()) {
                Entry<Integer, BaseAdapter> integerBaseAdapterEntry = (Entry) iterator.next();
                BaseAdapter value = (BaseAdapter) integerBaseAdapterEntry.getValue();
                if (!value.getStateRequest() && !value.getStateSuccess() && value != this.mShowAdapter && !value.reloading) {
                    value.handle(0);
                }
            }
        }

    }

    /**
     * Same start rule, applied to the offline out plats.
     */
    private void requestOfflineAdaptersOutPlat() {
        if (!this.mOfflineOutPlatIdAdapters.isEmpty()) {
            Iterator iterator = this.mOfflineOutPlatIdAdapters.entrySet().iterator();

            while (iterator.hasNext()) {
                Entry<Integer, BaseAdapter> integerBaseAdapterEntry = (Entry) iterator.next();
                BaseAdapter value = (BaseAdapter) integerBaseAdapterEntry.getValue();
                if (!value.getStateRequest() && !value.getStateSuccess() && value != this.mShowAdapter && !value.reloading) {
                    value.handle(0);
                }
            }
        }

    }

    /**
     * When getNewAdPlatConfig returns a config its price is used, otherwise the current config's
     * price.
     */
    private double getConfigPrice(BaseAdapter adapter) {
        AdPlatConfig config = adapter.getNewAdPlatConfig() != null ? adapter.getNewAdPlatConfig() : adapter.getAdPlatConfig();
        return config.price;
    }

    /**
     * Single request path; once the explore cache is full, only ensure adapters are still started.
     */
    private void startAdapterReq(BaseAdapter adapter, boolean canReload, boolean canExplore) {
        if (!this.exceedMaxCache() || adapter.getAdPlatConfig().ensure == 1) {
            this.setAdapterReqType(adapter, canReload, canExplore);
            adapter.handle(0);
        }

    }

    private void setAdapterReqType(BaseAdapter adapter, boolean canReload, boolean canExplore) {
        adapter.setCanReload(canReload);
        adapter.setCanExplore(canExplore);
    }

    /**
     * Starts the climb from the rank strictly above price.
     */
    private void keepExplore(double price) {
        this.keepExplore(price, true);
    }

    /**
     * With include true the next rank strictly above price is tried, otherwise the highest rank at
     * or below it. A loaded adapter there passes the search on: from its real ad price under
     * SkipReq when its config price no longer matches its rank key, otherwise upward from its
     * rank. The first idle, off-screen adapter met is requested as an explorer, so its own
     * onAdLoaded continues the climb. With ranks 1.0, 2.0 and 5.0, keepExplore(2.0) tries 5.0 and
     * stops there.
     */
    private void keepExplore(double price, boolean include) {
        Double clPrice;
        if (include) {
            clPrice = this.mAdaptersRanking.higherKey(price);
        } else {
            clPrice = this.mAdaptersRanking.floorKey(price);
        }

        if (clPrice != null) {
            BaseAdapter lowAdapter = (BaseAdapter) this.mAdaptersRanking.get(clPrice);
            if (lowAdapter.getStateSuccess()) {
                if (this.mSkipReq && getConfigPrice(lowAdapter) != clPrice) {
                    this.keepExplore(lowAdapter.getAdPrice(), false);
                } else {
                    this.keepExplore(clPrice);
                }
            } else if (!lowAdapter.getStateRequest() && lowAdapter != this.mShowAdapter && !lowAdapter.getStateSuccess()) {
                this.startAdapterReq(lowAdapter, false, true);
            }

        }
    }

    /**
     * Rebuilds all adapter maps from copies of the config lists. Adapters whose plat id left the
     * config are stopped and removed, the rest are reconfigured or created, and the bid config is
     * applied last. A null config yields empty lists, which stops and removes every adapter.
     */
    private void setRequestAdAdapter() {
        List<AdPlatConfig> adPlatDistribConfigs = new ArrayList();
        List<AdPlatConfig> outAdPlatDistribConfigs = new ArrayList();
        if (this.config != null) {
            adPlatDistribConfigs = Collections.synchronizedList(new ArrayList(this.config.adPlatDistribConfigs));
            outAdPlatDistribConfigs = Collections.synchronizedList(new ArrayList(this.config.outAdPlatDistribConfigs));
        }

        this.stopOldPlatAdapter((List) adPlatDistribConfigs);
        this.addNewPlatAdapter((List) adPlatDistribConfigs);
        this.stopOldOutPlatAdapter((List) outAdPlatDistribConfigs);
        // The same out list feeds both out maps; isOfflineAdPlatDistribConfig decides which map
        // each entry goes to.
        this.stopOldOfflineOutPlatAdapter((List) outAdPlatDistribConfigs);
        this.addOutPlatAdapter((List) outAdPlatDistribConfigs);
        this.addOfflineOutPlatAdapter((List) outAdPlatDistribConfigs);
        this.setBidConfig();
    }

    /**
     * Configs whose plat id has no adapter class are skipped. Existing adapters are reconfigured
     * in place; only newly created ones get the request timeout and may set mDefaultPrice. The
     * ranking is rebuilt afterwards from all kept adapters.
     */
    private void addNewPlatAdapter(List<AdPlatConfig> adPlatDistribConfigs) {
        for (int i = 0; i < adPlatDistribConfigs.size(); ++i) {
            AdPlatConfig adPlatConfig = (AdPlatConfig) adPlatDistribConfigs.get(i);
            Class<?> adapterClass = this.getClassByAdPlatId(adPlatConfig.platId);
            if (adapterClass != null) {
                BaseAdapter adapter;
                if (this.mPlatIdAdapters.containsKey(adPlatConfig.platId)) {
                    adapter = (BaseAdapter) this.mPlatIdAdapters.get(adPlatConfig.platId);
                    adapter.reSetConfig(this.config, adPlatConfig);
                    this.mPlatIdAdapters.put(adPlatConfig.platId, adapter);
                } else {
                    adapter = this.newDAUAdsdapter(adapterClass, adPlatConfig);
                    if (adapter != null) {
                        adapter.setReqOutTime(this.skipOutTime);
                        if (adPlatConfig.initBidGroup == 1) {
                            this.mDefaultPrice = adPlatConfig.price;
                        }

                        this.mPlatIdAdapters.put(adPlatConfig.platId, adapter);
                    }
                }
            }
        }

        this.sortAdaptersByPrice(this.mPlatIdAdapters);
    }

    /**
     * Ranks by config price as it stands now; entries with equal prices overwrite each other in
     * HashMap iteration order.
     */
    private void sortAdaptersByPrice(HashMap<Integer, BaseAdapter> plasAdapters) {
        this.mAdaptersRanking.clear();
        double price = 0.0D;
        Iterator iterator = plasAdapters.values().iterator();

        while (iterator.hasNext()) {
            BaseAdapter adapter = (BaseAdapter) iterator.next();
            price = this.getConfigPrice(adapter);
            this.mAdaptersRanking.put(price, adapter);
        }

    }

    /**
     * outPlatIds is rebuilt from scratch, so it lists only floor-bid plats present in this config;
     * offline entries are left to addOfflineOutPlatAdapter.
     */
    private void addOutPlatAdapter(List<AdPlatConfig> outAdPlatDistribConfigs) {
        if (outAdPlatDistribConfigs.size() == 0) {
            this.mOutPlatIdAdapters.clear();
        }

        this.outPlatIds.clear();

        for (int i = 0; i < outAdPlatDistribConfigs.size(); ++i) {
            AdPlatConfig adPlatConfig = (AdPlatConfig) outAdPlatDistribConfigs.get(i);
            Class<?> adapterClass = this.getClassByAdPlatId(adPlatConfig.platId);
            if (adapterClass != null && !this.isOfflineAdPlatDistribConfig(adPlatConfig)) {
                BaseAdapter adapter;
                if (this.mOutPlatIdAdapters.containsKey(adPlatConfig.platId)) {
                    adapter = (BaseAdapter) this.mOutPlatIdAdapters.get(adPlatConfig.platId);
                    adapter.reSetConfig(this.config, adPlatConfig);
                    this.putOutPlat(adPlatConfig, adapter);
                } else {
                    adapter = this.newDAUAdsdapter(adapterClass, adPlatConfig);
                    if (adapter != null) {
                        adapter.setReqOutTime(this.skipOutTime);
                        this.putOutPlat(adPlatConfig, adapter);
                    }
                }
            }
        }

    }

    private void putOutPlat(AdPlatConfig adPlatConfig, BaseAdapter adapter) {
        if (adPlatConfig.floorBidGroup == 1) {
            this.outPlatIds.add(adPlatConfig.platId);
        }

        this.mOutPlatIdAdapters.put(adPlatConfig.platId, adapter);
    }

    /**
     * Offline counterpart of addOutPlatAdapter; these entries never enter outPlatIds.
     */
    private void addOfflineOutPlatAdapter(List<AdPlatConfig> outAdPlatDistribConfigs) {
        if (outAdPlatDistribConfigs.size() == 0) {
            this.mOfflineOutPlatIdAdapters.clear();
        }

        for (int i = 0; i < outAdPlatDistribConfigs.size(); ++i) {
            AdPlatConfig adPlatConfig = (AdPlatConfig) outAdPlatDistribConfigs.get(i);
            Class<?> adapterClass = this.getClassByAdPlatId(adPlatConfig.platId);
            if (adapterClass != null && this.isOfflineAdPlatDistribConfig(adPlatConfig)) {
                BaseAdapter adapter;
                if (this.mOfflineOutPlatIdAdapters.containsKey(adPlatConfig.platId)) {
                    adapter = (BaseAdapter) this.mOfflineOutPlatIdAdapters.get(adPlatConfig.platId);
                    adapter.reSetConfig(this.config, adPlatConfig);
                    this.mOfflineOutPlatIdAdapters.put(adPlatConfig.platId, adapter);
                } else {
                    adapter = this.newDAUAdsdapter(adapterClass, adPlatConfig);
                    if (adapter != null) {
                        adapter.setReqOutTime(this.skipOutTime);
                        this.mOfflineOutPlatIdAdapters.put(adPlatConfig.platId, adapter);
                    }
                }
            }
        }

    }

    /**
     * Stops and drops out plats whose id is absent from the new list; removal goes through the
     * iterator, which avoids a ConcurrentModificationException.
     */
    private void stopOldOutPlatAdapter(List<AdPlatConfig> outAdPlatDistribConfigs) {
        Iterator iter = this.mOutPlatIdAdapters.entrySet().iterator();

        while (iter.hasNext()) {
            Entry entry = (Entry) iter.next();
            int key = (Integer) entry.getKey();
            boolean isExist = false;

            for (int i = 0; i < outAdPlatDistribConfigs.size(); ++i) {
                if (key == ((AdPlatConfig) outAdPlatDistribConfigs.get(i)).platId) {
                    isExist = true;
                    break;
                }
            }

            if (!isExist) {
                BaseAdapter adapter = (BaseAdapter) entry.getValue();
                adapter.stopLoad();
                iter.remove();
            }
        }

    }

    /**
     * Same pruning for the offline out map, checked against the same list.
     */
    private void stopOldOfflineOutPlatAdapter(List<AdPlatConfig> outAdPlatDistribConfigs) {
        Iterator iter = this.mOfflineOutPlatIdAdapters.entrySet().iterator();

        while (iter.hasNext()) {
            Entry entry = (Entry) iter.next();
            int key = (Integer) entry.getKey();
            boolean isExist = false;

            for (int i = 0; i < outAdPlatDistribConfigs.size(); ++i) {
                if (key == ((AdPlatConfig) outAdPlatDistribConfigs.get(i)).platId) {
                    isExist = true;
                    break;
                }
            }

            if (!isExist) {
                BaseAdapter adapter = (BaseAdapter) entry.getValue();
                adapter.stopLoad();
                iter.remove();
            }
        }

    }

    /**
     * Offline control applies only to adzType 1 and 4, each with its own custom param, and is on
     * only when that param equals "1"; other types return false.
     */
    private boolean isOfflineControl() {
        String type = "";
        if (this.config.adzType == 1) {
            type = "int_api_offline_control";
        } else if (this.config.adzType == 4) {
            type = "rv_api_offline_control";
        }

        if (!TextUtils.isEmpty(type)) {
            String isOf = (String) this.config.customParams.get(type);
            return !TextUtils.isEmpty(isOf) && isOf.equals("1");
        } else {
            return false;
        }
    }

    /**
     * Prunes priced adapters whose plat id is missing from the new list, stopping each one before
     * removal.
     */
    private void stopOldPlatAdapter(List<AdPlatConfig> adPlatDistribConfigs) {
        Iterator iter = this.mPlatIdAdapters.entrySet().iterator();

        while (iter.hasNext()) {
            Entry entry = (Entry) iter.next();
            int key = (Integer) entry.getKey();
            boolean isExist = false;

            for (int i = 0; i < adPlatDistribConfigs.size(); ++i) {
                if (key == ((AdPlatConfig) adPlatDistribConfigs.get(i)).platId) {
                    isExist = true;
                    break;
                }
            }

            if (!isExist) {
                BaseAdapter adapter = (BaseAdapter) entry.getValue();
                adapter.stopLoad();
                iter.remove();
            }
        }

    }

    /**
     * Entry point for loading. The order matters: adapters must exist, and custom params including
     * mRelaunchReq must be read, before requestAdapters consults them.
     */
    public void load() {
        this.isRequestAds = true;
        this.setRequestAdAdapter();
        this.getCustomParam();
        this.requestAdapters();
    }

    /**
     * Reads the walk settings. cache_number caps cached explore adapters; it is parsed with a
     * default of 999, and zero or negative values also give 999, so "3" allows three.
     * load_group_num "1" selects single explore, RelaunchReq "1" takes effect only with a positive
     * stored price, ReqAfterFail "1" disables reload after failure in groups, and SkipReq "1"
     * switches explore searches to real ad prices.
     */
    private void getCustomParam() {
        if (this.config != null) {
            int cacheNumber = PriceFormatter.parseInt((String) this.config.customParams.get("cache_number"), 999);
            this.maxCacheCount = cacheNumber > 0 ? cacheNumber : 999;
            this.mSingleExplore = "1".equals(this.config.customParams.get("load_group_num"));
            this.mRelaunchReq = "1".equals(this.config.customParams.get("RelaunchReq")) && this.mExploratoryPrice > 0.0D;
            this.mReqAfterFail = !"1".equals(this.config.customParams.get("ReqAfterFail"));
            this.mSkipReq = "1".equals(this.config.customParams.get("SkipReq"));
        }

    }

    public boolean isRequestAds() {
        return this.isRequestAds;
    }

    /**
     * Applies a new config by rebuilding the adapters, while custom params keep their values from
     * load. After load, out plats are restarted unless RelaunchReq holds them back.
     */
    @Override
    public void reSetConfig(AdzConfig2 config) {
        this.config = config;
        this.setRequestAdAdapter();
        if (this.isRequestAds && !this.mRelaunchReq) {
            this.requestAdaptersOutPlat();
            this.requestOfflineAdaptersOutPlat();
        }

    }

    /**
     * Offline out plats start at once unless RelaunchReq is set. Everything else waits for the
     * NetworkMonitor time task registered under this controller's string form. That task opens an
     * automatic rota round, starts the exploratory group when a price is stored, starts online out
     * plats, schedules the default explore and requests bids.
     */
    public void requestAdapters() {
        if (!this.mRelaunchReq) {
            this.requestOfflineAdaptersOutPlat();
        }

        NetworkMonitor.getInstance().addTimeTask(this.toString(), new NetworkMonitor.TimeTaskListener() {
            public void taskTimeDown() {
                DauClusterController.this.rotaRequest(true);
                if (DauClusterController.this.mExploratoryPrice > 0.0D) {
                    DauClusterController.this.isCacheExploratoryPrice = true;
                    DauClusterController.this.requestAdaptersByPrice(true);
                }

                if (!DauClusterController.this.mRelaunchReq) {
                    DauClusterController.this.requestAdaptersOutPlat();
                }

                DauClusterController.this.startDefaultExplore();
                DauClusterController.this.setRequestBid();
            }
        });
    }

    /**
     * Fallback for when no exploratory group has been triggered. Seven seconds later, if there is
     * still none, the default price is saved when it beats the stored one and an exploratory group
     * is built around it; for a stored 0 and a default of 1.5, the group centres on 1.5.
     */
    private void startDefaultExplore() {
        if (!this.isCacheExploratoryPrice && this.mHandler != null && this.mDefaultPrice > 0.0D) {
            this.mHandler.postDelayed(new Runnable() {
                public void run() {
                    if (!DauClusterController.this.isCacheExploratoryPrice) {
                        DauClusterController.this.isCacheExploratoryPrice = true;
                        if (DauClusterController.this.mDefaultPrice > DauClusterController.this.mExploratoryPrice) {
                            DauClusterController.this.saveExploratoryPrice(DauClusterController.this.mDefaultPrice);
                        }

                        DauClusterController.this.requestAdaptersByPrice(true);
                    }

                }
            }, 7000L);
        }

    }

    public boolean isLoaded() {
        return !this.cacheAdapters.isEmpty();
    }

    public int getShowOutTime() {
        return this.mShowAdapter != null ? this.mShowAdapter.getShowOutTime() : this.SHOW_TIME;
    }

    /**
     * Shows the best cached adapter; an empty cache or no eligible adapter does nothing and does
     * not call the callback.
     */
    public void show(ShowCallback showCallback) {
        if (!this.cacheAdapters.isEmpty()) {
            BaseAdapter adapter = this.selectAdapter();
            if (adapter != null) {
                this.startShow(adapter, showCallback);
            }
        }

    }

    public void pause() {
        if (this.mShowAdapter != null) {
            this.mShowAdapter.onPause();
        }

    }

    public void resume() {
        if (this.mShowAdapter != null) {
            this.mShowAdapter.onResume();
        }

    }

    // Picks the cached adapter with the highest price; ties go to the lower priority value,
    // then (for non-bidding adapters of equal priority) to the lower show percentage.
    private BaseAdapter selectAdapter() {
        BaseAdapter saveAdapter = null;
        double price = 0.0D;
        Set<Integer> keySet = this.cacheAdapters.keySet();

        for (Integer integer : keySet) {
            BaseAdapter adapter = (BaseAdapter) this.cacheAdapters.get(integer);
            // Offline adapters are passed over while the network is up and offline control is on.
            if (this.isOfflineAdPlatDistribConfig(adapter.getAdPlatConfig()) && NetworkMonitor.getInstance().getNetStatus() && this.isOfflineControl()) {
                continue;
            }

            double adPrice = adapter.getAdPrice();
            // Price starts at 0, so a first adapter priced 0 is still taken, but negative prices
            // are not. For two ads at 2.0, priority 1 beats priority 3; for two non-bidding ads of
            // equal priority, a 10% show share beats 40%.
            if (adPrice > price || adPrice == price && (saveAdapter == null || adapter.getAdPriority() < saveAdapter.getAdPriority() || !adapter.isBidding() && !saveAdapter.isBidding() && adapter.getAdPriority() == saveAdapter.getAdPriority() && adapter.getShowNumPercent() < saveAdapter.getShowNumPercent())) {
                price = adPrice;
                saveAdapter = adapter;
            }
        }

        return saveAdapter;
    }

    /**
     * A loaded adapter becomes the showing one and leaves the cache before its price is reported
     * as the bid result. An unloaded one is dropped and showNext tries the next, with a WTF-type
     * adapter also re-requested.
     */
    private void startShow(BaseAdapter adapter, ShowCallback showCallback) {
        if (adapter.isLoaded()) {
            this.mShowAdapter = adapter;
            showCallback.onAdSuccessShow();
            adapter.addFullScreenView();
            adapter.startShowAd();
            this.cacheAdapters.remove(Integer.valueOf(adapter.getAdPlatId()));
            this.countCache(adapter, false);
            // For adzType 1 and 4, emptying the cache fires the no-ad hook.
            if (this.cacheAdapters.isEmpty() && this.config.adzType != 2 && (this.config.adzType == 4 || this.config.adzType == 1)) {
                this.setVideoStateCallBack();
            }
            this.notifyBidResult(adapter.getAdPrice());
        } else {
            if (adapter.getBiddingType() == AdsBidType.WTF) {
                this.startAdapterReq(adapter, false, false);
            }

            this.showNext(adapter, showCallback);
        }

    }

    /**
     * Drops the failed pick and retries show; when nothing is left, the callback receives a
     * failure message.
     */
    private void showNext(BaseAdapter adapter, ShowCallback showCallback) {
        this.cacheAdapters.remove(Integer.valueOf(adapter.getAdPlatId()));
        this.countCache(adapter, false);
        if (this.cacheAdapters.isEmpty()) {
            showCallback.onAdFailedToShow("视频全部播放完");
        } else {
            this.show(showCallback);
        }

    }

    private boolean containsOutPlat(BaseAdapter adapter) {
        return this.mOutPlatIdAdapters.containsKey(adapter.getAdPlatId()) || this.mOfflineOutPlatIdAdapters.containsKey(adapter.getAdPlatId());
    }

    /**
     * If any current group member has failed and is not on screen, one conservative group is built
     * a rank lower; an empty group ends the check.
     */
    private void isRequestComplete() {
        if (this.mRequestGroupAdapters != null && this.mRequestGroupAdapters.isEmpty()) {
            return;
        }

        int loadNum = 0;
        Iterator iterator = this.mRequestGroupAdapters.entrySet().iterator();

        while (iterator.hasNext()) {
            Entry<Integer, BaseAdapter> integerBaseAdapterEntry = (Entry) iterator.next();
            integerBaseAdapterEntry.getKey();
            BaseAdapter adapter = (BaseAdapter) integerBaseAdapterEntry.getValue();
            if (adapter.getStateFail() && adapter != this.mShowAdapter) {
                loadNum = 1;
                break;
            }
        }

        if (loadNum > 0) {
            this.requestAdaptersByPrice(false);
        }

    }

    /**
     * Only explore adapters are counted, so bidding and ensure adapters never affect the cap.
     */
    private void countCache(BaseAdapter platAdapter, boolean isCache) {
        if (this.isExplorePlat(platAdapter)) {
            if (isCache) {
                ++this.mExploreCacheCount;
            } else {
                --this.mExploreCacheCount;
            }
        }

    }

    private boolean isExplorePlat(BaseAdapter platAdapter) {
        return !platAdapter.isBidding() && platAdapter.getAdPlatConfig().ensure != 1;
    }

    /**
     * With cache_number 3, three cached explore adapters block new groups and non-ensure single
     * requests until one of them leaves the cache.
     */
    private boolean exceedMaxCache() {
        return this.mExploreCacheCount >= this.maxCacheCount;
    }

    private void log(String msg) {
    }

    public void checkRequestComplete() {
        this.isRequestComplete();
    }

    /**
     * Non-positive prices are ignored. Positive ones replace the stored value even when lower, and
     * are written under the key initAd reads.
     */
    public void saveExploratoryPrice(double price) {
        if (price > 0.0D) {
            this.mExploratoryPrice = price;
            SharedPreferencesUtil.getInstance().setString(this.AdType + this.EXPLORATORY_PRICE_NAME, "" + this.mExploratoryPrice);
        }

    }

    /**
     * Result of show: success is reported before the adapter starts showing, and failure only when
     * the cache runs out during showNext.
     */
    public interface ShowCallback {
        void onAdSuccessShow();

        void onAdFailedToShow(String message);
    }

    // Starts the queued adapters one after another, 3 seconds apart.
    private class GroupLoadRunnable implements Runnable {
        public List<BaseAdapter> adapters;
        /**
         * Index of the next adapter to start.
         */
        private int count;
        /**
         * Set on the first run; requestAdaptersByPrice cancels only chains where this is still
         * false.
         */
        private boolean start;

        private GroupLoadRunnable() {
            this.adapters = new ArrayList();
            this.count = 0;
            this.start = false;
        }

        public void addAdapter(BaseAdapter adapter) {
            this.adapters.add(adapter);
        }

        public boolean isStart() {
            return this.start;
        }

        /**
         * Each run starts one adapter, unless it was requested or loaded in the meantime, and then
         * reposts itself. The run after the last adapter finds count equal to size and ends the
         * chain, and an empty list ends on the first run.
         */
        public void run() {
            this.start = true;
            if (this.count < this.adapters.size()) {
                BaseAdapter adapter = (BaseAdapter) this.adapters.get(this.count);
                ++this.count;
                if (adapter != null && !adapter.getStateRequest() && !adapter.getStateSuccess()) {
                    adapter.handle(0);
                }

                DauClusterController.this.mHandler.postDelayed(this, 3000L);
            }

        }
    }
}
