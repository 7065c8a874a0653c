/*
 * Gets a Mintegral banner price through the client-side bid manager before loading, then builds
 * and loads the banner view from the winning bid token. preLoadBid stores the unit id and, once
 * the bid answers, the bid response; startRequestAd reads both, so a bid must succeed before
 * startRequestAd for the view to load anything. receiveBidResult sends the auction outcome back
 * through the stored response, and startShowAd adds the view built earlier. The view is created,
 * shown and released on the UI thread of ctx, which each path casts to Activity.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.mbridge.msdk.mbbid.out.BannerBidRequestParams;
import com.mbridge.msdk.mbbid.out.BidListennning;
import com.mbridge.msdk.mbbid.out.BidLossCode;
import com.mbridge.msdk.mbbid.out.BidManager;
import com.mbridge.msdk.mbbid.out.BidResponsed;
import com.mbridge.msdk.out.BannerAdListener;
import com.mbridge.msdk.out.BannerSize;
import com.mbridge.msdk.out.MBBannerView;
import com.mbridge.msdk.out.MBridgeIds;

import config.AdPlatConfig;
import config.AdPlatConfig4;
import bidding.BidRequest;
import app.diagnostics.DisplayUtils;
import ads.revenue.LogUtil;
import listener.AdEventListener;
import app.helper.UserAppHelper;

import java.util.Map;

public class MintegralC2sBannerAdapter extends BaseBannerAdapter {

    public final static int ADPLAT_C2S_ID = 326;
    /**
     * Created only inside startRequestAd's UI runnable, so pause, resume, release and show skip it
     * while it is still null.
     */
    private MBBannerView mMBBannerView;
    /**
     * Third comma-separated entry of adIdVals, set by preLoadBid and used by startRequestAd when
     * it initialises the view.
     */
    public String mUnitid;
    /**
     * Holds the last usable bid answer; stays null after a failed bid, which makes
     * receiveBidResult a no-op and startRequestAd skip loadFromBid.
     */
    private BidResponsed responsed;

    public MintegralC2sBannerAdapter(ViewGroup viewGroup, Context context, AdPlatConfig4 config, AdPlatConfig listener, AdEventListener presenter) {
        super(viewGroup, context, config, listener, presenter);

    }

    /**
     * Prefixes every message with the plat id so log lines from several adapters can be told
     * apart.
     */
    private void log(String msg) {
        String className = adPlatConfig.platId + "------Mintegral C2S Banner ";
        LogUtil.LogDByDebug(className + msg);
    }

    /**
     * Releases the view on the UI thread; nothing happens if the activity is already finishing.
     */
    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache");

        if (ctx != null && !((Activity) ctx).isFinishing()) {
            ((Activity) ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mMBBannerView != null) {
                        mMBBannerView.release();
                    }
                }
            });
        }
    }

    @Override
    public void onPause() {
        if (null != mMBBannerView) {
            mMBBannerView.onPause();
        }
    }

    @Override
    public void onResume() {
        if (null != mMBBannerView) {
            mMBBannerView.onResume();
        }
    }

    /**
     * Returns a BidRequest when a bid has been sent and null when no bid could start; the price
     * itself arrives later through notifyBidPrice from the listener.
     */
    @Override
    public BidRequest preLoadBid() {
        log(" preLoadBid");
        String adIdsAll = adPlatConfig.adIdVals;
        String[] adArr = adIdsAll.split(",");
        // adIdVals must hold at least three entries: for "app,key,unit" the unit id is "unit",
        // while "app,key" yields null here.
        if (adArr.length < 3) {
            return null;
        }
        mUnitid = adArr[2];
        if (!TextUtils.isEmpty(mUnitid) && ctx != null && !((Activity) ctx).isFinishing()) {
            // When the SDK is not ready yet, this call only starts initialisation and skips the
            // bid; a later preLoadBid call can then bid.
            if (!MintegralInitManager.getInstance().isInit()) {
                MintegralInitManager.getInstance().initSDK(ctx, adPlatConfig.adIdVals, null);
                return null;
            }

            // The bid is sized to the full screen width and 56 dp high, matching the portrait size
            // built in startRequestAd.
            BannerBidRequestParams bannerBidRequestParams = new BannerBidRequestParams("", mUnitid,
                    DisplayUtils.getScreenWidth(ctx), DisplayUtils.dpToPx(ctx, 56.0F));

            BidManager bidManager = new BidManager(bannerBidRequestParams);
            bidManager.setBidListener(new BidListennning() {
                @Override
                public void onFailed(String msg) {
                    log("onFailed msg " + msg);
                    // A failed bid is reported as price 0 rather than as an error.
                    notifyBidPrice(0d);

                }

                @Override
                public void onSuccessed(BidResponsed bidResponsed) {
                    log("onSuccessed bidResponsed " + bidResponsed);
                    // Without a token there is nothing to load, and without a price nothing to
                    // compare, so either gap counts as a zero bid.
                    if (bidResponsed == null || TextUtils.isEmpty(bidResponsed.getBidToken()) || TextUtils.isEmpty(bidResponsed.getPrice())) {
                        notifyBidPrice(0d);
                        return;
                    }

                    // The returned price string is divided by 1000, so "2500" is reported as 2.5.
                    double price = Double.parseDouble(bidResponsed.getPrice()) / 1000d;
                    responsed = bidResponsed;
                    notifyBidPrice(price);

                }
            });
            bidManager.bid();
            return new BidRequest();


        }


        return null;
    }

    @Override
    public void receiveBidResult(boolean isWin, double price, String loseReason, Map<String, Object> ext) {
        super.receiveBidResult(isWin, price, loseReason, ext);
        // No notice can be sent without a stored bid response.
        if (responsed == null) return;
        if (isWin) {
            responsed.sendWinNotice(ctx);
        } else {
            // Every loss is reported with the not-highest-price code, whatever loseReason holds.
            responsed.sendLossNotice(ctx, BidLossCode.bidPriceNotHighest());
        }
    }

    /**
     * Returns true once the view setup is queued; the load outcome comes later through the banner
     * listener callbacks.
     */
    @Override
    public boolean startRequestAd() {
        log(" 广告开始");
        String adIdsAll = adPlatConfig.adIdVals;
        String[] adArr = adIdsAll.split(",");

        if (adArr.length < 3) {
            return false;
        }
        String appid = adArr[0];
        String appKey = adArr[1];
        String unitid = adArr[2];

        log(" unitid: " + unitid);

        // appKey is read but not checked; only appid, unit id and a live activity gate the
        // request.
        if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(unitid) || ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }

        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int screenWidth = DisplayUtils.getScreenWidth(UserAppHelper.getApplication());
                int screenHeight = DisplayUtils.getScreenHeight(UserAppHelper.getApplication());
                mMBBannerView = new MBBannerView(ctx);
                // landscape uses the standard 320x50 size, portrait a full-width custom size
                if (screenWidth > screenHeight) {
                    mMBBannerView.init(new BannerSize(4, 320, 50), "", mUnitid);
                } else {
                    mMBBannerView.init(new BannerSize(5, DisplayUtils.getScreenWidth(ctx), DisplayUtils.dpToPx(ctx, 56.0F)), "", mUnitid);
                }
                mMBBannerView.setAllowShowCloseBtn(false);
                // A refresh time of 0 is passed to the SDK, so each banner instance is meant to
                // show one loaded ad.
                mMBBannerView.setRefreshTime(0);
                mMBBannerView.setBannerAdListener(new BannerAdListener() {
                    @Override
                    public void closeFullScreen(MBridgeIds arg0) {
                        log("banner closeFullScreen");
                    }

                    @Override
                    public void onClick(MBridgeIds arg0) {
                        log("banner Clicked");
                        notifyClickAd();
                    }

                    @Override
                    public void onCloseBanner(MBridgeIds mBridgeIds) {
                        log(" onCloseBanner");
                        notifyCloseAd();
                    }

                    @Override
                    public void onLeaveApp(MBridgeIds arg0) {
                        log("banner onLeaveApp");
                    }

                    @Override
                    public void onLoadFailed(MBridgeIds arg0, String msg) {
                        log("onLoadFailed: " + msg);
                        // The SDK message is logged only; the failure is passed on with an empty
                        // reason.
                        notifyRequestAdFail("");
                    }

                    @Override
                    public void onLoadSuccessed(MBridgeIds mBridgeIds) {
                        log("onLoadSuccessed");
                        notifyRequestAdSuccess();
                        // The request id of the loaded banner is recorded as the creative id.
                        String creativeId = mMBBannerView.getRequestId();
                        log("creativeId:" + creativeId);
                        setCreativeId(creativeId);
                    }

                    @Override
                    public void onLogImpression(MBridgeIds arg0) {
                        log("onLogImpression");
                        notifyShowAd();
                    }

                    @Override
                    public void showFullScreen(MBridgeIds arg0) {
                        log("banner showFullScreen");
                    }
                });

                // Loading happens only from a stored bid token; without one the view is set up but
                // never loaded.
                if (mMBBannerView != null && responsed != null) {
                    mMBBannerView.loadFromBid(responsed.getBidToken());
                }

            }
        });

        return true;
    }

    /**
     * Only attaches the view built by startRequestAd; a UI runnable queued earlier on the same
     * thread runs first.
     */
    @Override
    public void startShowAd() {
        log(" startShowAd ");
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }

        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mMBBannerView != null) {
                    addAdView(mMBBannerView);
                }
            }
        });
    }

    @Override
    public boolean isPreLoadBid() {
        return true;
    }
}
