/*
 * Loads and shows interstitials through LevelPlay mediation. startRequestAd reads an app key and
 * unit id from config, has AdsSdkManager initialise the SDK, and only on success does loadIronAds
 * create an ad bound to the shared listener. The listener callbacks store the reported revenue in
 * ecpm and call parseAdInfo, which derives childPlacementId and mVirIds and sets canReportData
 * from the network name; then they notify the controller. startShowAd saves bidding prices,
 * registers a one-shot impression listener that reports revenue, and shows the ad on the UI
 * thread.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.adv.core.AdsManager;
import com.ironsource.mediationsdk.impressionData.ImpressionData;
import com.unity3d.mediation.LevelPlayAdError;
import com.unity3d.mediation.LevelPlayAdInfo;
import com.unity3d.mediation.interstitial.LevelPlayInterstitialAd;
import com.unity3d.mediation.interstitial.LevelPlayInterstitialAdListener;

import app.diagnostics.PriceFormatter;
import ads.maxreport.BiddingPriceManager;
import ads.revenue.AdRevenueReporter;
import ads.revenue.AdRevenueReporter.RevenueEvent;
import ads.revenue.IrsReportManager;
import ads.revenue.LogUtil;
import config.AdPlatConfig;
import config.AdPlatConfig3;
import config.VirIdsConfig;
import listener.AdControllerListener;

public class LevelPlayInterstitialAdapter extends InterstitialAdapter {

	public final static int ADPLAT_ID = 734;// 平台id
	private LevelPlayInterstitialAd mInterstitialAd ;
	private VirIdsConfig mVirIds = null;
	/**
	 * unitId is the second config value; childPlacementId is recomputed from each ad info
	 * callback.
	 */
	private String unitId , childPlacementId;
	private static final String NETWORKNAME = "ironsource", META_NETWORK = "facebook";

    /**
     * Reset in loadIronAds and set only when isErrorMetaPrice raises the price.
     */
    private String adNetWorkName = "";
	private double ecpm = 0;
	private boolean isReportPrice = false;
	
	public LevelPlayInterstitialAdapter(Context context, AdPlatConfig3 cfg , AdPlatConfig platCfg, AdControllerListener admobListener) {
		super(context, cfg,platCfg, admobListener);
	}

	@Override
    public String getAdNetworkName() {
        return adNetWorkName;
    }

    @Override
    public double getSDKPrice() {
        // Zero or negative revenue is reported as 0.0.
        return ecpm>0 ? ecpm : 0.0;
    }
	
	@Override
	public int getMediationType() {
		return 5;
	}

	@Override
	public boolean isCacheRequest() {
		return false;
	}

	@Override
	public void onFinishClearCache() {
		log(" onFinishClearCache");
		// Only the reference is dropped, so isLoaded turns false.
		if(mInterstitialAd != null){
			mInterstitialAd = null;
		}
	}
	
	/**
	 * Side effect: for the network named by META_NETWORK (case ignored), a revenue below the
	 * configured price is raised to it, e.g. ecpm 0.8 with price 1.5 becomes 1.5 and returns true.
	 */
	private boolean isErrorMetaPrice(String netWorkName){
        if(ecpm < adPlatConfig.price && META_NETWORK.equalsIgnoreCase(netWorkName)){
            ecpm = adPlatConfig.price;
            return true;
        }
        return false;
    }

	@Override
	public boolean startRequestAd() {
		log(" 广告开始");
		String[] vals = adPlatConfig.adIdVals.split(",");
        // Config must be "appKey,unitId"; a single value fails the request.
        if (vals.length < 2) {
            return false;
        }
		String appKey = vals[0];
		unitId = vals[1];
		log("appkey : " + appKey);
		log("unitId : " + unitId);
		if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(unitId) || ctx==null || ((Activity) ctx).isFinishing()){
			return false;
		}
		// In demand mode the request fails without initialising the SDK.
		if(AdsSdkManager.getInstance().isDemandMode()){
			return false;
		}
		// Init is asynchronous and true is returned at once; the load happens only in the success
		// callback, and is skipped if the request has timed out or the activity is finishing.
		AdsSdkManager.getInstance().initIronsourceJhSDK(ctx, appKey, new AdsSdkManager.InitListener() {
			@Override
			public void onInitSuccess() {
				if(ctx==null || ((Activity) ctx).isFinishing() || isTimeOut){
					return;
				}
				loadIronAds();
			}
		});
		return true;
	}

	private void loadIronAds(){
		// Cleared before each load so getSDKPrice and getAdNetworkName never carry values over
		// from an earlier ad.
		ecpm = 0.0d;
        adNetWorkName = "";
		mInterstitialAd = new LevelPlayInterstitialAd(unitId);
		mInterstitialAd.setListener(levelPlayInterstitialAdListener);
		// The request time and union request are recorded before loadAd starts.
		setRotaRequestTime();
		reportUnionRequest();
		mInterstitialAd.loadAd();
	}
	
	/**
	 * One listener instance is shared by every ad that loadIronAds creates.
	 */
	public LevelPlayInterstitialAdListener levelPlayInterstitialAdListener = new LevelPlayInterstitialAdListener() {

		@Override
		public void onAdLoaded(LevelPlayAdInfo loadedAdInfo) {
			log(" onAdLoaded ");
			// Callbacks that arrive after the timeout are ignored.
			if(isTimeOut || ctx==null || ((Activity) ctx).isFinishing()){
				return;
			}
			// parseAdInfo must run first, since it sets the childPlacementId that the filled-value
			// report below uses.
			parseAdInfo(loadedAdInfo);
            ecpm = loadedAdInfo.getRevenue();
            if(isErrorMetaPrice(loadedAdInfo.getAdNetwork())){
                log("isErrorMetaPrice ecpm "+ecpm);
                // The filled-value event gets the raw revenue, not the raised ecpm.
                reportFilledValueEvent(loadedAdInfo.getAdNetwork(),childPlacementId,loadedAdInfo.getRevenue());
                adNetWorkName = loadedAdInfo.getAdNetwork();
            }
			// Sets canReportData again and reports the request, but only for the ironsource
			// network.
			setWFPlatformId(loadedAdInfo.getAdNetwork());
			notifyWFRequestAdSuccessWithTimeOut();

		}

		@Override
		public void onAdLoadFailed(LevelPlayAdError error) {
			log(" onAdLoadFailed " + error.toString());
			if(isTimeOut || ctx==null || ((Activity) ctx).isFinishing()){
				return;
			}
			reportRequestAd();
			notifyRequestAdFail(" onAdLoadFailed");
		}
		
		@Override
		public void onAdDisplayed(LevelPlayAdInfo adInfo) {
			log("onAdDisplayed");
			// Recomputes the derived ids for the ad that is actually displayed.
			parseAdInfo(adInfo);
			notifyShowAd();
		}
		
		@Override
		public void onAdDisplayFailed(LevelPlayAdError adError, LevelPlayAdInfo adInfo) {
			log("onAdDisplayFailed");
			parseAdInfo(adInfo);
			notifyShowAdError(adError.getErrorCode(),adError.getErrorMessage());
		}
		
		@Override
		public void onAdInfoChanged(LevelPlayAdInfo adInfo) {
			log("onAdInfoChanged");
			parseAdInfo(adInfo);
		}
		
		@Override
		public void onAdClosed(LevelPlayAdInfo adInfo) {
			log("onAdClosed");
			notifyCloseAd();
		}

		@Override
		public void onAdClicked(LevelPlayAdInfo adInfo) {
			log("onAdClicked");
			notifyClickAd();
		}
	};
	
	private void parseAdInfo(LevelPlayAdInfo adInfo) {
		log("notifyIronAdLoad adInfo: " + adInfo.toString());
		log("onInterAdLoaded network " + adInfo.getAdNetwork()
                + " adUnit " + adInfo.getAdFormat()
                + " instanceName " + adInfo.getInstanceName()
                + " instanceId " + adInfo.getInstanceId()
                + " Revenue " + adInfo.getRevenue());
		// Network, instance id, adzConfig and unitId together choose the reporting placement; the
		// virtual ids are then looked up from it.
		childPlacementId = IrsReportManager.getInstance().getIrsBiddingReportPid(adInfo.getAdNetwork(),adInfo.getInstanceId(),this.adzConfig,unitId,false);
		mVirIds = IrsReportManager.getInstance().getIrsVirIdsByUnitid(childPlacementId,unitId);
		// Strings in a switch compare exactly, so only the lowercase name enables reporting,
		// unlike the case-insensitive check in isErrorMetaPrice.
		switch (adInfo.getAdNetwork()){
            case NETWORKNAME:
                canReportData = true;
                break;
            default:
                canReportData = false;
                break;
        }
	} 

	@Override
	public boolean canShowOrCacheLoad() {
		return false;
	}

	private void setWFPlatformId(String platformId) {
		switch (platformId){
            case NETWORKNAME:
                canReportData = true;
                reportRequestAd();
                break;
            default:
                canReportData = false;
                break;
        }
	}

	@Override
	public boolean isLoaded() {
		log("interstitialAd isReady ");
		return mInterstitialAd !=null && mInterstitialAd.isAdReady();
	}

	@Override
	public void startShowAd() {
		log(" startShowAd");
		if (ctx==null || ((Activity) ctx).isFinishing()) {
			return;
		}
        BiddingPriceManager.getInstance().saveBiddingPrice(childPlacementId,getAdPrice(),getLosePrice(),getLosePlat());
		// Reset before each show so its impression revenue is reported only once.
		isReportPrice = false;
		AdsSdkManager.getInstance().registerImpressionDataListener(unitId, new AdsSdkManager.ImpressionDataListener() {
			@Override
			public void onImpressionSuccess(ImpressionData impressionData) {
				if(isReportPrice){
					return;
				}
				isReportPrice = true;
				log("onImpressionSuccess " + impressionData.toString());
				AdsManager.getInstance().ecpmCallBack(adzConfig.adzType,impressionData.getRevenue());
				String adNetWorkName = impressionData.getAdNetwork();
				// 检查网络名称
				boolean isIronSource = TextUtils.equals(adNetWorkName,NETWORKNAME);
				double price = impressionData.getRevenue();
				// Revenue is scaled by 1,000,000 before formatting, e.g. 0.002 becomes 2000.
				// Ironsource revenue goes to reportAdvPrice and other networks to
				// BiddingPriceManager; a zero revenue skips these reports, but the revenue event
				// is still sent.
				if (price > 0) {
					String revenue = PriceFormatter.format(price * 1000000);
					if(isIronSource){
						reportAdvPrice(revenue,1);
					}else{
						BiddingPriceManager.getInstance().reportPrice(childPlacementId,revenue,unitId);
					}
					reportUnionAdvPrice(revenue);
				}
				// The last argument is 1 when isIntToVideo is true and -1 otherwise.
				RevenueEvent event= new RevenueEvent(impressionData.getRevenue(), adPlatConfig.platId, getNewEventAdzCode(),adNetWorkName,isIntToVideo() ? 1 : -1);
				event.setPrecisionTypeStr(impressionData.getPrecision());
				event.setRotaMessage(adzConfig.setId,adzConfig.flowGroupId,adzConfig.rotaId);
                AdRevenueReporter.getInstance().reportIrsAppPurchase(event);
			}
		});
		((Activity)ctx).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Readiness is checked again on the UI thread because the ad may have changed
				// since show was requested.
				if (mInterstitialAd.isAdReady()) {
					log("IronSource showInterstitial ");
					mInterstitialAd.showAd((Activity)ctx);
				}
			}
		});
	}

	private void log(String msg) {
		LogUtil.LogDByDebug(adPlatConfig.platId + "------Levelplay Inter " + msg);
	}

}
