/*
 * Runs a server-side bidding flow for a native banner on the Dravivan SDK, then loads, renders and
 * shows the winning creative. preLoadBid builds a bid request with a fresh SDK token. onBidResult
 * stores the won bid and its id, which startRequestAd requires before it loads anything. The load
 * listener hands a loaded NativeAd to renderBannerView, which caches the rendered view and only
 * then reports request success; startShowAd later attaches that cached view. onFinishClearCache
 * releases the view and ad, and receiveBidResult forwards win or loss with the bid's notice URLs.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bidding.BidRequest;
import bidding.BidResult;
import config.AdPlatConfig;
import config.AdPlatConfig4;
import app.diagnostics.DisplayUtils;
import listener.AdEventListener;
import ads.revenue.LogUtil;
import app.ui.touch.NativeBannerView;

import com.dravivan.sdk.ad.nativead.AdLoader;
import com.dravivan.sdk.ad.nativead.NativeAd;
import com.dravivan.sdk.ad.nativead.NativeAdListener;
import com.dravivan.sdk.ad.nativead.NativeAdOptions;
import com.dravivan.sdk.ad.nativead.view.MediaView;
import com.dravivan.sdk.ad.nativead.view.NativeAdView;
import com.dravivan.sdk.ad.utils.AdSize;
import com.dravivan.sdk.ad.utils.error.Error;
import com.dravivan.sdk.ad.video.VideoOptions;
import com.dravivan.sdk.core.DravivanAds;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DravivanNativeBannerAdapter2 extends BaseBannerAdapter {
    private NativeBannerView mNativeBannerView;
    private NativeAd mNativeAd;
    public static final int ADPLAT_S2S_ID = 257;
    private static final String TAG = "------ZDravivan S2S NativeBanner ";
    private String placementId;
    /**
     * Kept so receiveBidResult can read the win and loss notice URLs; null until onBidResult runs.
     */
    private BidResult resultBidder;
    /**
     * Filled from the bid id in onBidResult and passed into the load options, so the SDK load is
     * tied to the won bid; while it is empty startRequestAd refuses to load.
     */
    private String requestId;

    public DravivanNativeBannerAdapter2(ViewGroup rootView, Context ctx, AdPlatConfig4 adzConfig, AdPlatConfig adPlatConfig, AdEventListener adBannerPresenter) {
        super(rootView, ctx, adzConfig, adPlatConfig, adBannerPresenter);
    }

    /**
     * Builds the load with the bid id and a 100 by 56 ad size that matches the 100dp by 56dp media
     * area set in renderBannerView, with muted video; results arrive asynchronously in
     * mNativeAdListener.
     */
    private void lodeBanner(String placementId) {
        // 加载广告请求接口
        NativeAdOptions nativeAdOptions = new NativeAdOptions.Builder()
                .setRequestId(requestId)
                .setAdSize(new AdSize(100, 56))
                .setRequiredElements(DravivanInitManager.getInstance().getElementList())
                .setLoadListener(mNativeAdListener)
                .build();


        VideoOptions options = new VideoOptions.Builder().setStartMuted(true).build();
        AdLoader loader = new AdLoader.Builder(ctx, placementId).setNativeAdOptions(nativeAdOptions).setVideoOptions(options).build();
        loader.loadAd();

    }

    private void log(String text) {
        LogUtil.LogDByDebug(this.adPlatConfig.platId + TAG + text);
    }

    @Override
    public boolean startRequestAd() {
        // A load only goes out after a bid has been won, since requestId is set by onBidResult;
        // false tells the caller that no load was started.
        if (ctx == null || ((Activity) ctx).isFinishing() || TextUtils.isEmpty(requestId)) {
            return false;
        }
        log("startRequestAd ");
        lodeBanner(placementId);
        return true;
    }


    @Override
    public void onBidResult(BidResult resultBidder) {
        log(" onBidResult");
        this.resultBidder = resultBidder;
        this.requestId = resultBidder.getBidId();
        notifyBidPrice(resultBidder.getPrice());
    }

    @Override
    public void onFinishClearCache() {
        // Release order: detach the on-screen banner, destroy the SDK ad, then drop the cached
        // view so the old creative is not attached again.
        if (rootView != null && mNativeBannerView != null) {
            rootView.removeView(mNativeBannerView);
            mNativeBannerView = null;
        }

        if (mNativeAd != null) {
            mNativeAd.destroy();
            mNativeAd = null;
        }

        if (cacheNativeBannerView != null) {
            cacheNativeBannerView = null;
        }
    }

    @Override
    public void startShowAd() {
        log(" startShowAd ");
        // Attaching a view must happen on the UI thread; if no render produced a cached view,
        // nothing is added.
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (cacheNativeBannerView != null) {
                    addAdView(cacheNativeBannerView);
                }
            }
        });
    }

    /**
     * Once set, later display failures of this adapter are only logged, so the show error is
     * reported at most once.
     */
    private boolean isReportShowError = false;

    private NativeAdListener mNativeAdListener = new NativeAdListener() {
        @Override
        public void onAdLoadSuccess(String adPlacementId, NativeAd nativeAd) {
            // A success callback carrying no ad is treated as a load failure with an empty
            // message.
            if (nativeAd != null) {
                log("onAdLoadSuccess ");
                mNativeAd = nativeAd;
                renderBannerView(nativeAd);
            } else {
                log("onAdLoadFailed ");
                notifyRequestAdFail("");
            }
        }

        @Override
        public void onAdLoadFailed(String adPlacementId, Error error) {
            // Example: code 3 with message "timeout" yields "errcode: 3 errMsg: timeout"; with a
            // null error the message stays empty.
            String msg = "";
            if (error != null) {
                msg += "errcode: " + error.getCode() + " errMsg: " + error.getMessage();
            }
            log("onAdLoadFailed " + msg);
            notifyRequestAdFail(msg);
        }

        @Override
        public void onAdClosed(String adPlacementId) {

        }

        @Override
        public void onAdClicked(String adPlacementId) {
            log("onAdClicked ");
            notifyClickAd();
        }

        @Override
        public void onAdDisplayed(String adPlacementId) {
            log("onAdDisplayed ");
            notifyShowAd();
        }

        @Override
        public void onAdDisplayFailed(String s, Error error) {
            log("onAdDisplayFailed ");
            if (isReportShowError) {
                return;
            }
            isReportShowError = true;
            notifyShowAdError(error != null ? error.getCode() : 0, error != null ? error.getMessage() : "");
        }
    };

    private NativeBannerView cacheNativeBannerView = null;

    /**
     * Wraps the ad in an SDK NativeAdView and MediaView plus three new text views, and renders
     * asynchronously; request success is reported only from the render callback, and a failed
     * render is reported as a request failure.
     */
    private void renderBannerView(NativeAd nativeAd) {
        if (ctx != null && !((Activity) ctx).isFinishing()) {
            NativeAdView mNativeAdView = new NativeAdView(ctx);
            mNativeAdView.setNativeAd(nativeAd);
            MediaView mediaView = new MediaView(ctx);
            mediaView.setMediaContent(nativeAd.getMediaContent());

            NativeBannerView.NativeBannerAdViewBuilder builder = new NativeBannerView.NativeBannerAdViewBuilder();
            TextView tvTitle = new TextView(ctx);
            TextView tvDesc = new TextView(ctx);
            TextView tvAction = new TextView(ctx);

            List<View> clickViewArray = new ArrayList<>();

            builder.setRenderType(1).setNativeAdLayout(mNativeAdView).setMediaView(mediaView)
                    .setTitle(nativeAd.getHeadline()).setTitleView(tvTitle)
                    .setDesc(nativeAd.getBody()).setDescView(tvDesc)
                    .setCtaText(nativeAd.getCallToAction()).setActionView(tvAction)
                    .setMediaLayoutType(1)
                    .setMediaH(DisplayUtils.dpToPx(ctx, 56))
                    .setMediaW(DisplayUtils.dpToPx(ctx, 100))
                    .build(ctx).render(new NativeBannerView.RenderCallback() {
                        @Override
                        public void onRenderSuccess(NativeBannerView nativeBannerView) {
                            log("onRenderSuccess ");
                            cacheNativeBannerView = nativeBannerView;

                            // The text views are registered with the media view only after a
                            // successful render, so taps on title, description, button or media
                            // are routed to the SDK as ad clicks.
                            clickViewArray.add(tvTitle);
                            clickViewArray.add(tvDesc);
                            clickViewArray.add(tvAction);

                            nativeAd.registerViewForInteraction(cacheNativeBannerView, mediaView, clickViewArray);
                            notifyRequestAdSuccess();
                        }

                        @Override
                        public void onRenderFail(String msg) {
                            notifyRequestAdFail(msg);
                            log("onRenderFail " + msg);
                        }
                    });
        }
    }

    @Override
    public BidRequest preLoadBid() {
        log(" preLoadBid:" + adPlatConfig.adIdVals);
        String appId = "";
        // adIdVals is read as "appId,placementId", for example "app1,pl9"; with fewer than two
        // entries no bid can be made.
        String[] adIdList = adPlatConfig.adIdVals.split(",");
        if (adIdList.length < 2) {
            return null;
        } else {
            appId = adIdList[0];
        }

        // If the SDK is not initialised, init is started without a callback and this round returns
        // null, so a bid request can only be built on a later call.
        boolean isInit = DravivanInitManager.getInstance().isInit();
        if (!isInit) {
            DravivanInitManager.getInstance().initSDK(ctx, appId, null);
            return null;
        }
        this.placementId = adIdList[1];
        long timestamp = System.currentTimeMillis();
        String token = DravivanAds.getBiddingToken(placementId, timestamp);
        return new BidRequest()
                .setAppId(appId)
                .setPlacementId(placementId)
                .setPlatId("163")
                .setAdzTag("" + adPlatConfig.platId)
                .setToken(token)
                .setTimestamp(timestamp)
                .setzKey(adzConfig.adzCode)
                .setAdzType(adzConfig.adzType);
    }

    @Override
    public void receiveBidResult(boolean isSuccess, double secondPrice, String lossReason, Map<String, Object> extra) {
        // Without a stored bid there are no notice URLs, so only the base handling runs.
        super.receiveBidResult(isSuccess, secondPrice, lossReason, extra);
        if (resultBidder == null) {
            return;
        }
        notifyDisplayWinner(isSuccess, resultBidder.getNurl(), resultBidder.getLurl(), secondPrice, lossReason);
    }
}
