/*
 * Turns a Mintegral header-bidding native ad into a rendered banner view. preLoadBid builds a bid
 * request from the comma-separated adIdVals and the SDK buyer token, and onBidResult stores the
 * returned payload and reports its price. receiveBidResult forwards the win/loss URLs.
 * startRequestAd creates an MBBidNativeHandler on the UI thread and loads with that payload;
 * mNativeAdListener then checks the first campaign, builds and renders a NativeBannerView and
 * caches it on success. startShowAd registers the cached view and attaches it, and
 * onFinishClearCache releases the handler and drops the cached campaign and view.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.mbridge.msdk.mbbid.out.BidManager;
import com.mbridge.msdk.out.Campaign;
import com.mbridge.msdk.out.Frame;
import com.mbridge.msdk.out.MBBidNativeHandler;
import com.mbridge.msdk.out.NativeListener;
import com.mbridge.msdk.widget.MBAdChoice;

import java.util.List;
import java.util.Map;

import app.ui.touch.NativeBannerView;
import ads.revenue.LogUtil;
import app.diagnostics.PriceFormatter;
import bidding.BidRequest;
import bidding.BidResult;
import config.AdPlatConfig;
import config.AdPlatConfig4;
import listener.AdEventListener;

//Mintegral 横幅
public class MintegralS2SNativeBannerAdapter  extends BaseBannerAdapter {

    //平台id
    public final static int ADPLAT_S2S_ID =136;
    private String mAppid ;
    private String mUnitid ;
    /**
     * Set only in onBidResult; receiveBidResult reads its nurl and lurl.
     */
    private BidResult resultBidder;
    /**
     * The payload handed to bidLoad; if no bid result has arrived it is null and startRequestAd
     * starts no load.
     */
    private String mPayload;
    private NativeBannerView mNativeBannerView;
    /**
     * Assigned only in onRenderSuccess, so startShowAd shows nothing until a render has succeeded.
     */
    private NativeBannerView cacheNativeBannerView = null;
    private MBBidNativeHandler mMBNativeHandler;
    /**
     * The first campaign from onAdLoaded, needed together with the handler for registerView.
     */
    private Campaign campaign = null;

    public MintegralS2SNativeBannerAdapter(ViewGroup viewGroup, Context context, AdPlatConfig4 adzConfig, AdPlatConfig adapterListener, AdEventListener adsListener) {
        super(viewGroup, context, adzConfig, adapterListener, adsListener);
    }


    //日志输出
    private void log(String msg) {
        // For example, a platId of 136 gives the prefix "136------Mintegral S2S Native Banner ".
        String tag = adPlatConfig.platId+"------Mintegral S2S Native Banner ";
        LogUtil.LogDByDebug(tag + msg);
    }

    //bid response 的结果回调
    @Override
    public void onBidResult(BidResult resultBidder) {
        log(" onBidResult");
        this.resultBidder = resultBidder;
        mPayload = resultBidder.getPayLoad();
        //通知出价结果
        notifyBidPrice(this.resultBidder.getPrice());
        log(" onBidResult mPayload " + mPayload);
    }


    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
        if(this.mNativeAdListener != null){
            this.mNativeAdListener = null;
        }
        // bidRelease runs before the listener is detached and the reference dropped, so the SDK
        // frees the bid while the handler is still reachable.
        if (this.mMBNativeHandler != null){
            this.mMBNativeHandler.bidRelease();
            this.mMBNativeHandler.setAdListener(null);
            this.mMBNativeHandler = null;
        }
        if (this.campaign != null){
            this.campaign = null;
        }
        if (this.cacheNativeBannerView != null){
            this.cacheNativeBannerView = null;
        }

    }



    //初始化 广告配置，申请 bid_request
    @Override
    public BidRequest preLoadBid() {
        log(" preLoadBid");
        String adIdVals = adPlatConfig.adIdVals;

        // The expected layout is "appid,appkey,unitid": "a1,k2,u3" gives mAppid "a1" and mUnitid
        // "u3". String.split drops trailing empty parts, so "a1,k2," yields only two parts and the
        // request is skipped with null.
        String[] ids = adIdVals.split(",");
        if (ids.length < 3) {

            return null;
        }

        mAppid = ids[0];
        mUnitid = ids[2];

        // ids[2] can still be empty when more parts follow, e.g. "a1,k2,,x" gives "" here.
        if (TextUtils.isEmpty(mUnitid)) {

            return null;
        }

        // ctx is cast to Activity, so this path requires an Activity context. If the SDK is not
        // initialized, startup is triggered and null is returned, so this round places no bid and
        // later rounds can bid once isInit is true.
        if (ctx != null && !((Activity) ctx).isFinishing()) {
            if (!MintegralInitManager.getInstance().isInit()) {
                MintegralInitManager.getInstance().initSDK(ctx,adPlatConfig.adIdVals,null);
                return null;
            }
        }else {
            return null;
        }

        // The buyer UID from Mintegral's BidManager is sent as the bid token.
        String buyerid = BidManager.getBuyerUid(ctx);
        log(" preLoadBid buyerid " + buyerid);
        return new BidRequest()
                .setAppId(mAppid)
                .setPlacementId(mUnitid)
                .setPlatId(PriceFormatter.format(15))
                .setAdzTag(PriceFormatter.format(adPlatConfig.platId))
                .setInstl(0)
                .setToken(buyerid) //填入bid token 静态方式
                .setSdkVer("MAL_16.5.91")
                .setzKey(adzConfig.adzCode)
                .setAdzType(adzConfig.adzType);
    }


    //通知结果，是否胜出
    @Override
    public void receiveBidResult(boolean win, double winnerPrice, String lossReason, Map<String, Object> tag) {
        // The base class is told first. Without a stored bid result there are no win/loss URLs, so
        // nothing more is reported.
        super.receiveBidResult(win, winnerPrice, lossReason,tag);
        if (resultBidder == null) {
            return;
        }
        //通知上报 win loss 数据
        notifyDisplayWinner(win, resultBidder.getNurl(), resultBidder.getLurl(), winnerPrice, lossReason);
    }



    //开始请求广告 ,请求成功调用 notifyRequestAdSuccess()，请求失败调用notifyRequestAdFail()
    @Override
    public boolean startRequestAd() {
        // A true result only means the load was scheduled on the UI thread; success or failure
        // arrives later through mNativeAdListener.
        log(" 广告开始");
        String adIdVals = adPlatConfig.adIdVals; //appid,appkey,slotid
        String[] ids = adIdVals.split(",");
        if (ids.length < 3) {

            return false;
        }
        String appid = ids[0];
        String appkey = ids[1];
        String unitid = ids[2];

        log(" unitid: " + unitid);
        // appid is checked here as well, though preLoadBid checked only the unit id.
        if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(unitid)) {

            return false;
        }

        if (ctx != null && !((Activity) ctx).isFinishing()) {

            ((Activity) ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // Each call builds a fresh handler for one ad with video allowed, and attaches
                    // the listener before bidLoad so the load callbacks reach this adapter.
                    Map<String, Object> properties = MBBidNativeHandler.getNativeProperties("", unitid);
                    properties.put("ad_num", 1);
                    properties.put("videoSupport",true);
                    mMBNativeHandler = new MBBidNativeHandler(properties, ctx);
                    mMBNativeHandler.setAdListener(mNativeAdListener);

                    // The handler is never null right after construction, so the real gate is the
                    // payload: without one from onBidResult no load starts.
                    if (mMBNativeHandler != null && !TextUtils.isEmpty(mPayload)){
                        mMBNativeHandler.bidLoad(mPayload);
                    }

                }
            });
            return true;
        }else {
            return false;
        }

    }




    //开始展示广告
    @Override
    public void startShowAd()
    {
        log(" startShowAd ");
        // View work is posted to the UI thread, and only while the Activity is not finishing.
        if (ctx != null && !((Activity) ctx).isFinishing()) {
            ((Activity) ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // All three are set only after a load and render that both succeeded;
                    // otherwise the show does nothing.
                    if (mMBNativeHandler != null && campaign != null && cacheNativeBannerView != null){
                        mMBNativeHandler.registerView(cacheNativeBannerView, campaign);
                        // Full width, wrapped height, centred in the parent.
                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT,RelativeLayout.TRUE);
                        addAdView(cacheNativeBannerView,layoutParams);
                    }
                }
            });
        }
    }



    /**
     * Native adListener
     */
    private NativeListener.NativeAdListener mNativeAdListener = new NativeListener.NativeAdListener() {


        @Override
        public void onAdLoaded(List<Campaign> list, int i) {
            log("onAdLoaded");
            // Only the first campaign is used, matching ad_num 1. An empty list, a null campaign,
            // a missing app name or a missing image URL each fail the request.
            if (list == null || list.isEmpty()){
                log("素材加载错误");
                notifyRequestAdFail("素材加载错误");
                return;
            }
            campaign = list.get(0);
            if (campaign == null || TextUtils.isEmpty(campaign.getAppName())){
                log("素材加载错误");
                notifyRequestAdFail("素材加载错误");
                return;
            }
            if (TextUtils.isEmpty(campaign.getImageUrl())){
                notifyRequestAdFail("url is null");
                return;
            }

            String title = campaign.getAppName();
            String desc = campaign.getAppDesc();
            String cta = campaign.getAdCall();
            // Fallback call-to-action text when the campaign supplies none; desc may still be
            // null.
            if (cta == null) {
                cta = "look over now";
            }

            if (mMBNativeHandler != null ){
                String creativeId = mMBNativeHandler.getCreativeIdWithUnitId();
                log("creativeId:"+creativeId);
                setCreativeId(creativeId);
            }


            // This check comes after the validity checks, so a finishing Activity here ends the
            // load with neither a success nor a failure notice.
            if (ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            MBAdChoice adChoice = new MBAdChoice(ctx);
            adChoice.setCampaign(campaign);

            NativeBannerView.NativeBannerAdViewBuilder builder = new NativeBannerView.NativeBannerAdViewBuilder();
            // Uses render type 0 on a new RelativeLayout, with the campaign image as the media and
            // the ad-choice view as the options view.
            mNativeBannerView = builder.setRenderType(0)
                    .setNativeAdLayout(new RelativeLayout(ctx))
                    .setTitle(title)
                    .setMediaUrl( campaign.getImageUrl())
                    .setDesc(desc)
                    .setCtaText(cta)
                    .setAdOptionsView(adChoice).build(ctx);
            mNativeBannerView.render(new NativeBannerView.RenderCallback() {
                @Override
                public void onRenderFail(String s) {
                    log("onRenderFail: " + s);
                    notifyRequestAdFail("onRenderFail");
                }

                @Override
                public void onRenderSuccess(NativeBannerView bannerView) {
                    log("onRenderSuccess");
                    // The view is cached before success is announced, so a startShowAd triggered
                    // by that notice finds it.
                    cacheNativeBannerView = bannerView;
                    //请求广告成功后调用
                    notifyRequestAdSuccess();
                }
            });



        }

        @Override
        public void onAdLoadError(String s) {
            //请求失败回调
            log("onAdLoadError: " + s);
            // The SDK's message is only logged; the failure reason reported is a fixed string.
            notifyRequestAdFail("onAdLoadError");
        }

        @Override
        public void onAdClick(Campaign campaign) {
            //广告点击回调
            log("onAdClick");
            notifyClickAd();

        }

        @Override
        public void onAdFramesLoaded(List<Frame> list) {
            log("onAdFramesLoaded");
        }

        @Override
        public void onLoggingImpression(int i) {
            //广告展示回调
            log("onLoggingImpression");
            // The impression callback, not startShowAd, is what reports the ad as shown.
            notifyShowAd();
        }
    };

}
