/*
 * Loads a single AppLovin MAX banner through a MaxAdView, reports its load, price and revenue to
 * the mediation reporting helpers, and places the view in the root layout when asked to show.
 * startRequestAd checks the Activity and SDK state, then either reloads the existing view for the
 * same pid or builds a new one with review, ad and revenue listeners. The first load or failure
 * callback per request settles the result through isLoadBack; later callbacks for that request are
 * ignored. Revenue is handled 2000 ms after the SDK reports it, and the show and revenue flags let
 * onAdDisplayed and the delayed revenue path together report each ZDravivan ad once.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.adv.core.AdsManager;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdReviewListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.sdk.AppLovinSdkUtils;

import java.util.HashMap;

import ads.maxreport.MaxReportManager;
import ads.revenue.AdRevenueReporter;
import ads.revenue.AdShowLimiter;
import ads.revenue.DeviceInfo;
import ads.revenue.IrsReportManager;
import app.diagnostics.PriceFormatter;
import app.diagnostics.DisplayUtils;

public class MaxBannerAdapter extends BaseBannerAdapter {
	public static final int ADPLAT_ID = 760;
	private MaxAdView bannerAdView;
    /**
     * Reset to false by every startRequestAd and set by whichever of onAdLoaded or onAdLoadFailed
     * runs first, so a request is reported as success or failure only once.
     */
    private boolean isLoadBack;
    /**
     * Pixel height computed only when a new view is built; a reused view keeps the height from its
     * creation, and showBannerView sizes the layout with it.
     */
    private int mBannerHeight;
    private String mBannerLoadName;
	/**
	 * Revenue of the loaded ad, which isErrorMetaPrice may raise to the floor; getSDKPrice returns
	 * it.
	 */
	private double ecpm;
	public static final int ADPLAT_C2S_ID = 859;
	private String mPid;
	private String adNetWorkName;
	/**
	 * Last ad seen by the delayed revenue callback; reportJhAdvPrice reads it when a display
	 * arrives later.
	 */
	private MaxAd maxRevenueAd;
	private String ZDravivanNetWorkName;
	private String childPlacementId;
	private config.VirIdsConfig mVirIds;
	/**
	 * Cleared and refilled by setBidPlatformId and setWFPlatformId, cleared on load failure;
	 * getExtraReportParameter hands out this same map, not a copy.
	 */
	private volatile HashMap<String, Object> extraReportParameter;

	@Override
	public int getMediationType() {
		return 3;
	}

	@Override
	public boolean isCacheRequest() {
		return false;
	}

	public MaxBannerAdapter(ViewGroup viewGroup, Context context, config.AdPlatConfig4 adzConfig4, config.AdPlatConfig adPlatConfig, listener.AdEventListener adListener) {
		super(viewGroup, context, adzConfig4, adPlatConfig, adListener);
		mVirIds = null;
		ecpm = 0.0D;
		mBannerLoadName = "";
		adNetWorkName = "";
		maxRevenueAd = null;
		ZDravivanNetWorkName = "ZDravivan";
        extraReportParameter = new HashMap<>();
	}

	@Override
	public boolean startRequestAd() {
		// Only the first comma-separated id is used, so "a,b" loads "a"; an empty or leading-empty
		// value such as ",b" yields an empty pid and the request returns false.
		String[] pids = adPlatConfig.adIdVals.split(",");
		if(pids.length < 1) {
			return false;
		}
		String pid = pids[0];
		log("广告开始 pid : " + pid);
		if(TextUtils.isEmpty(pid)) {
			return false;
		}

		// ctx is cast to Activity here and below, so the adapter needs an Activity context.
		if(ctx != null && !((Activity) ctx).isFinishing()) {
			boolean isInitFinish = ApplovinSdkManager.getInstance().InitAtRequest();
			if(!isInitFinish) {
				return false;
			}
			boolean isInit = ApplovinSdkManager.getInstance().isInit();
			// When the SDK is not yet initialized, initialization is started and this request
			// fails; a later request can load once it completes.
			if(!isInit) {
				ApplovinSdkManager.getInstance().getApplovinSdk(ctx).setMediationProvider("max");
				ApplovinSdkManager.getInstance().initSDK(ctx, "", null);
				return false;
			}

			// Per-request state is reset before loading so a previous ad's creative id, price or
			// network name is not reported with this one.
			setCreativeId("");
			isLoadBack = false;
			ecpm = 0.0d;
			adNetWorkName = "";
			// Same pid with an existing view only reloads it; the listeners attached at creation
			// keep serving it.
			if(bannerAdView != null && TextUtils.equals(pid, mPid)) {
				bannerAdView.loadAd();
			} else {
				mPid = pid;
				bannerAdView = new MaxAdView(pid, (Activity)ctx);
				bannerAdView.setAdReviewListener(new MaxAdReviewListener() {
					@Override
					public void onCreativeIdGenerated(@NonNull String creativeId, @NonNull MaxAd maxAd) {
						log("creativeId:" +creativeId);
						setCreativeId(creativeId);
					}
				});
				bannerAdView.setListener(new MaxAdViewAdListener() {
					@Override
					public void onAdExpanded(MaxAd maxAd) {
						log(" Banner onAdExpanded : ");
					}

					@Override
					public void onAdCollapsed(MaxAd maxAd) {
						log(" Banner onAdCollapsed : ");
					}

					@Override
					public void onAdLoaded(final MaxAd ad) {
						log(" Banner onAdLoaded : ");
						if(isLoadBack) {
							return;
						}
						isLoadBack = true;
						if(ad.getNetworkName() != null) {
							mBannerLoadName = ad.getNetworkName();
						}
						log(" Banner Loaded name : " + mBannerLoadName + " pid " + ad.getNetworkPlacement());
						// The child placement is resolved from the serving network and its
						// placement, and the virtual ids are looked up by it; both feed later
						// reporting and tryReportApiAdsShow.
						childPlacementId = IrsReportManager.getInstance().getMaxBiddingReportPid(mBannerLoadName, ad.getNetworkPlacement(), adzConfig, mPid, isBidding());
						mVirIds = IrsReportManager.getInstance().getMaxVirIdsByUnitid(childPlacementId, mPid);
						ecpm = ad.getRevenue();
						// isErrorMetaPrice runs after ecpm is set because it may overwrite it.
						// Example: bidding floor 1.5 and a Facebook revenue of 0.8 sets ecpm to
						// 1.5 and reports the filled value with the raw 0.8; a normal positive
						// price leaves adNetWorkName empty.
						if(isErrorMetaPrice() || ecpm <= 0.0f) {
							reportFilledValueEvent(mBannerLoadName, childPlacementId, ad.getRevenue());
							adNetWorkName = mBannerLoadName;
						}
						// Bidding passes the price with the success; waterfall success carries
						// none.
						if(isBidding()) {
							setBidPlatformId(mBannerLoadName);
							notifyRequestAdSuccess(ecpm);
							reportUnionBidRequestSuccess(ecpm);
						} else {
							setWFPlatformId(mBannerLoadName);
							notifyRequestAdSuccess();
						}
						reportMaxBidPriceRequestSuccess(AdShowLimiter.getMaxPriceSuccessPlat(ad, adzConfig, isBidding()), childPlacementId, mPid);
					}

					@Override
					public void onAdLoadFailed(String s, MaxError error) {
						log(" Banner onAdLoadFailed code: " + error.getCode() + " msg: " + error.getMessage());
						if(isLoadBack) {
							return;
						}
						isLoadBack = true;
						// Clearing here keeps platform parameters from an earlier load out of the
						// failure reports.
						extraReportParameter.clear();
						if(!isBidding()) {
							reportRequestAd();
						}
						notifyRequestAdFail(error.getCode() + "");
					}

					@Override
					public void onAdDisplayed(MaxAd maxAd) {
						log(" Banner onAdDisplayed : ");
                        // The show flag is set before reportJhAdvPrice so a ZDravivan revenue that
                        // arrived first is reported now.
                        setSdkShowCallback(true);
                        reportJhAdvPrice();
					}

					@Override
					public void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {
						log(" Banner onAdDisplayFailed : ");
						notifyShowAdError(maxError.getCode(), maxError.getMessage());
					}

					@Override
					public void onAdClicked(MaxAd maxAd) {
						log(" Banner onAdClicked : ");
						notifyClickAd();
					}

					@Override
					public void onAdHidden(MaxAd maxAd) {
						log(" Banner onAdHidden : ");
						notifyCloseAd();
					}
				});
				bannerAdView.setRevenueListener(new MaxAdRevenueListener() {
					@Override
					public void onAdRevenuePaid(@NonNull final MaxAd ad) { // applovin 所有平台的数据
						log("onAdRevenuePaid " + ad);
						// Revenue handling is deferred by 2000 ms on mHandler, so onAdDisplayed
						// has time to set the show flag before the ZDravivan branch checks
						// isSdkShowCallback().
						mHandler.postDelayed(new Runnable() {
							@Override
							public void run() {
								setSdkRevenueCallback(true);
								maxRevenueAd = ad;
								if (ad != null) {
									// For ZDravivan, price is reported only once a display has been
									// seen; if the display arrives later, onAdDisplayed calls
									// reportJhAdvPrice, which picks up the stored maxRevenueAd.
									// Every other network reports immediately.
									if (TextUtils.equals(ad.getNetworkName(), ZDravivanNetWorkName)) {
										if (isSdkShowCallback()) {
											reportJhAdvPrice();
										}
									} else {
										log("缓存平台非Zmaticoo 直接上报价格新事件");
										reportAdsRevenue(ad);
									}
								}
							}
						}, 2000);
					}
				});

				// Orientation 1 is portrait: the adaptive height uses the Activity's width there,
				// and a fixed 360 dp width in landscape, matching the width showBannerView uses.
				int bannerSize = 0;
				if(ctx.getResources().getConfiguration().orientation == 1) {
					bannerSize = MaxAdFormat.BANNER.getAdaptiveSize((Activity)ctx).getHeight();
				} else {
					bannerSize = MaxAdFormat.BANNER.getAdaptiveSize(360, ctx).getHeight();
				}
				mBannerHeight = AppLovinSdkUtils.dpToPx(ctx, bannerSize);

				// Extra parameters and the Amazon banner hookup are applied before the first
				// loadAd.
				bannerAdView.setExtraParameter("adaptive_banner", "true");
				AmazonManager.getInstance().addMaxAmazonBanner(ctx, adzConfig, bannerAdView);
				bannerAdView.loadAd();
			}
			// Auto refresh is stopped after every request, so a new banner comes only from the
			// next startRequestAd.
			stopBannerRefresh();
			if(isBidding()) {
				reportChildBidRequest();
				reportUnionBidRequest();
			} else {
				reportUnionRequest();
			}
			setRotaRequestTime();
		} else {
			return false;
		}
		return true;
	}

	private void stopBannerRefresh() {
		if(bannerAdView != null) {
			// The parameter is set before stopAutoRefresh so the pause takes effect immediately.
			bannerAdView.setExtraParameter("allow_pause_auto_refresh_immediately", "true");
			bannerAdView.stopAutoRefresh();
		}
	}


	@Override
	public void onPause() {
		// Pausing only hides the view; it stays loaded and attached.
		if (bannerAdView !=null){
			bannerAdView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onResume() {
		if (bannerAdView !=null){
			bannerAdView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onFinishClearCache() {
		log(" onFinishClearCache  ");
		// The view is detached from the root before being destroyed, and its listener is dropped
		// so no callbacks reach this adapter afterwards.
		if(rootView != null && bannerAdView != null) {
			rootView.removeView(bannerAdView);
		}
		if(bannerAdView != null) {
			bannerAdView.setListener(null);
			bannerAdView.destroy();
			bannerAdView.removeAllViews();
		}
	}

	@Override
	public HashMap<String, Object> getExtraReportParameter() {
		return extraReportParameter;
	}

	@Override
	public double getSDKPrice() {
		return ecpm;
	}

	@Override
	public String getAdNetworkName() {
		return adNetWorkName;
	}

	@Override
    public void reportJhAdvPrice() {
		log("reportJhAdvPrice" + " isSdkRevenueCallback " + isSdkRevenueCallback() + " isSdkShowCallback " +isSdkShowCallback() +" maxRevenueAd " + maxRevenueAd);
		MaxAd adJson = maxRevenueAd;
		// Consuming the revenue flag here makes the display path and the delayed revenue path
		// report a ZDravivan ad at most once, whichever of the two runs second.
		if (isSdkRevenueCallback() && adJson != null) {
			setSdkRevenueCallback(false);
			String netWork = adJson.getNetworkName();
			if (TextUtils.equals(netWork,ZDravivanNetWorkName)) {
				reportAdsRevenue(adJson);
			}
		}
	}


	private void reportAdsRevenue(MaxAd adJson) {
		// The revenue flag is cleared first so a later reportJhAdvPrice will not report this ad
		// again.
		setSdkRevenueCallback(false);
		AdsManager.getInstance().ecpmCallBack(adzConfig.adzType,adJson.getRevenue());
		String networkName = adJson.getNetworkName();
		String adzPlat = AdShowLimiter.getAdzPlatByName(networkName);
		// filterReport decides both whether a price is sent and, below, whether the purchase
		// counts.
		boolean filterReport = AdShowLimiter.canReportPurchase(adJson.getRevenue(),adzPlat, adzConfig.priceFilterMap);
		boolean isApplovinPlat;
		// The two AppLovin-owned network names report through reportAdvPrice; every other network
		// goes through MaxReportManager under the resolved report pid.
		if (TextUtils.equals(networkName,"AppLovin") || TextUtils.equals(networkName,"APPLOVIN_EXCHANGE")) {
			isApplovinPlat = true;
		} else {
			isApplovinPlat = false;
		}
		// 回调成功不上报 缓存flag 是false，直接上报,缓存是zmaticoo 的需要等onAdDisplay 事件
		boolean showCallBack ;
		// A ZDravivan revenue with no display callback yet is still reported, but with price "0"
		// and excluded from the purchase report.
		if (isSdkShowCallback() || !TextUtils.equals(ZDravivanNetWorkName, networkName)) {
			showCallBack = true;
		} else {
			showCallBack = false;
		}

		String reportPid = MaxAdUtils.getReportPid(adJson,adzConfig,isBidding());
		if(filterReport && adJson.getRevenue() > 0) {
			// Revenue is scaled by one million before formatting, so 0.0025 becomes 2500.
			String price =  PriceFormatter.formatRevenue(adJson.getRevenue() * 1000000L);
			if (!showCallBack) {
				price = "0";
			}
			if (isApplovinPlat) {
				reportAdvPrice(price,1);
			} else {
				MaxReportManager.getInstance().reportPrice(reportPid, price,mPid);
			}
			reportUnionAdvPrice(price);
		}

		AdRevenueReporter.RevenueEvent event = new AdRevenueReporter
				.RevenueEvent(adJson.getRevenue(),adPlatConfig.platId,adzConfig.adzCode,adJson.getNetworkName());
		// Revenue without a seen display is marked invalid.
		event.setInvalidRevenue(!isSdkShowCallback());
		event.setPrecisionTypeStr(adJson.getRevenuePrecision());
		event.setCreativeIdPrimary(creativeId);
		event.setRotaMessage(adzConfig.setId, adzConfig.flowGroupId,adzConfig.rotaId);
		if (isApplovinPlat) {
			event.setCreativeId(creativeId);
		} else {
			event.setCreativeId(MaxReportManager.getInstance().getCreativeId(reportPid));
		}
		// The purchase counts only when the price filter passes and the ad either was displayed or
		// is not ZDravivan.
		AdRevenueReporter.getInstance().reportMaxAppPurchase(event,filterReport && showCallBack);
		// The show flag is cleared so the next ad needs its own display before a ZDravivan price
		// is reported.
		setSdkShowCallback(false);
	}

	/**
	 * Bidding loads: both AppLovin names allow full reporting; other networks turn canReportData
	 * off and take bidding permission and platform parameters from mVirIds, leaving the map empty
	 * when no virtual ids were found.
	 */
	private void setBidPlatformId(String loadName) {
		extraReportParameter.clear();
		switch (loadName) {
			case "AppLovin" :
				canReportData = true; // 全部上报
				break;
			case "APPLOVIN_EXCHANGE":
				extraReportParameter.put("platformId", getMaxExchangePlatId());
				extraReportParameter.put("isSubPlat",3);
				extraReportParameter.put("pPlatId", adPlatConfig.platId);
				canReportData = true; // 全部上报
				break;
			default:
				canReportData = false;
				if(mVirIds == null) {
					canReportBidding = false;
					return;
				}
				if(mVirIds.bidding == 1) {
					canReportBidding = true;
				} else {
					canReportBidding = false;
				}
				extraReportParameter.put("platformId", mVirIds.platformId);
				extraReportParameter.put("adzPlat", mVirIds.adzPlat);
				extraReportParameter.put("adIdVals", mVirIds.virId);
				extraReportParameter.put("isSubPlat",3);
				extraReportParameter.put("pPlatId", adPlatConfig.platId);
				break;
		}
	}

	/**
	 * Waterfall loads call reportRequestAd only for the two AppLovin names; other networks just
	 * turn canReportData off.
	 */
	private void setWFPlatformId(String loadName) {
		extraReportParameter.clear();
		switch (loadName) {
			case "AppLovin" :
				canReportData = true; // 全部上报
				reportRequestAd();
				break;
			case "APPLOVIN_EXCHANGE":
				extraReportParameter.put("platformId", getMaxExchangePlatId());
				extraReportParameter.put("isSubPlat",3);
				extraReportParameter.put("pPlatId", adPlatConfig.platId);
				canReportData = true; // 全部上报
				reportRequestAd();
				break;
			default:
				canReportData = false;
				break;
		}
	}

    /**
     * The limit is the floor when bidding and the configured price otherwise; only a Facebook
     * price below it is raised, and the method writes ecpm as a side effect.
     */
    private boolean isErrorMetaPrice() {
		double limitPrice = 0d;
		if (isBidding()) {
			limitPrice = floorPrice;
		} else {
			limitPrice = adPlatConfig.price;
		}
        if(ecpm < limitPrice && "Facebook".equalsIgnoreCase(mBannerLoadName)) {
            ecpm = limitPrice;
            return true;
        }
        return false;
    }

	@Override
	public void startShowAd() {
		log(" startShowAd ");
		if((ctx == null) || (((Activity) ctx).isFinishing())) {
			return;
		}

		// The bidding outcome is saved under the child placement before the view is shown.
		MaxReportManager.getInstance().saveBiddingPrice(childPlacementId,getAdPrice(),getLosePrice(),getLosePlat());

		((Activity)ctx).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				showBannerView();
			}
		});
	}

	@Override
	public Integer getMaxExchangePlatId() {
		// Returns one of two ids depending on bidding mode.
		return isBidding() ? 871:805;
	}

	private void showBannerView() {
		RelativeLayout.LayoutParams rlp;
		// Portrait takes the full parent width (-1 is MATCH_PARENT); landscape uses 360 dp,
		// centred horizontally.
		if(ctx.getResources().getConfiguration().orientation == 1) {
			rlp = new RelativeLayout.LayoutParams(-1, mBannerHeight);
		} else {
			rlp = new RelativeLayout.LayoutParams(DisplayUtils.dpToPx(ctx, 360.0f), mBannerHeight);
		}
		rlp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		// Google Admob and Google Ad Manager banners get an extra bottom margin.
		if("Google Admob".equalsIgnoreCase(mBannerLoadName) ||
				"Google Ad Manager".equalsIgnoreCase(mBannerLoadName)) {
			rlp.bottomMargin = AdShowLimiter.getAdmobBannerBottomMargin();
		}

		// A view with a parent cannot be added again, so it is detached first when shown a second
		// time.
		if(bannerAdView != null && bannerAdView.getParent() != null) {
			((ViewGroup)bannerAdView.getParent()).removeView(bannerAdView);
		}

		addAdView(bannerAdView, rlp);
		notifyShowAd();
		tryReportApiAdsShow();
	}

	private void tryReportApiAdsShow() {
		if (mVirIds == null) {
			return;
		}
		// The API show report is sent only for the matching real platform id and when both
		// placement ids are non-empty.
		if (DeviceInfo.getRealPlatId(mVirIds.platformId) == 528 && !TextUtils.isEmpty(childPlacementId) && !TextUtils.isEmpty(mPid)) {
			log(" tryReportApiAdsShow childPlacementId " + childPlacementId + " pid "  + mPid);
			MaxReportManager.getInstance().reportShowAd(childPlacementId, "",mPid);
		}
	}

	private void log(String msg) {
	}
}
