package com.ads.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import listener.AdEventCallback;
import config.AdPlatConfig;
import config.AdPlatConfig4;

/**
 * 折叠 banner 适配器基类：广告视图加到 rootView，结果经 AdEventCallback 回调控制器。
 */
public abstract class BannerAdapter extends BaseAdapter {

    public AdEventCallback coreListener;
    public ViewGroup rootView;
    // 已加到 rootView 的广告视图
    public View banner;

    public BannerAdapter(ViewGroup rootView, Context context, AdPlatConfig4 adzConfig, AdPlatConfig adPlatConfig, AdEventCallback listener) {
        this.rootView = rootView;
        this.ctx = context;
        this.adzConfig = adzConfig;
        this.adPlatConfig = adPlatConfig;
        this.coreListener = listener;
    }

    @Override
    protected void onAdLoaded() {
        if (coreListener != null) {
            coreListener.onReceiveAdSuccess(this);
        }
    }

    @Override
    protected void onAdLoadFailed(String msg) {
        if (coreListener != null) {
            coreListener.onReceiveAdFailed(this, msg);
        }
    }

    @Override
    protected void onAdShown() {
        if (coreListener != null) {
            coreListener.onShowAd(this);
        }
    }

    @Override
    protected void onAdClicked() {
        if (coreListener != null) {
            coreListener.onClickAd(this);
        }
    }

    @Override
    protected void onAdClosed() {
        if (coreListener != null) {
            coreListener.onCloseAd(this);
        }
    }

    @Override
    protected void onAdBidPrice() {
        if (coreListener != null) {
            coreListener.onBidPrice(this);
        }
    }

    /** 把广告视图加到 banner 容器底部居中 */
    public void addAdView(View view) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        addAdView(view, params);
    }

    public void addAdView(View view, RelativeLayout.LayoutParams params) {
        if (rootView == null || view == null) {
            return;
        }
        if (banner != null && banner != view) {
            rootView.removeView(banner);
        }
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        banner = view;
        rootView.addView(view, params);
    }

    @Override
    public void switchRootView(View rootView) {
        if (rootView instanceof ViewGroup) {
            this.rootView = (ViewGroup) rootView;
        }
    }

    /** 刷新间隔（毫秒）：广告位 banRefreshTime 秒，默认 30 秒 */
    public int getBannerRefreshTime() {
        double sec = ((AdPlatConfig4) adzConfig).banRefreshTime;
        return (int) ((sec > 0 ? sec : 30) * 1000);
    }

    /** 失败后重试间隔（毫秒）：平台 retryTimes 秒，默认 10 秒 */
    public int getBannerFailTime() {
        return (int) ((adPlatConfig.retryTimes > 0 ? adPlatConfig.retryTimes : 10) * 1000);
    }

    /** 高内存 banner：平台配置 platType 为 1 */
    public boolean isHighMemoryBanner() {
        return adPlatConfig.platType == 1;
    }

    @Override
    public void onFinishClearCache() {
        if (rootView != null && banner != null) {
            rootView.removeView(banner);
        }
        banner = null;
    }

    @Override
    public void finish() {
        onFinishClearCache();
        coreListener = null;
    }
}
