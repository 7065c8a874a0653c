/*
 * Drives one interstitial ad from the in-house API view through request, load, show and close for
 * the surrounding ad controller. startRequestAd parses the platform id and the comma-separated ad
 * ids, then schedules loadAd on the UI thread. loadAd builds an ApiInterstitialView, sizes its
 * close button from config and starts loading. The view reports back through mAdvDelegate, whose
 * callbacks set isloaded and pass success, failure, display, click and close to the base class
 * notify methods. startShowAd attaches the loaded view over the activity content, and
 * onFinishClearCache destroys it so the next request starts fresh.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import listener.AdViewListener;
import app.ads.api.ApiAdsManager;
import ads.revenue.LogUtil;
import view.ApiInterstitialView;

public class ApiInterstitialAdapter extends InterstitialAdapter {

	/**
	 * Created anew by every loadAd; it is null before the first load and after onFinishClearCache.
	 */
	private ApiInterstitialView instertitial;
	private long time;
	private String TAG = "AdvApi Inters ";
	/**
	 * Set true only by a successful receive callback; onClosedAd reports a close only while it is
	 * true.
	 */
	private boolean isloaded = false;
	public static final int ADPLAT_ID = 0;
	private String mLocaionId;
	private int mApiId;

	public ApiInterstitialAdapter(Context context, config.AdPlatConfig3 adsConfig, config.AdPlatConfig platConfig, listener.AdControllerListener adControllerListener) {
		super(context, adsConfig, platConfig, adControllerListener);
	}

	@Override
	public boolean isLoaded() {
		if (null != instertitial) {
			return instertitial.isLoadAds();
		} 
		return false;
	}


	@Override
	public void onFinishClearCache() {
		isloaded = false;
		if (null != instertitial) {
			instertitial.onDestroy();
			instertitial = null;
		}
	}

	@Override
	public void requestTimeOut() {
		log("requestTimeOut");
		finish();
	}

	@Override
	public boolean startRequestAd() {
		setCreativeId("");
		// The tag is rebuilt from platId on each request, so log lines carry the current platform
		// id.
		TAG = adPlatConfig.platId+"---Api Inters---";
		log("广告开始");
		time = System.currentTimeMillis();
		isloaded = false;
		int platId = adPlatConfig.platId;
		// Ids above 10000 drop their last two digits before the special-case checks below, e.g.
		// 52801 becomes 528.
		if(platId>10000){
			platId = platId/100;
		}
		String[] config = adPlatConfig.adIdVals.split(",");
		if (521 == platId) {
			config = new String[]{"1","1"};
		}

		if(523 == platId){
			return false;
		}

		// For these ids the first adIdVals entry moves to slot 1 behind a fixed appid of 1, e.g.
		// "abc" becomes {"1","abc"}.
		if (528 == platId || 532 == platId) {
			config = new String[]{"1",config[0]};
		}

		if (config.length >= 2) {
			final String appid = config[0];
			final String pid = config[1];
			log("appid : " + appid);
			log("pid : " + pid);
			if (!TextUtils.isEmpty(appid) && !TextUtils.isEmpty(pid)) {
				if (ctx != null && !(((Activity) ctx).isFinishing()))  {
					// Index 1 of the mapped pair is the API id used here, and its value decides
					// whether an SDK init must run before loading.
					final int apiId = ApiIdMapper.getApiIds(platId)[1];
					log("apiId : "+apiId);

					if (ctx != null && !(((Activity) ctx).isFinishing())) {
						// 请求

						if(apiId == 21){
							ApiAdsManager.getInstance().initSDK(ctx, new ApiAdsManager.OfflineInitListener(){
								@Override
								public void onOfflineInitSucceed() {
									((Activity) ctx).runOnUiThread(new Runnable() {
										@Override
										public void run() {
											loadAd(apiId,pid,appid);
										}
									});
								}

								@Override
								public void onOfflineInitFailed() {

								}
							});
						}else{
							((Activity) ctx).runOnUiThread(new Runnable() {
								@Override
								public void run() {
									loadAd(apiId,pid,appid);
								}
							});
						}

						// True means a load was scheduled, not that an ad has arrived; results
						// come later through mAdvDelegate.
						return true;
					}
				}
			}
		}
		return false;
	}

	private void loadAd(int apiId,String key,String appkey){
		mApiId = apiId;
		mLocaionId = key;
		// The view reports its events to mAdvDelegate, which is why that listener is a field
		// created along with the adapter.
		instertitial = new ApiInterstitialView(ctx, apiId,appkey, key, mAdvDelegate);
		instertitial.setRotate(false);
		DisplayMetrics dm = new DisplayMetrics();
		((WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay().getMetrics(dm);
		float density = dm.density;
		String clsbtnSize = adPlatConfig.clsbtnSize;

		log(" adPlatConfig.clsbtnPosition : "+ adPlatConfig.clsbtnPosition);

		// A zero position or a null size string means no close button config, so sizing is skipped
		// entirely.
		if(adPlatConfig.clsbtnPosition != 0 &&clsbtnSize !=null){
			String[] str = clsbtnSize.split(",");

			//若关闭按钮的大小配置不是0 代表有配置
			int width =0;
			try {
				double parseDouble = Double.parseDouble(str[0]);
				if (parseDouble != 0) {
					// The configured size is in dp, e.g. 20 at density 2.0 gives 20*2+0.5 = 40.5,
					// truncated to 40 px; a zero or unparsable value leaves width at 0.
					width= (int) (parseDouble * density + 0.5);
				}
			}catch (NumberFormatException e){
				e.printStackTrace();
				log( " parseDouble failed" +e);
			}
			log( " width : "+width  + "  adPlatConfig.clsbtnPosition : "+ adPlatConfig.clsbtnPosition );
			if(instertitial != null){
				instertitial.setClsBtn(adPlatConfig.clsbtnPosition,width);
			}
		}

		if (instertitial != null){
			instertitial.load();
		}


	}
	
	@Override
	public void startShowAd() {
		if(instertitial != null){
			if (ctx != null && !(((Activity) ctx).isFinishing()))  {
				((Activity) ctx).runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						// A view that already has a parent is not added again, so repeated show
						// calls do not stack copies.
						if((ViewGroup)instertitial.getParent()!=null){
							return;
						}
						((Activity)ctx).addContentView(instertitial,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
						instertitial.show();
					}
				});
			}
		}
	}

	public AdViewListener mAdvDelegate= new AdViewListener() {


		
		@Override
		public void onDisplayed(View arg0) {
			log("展示成功  ");
			notifyShowAd();
		}
		
		@Override
		public void onClosedAd(View view) {
			log("onClosedAd isloaded : "+isloaded);
			if (null != ctx && !((Activity) ctx).isFinishing()){
				if (!isloaded) {
					return;
				}
				log("关闭  ");
				notifyCloseAd();
			}
		}


		@Override
		public void onRecieveSuccess(View arg0, String creativeId, boolean isOfflineAppDownload) {
			// Results arriving after the base class marked a timeout are dropped so the controller
			// is not notified after giving up.
			if(isTimeOut)return;
			if (null != ctx && !((Activity) ctx).isFinishing())
			{
				log("请求成功  " + (System.currentTimeMillis() - time));
				isloaded = true;
				setCanOnlineInstall(isOfflineAppDownload);
				setCreativeId(creativeId);
				notifyRequestAdSuccess();
			}
		}
		
		@Override
		public void onRecieveFailed(final View arg0, final String reason) {
			if(isTimeOut)return;
			if (null == ctx || ((Activity) ctx).isFinishing()) {
				return;
			}
			log("请求失败 "+ reason);
			// The failure is reported one second later on the Handler of the thread running this
			// callback.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					notifyRequestAdFail(reason);
				}
			}, 1000);
		}
		
		@Override
		public void onCompleted(View arg0) {
			
		}
		
		@Override
		public void onClicked(View arg0) {
			log("点击  ");
			notifyClickAd();
		}

		@Override
		public void onSpreadPrepareClosed() {
			log("SpreadPrepareClosed");
		}
	};


	private void log(String msg){
		LogUtil.LogDByDebug(TAG + msg);
	}

}
