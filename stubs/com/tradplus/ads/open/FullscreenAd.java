/*
 * Stand-in for the TradPlus SDK's full-screen ad core behind TPInterstitial and TPReward (the
 * real one's is internal). A load answers on the main thread after the delay a run sets: from the
 * custom network adapter that serves the unit (the ad's source id then the network's placement,
 * its server extras' placementId), else filled with the run's ad source and eCPM, or
 * no fill. A show reports the impression, video start and end, the reward (rewarded), then closed.
 */
package com.tradplus.ads.open;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tradplus.ads.base.adapter.TPBaseAdapter;
import com.tradplus.ads.base.adapter.TPLoadAdapterListener;
import com.tradplus.ads.base.adapter.TPShowAdapterListener;
import com.tradplus.ads.base.adapter.interstitial.TPInterstitialAdapter;
import com.tradplus.ads.base.adapter.reward.TPRewardAdapter;
import com.tradplus.ads.base.bean.TPAdError;
import com.tradplus.ads.base.bean.TPAdInfo;
import com.tradplus.ads.base.bean.TPBaseAd;
import com.tradplus.ads.base.common.TPError;

import java.util.HashMap;

public class FullscreenAd {

    /** The events of one ad, passed on to the unit's listener of the moment. */
    public interface Events {
        void loaded(TPAdInfo info);

        void failed(TPAdError error);

        void impression(TPAdInfo info);

        void videoStart(TPAdInfo info);

        void videoEnd(TPAdInfo info);

        void videoError(TPAdInfo info, TPAdError error);

        void reward(TPAdInfo info);

        void clicked(TPAdInfo info);

        void closed(TPAdInfo info);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Context context;
    private final String unitId;
    private final boolean rewarded;
    private final Events events;
    private TPBaseAdapter adapter;
    private TPAdInfo info;
    private boolean loading;
    private boolean ready;
    private boolean destroyed;

    public FullscreenAd(Context context, String unitId, boolean rewarded, Events events) {
        this.context = context;
        this.unitId = unitId;
        this.rewarded = rewarded;
        this.events = events;
    }

    public void load() {
        if (loading || ready) {
            return;
        }
        loading = true;
        final TradPlusSdk.Unit unit = TradPlusSdk.unit(unitId);
        unit.loads++;
        handler.postDelayed(() -> {
            if (destroyed) {
                return;
            }
            if (unit.customAdapter != null) {
                loadFromAdapter(unit);
            } else if (unit.noFill) {
                loadFailed(new TPAdError(3001, "no fill"));
            } else {
                loaded(unit.info(unit.adSourceName));
            }
        }, unit.loadDelayMs);
    }

    private void loadFromAdapter(final TradPlusSdk.Unit unit) {
        try {
            adapter = unit.customAdapter.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            loadFailed(new TPAdError(3002, "adapter " + e));
            return;
        }
        adapter.setAdUnitId(unitId);
        final HashMap<String, String> serverExtras = unit.serverExtras == null
                ? new HashMap<>() : new HashMap<>(unit.serverExtras);
        adapter.setLoadAdapterListener(new TPLoadAdapterListener() {
            @Override
            public void loadAdapterLoaded(TPBaseAd ad) {
                TPAdInfo adInfo = unit.info(adapter.getNetworkName());
                adInfo.adSourceId = serverExtras.get("placementId");
                loaded(adInfo);
            }

            @Override
            public void loadAdapterLoadFailed(TPError error) {
                loadFailed(new TPAdError(parse(error.getErrorCode()), error.getErrorMessage()));
            }
        });
        adapter.loadCustomAd(context, new HashMap<>(), serverExtras);
    }

    private static int parse(String code) {
        try {
            return Integer.parseInt(code);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private void loaded(TPAdInfo adInfo) {
        if (destroyed) {
            return;
        }
        loading = false;
        ready = true;
        info = adInfo;
        events.loaded(adInfo);
    }

    private void loadFailed(TPAdError error) {
        if (destroyed) {
            return;
        }
        loading = false;
        events.failed(error);
    }

    public boolean isReady() {
        if (!ready || destroyed) {
            return false;
        }
        if (adapter instanceof TPInterstitialAdapter) {
            return ((TPInterstitialAdapter) adapter).isReady();
        }
        if (adapter instanceof TPRewardAdapter) {
            return ((TPRewardAdapter) adapter).isReady();
        }
        return true;
    }

    public void show() {
        if (!isReady()) {
            events.videoError(info, new TPAdError(3003, "not ready"));
            return;
        }
        ready = false;
        final TPAdInfo shown = info;
        if (adapter != null) {
            adapter.setShowListener(showListener(shown));
            if (adapter instanceof TPInterstitialAdapter) {
                ((TPInterstitialAdapter) adapter).showAd();
            } else if (adapter instanceof TPRewardAdapter) {
                ((TPRewardAdapter) adapter).showAd();
            }
            return;
        }
        handler.post(() -> {
            events.impression(shown);
            events.videoStart(shown);
            events.videoEnd(shown);
            if (rewarded) {
                events.reward(shown);
            }
            events.closed(shown);
        });
    }

    private TPShowAdapterListener showListener(final TPAdInfo shown) {
        return new TPShowAdapterListener() {
            @Override
            public void onAdShown() {
                events.impression(shown);
            }

            @Override
            public void onAdClosed() {
                events.closed(shown);
            }

            @Override
            public void onAdVideoClicked() {
                events.clicked(shown);
            }

            @Override
            public void onAdVideoStart() {
                events.videoStart(shown);
            }

            @Override
            public void onAdVideoEnd() {
                events.videoEnd(shown);
            }

            @Override
            public void onAdVideoError(TPError error) {
                events.videoError(shown, new TPAdError(parse(error.getErrorCode()), error.getErrorMessage()));
            }

            @Override
            public void onReward() {
                events.reward(shown);
            }
        };
    }

    public void destroy() {
        destroyed = true;
        ready = false;
        handler.removeCallbacksAndMessages(null);
        if (adapter != null) {
            adapter.clean();
        }
    }
}
