/*
 * Requests one native ad from the Dravivan SDK and turns it into a banner view. startRequestAd
 * splits adIdVals into app id and placement id; if the SDK is not ready it starts init and returns
 * false, otherwise lodeBanner loads the ad. mNativeAdListener receives the ad, renderBannerView
 * builds a NativeBannerView around it, and a successful render caches the view and reports request
 * success. startShowAd later adds the cached view on the UI thread, display and click callbacks go
 * to the base adapter's notify methods, and onFinishClearCache releases the listener, the ad and
 * the cached view.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import config.AdPlatConfig4;
import config.AdPlatConfig;
import ads.revenue.LogUtil;
import app.diagnostics.DisplayUtils;
import app.ui.touch.NativeBannerView;
import listener.AdEventListener;

import com.dravivan.sdk.ad.nativead.AdLoader;
import com.dravivan.sdk.ad.nativead.NativeAd;
import com.dravivan.sdk.ad.nativead.NativeAdListener;
import com.dravivan.sdk.ad.nativead.NativeAdOptions;
import com.dravivan.sdk.ad.nativead.view.MediaView;
import com.dravivan.sdk.ad.nativead.view.NativeAdView;
import com.dravivan.sdk.ad.utils.AdSize;
import com.dravivan.sdk.ad.utils.error.Error;
import com.dravivan.sdk.ad.video.VideoOptions;

import java.util.ArrayList;
import java.util.List;

public class DravivanNativeBannerAdapter extends BaseBannerAdapter {

    private static final String TAG = "------Z" + "Dravivan NativeBanner ";
    /**
     * Set only by a successful render and added by startShowAd; it stays null when loading or
     * rendering fails, so nothing is shown.
     */
    private NativeBannerView cacheBannerView;
    public static final int ADPLAT_ID = 259;
    private NativeAd mNativeAd;
    private NativeBannerView mNativeBannerView;
    private boolean isReportShowError = false;

    public DravivanNativeBannerAdapter(ViewGroup viewGroup, Context context, AdPlatConfig4 adPlatConfigBanner, AdPlatConfig adzConfig, AdEventListener adBannerPresenter) {
        super(viewGroup, context, adPlatConfigBanner, adzConfig, adBannerPresenter);
    }

    /**
     * Kept in a field so lodeBanner can attach the same listener to each set of load options.
     */
    private NativeAdListener mNativeAdListener = new NativeAdListener() {
        @Override
        public void onAdLoadFailed(String s, Error error) {
            // Starts empty so a null error still produces a failure report, with an empty message.
            String errMsg = "";
            if (error != null) {
                errMsg = "errcode: " + error.getCode() + " errMsg: " + error.getMessage();
            }
            log("onAdLoadFailed " + errMsg);
            notifyRequestAdFail(errMsg);
        }

        @Override
        public void onAdLoadSuccess(String s, NativeAd nativeAd) {
            // A success callback carrying a null ad is reported as a request failure with an empty
            // message.
            if (nativeAd != null) {
                mNativeAd = nativeAd;
                log("onAdLoadSuccess ");
                renderBannerView( nativeAd);
            } else {
                log("onAdLoadFailed ");
                notifyRequestAdFail("");
            }
        }

        @Override
        public void onAdDisplayed(String s) {
            log("onAdDisplayed ");
            notifyShowAd();
        }

        @Override
        public void onAdDisplayFailed(String s, Error error) {
            log("onAdDisplayFailed ");
            // A show error is reported at most once per adapter instance; the flag is never reset
            // here. A null error is reported as code 0 with an empty message.
            if (isReportShowError) {
                return;
            }
            isReportShowError = true;
            notifyShowAdError(error != null ? error.getCode() : 0, error != null ? error.getMessage() : "");
        }

        @Override
        public void onAdClicked(String s) {
            log("onAdClicked ");
            notifyClickAd();
        }

        @Override
        public void onAdClosed(String s) {
        }
    };

    /**
     * Messages are prefixed with the configured platId, so log lines from different platform ids
     * can be told apart.
     */
    private void log(String msg) {
        LogUtil.LogDByDebug(adPlatConfig.platId + "------Z" + "Dravivan NativeBanner " + msg);
    }

    /**
     * Builds the load options: a requested size of 100 by 56, the same numbers used for the media
     * width and height in renderBannerView, the required elements from DravivanInitManager, the
     * shared listener, and video muted at start. loadAd then answers through mNativeAdListener.
     */
    private void lodeBanner(String placementId) {
        NativeAdOptions nativeAdOptions = new NativeAdOptions.Builder()
                .setAdSize(new AdSize(100, 56))
                .setRequiredElements(DravivanInitManager.getInstance().getElementList())
                .setLoadListener(mNativeAdListener)
                .build();
        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(true)
                .build();

        AdLoader adLoader = new AdLoader.Builder(ctx, placementId)
                .setNativeAdOptions(nativeAdOptions)
                .setVideoOptions(videoOptions)
                .build();
        adLoader.loadAd();
    }

    private void renderBannerView( NativeAd nativeAd) {
        // ctx is cast to Activity, so an Activity context is expected; a finishing activity ends
        // rendering without any notify call.
        if(ctx == null || ((Activity)ctx).isFinishing()){
            return;
        }
        NativeAdView adView = new NativeAdView(ctx);
        adView.setNativeAd(nativeAd);

        MediaView mediaView = new MediaView(ctx);
        mediaView.setMediaContent(nativeAd.getMediaContent());

        TextView titleView = new TextView(ctx);
        TextView descView = new TextView(ctx);
        TextView actionView = new TextView(ctx);
        NativeBannerView.NativeBannerAdViewBuilder builder = new NativeBannerView.NativeBannerAdViewBuilder();
        // Media width and height are 100dp and 56dp converted to pixels for the current screen
        // density.
        NativeBannerView nativeBannerView = builder.setRenderType(1)
                .setNativeAdLayout(adView)
                .setMediaView(mediaView)//媒体视图
                .setTitle(nativeAd.getHeadline())//广告标题或标题控件
                .setTitleView(titleView)//广告标题控件
                .setDesc(nativeAd.getBody())//广告描述或描述控件
                .setDescView(descView)//广告描述控件
                .setCtaText(nativeAd.getCallToAction())//按钮文字或按钮控件
                .setActionView(actionView)//按钮控件
                .setMediaLayoutType(1)//横版或竖版
                .setMediaH(DisplayUtils.dpToPx(ctx,56))
                .setMediaW(DisplayUtils.dpToPx(ctx,100))
                .build(ctx);//创建Rootview
        nativeBannerView.render(new NativeBannerView.RenderCallback() {
            @Override
            public void onRenderFail(java.lang.String message) {
                // A render failure counts as a request failure, so no view is cached for
                // startShowAd.
                notifyRequestAdFail(message);
                log("onRenderFail " + message);
            }

            @Override
            public void onRenderSuccess(NativeBannerView view) {
                cacheBannerView = view;
                // Title, description and call-to-action views are the clickable areas; the media
                // view is passed to registerViewForInteraction separately.
                List<View> clickViews = new ArrayList<>();
                clickViews.add(titleView);
                clickViews.add(descView);
                clickViews.add(actionView);

                // 调用register接口
                nativeAd.registerViewForInteraction(cacheBannerView, mediaView, clickViews);
                log("onRenderSuccess ");
                // Success is reported only after the view is cached and registered, so a later
                // show has a view to add.
                notifyRequestAdSuccess();
            }
        });
    }

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
        // Releases in turn the listener reference, any attached banner view, the native ad through
        // destroy, and the cached view.
        mNativeAdListener = null;
        if (rootView != null && mNativeBannerView != null) {
            rootView.removeView(mNativeBannerView);
            mNativeBannerView = null;
        }
        if (mNativeAd != null) {
            mNativeAd.destroy();
            mNativeAd = null;
        }
        if (cacheBannerView != null) {
            cacheBannerView = null;
        }
    }

    @Override
    public boolean startRequestAd() {
        if(ctx == null || ((Activity)ctx).isFinishing()){
            return false;
        }
        log("startRequestAd ");

        // At least "appId,placementId" is required; for example "a1,p7" gives app id a1 and
        // placement p7, while a single value returns false.
        String [] adIds = adPlatConfig.adIdVals.split(",");
        if (adIds.length < 2) {
            log("参数配置错误 ");
            return false;
        }
        String appId = adIds[0];
        String placementId = adIds[1];

        // When the SDK is not initialised, init starts with no listener and this attempt returns
        // false; the ad is loaded only by a later startRequestAd once init has finished.
        if (!DravivanInitManager.getInstance().isInit()) {
            DravivanInitManager.getInstance().initSDK(ctx, appId, null);
            return false;
        }

        lodeBanner(placementId);
        return true;
    }

    @Override
    public void startShowAd() {
        log(" startShowAd ");
        if(ctx == null || ((Activity)ctx).isFinishing()){
            return;
        }

        ((Activity)ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Android views may only be changed on the UI thread, hence the post; if rendering
                // has not succeeded, nothing is added.
                if (cacheBannerView != null) {
                    addAdView(cacheBannerView);
                }
            }
        });
    }
}
