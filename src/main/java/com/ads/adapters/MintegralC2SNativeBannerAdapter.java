/*
 * Runs a Mintegral native ad through a client-side bid and shows it as a banner view. preLoadBid
 * starts an asynchronous bid, and its listener converts the price, reports it and keeps the
 * response. receiveBidResult sends a win or loss notice on that response. startRequestAd creates
 * the bid native handler on the UI thread and loads it with the stored bid token;
 * mNativeAdListener then takes the first campaign, builds and renders a NativeBannerView and
 * caches it. startShowAd registers that cached view with the campaign and adds it to the layout,
 * and onFinishClearCache releases the handler and clears the cached campaign and view.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.mbridge.msdk.mbbid.out.BidListennning;
import com.mbridge.msdk.mbbid.out.BidLossCode;
import com.mbridge.msdk.mbbid.out.BidManager;
import com.mbridge.msdk.mbbid.out.BidResponsed;
import com.mbridge.msdk.out.Campaign;
import com.mbridge.msdk.out.Frame;
import com.mbridge.msdk.out.MBBidNativeHandler;
import com.mbridge.msdk.out.NativeListener;
import com.mbridge.msdk.widget.MBAdChoice;

import app.ui.touch.NativeBannerView;
import ads.revenue.LogUtil;
import config.AdPlatConfig;
import config.AdPlatConfig4;
import listener.AdEventListener;

import java.util.List;
import java.util.Map;

/**
 * adPlatConfig.adIdVals holds comma-separated values, and both preLoadBid and startRequestAd need
 * at least three: index 0 is the app id and index 2 the unit id used for the bid and the load.
 */
public class MintegralC2SNativeBannerAdapter extends BaseBannerAdapter {

    // 广告适配器ID
    public final static int ADPLAT_C2S_ID = 327;
    /**
     * Created anew by each startRequestAd; it is used for the load, the creative id and view
     * registration, and it is released in onFinishClearCache.
     */
    private MBBidNativeHandler mMBNativeHandler;
    /**
     * The first campaign from the latest successful load; startShowAd shows nothing while it is
     * null.
     */
    private Campaign campaign = null;
    /**
     * The view returned by the builder; the view handed back by the render callback is the one
     * that gets cached for display.
     */
    private NativeBannerView mNativeBannerView;

    // 缓存一份广告view
    private NativeBannerView cacheNativeBannerView = null;
    /**
     * Taken from index 2 of adIdVals by preLoadBid.
     */
    public String mUnitid;
    /**
     * Set only for a bid response that has a non-empty token and a non-empty price; startRequestAd
     * loads with its token, and receiveBidResult sends notices on it.
     */
    private BidResponsed responsed;

    public MintegralC2SNativeBannerAdapter(ViewGroup viewGroup, Context context, AdPlatConfig4 adPlatConfig, AdPlatConfig baseAdListener, AdEventListener adSpreadPresenter) {
        super(viewGroup, context, adPlatConfig, baseAdListener, adSpreadPresenter);
    }

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
        if (mNativeAdListener != null) {
            mNativeAdListener = null;
        }
        if (mMBNativeHandler != null) {
            // The handler's bid resources are released before its listener is detached and the
            // reference is dropped.
            mMBNativeHandler.bidRelease();
            mMBNativeHandler.setAdListener(null);
            mMBNativeHandler = null;
        }

        if (campaign != null) {
            campaign = null;
        }
        if (cacheNativeBannerView != null) {
            cacheNativeBannerView = null;
        }
    }

    @Override
    public bidding.BidRequest preLoadBid() {
        log(" preLoadBid");
        String[] adIdSplit = adPlatConfig.adIdVals.split(",");
        // "a,p,u" gives three values and can bid, while "a,p" returns null here without bidding.
        if (adIdSplit.length < 3) {
            return null;
        }
        mUnitid = adIdSplit[2];
        // ctx is cast to Activity, so it must be an Activity or the cast throws
        // ClassCastException.
        if (TextUtils.isEmpty(mUnitid) || ctx == null || ((Activity) ctx).isFinishing()) {
            return null;
        }
        // 未初始化则手动初始化
        if (!MintegralInitManager.getInstance().isInit()) {
            // Initialisation receives the whole adIdVals string, and this round returns null
            // without bidding.
            MintegralInitManager.getInstance().initSDK(ctx, adPlatConfig.adIdVals, null);
            return null;
        }
        BidManager bidManager = new BidManager("", mUnitid);
        // Each callback path reports a price, using 0 for a failed bid, a null response, an empty
        // token or an empty price.
        bidManager.setBidListener(new BidListennning() {
            @Override
            public void onFailed(String s) {
                log("onFailed msg "+ s);
                notifyBidPrice(0);
            }

            @Override
            public void onSuccessed(BidResponsed bidResponsed) {
                log("onSuccessed bidResponsed "+ bidResponsed);
                if (bidResponsed == null) {
                    notifyBidPrice(0);
                } else {
                    if (TextUtils.isEmpty(bidResponsed.getBidToken())) {
                        notifyBidPrice(0);
                    } else {
                        String priceStr = bidResponsed.getPrice();
                        if (TextUtils.isEmpty(priceStr)) {
                            notifyBidPrice(0);
                        } else {
                            // A price string of "2500" becomes 2.5; a non-numeric string makes
                            // parseDouble throw NumberFormatException.
                            double price = Double.parseDouble(priceStr) / 1000;
                            responsed = bidResponsed;
                            notifyBidPrice(price);
                        }
                    }
                }
            }
        });
        bidManager.bid();
        // An empty but non-null request, unlike the null returned by the early exits; the real
        // price arrives later through notifyBidPrice.
        return new bidding.BidRequest();
    }

    @Override
    public void receiveBidResult(boolean isWin, double winnerPrice, String lossReason, Map<String, Object> map) {
        super.receiveBidResult(isWin, winnerPrice, lossReason, map);
        if(responsed == null) {
            return;
        }
        if (isWin) {
            responsed.sendWinNotice(ctx);
        } else {
            // The loss notice always carries the not-highest code, whatever lossReason says.
            responsed.sendLossNotice(ctx, BidLossCode.bidPriceNotHighest());
        }
    }

    @Override
    public boolean startRequestAd() {
        log(" 广告开始");
        String[] adIdSplit = adPlatConfig.adIdVals.split(",");
        if (adIdSplit.length < 3) {
            return false;
        }
        String appId = adIdSplit[0];
        String placementId = adIdSplit[1];
        String unitid = adIdSplit[2];
        log(" unitid: " + unitid);
        // An empty app id or unit id ends the request; ",p,u" splits into ["", "p", "u"] and stops
        // here.
        if(TextUtils.isEmpty(appId) || TextUtils.isEmpty(unitid)) {
            return false;
        }
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only one ad is asked for, because the load listener uses only the first
                // campaign.
                Map<String, Object> properties = MBBidNativeHandler.getNativeProperties("", unitid);
                properties.put("ad_num", 1);
                properties.put("videoSupport", true);
                mMBNativeHandler = new MBBidNativeHandler(properties, ctx);
                mMBNativeHandler.setAdListener(mNativeAdListener);
                // The load runs only when a bid response was stored, and it uses that response's
                // token.
                if (mMBNativeHandler != null && responsed != null) {
                    mMBNativeHandler.bidLoad(responsed.getBidToken());
                }
            }
        });
        // true means only that the handler setup was posted to the UI thread.
        return true;
    }

    @Override
    public boolean isPreLoadBid() {
        // Returns true on every call; for this adapter the bid itself happens inside preLoadBid.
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
                // Nothing is shown until a render has succeeded and cached the view, and a
                // campaign is stored; earlier calls do nothing.
                if (mMBNativeHandler == null || campaign == null || cacheNativeBannerView == null) {
                    return;
                }
                // The cached view and the campaign are registered with the handler before
                // addAdView puts the view into the layout.
                mMBNativeHandler.registerView(cacheNativeBannerView, campaign);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // -1 is the value of RelativeLayout.TRUE.
                params.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
                addAdView(cacheNativeBannerView, params);
            }
        });
    }


    /**
     * 原生广告加载监听
     */
    private NativeListener.NativeAdListener mNativeAdListener = new NativeListener.NativeAdListener() {
        // Stores the first campaign, checks its app name and image URL, builds the banner view,
        // and reports success only once rendering has succeeded.
        @Override
        public void onAdLoaded(List<Campaign> campaignList, int template) {
            log("onAdLoaded");
            Campaign campaign = null;
            // A null or empty list is a load failure; the local campaign shadows the field, which
            // is assigned explicitly through the outer class.
            if (campaignList != null && campaignList.isEmpty() == false) {
                campaign = campaignList.get(0);
                MintegralC2SNativeBannerAdapter.this.campaign = campaign;
            } else {
                log("素材加载错误");
                notifyRequestAdFail("素材加载错误");
                return;
            }

            // A campaign with no app name falls through to the failure branch at the end; after
            // that, a missing image URL fails on its own.
            if (campaign != null && !TextUtils.isEmpty(campaign.getAppName())) {

                if (TextUtils.isEmpty(campaign.getImageUrl())) {
                    notifyRequestAdFail("url is null");
                    return;
                }
                final String icon = campaign.getImageUrl();
                final String title = campaign.getAppName();
                final String desc = campaign.getAppDesc();
                String callToActionStr = campaign.getAdCall();
                // Only a null call-to-action gets the default text; an empty string is kept as it
                // is.
                if (callToActionStr == null) {
                    callToActionStr = "look over now";
                }
                final String callToAction = callToActionStr;
                // The creative id is set before the render callback can report success.
                if (mMBNativeHandler != null) {
                    String creativeId = mMBNativeHandler.getCreativeIdWithUnitId();
                    log("creativeId:" + creativeId);
                    setCreativeId(creativeId);
                }
                // If the Activity is gone, this returns without reporting either success or
                // failure.
                if (ctx == null || ((Activity) ctx).isFinishing()) {
                    return;
                }
                MBAdChoice choice = new MBAdChoice(ctx);
                choice.setCampaign(campaign);
                // 设置广告小面板
                ViewGroup viewGroup = new RelativeLayout(ctx);
                NativeBannerView.NativeBannerAdViewBuilder builder = new NativeBannerView.NativeBannerAdViewBuilder();
                // 广告view构造
                mNativeBannerView =
                        builder.setRenderType(0)
                                .setNativeAdLayout(viewGroup)
                                .setTitle(title)
                                .setMediaUrl(icon)
                                .setDesc(desc)
                                .setCtaText(callToAction)
                                .setAdOptionsView(choice)
                                .build(ctx);
                // Success caches the rendered view and reports success; failure reports failure
                // and leaves any earlier cached view as it was.
                mNativeBannerView.render(new NativeBannerView.RenderCallback() {
                    @Override
                    public void onRenderFail(String s) {
                        log("onRenderFail: " + s);
                        notifyRequestAdFail("onRenderFail");
                    }

                    @Override
                    public void onRenderSuccess(NativeBannerView nativeBannerView) {
                        log("onRenderSuccess");
                        cacheNativeBannerView = nativeBannerView;
                        notifyRequestAdSuccess();
                    }
                });
            } else {
                log("素材加载错误");
                notifyRequestAdFail("素材加载错误");
            }
        }

        @Override
        public void onAdFramesLoaded(List<Frame> list) {
            log("onAdFramesLoaded");
        }

        @Override
        public void onLoggingImpression(int i) {
            // The SDK's impression callback is what reports the show, not startShowAd.
            log("onLoggingImpression");
            //通知展示
            notifyShowAd();
        }

        @Override
        public void onAdClick(Campaign campaign) {
            log("onAdClick");
            //通知点击
            notifyClickAd();
        }

        @Override
        public void onAdLoadError(String s) {
            log("onAdLoadError: " + s);
            // The failure message is fixed; the SDK's detail reaches only the log.
            notifyRequestAdFail("onAdLoadError");
        }
    };

    private void log(String msg) {
        // Each entry is prefixed with the platform id.
        LogUtil.LogDByDebug(adPlatConfig.platId + "------Mintegral C2S Native Banner " + msg);
    }
}
