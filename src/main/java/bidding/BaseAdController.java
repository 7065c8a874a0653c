package bidding;

import android.content.Context;

import com.ads.adapters.BaseAdapter;
import com.utils.AdsBidType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import auction.AuctionCallback;
import auction.RemoteBidAuction;
import config.AdPlatConfig;
import config.PlatformBidConfig;

/**
 * 带竞价的瀑布流控制器基类（开屏、旧 banner）：每轮把竞价平台的出价请求交给竞价服务器，
 * 按出价从高到低排好（mBidLoadAdapters），赢家与瀑布流比价后加载、展示。
 */
public abstract class BaseAdController extends ad.banner.bid.BaseAdController {

    // 出价从高到低
    public final List<BaseAdapter> mBidLoadAdapters = Collections.synchronizedList(new ArrayList<>());
    public volatile boolean isStartRequestBid;
    private volatile boolean mSuccessBid;
    private final List<BaseAdapter> mBidAdapters = new ArrayList<>();

    public abstract BaseAdapter newDAUAdsdapter(Class<?> adapterClass, AdPlatConfig platConfig);

    /**
     * 按广告位的竞价平台建好竞价适配器（已建过的平台沿用）。
     */
    public void setBidConfig() {
        if (config == null || config.bidPlatVirIds == null) {
            return;
        }
        List<Integer> built = new ArrayList<>();
        for (BaseAdapter a : mBidAdapters) {
            built.add(a.getAdPlatId());
        }
        for (PlatformBidConfig bidder : config.bidPlatVirIds) {
            if (built.contains(bidder.platformId)) {
                continue;
            }
            Class<?> cls = getClassByBidAdPlatId(bidder.platformId);
            if (cls == null) {
                continue;
            }
            AdPlatConfig plat = new AdPlatConfig();
            plat.platId = bidder.platformId;
            plat.adIdVals = bidder.adIdVals;
            plat.timesLimit = bidder.timesLimit;
            plat.showOutTime = bidder.showTimeOut;
            plat.platType = bidder.platType;
            plat.adzPlat = bidder.adzPlat;
            BaseAdapter a = newDAUAdsdapter(cls, plat);
            if (a != null) {
                a.setBiddingType(getPlatIdBidType(bidder.platformId));
                a.setFloorPrice(bidder.floorPrice);
                mBidAdapters.add(a);
            }
        }
    }

    /**
     * 向竞价服务器请求出价；结果回来后排好 mBidLoadAdapters 并 checkRequestComplete()。
     */
    public void setRequestBid() {
        final ConcurrentHashMap<Integer, BidRequest> bidders = new ConcurrentHashMap<>();
        final HashMap<String, BaseAdapter> byPlat = new HashMap<>();
        for (BaseAdapter a : mBidAdapters) {
            BidRequest request = a.handleBidder();
            if (request != null) {
                bidders.put(a.getAdPlatId(), request);
                byPlat.put(String.valueOf(a.getAdPlatId()), a);
            }
        }
        if (bidders.isEmpty()) {
            isStartRequestBid = false;
            return;
        }
        isStartRequestBid = true;
        reportBidderRequest();
        double timeOut = config.bidTimeOut > 0 ? config.bidTimeOut : 3;
        new RemoteBidAuction(bidders, AdsBidType.S2S, timeOut).startRemoteAction(new AuctionCallback() {
            @Override
            public void onAuctionBack(List<BidResult> results) {
                List<BaseAdapter> loaded = new ArrayList<>();
                for (BidResult result : results) {
                    BaseAdapter a = byPlat.get(result.getPlatformId());
                    if (a != null && result.getPrice() > 0) {
                        a.setBidAdPrice(result.getPrice());
                        a.onBidResult(result);
                        loaded.add(a);
                    }
                }
                Collections.sort(loaded, (x, y) -> Double.compare(y.getAdPrice(), x.getAdPrice()));
                synchronized (mBidLoadAdapters) {
                    mBidLoadAdapters.removeAll(byPlat.values());
                    mBidLoadAdapters.addAll(loaded);
                    Collections.sort(mBidLoadAdapters, (x, y) -> Double.compare(y.getAdPrice(), x.getAdPrice()));
                    mSuccessBid = !mBidLoadAdapters.isEmpty();
                }
                checkRequestComplete();
            }
        });
    }

    public void initBid(Context ctx) {
        setBidConfig();
    }

    /** C2S 竞价适配器加载成功：按出价排进 mBidLoadAdapters */
    public void notifyBidAdapterLoad(BaseAdapter bidder) {
        synchronized (mBidLoadAdapters) {
            mBidLoadAdapters.remove(bidder);
            mBidLoadAdapters.add(bidder);
            Collections.sort(mBidLoadAdapters, (x, y) -> Double.compare(y.getAdPrice(), x.getAdPrice()));
        }
        mSuccessBid = true;
        checkRequestComplete();
    }

    /** 竞价一轮结束，由子类处理 */
    public void checkRequestComplete() {
    }

    public BaseAdapter getBidWinAdapter() {
        synchronized (mBidLoadAdapters) {
            return mBidLoadAdapters.isEmpty() ? null : mBidLoadAdapters.get(0);
        }
    }

    public boolean isSuccessBidAd() {
        return mSuccessBid;
    }

    public void setBidFalse() {
        mSuccessBid = false;
        mBidLoadAdapters.clear();
    }

    public boolean canNotifyBidResult() {
        return !mBidLoadAdapters.isEmpty();
    }

    /**
     * 告诉各竞价适配器结果：bidWin 时赢家胜出，其余以 price 落败。
     */
    public void notifyBidResult(boolean bidWin, double price) {
        BaseAdapter winner = getBidWinAdapter();
        for (BaseAdapter a : new ArrayList<>(mBidLoadAdapters)) {
            boolean win = bidWin && a == winner;
            a.checkReceiveBidResult(win, win ? a.getLosePrice() : price, win ? "" : "wtf", new HashMap<>());
        }
    }

    /** 竞价赢家开始展示 */
    public void onBidAdStarted() {
        BaseAdapter winner = getBidWinAdapter();
        if (winner != null) {
            notifyBidResult(true, winner.getAdPrice());
        }
    }

    public void setSelectAdapter(BaseAdapter selected) {
        adapter = selected;
    }

    public void setSelectBannerShowAdapter(BaseAdapter selected) {
        adapter = selected;
    }

    /** 把 winner 放到出价列表的最前 */
    public void setWinAdapter(BaseAdapter winner) {
        synchronized (mBidLoadAdapters) {
            mBidLoadAdapters.remove(winner);
            mBidLoadAdapters.add(0, winner);
        }
    }

    /** 加载选中的竞价广告 */
    public void loadBid() {
        if (adapter != null && !adapter.isRequestAndLoad()) {
            adapter.handle(0);
        }
    }

    /** 展示选中的竞价广告（已加载时） */
    public void showBidAd() {
        if (adapter != null && adapter.isLoaded()) {
            adapter.startShowAd();
        }
    }

    public void showBidBannerAd(BaseAdapter banner) {
        banner.startShowAd();
    }
}
