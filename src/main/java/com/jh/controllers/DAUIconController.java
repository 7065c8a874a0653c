/*
 * Drives icon ads on top of BaseAdController. The constructor tags the config with the "icon"
 * type, fetches the adapter classes registered for that type from AdsFacade, and runs the base and
 * bid setup. newDAUAdsdapter builds each adapter by reflection with this controller as its
 * listener, so adapter events come back through the on… methods. Those methods update the base
 * class first and then the caller's IconAdCallback. show() first queues a new request when nothing
 * is loaded, then shows what is loaded and arms a timeout that onShowAd cancels.
 */
package com.jh.controllers;

import android.content.Context;

import com.ads.adapters.BaseAdapter;
import com.ads.adapters.IconAdapter;

import java.util.HashMap;

import config.AdPlatConfig;
import config.IconAdConfig;
import ads.listener.IconAdCallback;
import adlistener.IconAdListener;
import ads.AdsFacade;
import torrotra.StatisticsHelper;

public class DAUIconController extends BaseAdController implements IconAdListener {

    public String TAG = "DAUIconController";
    public Context ctx;
    public IconAdCallback callbackListener;

    private static final String ICON_ADS_CLICK_EVENT = "ad_native_feed_entry_click"; //Icon 广告点击事件

    public DAUIconController(IconAdConfig config, Context ctx, IconAdCallback callbackListener) {
        this.config = config;
        this.ctx = ctx;
        this.callbackListener = callbackListener;
        AdType = "icon";
        // AdType is set on both the controller and its config before super.init(ctx) and
        // initBid(ctx) are called.
        config.AdType = "icon";
        adapters = AdsFacade.getInstance().getAdapterClass().get(AdType);
        super.init(ctx);
        initBid(ctx);
    }

    public void show() {
        // A null config fails at once through the callback, without touching the handler or the
        // adapters.
        if (null == config) {
            callbackListener.onShowAdError("config null");
            return;
        }
        // This runs before the isLoaded check, so a missing ad starts loading even when this show
        // call itself ends with "isLoaded false".
        iconRequest();
        if (isLoaded()) {
            super.show(new ShowCallback() {
                @Override
                public void onAdFailedToShow(String errMsg) {
                    callbackListener.onShowAdError(errMsg);
                }

                @Override
                public void onAdSuccessShow() {
                    // TimeShowRunnable fires after getShowOutTime() ms unless onShowAd removes it
                    // first, which happens when the adapter reports the icon as shown.
                    mHandler.postDelayed(TimeShowRunnable, getShowOutTime());
                }
            });
        } else {
            callbackListener.onShowAdError("isLoaded false");
        }
    }

    private void iconRequest() {
        // A request is queued only when nothing is loaded and isCompleteRequest is set.
        if (!isLoaded() && isCompleteRequest) {
            // Removing before posting leaves at most one pending DelayRequestAdRunnable. The delay
            // of 0 runs it on the handler's next turn rather than inline.
            mHandler.removeCallbacks(DelayRequestAdRunnable);
            mHandler.postDelayed(DelayRequestAdRunnable, 0);
        }
    }

    private void reportIconBack() {
        if (config == null) {
            return;
        }
        super.reportPlatformBack();
    }

    /**
     * icon被点击
     */
    public void reportIconClick() {
        if (config == null) {
            return;
        }
        // The platform click is reported first. A separate statistics event then records the click
        // with the attribute icon_event=click.
        reportPlatformIconClick();

        HashMap<String, Object> map = new HashMap<>();
        map.put("icon_event", "click");
        // The trailing 1 and 4 are passed through unchanged to StatisticsHelper.
        StatisticsHelper.logWithAttribute(ICON_ADS_CLICK_EVENT, map, 1, 4);
    }

    @Override
    public void pause() {
        super.pause();
    }

    @Override
    public void resume() {
        super.resume();
    }

    public void close() {
        super.close();
    }


    @Override
    public BaseAdapter newDAUAdsdapter(Class<?> aClass, AdPlatConfig app) {
        BaseAdapter adapter;
        try {
            // The adapter class needs a public constructor taking (Context, IconAdConfig,
            // AdPlatConfig, IconAdListener). Any reflection error, or a class that is not an
            // IconAdapter, yields null instead of an exception.
            adapter = (IconAdapter) aClass.getConstructor(Context.class, IconAdConfig.class, AdPlatConfig.class, IconAdListener.class)
                    .newInstance(this.ctx, config, app, this);
        } catch (Exception e) {
            adapter = null;
        }
        return adapter;
    }

    private void log(String msg) {
    }



    @Override
    public void onReceiveAdSuccess(IconAdapter adapter) {
        // The base records the loaded adapter before the caller is told that an ad is ready.
        super.onAdLoaded(adapter);
        callbackListener.onReceiveAdSuccess();
    }

    @Override
    public void onShowAd(IconAdapter adapter) {
        if (mHandler != null) {
            // Cancels the show timeout armed in show(), since the adapter confirmed the display.
            mHandler.removeCallbacks(TimeShowRunnable);
        }
        reportIconBack();
        callbackListener.onShowAd();
    }

    @Override
    public void onCloseAd(IconAdapter adapter) {
        // The caller hears of the close first. The base then handles the closed adapter, and
        // requestAdapters starts loading the next one.
        callbackListener.onCloseAd();
        super.onAdClosed(adapter);
        requestAdapters();
    }

    @Override
    public void onReceiveAdFailed(IconAdapter adapter, String error) {
        super.onAdFailedToLoad(adapter, error);
    }

    @Override
    public void onClickAd(IconAdapter adapter) {
        callbackListener.onClickAd();
    }

    @Override
    public void onBidPrice(IconAdapter adapter) {
        super.onAdBidPrice(adapter);
    }
}
