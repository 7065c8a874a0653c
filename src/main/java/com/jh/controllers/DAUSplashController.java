/*
 * Controls splash ads on top of DAUWaterFallController. The constructor reads the adapter classes
 * registered under "splash", runs the base and bid setup, and starts bidding at once. show() calls
 * the base startRequestAd with 0. Adapters are built by reflection into the given container and
 * report back here. A successful adapter is stored in adapter, announced to the caller and started
 * immediately. remove() finishes that adapter and drops the container, callback and context, after
 * which the notifications to the caller stop.
 */
package com.jh.controllers;

import android.content.Context;
import android.view.ViewGroup;

import com.common.common.utils.SharedPreferencesUtil;
import com.ads.adapters.BaseAdapter;
import com.ads.adapters.HotSplashAdapter;

import config.AdPlatConfig;
import config.SplashAdConfig;
import ads.listener.SplashAdCallback;
import adlistener.AdapterCallback;
import ads.AdsFacade;

public class DAUSplashController extends DAUWaterFallController implements AdapterCallback {
    private final String TAG = "DAUSplashController";
 
    public Context ctx;
    public ViewGroup container;
    public SplashAdCallback callbackListener;

    public DAUSplashController(ViewGroup container, SplashAdConfig config, Context ctx, SplashAdCallback callbackListener) {
        this.config = config;
        this.ctx = ctx;
        this.container = container;
        this.callbackListener = callbackListener;
        AdType = "Splash";
        adapters = AdsFacade.getInstance().getAdapterClass().get("splash");

        super.init(ctx);
        initBid(ctx);

        // Bidding begins at construction, before any show() call.
        startRequestBid();
    }

    public void remove() {
        // close() runs first, while the adapter can still be finished, and then the references are
        // released.
        close();
        if (null != container) {
            container = null;
        }
        if (null != callbackListener) {
            callbackListener = null;
        }
        if (null != ctx) {
            ctx = null;
        }
    }

    @Override
    public BaseAdapter newDAUAdsdapter(Class<?> aClass, AdPlatConfig app) {
        BaseAdapter adapter;
        try {
            // The container is passed first and is null after remove(). Any reflection error, or a
            // class that is not a HotSplashAdapter, yields null.
            adapter = (HotSplashAdapter) aClass.getConstructor(ViewGroup.class, Context.class, SplashAdConfig.class, AdPlatConfig.class, AdapterCallback.class)
                    .newInstance(this.container, ctx, config, app, this);

        } catch (Exception e) {
            adapter = null;
        }
        return adapter;
    }

    public void show() {
        startRequestAd();
    }

    public void startRequestAd() {
        super.startRequestAd(0);
    }

    public void pause() {
        if (null != adapter) {
        	adapter.onPause();
        }
    }

    public void resume() {
        if (null != adapter) {
        	adapter.onResume();
        }
    }

    public void close() {
        if (null != adapter) {
            adapter.finish();
        }
        // Cleared so that later pause, resume and close calls do nothing until another adapter
        // loads.
        adapter = null;
    }
    
    private void log(String msg) {
    }

    @Override
    public void onReceiveAdFailed(HotSplashAdapter adapter, String error) {
    }

    @Override
    public void notifyReceiveAdFailed(String error) {
        if (null == callbackListener) {
            return ;
        }
        callbackListener.onReceiveAdFailed(error);
    }

    @Override
    public void onBidPrice(HotSplashAdapter adapter) {
        // Bid results go to the waterfall base rather than to the caller.
        super.notifyBidAdapterLoad(adapter);
    }

    @Override
    public void onReceiveAdSuccess(HotSplashAdapter adapter) {
        // Stored before the callback check, so pause, resume and close can reach this adapter even
        // when the caller is gone.
        this.adapter = adapter;
        if (null == callbackListener) {
            return ;
        }
        callbackListener.onReceiveAdSuccess();
        // A cold splash is shown as soon as it has loaded.
        adapter.startShowAd();
    }

    @Override
    public void onShowAd(HotSplashAdapter adapter) {
        if (null == callbackListener) {
            return ;
        }
        callbackListener.onShowAd();
    }

    @Override
    public void onCloseAd(HotSplashAdapter adapter) {
        if (null == callbackListener) {
            return ;
        }
        callbackListener.onCloseAd();
    }

    @Override
    public void onClickAd(HotSplashAdapter adapter) {
        if (null == callbackListener) {
            return ;
        }
        callbackListener.onClickAd();
    }

    public int getTestPreference(Context ctx, String key) {
        // Test values are stored under the TEST_SPLASH tag and read back as 0 when absent.
        return SharedPreferencesUtil.getInstance().getIntWithTag("TEST_SPLASH", key, 0);
    }

    public void setTestPreference(Context ctx, String key, int val) {
        SharedPreferencesUtil.getInstance().setIntWithTag("TEST_SPLASH", key, val);
    }

}
