/*
 * Runs a rewarded video from the BidMachine SDK as a client-side bidder, in two phases. preLoadBid
 * starts a RewardedRequest auction whose callbacks pass a price to notifyBidPrice, and
 * receiveBidResult then tells that same request whether it won. startRequestAd loads a RewardedAd
 * from the stored request and turns its callbacks into load, show, click, reward and close
 * notifications. startShowAd shows it on the UI thread. preLoadBid must run before startRequestAd,
 * because loading only happens when rewardedRequest is set.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import io.bidmachine.models.AuctionResult;
import io.bidmachine.rewarded.RewardedAd;
import io.bidmachine.rewarded.RewardedListener;
import io.bidmachine.rewarded.RewardedRequest;
import io.bidmachine.utils.BMError;

import java.util.Map;

import ads.revenue.LogUtil;
import bidding.BidRequest;
import config.AdPlatConfig2;
import config.AdPlatConfig;
import listener.VideoAdListener;

public class BidMachineRewardedAdapter extends VideoAdAdapter {
	public final static int ADPLAT_C2S_ID = 870;// 平台id

	/**
	 * Created by startRequestAd, read by isLoaded and startShowAd, destroyed and nulled by
	 * onFinishClearCache.
	 */
	private RewardedAd rewardedAd;
	/**
	 * Built in preLoadBid, then used both for the win/loss notice and as the source passed to
	 * load.
	 */
	private RewardedRequest rewardedRequest;
	/**
	 * Set only by a successful auction callback; supplies the creative id when the ad loads.
	 */
	private AuctionResult auctionResult;
	/**
	 * Once set, later show failures are only logged, not reported again.
	 */
	private boolean isReportShowError = false;

	public BidMachineRewardedAdapter(Context context, AdPlatConfig2 cfg , AdPlatConfig platCfg,VideoAdListener livepoolListener) {
	    super(context, cfg, platCfg, livepoolListener);
	}

	@Override
	public boolean isLoaded() {
		// False before startRequestAd has run or after onFinishClearCache, since the ad is then
		// null.
		return rewardedAd != null && rewardedAd.canShow();
	}

	@Override
	public void onFinishClearCache() {
		log(" onFinishClearCache");
		if (rewardedAd != null) {
			rewardedAd.destroy();
			rewardedAd = null;
		}
		// Nulling the request also makes receiveBidResult skip its win/loss notice and makes
		// startRequestAd skip loading.
		if (rewardedRequest != null) {
            rewardedRequest.destroy();
            rewardedRequest = null;
        }
	}

	@Override
	public BidRequest preLoadBid() {
	    log(" preLoadBid");
	    // Returning null gives no bid this round when the activity is gone.
	    if (ctx == null || ((Activity) ctx).isFinishing()) {
            return null;
        }
        String[] vals = adPlatConfig.adIdVals.split(",");
        // The array is empty only when adIdVals holds nothing but commas, e.g. "," splits to zero
        // entries.
        if (vals.length < 1) {
            return null;
        }
        // A first call with the SDK not yet initialised only starts init and bids nothing, so a
        // later call has to place the bid.
        if(!BidMachineInitManager.getInstance().isInit()){
            BidMachineInitManager.getInstance().initSDK(ctx,vals[0],null);
            return null;
        }
        // The placement is the first config value plus a suffix, e.g. "abc" becomes "abcvideo".
        String sourceId = vals[0] + "video";

        rewardedRequest = new RewardedRequest.Builder()
                .setPlacementId(sourceId)
                .setListener(new RewardedRequest.AdRequestListener() {
                    @Override
                    public void onRequestSuccess(@NonNull RewardedRequest request, @NonNull AuctionResult result) {
                        log("onRequestSuccess");
                        if(result != null){
                            auctionResult = result;
                            // Floating-point division scales the auction price down, e.g. 2.5
                            // becomes 0.0025 before it is reported.
                            double price = auctionResult.getPrice()   / 1000;
                            log(" auction success price "+price);
                            notifyBidPrice(price);
                        }else{
                            // A zero price stands for no bid, as in the failure path below.
                            notifyBidPrice(0.0);
                        }
                    }

                    @Override
                    public void onRequestFailed(@NonNull RewardedRequest request, @NonNull BMError bmError) {
                        //竞价失败
                        log("onRequestFailed "+bmError.toString());
                        notifyBidPrice(0.0);
                    }

                    // Expiry is only logged; no price is sent here.
                    @Override
                    public void onRequestExpired(@NonNull RewardedRequest request) {
                        //竞价过期
                        log("onRequestExpired ");
                    }

                }).build();
        // The auction runs asynchronously; the price reaches the caller later through
        // notifyBidPrice, not through the returned object.
        rewardedRequest.request(ctx);
        return new BidRequest();
	}

	@Override
	public boolean isPreLoadBid() {
	    return true;
	}

    @Override
    public void receiveBidResult(boolean isWin, double cpm, String adzId, Map<String, Object> bidInfo) {
        // The base class records the result first; the SDK notice is skipped if the request has
        // already been cleared.
        super.receiveBidResult(isWin, cpm, adzId, bidInfo);
        if(rewardedRequest != null){
            if (isWin) {
                //告知评分最高，竞胜的是自己
                rewardedRequest.notifyMediationWin();
            } else {
                //告知竞价失败
                rewardedRequest.notifyMediationLoss();
            }
        }
    }

	@Override
	public boolean startRequestAd() {
		log("广告开始");
		if (ctx == null || ((Activity) ctx).isFinishing()) {
			return false;
		}
		// Each call builds a fresh ad and listener and overwrites the field.
		rewardedAd = new RewardedAd(ctx);
		rewardedAd.setListener(new RewardedListener() {
			@Override
			public void onAdLoaded(@NonNull RewardedAd ad) {
				log(" onAdLoaded ");
				String creativeId = "";
				// Falls back to an empty creative id when no auction result was stored.
				if(auctionResult !=null){
					creativeId = auctionResult.getCreativeId();
				}
				log("creativeId:"+creativeId);
				setCreativeId(creativeId);
				notifyRequestAdSuccess();
			}

			@Override
			public void onAdLoadFailed(@NonNull RewardedAd ad, @NonNull BMError bmError) {
				log(" onAdFailed "+bmError.toString());
				notifyRequestAdFail("");
			}

			@Override
			public void onAdShowFailed(@NonNull RewardedAd ad, @NonNull BMError bmError) {
				log(" onAdShowFailed "+bmError.toString());
				if(isReportShowError){
					return;
				}
				isReportShowError = true;
				notifyShowAdError(bmError.getCode(), bmError.getMessage());
			}

			@Override
			public void onAdImpression(@NonNull RewardedAd ad) {
				log(" onImpressionFired ");
				notifyVideoStarted();
			}

			@Override
			public void onAdClicked(@NonNull RewardedAd ad) {
				log(" onAdClicked ");
				notifyClickAd();
			}

			@Override
			public void onAdExpired(@NonNull RewardedAd ad) {
				log(" onAdExpired ");
			}

			@Override
			public void onAdRewarded(@NonNull RewardedAd ad) {
				log(" onAdRewarded ");
				// Completion is reported before the reward.
				notifyVideoCompleted();
				notifyVideoRewarded("");
			}

			@Override
			public void onAdClosed(@NonNull RewardedAd ad, boolean finished) {
				log(" onAdClosed ");
				notifyCloseVideoAd();
			}
		});
		// With no request, nothing is loaded, yet true is still returned.
		if (rewardedRequest != null) {
            rewardedAd.load(rewardedRequest);
        }
		return true;
	}

	@Override
	public void startShowAd() {
		log(" startShowAd");
		if (ctx != null && !((Activity) ctx).isFinishing()) {
			((Activity) ctx).runOnUiThread(new Runnable() {
				@Override
				public void run() {
				    // Checked inside the runnable because the ad may be cleared before the UI
				    // thread runs it.
				    if (rewardedAd != null) {
                        rewardedAd.show();
                    }
				}
			});
		}
	}

	private void log(String msg) {
	    LogUtil.LogDByDebug(adPlatConfig.platId + "------Bidmachine C2S Video " + "-"+msg);
	}
}
