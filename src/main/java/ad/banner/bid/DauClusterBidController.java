/*
 * Runs one round of header bidding for an ad slot. It builds an adapter for each eligible bid
 * config and sorts each adapter into the S2S, BKS or C2S group. On a background task it starts the
 * two remote auctions and the client-side bids, then waits on a latch of three, one count per
 * group, until every group has reported or the timeout passes. Loaded adapters collect in
 * mBidLoadAdapters, kept sorted by price, and the top one or two are then loaded. setBidConfig
 * must run before setRequestBid, which does nothing while isStartRequestBid is set or the bid list
 * is empty.
 */
package ad.banner.bid;

import app.diagnostics.PriceFormatter;

import android.content.Context;

import com.ads.adapters.BaseAdapter;
import com.utils.AdsBidType;

import bidding.BidRequest;
import bidding.BidResult;
import auction.AuctionCallback;
import auction.RemoteBidAuction;
import ads.revenue.AdTaskRunner;
import config.AdPlatConfig;
import config.PlatformBidConfig;
import ads.revenue.AdShowCounter;
import ads.revenue.AdShowLimiter;
import ads.revenue.NetworkMonitor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class DauClusterBidController extends BaseAdController {

    private static final String TAG = "DAUClusterBidController";
    /**
     * 其中 mBKSBidPlatIdAdapters 是BKS端上竞价的平台
     * mS2SBidPlatIdAdapters  是S2S端上竞价的平台
     * 剩余的平台是C2S端上竞价的平台
     * requestPlatIdAdapters 包括 (C2S + S2S) 端上当前请求中的平台
     */

    // 等待 S2S、BKS、C2S 三路竞价结束
    private CountDownLatch countDownLatch;
    // exchange bid, BKS
    public ConcurrentHashMap<Integer, BaseAdapter> mBKSBidPlatIdAdapters = new ConcurrentHashMap<>();
    // exchange bid, S2S
    public ConcurrentHashMap<Integer, BaseAdapter> mS2SBidPlatIdAdapters = new ConcurrentHashMap<>();
    // normal bid, C2S
    public ConcurrentHashMap<Integer, BaseAdapter> mC2SBidPlatIdAdapters = new ConcurrentHashMap<>();

    // 缓存当前正在请求的平台
    public ConcurrentHashMap<Integer, BaseAdapter> requestPlatIdAdapters = new ConcurrentHashMap<>();

    // 缓存 正在缓存 和 现在已经缓存了的平台
    // do not need reRequest
    public ConcurrentHashMap<Integer, BaseAdapter> cacheAdapters = new ConcurrentHashMap<Integer, BaseAdapter>();

    // 竞价配置结构
    public List<PlatformBidConfig> bidConfigs;

    // BKS，S2S 端竞价的 requset Out time, 默认 10s
    public double mBidRequestOutTime = 10;;

    // exchange (C2S + S2S, BKS) 加载过的平台缓存
     public List<BaseAdapter> mBidLoadAdapters =  Collections.synchronizedList(new ArrayList<BaseAdapter>());

    /**
     * Set by setRequestBid and cleared by checkBiddingComplete on the task thread, so a new round
     * can only start after the previous one has been judged; volatile because it is read and
     * written from different threads.
     */
    public volatile boolean isStartRequestBid = false; // 是否正在开启竞价

    @Override
    public void init(Context ctx) {
        super.init(ctx);
    }

    /**
     * The timeout is in seconds and is multiplied by 1000 wherever it is used. When config is
     * null, nothing changes: the 10 s default stays and bidConfigs stays null, so isNoBidConfig
     * returns true and setRequestBid does nothing.
     */
    public void setBidConfig() {
        if(config != null) {
            this.mBidRequestOutTime = config.bidTimeOut;
            bidConfigs = config.bidPlatVirIds;
        }
    }

    public boolean isNoBidConfig() {
        return config == null || bidConfigs == null || bidConfigs.size() == 0;
    }
    /**
     * @param curExchBidders : 竞价平台列表
     */
    private void addBidAdapter(List<PlatformBidConfig> curExchBidders) {
         // Bidders that fail any check are skipped silently, so a round can end with some or all
         // groups empty.
         for(int i = 0; i < curExchBidders.size();i++) {
            PlatformBidConfig exchangeBidder = curExchBidders.get(i);
            /**
             * 1. 正在请求的平台不再请求
             * 2. 缓存过的（缓存过的就无需考虑，此时广告已经处于缓存状态或展示状态）
             * 3. 检测平台次数限制
             * 4. 检测平台间隔时间
             */
            if (!canRequestBid(exchangeBidder)) {
                continue;
            }
            // create all bidder
            createBidAdapter(exchangeBidder);
        }
    }

    /**
     * @param bidder : 当前 bidder 请求条件： 不处于请求状态 && 未被cache
     *               && 未超过次数限制 && 满足请求时间间隔
     * @return : false 不可以请求，
     */
    private boolean canRequestBid(PlatformBidConfig bidder) {
        // Checks run cheapest first: the two local maps, then the shared show counter and the
        // request-interval limiter, which look at state shared across ad slots.
        if(requestPlatIdAdapters.containsKey(bidder.platformId)) {// 正在请求的平台
            return false;
        }
        if(cacheAdapters.containsKey(bidder.platformId)) { // 已经 缓存成功 || 正在缓存的平台
            return false;
        }
        if (!AdShowCounter.getInstance().canReqMaxNum(config, bidder.timesLimit, bidder.platformId)) { // 平台次数限制
            return false;
        }

        if (!AdShowLimiter.getInstance().canReqInterAd(bidder.platformId, config.adzType, config.adzId, (int) bidder.reqInter)) { // 平台请求间隔时间
            return false;
        }
        return true;
    }

    private void log(String logString) {}
    /**
     * @param  bidder : 单个平台竞价需要的 bidder（内部指定 支持的 RTB平台）
     */
    private void createBidAdapter(PlatformBidConfig bidder) {
        // openRtb == 1 picks the adapter class by material type and adz type and always bids as
        // S2S. Any other value looks the class up by platform id and asks getPlatIdBidType for
        // S2S, BKS or C2S. A missing class drops the bidder.
        Class<?> AdsdapterClass = null;
        if (bidder.openRtb == 1) { // ssp 竞价
            AdsdapterClass = getClassByOrtbMaterial(bidder.materialType, bidder.adzType);
        } else { // c2s 竞价
            AdsdapterClass = getClassByBidAdPlatId(bidder.platformId);
        }
        if (AdsdapterClass == null) {
            return;
        }

        AdsBidType bidType;
        if (bidder.openRtb == 1) { // ssp 竞价
            bidType = AdsBidType.S2S;
        } else { // c2s 竞价
            bidType = getPlatIdBidType(bidder.platformId); // S2S, BKS, C2S
        }
        AdPlatConfig adPlatConfig = new AdPlatConfig();
        adPlatConfig.platId = bidder.platformId;
        adPlatConfig.rate = PriceFormatter.toDouble(bidder.rate);
        adPlatConfig.adIdVals = bidder.adIdVals;
        adPlatConfig.admobPlatVirIds = bidder.platVirIds;
        adPlatConfig.timesLimit = bidder.timesLimit;
        adPlatConfig.showOutTime = bidder.showTimeOut;
        adPlatConfig.sharePercent =  bidder.sharePercent;
        adPlatConfig.platType = bidder.platType;
        adPlatConfig.reqInter = bidder.reqInter;
        adPlatConfig.adzPlat = bidder.adzPlat;

        // A null adapter, which the base newDAUAdsdapter always returns, drops the bidder before
        // any group map is touched.
        BaseAdapter adsdapter = newDAUAdsdapter(AdsdapterClass, adPlatConfig);
        if (adsdapter == null) {
            return;
        }
        // Converts the seconds timeout to milliseconds, so 10 becomes 10000 for each adapter's own
        // request.
        adsdapter.setReqOutTime(PriceFormatter.toInt(mBidRequestOutTime * 1000));
        adsdapter.setBiddingType(bidType);
        adsdapter.setFloorPrice(bidder.floorPrice);
        // 当前平台竞价
        if (bidType.equals(AdsBidType.S2S)) {
            // Only C2S adapters are marked as requesting here. S2S adapters are marked only when
            // they win, in loadAdapter. A bid type outside these three leaves the adapter
            // unstored, so it never bids.
            mS2SBidPlatIdAdapters.put(bidder.platformId, adsdapter);
        } else if (bidType.equals(AdsBidType.C2S)) {
            mC2SBidPlatIdAdapters.put(bidder.platformId, adsdapter);
            requestPlatIdAdapters.put(bidder.platformId, adsdapter);
        } else if (bidType.equals(AdsBidType.BKS)) {
            mBKSBidPlatIdAdapters.put(bidder.platformId, adsdapter);
        }
    }

    public BaseAdapter newDAUAdsdapter(Class<?> AdsdapterClass, AdPlatConfig adPlatConfig) {
        return null;
    }

    /**
     *
     * @param ADuUnitsMap : 各个平台所需字段
     */
    private void createRequestBidder(ConcurrentHashMap<Integer, BaseAdapter> ADuUnitsMap, ConcurrentHashMap<Integer, BidRequest> ADuBidders) {
        // Adapters whose handleBidder returns null get no entry, so a group in which every adapter
        // returns null counts as not started and releases its latch count at once.
        for(Map.Entry<Integer, BaseAdapter> item : ADuUnitsMap.entrySet()) {
            int ADuId = item.getKey();
            BaseAdapter tempADu = item.getValue();
            BidRequest ADuBidder = tempADu.handleBidder();
            if (ADuBidder != null) {
                ADuBidders.put(ADuId, ADuBidder); // 正在请求的 Adapter
            }
        }
    }

    /**
     * 请求 BKS 竞价广告
     * @param ADuBidders
     */
    private void startBKSRemoteBid(ConcurrentHashMap<Integer, BidRequest> ADuBidders, AdsBidType bidType) {
        // Results come back keyed by a platform id string. An id that parses to 0, the parse
        // fallback, is ignored. Afterwards, every adapter that was sent but still has no positive
        // price is told its request got nothing. The callback then counts the latch down exactly
        // once for the BKS path.
        RemoteBidAuction remoteBidAuction = new RemoteBidAuction(ADuBidders, bidType, mBidRequestOutTime);
        remoteBidAuction.startBKSRemoteAction(new AuctionCallback() {
            @Override
            public void onAuctionBack(List<BidResult> bidResultList) {
                // Snapshots the ids sent in this auction, so the no-fill pass covers only adapters
                // that took part, even ones the server left out of its results.
                List<Integer> ADuIds = new ArrayList<Integer>(ADuBidders.keySet()); // 获取对应 State 平台的 Ids
                if(bidResultList != null) {
                    for(int i = 0; i < bidResultList.size(); i++) { // 服务器 返回信息
                        BidResult curResult = bidResultList.get(i);
                        if(curResult != null) { // 返回成功，查找对应的 Adapter Id
                            int platId = PriceFormatter.parseInt(curResult.getPlatformId(), 0);
                            if(platId != 0) { // 平台 Id 不能为 0
                                BaseAdapter exchUnit = mBKSBidPlatIdAdapters.get(platId); // 获得对应的 Adapter model
                                if(exchUnit != null) {
                                    exchUnit.onBidResult(curResult);
                                }
                            }
                        }
                    }
                }
                for(Integer ADuId : ADuIds) { // 判空 Adapter
                    BaseAdapter exchUnit = mBKSBidPlatIdAdapters.get(ADuId);
                    if(exchUnit != null && exchUnit.getAdPrice() <= 0) { // 未成功填充
                        exchUnit.recordAdReqInterReceiveMessage(false); // 回调false
                    }
                }
                // 唤醒阻塞线程
                if(countDownLatch != null) {
                    countDownLatch.countDown();
                }
            }
        });
    }

    /**
     * 发起 C2S 竞价请求
     */
    private void startRequestC2SBid() {
        // handleBidder is called for its side effect of starting each client-side bid. The
        // returned request is unused, because C2S results arrive later through
        // notifyBidAdapterLoad.
        for(Map.Entry<Integer, BaseAdapter> item : mC2SBidPlatIdAdapters.entrySet()) {
            int ADuId = item.getKey();
            BaseAdapter tempADu = item.getValue();
            BidRequest ADuBidder = tempADu.handleBidder(); // 调用内部 init 竞价请求
        }
    }

    /**
     *
     * @param ADuBidders : 竞价平台请求所需变量
     *                   { adPlatId: 竞价变量 }
     */
    private void startS2SRemoteBid(ConcurrentHashMap<Integer, BidRequest> ADuBidders, AdsBidType bidType) {
        // Same matching and no-fill handling as the BKS auction, but through startRemoteAction and
        // the S2S group map. It counts the latch down once for the S2S path.
        RemoteBidAuction remoteBidAuction = new RemoteBidAuction(ADuBidders, bidType, mBidRequestOutTime);
        remoteBidAuction.startRemoteAction(new AuctionCallback() {
            @Override
            public void onAuctionBack(List<BidResult> bidResultList) {
                List<Integer> ADuIds = new ArrayList<Integer>(ADuBidders.keySet()); // 获取对应 State 平台的 Ids
                if(bidResultList != null) {
                    for(int i = 0; i < bidResultList.size(); i++) { // 服务器 返回信息
                        BidResult curResult = bidResultList.get(i);
                        if(curResult != null) { // 返回成功，查找对应的 Adapter Id
                            int platId = PriceFormatter.parseInt(curResult.getPlatformId(), 0);
                            if(platId != 0) { // 平台 Id 不能为 0
                                BaseAdapter exchUnit = mS2SBidPlatIdAdapters.get(platId); // 获得对应的 Adapter model
                                if(exchUnit != null) {
                                    exchUnit.onBidResult(curResult);
                                }
                            }
                        }
                    }
                }
                for(Integer ADuId : ADuIds) { // 判空 Adapter
                    BaseAdapter exchUnit = mS2SBidPlatIdAdapters.get(ADuId);
                    if(exchUnit != null && exchUnit.getAdPrice() <= 0) { // 未成功填充
                        exchUnit.recordAdReqInterReceiveMessage(false); // 回调false
                    }
                }
                // 唤醒阻塞线程
                if(countDownLatch != null) {
                    countDownLatch.countDown();
                }
            }
        });
    }

    /**
     * Each adapter is added once, and the list is re-sorted on every new entry so index 0 stays
     * the highest price. For C2S, the adapter leaves the requesting map, and the C2S path's latch
     * count is released once loaded C2S entries reach the number of C2S adapters. For example,
     * with 3 C2S adapters, the third load counts down. After a round ends the latch is null, so
     * late loads release nothing.
     */
    public void notifyBidAdapterLoad(BaseAdapter ADu) {
        if(!mBidLoadAdapters.contains(ADu)) {
            mBidLoadAdapters.add(ADu); // 缓存竞价平台
            sortList(mBidLoadAdapters); // 支持两级竞价
        }
        if(ADu.getBiddingType() == AdsBidType.C2S) { // C2S 竞价
            requestPlatIdAdapters.remove(ADu.getAdPlatId());
            // notify latch count done
            int curBidCount = 0;
            for(int i = 0; i < mBidLoadAdapters.size(); i++) {
                if(mBidLoadAdapters.get(i).getBiddingType() == AdsBidType.C2S) {
                    curBidCount++;
                }
            }
            // 数值判断唤醒 C2S 竞价平台
            if(curBidCount >= mC2SBidPlatIdAdapters.size() && countDownLatch != null) {
                countDownLatch.countDown();
            }
        }
    }

    /**
     * 缓存竞价平台排序（价格从高到低）
     */
    private void sortList(List<BaseAdapter> list)
    {
        // Orders by price, high to low: prices 2.0 and 5.0 give 5.0 first. It returns 0 only when
        // the two price objects are equal. Any exception from the sort is swallowed, leaving the
        // list in its prior order.
        if(list.size() < 1)  return;
        try
        {
            Collections.sort(list, new Comparator<BaseAdapter>()
            {
                @Override
                public int compare(BaseAdapter v1, BaseAdapter v2)
                {
                    return (v1.getAdPrice().doubleValue() - v2.getAdPrice().doubleValue() > 0) ? -1 : ((v1.getAdPrice().equals(v2.getAdPrice())) ? 0 : 1);
                }

            });
        } catch (Exception e){}
    }

    /**
     * 控制竞价平台数量
     * 发起竞价请求
     * 控制竞价等待线程
     */
    public void setRequestBid() {
        // Check and set are not atomic, so the guard relies on callers not racing each other.
        if(!isStartRequestBid && !isNoBidConfig()) {
            isStartRequestBid = true;
        } else return;
        // clearCache must run before addBidAdapter so the group maps hold only this round's
        // bidders and last round's losers are finished.
        clearCache();
        addBidAdapter(bidConfigs); // 处理所有竞价平台
        AdTaskRunner.getInstance().startAsyncTask(new Runnable() {

            @Override
            public void run() {
                // One count per path. An empty path counts down immediately. With only S2S
                // bidders, BKS and C2S count down here, leaving 1 for the S2S callback.
                int latchCount = 3; // 主线程[阻塞wait, 唤醒notify], 执行[ c2s, s2s, bks ]
                countDownLatch = new CountDownLatch(latchCount);
                // remote rquest
                ConcurrentHashMap<Integer, BidRequest> ADuBidders = new ConcurrentHashMap<Integer, BidRequest>();
                createRequestBidder(mS2SBidPlatIdAdapters, ADuBidders); // S2S
                if(ADuBidders.isEmpty() && countDownLatch != null) {
                    countDownLatch.countDown(); // S2S 没有启动，唤醒线程
                }

                ConcurrentHashMap<Integer, BidRequest> BKSBidders = new ConcurrentHashMap<Integer, BidRequest>();
                createRequestBidder(mBKSBidPlatIdAdapters, BKSBidders); // BKS
                if(BKSBidders.isEmpty() && countDownLatch != null) {
                    countDownLatch.countDown(); // BKS 没有启动，唤醒线程
                }

                // C2S
                if (mC2SBidPlatIdAdapters.isEmpty()) { // c2s is empty
                    if(countDownLatch != null) {
                        countDownLatch.countDown(); //  C2S 没有启动，唤醒线程
                    }
                }  else {
                    startRequestC2SBid(); // 发起竞价请求
                }

                if(!ADuBidders.isEmpty()) {
                    startS2SRemoteBid(ADuBidders, AdsBidType.S2S); // remote 加载
                }
                if(!BKSBidders.isEmpty()) {
                    startBKSRemoteBid(BKSBidders, AdsBidType.BKS); // remote 加载
                }
                try {
                    // 等待时间为竞价超时加 1 s，默认 11 s
                    countDownLatch.await(PriceFormatter.toLong((Double) (mBidRequestOutTime * 1000 + 1000), (long) 11000),TimeUnit.MILLISECONDS);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // check
                checkBiddingComplete();
                // Nulling the latch makes late callbacks and loads skip their countDown, because
                // each of them checks for null first.
                countDownLatch = null;
            }
        });
        // Runs on the calling thread right after the task is scheduled, without waiting for any
        // auction result.
        reportBidderRequest();
    }

    /**
     * 确定竞价结果
     */
    private void checkBiddingComplete() {
        // 没有请求 || 返回结果都为 0
        if(mBidLoadAdapters.size() == 0) {
            // With nothing loaded there is no winner, and the flag is reset so the next
            // setRequestBid can start a round.
            isStartRequestBid = false;
            return;
        }
        // 1.竞价广告是否合理
        double maxAdPrice = this.mBidLoadAdapters.get(0).getAdPrice();
        if(maxAdPrice > 0) {
            BaseAdapter maxPriceAdapter = mBidLoadAdapters.get(0);
            maxPriceAdapter.notifyBidPriceHeigh(); // 上报时机
            maxPriceAdapter.receiveBidResult(true, maxAdPrice, "", null);
            loadAdapter(maxPriceAdapter); // 竞价平台必须处理返回开发者回调
            // 二级竞价
            if(mBidLoadAdapters.size() > 1) {
                // The runner-up is also loaded when its price is positive. With prices 5, 3 and 0,
                // both 5 and 3 are loaded, and the 0 entry is left for notifyBidResult to skip.
                if (mBidLoadAdapters.get(1) != null && mBidLoadAdapters.get(1).getAdPrice() > 0) { // 检测二级平台
                    BaseAdapter maxPriceNexAdapter = mBidLoadAdapters.get(1);
                    maxPriceNexAdapter.notifyBidPriceHeigh(); // 上报时机
                    maxPriceNexAdapter.receiveBidResult(true, maxPriceNexAdapter.getAdPrice(), "", null);
                    loadAdapter(maxPriceNexAdapter); // 竞价平台必须处理返回开发者回调
                }
            }
        }
        isStartRequestBid = false;
    }
    /**
     * 清空本轮竞价平台
     */
    private void clearCache() {
        // Empties the three group maps. The caching and requesting maps are kept so canRequestBid
        // still skips those platforms.
        mS2SBidPlatIdAdapters.clear(); // S2S 平台
        mC2SBidPlatIdAdapters.clear();  // c2s 平台
        mBKSBidPlatIdAdapters.clear();  // BKS 平台

        // 结束未缓存且未在请求中的竞价平台
        Iterator<BaseAdapter> iterator = mBidLoadAdapters.iterator();
        while (iterator.hasNext()) {
            BaseAdapter tempAdapter = iterator.next();
            // Every entry is removed from the loaded list. Only those neither cached nor still
            // requesting are finished, so an adapter that won earlier and is loading or cached
            // keeps running.
            if (tempAdapter != null && !cacheAdapters.containsKey(tempAdapter.getAdPlatId()) && !requestPlatIdAdapters.containsKey(tempAdapter.getAdPlatId())) { // 原不属于缓存平台
                tempAdapter.finish();
            }
            iterator.remove();
        }
    }

    /**
     * 竞价缓存处理
     */
    private void loadAdapter(BaseAdapter adapter) {
        // S2S winners enter the requesting map so the next round's canRequestBid skips them while
        // they load. C2S adapters already left that map when they loaded.
        if (adapter.getBiddingType() == AdsBidType.S2S) {
            requestPlatIdAdapters.put(adapter.getAdPlatId(), adapter); // 本次请求加载
        }
        adapter.handle(0);
    }

    /*
     * 通知未胜出的竞价平台
     */
    public void notifyBidResult(double sameMaxBid) {
        // Starts at index 2 because the top two were loaded as winners. Each remaining entry with
        // a positive price is told it lost to sameMaxBid. With prices 5, 3, 2 and 0, only the 2
        // entry is notified.
        if (mBidLoadAdapters.size() == 0) {
            return;
        }
        // 排除二级竞价的结果
        for(int i = 2; i < mBidLoadAdapters.size(); i++) {
            BaseAdapter curAdapter = mBidLoadAdapters.get(i);
            if(curAdapter.getAdPrice() <= 0) continue;
            curAdapter.receiveBidResult(false, sameMaxBid, PriceFormatter.intToString(mBidLoadAdapters.get(i).getAdPlatId()), new HashMap<>());
        }
    }

    /**
     * 竞价关闭
     *  处理当前竞价平台 是否继续请求竞价
     * @param adapter
     */
    public void closeBid(BaseAdapter adapter) {
        // 已经处于竞价状态的平台，释放状态
        if(adapter != null && adapter.isBidding()) {// bidding
            // Releases an adapter still marked as bidding before the next round is started.
            adapter.finish();
        }
        // A new round starts unless the network monitor reports that requests should stop while
        // offline; setRequestBid's own guard still applies.
        if (!NetworkMonitor.getInstance().isStopRequestWithNoNet()) { // 未因无网络停止请求
            setRequestBid();
        }
    }
}
