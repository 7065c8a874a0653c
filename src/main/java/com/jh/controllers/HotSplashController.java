/*
 * Controls hot-splash ads on top of BaseAdController. The constructor takes the "hotSplash"
 * adapter classes from AdsFacade, then runs base init and bid setup. Adapters are built by
 * reflection and call back into this controller, which updates the base state and relays each
 * event to the SplashAdCallback. show reports a request and shows a loaded ad, and after a
 * successful show it posts TimeShowRunnable on mHandler, which onShowAd cancels. Closing an ad
 * starts requestAdapters again.
 */
package com.jh.controllers;

import android.content.Context;
import android.view.ViewGroup;

import com.ads.adapters.BaseAdapter;
import com.ads.adapters.HotSplashAdapter;

import java.lang.reflect.Constructor;

import ads.AdsFacade;

import config.AdPlatConfig;
import config.SplashAdConfig;

import ads.listener.SplashAdCallback;

import adlistener.AdapterCallback;

public class HotSplashController extends BaseAdController implements AdapterCallback{

	public String TAG = "DAUHotSplashController";

	private void log(String content) {
	}

	public void remove() {
	}

	public Context ctx;
	public SplashAdCallback callbackListener;
	public ViewGroup container;

	public HotSplashController(ViewGroup container, SplashAdConfig config, Context context,
							   SplashAdCallback listener) {
		this.config = config;
		this.ctx = context;
		this.callbackListener = listener;
		this.container = container;

		this.AdType = "HotSplash";
		// The shared config is tagged with the same "HotSplash" type as the controller.
		config.AdType = this.AdType;
		adapters = AdsFacade.getInstance().getAdapterClass().get("hotSplash");

		super.init(ctx);
		initBid(context);
	}

	/**
	 * Looks up a (ViewGroup, Context, SplashAdConfig, AdPlatConfig, AdapterCallback) constructor.
	 * Any exception, such as a missing constructor or a failed cast, is swallowed and null is
	 * returned.
	 */
	@Override
	public BaseAdapter newDAUAdsdapter(Class<?> adapterClass,
									   AdPlatConfig config) {
		HotSplashAdapter ada = null;
		try {
			// Adapters are created reflectively and report back to this controller
			Constructor con = adapterClass.getConstructor(ViewGroup.class, Context.class, SplashAdConfig.class,
					AdPlatConfig.class, AdapterCallback.class);
			// this.config is the splash config, while config is the per-platform parameter that
			// shadows the field.
			ada = (HotSplashAdapter) con.newInstance(container, ctx, this.config, config, this);
		} catch (Exception e) {
		}

		return ada;
	}

	public void reportHotSplashRequest() {
		if (config == null) {
			return;
		}
		super.reportPlatformRequest();
	}

	public void reportHotSplashBack() {
		if (config == null) {
			return;
		}
		super.reportPlatformBack();
	}

	@Override
	public void onReceiveAdSuccess(HotSplashAdapter adapter) {
		super.onAdLoaded(adapter);
		callbackListener.onReceiveAdSuccess();
	}

	@Override
	public void onReceiveAdFailed(HotSplashAdapter adapter, String msg) {
		super.onAdFailedToLoad(adapter,msg);
		callbackListener.onReceiveAdFailed(msg);
	}

	@Override
	public void onShowAd(HotSplashAdapter adapter) {
		if (mHandler != null){
			mHandler.removeCallbacks(TimeShowRunnable);
		}
		// The caller is told about the show before the back report is sent.
		callbackListener.onShowAd();
		reportHotSplashBack();
	}

	@Override
	public void onClickAd(HotSplashAdapter adapter) {
		callbackListener.onClickAd();
	}

	@Override
	public void onCloseAd(HotSplashAdapter adapter) {
		callbackListener.onCloseAd();
		// The caller is notified first, then the base close runs, and then a new load is
		// requested.
		super.onAdClosed(adapter);
		requestAdapters();
	}

	@Override
	public void onBidPrice(HotSplashAdapter adapter) {
		super.onAdBidPrice(adapter);
	}

	public void show() {

		// A null config still sends onCloseAd, so the caller gets a close on every early exit from
		// show.
		if (config == null) {
			callbackListener.onCloseAd();
			return;
		}

		reportHotSplashRequest();

		if (this.isLoaded()) {
			super.show(new ShowCallback() {
				@Override
				public void onAdFailedToShow(String msg) {
					// A failed show sends only onCloseAd, with the failure message dropped.
					callbackListener.onCloseAd();		
				}


				@Override
				public void onAdSuccessShow() {
					// The delay comes from getShowOutTime(). The runnable is cancelled when the
					// adapter reports onShowAd.
					mHandler.postDelayed(TimeShowRunnable,getShowOutTime());

				}
			});
		} else {
			callbackListener.onCloseAd();
		}
	}

}
