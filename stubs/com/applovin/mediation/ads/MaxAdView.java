// Stand-in for AppLovin MAX: a banner, a plain View. A load answers on the main thread: loaded with
// its creative id and the revenue of the impression, or no fill if the run set it for the unit. A
// unit a custom network serves (AppLovinSdk.setCustomNetwork) loads through that network's adapter,
// made by class name with the SDK and initialised with the network's server parameters; the
// adapter's view goes into this one and its events reach the listener (a failed load as no fill).
package com.applovin.mediation.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.applovin.impl.MaxErrorImpl;
import com.applovin.impl.oe;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdReviewListener;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.adapter.MaxAdViewAdapter;
import com.applovin.mediation.adapter.MaxAdapter;
import com.applovin.mediation.adapter.MaxAdapterError;
import com.applovin.mediation.adapter.listeners.MaxAdViewAdapterListener;
import com.applovin.mediation.adapter.parameters.MaxAdapterInitializationParameters;
import com.applovin.mediation.adapter.parameters.MaxAdapterResponseParameters;
import com.applovin.sdk.AppLovinSdk;

public class MaxAdView extends FrameLayout {

    private final String adUnitId;
    private final Handler main = new Handler(Looper.getMainLooper());
    private MaxAdViewAdListener listener;
    private MaxAdRevenueListener revenueListener;
    private MaxAdReviewListener reviewListener;
    private boolean autoRefresh = true;
    private boolean destroyed;
    private MaxAdapter customAdapter;

    public MaxAdView(String adUnitId, Context context) {
        super(context);
        this.adUnitId = adUnitId;
    }

    public void setListener(MaxAdViewAdListener listener) {
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener listener) {
        revenueListener = listener;
    }

    public void setAdReviewListener(MaxAdReviewListener listener) {
        reviewListener = listener;
    }

    /**
     * The key and value are ignored by this stub, while AppLovin's MaxAdView keeps its extra
     * parameters and applies them to the loads that follow.
     */
    public void setExtraParameter(String key, String value) {
    }

    /**
     * Local extra parameters are dropped here as well; AppLovin's MaxAdView hands them on to its
     * loads.
     */
    public void setLocalExtraParameter(String key, Object value) {
    }

    public void loadAd() {
        main.postDelayed(new Runnable() {
            @Override
            public void run() {
                // With no listener set, the load is dropped without loading anything, while
                // AppLovin's MaxAdView still loads and only has no one to tell.
                if (destroyed || listener == null) {
                    return;
                }
                AppLovinSdk.CustomNetwork network = AppLovinSdk.getCustomNetwork(adUnitId);
                if (network != null) {
                    loadFromCustomNetwork(network);
                    return;
                }
                if (AppLovinSdk.isNoFill(adUnitId)) {
                    listener.onAdLoadFailed(adUnitId, new MaxErrorImpl(MaxErrorImpl.NO_FILL, "No Fill"));
                    return;
                }
                oe ad = oe.forUnit(adUnitId);
                if (reviewListener != null) {
                    reviewListener.onCreativeIdGenerated("creative-" + adUnitId, ad);
                }
                listener.onAdLoaded(ad);
                if (revenueListener != null) {
                    revenueListener.onAdRevenuePaid(ad);
                }
            }
        }, AppLovinSdk.getLoadDelay(adUnitId));
    }

    private void loadFromCustomNetwork(final AppLovinSdk.CustomNetwork network) {
        final Activity activity = getContext() instanceof Activity ? (Activity) getContext() : null;
        final MaxAdapter adapter;
        try {
            adapter = (MaxAdapter) Class.forName(network.adapterClassName).getConstructor(AppLovinSdk.class)
                    .newInstance(AppLovinSdk.getInstance(getContext()));
        } catch (ReflectiveOperationException | ClassCastException e) {
            listener.onAdLoadFailed(adUnitId, new MaxErrorImpl(MaxErrorImpl.NO_FILL, "No Fill"));
            return;
        }
        if (customAdapter != null) {
            customAdapter.onDestroy();
        }
        customAdapter = adapter;
        final oe ad = oe.forNetwork(adUnitId, network.networkName, network.placementId);
        adapter.initialize(new MaxAdapterInitializationParameters(network.serverParameters), activity, (status, message) -> {
            if (status != MaxAdapter.InitializationStatus.INITIALIZED_SUCCESS || !(adapter instanceof MaxAdViewAdapter)) {
                listener.onAdLoadFailed(adUnitId, new MaxErrorImpl(MaxErrorImpl.NO_FILL, "No Fill"));
                return;
            }
            ((MaxAdViewAdapter) adapter).loadAdViewAd(new MaxAdapterResponseParameters(adUnitId, network.placementId),
                    MaxAdFormat.BANNER, activity, new MaxAdViewAdapterListener() {
                        @Override
                        public void onAdViewAdLoaded(View adView) {
                            if (destroyed || adapter != customAdapter) {
                                return;
                            }
                            // MAX reports the load, then puts the ad's view in place (where it shows).
                            listener.onAdLoaded(ad);
                            removeAllViews();
                            addView(adView);
                            if (revenueListener != null) {
                                revenueListener.onAdRevenuePaid(ad);
                            }
                        }

                        @Override
                        public void onAdViewAdLoadFailed(MaxAdapterError error) {
                            listener.onAdLoadFailed(adUnitId, new MaxErrorImpl(MaxErrorImpl.NO_FILL, "No Fill"));
                        }

                        @Override
                        public void onAdViewAdDisplayed() {
                            listener.onAdDisplayed(ad);
                        }

                        @Override
                        public void onAdViewAdClicked() {
                            listener.onAdClicked(ad);
                        }

                        @Override
                        public void onAdViewAdHidden() {
                            listener.onAdHidden(ad);
                        }
                    });
        });
    }

    /**
     * The flag is only stored and nothing reads it: this stub loads once per loadAd call and never
     * reloads on its own, unlike AppLovin's MaxAdView, which refreshes a loaded banner on a timer
     * until stopAutoRefresh.
     */
    public void startAutoRefresh() {
        autoRefresh = true;
    }

    public void stopAutoRefresh() {
        autoRefresh = false;
    }

    public void destroy() {
        destroyed = true;
        main.removeCallbacksAndMessages(null);
        if (customAdapter != null) {
            customAdapter.onDestroy();
            customAdapter = null;
        }
    }
}
