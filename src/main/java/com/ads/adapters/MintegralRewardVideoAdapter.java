/*
 * Loads and shows a Mintegral rewarded video. startRequestAd checks the config and the Activity,
 * then starts the SDK, and after init succeeds loadVideo reuses or rebuilds the handler on the UI
 * thread. loadVideo then either reports an already cached ad at once or calls load. Results come
 * back through mRewardVideoListener, which turns SDK callbacks into the adapter's notify calls,
 * and onVideoComplete alone grants the reward. The handler and mPid are the shared state, and the
 * handler is replaced only when it is missing or the unit id changes.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import config.AdPlatConfig;
import config.AdPlatConfig2;
import listener.VideoAdListener;
import ads.revenue.LogUtil;

import com.mbridge.msdk.out.MBRewardVideoHandler;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.RewardInfo;
import com.mbridge.msdk.out.RewardVideoListener;

public class MintegralRewardVideoAdapter extends VideoAdAdapter {

    /**
     * Unit id the current handler was built for, compared in loadVideo to decide on reuse.
     */
    private String mPid;
    public static final int ADPLAT_ID = 661;

    /**
     * Static log prefix, reassigned by every log call from the instance platId, so ADPLAT_ID only
     * seeds it.
     */
    private static String TAG = ADPLAT_ID + "------Mintegral Video ";
    /**
     * Null until the first loadVideo and again after onFinishClearCache.
     */
    private MBRewardVideoHandler mMTGRewardVideoHandler = null;

    public MintegralRewardVideoAdapter(Context context, AdPlatConfig2 adPlatConfig2,
                                       AdPlatConfig adPlatConfig, VideoAdListener videoAdListener) {
        super(context, adPlatConfig2, adPlatConfig, videoAdListener);
    }

    private void log(String msg) {
        TAG = adPlatConfig.platId + "------Mintegral Video ";
        LogUtil.LogDByDebug(TAG + msg);
    }

    @Override
    public boolean isLoaded() {
        return mMTGRewardVideoHandler != null && mMTGRewardVideoHandler.isReady();
    }

    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache");
        if (mMTGRewardVideoHandler != null) {
            // The listener is detached before the reference is dropped, so this handler no longer
            // calls into the adapter.
            mMTGRewardVideoHandler.setRewardVideoListener(null);
            mMTGRewardVideoHandler = null;
        }
    }

    @Override
    public void requestTimeOut() {
        log(" requestTimeOut");
        finish();
    }

    @Override
    public boolean startRequestAd() {
        log("广告开始");

        // Needs at least three comma parts, with part 2 as the unit id; for example "x,y,u" loads
        // unit u.
        String adIds[] = adPlatConfig.adIdVals.split(",");
        if (adIds.length < 3) {
            return false;
        }
        final String unitid = adIds[2];
        log(" unitid: " + unitid);

        if (TextUtils.isEmpty(unitid)) {
            return false;
        }

        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }

        // Init receives the whole config string; onInitFail does nothing, so a failed init yields
        // no request result here.
        MintegralInitManager.getInstance().initSDK(ctx, adPlatConfig.adIdVals, new AppBaseInitManager.InitListener() {
            @Override
            public void onInitSucceed(Object value) {
                loadVideo(unitid);
            }

            @Override
            public void onInitFail(Object value) {

            }
        });

        // True means the request started; success or failure is notified later.
        return true;
    }

    private void loadVideo(final String unitid) {
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 加载前需先通过load接口将对应的unitid得到的广告信息缓存到本地
                if (mMTGRewardVideoHandler == null || !unitid.equals(mPid)) {
                    // Built only when there is none yet or the unit id differs from mPid; for
                    // example "u1" then "u2" makes a new handler, while "u1" twice keeps the old
                    // one and its cache.
                    mMTGRewardVideoHandler = new MBRewardVideoHandler(ctx, "", unitid);
                    mMTGRewardVideoHandler.setRewardVideoListener(mRewardVideoListener);
                }
                mPid = unitid;
                // 加载前加载前，需要判断load和当前是否加载好，调用 isReady 结果为 true 说明加载成功
                if (mMTGRewardVideoHandler.isReady()) {
                    // 不会触发load接口
                    log("广告已经缓存，可以直接播放");
                    // In the cached path success is reported directly, since no load runs and
                    // onVideoLoadSuccess will not fire.
                    String creativeId = mMTGRewardVideoHandler.getRequestId();
                    String creativeIdWithUnitId = mMTGRewardVideoHandler.getCreativeIdWithUnitId();
                    log("creativeId:" + creativeId);
                    log(" creativeIdWithUnitId:" + creativeIdWithUnitId);
                    // 激励视频加载成功
                    setCreativeId(creativeId);
                    notifyRequestAdSuccess();
                } else {
                    // 触发load
                    log("广告已经没有缓存，重新load");
                    // The load result arrives through onVideoLoadSuccess or onVideoLoadFail.
                    mMTGRewardVideoHandler.load();
                }
            }
        });
    }

    @Override
    public void startShowAd() {
        log(" startShowAd");
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }

        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 需要判断当前是否加载好，调用 isReady 结果为 true 说明加载成功
                if (mMTGRewardVideoHandler != null && mMTGRewardVideoHandler.isReady()) {
                    // 开始展示视频
                    mMTGRewardVideoHandler.show();
                }
            }
        });
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    public RewardVideoListener mRewardVideoListener = new RewardVideoListener() {
        @Override
        public void onVideoLoadSuccess(MBridgeIds unitId) {
            log("onVideoLoadSuccess:" + unitId.getUnitId());
            // A load callback counts as success only if the handler also reports ready; otherwise
            // it becomes a request failure.
            if (mMTGRewardVideoHandler != null && mMTGRewardVideoHandler.isReady()) {
                String creativeId = mMTGRewardVideoHandler.getRequestId();
                String creativeIdWithUnitId = mMTGRewardVideoHandler.getCreativeIdWithUnitId();
                log("creativeId:" + creativeId);
                log(" creativeIdWithUnitId:" + creativeIdWithUnitId);
                // 激励视频加载成功
                setCreativeId(creativeId);
                notifyRequestAdSuccess();
            } else {
                // 激励视频加载失败
                notifyRequestAdFail("虽然返回成功，实际失败，重新请求");
            }
        }

        @Override
        public void onLoadSuccess(MBridgeIds unitId) {
            // 调用了load接口，广告数据已经在本地缓存完成
            log("onLoadSuccess");
        }

        @Override
        public void onVideoLoadFail(MBridgeIds unitId, String errorMsg) {
            // 激励视频加载失败
            log("onVideoLoadFail errorMsg = " + errorMsg);
            notifyRequestAdFail("errorMsg = " + errorMsg);
        }

        @Override
        public void onAdShow(MBridgeIds unitId) {
            log("onAdShow");
            notifyVideoStarted();
        }

        @Override
        public void onShowFail(MBridgeIds unitId, String errorMsg) {
            // 激励视频展示错误
            log("onShowFail");
            // A show failure also reports a close, so the caller sees the ad end.
            notifyShowAdError(0, errorMsg);
            notifyCloseVideoAd();
        }

        @Override
        public void onVideoAdClicked(MBridgeIds unitId) {
            log("onVideoAdClicked");
            // 激励视频点击
            notifyClickAd();
        }

        @Override
        public void onVideoComplete(MBridgeIds unitId) {
            // 激励视频播放视频完成
            log("onVideoComplete");
            // The reward is granted on completion, independent of the later close.
            notifyVideoCompleted();
            notifyVideoRewarded("");
        }

        @Override
        public void onEndcardShow(MBridgeIds unitId) {
            log("onEndcardShow");
        }

        @Override
        public void onAdClose(MBridgeIds unitId, RewardInfo rewardInfo) {
            log("onAdClose");
            notifyCloseVideoAd();
        }

    };
}
