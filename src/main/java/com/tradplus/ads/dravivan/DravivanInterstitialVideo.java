/*
 * Adapts a rewarded video SDK to the mediation reward adapter. loadCustomAd reads the server
 * extras and registers the load listener with a shared callback router, keyed by placement id. It
 * then initializes the SDK through the init manager, and on success requestAd attaches the SDK
 * listener and starts loading. Every SDK callback looks up the load or show listener the router
 * holds for the current placement, forwards the event and files a report. showAd puts the show
 * listener into the router before showing, and the reward is only passed on when the ad closes.
 * getBiddingToken runs its own SDK init and returns a token together with the timestamp it was
 * built from.
 */
package com.tradplus.ads.dravivan;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.dravivan.sdk.ad.video.RewardedVideoAd;
import com.dravivan.sdk.ad.video.RewardedVideoListener;
import com.dravivan.sdk.core.DravivanAds;
import com.tradplus.ads.base.adapter.TPBaseAdapter;
import com.tradplus.ads.base.adapter.TPInitMediation;
import com.tradplus.ads.base.adapter.TPLoadAdapterListener;
import com.tradplus.ads.base.adapter.TPShowAdapterListener;
import com.tradplus.ads.base.adapter.reward.TPRewardAdapter;
import com.tradplus.ads.base.common.TPError;

import java.util.HashMap;
import java.util.Map;

import ads.maxreport.TradplusReportManager;

public class DravivanInterstitialVideo extends TPRewardAdapter {

    /**
     * Shared router obtained in loadCustomAd; it stays null until a load with non-empty server
     * extras has run, and showAd and every callback read from it.
     */
    private InterstitialCallbackRouter mCallbackRouter;
    private String mPlacementId;
    private static final String TAG = "DravivanRewardedVideo";
    /**
     * Set only from the "always_reward" extra: "1" gives true, "0" gives false, and an empty or
     * absent value leaves the previous value, which starts as false.
     */
    private boolean alwaysRewardUser;
    /**
     * Set by the rewarded callback and read when the ad closes, where it decides whether onReward
     * is sent.
     */
    private boolean hasGrantedReward = false;
    /**
     * Bidding payload from the server extras; when it is non-empty, requestAd loads through the
     * payload overload of loadAd.
     */
    private String payload;
    /**
     * Network name override from the "name" extra; getNetworkName falls back to a fixed default
     * when this is empty or null.
     */
    private String mName;
    /**
     * Ad unit id taken from the base adapter and passed with every report call.
     */
    private String mUnionId;

    /**
     * Runs only from the init success callback, so the SDK is ready before any listener or load
     * call. The listener is set before loadAd so that load results are not missed.
     */
    private void requestAd() {
        RewardedVideoAd.setAdListener(mPlacementId, new RewardedVideoListener() {
            @Override
            public void onRewardedVideoAdLoadSuccess(String s) {
                // Callbacks look up listeners by this adapter's mPlacementId, not by the id the
                // SDK passes in as the argument.
                if (mPlacementId != null) {
                    TPLoadAdapterListener mLoadListener = mCallbackRouter.getListener(mPlacementId);
                    if (mLoadListener != null) {
                        Log.i(TAG, "onRewardedVideoAdLoadSuccess: ");
                        // Loaded is reported with no ad object; the ad stays in the SDK and is
                        // later shown by placement id.
                        mLoadListener.loadAdapterLoaded(null);
                        TradplusReportManager.getInstance().reportRequestAdScucess(mPlacementId, mUnionId);
                    } else {
                        Log.i(TAG, "onRewardedVideoAdLoadSuccess but listen == null: ");
                    }
                } else {
                    Log.i(TAG, "onRewardedVideoAdLoadSuccess but placementId == null: ");
                }
            }

            @Override
            public void onRewardedVideoAdLoadFailed(String s, com.dravivan.sdk.ad.utils.error.Error adError) {
                // The generic message stays when the SDK gives no error; otherwise the numeric
                // code becomes a string, so 1001 becomes "1001", and the SDK message replaces the
                // text.
                TPError tpError = new TPError("Third-party network failed to provide an ad.");
                if (adError != null){
                    String errorMessage = adError.getMessage();
                    int errorCode = adError.getCode();
                    tpError.setErrorCode(errorCode+"");
                    tpError.setErrorMessage(errorMessage);
                    Log.i(TAG, "errorCode："+ errorCode + ", errorMessage :" + errorMessage);
                }
                if (mPlacementId != null) {
                    TPLoadAdapterListener mLoadListener = mCallbackRouter.getListener(mPlacementId);
                    if (mLoadListener != null) {
                        Log.i(TAG, "onRewardedVideoAdLoadFailed: ");
                        mLoadListener.loadAdapterLoadFailed(tpError);
                        // The report uses a fixed 0 and empty text, not the SDK error code set on
                        // tpError above.
                        TradplusReportManager.getInstance().reportRequestAdError(mPlacementId, 0, "", mUnionId);
                    } else {
                        Log.i(TAG, "onRewardedVideoAdLoadFailed but listen == null: ");
                    }

                } else {
                    Log.i(TAG, "onRewardedVideoAdLoadFailed but placementId == null: ");
                }
            }

            @Override
            public void onRewardedVideoAdShowed(String s) {
                if (mPlacementId != null) {
                    // Show-time callbacks use the listener that showAd registered, so they find
                    // nothing if showAd never ran for this placement.
                    TPShowAdapterListener mShowListener = mCallbackRouter.getShowListener(mPlacementId);
                    if (mShowListener != null) {
                        Log.i(TAG, "onRewardedVideoAdShowed: ");
                        mShowListener.onAdShown();
                        TradplusReportManager.getInstance().reportShowAd(mPlacementId, "", mUnionId);
                    } else {
                        Log.i(TAG, "onRewardedVideoAdShowed but listen == null: ");
                    }

                } else {
                    Log.i(TAG, "onRewardedVideoAdShowed but placementId == null: ");
                }
            }

            @Override
            public void onRewardedVideoAdShowFailed(String s, com.dravivan.sdk.ad.utils.error.Error adError) {
                // Same conversion as the load failure, but the error goes to onAdVideoError on the
                // show listener.
                TPError tpError = new TPError("Didn't find valid adv.Show Failed");
                if (adError != null){
                    String errorMessage = adError.getMessage();
                    int errorCode = adError.getCode();
                    tpError.setErrorCode(errorCode+"");
                    tpError.setErrorMessage(errorMessage);
                    Log.i(TAG, "errorCode："+ errorCode + ", errorMessage :" + errorMessage);
                }

                if (mPlacementId != null) {
                    TPShowAdapterListener mShowListener = mCallbackRouter.getShowListener(mPlacementId);
                    if (mShowListener != null) {
                        Log.i(TAG, "onRewardedVideoAdShowFailed: ");
                        mShowListener.onAdVideoError(tpError);
                        TradplusReportManager.getInstance().reportShowAdAdError(mPlacementId, 0, "", mUnionId);
                    } else {
                        Log.i(TAG, "onRewardedVideoAdShowFailed but listen == null: ");
                    }
                } else {
                    Log.i(TAG, "onRewardedVideoAdShowFailed but placementId == null: ");
                }
            }

            @Override
            public void onRewardedVideoAdClosed(String s) {
                if (mPlacementId != null) {
                    TPShowAdapterListener mShowListener = mCallbackRouter.getShowListener(mPlacementId);
                    if (mShowListener != null) {
                        Log.i(TAG, "onRewardedVideoAdClosed: ");
                        // A reward is sent if the SDK rewarded callback fired or always_reward is
                        // on; with always_reward set to 1, a user who closes early still receives
                        // onReward.
                        if (hasGrantedReward || alwaysRewardUser) {
                            mShowListener.onReward();
                            TradplusReportManager.getInstance().reportVideoCompleted(mPlacementId, mUnionId);
                        }
                        // Close is sent after the reward, so the listener sees the reward before
                        // the close.
                        mShowListener.onAdClosed();
                        TradplusReportManager.getInstance().reportCloseAd(mPlacementId, mUnionId);

                    } else {
                        Log.i(TAG, "onRewardedVideoAdClosed but listen == null: ");
                    }

                } else {
                    Log.i(TAG, "onRewardedVideoAdClosed but placementId == null: ");
                }
            }

            @Override
            public void onRewardedVideoAdStarted(String placementId) {
                if (mPlacementId != null) {
                    TPShowAdapterListener mShowListener = mCallbackRouter.getShowListener(mPlacementId);
                    if (mShowListener != null) {
                        Log.i(TAG, "onRewardedVideoAdStarted: ");
                        mShowListener.onAdVideoStart();
                    } else {
                        Log.i(TAG, "onRewardedVideoAdStarted but listen == null: ");
                    }

                } else {
                    Log.i(TAG, "onRewardedVideoAdStarted but placementId == null: ");
                }
            }

            @Override
            public void onRewardedVideoAdCompleted(String placementId) {
                if (mPlacementId != null) {
                    TPShowAdapterListener mShowListener = mCallbackRouter.getShowListener(mPlacementId);
                    if (mShowListener != null) {
                        Log.i(TAG, "onRewardedVideoAdCompleted: ");
                        mShowListener.onAdVideoEnd();
                    } else {
                        Log.i(TAG, "onRewardedVideoAdCompleted but listen == null: ");
                    }

                } else {
                    Log.i(TAG, "onRewardedVideoAdCompleted but placementId == null: ");
                }
            }

            @Override
            public void onRewardedVideoAdClicked(String placementId) {
                if (mPlacementId != null) {
                    TPShowAdapterListener mShowListener = mCallbackRouter.getShowListener(mPlacementId);
                    if (mShowListener != null) {
                        Log.i(TAG, "onRewardedVideoAdClicked: ");
                        mShowListener.onAdVideoClicked();
                        TradplusReportManager.getInstance().reportClickAd(mPlacementId, "", mUnionId);
                    } else {
                        Log.i(TAG, "onRewardedVideoAdClicked but listen == null: ");
                    }

                } else {
                    Log.i(TAG, "onRewardedVideoAdClicked but placementId == null: ");
                }
            }

            @Override
            public void onRewardedVideoAdRewarded(String placementId) {
                Log.i(TAG, "onRewardedVideoAdRewarded: ");
                hasGrantedReward = true;
            }
        });
        // Parameters held by the init manager are passed to the SDK for this placement before the
        // load starts.
        RewardedVideoAd.setLocalExtra(mPlacementId, DravivanInitManager.getInstance().getParameters());
        TradplusReportManager.getInstance().reportRequestAd(mPlacementId, mUnionId);
        // A non-empty bidding payload selects the bidding load; otherwise a plain load by
        // placement id is made.
        if (!TextUtils.isEmpty(payload)) {
            RewardedVideoAd.loadAd(mPlacementId, payload);
        } else {
            RewardedVideoAd.loadAd(mPlacementId);
        }

    }

    @Override
    public void clean() {
        // Does nothing without a placement. The router check covers an adapter whose load never
        // reached the point where the router is assigned.
        if (mPlacementId != null) {
            RewardedVideoAd.destroy(mPlacementId);
            if (mCallbackRouter != null) {
                mCallbackRouter.removeListeners(mPlacementId);
            }
        }
    }

    @Override
    public void getBiddingToken(Context context, Map<String, String> serverExtras, Map<String, Object> localExtras, TPBaseAdapter.OnS2STokenListener onS2STokenListener) {
        // The placement id and unit id are only updated when extras are present; otherwise the
        // values from an earlier call are used for the token.
        if (serverExtras != null && serverExtras.size() > 0) {
            mUnionId = getAdUnitId();
            mPlacementId = serverExtras.get("placementId");
        }
        // The init state is set before initSDK is called, so it is already in place when init
        // runs.
        DravivanInitManager.getInstance().setInitState("2");
        DravivanInitManager.getInstance().initSDK(context, localExtras, serverExtras, new TPInitMediation.InitCallback() {
            @Override
            public void onSuccess() {
                // The same timestamp goes into the token and into the "time_stamp" extra, so the
                // receiver gets the exact time the token was built with.
                long timestamp = System.currentTimeMillis();
                String biddingToken = DravivanAds.getBiddingToken(mPlacementId, timestamp);
                Log.i(TAG, "biddingToken: " + biddingToken);
                Map<String, Object> ext = new HashMap<>();
                ext.put("time_stamp", timestamp);
                if (onS2STokenListener != null) {
                    onS2STokenListener.onTokenResult(biddingToken, ext);
                }

            }

            @Override
            public void onFailed(String code, String msg) {
                if (onS2STokenListener != null) {
                    // On init failure the listener still receives a result, with an empty token
                    // and no extras.
                    onS2STokenListener.onTokenResult("", null);
                }
            }
        });
    }

    @Override
    public String getNetworkName() {
        return TextUtils.isEmpty(mName) ? "zDravivan" : mName;
    }

    @Override
    public String getNetworkVersion() {
        return DravivanAds.getSDKVersion();
    }

    @Override
    public boolean isReady() {
        // Returns false before any placement id is known, without asking the SDK.
        return mPlacementId != null && RewardedVideoAd.isReady(mPlacementId);
    }

    @Override
    public void loadCustomAd(Context context, Map<String, Object> localExtras, Map<String, String> serverExtras) {
        // With no load listener nothing happens at all, and no failure is reported.
        if (mLoadAdapterListener != null) {
            mUnionId = getAdUnitId();
            if (serverExtras != null && serverExtras.size() > 0) {
                mPlacementId = serverExtras.get("placementId");
                if (!TextUtils.isEmpty(serverExtras.get("always_reward"))) {
                    // Only the value 1 turns the flag on; any other number turns it off.
                    alwaysRewardUser = Integer.parseInt(serverExtras.get("always_reward")) == 1;
                }
                if (!TextUtils.isEmpty(serverExtras.get("Bidding-Payload"))) {
                    payload = serverExtras.get("Bidding-Payload");
                }
                if (serverExtras.containsKey("name")) {
                    mName = serverExtras.get("name");
                }
                // The router is fetched as a singleton, and the load listener is registered under
                // the placement id before init. This lets the load callbacks in requestAd find it.
                mCallbackRouter = InterstitialCallbackRouter.getInstance();
                mCallbackRouter.addListener(mPlacementId, mLoadAdapterListener);
                DravivanInitManager.getInstance().initSDK(context, localExtras, serverExtras, new TPInitMediation.InitCallback() {
                    @Override
                    public void onSuccess() {
                        requestAd();
                    }

                    @Override
                    public void onFailed(String error, String msg) {
                        // Init failure goes straight to the adapter's own load listener instead of
                        // through the router.
                        if (mLoadAdapterListener != null) {
                            TPError tpError = new TPError("Third-party network SDK failed to init");
                            tpError.setErrorCode(error);
                            tpError.setErrorMessage(msg);
                            mLoadAdapterListener.loadAdapterLoadFailed(tpError);
                        }
                    }
                });

            } else {
                // Null or empty server extras fail the load at once, without starting the SDK.
                mLoadAdapterListener.loadAdapterLoadFailed(new TPError("Native Network or Custom Event adapter was configured incorrectly."));
            }
        }
    }

    @Override
    public void showAd() {
        // With no show listener or no placement id, showAd returns without showing or reporting
        // anything.
        if (mShowListener != null && mPlacementId != null) {
            // The show listener is registered before the readiness check, so the not-ready error
            // below and all later show callbacks can look it up through the router.
            mCallbackRouter.addShowListener(mPlacementId, mShowListener);
            if (!RewardedVideoAd.isReady(mPlacementId)) {
                TPShowAdapterListener mShowListener = mCallbackRouter
                        .getShowListener(mPlacementId);
                if (mShowListener != null) {
                    // A placement that is not ready is reported as a video error with a fixed
                    // message, and the method returns without showing.
                    mShowListener.onAdVideoError(new TPError("5"));
                }
                return;
            }
            // The show timeout report is posted just before the SDK show call.
            TradplusReportManager.getInstance().postShowTimeOut(mPlacementId,mUnionId);
            RewardedVideoAd.showAd(mPlacementId);
        }
    }
}
