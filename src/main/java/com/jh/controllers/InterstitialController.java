/*
 * Controls interstitial ads on top of BaseAdController, with reflectively built adapters calling
 * back into this controller. The constructor loads the "inters" adapter classes and then relabels
 * the ad type from config.adzCode. showInterstitialToVideo stores an interstitial-to-video flag
 * and a best video price in AdsFacade before showing. onShowAd passes the shown ad's price to the
 * video cluster, and onCloseAd requests video by price and then clears both values.
 * setVideoStateCallBack reports fill state only under video cache optimization.
 */
package com.jh.controllers;

import android.content.Context;
import android.text.TextUtils;

import com.ads.adapters.BaseAdapter;
import com.ads.adapters.InterstitialAdapter;

import java.lang.reflect.Constructor;

import ads.AdsFacade;

import config.AdPlatConfig;
import config.AdPlatConfig3;

import listener.AdControllerListener;
import ads.listener.AdCallbackListener;

public class InterstitialController extends BaseAdController implements AdControllerListener {

	public String TAG = "DAUInterstitialController";

	private void log(String content) {
	}

	public AdCallbackListener callbackListener;
	public Context ctx;

	public InterstitialController(AdPlatConfig3 config, Context context,
								  AdCallbackListener listener) {
		this.config = config;
		this.ctx = context;
		this.callbackListener = listener;

		this.AdType = "inters";
		// Adapters are looked up with "inters" before the relabel, so every interstitial variant
		// shares one adapter list.
		adapters = AdsFacade.getInstance().getAdapterClass().get(AdType);

		// "2" or "3" is checked before "4", so an adzCode containing both "3" and "4" gets "play
		// inters".
		if(config.adzCode.contains("2") || config.adzCode.contains("3")) {
			this.AdType = "play inters";
		} else if(config.adzCode.contains("4")) {
			this.AdType = "tplay inters";
		}
		config.AdType = this.AdType;

		super.init(ctx);
		initBid(context);
	}

	@Override
	public BaseAdapter newDAUAdsdapter(Class<?> adapterClass, AdPlatConfig config) {

		InterstitialAdapter ada = null;
		try {
			// Adapters are created reflectively and report back to this controller
			Constructor con = adapterClass.getConstructor(Context.class,
					AdPlatConfig3.class, AdPlatConfig.class,
					AdControllerListener.class);
			ada = (InterstitialAdapter) con.newInstance(ctx, this.config,
					config, this);
		} catch (Exception e) {

		}

		return ada;
	}

	/**
	 * No null check here, because both callers return early when config is null.
	 */
	private void reportIntersRequest() {
		super.reportPlatformRequest();
	}

	private void reportIntersBack() {
		if (config == null) {
			return;
		}
		super.reportPlatformBack();
	}

	@Override
	public void close() {
		super.close();
	}

	@Override
	public void pause() {
		super.pause();
	}

	@Override
	public void resume() {
		super.resume();
	}

	@Override
	public void onClickAd(InterstitialAdapter adapter) {
		callbackListener.onClickAd();
		
	}

	@Override
	public void onCloseAd(InterstitialAdapter adapter) {

		// The flag is read before it is reset, so the by-price video request runs while the best
		// price is still stored. After that the flag becomes false and the price 0.0.
		if(AdsFacade.getInstance().isIntToVideo()){
			AdsFacade.getInstance().intToVideoNewRequestVideoByPrice();
		}

		callbackListener.onCloseAd();

		AdsFacade.getInstance().setIntToVideo(false);
		AdsFacade.getInstance().setVideoBestPrice(0.0);
		// After the caller and AdsFacade are updated, the base close runs and a new load is
		// requested.
		super.onAdClosed(adapter);
		requestAdapters();
		
		
	}

	@Override
	public void onReceiveAdSuccess(InterstitialAdapter adapter) {
		super.onAdLoaded(adapter);
		callbackListener.onReceiveAdSuccess();
	}

	@Override
	public void onReceiveAdFailed(InterstitialAdapter adapter, String msg) {
		// Load failures update only the base state and are not relayed to callbackListener.
		super.onAdFailedToLoad(adapter,msg);
		
	}

	@Override
	public void onShowAd(InterstitialAdapter adapter) {
		if (mHandler != null){
			mHandler.removeCallbacks(TimeShowRunnable);
		}

		// In interstitial-to-video mode, pass the shown ad's price on to the video cluster
		if(AdsFacade.getInstance().isIntToVideo()&&null != adapter){
			AdsFacade.getInstance().updateVideoClusterPrice(adapter.getAdPrice());
		}


		reportIntersBack();
		callbackListener.onShowAd();
	}

	@Override
	public void onBidPrice(InterstitialAdapter adapter) {
		super.onAdBidPrice(adapter);
	}

	@Override
	public void setVideoStateCallBack() {
//		和视频缓存优化结合使用，返回插屏的填充状态
		if(callbackListener != null ){
			// Fires only when video cache optimization is on and adzCode equals "INTERSTITAL"
			// exactly. In every other case nothing is sent.
			if(AdsFacade.getInstance().isOpenVideoCacheOptimization()
					&& TextUtils.equals(config.adzCode, "INTERSTITAL")){
				if (isLoaded()){
					callbackListener.onReceiveAdSuccess();
				}else {
					callbackListener.onReceiveAdFailed("setVideoStateCallBack false");
				}
			}

		}

	}

	public void show() {

		// With a null config, show returns with no callback. When nothing is loaded, onCloseAd is
		// sent.
		if (config == null) {
			return;
		}
		reportIntersRequest();

		if (this.isLoaded()) {

			super.show(new ShowCallback() {

				@Override
				public void onAdFailedToShow(String msg) {
					// A failed show sends the message as a load failure, followed by a close.
					callbackListener.onReceiveAdFailed(msg);
					callbackListener.onCloseAd();

				}

				@Override
				public void onAdSuccessShow() {
					// The timeout starts after a successful show and is cancelled in onShowAd.
					mHandler.postDelayed(TimeShowRunnable,getShowOutTime());
				}
			});
		} else {
			callbackListener.onCloseAd();
		}
	}

	public void showInterstitialToVideo(double videoBestScore) {

		if (config == null) {
			return;
		}
		reportIntersRequest();

		if (this.isLoaded()) {
			//标记插屏转视频模式，并记录视频最优价格
			AdsFacade.getInstance().setIntToVideo(true);
			AdsFacade.getInstance().setVideoBestPrice(videoBestScore);

			super.show(new ShowCallback() {

				@Override
				public void onAdFailedToShow(String msg) {
					// Both values are reset on failure, so a later normal show is not treated as
					// interstitial-to-video.
					AdsFacade.getInstance().setIntToVideo(false);
					AdsFacade.getInstance().setVideoBestPrice(0.0);
					callbackListener.onReceiveAdFailed(msg);
					callbackListener.onCloseAd();

				}

				@Override
				public void onAdSuccessShow() {
					mHandler.postDelayed(TimeShowRunnable,getShowOutTime());
				}
			});
		} else {
			callbackListener.onCloseAd();
		}
	}
}
