/*
 * Shows a Mintegral banner through MBBannerView. startRequestAd reads app id, app key and unit id
 * from adIdVals; if the SDK is not initialized yet, it starts initialization and returns false, so
 * only a later attempt loads. loadAd builds, sizes and loads the view on the UI thread, choosing
 * its size by screen orientation. mBannerAdListener relays load, impression, click and close
 * events to the base class and stores the view's request id as the creative id. startShowAd hands
 * the view to addAdView, onPause and onResume forward lifecycle calls, and onFinishClearCache
 * detaches and releases the view.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.mbridge.msdk.out.BannerAdListener;
import com.mbridge.msdk.out.BannerSize;
import com.mbridge.msdk.out.MBBannerView;
import com.mbridge.msdk.out.MBridgeIds;

import config.AdPlatConfig;
import config.AdPlatConfig4;
import app.diagnostics.DisplayUtils;
import app.helper.UserAppHelper;
import listener.AdEventListener;
import ads.revenue.LogUtil;

public class MintegralBannerAdapter extends BaseBannerAdapter {

    public static final int ADPLAT_ID = 661;//此适配器类型的ID
    /**
     * Static and rewritten by log on every call with the current platform id, so instances share
     * one value.
     */
    private static String TAG = "661------Mintegral Banner ";

    /**
     * Created on the UI thread by loadAd; null before the first load and after onFinishClearCache.
     */
    private MBBannerView mMBBannerView;

    public MintegralBannerAdapter(ViewGroup viewGroup, Context context, AdPlatConfig4 adPlatConfigBanner, AdPlatConfig adViewListener, AdEventListener adViewPresenter) {
        super(viewGroup, context, adPlatConfigBanner, adViewListener, adViewPresenter);
    }

    @Override
    public void onFinishClearCache() {
        if (mBannerAdListener != null) {
            mBannerAdListener = null;
        }
        // The view is taken out of its container before it is released and dropped below.
        if (rootView != null && mMBBannerView != null) {
            rootView.removeView(mMBBannerView);
        }
        if (mMBBannerView != null) {
            // The listener is unset before release, and the field is nulled so the load callback
            // and startShowAd see no view afterwards.
            mMBBannerView.setBannerAdListener(null);
            mMBBannerView.release();
            mMBBannerView = null;
        }

    }

    @Override
    public void onPause() {
        if (mMBBannerView != null) {
            mMBBannerView.onPause();
        }
    }

    @Override
    public void onResume() {
        if (mMBBannerView != null) {
            mMBBannerView.onResume();
        }
    }

    @Override
    public boolean startRequestAd() {
        String[] split = adPlatConfig.adIdVals.split(",");
        // For "a1,k1,u1", appId is "a1", appKey "k1" and unitId "u1". "a1,k1" has two parts and
        // fails here.
        if (split.length < 3) {
            return false;
        }
        String appId = split[0];
        String appKey = split[1];
        String unitId = split[2];
        log(" unitid: " + unitId);
        // appKey is not checked, so "a1,,u1" splits into three parts with an empty key and still
        // passes.
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(unitId)) {
            return false;
        }
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }
        if (!MintegralInitManager.getInstance().isInit()) {
            // The whole adIdVals string is passed to initialization, and this attempt fails with
            // false so a later request, after init, reaches loadAd.
            MintegralInitManager.getInstance().initSDK(ctx, adPlatConfig.adIdVals, null);
            return false;
        }
        loadAd(unitId);
        return true;
    }

    @Override
    public void startShowAd() {
        log(" startShowAd ");
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The view is added whenever it exists; this check does not look at whether its
                // load succeeded.
                if (mMBBannerView != null) {
                    addAdView(mMBBannerView);
                }
            }
        });
    }

    private void loadAd(String unitId) {
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Landscape means width exceeds height, for example 2400 by 1080 pixels; a square
                // or portrait screen counts as portrait.
                boolean isLandscape = false;
                if (DisplayUtils.getScreenWidth(UserAppHelper.getApplication())
                        > DisplayUtils.getScreenHeight(UserAppHelper.getApplication())) {
                    isLandscape = true;
                }
                mMBBannerView = new MBBannerView(ctx);
                RelativeLayout.LayoutParams layoutParams;
                if (isLandscape) {
                    // Landscape uses a fixed 320 by 50 dp box; portrait spans the parent's width
                    // at 56 dp, and both are centered in the parent.
                    layoutParams = new RelativeLayout.LayoutParams(DisplayUtils.dpToPx(UserAppHelper.getApplication(), 320.0f), DisplayUtils.dpToPx(UserAppHelper.getApplication(), 50.0f));
                } else {
                    layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(UserAppHelper.getApplication(), 56.0f));
                }
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                mMBBannerView.setLayoutParams(layoutParams);
                if (isLandscape) {
                    mMBBannerView.init(new BannerSize(4, 320, 50), "", unitId);
                } else {
                    int screenWidth = DisplayUtils.getScreenWidth(UserAppHelper.getApplication());
                    // The portrait request uses the raw screen width in pixels with 56 dp
                    // converted to pixels as the height.
                    mMBBannerView.init(new BannerSize(5, screenWidth, DisplayUtils.dpToPx(UserAppHelper.getApplication(), 56.0f)), "", unitId);
                }
                mMBBannerView.setAllowShowCloseBtn(false);
                mMBBannerView.setRefreshTime(0);
                // The listener is set before load so the load callbacks reach mBannerAdListener.
                mMBBannerView.setBannerAdListener(mBannerAdListener);
                mMBBannerView.load();
            }
        });
    }

    public BannerAdListener mBannerAdListener = new BannerAdListener() {
        @Override
        public void showFullScreen(MBridgeIds mBridgeIds) {
            log("id: " + mBridgeIds + " ==showFullScreen==");
            // 展示广告，全屏打开
        }

        @Override
        public void closeFullScreen(MBridgeIds mBridgeIds) {
            log("id: " + mBridgeIds + " ==closeFullScreen==");
        }

        @Override
        public void onLoadSuccessed(MBridgeIds mBridgeIds) {
            // A callback arriving after onFinishClearCache has nulled the view is ignored.
            if (mMBBannerView == null) {
                return;
            }
            log("id: " + mBridgeIds + " onAdLoadSuccess 请求成功");
            // The view's request id is recorded as the creative id before success is reported.
            String creativeId = mMBBannerView.getRequestId();
            log("creativeId:" + creativeId);
            setCreativeId(creativeId);
            notifyRequestAdSuccess();
        }

        @Override
        public void onLoadFailed(MBridgeIds mBridgeIds, String msg) {
            String log = "id: " + mBridgeIds + " onAdLoadFailed 请求失败 " + " msg:" + msg;
            log(log);
            // The same text that is logged is passed on as the failure reason.
            notifyRequestAdFail(log);
        }

        @Override
        public void onLogImpression(MBridgeIds mBridgeIds) {
            log("id: " + mBridgeIds + " ==onLogImpression==");
            // 广告曝光
            notifyShowAd();
        }

        @Override
        public void onClick(MBridgeIds mBridgeIds) {
            log("id: " + mBridgeIds + " onAdClicked 点击广告");
            notifyClickAd();
        }

        @Override
        public void onLeaveApp(MBridgeIds mBridgeIds) {
            log("id: " + mBridgeIds + " ==onLeaveApp==");
        }

        @Override
        public void onCloseBanner(MBridgeIds mBridgeIds) {
            log("id: " + mBridgeIds + " onAdDismissed 关闭广告");
            notifyCloseAd();
        }
    };

    private void log(String msg) {
        // Rebuilds the shared TAG from platId on each call, so the first message already carries
        // the right prefix.
        TAG = adPlatConfig.platId + "------Mintegral Banner ";
        LogUtil.LogDByDebug(TAG + msg);
    }
}
