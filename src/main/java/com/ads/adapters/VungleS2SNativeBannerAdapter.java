/*
 * Bids for a Vungle native ad by server-to-server bidding and shows it as a banner. The expected
 * order is `preLoadBid`, `onBidResult`, `startRequestAd`, then `startShowAd`. `preLoadBid` reads
 * the app and placement ids and, once `VungleInitManager` reports init, builds a `BidRequest`
 * carrying the Vungle bidding token. `onBidResult` keeps the bid payload as ad markup and reports
 * the price, and `startRequestAd` loads the `NativeAd` from that markup. `startShowAd` renders the
 * title, body, call-to-action and media into a `NativeBannerView` and registers it for clicks.
 * `receiveBidResult` reports win or loss with the bid's win and loss URLs.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.vungle.ads.BaseAd;
import com.vungle.ads.NativeAd;
import com.vungle.ads.NativeAdListener;
import com.vungle.ads.VungleAds;
import com.vungle.ads.VungleError;
import com.vungle.ads.internal.ui.view.MediaView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import bidding.BidRequest;
import bidding.BidResult;
import config.AdPlatConfig;
import config.AdPlatConfig4;
import app.diagnostics.DisplayUtils;
import app.diagnostics.PriceFormatter;
import app.helper.UserAppHelper;
import listener.AdEventListener;
import app.ui.touch.NativeBannerView;
import ads.revenue.LogUtil;

public class VungleS2SNativeBannerAdapter extends BaseBannerAdapter {

    public static final int ADPLAT_S2S_ID = 195;
    /**
     * Set by `preLoadBid` and read by `startRequestAd`, so a bid must be prepared before the ad is
     * requested.
     */
    private String placementId = null;
    /**
     * Bid payload from `onBidResult`, passed to `NativeAd.load`.
     */
    private String adMarkup;
    private NativeAd mNativeAd;
    /**
     * Kept for its win and loss URLs in `receiveBidResult`.
     */
    private BidResult resultBidder;
    /**
     * Created anew on each render and removed from `rootView` in `onFinishClearCache`.
     */
    private FrameLayout mBannerLayout;
    private static final String TAG = "------Vungle S2S Native Banner ";


    /**
     * 构造函数
     */
    public VungleS2SNativeBannerAdapter(ViewGroup rootView, Context ctx, AdPlatConfig4 adPlatConfigBanner, AdPlatConfig adPlatConfig, AdEventListener listener) {
        super(rootView, ctx, adPlatConfigBanner, adPlatConfig, listener);
    }

    private void log(String content) {

        LogUtil.LogDByDebug(adPlatConfig.platId + TAG + content);
    }

    public NativeAdListener mNativeAdListener = new NativeAdListener() {
        @Override
        public void onAdLoaded(@NonNull BaseAd baseAd) {
            log("onAdLoaded ");
            // An empty creative id is used when the ad is null.
            setCreativeId(baseAd != null ? baseAd.getCreativeId() : "");
            notifyRequestAdSuccess();
        }

        @Override
        public void onAdStart(@NonNull BaseAd baseAd) {

        }

        @Override
        public void onAdImpression(@NonNull BaseAd baseAd) {
            log("onAdImpression ");
            notifyShowAd();
        }

        @Override
        public void onAdEnd(@NonNull BaseAd baseAd) {
            log("onAdEnd ");
        }

        @Override
        public void onAdLeftApplication(@NonNull BaseAd baseAd) {

        }

        @Override
        public void onAdClicked(@NonNull BaseAd baseAd) {
            log("onAdClicked ");
            notifyClickAd();
        }

        @Override
        public void onAdFailedToLoad(@NonNull BaseAd baseAd, @NonNull VungleError adError) {

            // Failures after a timeout, or after the activity is finishing, are not reported.
            if(isTimeOut)
                return;

            if (null == ctx || ((Activity) ctx).isFinishing())
                return;
            log("onAdFailedToLoad " + adError.getErrorMessage());
            notifyRequestAdFail(adError.getErrorMessage());
        }

        @Override
        public void onAdFailedToPlay(@NonNull BaseAd baseAd, @NonNull VungleError adError) {
            notifyShowAdError(adError.getCode(),adError.getErrorMessage());
        }

    };

    @Override
    public void startShowAd() {
        log(" startShowAd ");
        if (null == ctx || ((Activity) ctx).isFinishing())
            return;
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Renders only when the ad has a non-empty title. Otherwise nothing is shown and
                // no error is reported.
                if (mNativeAd != null && !TextUtils.isEmpty(mNativeAd.getAdTitle())) {
                    renderBannerView();
                }
            }
        });
    }

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
        // The listener is dropped and the ad is unregistered from its views before the reference
        // is cleared.
        mNativeAdListener = null;
        if (rootView != null)
            rootView.removeView(mBannerLayout);
        if (mNativeAd != null) {
            mNativeAd.unregisterView();
            mNativeAd = null;
        }
    }

    @Override
    public BidRequest preLoadBid() {
        log(" preLoadBid:" + adPlatConfig.adIdVals);
        // "app1,plc1" gives app id "app1" and placement "plc1". Fewer than two parts returns null,
        // so no bid is made.
        String[] parts = adPlatConfig.adIdVals.split(",");
        if (parts.length < 2)
            return null;
        placementId = parts[1];
        BidRequest bidRequest = null;
        if (!VungleInitManager.getInstance().isInit()) {
            // Init is started with no listener and this call returns null. A later `preLoadBid`
            // after init completes builds the request.
            VungleInitManager.getInstance().initSDK(ctx, parts[0], null);
            log(" vungle s2s not init");
        } else {
            String token = VungleAds.getBiddingToken(UserAppHelper.getApplication().getApplicationContext());

            // `instl` 0 marks the request as not interstitial, as in OpenRTB.
            bidRequest = new BidRequest()
                    .setAppId(parts[0])
                    .setPlacementId(placementId)
                    .setPlatId(PriceFormatter.format(7))
                    .setAdzTag(PriceFormatter.format(adPlatConfig.platId))
                    .setInstl(0)
                    .setToken(token)
                    .setzKey(adzConfig.adzCode)
                    .setAdzType(adzConfig.adzType);

        }


        return bidRequest;
    }

    @Override
    public void onBidResult(BidResult resultBidder) {
        log(" onBidResult");
        this.resultBidder = resultBidder;
        adMarkup = resultBidder.getPayLoad();
        notifyBidPrice(resultBidder.getPrice());
    }

    @Override
    public boolean startRequestAd() {
        log(" 广告开始");
        if (null == ctx || ((Activity) ctx).isFinishing())
            return false;
        mNativeAd = new NativeAd(ctx, placementId);
        mNativeAd.setAdListener(mNativeAdListener);

        mNativeAd.load(adMarkup);
        return true;
    }

    private void renderBannerView() {

        // The media view is 100 by 56 dp, converted to pixels for the current display.
        final MediaView mediaView = new MediaView(ctx);
        mBannerLayout = new FrameLayout(ctx);

        NativeBannerView.NativeBannerAdViewBuilder builder = new NativeBannerView.NativeBannerAdViewBuilder()
                .setRenderType(1)
                .setNativeAdLayout(mBannerLayout)
                .setMediaView(mediaView)
                .setTitle(mNativeAd.getAdTitle())
                .setDesc(mNativeAd.getAdBodyText())
                .setCtaText(mNativeAd.getAdCallToActionText())
                .setMediaLayoutType(1)
                .setMediaH(DisplayUtils.dpToPx(ctx, 56.0f))
                .setMediaW(DisplayUtils.dpToPx(ctx, 100.0f));

        builder.build(ctx)
                .render(new NativeBannerView.RenderCallback() {

                    @Override
                    public void onRenderFail(String msg) {
                        log("onRenderFail ");
                        // A render failure is reported as a failed request.
                        notifyRequestAdFail(msg);
                    }

                    @Override
                    public void onRenderSuccess(NativeBannerView nativeAdView) {
                        log("onRenderSuccess ");
                        List<View> clickable = new ArrayList<>();
                        clickable.add(mBannerLayout);
                        // The whole layout is the one clickable view, and no icon view is passed.
                        mNativeAd.registerViewForInteraction(mBannerLayout, mediaView, null, clickable);
                        addAdView(nativeAdView);
                    }
                });
    }

    @Override
    public void receiveBidResult(boolean isWinner, double newPrice, String secondPrice, Map<String, Object> extraInfo) {
        super.receiveBidResult(isWinner, newPrice, secondPrice, extraInfo);
        // Without a stored bid result, only the base class handles the outcome.
        if (resultBidder == null)
            return;
        notifyDisplayWinner(isWinner, resultBidder.getNurl(), resultBidder.getLurl(), newPrice, secondPrice);
    }
}
