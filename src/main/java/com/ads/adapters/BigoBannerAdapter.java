/*
 * Loads and shows a Bigo banner through the base banner adapter, either as a plain waterfall
 * request or as a client-side bid. startRequestAd splits the configured ids, makes sure the SDK is
 * initialised and starts a load whose result arrives in loadListener. On success the loaded
 * BannerAd is stored, and startShowAd later attaches it to the container on the UI thread. For
 * bidding requests the bid price goes out with the success, and receiveBidResult passes the
 * auction outcome back to the same bid object. onFinishClearCache releases the listener and the
 * ad.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import config.AdPlatConfig;
import config.AdPlatConfig4;
import listener.AdEventListener;
import ads.revenue.LogUtil;

import java.util.Map;

import sg.bigo.ads.api.AdBid;
import sg.bigo.ads.api.AdError;
import sg.bigo.ads.api.AdInteractionListener;
import sg.bigo.ads.api.AdLoadListener;
import sg.bigo.ads.api.AdSize;
import sg.bigo.ads.api.BannerAd;
import sg.bigo.ads.api.BannerAdLoader;
import sg.bigo.ads.api.BannerAdRequest;

/**
 * description ：Bigo 横幅广告
 */
public class BigoBannerAdapter extends BaseBannerAdapter {

    public static final int ADPLAT_ID = 154;
    public static final int ADPLAT_C2S_ID = 224;

    public BigoBannerAdapter(ViewGroup adContainer, Context context
            , AdPlatConfig4 adPlatConfig
            , AdPlatConfig adsListener, AdEventListener adViewManager) {
        super(adContainer, context, adPlatConfig, adsListener, adViewManager);
    }

    /**
     * Holds the ad delivered by the last successful onAdLoaded; showBannerView, receiveBidResult
     * and onFinishClearCache read it, and it stays null until a load succeeds.
     */
    private BannerAd mBannerAd;

    private void log(String printStr) {
        // Every message is prefixed with platId and a tag that tells bidding traffic from
        // waterfall traffic.
        String isBidStr = isBidding() ? "------Bigo C2S Banner " : "------Bigo Banner ";
        LogUtil.LogDByDebug(adPlatConfig.platId + isBidStr + printStr);
    }

    /**
     * Public and non-final so that onFinishClearCache can drop the reference.
     */
    public AdLoadListener<BannerAd> loadListener = new AdLoadListener<BannerAd>() {
        @Override
        public void onError(@NonNull AdError adError) {
            // 广告加载失败
            log("onError : " + adError.getMessage());
            notifyRequestAdFail("onError");
        }

        @Override
        public void onAdLoaded(@NonNull BannerAd bannerAd) {
            // 广告加载成功
            if (bannerAd == null || bannerAd.adView() == null) {
                // An ad without a view cannot be added to the container, so it counts as a failed
                // request.
                notifyRequestAdFail("adView null");
                return;
            }
            mBannerAd = bannerAd;

            String creativeId = mBannerAd.getCreativeId();
            log("creativeId:" + creativeId);
            setCreativeId(creativeId);
            // The interaction listener is installed before success is reported, so a later
            // impression or click reaches notifyShowAd or notifyClickAd; errors, opens and closes
            // are only logged.
            mBannerAd.setAdInteractionListener(new AdInteractionListener() {
                @Override
                public void onAdError(@NonNull AdError adError) {
                    log("onAdError : " + adError.getMessage());
                }

                @Override
                public void onAdImpression() {
                    log("onAdImpression");
                    notifyShowAd();
                }

                @Override
                public void onAdClicked() {
                    log("onAdClicked");
                    notifyClickAd();
                }

                @Override
                public void onAdOpened() {
                    log("onAdOpened");
                }

                @Override
                public void onAdClosed() {
                    log("onAdClosed");
                }
            });

            if (isBidding()) {
                // A bidding load without a positive bid price cannot enter the auction, so it is
                // reported as a failure even though an ad view exists.
                if (mBannerAd.getBid() == null
                        || mBannerAd.getBid().getPrice() <= 0) {
                    notifyRequestAdFail("bidding price null");
                    return;
                }
                double price = mBannerAd.getBid().getPrice();
                // The SDK price is divided by 1000 before reporting, e.g. a bid of 1500 becomes
                // 1.5; receiveBidResult multiplies by 1000 to go the other way.
                price = price / 1000d;
                notifyRequestAdSuccess(price);
            } else {
                notifyRequestAdSuccess();
            }
        }
    };

    @Override
    public boolean startRequestAd() {
        log(" startRequestAd 广告开始");
        String appId;
        String pid;
        // adIdVals is read as "appId,pid"; with fewer than two parts the request is refused, and
        // any extra parts are ignored.
        String[] ids = adPlatConfig.adIdVals.split(",");
        if (ids.length >= 2) {
            appId = ids[0];
            pid = ids[1];
        } else {
            return false;
        }
        log("pid : " + pid);
        if (!TextUtils.isEmpty(appId) && pid != null) {
            if (ctx != null && !((Activity) ctx).isFinishing()) {

                // While the SDK is not yet initialised, this call only starts initialisation and
                // returns false, so the ad can only be requested by a later call once isInit is
                // true.
                if (!BigoInitManager.getInstance().isInit()) {
                    BigoInitManager.getInstance().initSDK(ctx, appId, null);
                    return false;
                } else {
                    log("start request");
                    // Only the standard BANNER size is requested for the slot.
                    BannerAdRequest adRequest = new BannerAdRequest.Builder()
                            .withSlotId(pid)
                            .withAdSizes(AdSize.BANNER)
                            .build();

                    new BannerAdLoader.Builder()
                            .withAdLoadListener(loadListener)
                            .build()
                            .loadAd(adRequest);
                    log("return true");
                    return true;
                }
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    @Override
    public void startShowAd() {
        log(" startShowAd ");
        // The cast requires ctx to be an Activity; the view change is posted to its UI thread.
        if (ctx != null && !((Activity) ctx).isFinishing()) {
            ((Activity) ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showBannerView();
                }
            });
        }
    }

    private void showBannerView() {
        if (mBannerAd != null && mBannerAd.adView() != null) {

            // A View can have only one parent, so the ad view is detached from any earlier
            // container before addAdView adds it again, e.g. on a repeated show.
            ViewGroup parent = (ViewGroup) mBannerAd.adView().getParent();
            if (parent != null) {
                parent.removeView(mBannerAd.adView());
            }

            addAdView(mBannerAd.adView());
        }
    }

    @Override
    public void onFinishClearCache() {
        //清理
        log("onFinishClearCache");
        if (null != loadListener) {
            loadListener = null;
        }
        // destroy releases the SDK ad; clearing the field stops showBannerView and
        // receiveBidResult from using it afterwards.
        if (mBannerAd != null) {
            mBannerAd.destroy();
            mBannerAd = null;
        }
    }

    @Override
    public void receiveBidResult(boolean isWinBid, double secondPrice, String winAdapterId, Map<String, Object> otherBiddingInfo) {
        super.receiveBidResult(isWinBid, secondPrice, winAdapterId, otherBiddingInfo);
        // The base class is always told the result first; only a bidding adapter that still holds
        // an ad with a bid reports back to the SDK.
        if (isBidding()) {
            if (mBannerAd != null && mBannerAd.getBid() != null) {
                AdBid adBid = mBannerAd.getBid();
                if (isWinBid) {
                    //胜利回调
                    adBid.notifyWin(0d, "");
                } else {
                    //失败回调
                    secondPrice = secondPrice * 1000d;
                    // A loss passes the second price scaled back by 1000 into SDK units, e.g. 1.2
                    // becomes 1200, with code 101; a win reports a price of 0 and an empty string.
                    adBid.notifyLoss(secondPrice, "", 101);
                }
            }
        }
    }
}
