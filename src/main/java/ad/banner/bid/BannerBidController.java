/*
 * Runs banner header bidding. A request sorts the configured bid platforms into four groups:
 * whole-package C2S, real-time C2S, BKS and S2S. A named scheduled executor starts each group
 * after a delay. BKS and S2S bids go through a remote auction, and the winners are loaded at 500
 * ms staggered intervals. Shared concurrent maps hold the state: requestBannerPlatIdAdapters marks
 * platform ids with a bid or load in flight, cacheBannerAdapters holds loaded banners whose best
 * price is the bar to beat, and failure counts feed the skip counters that canRequestBidBanner
 * consumes.
 */
package ad.banner.bid;

import app.diagnostics.PriceFormatter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.ads.adapters.BaseAdapter;
import com.ads.adapters.BaseBannerAdapter;
import com.utils.AdsBidType;

import gson.config.bean.local.EcpmBanner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import ads.revenue.DeviceInfo;
import ads.revenue.NetworkMonitor;
import auction.AuctionCallback;
import auction.RemoteBidAuction;
import bidding.BidRequest;
import bidding.BidResult;
import threadpool.ThreadPoolHelper;

public class BannerBidController extends BaseAdController {
    public final String TAG = "DAUBannerBaseBidController ";

    //远程竞价最大超时时间
    public double mBidRequestOutTime;

    /**
     * Guards against overlapping rounds. It is set at the start of setRequestBid and cleared in
     * bidRequestFinish, which may run on the executor thread, hence volatile.
     */
    public volatile boolean isBidBannerRequesting;

    //竞价列表
    private List<config.PlatformBidConfig> bidConfigs;

    public Handler mHandler;

    /**
     * Every scheduled group bid and every staggered real load runs on this executor, so those
     * Runnables never run on the main thread.
     */
    private ScheduledExecutorService timeThreadPool;


    public BannerBidController() {
        mHandler = null;
        bidConfigs = null;
        timeThreadPool = ThreadPoolHelper.newNamedScheduledExecutor("ad-gpBid-banner");
        // Both remote-auction flags start true so the first BKS and S2S rounds are allowed to
        // send.
        isS2SBack = true;
        isBKSBack = true;
        mBidRequestOutTime = 10;
        isBidBannerRequesting = false;
    }

    @Override
    public void init(Context context) {
        mHandler = new Handler(Looper.getMainLooper());
        super.init(context);
        // Reads the custom parameters from this.config after the base init; if config is still
        // null they fall back to 0 and false.
        upDateOnlineParameterConfig();
    }

    @Override
    public void reSetConfig(config.AdzConfig2 config) {
        super.reSetConfig(config);
        // Custom parameters are re-read after every config reset, so interval and flag changes
        // take effect on the next round.
        upDateOnlineParameterConfig();

    }

    /**
     * 设置竞价配置
     */
    public void setBidConfig() {
        // With a null config the previous timeout and bid list are kept. Until this runs,
        // bidConfigs is null and isNoBidConfig reports true.
        if (this.config != null) {
            mBidRequestOutTime = this.config.bidTimeOut;
            bidConfigs = this.config.bidPlatVirIds;
        }
    }

    /**
     * 请求广告联盟竞价
     */
    public void setRequestBid() {
        //是否可以继续执行
        if (isBidBannerRequesting) {
            // A round already in progress, including its delayed tasks, blocks new rounds until
            // bidRequestFinish clears the flag.
            return;
        }
        // The flag is raised before the early exits, and each exit calls bidRequestFinish so it
        // never stays stuck at true.
        setBidBannerRequesting(true);
        if (NetworkMonitor.getInstance().isStopRequestWithNoNet()) {
            bidRequestFinish();
            return;
        }

        //竞价为空
        if (isNoBidConfig()) {
            bidRequestFinish();
            return;
        }

        startRequestBannerBid();

        // Runs right after the groups are scheduled, before any of them has actually been sent.
        reportBidderRequest();
    }

    /**
     * ============================竞价入口=========================================================
     */
    private void startRequestBannerBid() {
        // These four maps are local to one round and are captured by the scheduled Runnables, so a
        // later round cannot disturb them.
        ConcurrentHashMap<Integer, BaseAdapter> mBKSBidPlatIdAdapters = new ConcurrentHashMap<>();
        ConcurrentHashMap<Integer, BaseAdapter> mS2SBidPlatIdAdapters = new ConcurrentHashMap<>();
        ConcurrentHashMap<Integer, BaseAdapter> mC2SBidWholePlatIdAdapters = new ConcurrentHashMap<>();
        ConcurrentHashMap<Integer, BaseAdapter> mC2SBidNoWholePlatIdAdapters = new ConcurrentHashMap<>();

        setBidRequestConfig(mBKSBidPlatIdAdapters, mS2SBidPlatIdAdapters, mC2SBidWholePlatIdAdapters, mC2SBidNoWholePlatIdAdapters);
        boolean canRequestWholeBid = !mC2SBidWholePlatIdAdapters.isEmpty();
        boolean canRequestNoWholeBid = !mBKSBidPlatIdAdapters.isEmpty() || !mS2SBidPlatIdAdapters.isEmpty() || !mC2SBidNoWholePlatIdAdapters.isEmpty();
        // Example: an interval parameter of 3 seconds gives undertake_banner_request_interval
        // 3000, so startTime is 5000 ms. The whole-package group then starts at 5000 ms and the
        // other groups at 7000 ms; without a whole-package group, the others start at 5000 ms.
        int startTime = 2000 + undertake_banner_request_interval;
        if (canRequestWholeBid) {
            //c2s整包竞价
            timeThreadPool.schedule(new Runnable() {
                @Override
                public void run() {
                    startRequestC2SBannerBid(mC2SBidWholePlatIdAdapters);
                    // When only the whole-package group exists, its task ends the round. Otherwise
                    // the second task does, so the requesting flag stays true through both delays.
                    if (!canRequestNoWholeBid) {
                        bidRequestFinish();
                    }

                }
            }, startTime, TimeUnit.MILLISECONDS);
            startTime = startTime + 2000;
        }

        if (canRequestNoWholeBid) {
            timeThreadPool.schedule(new Runnable() {
                @Override
                public void run() {
                    //c2s实时竞价
                    startRequestC2SBannerBid(mC2SBidNoWholePlatIdAdapters);
                    //bks竞价
                    startRequestBKSBannerBid(mBKSBidPlatIdAdapters);
                    //s2s竞价
                    startRequestS2SBannerBid(mS2SBidPlatIdAdapters);
                    // The round ends once the requests are sent, not when the auctions answer.
                    // Overlapping remote auctions are blocked by isBKSBack and isS2SBack instead.
                    bidRequestFinish();
                }
            }, startTime, TimeUnit.MILLISECONDS);
        }
        // Covers the case where every platform was dropped during grouping, for example because no
        // adapter was produced.
        if (!canRequestWholeBid && !canRequestNoWholeBid) {
            bidRequestFinish();
        }
    }

    /**
     * Each flag is true when no remote auction of that type is awaiting its callback. It is set
     * false when the auction starts and true again at the end of the callback.
     */
    private boolean isS2SBack;
    private boolean isBKSBack;

    /**
     * 获取最高价
     *
     * @return
     */
    public Double getCacheBannerBestPrice() {
        Double bestPrice = 0.0;
        for (BaseAdapter item : cacheBannerAdapters.values()) {
            if (bestPrice == 0 || item.getAdPrice() > bestPrice) {
                bestPrice = item.getAdPrice();
            }
        }
        return bestPrice;
    }

    //竞价成功后逐个发起真实请求的间隔时间(ms)
    private final int GRADIENT_INTERVAL_TIME = 500;

    /**
     * bks竞价
     */
    private void startRequestBKSBannerBid(ConcurrentHashMap<Integer, BaseAdapter> mBKSBidPlatIdAdapters) {
        // While an earlier BKS auction is still pending, this round's BKS group is discarded
        // rather than queued.
        if (!isBKSBack) {
            mBKSBidPlatIdAdapters.clear();
            return;
        }
        Iterator<Map.Entry<Integer, BaseAdapter>> iterator = mBKSBidPlatIdAdapters.entrySet().iterator();
        ConcurrentHashMap<Integer, BidRequest> bidders = new ConcurrentHashMap<>();
        while (iterator.hasNext()) {
            Map.Entry<Integer, BaseAdapter> item = iterator.next();
            int platId = item.getKey();
            BaseAdapter adapter = item.getValue();
            BidRequest bidRequest = null;
            if (canRequestBidBanner(adapter)) {
                // canRequestBidBanner has side effects: it uses up skip counts and evicts cache
                // entries. So handleBidder is only reached for adapters that passed every check.
                bidRequest = adapter.handleBidder();
            }
            if (bidRequest != null) {
                // The platform id is marked as in flight before the auction, so other rounds skip
                // it. Adapters whose handleBidder returned null are never marked.
                requestBannerPlatIdAdapters.put(platId, adapter);
                bidders.put(platId, bidRequest);
            }
        }
        if (bidders.size() > 0) {
            startBKSRemoteBid(bidders, AdsBidType.BKS, mBKSBidPlatIdAdapters);
        }
    }

    //远程广告竞价触发以后
    private void startBKSRemoteBid(final ConcurrentHashMap<Integer, BidRequest> bidders, final AdsBidType type, ConcurrentHashMap<Integer, BaseAdapter> mBKSBidPlatIdAdapters) {
        // Cleared before the auction starts and restored at the end of the callback; any BKS group
        // arriving in between is dropped.
        isBKSBack = false;
        RemoteBidAuction remoteBidAuction = new RemoteBidAuction(bidders, type, mBidRequestOutTime);
        remoteBidAuction.startBKSRemoteAction(new AuctionCallback() {
            @Override
            public void onAuctionBack(List<BidResult> bidResults) {
                // A snapshot of the ids that actually sent a bid. It drives the settlement loop
                // below, in the order the keys were listed.
                List<Integer> keyList = new ArrayList<>(bidders.keySet());
                double maxBKSPrice = 0.0d;
                if (bidResults != null) {
                    for (int i = 0; i < bidResults.size(); i++) {
                        BidResult bidderResult = bidResults.get(i);
                        if (bidderResult != null) {
                            // Platform ids arrive as strings. Unparsable ids become 0 and are
                            // skipped, as are results with no matching grouped adapter.
                            int platId = PriceFormatter.toIntOrDefault(bidderResult.getPlatformId(), 0);
                            if (platId != 0) {
                                BaseAdapter adapter = mBKSBidPlatIdAdapters.get(platId);
                                if (adapter != null) {
                                    if (bidderResult.getPrice() > maxBKSPrice) {
                                        maxBKSPrice = bidderResult.getPrice();
                                    }

                                    // Each matched result is handed to its adapter before any
                                    // adapter price is compared below.
                                    adapter.onBidResult(bidderResult);
                                }
                            }
                        }
                    }
                }

                // The bar for special floor-price adapters is the higher of the best auction price
                // and the best cached price. Example: auction prices 1.5 and 2.0 with a cached
                // banner at 2.4 give a bar of 2.4.
                double cacheBannerPrice = getCacheBannerBestPrice();
                if (cacheBannerPrice > maxBKSPrice) {
                    maxBKSPrice = cacheBannerPrice;
                }
                int delayTime = 0;
                for (Integer item : keyList) {
                    BaseAdapter adapter = mBKSBidPlatIdAdapters.get(item);
                    if (adapter != null) {
                        // An adapter with no positive price is recorded as a failed receive and
                        // unmarked, so it can bid again later.
                        if (adapter.getAdPrice() <= 0) {
                            adapter.recordAdReqInterReceiveMessage(false);
                            requestBannerPlatIdAdapters.remove(adapter.getAdPlatId());
                            continue;
                        }
                        // Adapters without the special floor-price config load whatever the bar
                        // is.
                        if (!adapter.isSpecialBannerFloorPriceConfig()) {
                            startIntervalRealRequest(adapter, delayTime);
                        } else {
                            // Ties win (>=). In the 2.4 example, an adapter at 2.0 loses and is
                            // told 2.4 was the winning price.
                            if (adapter.getAdPrice() >= (maxBKSPrice)) {
                                adapter.receiveBidResult(true, adapter.getAdPrice(), "", new HashMap<>());
                                startIntervalRealRequest(adapter, delayTime);
                            } else {
                                adapter.receiveBidResult(false, maxBKSPrice, "wtf", new HashMap<>());
                                requestBannerPlatIdAdapters.remove(adapter.getAdPlatId());
                                continue;
                            }
                        }
                        // The delay grows only for adapters that actually start a load, so the
                        // gaps between real requests stay at 500 ms.
                        delayTime += GRADIENT_INTERVAL_TIME;
                    }
                }
                mBKSBidPlatIdAdapters.clear();
                isBKSBack = true;
            }
        });
    }

    /**
     * C2S bids go to no remote auction, and the handleBidder result is ignored. Each eligible
     * adapter is marked in flight and bids on its own.
     */
    private void startRequestC2SBannerBid(ConcurrentHashMap<Integer, BaseAdapter> mC2SBidPlatIdAdapters) {
        Iterator<Map.Entry<Integer, BaseAdapter>> iterator = mC2SBidPlatIdAdapters.entrySet().iterator();

        while (iterator.hasNext()) {
            Map.Entry<Integer, BaseAdapter> item = iterator.next();
            int platId = item.getKey();
            BaseAdapter adapter = item.getValue();
            // For Max banner ids this may swap in the other stored instance, so the id used for
            // marking below comes from the returned adapter.
            adapter = checkLoadAdapter(showBannerAdapter, adapter);

            if (canRequestBidBanner(adapter)) {
                requestBannerPlatIdAdapters.put(adapter.getAdPlatId(), adapter);
                adapter.handleBidder();
            }
        }
        mC2SBidPlatIdAdapters.clear();
    }

    /**
     * Only for a Max banner real platform id whose candidate has the same hashCode as the shown
     * adapter. It returns the stored old instance, or failing that the new one, whichever differs
     * from the shown one. Otherwise the candidate comes back unchanged, including when either
     * argument is null.
     */
    public BaseAdapter checkLoadAdapter(BaseAdapter showBaseAdapter, BaseAdapter adapter) {
        if (showBaseAdapter != null && adapter != null) {
            int adapterPlatId = adapter.getAdPlatId();
            int adapterHash = adapter.hashCode();
            if (DeviceInfo.isMaxBannerRealPlatId(adapterPlatId) && showBaseAdapter.hashCode() == adapterHash) {
                BaseAdapter oldAdapter = mPlatIdAdapters.get(adapterPlatId);
                BaseAdapter newAdapter = mNewPlatIdAdapters.get(adapterPlatId);
                if (oldAdapter != null && oldAdapter.hashCode() != adapterHash) {
                    adapter = oldAdapter;
                } else if (newAdapter != null && newAdapter.hashCode() != adapterHash) {
                    adapter = newAdapter;
                }
            }
        }
        return adapter;
    }

    /**
     * s2s竞价
     */
    private void startRequestS2SBannerBid(ConcurrentHashMap<Integer, BaseAdapter> mS2SBidPlatIdAdapters) {
        // Same handling as the BKS path: while an S2S auction is pending, this round's S2S group
        // is dropped.
        if (!isS2SBack) {
            mS2SBidPlatIdAdapters.clear();
            return;
        }
        Iterator<Map.Entry<Integer, BaseAdapter>> iterator = mS2SBidPlatIdAdapters.entrySet().iterator();
        ConcurrentHashMap<Integer, BidRequest> bidders = new ConcurrentHashMap<>();
        while (iterator.hasNext()) {
            Map.Entry<Integer, BaseAdapter> item = iterator.next();
            int platId = item.getKey();
            BaseAdapter adapter = item.getValue();
            BidRequest bidRequest = null;
            if (canRequestBidBanner(adapter)) {
                bidRequest = adapter.handleBidder();
            }
            if (bidRequest != null) {
                requestBannerPlatIdAdapters.put(platId, adapter);
                bidders.put(platId, bidRequest);
            }
        }
        if (bidders.size() > 0) {
            startS2SRemoteBid(bidders, AdsBidType.S2S, mS2SBidPlatIdAdapters);
        }
    }

    /**
     * ========================远程竞价==============================================================
     */

    //远程广告竞价触发以后
    private void startS2SRemoteBid(final ConcurrentHashMap<Integer, BidRequest> bidders, final AdsBidType type, ConcurrentHashMap<Integer, BaseAdapter> mS2SBidPlatIdAdapters) {
        // Settlement below mirrors the BKS callback; the local named maxBKSPrice holds the S2S
        // maximum here.
        isS2SBack = false;
        RemoteBidAuction remoteBidAuction = new RemoteBidAuction(bidders, type, mBidRequestOutTime);
        remoteBidAuction.startRemoteAction(new AuctionCallback() {
            @Override
            public void onAuctionBack(List<BidResult> bidResults) {
                List<Integer> keyList = new ArrayList<>(bidders.keySet());
                double maxBKSPrice = 0.0d;
                if (bidResults != null) {
                    for (int i = 0; i < bidResults.size(); i++) {
                        BidResult bidderResult = bidResults.get(i);
                        if (bidderResult != null) {
                            int platId = PriceFormatter.toIntOrDefault(bidderResult.getPlatformId(), 0);
                            if (platId != 0) {
                                BaseAdapter adapter = mS2SBidPlatIdAdapters.get(platId);
                                if (adapter != null) {
                                    if (bidderResult.getPrice() > maxBKSPrice) {
                                        maxBKSPrice = bidderResult.getPrice();
                                    }

                                    adapter.onBidResult(bidderResult);
                                }
                            }
                        }
                    }
                }

                // As with BKS, the bar is the higher of the best S2S price and the best cached
                // price.
                double cacheBannerPrice = getCacheBannerBestPrice();
                if (cacheBannerPrice > maxBKSPrice) {
                    maxBKSPrice = cacheBannerPrice;
                }
                int delayTime = 0;
                for (Integer item : keyList) {
                    BaseAdapter adapter = mS2SBidPlatIdAdapters.get(item);
                    if (adapter != null) {
                        if (adapter.getAdPrice() <= 0) {
                            adapter.recordAdReqInterReceiveMessage(false);
                            requestBannerPlatIdAdapters.remove(adapter.getAdPlatId());
                            continue;
                        }
                        if (!adapter.isSpecialBannerFloorPriceConfig()) {
                            startIntervalRealRequest(adapter, delayTime);
                        } else {
                            // Ties win. A losing special adapter is told the bar price and
                            // unmarked without a load.
                            if (adapter.getAdPrice() >= (maxBKSPrice)) {
                                adapter.receiveBidResult(true, adapter.getAdPrice(), "", new HashMap<>());
                                startIntervalRealRequest(adapter, delayTime);
                            } else {
                                adapter.receiveBidResult(false, maxBKSPrice, "wtf", new HashMap<>());
                                requestBannerPlatIdAdapters.remove(adapter.getAdPlatId());
                                continue;
                            }
                        }
                        delayTime += GRADIENT_INTERVAL_TIME;
                    }
                }
                mS2SBidPlatIdAdapters.clear();
                // Re-enables S2S auctions only after every bidder in this auction has been
                // settled.
                isS2SBack = true;
            }
        });
    }

    /**
     * ============================下发竞价竞价交易对===============================================================
     */
    private void setBidRequestConfig(ConcurrentHashMap<Integer, BaseAdapter> mBKSBidPlatIdAdapters, ConcurrentHashMap<Integer, BaseAdapter> mS2SBidPlatIdAdapters,
                                     ConcurrentHashMap<Integer, BaseAdapter> mC2SBidWholePlatIdAdapters, ConcurrentHashMap<Integer, BaseAdapter> mC2SBidPlatIdAdapters) {
        // Assumes bidConfigs is non-null; setRequestBid checks isNoBidConfig first. If two entries
        // share a platformId, the later one overwrites the earlier in whichever group map it lands
        // in.
        for (int i = 0; i < bidConfigs.size(); i++) {
            config.PlatformBidConfig platVirId = bidConfigs.get(i);
            Class<?> adapterClass;
            // Entries with openRtb == 1 pick their class by material and adz type and are always
            // S2S. Other entries go by platform id.
            if (platVirId.openRtb == 1) {
                adapterClass = getClassByOrtbMaterial(platVirId.materialType, platVirId.adzType);
            } else {
                adapterClass = getClassByBidAdPlatId(platVirId.platformId);
            }

            if (adapterClass != null) {
                //设置竞价类型
                AdsBidType adsBidType;
                if (platVirId.openRtb == 1) {
                    adsBidType = AdsBidType.S2S;
                } else {
                    adsBidType = getPlatIdBidType(platVirId.platformId);
                }
                config.AdPlatConfig adItemConfig = new config.AdPlatConfig();
                adItemConfig.platId = platVirId.platformId;
                adItemConfig.rate = PriceFormatter.toDouble(platVirId.rate);
                adItemConfig.adIdVals = platVirId.adIdVals;
                adItemConfig.admobPlatVirIds = platVirId.platVirIds;
                adItemConfig.timesLimit = platVirId.timesLimit;
                adItemConfig.showOutTime = platVirId.showTimeOut;
                adItemConfig.sharePercent = platVirId.sharePercent;
                adItemConfig.platType = platVirId.platType;
                adItemConfig.reqInter = platVirId.reqInter;
                adItemConfig.adzPlat = platVirId.adzPlat;
                BaseAdapter adapter = getDAUAdsAdapter(adapterClass, adItemConfig);
                if (adapter != null) {
                    setBidAdapterConfig(adapter, adsBidType, platVirId.floorPrice);
                    // The same bid type, floor price and timeout are also applied to the stored
                    // old and new Max instances, so either one chosen by checkLoadAdapter carries
                    // the round's settings.
                    setBidAdapterConfig(mPlatIdAdapters.get(platVirId.platformId), adsBidType, platVirId.floorPrice);
                    setBidAdapterConfig(mNewPlatIdAdapters.get(platVirId.platformId), adsBidType, platVirId.floorPrice);
                    if (adsBidType.equals(AdsBidType.S2S)) {
                        mS2SBidPlatIdAdapters.put(platVirId.platformId, adapter);
                    } else if (adsBidType.equals(AdsBidType.C2S)) {
                        // C2S adapters are split by isRequestAndLoad: those go to the
                        // whole-package group, which starts first, and the rest to the real-time
                        // group.
                        if (adapter.isRequestAndLoad()) {
                            mC2SBidWholePlatIdAdapters.put(platVirId.platformId, adapter);
                        } else {
                            mC2SBidPlatIdAdapters.put(platVirId.platformId, adapter);
                        }
                    } else if (adsBidType.equals(AdsBidType.BKS)) {
                        mBKSBidPlatIdAdapters.put(platVirId.platformId, adapter);
                    }
                }
            }
        }
    }

    private void setBidAdapterConfig(BaseAdapter adapter, AdsBidType adsBidType, String floorPrice) {
        if (adapter != null) {
            adapter.setBiddingType(adsBidType);
            adapter.setFloorPrice(floorPrice);
            // The timeout is converted from seconds to milliseconds, with 10000 passed as the cap;
            // for example 3.5 seconds becomes 3500.
            adapter.setReqOutTime(PriceFormatter.toCappedInt(mBidRequestOutTime * 1000d, 10000));
        }
    }

    public BaseAdapter getDAUAdsAdapter(Class<?> adNetWorkClass, config.AdPlatConfig adItemConfig) {
        if (adItemConfig == null) {
            return null;
        }

        BaseAdapter adapter;
        // Ids other than Max banner ids get a fresh instance every call and are not stored.
        if (DeviceInfo.isMaxBannerRealPlatId(adItemConfig.platId)) {
            // With new_max_banner_object set, both stored instances are flagged finishable and
            // forgotten, and the returned fresh instance is not stored.
            if (new_max_banner_object) {
                //写new
                BaseAdapter oldAdapter = mPlatIdAdapters.get(adItemConfig.platId);
                if (oldAdapter != null) {
                    oldAdapter.setCanFinishBanner(true);
                }
                mPlatIdAdapters.remove(adItemConfig.platId);

                BaseAdapter newAdapter = mNewPlatIdAdapters.get(adItemConfig.platId);
                if (newAdapter != null) {
                    newAdapter.setCanFinishBanner(true);
                }
                mNewPlatIdAdapters.remove(adItemConfig.platId);
                adapter = newDAUAdsdapter(adNetWorkClass, adItemConfig);
            } else {
                //不写new,复用已有对象
                adapter = mPlatIdAdapters.get(adItemConfig.platId);
                if (adapter == null) {
                    adapter = newDAUAdsdapter(adNetWorkClass, adItemConfig);
                    if (adapter != null) {
                        adapter.setCanFinishBanner(false);
                        mPlatIdAdapters.put(adItemConfig.platId, adapter);
                    }
                } else {
                    adapter.setCanFinishBanner(false);
                    adapter.reSetConfig(config, adItemConfig);
                }

                BaseAdapter newAdapter = mNewPlatIdAdapters.get(adItemConfig.platId);
                if (newAdapter == null) {
                    newAdapter = newDAUAdsdapter(adNetWorkClass, adItemConfig);
                    if (newAdapter != null) {
                        newAdapter.setCanFinishBanner(false);
                        mNewPlatIdAdapters.put(adItemConfig.platId, newAdapter);
                    }
                } else {
                    newAdapter.setCanFinishBanner(false);
                    newAdapter.reSetConfig(config, adItemConfig);
                }
            }
        } else {
            adapter = newDAUAdsdapter(adNetWorkClass, adItemConfig);
        }
        return adapter;
    }

    /**
     * Returns null in this class. getDAUAdsAdapter then returns null for non-reused ids, and
     * setBidRequestConfig skips those platforms.
     */
    public BaseAdapter newDAUAdsdapter(Class<?> adNetWorkClass, config.AdPlatConfig adItemConfig) {
        return null;
    }

    public void setBidBannerRequesting(boolean isBidBannerRequesting) {
        this.isBidBannerRequesting = isBidBannerRequesting;
    }

    /**
     * Clears the round flag first, then runs the all-failed check hook; it may be called from an
     * executor thread.
     */
    private void bidRequestFinish() {
        setBidBannerRequesting(false);
        checkBannerAllRequestFail();
    }

    public void checkBannerAllRequestFail() {
    }

    public boolean isNoBidConfig() {
        return (config == null || bidConfigs == null || bidConfigs.isEmpty());
    }

    /**
     * 开启定时执行
     *
     * @param delayTime  ms
     */
    private void startIntervalRealRequest(final BaseAdapter adsAdapter, int delayTime) {
        // The real load, handle(0), runs on the executor thread after the delay, not on the
        // caller's thread.
        timeThreadPool.schedule(new Runnable() {
            @Override
            public void run() {
                adsAdapter.handle(0);
            }
        }, delayTime, TimeUnit.MILLISECONDS);
    }

    /**
     * For real-time C2S special floor-price adapters, the only bar is the best cached price, and
     * ties win. Example: cache 1.0 and bid 0.8 means the adapter loses, is told 1.0 and is
     * unmarked. Whole-package or non-special adapters load directly.
     */
    public void onC2SBidPrice(@NonNull BaseAdapter adapter) {
        if (!adapter.isRequestAndLoad() && adapter.isSpecialBannerFloorPriceConfig()) {
            double cacheBannerPrice = getCacheBannerBestPrice();
            if (adapter.getAdPrice() >= (cacheBannerPrice)) {
                adapter.receiveBidResult(true, adapter.getAdPrice(), "", new HashMap<>());
                adapter.handle(0);
            } else {
                adapter.receiveBidResult(false, cacheBannerPrice, "wtf", new HashMap<>());
                requestBannerPlatIdAdapters.remove(adapter.getAdPlatId());
            }
        } else {
            adapter.handle(0);
        }
    }

    /**
     * Keyed by platform id. An id present here has a bid or load in flight, and
     * canRequestBidBanner refuses to bid for it again.
     */
    public ConcurrentHashMap<Integer, BaseAdapter> requestBannerPlatIdAdapters = new ConcurrentHashMap<>();
    /**
     * Loaded, not yet shown banners by platform id; their best price sets the bar in the auctions
     * and in onC2SBidPrice.
     */
    public ConcurrentHashMap<Integer, BaseAdapter> cacheBannerAdapters = new ConcurrentHashMap<>();
    public ConcurrentHashMap<Integer, BaseAdapter> mPlatIdAdapters = new ConcurrentHashMap<>();
    public ConcurrentHashMap<Integer, BaseAdapter> mNewPlatIdAdapters = new ConcurrentHashMap<>();

    /**
     * Consecutive failures per platform id, reset to 0 on success; recordBannerRequestResult turns
     * them into requestSkipCount entries.
     */
    public ConcurrentHashMap<Integer, Integer> consecutiveRequestFailCount = new ConcurrentHashMap<>();

    /**
     * In milliseconds after upDateOnlineParameterConfig, though the custom parameter is given in
     * seconds.
     */
    public int undertake_banner_request_interval = 0;
    public int request_banner_fail_interval_count = 0;
    public boolean force_show_undertake_max_banner = false;
    public boolean new_max_banner_object = false;

    /**
     * Volatile because isSkipBidBannerRequest and checkLoadAdapter read it from executor threads.
     */
    public volatile BaseAdapter showBannerAdapter = null;

    public void upDateOnlineParameterConfig() {
        if (this.config == null) {
            undertake_banner_request_interval = 0;
            request_banner_fail_interval_count = 0;
            force_show_undertake_max_banner = false;
            new_max_banner_object = false;
        } else {
            // Assumes customParams is non-null whenever config is. Example: "3" gives 3000 ms, and
            // negative values are clamped to 0.
            undertake_banner_request_interval = PriceFormatter.toIntOrDefault(this.config.customParams.get("undertake_banner_request_interval"), 0) * 1000;
            if (undertake_banner_request_interval < 0) {
                undertake_banner_request_interval = 0;
            }
            request_banner_fail_interval_count = PriceFormatter.toIntOrDefault(this.config.customParams.get("request_banner_fail_interval_count"), 0);
            if (request_banner_fail_interval_count < 0) {
                request_banner_fail_interval_count = 0;
            }
            // Both flags turn on only for the exact string "1".
            force_show_undertake_max_banner = TextUtils.equals(this.config.customParams.get("force_show_undertake_max_banner"), "1");
            new_max_banner_object = TextUtils.equals(this.config.customParams.get("new_max_banner_object"), "1");
        }
    }

    /**
     * 是否可以发起竞价请求
     */
    private boolean canRequestBidBanner(BaseAdapter adapter) {

        //是否加载
        if (requestBannerPlatIdAdapters.containsKey(adapter.getAdPlatId())) {
            // The checks run in order, and only the later ones have side effects: skip counts are
            // used up and cache entries are evicted.
            return false;
        }
        //展示剩余计时
        if (isSkipBidBannerRequest(adapter.getAdPlatId())) {
            return false;
        }
        //广告是否达到展示限制
        if (!adapter.canShowFourLimit()) {
            return false;
        }

        //请求间隔
        if (!adapter.canReqInterAd()) {
            return false;
        }

        // Each rejected attempt uses up one skip. Example: a count of 4 blocks the next four
        // attempts for that platform id.
        Integer skipCount = requestSkipCount.get(adapter.getAdPlatId());
        if (skipCount != null && skipCount > 0) {
            skipCount = Math.max(0, skipCount - 1);
            requestSkipCount.put(adapter.getAdPlatId(), skipCount);
            return false;
        }

        BaseAdapter cacheAdapter = cacheBannerAdapters.get(adapter.getAdPlatId());
        if (cacheAdapter != null) {
            //缓存时长达到
            if (cacheAdapter.isReachMaxCacheTime()) {
                // An expired cached banner is told it lost, at its own price plus up to 0.0101,
                // then evicted, and a new bid is allowed.
                cacheAdapter.checkReceiveBidResult(false, cacheAdapter.getAdPrice() + Math.random() / 100 + 0.0001, "wtf", new HashMap<>());
                cacheBannerAdapters.remove(cacheAdapter.getAdPlatId());
                return true;
            }
            //已参与展示比价
            if (cacheAdapter.isSpecialBannerFloorPriceConfig() && cacheAdapter.isJoinShowComparePrice()) {
                cacheAdapter.setJoinShowComparePrice(false);
                cacheAdapter.checkReceiveBidResult(false, cacheAdapter.getAdPrice() + Math.random() / 100 + 0.0001, "wtf", new HashMap<>());
                cacheBannerAdapters.remove(cacheAdapter.getAdPlatId());
                return true;
            }
            // A still-valid cached banner blocks a new bid for its platform id.
            return false;
        }

        return true;
    }

    /**
     * Assumes the adapter is a BaseBannerAdapter and config is an AdPlatConfig4; the casts throw
     * otherwise. The price is multiplied by 1000 before being matched against the bands.
     */
    public int getRefreshTime(BaseAdapter adapter) {
        int refreshShowTime = ((BaseBannerAdapter) adapter).getBannerRefreshTime();
        List<EcpmBanner> ecpmBanners = ((config.AdPlatConfig4) config).ecpmBannerList;
        double adPrice = adapter.getAdPrice();
        if (DeviceInfo.isAdmobBannerRealPlatId(adapter.getAdPlatId()) && adapter.getAdmobSDKPrice() > 0) {
            adPrice = adapter.getAdmobSDKPrice();
        }
        adPrice = adPrice * 1000;
        if (DeviceInfo.getRealPlatId(adapter.getAdPlatId()) == 528 || ecpmBanners == null || ecpmBanners.isEmpty()) {
            return refreshShowTime;
        }

        for (EcpmBanner ecpmBanner : ecpmBanners) {
            // The first band whose (low, high] range holds the price and whose show time is above
            // 1 wins. Example: price 0.004 becomes 4.0, and a band of 2 to 5 with show time 30
            // gives 30000 ms.
            if (ecpmBanner != null && ecpmBanner.getBanShowTime() > 1 && ecpmBanner.getEcpm() != null && ecpmBanner.getEcpm().length == 2 && (adPrice > ecpmBanner.getEcpm()[0] && adPrice <= ecpmBanner.getEcpm()[1])) {
                refreshShowTime = ecpmBanner.getBanShowTime() * 1000;
                break;
            }
        }
        return refreshShowTime;
    }

    public BaseAdapter getTryShowBestPriceCacheBanner() {
        //1. 判断缓存中有没有Max广告
        if (force_show_undertake_max_banner) {
            ConcurrentSkipListMap<Double, BaseAdapter> maxSkipListMap = new ConcurrentSkipListMap<>();
            for (BaseAdapter item : cacheBannerAdapters.values()) {
                if (DeviceInfo.isMaxBannerRealPlatId(item.getAdPlatId())) {
                    maxSkipListMap.put(item.getAdPrice(), item);
                }
            }
            //2. 如果有
            if (!maxSkipListMap.isEmpty()) {
                return maxSkipListMap.get(maxSkipListMap.lastKey());
            }
        }

        double cacheBannerBestPrice = 0.0;
        BaseAdapter bestEcpmAdapter = null;
        for (BaseAdapter item : cacheBannerAdapters.values()) {
            //参与竞标的将被锁定，只能参与竞争，不能做其他操作
            if (item.isBidding() && item.isSpecialBannerFloorPriceConfig()) {
                // Marking happens for every bidding special item scanned, winner or not; the next
                // canRequestBidBanner for its id then evicts it.
                item.setJoinShowComparePrice(true);
            }
            if (bestEcpmAdapter == null) {
                cacheBannerBestPrice = item.getAdPrice();
            } else {
                // Only items below the best price seen so far at their turn are notified. A
                // whole-package special loser is told the current best price and evicted.
                if (cacheBannerBestPrice > item.getAdPrice()) {
                    if (item.isRequestAndLoad() && item.isSpecialBannerFloorPriceConfig()) {
                        item.receiveBidResult(false, cacheBannerBestPrice, "wtf", new HashMap<>());
                        cacheBannerAdapters.remove(item.getAdPlatId());
                    }
                    continue;
                }
                if (cacheBannerBestPrice == item.getAdPrice()) {
                    //价格相同时，优先保留bks/s2s竞标广告，其次保留c2s非整包广告
                    if ((!item.isBidding() || item.isC2SBidding()) && (bestEcpmAdapter.isBidding() && !bestEcpmAdapter.isC2SBidding()
                            || (!item.isC2SBidding() || item.isRequestAndLoad()) && (bestEcpmAdapter.isC2SBidding()
                            && !bestEcpmAdapter.isRequestAndLoad() || !item.isRequestAndLoad() && bestEcpmAdapter.isRequestAndLoad()))) {
                        continue;
                    }
                } else {
                    cacheBannerBestPrice = item.getAdPrice();
                }
            }
            // Reached for the first item, for a higher price, or for a tie that the preference
            // rule lets replace the current best.
            bestEcpmAdapter = item;
        }
        // 告知展示后默认结果
        if (bestEcpmAdapter != null && bestEcpmAdapter.isRequestAndLoad() && bestEcpmAdapter.isSpecialBannerFloorPriceConfig()) {
            bestEcpmAdapter.receiveBidResult(true, cacheBannerBestPrice, "", new HashMap<>());
        }
        return bestEcpmAdapter;
    }

    /**
     * Remaining attempts to refuse per platform id; canRequestBidBanner decrements it.
     */
    public ConcurrentHashMap<Integer, Integer> requestSkipCount = new ConcurrentHashMap<>();

    public void recordBannerRequestResult(boolean success, int platId) {
        if (success) {
            consecutiveRequestFailCount.put(platId, 0);
            requestSkipCount.put(platId, 0);
        } else {
            Integer failCount = consecutiveRequestFailCount.get(platId);
            failCount = (failCount == null ? 0 : failCount) + 1;
            consecutiveRequestFailCount.put(platId, failCount);
            if (request_banner_fail_interval_count > 0 && request_banner_fail_interval_count <= failCount) {
                // The skip count grows as a power of two once failures reach the threshold.
                // Example with a threshold of 3: 3 failures give 1, 4 give 2, 5 give 4. A
                // threshold of 0 never sets a skip.
                requestSkipCount.put(platId, (int) Math.max(0, Math.pow(2, failCount - request_banner_fail_interval_count)));
            } else {
                requestSkipCount.put(platId, 0);
            }
        }
    }

    public boolean isMaxWfOutPlatId(config.AdPlatConfig adConfig) {
        if (adConfig == null) {
            return false;
        }
        // True only when ensure is 1 and the real platform id is 760; a null config gives false.
        return adConfig.ensure == 1 && DeviceInfo.getRealPlatId(adConfig.platId) == 760;
    }

    private boolean isSkipBidBannerRequest(int platId) {
        BaseAdapter showAdapter = showBannerAdapter;
        // Applies only when the shown adapter is a bidding one with this same platform id; any
        // other id is never skipped here.
        if (showAdapter != null && showAdapter.isBidding() && showAdapter.getAdPlatId() == platId) {
            if (showAdapter.canShowOrCacheLoad()) {
                return false;
            }
            int bannerShowTime = getRefreshTime(showAdapter);

            // Skips while the time since the show is below the refresh time. Example: with a
            // refresh time of 30000 ms and a show 12 seconds ago, the bid is skipped.
            return !(System.currentTimeMillis() - showAdapter.getShowBannerTime() >= bannerShowTime);
        }
        return false;
    }

    public void setSelectBannerShowAdapter(BaseAdapter adapter) {
        // The show time recorded here is the start point isSkipBidBannerRequest measures the
        // refresh interval from.
        showBannerAdapter = adapter;
        if (adapter != null) {
            adapter.setShowTime(System.currentTimeMillis());
        }
    }

    private void log(String msg) {
    }


}
