/*
 * Wraps an AdvBannerView so the base banner adapter can request, show and release a banner.
 * startRequestAd turns the platform id and the comma-separated id string into an app id and a
 * position id, maps the platform id to an api id, and schedules loadAd on the Activity's UI
 * thread. The view's results come back through mAdvDelegate. The first success stores the returned
 * view and reports success, and the first failure reports failure one second later. The isBack
 * flag makes later results of the same request be ignored. startShowAd adds the stored view to the
 * container, and onFinishClearCache destroys the banner.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import app.ads.api.ApiAdsManager;
import listener.AdViewListener;
import config.AdPlatConfig;
import config.AdPlatConfig4;
import listener.AdEventListener;
import ads.revenue.LogUtil;
import views.AdvBannerView;

public class BannerAdAdapter extends BaseBannerAdapter {
    /**
     * 渠道id，需要使用时，手动修改int类型唯一值
     */
    public static final int ADPLAT_ID = 0;
    /**
     * startRequestAd prepends the platform id to this prefix, so log lines from this adapter carry
     * it.
     */
    private String TAG = "AdvApi Banner ";

    private View loadView;//加载完成的view,在将该view加入到容器
    private AdvBannerView banner;

    public BannerAdAdapter(ViewGroup viewGroup, Context context, AdPlatConfig4 adzConfig,
                           AdPlatConfig adsConfig, AdEventListener adEventListener) {
        super(viewGroup, context, adzConfig, adsConfig, adEventListener);
    }

    /**
     * 初始化参数设置
     */
    private boolean isBack;
    /**
     * Set to false at the start of each request and to true by the first success or failure
     * callback; while it is true, further receive callbacks are dropped, so one request reports
     * one result.
     */
    private int mApiId;
    private String mLocaionId;

    /**
     * @param apiId
     * @param localId 库里的id
     * @param appId   库里的appid
     */
    private void loadAd(int apiId, String localId, String appId) {
        // Runs on the UI thread, scheduled by startRequestAd; each call builds a new AdvBannerView
        // and replaces any earlier one held in banner.
        mApiId = apiId;
        mLocaionId = localId;
        banner = new AdvBannerView(ctx, apiId, appId, localId, mAdvDelegate);
        banner.setRotate(false);
        //下面设置是否需要四要素
        boolean isClose = ((AdPlatConfig4) adzConfig).closeBtn == 1;
        LogUtil.LogDByDebug("isClose : " + isClose);
        banner.showClose(isClose);// 设置是否展示关闭按钮
        banner.load();
    }

    private void log(String msg) {
        LogUtil.LogDByDebug(TAG + msg);
    }

    /**
     * Passed to each AdvBannerView built in loadAd; it turns the view's callbacks into the base
     * adapter's notify calls.
     */
    public AdViewListener mAdvDelegate = new AdViewListener() {

        @Override
        public void onClosedAd(final View paramBaseView) {
            // 点击关闭按钮时回调该 log 表示当前广告已关闭
            log(" 关闭  ");
            notifyCloseAd();
        }

        @Override
        public void onCompleted(View paramBaseView) {
            //广告完成回调,视频播放完成时回调
            log(" onCompleted");
        }

        @Override
        public void onDisplayed(View paramBaseView) {
            //该回调不是展示回调是asset展示在loadview上
        }

        @Override
        public void onClicked(View paramBaseView) {
            // 点击回调
            log(" 点击  ");
            notifyClickAd();
        }


        @Override
        public void onRecieveSuccess(View paramView, String creativeId, boolean canOnlineInstall) {
            log(" 请求成功  paramView : " + paramView);
            //广告请求收到响应成功时的回调,表示广告请求成功
            if (isBack) {
                return;
            }
            // The creative id and online-install flag are recorded before the success notification
            // fires.
            setCanOnlineInstall(canOnlineInstall);
            setCreativeId(creativeId);
            isBack = true;
            // Kept until startShowAd adds it to the container or onFinishClearCache drops it.
            loadView = paramView;
            //向上层展示该 Banner 广告
            notifyRequestAdSuccess();
        }

        @Override
        public void onRecieveFailed(View paramBaseView, final String error) {
            // 广告请求失败时回调
            log(" 请求失败 " + error);
            if (isBack) {
                return;
            }
            // Marks the request as answered at once, even though the failure is reported one
            // second later, so a success arriving in that window is ignored.
            isBack = true;
            //向上层返回  广告请求失败
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    notifyRequestAdFail(error);
                }
            }, 1000);
        }


        @Override
        public void onSpreadPrepareClosed() {
            // 关闭开屏广告页时触发
            log(" SpreadPrepareClosed");
        }

    };

    /**
     * 将 sdk 中所有的生命周期以及释放方法都执行到
     */
    @Override
    public void onFinishClearCache() {
        // Destroys the SDK view and drops both references; a later startShowAd then finds loadView
        // null and shows nothing.
        log(" onFinishClearCache banner ： " + banner);
        if (null != banner) {
            banner.onDestroy();
            banner = null;
        }
        if (null != loadView) {
            loadView = null;
        }
    }

    @Override
    public boolean startRequestAd() {
        TAG = adPlatConfig.platId + "----" + TAG;
        log("广告开始");
        String platId = adPlatConfig.platId + "";
        String adIdVal = adPlatConfig.adIdVals;
        // adIdVals is read as app id then position id; an empty string splits into one empty
        // entry, so adid is empty and the request returns false.
        String[] split1 = adIdVal.split(",");
        int pltid = Integer.valueOf(platId);
        // Example: platId 52101 is above 10000, so pltid becomes 521 and both ids are forced to
        // "1"; for 528 or 532 the first configured value becomes the position id and the app id is
        // "1".
        if (pltid > 10000) {
            pltid = pltid / 100;
        }
        if (521 == pltid) {
            split1 = new String[]{"1", "1"};
        }
        if (528 == pltid || 532 == pltid) {
            split1 = new String[]{"1", split1[0]};
        }
        String adid = "";
        String posid = "";
        if (split1.length >= 1) {
            adid = split1[0];
        } else {
            return false;
        }
        if (split1.length >= 2) {
            posid = split1[1];
        }
        log("appid : " + adid);
        log("pid : " + posid);
        if (TextUtils.isEmpty(adid) || TextUtils.isEmpty(posid)) {
            return false;
        }
        // ctx is cast to Activity here and below, so a non-Activity context is not supported; a
        // finishing Activity aborts the request.
        if (null == ctx || ((Activity) ctx).isFinishing()) {
            return false;
        }
        //获取pltid所代表的apiId,一般开发者不需要管这些apiId，在此处为了记载和接入的简复杂...
        int[] api = ApiIdMapper.getApiIds(pltid);
        //上层每次调用此方法都是新的请求
        final String pId = posid;
        final String appid = adid;
        final int apiId = api[1];
        log("apiId : " + apiId);
        if (null != ctx && !((Activity) ctx).isFinishing()) {
            //banner 逻辑
            isBack = false;
            // For api id 21 the manager must already have a config; when it has none, initSDK is
            // started and this attempt returns false without loading.
            if (apiId == 21) {
                //没初始化的跟着初始化
                if (ApiAdsManager.getInstance().getConfig(ctx) == null) {
                    log("getConfig null");
                    //说明没有初始化正确
                    ApiAdsManager.getInstance().initSDK(ctx, null);
                    return false;
                }
                ((Activity) ctx).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        log("loadAd");
                        loadAd(apiId, pId, appid);
                    }
                });

                // true only means the load was scheduled; the outcome arrives later through
                // mAdvDelegate.
                return true;
            }
            ((Activity) ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadAd(apiId, pId, appid);
                }
            });
            return true;
        }
        return false;
    }

    @Override
    public void startShowAd() {
        log(" startShowAd ");
        if (null != ctx && !((Activity) ctx).isFinishing()) {
            ((Activity) ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // 如果要适配化解方案，loadView的宽高则此时应根据屏幕宽度和广告位宽高比重设loadView的宽高，否则显示的就不是全屏广告
                    if (null != loadView) {
                        addAdView(loadView);
                        notifyShowAd();
                    }
                }
            });
        }
    }
}
