/*
 * Serves native banners in two modes, plain waterfall and client-side bidding, chosen by the base
 * class isBidding. startRequestAd reads the app key and placement from the config, starts SDK init
 * on the first pass, then creates a TPNative and loads it with a listener that maps SDK events to
 * notify calls. In bidding mode a load reports a price derived from the ad's ecpm. startShowAd
 * renders on the UI thread: the loaded ad's fields fill a NativeBannerView. Once that renders, the
 * SDK shows the ad inside a new bannerLayout, which is added to the container. onFinishClearCache
 * destroys the TPNative and detaches bannerLayout.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.tradplus.ads.base.adapter.nativead.TPNativeAdView;
import com.tradplus.ads.base.bean.TPAdError;
import com.tradplus.ads.base.bean.TPAdInfo;
import com.tradplus.ads.base.bean.TPBaseAd;
import com.tradplus.ads.mgr.nativead.TPCustomNativeAd;
import com.tradplus.ads.open.nativead.NativeAdListener;
import com.tradplus.ads.open.nativead.TPNative;
import com.tradplus.ads.open.nativead.TPNativeAdRender;

import ads.revenue.LogUtil;
import app.diagnostics.PriceFormatter;
import app.ui.touch.NativeBannerView;
import config.AdPlatConfig;
import config.AdPlatConfig4;
import listener.AdEventListener;

public class TradPlusNativeBannerAdapter extends BaseBannerAdapter {
    public static final int ADPLAT_ID = 885;//平台id
    public static final int ADPLAT_C2S_ID = 891;//平台id

    private static final String TRADPLUS_ADX = "Adx";
    /**
     * Replaced on each request that gets past init; renderBannerView takes the loaded ad from it.
     */
    private TPNative tpNative;

    public TradPlusNativeBannerAdapter(ViewGroup adsContainer, Context context, AdPlatConfig4 config, AdPlatConfig adPlatConfig, AdEventListener listener) {
        super(adsContainer, context, config, adPlatConfig, listener);
    }

    private void log(String msg) {
        // The log tag is picked per call, so it follows the current bidding mode.
        String tag = isBidding() ? "------Tradplus C2S NativeBanner " : "------Tradplus NativeBanner ";
        LogUtil.LogDByDebug(adPlatConfig.platId + tag + msg);
    }

    @Override
    public boolean startRequestAd() {
        log(" 广告开始");
        String[] aid = adPlatConfig.adIdVals.split(",");
        // For example "key1,pid1" gives app key "key1" and placement "pid1"; fewer than two
        // entries fails.
        if (aid.length < 2) {
            return false;
        }
        String appkey = aid[0];
        String pid = aid[1];
        log("appkey : " + appkey);
        log("pid : " + pid);
        if (TextUtils.isEmpty(appkey) || TextUtils.isEmpty(pid) || ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }
        if (!TradPlusInitManager.getInstance().isInit()) {
            TradPlusInitManager.getInstance().initSDK(ctx, appkey, null);
            // The first pass only starts init and returns false; a later call does the load.
            return false;
        }
        log("start load");
        tpNative = new TPNative((Activity) ctx, pid);
        NativeAdListener nativeAdListener = new NativeAdListener() {
            @Override
            public void onAdLoaded(TPAdInfo tpAdInfo, TPBaseAd tpBaseAd) {
                // A load with no ad info is reported as a failure with an empty message.
                if (tpAdInfo == null) {
                    notifyRequestAdFail("");
                    return;
                }
                log(" onAdLoaded adSourceName " + tpAdInfo.adSourceName + " adSourceId " + tpAdInfo.adSourceId + " ecpm " + tpAdInfo.ecpm
                        + " isBiddingNetwork " + tpAdInfo.isBiddingNetwork + " networkType " + tpAdInfo.networkType);
                if (isBidding()) {
                    // ecpm is a price per thousand impressions. For example "2.5" parses to 2.5,
                    // and 0.0025 is reported per impression. A value that parses to 0 or less
                    // fails the request.
                    double price = PriceFormatter.parseDouble(tpAdInfo.ecpm, 0.0);
                    if (price > 0) {
                        notifyRequestAdSuccess(price / 1000);
                    } else notifyRequestAdFail("");
                } else notifyRequestAdSuccess();
            }

            @Override
            public void onAdLoadFailed(TPAdError tpAdError) {
                String msg = " onAdLoadFailed " + "请求失败" + " code:" + tpAdError.getErrorCode() + " msg " + tpAdError.getErrorMsg();
                log(msg);
                notifyRequestAdFail(msg);
            }

            @Override
            public void onAdImpression(TPAdInfo tpAdInfo) {
                log(" onAdImpression ");
                notifyShowAd();
            }

            @Override
            public void onAdClicked(TPAdInfo tpAdInfo) {
                log(" onAdClicked ");
                notifyClickAd();
            }

            @Override
            public void onAdClosed(TPAdInfo tpAdInfo) {
                // A close is only logged; no close notification is sent.
                log(" onAdClosed ");
            }

            @Override
            public void onAdVideoStart(TPAdInfo tpAdInfo) {
                log(" onAdVideoStart ");
            }

            @Override
            public void onAdVideoEnd(TPAdInfo tpAdInfo) {
                log(" onAdVideoEnd ");
            }

            @Override
            public void onAdShowFailed(TPAdError tpAdError, TPAdInfo tpAdInfo) {
                log(" onAdShowFailed " + tpAdError.getErrorMsg());
                // Show failures pass the SDK's own error code on to the controller.
                notifyShowAdError(tpAdError.getErrorCode(), tpAdError.getErrorMsg());
            }
        };
        tpNative.setAdListener(nativeAdListener);
        tpNative.loadAd();
        return true;
    }

    @Override
    public void startShowAd() {
        log(" startShowAd ");
        if (ctx == null || ((Activity) ctx).isFinishing()) return;
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                renderBannerView();
            }
        });
    }

    /**
     * Holds the container the SDK shows the ad in, so onFinishClearCache can detach it.
     */
    private RelativeLayout bannerLayout;

    private void renderBannerView() {
        log(" renderBannerView");
        // Each missing piece of the loaded ad ends rendering silently, and nothing is added to the
        // container.
        if (tpNative == null) return;
        TPCustomNativeAd tpCustomNativeAd = tpNative.getNativeAd();
        log("tpNative getNativeAd " + tpCustomNativeAd);
        if (tpCustomNativeAd == null) return;
        TPBaseAd tpBaseAd = tpCustomNativeAd.getNativeAd();
        log("tpCustomNativeAd getNativeAd " + tpBaseAd);
        if (tpBaseAd == null) return;
        log("tpBaseAd getNativeAdType " + tpBaseAd.getNativeAdType());
        final TPNativeAdView tpNativeAdView = tpCustomNativeAd.getNativeAdView();
        log("tpCustomNativeAd getNativeAdView " + tpNativeAdView);
        if (tpNativeAdView == null) return;
        log("getTitle " + tpNativeAdView.getTitle());
        log("getSubTitle " + tpNativeAdView.getSubTitle());
        log("getCallToAction " + tpNativeAdView.getCallToAction());
        log("getMediaView " + tpNativeAdView.getMediaView());
        log("getMainImage " + tpNativeAdView.getMainImage());
        log("getMainImageUrl " + tpNativeAdView.getMainImageUrl());
        log("getAdChoiceUrl " + tpNativeAdView.getAdChoiceUrl());
        log("getAdChoiceImage " + tpNativeAdView.getAdChoiceImage());
        log("getAdChoiceView " + tpNativeAdView.getAdChoiceView());
        log("getAspectRatio " + tpNativeAdView.getAspectRatio());
        // 自渲染
        RelativeLayout relativeLayout = new RelativeLayout(ctx);


        NativeBannerView.NativeBannerAdViewBuilder builder =
                new NativeBannerView.NativeBannerAdViewBuilder();
        // Render type 1 uses the SDK's own media view together with the ad's title, subtitle and
        // CTA text.
        builder.setRenderType(1)
                .setNativeAdLayout(relativeLayout)
                .setMediaView(tpNativeAdView.getMediaView())
                .setTitle(tpNativeAdView.getTitle())
                .setDesc(tpNativeAdView.getSubTitle())
                .setCtaText(tpNativeAdView.getCallToAction())
                .setMediaLayoutType(3)
                .setFixType(1)
                .setRatio(1.9138756f)
                .build(ctx)
                .render(new NativeBannerView.RenderCallback() {
                    @Override
                    public void onRenderSuccess(NativeBannerView nativeBannerView) {
                        log("onRenderSuccess");
                        // A new layout is made on each render success, and the SDK draws the ad
                        // into it.
                        bannerLayout = new RelativeLayout(ctx);
                        tpCustomNativeAd.showAd(bannerLayout, new TPNativeAdRender() {
                            @Override
                            public ViewGroup createAdLayoutView() {
                                log("createAdLayoutView");
                                // The media view is registered as clickable, and the rendered
                                // banner's title, description and CTA views are bound. The banner
                                // itself is returned as the ad layout.
                                getClickViews().add(tpNativeAdView.getMediaView());
                                setTitleView(nativeBannerView.getTitleView(), true);
                                setSubTitleView(nativeBannerView.getDescView(), true);
                                setCallToActionView(nativeBannerView.getCallToActionView(), true);
                                return nativeBannerView;
                            }
                        }, "");
                        log("addAdView");
                        // The layout is added only after showAd has filled it.
                        addAdView(bannerLayout);
                    }

                    @Override
                    public void onRenderFail(String s) {
                    }
                });
    }


    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache");
        if (tpNative != null) {
            tpNative.onDestroy();
        }
        if (bannerLayout != null) {
            bannerLayout.removeAllViews();
            // The layout is detached from its parent only when it is attached to one.
            if (bannerLayout.getParent() != null) {
                ((ViewGroup) bannerLayout.getParent()).removeView(bannerLayout);
            }
        }
    }
}
