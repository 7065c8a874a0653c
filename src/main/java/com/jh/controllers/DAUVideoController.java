/*
 * Controls video ads on BaseAdController. Adapters are built by reflection with this controller as
 * their VideoAdListener, and their events go to the base class and then to the caller's
 * VideoCallback. setVideoStateCallBack tells the caller whether a video is ready. It runs after a
 * load, after a bid price when the adapter reports isRequestAndLoad, and whenever show() cannot
 * play. A successful show arms the timeout that onVideoStarted cancels and posts RequestAdRunnable
 * after SHOW_REQUEST_TIME.
 */
package com.jh.controllers;

import android.content.Context;

import com.ads.adapters.BaseAdapter;
import com.ads.adapters.VideoAdAdapter;

import config.AdPlatConfig;
import config.AdPlatConfig2;
import listener.VideoAdListener;
import ads.listener.VideoCallback;
import ads.AdsFacade;

public class DAUVideoController extends BaseAdController implements VideoAdListener {

    public String TAG = "DAUVideoController";
    public Context ctx;
    public VideoCallback callbackListener;

    /**
     * Starts at construction time, so a click within one second of creation is not reported
     * either.
     */
    private long lastReportPlatformClickTime = System.currentTimeMillis();
    public DAUVideoController(AdPlatConfig2 config, Context ctx, VideoCallback callbackListener) {
        this.config = config;
        this.ctx = ctx;
        this.callbackListener = callbackListener;
        AdType = "video";
        config.AdType = "video";
        adapters = AdsFacade.getInstance().getAdapterClass().get(AdType);
        super.init(ctx);
        initBid(ctx);
    }

    public void show() {
        // When nothing is loaded, the caller gets onVideoAdClosed followed by the current ready
        // state, the same as when showing fails.
        if (isLoaded()) {
            super.show(new ShowCallback() {
                @Override
                public void onAdFailedToShow(String errMsg) {
                    callbackListener.onVideoAdClosed();
                    setVideoStateCallBack();
                }

                @Override
                public void onAdSuccessShow() {
                    mHandler.postDelayed(TimeShowRunnable, getShowOutTime());
                    // RequestAdRunnable is posted alongside the timeout, so the next request is
                    // scheduled from the show itself.
                    mHandler.postDelayed(RequestAdRunnable, SHOW_REQUEST_TIME);
                }
            });
        } else {
            callbackListener.onVideoAdClosed();
            setVideoStateCallBack();
        }
    }

    public void reportVideoBack() {
        if (config == null) {
            return;
        }
        super.reportPlatformBack();
    }

    /**
     * 视频被点击
     */
    public void reportVideoClick() {
        if (config == null){
            return;
        }
        long currentTimeMillis = System.currentTimeMillis();
        // Clicks less than 1000 ms after the last reported one are dropped. Clicks at t and t+400
        // report once, and one at t+1200 reports again because the last report was at t.
        if ((currentTimeMillis - lastReportPlatformClickTime) < 1000L){
            return;
        }
        lastReportPlatformClickTime = currentTimeMillis;
        super.reportPlatformClick();
    }

    /**
     * 视频请求
     */
    public void reportVideoRequest() {
        if (config == null){
            return;
        }
        super.reportPlatformRequest();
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
    public void setVideoStateCallBack() {
        // Reports onVideoAdLoaded when something is loaded, otherwise onVideoAdFailedToLoad with
        // an empty message.
        if (isLoaded()) {
            callbackListener.onVideoAdLoaded();
        } else {
            callbackListener.onVideoAdFailedToLoad("");
        }
    }


    @Override
    public BaseAdapter newDAUAdsdapter(Class<?> aClass, AdPlatConfig app) {
        BaseAdapter adapter;
        try {
            // Needs a public constructor taking (Context, AdPlatConfig2, AdPlatConfig,
            // VideoAdListener). Any reflection error, or a class that is not a VideoAdAdapter,
            // yields null.
            adapter = (VideoAdAdapter) aClass.getConstructor(Context.class, AdPlatConfig2.class, AdPlatConfig.class, VideoAdListener.class)
                    .newInstance(this.ctx, config, app, this);
        } catch (Exception e) {
            adapter = null;
        }
        return adapter;
    }

    @Override
    public void onVideoAdLoaded(VideoAdAdapter adapter) {
        super.onAdLoaded(adapter);
        // Runs after super.onAdLoaded, so isLoaded() is checked once the base has handled the new
        // adapter.
        setVideoStateCallBack();
    }

    @Override
    public void onVideoAdClosed(VideoAdAdapter adapter) {
        // The caller hears of the close before the base handles the closed adapter.
        callbackListener.onVideoAdClosed();
        super.onAdClosed(adapter);
    }

    @Override
    public void onVideoAdFailedToLoad(VideoAdAdapter adapter, String error) {
        // Load failures of single adapters reach only the base. The caller sees them through
        // setVideoStateCallBack.
        super.onAdFailedToLoad(adapter, error);
    }

    @Override
    public void onVideoCompleted(VideoAdAdapter adapter) {
        callbackListener.onVideoCompleted();
    }

    @Override
    public void onVideoRewarded(VideoAdAdapter adapter, String transId) {
        callbackListener.onVideoRewarded(transId);
    }

    @Override
    public void onVideoAdClicked(VideoAdAdapter adapter) {
        callbackListener.onVideoAdClick();
    }

    @Override
    public void onVideoStarted(VideoAdAdapter adapter) {
        callbackListener.onVideoStarted();
        // Playback has begun, so the show timeout armed in show() is cancelled.
        if (mHandler != null) {
            mHandler.removeCallbacks(TimeShowRunnable);
        }
    }

    private void log(String msg) {
    }

    @Override
    public void onBidPrice(VideoAdAdapter adapter) {
        super.onAdBidPrice(adapter);
        // A bid price triggers a state report only for an adapter that says isRequestAndLoad. A
        // null adapter is passed to the base but reports nothing.
        if ((adapter != null) && adapter.isRequestAndLoad()) {
            setVideoStateCallBack();
        }
    }
}
