/*
 * Base for icon ad adapters, which have no container view: it stores the context and configs and
 * forwards load, failure, show, click, close and bid-price events to the IconAdListener, passing
 * itself so the listener can tell adapters apart. finish clears cached state and drops the
 * listener, after which every forward does nothing.
 */
package com.ads.adapters;

import android.content.Context;

import adlistener.IconAdListener;
import config.AdPlatConfig;
import config.IconAdConfig;

/**
 * icon 广告适配器基类：结果经 IconAdListener 回调控制器。
 */
public abstract class IconAdapter extends BaseAdapter {

    /**
     * Null after finish; every forwarding method guards against that.
     */
    public IconAdListener coreListener;

    public IconAdapter(Context context, IconAdConfig adzConfig, AdPlatConfig adPlatConfig, IconAdListener listener) {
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
        // Runs before the listener is cleared.
        onFinishClearCache();
        coreListener = null;
    }
}
