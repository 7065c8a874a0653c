/*
 * Base for splash adapters: it keeps the container, context, splash slot config and platform
 * config, and forwards each lifecycle event from a subclass to the AdapterCallback, passing itself
 * so the controller knows which adapter answered. It holds rootView but never adds or removes
 * views itself. Once finish has cleared the listener, every forward is skipped, so callbacks that
 * arrive after teardown are dropped quietly.
 */
package com.ads.adapters;

import android.content.Context;
import android.view.ViewGroup;

import adlistener.AdapterCallback;
import config.AdPlatConfig;
import config.SplashAdConfig;

/**
 * 开屏适配器基类（冷启动 DAUSplashController、热启动 HotSplashController 共用）：结果经 AdapterCallback 回调控制器。
 */
public abstract class HotSplashAdapter extends BaseAdapter {

    /**
     * Null after finish; each forwarding method checks it before calling.
     */
    public AdapterCallback coreListener;
    public ViewGroup rootView;

    public HotSplashAdapter(ViewGroup rootView, Context context, SplashAdConfig adzConfig, AdPlatConfig adPlatConfig, AdapterCallback listener) {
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

    @Override
    public void finish() {
        // Cached state is cleared while the listener is still set; only after that is the listener
        // dropped.
        onFinishClearCache();
        coreListener = null;
    }
}
