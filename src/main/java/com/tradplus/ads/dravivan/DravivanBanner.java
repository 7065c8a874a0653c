/*
 * Loads a single Dravivan banner for a TradPlus request and turns its callbacks into TradPlus
 * load, show, click and close events. loadCustomAd reads the placement id, an optional bidding
 * payload and a name from localExtras, then waits for DravivanInitManager to finish init before
 * requestAd builds the BannerAd and starts the load. A successful load wraps the view in a
 * TPBannerAdImpl, and later show, click and close callbacks go through that object, so they are
 * ignored until a load has succeeded. Each event is also reported to TradplusReportManager under
 * mPlacementId and mUnionId. getBiddingToken is a separate path that fills the same id fields and
 * returns a token from the initialized SDK.
 */
package com.tradplus.ads.dravivan;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.dravivan.sdk.ad.banner.BannerAd;
import com.dravivan.sdk.ad.banner.BannerAdListener;
import com.dravivan.sdk.ad.banner.BannerAdOptions;
import com.dravivan.sdk.ad.utils.error.Error;
import com.dravivan.sdk.core.DravivanAds;
import com.tradplus.ads.base.adapter.TPInitMediation;
import com.tradplus.ads.base.adapter.banner.TPBannerAdImpl;
import com.tradplus.ads.base.adapter.banner.TPBannerAdapter;
import com.tradplus.ads.base.common.TPError;

import java.util.HashMap;
import java.util.Map;

import ads.maxreport.TradplusReportManager;

/**
 * TradPlus banner adapter for Dravivan. It loads one BannerAd per request and forwards its
 * callbacks with reports keyed by the placement id.
 */
public class DravivanBanner extends TPBannerAdapter {

    private static final String TAG = "DravivanBanner";
    private BannerAd mBannerAd;
    private TPBannerAdImpl mTpBannerAd;
    private String mName;
    /**
     * Placement id, read from placementId in localExtras on load or in serverExtras on a token
     * request; it keys the BannerAd and every report.
     */
    private String mPlacementId;
    /**
     * Bidding payload; when it is non-empty, requestAd loads with it instead of doing a plain
     * load.
     */
    private String payload;
    private String mUnionId;

    @Override
    public void loadCustomAd(final Context context, Map<String, Object> serviceExtras, Map<String, String> localExtras) {
        // Without a load listener there is nobody to tell the result to, so nothing is read or
        // started.
        if (mLoadAdapterListener != null) {
            mUnionId = getAdUnitId();
            // The placement id comes from localExtras, so a null or empty map fails the load at
            // once instead of going on to init.
            if (localExtras != null && localExtras.size() > 0) {
                mPlacementId = localExtras.get("placementId");
                // An empty payload leaves the field unchanged.
                if (!TextUtils.isEmpty(localExtras.get("Bidding-Payload"))) {
                    payload = localExtras.get("Bidding-Payload");
                }
                if (localExtras.containsKey("name")) {
                    mName = localExtras.get("name");
                }
                // The ad is requested only from onSuccess, so the SDK is always initialized before
                // a BannerAd is built; an init failure becomes a load failure carrying the SDK's
                // code and message.
                DravivanInitManager.getInstance().initSDK(context, serviceExtras, localExtras, new TPInitMediation.InitCallback() {
                    @Override
                    public void onFailed(String code, String msg) {
                        if (mLoadAdapterListener != null) {
                            TPError tpError = new TPError("Third-party network SDK failed to init");
                            tpError.setErrorCode(code);
                            tpError.setErrorMessage(msg);
                            mLoadAdapterListener.loadAdapterLoadFailed(tpError);
                        }
                    }

                    @Override
                    public void onSuccess() {
                        requestAd(context);
                    }
                });
            } else {
                mLoadAdapterListener.loadAdapterLoadFailed(new TPError("Native Network or Custom Event adapter was configured incorrectly."));
            }
        }
    }

    private void requestAd(Context context) {
        BannerAdOptions.Builder builder = new BannerAdOptions.Builder(mPlacementId);
        // The close button is enabled and automatic refresh is off, so each BannerAd serves one ad
        // for one TradPlus load.
        builder.setCanCloseAd(true);
        builder.setAutoRefresh(false);
        mBannerAd = new BannerAd(context, builder.build());
        // The listener is attached before loadAd so that callbacks raised by the load find it.
        mBannerAd.setAdListener(new BannerAdListener() {
            @Override
            public void onBannerAdReady(String id, View bannerAdView) {
                // A ready callback without a view is treated as a load failure, because there is
                // nothing to place on screen.
                if (bannerAdView == null) {
                    TPError error = new TPError("Unspecified error.");
                    Log.i(TAG, "Load Failed, view == null");
                    error.setErrorMessage("Load Failed, view == null");
                    mLoadAdapterListener.loadAdapterLoadFailed(error);
                    return;
                }
                Log.i(TAG, "onBannerAdReady:");
                if (mLoadAdapterListener != null) {
                    // mTpBannerAd is set only here; the show, click, close and show-failure
                    // callbacks below check it and do nothing before a successful load.
                    mTpBannerAd = new TPBannerAdImpl(bannerAdView, mBannerAd);
                    mLoadAdapterListener.loadAdapterLoaded(mTpBannerAd);
                    TradplusReportManager.getInstance().reportRequestAdScucess(mPlacementId, mUnionId);

                }
            }

            @Override
            public void onBannerAdShow(String id) {
                Log.i(TAG, "onBannerAdShow: ");
                if (mTpBannerAd != null) {
                    mTpBannerAd.adShown();
                    TradplusReportManager.getInstance().reportShowAd(mPlacementId, "", mUnionId);
                }
            }

            @Override
            public void onBannerAdShowFailed(String id, Error error) {
                Log.i(TAG, "onBannerAdShowFailed: ");
                TPError tpError = new TPError("Didn't find valid adv.Show Failed");
                // Without an error object the TPError keeps only its default message and has no
                // code.
                if (error != null) {
                    String msg = error.getMessage();
                    tpError.setErrorCode(error.getCode() + "");
                    tpError.setErrorMessage(msg);
                    Log.i(TAG, "error：" + error.toString());
                }
                if (mTpBannerAd != null) {
                    mTpBannerAd.onAdShowFailed(tpError);
                    TradplusReportManager.getInstance().reportShowAdAdError(mPlacementId, 0, "", mUnionId);
                }
            }

            @Override
            public void onBannerAdClicked(String id) {
                Log.i(TAG, "onBannerAdClicked: ");
                if (mTpBannerAd != null) {
                    mTpBannerAd.adClicked();
                    TradplusReportManager.getInstance().reportClickAd(mPlacementId, "", mUnionId);
                }
            }

            @Override
            public void onBannerAdClosed(String id) {
                Log.i(TAG, "onBannerAdClosed: ");
                if (mTpBannerAd != null) {
                    mTpBannerAd.adClosed();
                }
            }

            @Override
            public void onBannerAdFailed(String id, Error error) {
                Log.i(TAG, "onBannerAdFailed: ");
                TPError tpError = new TPError("Third-party network failed to provide an ad.");
                if (error != null) {
                    String msg = error.getMessage();
                    tpError.setErrorCode(error.getCode() + "");
                    tpError.setErrorMessage(msg);
                    Log.i(TAG, "error：" + error.toString());
                }
                if (mLoadAdapterListener != null) {
                    mLoadAdapterListener.loadAdapterLoadFailed(tpError);
                    TradplusReportManager.getInstance().reportRequestAdError(mPlacementId, 0, "", mUnionId);
                }
            }
        });
        // The mediation tag from getParameters is passed to the ad before it loads.
        mBannerAd.setLocalExtra(DravivanInitManager.getInstance().getParameters());
        TradplusReportManager.getInstance().reportRequestAd(mPlacementId, mUnionId);
        // A payload from server bidding selects the bidding load; otherwise a plain load runs.
        if (!TextUtils.isEmpty(payload)) {
            mBannerAd.loadAd(payload);
        } else {
            mBannerAd.loadAd();
        }

    }

    @Override
    public String getNetworkName() {
        // A configured name takes precedence over the default "zDravivan".
        return TextUtils.isEmpty(mName) ? "zDravivan" : mName;
    }

    @Override
    public String getNetworkVersion() {
        return DravivanAds.getSDKVersion();
    }

    @Override
    public void clean() {
        // Destroying the ad and clearing the reference makes a second clean call do nothing.
        if (mBannerAd != null) {
            mBannerAd.destroy();
            mBannerAd = null;
        }
    }

    @Override
    public void getBiddingToken(Context context, Map<String, String> serverExtras, Map<String, Object> localExtras, final OnS2STokenListener onS2STokenListener) {
        // Ids are taken only when serverExtras has entries; otherwise the token request uses
        // whatever mPlacementId an earlier call left.
        if (serverExtras != null && serverExtras.size() > 0) {
            mUnionId = getAdUnitId();
            mPlacementId = serverExtras.get("placementId");
        }
        DravivanInitManager.getInstance().setInitState("2");
        // The String map serverExtras goes in as the init manager's serverExtras, so the AppKey
        // and name are read from it on this path.
        DravivanInitManager.getInstance().initSDK(context, localExtras, serverExtras, new TPInitMediation.InitCallback() {
            @Override
            public void onFailed(String code, String msg) {
                // A failed init still answers the listener, with an empty token and no extras.
                if (onS2STokenListener != null) {
                    onS2STokenListener.onTokenResult("", null);
                }
            }

            @Override
            public void onSuccess() {
                // One millisecond timestamp is passed to getBiddingToken and also returned under
                // time_stamp, so the token and the extras carry the same value.
                long time = System.currentTimeMillis();

                String biddingToken = DravivanAds.getBiddingToken(mPlacementId, time);
                Log.i(TAG, "biddingToken: " + biddingToken);
                if (onS2STokenListener != null) {
                    Map<String, Object> extrasMap = new HashMap<>();
                    extrasMap.put("time_stamp", time);
                    onS2STokenListener.onTokenResult(biddingToken, extrasMap);
                }
            }
        });
    }
}
