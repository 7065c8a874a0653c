/*
 * Base for interstitial adapters: it forwards load, failure, show, click and bid-price events to
 * the AdControllerListener with itself as the source. While the ad is shown, addFullScreenView
 * lays a full-screen view on top whose close action calls notifyCloseAd. onAdClosed removes that
 * view before it forwards the close, so the overlay goes away even after finish has cleared the
 * listener.
 */
package com.ads.adapters;

import android.content.Context;

import ads.revenue.FullScreenViewUtil;
import config.AdPlatConfig;
import config.AdPlatConfig3;
import listener.AdControllerListener;

/**
 * 插屏适配器基类：加载、超时、展示与关闭经 AdControllerListener 回调控制器；展示时加全屏点击处理。
 */
public abstract class InterstitialAdapter extends BaseAdapter {

    public AdControllerListener coreListener;
    /**
     * Created on the first show and reused for later shows of this adapter; its view is removed in
     * onAdClosed.
     */
    private FullScreenViewUtil fullScreenViewUtil;

    public InterstitialAdapter(Context context, AdPlatConfig3 adzConfig, AdPlatConfig adPlatConfig, AdControllerListener listener) {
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
    protected void onAdBidPrice() {
        if (coreListener != null) {
            coreListener.onBidPrice(this);
        }
    }

    /** 展示时盖一层全屏视图，点关闭后报关闭 */
    @Override
    public void addFullScreenView() {
        if (fullScreenViewUtil == null) {
            fullScreenViewUtil = new FullScreenViewUtil(ctx);
        }
        // The close action of the overlay is notifyCloseAd, so tapping close leads back to the
        // close event.
        fullScreenViewUtil.addFullScreenView(this::notifyCloseAd);
    }

    @Override
    protected void onAdClosed() {
        // The overlay is removed whether or not a listener is still set.
        if (fullScreenViewUtil != null) {
            fullScreenViewUtil.removeFullScreenView();
        }
        if (coreListener != null) {
            coreListener.onCloseAd(this);
        }
    }

    @Override
    public void finish() {
        onFinishClearCache();
        coreListener = null;
    }
}
