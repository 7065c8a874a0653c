/*
 * Bids server-to-server for a banner slot, then loads and shows the banner from the bid payload.
 * preLoadBid reads the app id and unit id and starts SDK init on first use; on later calls it
 * builds a BidRequest with the buyer uid as token. onBidResult keeps the payload and reports the
 * price, and receiveBidResult reports the win or loss URLs. startRequestAd builds and configures
 * an MBBannerView on the UI thread and loads it from the payload, and startShowAd puts that view
 * into the container, sized for the orientation. preLoadBid and onBidResult must run first,
 * because the view uses the mUnitid and mPayload they set.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import bidding.BidRequest;
import bidding.BidResult;
import config.AdPlatConfig;
import config.AdPlatConfig4;
import app.helper.UserAppHelper;
import listener.AdEventListener;
import app.diagnostics.DisplayUtils;
import app.diagnostics.PriceFormatter;
import ads.revenue.LogUtil;

import com.common.common.UserApp;
import com.mbridge.msdk.mbbid.out.BidManager;
import com.mbridge.msdk.out.BannerAdListener;
import com.mbridge.msdk.out.BannerSize;
import com.mbridge.msdk.out.MBBannerView;
import com.mbridge.msdk.out.MBridgeIds;

import java.util.Map;

public class MintegralS2sBanner extends BaseBannerAdapter {

    private MBBannerView mMBBannerView;
    private String mUnitid;
    private String mAppid;
    /**
     * Bid payload from onBidResult; the banner loads only when it is non-empty.
     */
    private String mPayload;
    public static final int ADPLAT_S2S_ID = 789;

    private BidResult resultBidder;

    public MintegralS2sBanner(ViewGroup container, Context ctx, AdPlatConfig4 adConfig, AdPlatConfig adBannerListener, AdEventListener adapter) {
        super(container, ctx, adConfig, adBannerListener, adapter);
    }

    @Override
    public BidRequest preLoadBid() {
        log(" preLoadBid");
        String[] adids = adPlatConfig.adIdVals.split(",");
        // adIdVals holds app id, app key and unit id in that order, e.g. "a,k,u"; fewer than three
        // parts means no bid.
        if (adids.length < 3) {
            return null;
        }
        mAppid = adids[0];
        mUnitid = adids[2];
        if (TextUtils.isEmpty(mUnitid))
            return null;
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return null;
        }
        // The first call only starts init and returns null; a later call after init builds the
        // request.
        if (!MintegralInitManager.getInstance().isInit()) {
            MintegralInitManager.getInstance().initSDK(ctx, adPlatConfig.adIdVals, null);
        } else {
            String buyerid = BidManager.getBuyerUid(ctx);
            log(" preLoadBid buyerid " + buyerid);
            BidRequest adapter = new BidRequest();
            adapter.setAppId(mAppid).setPlacementId(mUnitid).setPlatId(PriceFormatter.format(15)).setAdzTag(PriceFormatter.format(adPlatConfig.platId))
                    .setInstl(0).setToken(buyerid).setSdkVer("MAL_16.5.91")
                    .setzKey(adzConfig.adzCode)
                    .setAdzType(adzConfig.adzType);
            return adapter;
        }

        return null;
    }

    @Override
    public void onBidResult(BidResult adapter) {
        log(" onBidResult");
        this.resultBidder = adapter;
        mPayload = resultBidder.getPayLoad();
        notifyBidPrice(resultBidder.getPrice());
        log(" onBidResult mPayload " + mPayload);
    }

    @Override
    public void receiveBidResult(boolean result, double price, String win_platId, Map<String, Object> extras) {
        super.receiveBidResult(result, price, win_platId, extras);

        // Win or loss is notified only when a bid response was stored.
        if (resultBidder == null) return;
        notifyDisplayWinner(result, resultBidder.getNurl(), resultBidder.getLurl(), price, win_platId);
    }

    @Override
    public boolean startRequestAd() {
        log(" 广告开始");
        String[] adids = adPlatConfig.adIdVals.split(",");
        if (adids.length < 3) {
            return false;
        }
        // These locals only gate the request; the view itself uses mUnitid saved by preLoadBid.
        String AppId = adids[0];
        String AppKey = adids[1];
        String Unitid = adids[2];
        log(" unitid: " + Unitid);

        if (TextUtils.isEmpty(AppId) || TextUtils.isEmpty(Unitid)) {
            return false;
        }

        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }

        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Orientation comes from the application's screen size: wider than tall counts as
                // landscape and gets a fixed 320x50 size, and portrait gets full screen width by
                // 56 dp.
                int width = DisplayUtils.getScreenWidth(UserAppHelper.getApplication());
                int height = DisplayUtils.getScreenHeight(UserAppHelper.getApplication());

                mMBBannerView = new MBBannerView(ctx);
                if (width > height) {
                    // 横屏
                    mMBBannerView.init(new BannerSize(4, 320, 50), "", mUnitid);
                } else {
                    mMBBannerView.init(new BannerSize(5, DisplayUtils.getScreenWidth(ctx), DisplayUtils.dpToPx(ctx, 56)), "", mUnitid);

                }

                mMBBannerView.setAllowShowCloseBtn(false);
                mMBBannerView.setRefreshTime(0);
                mMBBannerView.setBannerAdListener(
                        new BannerAdListener() {
                            @Override
                            public void onLoadSuccessed(MBridgeIds mBridgeIds) {
                                log("onLoadSuccessed");
                                notifyRequestAdSuccess();
                            }

                            @Override
                            public void onLoadFailed(MBridgeIds mBridgeIds, String msg) {
                                log("onLoadFailed: " + msg);
                                notifyRequestAdFail("");
                            }

                            // The impression callback, not the load, reports the ad as shown.
                            @Override
                            public void onLogImpression(MBridgeIds mBridgeIds) {
                                log("onLogImpression");
                                notifyShowAd();
                            }

                            @Override
                            public void onClick(MBridgeIds mBridgeIds) {
                                log("banner Clicked");
                                notifyClickAd();
                            }

                            @Override
                            public void onLeaveApp(MBridgeIds mBridgeIds) {
                                log("banner onLeaveApp");
                            }

                            @Override
                            public void showFullScreen(MBridgeIds mBridgeIds) {
                                log("banner showFullScreen");
                            }

                            @Override
                            public void closeFullScreen(MBridgeIds mBridgeIds) {
                                log("banner closeFullScreen");
                            }

                            @Override
                            public void onCloseBanner(MBridgeIds mBridgeIds) {
                                log(" onCloseBanner");
                                notifyCloseAd();
                            }
                        }
                );
                // Without a payload no load is issued and no load callback follows, yet
                // startRequestAd still returns true.
                if (mMBBannerView != null && !TextUtils.isEmpty(mPayload)) {
                    mMBBannerView.loadFromBid(mPayload);
                }

            }
        });

        return true;
    }

    @Override
    public void startShowAd() {
        log(" startShowAd ");
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (rootView != null) {
                    // The container is cleared before the banner is added, so only this view
                    // remains in it.
                    rootView.removeAllViews();
                    RelativeLayout.LayoutParams params = null;
                    int width = DisplayUtils.getScreenWidth(UserAppHelper.getApplication());
                    int height = DisplayUtils.getScreenHeight(UserAppHelper.getApplication());
                    // Layout mirrors the init sizes: 320x50 dp in landscape, full width by 56 dp
                    // in portrait, centred in the parent.
                    if (width > height) {
                        // 横屏
                        params = new RelativeLayout.LayoutParams(DisplayUtils.dpToPx(UserAppHelper.getApplication(), 320), DisplayUtils.dpToPx(UserAppHelper.getApplication(), 50));

                    } else {
                        params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(UserApp.curApp(), 56));
                    }
                    params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

                    if (mMBBannerView != null) {
                        // The view's request id is recorded as the creative id before the view is
                        // attached.
                        String creativeId = mMBBannerView.getRequestId();
                        log("creativeId:" + creativeId);
                        setCreativeId(creativeId);

                        mMBBannerView.setLayoutParams(params);
                        rootView.addView(mMBBannerView);
                    }

                }
            }
        });

    }

    @Override
    public void onPause() {
        // Lifecycle calls are forwarded only once the view exists.
        if (mMBBannerView != null)
            mMBBannerView.onPause();
    }

    @Override
    public void onResume() {
        if (mMBBannerView != null)
            mMBBannerView.onResume();
    }

    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache");
        // Releases the view if one was created; it is not removed from the container here.
        if (mMBBannerView != null)
            mMBBannerView.release();
    }

    private void log(String msg) {
        String tag = adPlatConfig.platId + "------Mintegral S2S Banner ";
        LogUtil.LogDByDebug(tag + msg);
    }
}
