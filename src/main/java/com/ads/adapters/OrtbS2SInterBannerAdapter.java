/*
 * Shows a server-to-server OpenRTB bid as an HTML interstitial inside a WebView. preLoadBid builds
 * the bid request from the platform and zone configs. onBidResult keeps the bid, stores its
 * unescaped markup in html and reports the adjusted price, and receiveBidResult later sends a win
 * or loss notice for that stored bid. startRequestAd needs the markup and creates the WebView on
 * the UI thread; startShowAd then builds the overlay and loads the markup, so onBidResult must
 * come before both.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;

import java.util.Map;

import ads.revenue.LogUtil;
import ads.revenue.AdShowLimiter;
import bidding.BidRequest;
import bidding.BidResult;
import config.AdPlatConfig;
import config.AdPlatConfig3;
import listener.AdControllerListener;
import app.resource.ResourceUtil;
import app.diagnostics.DisplayUtils;
import app.diagnostics.PriceFormatter;
import webview.WebViewCreator;

public class OrtbS2SInterBannerAdapter extends InterstitialAdapter{

	public static final int ADPLAT_S2S_ID = 1;
	private static final String TAG = "------Ortb S2S Inter Banner ";
	/**
	 * Ad markup from the bid; it stays empty until onBidResult, and while empty startRequestAd
	 * returns false.
	 */
	private String html = "" ;
	private WebView mWebView ;
	private  RelativeLayout rootLayout ;
	private RelativeLayout container ;
	/**
	 * Last bid received; while it is null, receiveBidResult and receiveBidShow send nothing.
	 */
	private BidResult resultBidder;
	public OrtbS2SInterBannerAdapter(Context ctx, AdPlatConfig3 pdata, AdPlatConfig adsListener, AdControllerListener adsLoader) {
		super(ctx, pdata, adsListener, adsLoader);
	}

	private void log(String msg){
		LogUtil.LogDByDebug (adPlatConfig.platId + TAG + msg);
	}

	@Override
	public BidRequest preLoadBid() {
		log(" prLoadBid");
		// Ids and zone data come from the configs, while the OpenRTB and material type flags are
		// fixed at 1.
		BidRequest request = new BidRequest().
				setPlatId(""+adPlatConfig.platType).
				setAdzTag(PriceFormatter.intToString(adPlatConfig.platId)).
				setAdzType(adzConfig.adzType).
				setzKey(adzConfig.adzCode).
				setOpenRtb(1).setMaterialType(1).
				setIdVal(adPlatConfig.adIdVals);
		return request;
	}

	@Override
	public void receiveBidResult(boolean isSuccess, double price, String info, Map<String, Object> extra) {
		// The base class handles the result first. The win or loss notice then uses the stored
		// bid's nurl and lurl, with its price converted by sharePercent.
		super.receiveBidResult(isSuccess, price, info, extra);
		if (resultBidder == null) {
			return;
		}
		notifyDisplayWinner(isSuccess,resultBidder.getNurl(),resultBidder.getLurl(), AdShowLimiter.getInstance().getReceiveBidPrice(resultBidder.getPrice(),adPlatConfig.sharePercent), info);
	}

	@Override
	public void onBidResult(BidResult bidder){
		log("onBidResult ");
		this.resultBidder = bidder;
		html = bidder.getAdm();
		// Turns escaped quotes back into plain ones, for example <div class=\"a\"> becomes <div
		// class="a">.
		html = html.replace("\\\"","\"");
		// The price reported is the bid price adjusted by adPlatConfig.sharePercent through
		// AdShowLimiter, not the raw bid.
		notifyBidPrice(AdShowLimiter.getInstance().getAdRealPrice(bidder.getPrice(),adPlatConfig.sharePercent));

	}

	@Override
	public void onFinishClearCache() {
		if (mWebView != null) {
			mWebView.clearHistory();
			mWebView.clearCache(true);
			mWebView.destroy();
		}
	}

	@Override
	public boolean isLoaded() {
		return true;
	}

	@Override
	public boolean startRequestAd() {
		log(" 广告开始");
		if (ctx != null && !((Activity)ctx).isFinishing()) {
			if(TextUtils.isEmpty(html)){
				return false;
			}
			((Activity)ctx).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					 // The WebView is created in a posted task, and success is reported as soon as
					 // that task is posted, not after it runs.
					 mWebView = WebViewCreator.createWebView(ctx, new WebViewCreator.WebViewActionListener() {
						@Override
						public void onViewClick() {
							log("onViewClick ");
							notifyClickAd();
						}

						@Override
						public void onViewShow() {
							// On show, the impression is reported first and then the bid's burl
							// with its raw price.
							log("onViewShow ");
							notifyShowAd();
							receiveBidShow();
						}
					});

				}
			});
			notifyRequestAdSuccess();
			return true;
		}
		return false;
	}

	private void receiveBidShow(){
		if(resultBidder != null ){
			notifyAdDisplay(resultBidder.getBurl(),resultBidder.getPrice());
		}
	}

	@Override
	public void startShowAd() {
		log("startShowAd ");
		((Activity) ctx).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The layout is built first, which places mWebView in the overlay, and then the
				// markup is loaded into it.
				renderAdView();
				WebViewCreator.loadHtml(mWebView,html);
			}
		});

	}

	@Override
	public void requestTimeOut() {
	}


	/**
	 * Builds a full-screen dimmed overlay with a white centred container. The container holds the
	 * WebView at 480 dp high and a 22 dp close button at its top right, and the overlay is added
	 * over the activity's content.
	 */
	private void renderAdView() {
		rootLayout = new RelativeLayout(ctx);
		container = new RelativeLayout(ctx);
		container.setBackgroundColor(Color.WHITE);
		RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		containerParams.addRule(RelativeLayout.CENTER_IN_PARENT,RelativeLayout.TRUE);
		rootLayout.addView(container,containerParams);

		RelativeLayout.LayoutParams webViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, DisplayUtils.dpToPx(ctx,480));
		webViewParams.addRule(RelativeLayout.CENTER_IN_PARENT,RelativeLayout.TRUE);
		container.addView(mWebView,webViewParams);


		//右上角的关闭按钮
		Drawable mCloseDrawable = ctx.getResources().getDrawable(ResourceUtil.getResourceId("drawable", "ic_ad_close"));
		Button closeButton = new Button(ctx);
		closeButton.setBackgroundDrawable(mCloseDrawable);
		closeButton.setVisibility(View.VISIBLE);
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Closing removes the overlay from its parent and drops the reference;
				// notifyCloseAd runs even when the overlay was already removed.
				if(rootLayout != null){
					ViewGroup parent = (ViewGroup)rootLayout.getParent();
					if (parent != null) {
						parent.removeView(rootLayout);
						rootLayout = null;
					}
				}
				log("Ad Closed");
				notifyCloseAd();
			}
		});
		RelativeLayout.LayoutParams closeButtonParams = new RelativeLayout.LayoutParams(DisplayUtils.dpToPx(ctx,22), DisplayUtils.dpToPx(ctx,22));
		closeButtonParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		closeButtonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		container.addView(closeButton,closeButtonParams);

		// Black at 160 of 255 alpha dims the page behind the ad.
		rootLayout.setBackgroundColor(Color.argb(160, 0, 0, 0));
		rootLayout.setOnTouchListener(new View.OnTouchListener(){

			//防止事件穿透到后面的adView
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		RelativeLayout.LayoutParams rootParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		((Activity)ctx).addContentView(rootLayout, rootParams);
	}

}
