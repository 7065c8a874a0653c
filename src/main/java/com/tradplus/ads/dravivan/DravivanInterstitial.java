/*
 * Adapts a third-party interstitial SDK to the TradPlus interstitial adapter contract.
 * loadCustomAd reads the placement id, an optional bidding payload and a display name from
 * serverExtras. It registers the load listener in a shared callback router keyed by placement id,
 * initializes the SDK, and on success calls requestAd. requestAd installs an SDK listener that
 * looks up router listeners for load, display, click and close events, forwards each event and
 * reports it to TradplusReportManager. showAd must register its show listener before showing,
 * clean undoes the SDK ad and the router entries, and getBiddingToken runs its own init to return
 * a time-stamped token.
 */
package com.tradplus.ads.dravivan;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.dravivan.sdk.ad.interstitial.InterstitialAd;
import com.dravivan.sdk.ad.interstitial.InterstitialAdListener;
import com.dravivan.sdk.core.DravivanAds;
import com.tradplus.ads.base.adapter.TPBaseAdapter;
import com.tradplus.ads.base.adapter.TPInitMediation;
import com.tradplus.ads.base.adapter.TPLoadAdapterListener;
import com.tradplus.ads.base.adapter.TPShowAdapterListener;
import com.tradplus.ads.base.adapter.interstitial.TPInterstitialAdapter;
import com.tradplus.ads.base.common.TPError;

import java.util.HashMap;
import java.util.Map;

import ads.maxreport.TradplusReportManager;

public class DravivanInterstitial extends TPInterstitialAdapter {

    private static final String TAG = "DravivanInterstitial";
    /**
     * Assigned in loadCustomAd, so it is null until a load has started; showAd dereferences it
     * whenever a show listener and placement id are present.
     */
    private InterstitialCallbackRouter mCallbackRouter;
    private String mPlacementId;
    /**
     * Set only when serverExtras carries a non-empty Bidding-Payload; it selects the bidding form
     * of loadAd in requestAd.
     */
    private String payload;
    /**
     * Taken from the "name" server extra when present and returned by getNetworkName in place of
     * the default.
     */
    private String mName;
    private String mUnionId;

    /**
     * Called only from the init success callback, so the SDK is initialized before the listener is
     * set and the load starts. The listener is installed before loadAd so that an early result is
     * not missed.
     */
    private void requestAd() {
        InterstitialAd.setAdListener(mPlacementId, new InterstitialAdListener() {
            @Override
            public void onAdLoadSuccess(String placement) {
                // Each callback looks up listeners by the mPlacementId field rather than the
                // placement argument, and it only logs when the id or the registered listener is
                // missing.
                if(mPlacementId != null){
                    TPLoadAdapterListener listen = mCallbackRouter.getListener(mPlacementId);
                    if (listen != null) {
                        Log.i(TAG, "onAdLoadSuccess: " );
                        listen.loadAdapterLoaded(null);
                        // Reporting happens only after the listener was found and notified, so a
                        // missing listener also means no success report.
                        TradplusReportManager.getInstance().reportRequestAdScucess(mPlacementId,mUnionId);
                    }else {
                        Log.i(TAG, "onAdLoadSuccess but listen == null: " );
                    }
                }else {
                    Log.i(TAG, "onAdLoadSuccess but placementId == null: " );
                }

            }

            @Override
            public void onAdLoadFailed(String placement, com.dravivan.sdk.ad.utils.error.Error error) {
                // This default message stays when the SDK passes no error object; otherwise the
                // numeric code is stored as text, e.g. code 204 becomes "204".
                String errorMessage = "Third-party network failed to provide an ad.";
                TPError tpError = new TPError(errorMessage);
                if (error != null) {
                    String errorMsg = error.getMessage();
                    int errorCode = error.getCode();
                    tpError.setErrorCode(errorCode + "");
                    tpError.setErrorMessage(errorMsg);
                    Log.i(TAG, "errorCode\uff1a" + errorCode + ", errorMessage :" + errorMsg);
                }
                if(mPlacementId != null){
                    TPLoadAdapterListener listen = mCallbackRouter.getListener(mPlacementId);
                    if (listen != null) {
                        Log.i(TAG, "onAdLoadFailed: " );
                        listen.loadAdapterLoadFailed(tpError);
                        // The report always sends code 0 and an empty message, whatever the SDK
                        // error held.
                        TradplusReportManager.getInstance().reportRequestAdError(mPlacementId,0,"",mUnionId);
                    }else {
                        Log.i(TAG, "onAdLoadFailed but listen == null: " );
                    }
                }else {
                    Log.i(TAG, "onAdLoadFailed but placementId == null: " );
                }
            }

            @Override
            public void onAdDisplayed(String placement) {
                if(mPlacementId != null){
                    // Display events use the show listener, which exists only after showAd has
                    // registered it.
                    TPShowAdapterListener listen = mCallbackRouter.getShowListener(mPlacementId);
                    if (listen != null) {
                        Log.i(TAG, "onAdDisplayed: " );
                        listen.onAdShown();
                        TradplusReportManager.getInstance().reportShowAd(mPlacementId,"",mUnionId);
                    }else {
                        Log.i(TAG, "onAdDisplayed but listen == null: " );
                    }
                }else {
                    Log.i(TAG, "onAdDisplayed but placementId == null: " );
                }
            }

            @Override
            public void onAdDisplayFailed(String placement, com.dravivan.sdk.ad.utils.error.Error error) {
                String errorMessage = "Didn't find valid adv.Show Failed";
                TPError tpError = new TPError(errorMessage);
                if (error != null) {
                    String errorMsg = error.getMessage();
                    int errorCode = error.getCode();
                    tpError.setErrorCode(errorCode + "");
                    tpError.setErrorMessage(errorMsg);
                    Log.i(TAG, "errorCode\uff1a" + errorCode + ", errorMessage :" + errorMsg);
                }
                if(mPlacementId != null){
                    TPShowAdapterListener listen = mCallbackRouter.getShowListener(mPlacementId);
                    if (listen != null) {
                        Log.i(TAG, "onAdDisplayFailed: " );
                        // A display failure is delivered to the show listener as a video error
                        // carrying the SDK code and message when they exist.
                        listen.onAdVideoError(tpError);
                        TradplusReportManager.getInstance().reportShowAdAdError(mPlacementId,0,"",mUnionId);
                    }else {
                        Log.i(TAG, "onAdDisplayFailed but listen == null: " );
                    }
                }else {
                    Log.i(TAG, "onAdDisplayFailed but placementId == null: " );
                }
            }

            @Override
            public void onAdClicked(String placement) {
                if(mPlacementId != null){
                    TPShowAdapterListener listen = mCallbackRouter.getShowListener(mPlacementId);
                    if (listen != null) {
                        Log.i(TAG, "onAdClicked: " );
                        listen.onAdVideoClicked();
                        TradplusReportManager.getInstance().reportClickAd(mPlacementId,"",mUnionId);
                    }else {
                        Log.i(TAG, "onAdClicked but listen == null: " );
                    }
                }else {
                    Log.i(TAG, "onAdClicked but placementId == null: " );
                }
            }

            @Override
            public void onAdClosed(String placement) {
                if(mPlacementId != null){
                    TPShowAdapterListener listen = mCallbackRouter.getShowListener(mPlacementId);
                    if (listen != null) {
                        Log.i(TAG, "onAdClosed: " );
                        listen.onAdClosed();
                        TradplusReportManager.getInstance().reportCloseAd(mPlacementId,mUnionId);
                    }else {
                        Log.i(TAG, "onAdClosed but listen == null: " );
                    }
                }else {
                    Log.i(TAG, "onAdClosed but placementId == null: " );
                }
            }
        });
        // The init manager's parameters are attached as local extras before loading, so the
        // request carries them.
        InterstitialAd.setLocalExtra(mPlacementId, DravivanInitManager.getInstance().getParameters());
        TradplusReportManager.getInstance().reportRequestAd(mPlacementId,mUnionId);
        // A stored bidding payload triggers the payload form of loadAd; otherwise a plain load for
        // the placement is made.
        if (!TextUtils.isEmpty(payload)) {
            InterstitialAd.loadAd(mPlacementId, payload);
        } else {
            InterstitialAd.loadAd(mPlacementId);
        }

    }

    @Override
    public void clean() {
        // Nothing is released when no placement id was ever set. Router entries are removed so
        // that later SDK callbacks for this id find no listener.
        if (mPlacementId != null) {
            InterstitialAd.destroy(mPlacementId);
            if (mCallbackRouter != null) {
                mCallbackRouter.removeListeners(mPlacementId);
            }
        }
    }

    @Override
    public void getBiddingToken(Context context, Map<String, String> serverExtras, Map<String, Object> localExtras, TPBaseAdapter.OnS2STokenListener onS2STokenListener) {
        // mPlacementId and mUnionId are only set when serverExtras has entries; otherwise the
        // token is requested with whatever placement id is already held, possibly null.
        if (serverExtras != null && serverExtras.size() > 0) {
            mUnionId = getAdUnitId();
            mPlacementId = serverExtras.get("placementId");
        }

        DravivanInitManager.getInstance().setInitState("2");
        DravivanInitManager.getInstance().initSDK(context, localExtras, serverExtras, new TPInitMediation.InitCallback() {
            @Override
            public void onSuccess() {
                // One timestamp is used both for the token request and in the extras map, so the
                // returned extras match the token.
                long time_stamp = System.currentTimeMillis();
                String biddingToken = DravivanAds.getBiddingToken(mPlacementId, time_stamp);
                Log.i(TAG, "biddingToken: " + biddingToken);
                Map<String, Object> extrasInfo = new HashMap<>();
                extrasInfo.put("time_stamp",time_stamp);
                if (onS2STokenListener != null) {
                    onS2STokenListener.onTokenResult(biddingToken, extrasInfo);
                }
            }

            @Override
            public void onFailed(String error,String errorMsg) {
                if (onS2STokenListener != null) {
                    // On init failure the listener still gets a result: an empty token and null
                    // extras.
                    onS2STokenListener.onTokenResult("",null);
                }
            }
        });

    }

    @Override
    public boolean isReady() {
        // Returns false before a placement id is known instead of asking the SDK.
        return mPlacementId != null && InterstitialAd.isReady(mPlacementId);
    }

    @Override
    public String getNetworkName() {
        // Falls back to the fixed name when the "name" extra was missing or empty.
        return TextUtils.isEmpty(mName) ? "zDravivan" : mName;
    }

    @Override
    public String getNetworkVersion() {
        return DravivanAds.getSDKVersion();
    }

    @Override
    public void loadCustomAd(Context context, Map<String, Object> localExtras, Map<String, String> serverExtras) {
        // With no load listener there is nowhere to report the outcome, so the method returns
        // without doing anything.
        if (mLoadAdapterListener == null) {
            return;
        }
        mUnionId = getAdUnitId();
        // Missing or empty server extras fail the load at once, before any SDK init.
        if (serverExtras == null || serverExtras.size() <= 0) {
            mLoadAdapterListener.loadAdapterLoadFailed(new TPError("Native Network or Custom Event adapter was configured incorrectly."));
            return;
        }

        // The placement id becomes the key for the router and for every SDK call that follows.
        mPlacementId = serverExtras.get("placementId");
        if (!TextUtils.isEmpty(serverExtras.get("Bidding-Payload"))) {
            payload = serverExtras.get("Bidding-Payload");
        }

        if (serverExtras.containsKey("name")) {
            mName = serverExtras.get("name");
        }

        mCallbackRouter = InterstitialCallbackRouter.getInstance();
        // The load listener is registered before init so that onAdLoadSuccess and onAdLoadFailed
        // can find it by placement id.
        mCallbackRouter.addListener(mPlacementId, mLoadAdapterListener);
        DravivanInitManager.getInstance().initSDK(context, localExtras, serverExtras, new TPInitMediation.InitCallback() {
            @Override
            public void onSuccess() {
                requestAd();
            }

            @Override
            public void onFailed(String error, String errorMsg) {
                // An init failure passes the init manager's error code and message to the load
                // listener. No request report is made because requestAd never ran.
                if (mLoadAdapterListener != null) {
                    TPError tpError = new TPError("Third-party network SDK failed to init");
                    tpError.setErrorCode(error);
                    tpError.setErrorMessage(errorMsg);
                    mLoadAdapterListener.loadAdapterLoadFailed(tpError);
                }
            }
        });
    }

    @Override
    public void showAd() {
        // Without a show listener or a placement id the call does nothing and no event is sent.
        if (mShowListener != null && mPlacementId != null) {
            // Registering before the show is what lets onAdDisplayed, onAdClicked and onAdClosed
            // reach this listener.
            mCallbackRouter.addShowListener(mPlacementId,mShowListener);
            boolean  isReady = InterstitialAd.isReady(mPlacementId);
            Log.i(TAG, "showAd isReady : " + isReady);
            if (!isReady) {
                TPShowAdapterListener listen = mCallbackRouter.getShowListener(mPlacementId);
                if (listen != null) {
                    // If the ad is not ready, the show listener gets a video error whose message
                    // is "5", and no show request is made.
                    listen.onAdVideoError(new TPError("5"));
                }
            } else {
                // postShowTimeOut is called just before the SDK show for this placement and unit
                // id.
                TradplusReportManager.getInstance().postShowTimeOut(mPlacementId,mUnionId);
                InterstitialAd.showAd(mPlacementId);
            }

        }
    }
}
