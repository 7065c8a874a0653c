/*
 * Wraps a Mintegral interstitial video as a rewarded-style video ad for the shared video adapter
 * base. startRequestAd reads the unit id from the platform config, waits for MintegralInitManager
 * to finish SDK setup, then load builds or reuses a handler on the UI thread. SDK callbacks in the
 * anonymous listener turn load, show, click and close events into base-class notifications.
 * canReportVideoComplete links those steps: it is cleared when a show starts, set by onAdShow, and
 * read on close to decide whether completion and reward are reported.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.mbridge.msdk.interstitialvideo.out.InterstitialVideoListener;
import com.mbridge.msdk.interstitialvideo.out.MBInterstitialVideoHandler;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.RewardInfo;

import config.AdPlatConfig;
import config.AdPlatConfig2;
import listener.VideoAdListener;
import ads.revenue.LogUtil;

public class MintegralInterstitialVideoAdapter extends VideoAdAdapter {

    private String mPid;


    public static final int ADPLAT_ID = 241;//平台id
    private static String TAG = "------Mintegral Inters To Video ";

    private MBInterstitialVideoHandler videoHandler = null;
    /**
     * Written in startShowAd's UI-thread task and in SDK callbacks; volatile makes each write
     * visible to the next reader.
     */
    private volatile boolean canReportVideoComplete = false;

    // Constructor
    public MintegralInterstitialVideoAdapter(Context context, AdPlatConfig2 adPlatConfig2, AdPlatConfig adPlatConfig, VideoAdListener adListener) {
        super(context, adPlatConfig2, adPlatConfig, adListener);

    }

    private InterstitialVideoListener interstitialVideoListener = new InterstitialVideoListener() {
        @Override
        public void onLoadSuccess(MBridgeIds mBridgeIds) {
            log("onLoadSuccess:" + mBridgeIds.getUnitId());

        }

        @Override
        public void onVideoLoadSuccess(MBridgeIds mBridgeIds) {
            log("onVideoLoadSuccess:" + mBridgeIds.getUnitId());
            // A load callback alone is not trusted: success is reported only if the handler is
            // ready now, and otherwise the request is failed so the caller can request again.
            if (videoHandler != null && videoHandler.isReady()) {
                String requestId = videoHandler.getRequestId();
                log("creativeId:" + requestId);
                setCreativeId(requestId);
                notifyRequestAdSuccess();
            } else {
                notifyRequestAdFail("虽然返回成功，实际失败，重新请求");
            }
        }

        @Override
        public void onVideoLoadFail(MBridgeIds mBridgeIds, String message) {
            log("onVideoLoadFail:" + message);
            notifyRequestAdFail(message);
        }

        @Override
        public void onAdShow(MBridgeIds mBridgeIds) {
            log("onAdShow");
            // Arms completion reporting for onAdClose; a show that fails before this point never
            // grants a reward.
            canReportVideoComplete = true;
            notifyVideoStarted();
        }

        @Override
        public void onShowFail(MBridgeIds mBridgeIds, String s) {
            log("onShowFail:" + s);
            canReportVideoComplete = false;
            // The SDK gives no numeric code here, so 0 is passed; the close notice follows so the
            // listener still sees the ad session end.
            notifyShowAdError(0, s);
            notifyCloseVideoAd();
        }

        @Override
        public void onAdClose(MBridgeIds mBridgeIds, RewardInfo rewardInfo) {
            log("onAdClose:" + rewardInfo.isCompleteView());
            // The reward depends only on whether the ad was shown, not on
            // rewardInfo.isCompleteView(), which is only logged.
            if (canReportVideoComplete) {
                notifyVideoCompleted();
                notifyVideoRewarded("");
            }
            notifyCloseVideoAd();
        }

        @Override
        public void onVideoComplete(MBridgeIds mBridgeIds) {
            log("onVideoComplete: " + mBridgeIds.getUnitId());
        }

        @Override
        public void onAdCloseWithIVReward(MBridgeIds mBridgeIds, RewardInfo rewardInfo) {
            log("onAdCloseWithIVReward  b :" + rewardInfo.isCompleteView() + " i : " + mBridgeIds.getUnitId());
        }

        @Override
        public void onEndcardShow(MBridgeIds mBridgeIds) {
            log("onEndcardShow:" + mBridgeIds.getUnitId());
        }

        @Override
        public void onVideoAdClicked(MBridgeIds mBridgeIds) {
            log("onVideoAdClicked: " + mBridgeIds.getUnitId());
            notifyClickAd();
        }
    };

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public boolean isLoaded() {

        // Becomes false once onFinishClearCache has dropped the handler.
        return videoHandler != null && videoHandler.isReady();

    }

    @Override
    public void onFinishClearCache() {

        log(" onFinishClearCache");
        // Detaching the listener from the handler before dropping it stops later SDK callbacks
        // from reaching this adapter.
        if (interstitialVideoListener != null) {
            interstitialVideoListener = null;
        }
        if (videoHandler != null) {
            videoHandler.setInterstitialVideoListener(null);
            videoHandler = null;
        }
    }

    @Override
    public void requestTimeOut() {

        log(" requestTimeOut");
        // Ends this request through the base class's finish().
        finish();
    }

    @Override
    public boolean startRequestAd() {
        log(" 广告开始");
        // adIdVals is comma-separated and the unit id is the third entry: "a,b,c" gives "c", while
        // "a,b" has too few entries and the request fails at once.
        String[] ss = adPlatConfig.adIdVals.split(",");
        if (ss.length < 3)
            return false;

        final String unitid = ss[2];
        log(" unitid: " + unitid);

        // ctx must be an Activity; the cast is used here and in load and startShowAd.
        if (TextUtils.isEmpty(unitid) || ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }

        // The whole adIdVals string goes to the init manager; load runs only after a successful
        // init, and nothing is done when init fails.
        MintegralInitManager.getInstance().initSDK(ctx, adPlatConfig.adIdVals, new AppBaseInitManager.InitListener() {
            @Override
            public void onInitFail(Object o) {

            }

            @Override
            public void onInitSucceed(Object o) {
                load(unitid);
            }
        });


        // true means only that init and load were started; the outcome arrives later through the
        // listener callbacks.
        return true;
    }

    private void load(final String unitid) {
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A handler is kept only for the same unit id; a different id gets a new handler,
                // so a ready ad for the old id is not shown.
                if (videoHandler == null || !unitid.equals(mPid)) {
                    videoHandler = new MBInterstitialVideoHandler(ctx, "", unitid);
                    videoHandler.setInterstitialVideoListener(interstitialVideoListener);
                }
                mPid = unitid;
                // An ad that is already ready is reported at once with its request id as creative
                // id, skipping another network load.
                if (videoHandler.isReady()) {
                    log("load isReady ");
                    String requestId = videoHandler.getRequestId();
                    log("creativeId:" + requestId);
                    setCreativeId(requestId);
                    notifyRequestAdSuccess();
                } else {
                    log("load noReady");
                    videoHandler.load();
                }

            }
        });
    }

    @Override
    public void startShowAd() {

        log(" startShowAd");
        if (ctx != null && !((Activity) ctx).isFinishing()) {

            ((Activity) ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Cleared before every show so a close from an earlier session cannot grant a
                    // reward; when the handler is not ready, nothing is shown or notified.
                    canReportVideoComplete = false;
                    if (videoHandler != null && videoHandler.isReady()) {
                        videoHandler.show();
                    }
                }
            });
        }

    }

    private void log(String s) {
        // Log lines start with the platform id and TAG so each adapter instance can be told apart.
        String s3 = adPlatConfig.platId + TAG;
        LogUtil.LogDByDebug(s3 + s);
    }

}
