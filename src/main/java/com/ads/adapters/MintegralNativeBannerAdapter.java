/*
 * Loads one native ad from the SDK, builds a banner view from its fields and shows it in the ad
 * container. startRequestAd checks the app id, app key and unit id in the config and triggers SDK
 * init on the first pass, returning false. After that it creates a handler on the UI thread and
 * loads. The listener checks the returned campaign, records the request id as creative id, builds
 * and renders a NativeBannerView with a privacy icon, and signals success only after rendering.
 * startShowAd binds that rendered view to the campaign and adds it centered. onFinishClearCache
 * releases the handler and clears the stored references.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.mbridge.msdk.out.Campaign;
import com.mbridge.msdk.out.Frame;
import com.mbridge.msdk.out.MBNativeHandler;
import com.mbridge.msdk.out.NativeListener;
import com.mbridge.msdk.widget.MBAdChoice;

import ads.revenue.LogUtil;
import app.ui.touch.NativeBannerView;
import config.AdPlatConfig;
import config.AdPlatConfig4;
import listener.AdEventListener;

import java.util.List;
import java.util.Map;

public class MintegralNativeBannerAdapter extends BaseBannerAdapter {

    public static final int ADPLAT_ID = 821;//平台id
    private final static String TAG = "------Mintegral Native Banner ";
    private final static int ONLINE_CONFIG_APPID = 0;//appid 在 adIdVals 里面的位置
    private final static int ONLINE_CONFIG_APPKEY = 1;//appkey 在 adIdVals 里面的位置
    private final static int ONLINE_CONFIG_UNITID = 2;//unit id 在 adIdVals 里面的位置
    private final static int ONLINE_CONFIG_SIZE = 3;//adIdVals 最少的项数
    private MBNativeHandler mMBNativeHandler;//mintegral 管理广告加载的类
    /**
     * Set only in the render success callback; startShowAd shows nothing while it is null.
     */
    private NativeBannerView nativeBannerView;
    private Campaign campaign;//管理广告返回数据的类
    /**
     * Holds the view built from the builder; the view passed back on render success is kept in
     * nativeBannerView.
     */
    private NativeBannerView mNativeBannerView;

    public MintegralNativeBannerAdapter(ViewGroup adsContainer, Context context, AdPlatConfig4 config, AdPlatConfig adPlatConfig, AdEventListener listener) {
        super(adsContainer, context, config, adPlatConfig, listener);
    }

    @Override
    public boolean startRequestAd() {
        log(" 广告开始");
        String[] aid = adPlatConfig.adIdVals.split(",");
        // For example "a,k,u" gives appId "a", appKey "k" and unit "u"; fewer than three entries
        // fails. Only appId and unitid are checked for being empty below.
        if (aid.length < ONLINE_CONFIG_SIZE) return false;
        String appId = aid[ONLINE_CONFIG_APPID];//appid
        String appKey = aid[ONLINE_CONFIG_APPKEY];//appkey
        String unitid = aid[ONLINE_CONFIG_UNITID];//unitid
        log(" unitid: " + unitid);
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(unitid) || ctx == null || ((Activity) ctx).isFinishing())
            return false;
        if (!MintegralInitManager.getInstance().isInit()) {
            // The whole adIdVals string goes to init, and false is returned so the request is
            // retried on a later call.
            MintegralInitManager.getInstance().initSDK(ctx, adPlatConfig.adIdVals, null);
            return false;
        }
        loadBannerAd(unitid);
        return true;
    }

    @Override
    public void startShowAd() {
        log(" startShowAd ");
        if (ctx == null || ((Activity) ctx).isFinishing()) return;
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mMBNativeHandler != null && nativeBannerView != null && campaign != null) {
                    // Binds the loaded campaign to the rendered view before the view is attached.
                    mMBNativeHandler.registerView(nativeBannerView, campaign);
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
                    // Full width and content height, centered in the container.
                    layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                    addAdView(nativeBannerView, layoutParams);
                }
            }
        });
    }

    @Override
    public void onFinishClearCache() {//销毁回调
        if (mNativeAdListener != null) mNativeAdListener = null;
        if (mMBNativeHandler != null) {
            // The handler is released before its listener is cleared and the reference is dropped.
            mMBNativeHandler.release();
            mMBNativeHandler.setAdListener(null);
            mMBNativeHandler = null;
        }
        if (nativeBannerView != null) nativeBannerView = null;
        if (campaign != null) campaign = null;
    }

    private void loadBannerAd(String unitId) {
        log("loadBannerAd");
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //创建广告的处理类，设置广告的监听类
                Map<String, Object> properties = MBNativeHandler.getNativeProperties("", unitId);
                // The handler is given an empty string and the unit id. One ad is requested, which
                // matches list.get(0) in onAdLoaded.
                properties.put("ad_num", 1);
                properties.put("videoSupport", Boolean.TRUE);
                // A new handler is built on every load and replaces the field.
                mMBNativeHandler = new MBNativeHandler(properties, ctx);
                //设置监听器
                mMBNativeHandler.setAdListener(mNativeAdListener);
                mMBNativeHandler.load();
            }
        });
    }

    private NativeListener.NativeAdListener mNativeAdListener = new NativeListener.NativeAdListener() {
        //load失败回调:
        @Override
        public void onAdLoadError(String message) {
            log("onAdLoadError: " + message);
            // The SDK message is only logged; the controller gets a fixed string.
            notifyRequestAdFail("onAdLoadError");
        }

        //帧加载回调:
        @Override
        public void onAdFramesLoaded(List<Frame> list) {
            log("onAdFramesLoaded");
        }

        //广告曝光回调:
        @Override
        public void onLoggingImpression(int type) {
            log("onLoggingImpression");
            // The SDK's impression event, not startShowAd, drives the show notification.
            notifyShowAd();
        }

        //广告被点击回调:
        @Override
        public void onAdClick(Campaign campaign) {
            log("onAdClick");
            notifyClickAd();
        }

        //load成功回调:
        @Override
        public void onAdLoaded(List<Campaign> list, int i) {
            log("onAdLoaded");
            if (list == null || list.isEmpty()) {
                String err = "素材加载错误";
                log(err);
                notifyRequestAdFail(err);
                return;
            }
            //获取 campaign 数据
            campaign = list.get(0);
            // A campaign with no app name fails, since the name is used as the banner title.
            if (campaign == null || TextUtils.isEmpty(campaign.getAppName())) {
                String err = "素材加载错误";
                log(err);
                notifyRequestAdFail(err);
                return;
            }
            String imgUrl = campaign.getImageUrl();
            // The image URL is required because it becomes the banner media.
            if (TextUtils.isEmpty(imgUrl)) {
                notifyRequestAdFail("url is null");
                return;
            }
            String title = campaign.getAppName();
            String desc = campaign.getAppDesc();
            // Falls back to a fixed CTA text when the campaign has none.
            String cta = campaign.getAdCall() != null ? campaign.getAdCall() : "look over now";
             if (mMBNativeHandler != null) {
                 String requestId = mMBNativeHandler.getRequestId();
                 log("creativeId:" + requestId);
                 // The handler's request id is recorded as the creative id.
                 setCreativeId(requestId);
             }

            // If the activity is gone by now, neither success nor failure is notified.
            if (ctx == null || ((Activity) ctx).isFinishing()) return;

            MBAdChoice mbPrivacyInformationIconViewLayout = new MBAdChoice(ctx);
            mbPrivacyInformationIconViewLayout.setCampaign(campaign);
            final NativeBannerView.NativeBannerAdViewBuilder builder = new NativeBannerView.NativeBannerAdViewBuilder();
            mNativeBannerView = builder.setRenderType(0)
                    .setNativeAdLayout(new RelativeLayout(ctx))
                    .setTitle(title)
                    .setMediaUrl(campaign.getImageUrl())
                    .setDesc(desc)
                    .setCtaText(cta)
                    .setAdOptionsView(mbPrivacyInformationIconViewLayout)
                    .build(ctx);

            mNativeBannerView.render(new NativeBannerView.RenderCallback() {
                @Override
                public void onRenderSuccess(NativeBannerView nativeBannerView) {
                    log("onRenderSuccess");
                    MintegralNativeBannerAdapter.this.nativeBannerView = nativeBannerView;
                    // Success is reported only after rendering, so a shown ad always has a
                    // rendered view.
                    notifyRequestAdSuccess();
                }

                @Override
                public void onRenderFail(String msg) {
                    log("onRenderFail: " + msg);
                    // The render message is only logged; the controller gets a fixed string.
                    notifyRequestAdFail("onRenderFail");
                }
            });
        }
    };

    private void log(String msg) {
        LogUtil.LogDByDebug(adPlatConfig.platId + TAG + msg);
    }
}
