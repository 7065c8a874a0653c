/*
 * Loads one Mintegral native ad and renders it as a NativeBannerView banner. startRequestAd resets
 * state, reads the app id, app key and unit id from the comma-separated config, and starts the SDK
 * if it is not ready (failing that round); otherwise loadBannerAd builds an MBNativeHandler on the
 * UI thread and loads. onAdLoaded checks the first campaign, builds the view from its name,
 * description, image, call to action and an AdChoice, and renders it. Render success marks the ad
 * loaded. startShowAd registers the view with the handler and adds it to the slot. The impression
 * sets isShowed, which onFinishClearCache requires before it releases the handler and reports a
 * close.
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

import java.util.List;
import java.util.Map;

import config.AdPlatConfig;
import config.AdPlatConfig4;
import listener.AdEventCallback;
import ads.revenue.LogUtil;
import app.ui.touch.NativeBannerView;

public class MintegralNativeBannerAdapter2 extends BannerAdapter {

    public final static int ADPLAT_ID = 821;

    /**
     * Positions of fields in adIdVals, e.g. "a,k,u" gives app id "a", app key "k" and unit id "u".
     */
    private static final int ONLINE_CONFIG_APPID = 0;
    private static final int ONLINE_CONFIG_APPKEY = 1;
    private static final int ONLINE_CONFIG_UNITID = 2;
    private static final int ONLINE_CONFIG_SIZE = 3;

    private static final String TAG = "------Mintegral Native Banner ";

    //banner ad

    private NativeBannerView mNativeBannerView;

    /**
     * Becomes true only after the native view renders successfully.
     */
    private boolean isloaded = false;

    private MBNativeHandler mMBNativeHandler;

    private Campaign campaign;

    /**
     * Set on the logged impression; onFinishClearCache releases the handler only when this is
     * true.
     */
    private boolean isShowed = false;

    public MintegralNativeBannerAdapter2(ViewGroup adsContainer, Context ctx, AdPlatConfig4 adzConfig, AdPlatConfig adPlatConfig, AdEventCallback adEventCallback) {
        super(adsContainer, ctx, adzConfig, adPlatConfig, adEventCallback);
    }


    @Override
    public boolean isLoaded() {
        return isloaded;
    }

    @Override
    public void onFinishClearCache() {
        if (mMBNativeHandler != null && isShowed) {
            mMBNativeHandler.release();
            mMBNativeHandler.setAdListener(null);
            mMBNativeHandler = null;
            isShowed = false;
            notifyCloseAd();
        }
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void requestTimeOut() {
        log(" requestTimeOut 请求超时" );
        // Lets the built view know about the timeout; the load callbacks also stop on isTimeOut.
        if (mNativeBannerView != null) mNativeBannerView.setTimeOut();
    }

    @Override
    public boolean startRequestAd() {
        log(" 广告开始");
        isloaded = false;
        isShowed = false;
        String adIdVal = adPlatConfig.adIdVals;
        String[] adIdVals = adIdVal.split(",");

        // At least three fields are required; only the app id and unit id are then checked for
        // emptiness.
        if (adIdVals.length < 3) return false;

        String app_id = adIdVals[ONLINE_CONFIG_APPID];
        String app_key = adIdVals[ONLINE_CONFIG_APPKEY];
        String unitid = adIdVals[ONLINE_CONFIG_UNITID];
        log(" unitid: " + unitid);
        if (TextUtils.isEmpty(app_id) || TextUtils.isEmpty(unitid))
            return false;

        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }

        if (!MintegralInitManager.getInstance().isInit()) {
            // Initialization receives the whole comma-separated string, not the split fields.
            MintegralInitManager.getInstance().initSDK(ctx, adPlatConfig.adIdVals, null);
            return false;
        }
        loadBannerAd(unitid);
        return true;
    }

    @Override
    public void startShowAd() {
        // All three exist only after a campaign has loaded and its view has been built.
        if (mMBNativeHandler != null && mNativeBannerView != null && campaign != null) {

            // The view is registered with the handler before being added, so the SDK can track
            // impressions and clicks on it.
            mMBNativeHandler.registerView(mNativeBannerView, campaign);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT,RelativeLayout.TRUE);
            addAdView(mNativeBannerView,layoutParams);
        }

    }


    private void loadBannerAd(final String unitid) {
        log("loadBannerAd");

        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Properties built from the unit id, with the ad count set to one and video
                // allowed.
                Map<String, Object> map = MBNativeHandler.getNativeProperties("", unitid);
                map.put("ad_num", 1);
                map.put("videoSupport", true);
                mMBNativeHandler = new MBNativeHandler(map, ctx);
                mMBNativeHandler.setAdListener(mNativeAdListener);
                mMBNativeHandler.load();
            }
        });

    }


    private NativeListener.NativeAdListener mNativeAdListener = new NativeListener.NativeAdListener() {
        @Override
        public void onAdClick(Campaign campaign) {
            log("onAdClick");
            notifyClickAd();
            // The banner view is collapsed after a click.
            if (mNativeBannerView != null) mNativeBannerView.collasp();
        }

        //analysis onAdFramesLoaded callback
        @Override
        public void onAdFramesLoaded(List<Frame> list) {
            log("onAdFramesLoaded");
        }

        //failed callback
        @Override
        public void onAdLoadError(String s) {
            log("onAdLoadError: " + s);
            // Failures that arrive after a timeout, or once the activity is finishing, are dropped
            // so nothing is reported twice.
            if (ctx == null || ((Activity) ctx).isFinishing() || isTimeOut) {
                return;
            }
            notifyRequestAdFail("onAdLoadError");
        }


        @Override
        public void onLoggingImpression(int arg0) {
            log("onLoggingImpression");
            notifyShowAd();
            // Marks the ad as shown so onFinishClearCache will release it.
            isShowed = true;
        }

        @Override
        public void onAdLoaded(List<Campaign> list, int i) {
            log("onAdLoaded");

            if (ctx == null || ((Activity) ctx).isFinishing() || isTimeOut) {
                return;
            }

            if (list != null && !list.isEmpty()) {

                campaign = list.get(0);
                // A campaign without an app name counts as a material error, since the name
                // becomes the title.
                if (campaign == null || TextUtils.isEmpty(campaign.getAppName())) {
                    log("素材加载错误");
                    notifyRequestAdFail("素材加载错误");
                    return;
                }

                if (TextUtils.isEmpty(campaign.getImageUrl())) {
                    notifyRequestAdFail("url is null");
                    return;
                }
                String title = campaign.getAppName();
                String desc = campaign.getAppDesc();
                // Fallback call-to-action text used when the campaign supplies none.
                String ctaText = "look over now";
                if (campaign.getAdCall() != null) ctaText = campaign.getAdCall();

                MBAdChoice mMBAdChoice = null;


                mMBAdChoice = new MBAdChoice(ctx);
                mMBAdChoice.setCampaign(campaign);

                // Checked again just before building the view, so a timeout during the setup above
                // stops it.
                if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                    return;
                }

                NativeBannerView.NativeBannerAdViewBuilder builder = new NativeBannerView.NativeBannerAdViewBuilder();
                mNativeBannerView = builder.setRenderType(0)
                        .setNativeAdLayout(new RelativeLayout(ctx))
                        .setTitle(title)
                        .setMediaUrl(campaign.getImageUrl())
                        .setDesc(desc)
                        .setCtaText(ctaText)
                        .setAdOptionsView(mMBAdChoice)
                        .setBannerType(((AdPlatConfig4) adzConfig).bannerType)
                        .build(ctx);

                mNativeBannerView.render(new NativeBannerView.RenderCallback() {
                    @Override
                    public void onRenderFail(String msg) {
                        log("onRenderFail: " + msg);
                        notifyRequestAdFail("onRenderFail");
                    }

                    @Override
                    public void onRenderSuccess(NativeBannerView view) {
                        log("onRenderSuccess");
                        notifyRequestAdSuccess();
                        isloaded = true;
                    }
                });


            } else {
                // A null or empty campaign list fails the request with the same reason as a bad
                // campaign.
                log("素材加载错误");
                notifyRequestAdFail("素材加载错误");
            }


        }

    };

    private void log(String msg) {
        LogUtil.LogDByDebug(adPlatConfig.platId + TAG + msg);
    }


}
