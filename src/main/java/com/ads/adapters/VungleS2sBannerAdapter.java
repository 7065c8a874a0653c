/*
 * Serves a Vungle banner won through server-side bidding. preLoadBid reads an app id and placement
 * id from adIdVals, starts SDK init if needed and returns null until init is done, otherwise
 * building a request carrying the Vungle bidding token. onBidResult keeps the bid and its payload
 * markup. startRequestAd creates a VungleBannerView for that placement and loads it with the
 * markup, and startShowAd adds the view on the UI thread. onFinishClearCache detaches and finishes
 * the banner.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.vungle.ads.BannerAdListener;
import com.vungle.ads.BaseAd;
import com.vungle.ads.VungleAdSize;
import com.vungle.ads.VungleAds;
import com.vungle.ads.VungleBannerView;
import com.vungle.ads.VungleError;

import java.util.Map;

import bidding.BidRequest;
import bidding.BidResult;
import config.AdPlatConfig;
import config.AdPlatConfig4;
import listener.AdEventListener;
import ads.revenue.LogUtil;
import app.diagnostics.PriceFormatter;
import app.helper.UserAppHelper;

public class VungleS2sBannerAdapter extends BaseBannerAdapter {

    public static final int ADPLAT_S2S_ID = 790;
    private VungleBannerView mBannerAd;
    private BidResult resultBidder;
    private String adMarkup;
    private String placementId = null;

    public VungleS2sBannerAdapter(ViewGroup vgParent,
                                  Context context,
                                  AdPlatConfig4 adPlatConfigBanner,
                                  AdPlatConfig mAdPlatConfig,
                                  AdEventListener adBannerListener) {
        super(vgParent, context, adPlatConfigBanner, mAdPlatConfig, adBannerListener);
    }


    private void log(String msg) {
        LogUtil.LogDByDebug(adPlatConfig.platId + "------Vungle S2S Banner " + msg);
    }

    @Override
    public void onBidResult(BidResult bidResult) {
        log(" onBidResult");
        resultBidder = bidResult;
        adMarkup = bidResult.getPayLoad();
        // The raw bid price is notified without any share adjustment.
        notifyBidPrice(bidResult.getPrice());
    }

    @Override
    public BidRequest preLoadBid() {
        log(" preLoadBid:" + adPlatConfig.adIdVals);
        String[] adIdStr = adPlatConfig.adIdVals.split(",");
        // Expects "appId,placementId", e.g. "a1,p2" gives app id a1 and placement p2; a single
        // value returns null and no bid is made.
        if (adIdStr.length < 2) {
            return null;
        }
        placementId = adIdStr[1];
        // Init is started without a listener and this round is skipped; a later call can bid once
        // init completes.
        if (!VungleInitManager.getInstance().isInit()) {
            VungleInitManager.getInstance().initSDK(ctx, adIdStr[0], null);
            log(" vungle s2s not init");
            return null;
        }
        String currentToken = VungleAds.getBiddingToken(UserAppHelper.getApplication().getApplicationContext());
        BidRequest mBidRequest = new BidRequest()
                .setAppId(adIdStr[0])
                .setPlacementId(placementId)
                .setPlatId(PriceFormatter.format(7))
                .setAdzTag(PriceFormatter.format(adPlatConfig.platId))
                .setInstl(0)
                .setToken(currentToken)
                .setzKey(adzConfig.adzCode)
                .setAdzType(adzConfig.adzType);
        return mBidRequest;
    }


    @Override
    public void receiveBidResult(boolean isWin, double winnerPrice, String winnerPlatId, Map<String, Object> extra) {
        super.receiveBidResult(isWin, winnerPrice, winnerPlatId, extra);
        if (resultBidder == null) return;
        // winnerPrice and winnerPlatId are passed through unchanged with the stored notice and
        // loss URLs.
        notifyDisplayWinner(isWin, resultBidder.getNurl(), resultBidder.getLurl(), winnerPrice, winnerPlatId);
    }

    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache");
        log(" rootView:" + rootView);
        if (mBannerAd != null) {
            // The view is removed from its parent before finishing, and the listener is cleared so
            // later SDK callbacks no longer reach this adapter.
            if (rootView != null) {
                rootView.removeView(mBannerAd);
            }
            mBannerAd.finishAd();
            mBannerAd.setAdListener(null);
            mBannerAd = null;
        }

    }

    @Override
    public boolean startRequestAd() {
        log(" 广告开始");
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }
        // placementId comes from preLoadBid and adMarkup from onBidResult, so both must have run
        // first.
        mBannerAd = new VungleBannerView(ctx, placementId, VungleAdSize.BANNER);
        mBannerAd.setAdListener(new BannerAdListener() {
            @Override
            public void onAdClicked(@NonNull BaseAd baseAd) {
                log("onAdClicked ");
                notifyClickAd();
            }

            @Override
            public void onAdEnd(@NonNull BaseAd baseAd) {
                log("onAdEnd ");
                notifyCloseAd();
            }

            @Override
            public void onAdFailedToLoad(@NonNull BaseAd baseAd, @NonNull VungleError adError) {
                log("onAdFailedToLoad " + adError.getErrorMessage());
                notifyRequestAdFail(adError.getErrorMessage());
            }

            @Override
            public void onAdFailedToPlay(@NonNull BaseAd baseAd, @NonNull VungleError adError) {
                log("onAdFailedToPlay " + adError.getErrorMessage());
                // A play failure reports the error and then a close.
                notifyShowAdError(adError.getCode(), adError.getErrorMessage());
                notifyCloseAd();
            }

            @Override
            public void onAdImpression(@NonNull BaseAd baseAd) {
                log("onAdImpression ");
                // An impression counts as the banner being shown.
                notifyShowAd();
            }

            @Override
            public void onAdLeftApplication(@NonNull BaseAd baseAd) {

            }

            @Override
            public void onAdLoaded(@NonNull BaseAd baseAd) {
                log("onAdLoaded ");
                notifyRequestAdSuccess();
                // Falls back to an empty creative id if baseAd is null.
                String creativeId = baseAd != null ? baseAd.getCreativeId() : "";
                setCreativeId(creativeId);
            }

            @Override
            public void onAdStart(@NonNull BaseAd baseAd) {

            }
        });
        mBannerAd.load(adMarkup);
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
                // Checked inside the runnable because onFinishClearCache may null the banner
                // before it runs.
                if (mBannerAd != null) {
                    addAdView(mBannerAd);
                }
            }
        });
    }
}
