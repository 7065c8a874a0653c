/*
 * Wraps the Mintegral MBNewInterstitialHandler as an interstitial adapter. startRequestAd takes
 * the unit id from the third comma-separated entry of adIdVals and starts SDK init through
 * MintegralInitManager. On success, loadVideo runs on the UI thread, reuses or creates the handler
 * for that unit, and either reports an ad that is already ready or starts a load. Results arrive
 * through videoListener, which reports success only while the handler is ready and forwards show,
 * click, close and failure events. startShowAd shows the ad on the UI thread, and
 * onFinishClearCache detaches the listener and drops the handler.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.mbridge.msdk.newinterstitial.out.MBNewInterstitialHandler;
import com.mbridge.msdk.newinterstitial.out.NewInterstitialListener;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.RewardInfo;

import config.AdPlatConfig3;
import config.AdPlatConfig;
import ads.revenue.LogUtil;
import listener.AdControllerListener;

public class MintegralNewInterstitialAdapter extends InterstitialAdapter {
    private MBNewInterstitialHandler interHandler = null;
    public static final int ADPLAT_ID = 661;

    public static final int ADPLAT_ID2 = 804;
    /**
     * Static, but each log call rewrites it with the current adapter's platId, so the initial
     * value is seen only before the first message.
     */
    private static String TAG = "661" + "------Mintegral New Inters ";

    /**
     * Unit id the current handler was built for; loadVideo compares against it to decide whether
     * to build a new handler.
     */
    private String mPid;

    public MintegralNewInterstitialAdapter(Context context, AdPlatConfig3 adPlatConfigInterstitial, AdPlatConfig adzConfig, AdControllerListener adInterstitialPresenter) {
        super(context, adPlatConfigInterstitial, adzConfig, adInterstitialPresenter);
    }

    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache");
        if(videoListener != null)
        {
            videoListener = null;
        }
        if(interHandler != null){
            interHandler.setInterstitialVideoListener(null);
            interHandler = null;
        }
    }

    @Override
    public boolean isLoaded() {
        // True only when a handler exists and reports ready; a show failure nulls the handler, so
        // this then returns false.
        return interHandler != null && interHandler.isReady();
    }

    @Override
    public void startShowAd() {
        log(" startShowAd");
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }

        ((Activity) (ctx)).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (interHandler != null && interHandler.isReady()) {
                    interHandler.show();
                }
            }
        });
    }

    @Override
    public boolean startRequestAd() {
        log(" 广告开始");
        String[] ids = adPlatConfig.adIdVals.split(",");
        // At least three entries are needed; for example "a,b,u1" gives unit id u1. The whole
        // adIdVals string, not a single entry, is passed to initSDK.
        if (ids.length < 3) {
            return false;
        }
        final String unitid = ids[2];
        log(" unitid: " + unitid);

        if (TextUtils.isEmpty(unitid) || ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }
        MintegralInitManager.getInstance().initSDK(ctx, adPlatConfig.adIdVals, new AppBaseInitManager.InitListener() {
            @Override
            public void onInitSucceed(Object o) {
                loadVideo(unitid);
            }

            @Override
            public void onInitFail(Object o) {

            }
        });
        // True means the request has started; the outcome arrives later through videoListener, and
        // an init failure sends no notification.
        return true;
    }

    private void loadVideo(String unitid) {

        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //check 是否已经请求过视频，如果已经请求过则直接判断视频是否ready
                //如果unitid与已经请求过的不一致则重新这只监听
                if (interHandler == null || !unitid.equals(mPid)) {
                    interHandler = new MBNewInterstitialHandler(ctx, "", unitid);
                    interHandler.setInterstitialVideoListener(videoListener);

                }
                mPid = unitid;


                // If a handler for the same unit already holds a ready ad, success is reported at
                // once and no new load starts; for example, a second request for u1 after a
                // finished load skips load().
                if (interHandler.isReady()) {
                    log(" loadVideo isReady ");
                    String creativeId = interHandler.getRequestId();
                    log("creativeId:" + creativeId);
                    setCreativeId(creativeId);

                    notifyRequestAdSuccess();
                } else {
                    log("loadVideo noReady");
                    interHandler.load();
                }
            }
        });

    }

    private void log(String msg) {
        TAG = adPlatConfig.platId + "------Mintegral New Inters ";
        LogUtil.LogDByDebug(TAG + msg);
    }

    @Override
    public void requestTimeOut() {
        log(" requestTimeOut");

        // A timeout only logs and then calls the base class's finish.
        finish();
    }

    private NewInterstitialListener videoListener = new NewInterstitialListener() {
        @Override
        public void onLoadCampaignSuccess(MBridgeIds mBridgeIds) {
            log("onLoadCampaignSuccess:" + mBridgeIds);
        }

        @Override
        public void onResourceLoadSuccess(MBridgeIds mBridgeIds) {
            log("onResourceLoadSuccess 请求成功" + mBridgeIds);
            // A resource-load success is checked again with isReady; if the handler is gone or not
            // ready, it is reported as a failure whose message says success was returned but the
            // load actually failed.
            if (interHandler != null && interHandler.isReady()) {
                String creativeId = interHandler.getRequestId();

                String creativeIdWithUnitId = interHandler.getCreativeIdWithUnitId();
                log("creativeId:" + creativeId);
                log(" creativeIdWithUnitId:" + creativeIdWithUnitId);
                setCreativeId(creativeId);
                notifyRequestAdSuccess();
            } else {
                notifyRequestAdFail("虽然返回成功，实际失败");
            }

        }

        @Override
        public void onResourceLoadFail(MBridgeIds mBridgeIds, String errorMsg) {
            log("id: " + mBridgeIds + "onResourceLoadFail 请求失败 errorCode :" + errorMsg);
            notifyRequestAdFail(errorMsg);
        }

        @Override
        public void onAdShow(MBridgeIds mBridgeIds) {
            log("id: " + mBridgeIds + " onAdShow 展示广告");
            notifyShowAd();
        }

        @Override
        public void onShowFail(MBridgeIds mBridgeIds, String s) {
            log("id: " + mBridgeIds + " onShowFail 展示失败" + s);
            // Dropping the handler makes loadVideo build a new one on the next request; a close is
            // notified after the show error as well.
            if (interHandler != null) {
                interHandler = null;
            }

            notifyShowAdError(0, s);
            notifyCloseAd();
        }

        @Override
        public void onAdClicked(MBridgeIds mBridgeIds) {
            log(" onAdClicked 点击广告" + mBridgeIds);
            notifyClickAd();
        }

        @Override
        public void onAdClose(MBridgeIds mBridgeIds, RewardInfo rewardInfo) {
            // A close maps directly to notifyCloseAd; the reward info is not used.
            log(" onAdClose 广播广告 " + mBridgeIds);
            notifyCloseAd();
        }

        @Override
        public void onVideoComplete(MBridgeIds mBridgeIds) {
            log(" onVideoComplete 视频播放完成" + mBridgeIds);
        }

        @Override
        public void onEndcardShow(MBridgeIds mBridgeIds) {
            log(" ==onEndcardShow==" + mBridgeIds);
        }

        @Override
        public void onAdCloseWithNIReward(MBridgeIds mBridgeIds, RewardInfo rewardInfo) {
            log(" ==onAdCloseWithNIReward==  MBridgeIds :" + mBridgeIds);
        }
    };
}
