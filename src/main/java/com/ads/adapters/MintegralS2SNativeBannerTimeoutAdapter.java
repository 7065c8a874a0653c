/*
 * Runs the same bid-then-load flow for a Mintegral native banner on BannerAdapter, with timeout
 * handling added. The inherited isTimeOut flag gates the load callbacks, so a late response
 * neither renders nor notifies, and requestTimeOut passes the timeout to any view being built.
 * preLoadBid resets two flags each round: render success sets isloaded, which isLoaded reports,
 * and the impression callback sets isShowed. onFinishClearCache needs isShowed before it releases
 * the handler and reports a close. startShowAd shows mNativeBannerView directly on the calling
 * thread.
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
import listener.AdEventCallback;

//Mintegral 横幅
public class MintegralS2SNativeBannerTimeoutAdapter extends BannerAdapter {

    //平台id
    /**
     * Platform Id*/
    public final static int ADPLAT_S2S_ID =136;
    private String mAppid ;
    private String mUnitid ;
    private BidResult resultBidder;
    private String mPayload;
    private NativeBannerView mNativeBannerView;
    private MBBidNativeHandler mMBNativeHandler;
    private Campaign campaign;

    /**
     * Reset in preLoadBid; set true only in onRenderSuccess, so a failed render leaves it false.
     */
    private boolean isloaded  = false;
    /**
     * Set by onLoggingImpression; it gates the release in onFinishClearCache.
     */
    private boolean isShowed  = false;

    public MintegralS2SNativeBannerTimeoutAdapter(ViewGroup viewGroup, Context context, AdPlatConfig4 adzConfig, AdPlatConfig adapterListener, AdEventCallback adsListener) {
        super(viewGroup, context, adzConfig, adapterListener, adsListener);
    }


    //日志输出
    private void log(String msg) {
        String tag = adPlatConfig.platId+"------Mintegral S2S Native Banner ";
        LogUtil.LogDByDebug(tag + msg);
    }

    @Override
    public boolean isLoaded() {
        return isloaded;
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

        // Cleanup runs only after an impression. If an ad is loaded and rendered but never logs an
        // impression, this call keeps the handler and reports no close.
        if (this.mMBNativeHandler != null && isShowed){
            this.mMBNativeHandler.bidRelease();
            this.mMBNativeHandler.setAdListener(null);
            this.mMBNativeHandler = null;

            isShowed = false;
            notifyCloseAd();
        }

    }


    //初始化 广告配置，申请 bid_request
    @Override
    public BidRequest preLoadBid() {
        log(" preLoadBid");

        // Cleared at the start of every bid round, so isLoaded stays false until this round's
        // render succeeds.
        isloaded = false;
        isShowed = false;

        String adIdVals = adPlatConfig.adIdVals;

        // Same "appid,appkey,unitid" layout; split drops trailing empty parts, so "a1,k2," has two
        // parts and is rejected.
        String[] ids = adIdVals.split(",");
        if (ids.length < 3) {

            return null;
        }

        mAppid = ids[0];
        mUnitid = ids[2];

        if (TextUtils.isEmpty(mUnitid)) {

            return null;
        }


        // ctx must be an Activity for this cast. An uninitialized SDK triggers startup and skips
        // this round's bid with null.
        if (ctx != null && !((Activity) ctx).isFinishing()) {
            if (!MintegralInitManager.getInstance().isInit()) {
                MintegralInitManager.getInstance().initSDK(ctx,adPlatConfig.adIdVals,null);
                return null;
            }
        }else {
            return null;
        }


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
        // Without a stored bid result there are no nurl or lurl to report, so only the base class
        // is told.
        super.receiveBidResult(win, winnerPrice, lossReason,tag);
        if (resultBidder == null) {
            return;
        }
        //通知上报 win loss 数据
        notifyDisplayWinner(win, resultBidder.getNurl(), resultBidder.getLurl(), winnerPrice, lossReason);
    }

    @Override
    public void requestTimeOut() {

        log(" requestTimeOut 请求超时"  );
        // Acts only if onAdLoaded got far enough to build a view; otherwise the timeout has no
        // view to mark.
        if(mNativeBannerView != null){
            mNativeBannerView.setTimeOut();
        }
    }

    //开始请求广告 ,请求成功调用 notifyRequestAdSuccess()，请求失败调用notifyRequestAdFail()
    @Override
    public boolean startRequestAd() {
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
        if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(unitid)) {

            return false;
        }

        if (ctx != null && !((Activity) ctx).isFinishing()) {

            ((Activity) ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    Map<String, Object> properties = MBBidNativeHandler.getNativeProperties("", unitid);
                    properties.put("ad_num", 1);
                    properties.put("videoSupport",true);
                    mMBNativeHandler = new MBBidNativeHandler(properties, ctx);
                    mMBNativeHandler.setAdListener(mNativeAdListener);

                    // Without a payload from onBidResult no load starts, though true is still
                    // returned.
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
    public void startShowAd() {

        // Runs on the caller's thread, with no UI-thread post and no isFinishing check. It shows
        // mNativeBannerView once the handler, the view and the campaign are all set.
        log("startShowAd");

        if (mMBNativeHandler != null && mNativeBannerView != null && campaign != null ){

            mMBNativeHandler.registerView(mNativeBannerView, campaign);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT,RelativeLayout.TRUE);
            addAdView(mNativeBannerView,layoutParams);

        }

    }



    /**
     * Native adListener
     */
    private NativeListener.NativeAdListener mNativeAdListener = new NativeListener.NativeAdListener() {


        @Override
        public void onAdLoaded(List<Campaign> list, int i) {
            log("onAdLoaded");

            // Checked first, so a response after the timeout is dropped with no failure notice.
            if (isTimeOut) { // 当前广告是否已经超时
                return;
            }

            if (ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }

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
            if (cta == null) {
                cta = "look over now";
            }

            MBAdChoice adChoice = new MBAdChoice(ctx);
            adChoice.setCampaign(campaign);


            // The timeout and Activity state are checked again just before the view is built.
            if (isTimeOut) { // 当前广告是否已经超时
                return;
            }

            if (ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }

            NativeBannerView.NativeBannerAdViewBuilder builder = new NativeBannerView.NativeBannerAdViewBuilder();
            // The bannerType comes from the config, so adzConfig must be an AdPlatConfig4 or
            // this cast throws.
            mNativeBannerView = builder.setRenderType(0)
                    .setNativeAdLayout(new RelativeLayout(ctx))
                    .setTitle(title)
                    .setMediaUrl( campaign.getImageUrl())
                    .setDesc(desc)
                    .setCtaText(cta)
                    .setAdOptionsView(adChoice)
                    .setBannerType(((AdPlatConfig4) adzConfig).bannerType)
                    .build(ctx);
            mNativeBannerView.render(new NativeBannerView.RenderCallback() {
                @Override
                public void onRenderFail(String s) {
                    log("onRenderFail: " + s);
                    notifyRequestAdFail("onRenderFail");
                }

                @Override
                public void onRenderSuccess(NativeBannerView bannerView) {
                    log("onRenderSuccess");
                    //请求广告成功后调用
                    notifyRequestAdSuccess();
                    // Marks the ad ready for isLoaded only after the render succeeds.
                    isloaded = true;
                }
            });
        }

        @Override
        public void onAdLoadError(String s) {
            //请求失败回调
            log("onAdLoadError: " + s);
            // A load error after a timeout, or while the Activity is finishing, is dropped without
            // notifying failure.
            if (isTimeOut) { // 当前广告是否已经超时
                return;
            }

            if (ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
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
            notifyShowAd();
            // Set after the show is reported; this is the flag onFinishClearCache waits for.
            isShowed = true;
        }
    };

}
