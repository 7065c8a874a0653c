/*
 * Runs a collapsible banner. It builds banner adapters by reflection into one TouchPositionLayout
 * and forwards each adapter event both to the base controller and to an AdEventListener2. show()
 * asks the base to display a loaded adapter; on success it arms a show timeout and, for bannerType
 * 1, an automatic hide after banRefreshTime seconds. Hiding, whether by that timer or by a direct
 * hideBanner() call, finishes the shown adapter, drops it from the adapter maps and detaches the
 * layout. The timer path also tells the CollaspBannerShowListener.
 */
package com.jh.controllers;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import ads.AdsFacade;
import app.ui.touch.TouchPositionLayout;
import com.ads.adapters.BannerAdapter;
import com.ads.adapters.BaseAdapter;
import config.AdPlatConfig;
import config.AdPlatConfig4;
import listener.AdEventCallback;
import ads.listener.AdEventListener2;
import ads.listener.CollaspBannerShowListener;

import java.lang.reflect.Constructor;

/****
 * 收展banner 业务刷新控制对外类
 *
 */
public class CollaspBannerController extends BaseAdController implements AdEventCallback {
    public String TAG = "DAUCollaspBannerController";
    public TouchPositionLayout adView;
    private CollaspBannerShowListener collaspBannerShowListener;
    public Context ctx;
    public AdEventListener2 callbackListener;

    /**
     * callbackListener must be non-null because every event handler calls it directly, and config
     * is later cast to AdPlatConfig4 in hideBanner and show.
     */
    public CollaspBannerController(AdPlatConfig4 config, Context con, AdEventListener2 adLis) {
        super();
        this.config = config;
        this.ctx = con;
        this.callbackListener = adLis;
        AdType = "collaspBanner";
        config.AdType = AdType;
        // Adapter classes are looked up under the key "collaspBanner", and config.AdType keeps
        // that key; only this controller's own AdType is replaced for bannerType 1 or 2.
        adapters = AdsFacade.getInstance().getAdapterClass().get(AdType);
        if (config.bannerType == 1) {
            AdType = "collasp banner";
        } else if (config.bannerType == 2) {
            AdType = "banner3";
        }
        super.init(con);
        super.initBid(con);
        if (adView == null) {
            // The layout is created once, passed to every adapter as its container and returned by
            // getAdView.
            adView = new TouchPositionLayout(con);
        }

        // Posted in show after a successful display with getShowOutTime(); onShowAd removes it, so
        // it fires only when the adapter never reports its show.
        TimeShowRunnable = new Runnable() {
            @Override
            public void run() {
                if (mShowAdapter != null) {
                    int adPlatId = mShowAdapter.getAdPlatId();
                    log("超时广告类型：" + adPlatId);
                    mShowAdapter.notifyShowTimeOut();
                }
            }
        };
    }

    private void reportIntersBack() {
        if (config == null) {
            return;
        }
        reportPlatformBack();
    }

    @Override
    public void close() {
        super.close();
    }

    public void destroy() {
        hideBanner();

        ctx = null;
    }

    public RelativeLayout getAdView() {
        return adView;
    }

    public void hideBanner() {
        // The shown adapter is read once into a local, so the same instance is removed from the
        // maps and finished.
        BaseAdapter shown = mShowAdapter;
        if (shown != null) {
            // finish 清空了适配器的回调，收起后重新请求时新建适配器，不再复用它
            mAdapters.values().remove(shown);
            // values().remove drops one entry mapping to this adapter from each map.
            mBidAdapters.values().remove(shown);
            shown.finish();
        }
        if (adView != null) {
            adView.removeAllViews();
            // The layout is detached from whatever parent the host added it to, leaving it free to
            // be attached again.
            ViewGroup rootView = (ViewGroup) adView.getParent();
            if (rootView != null) {
                rootView.removeView(adView);
            }
        }
        if (mHandler != null) {
            // show arms the auto-hide timer only for bannerType 1, so only then is it cancelled; a
            // null config is treated the same way.
            if (config == null || ((AdPlatConfig4) config).bannerType == 1) {
                mHandler.removeCallbacks(HiddenCollaspBannerRunable);
            }
        }
    }

    /**
     * Fires banRefreshTime seconds after a type-1 banner shows: it collapses the banner first and
     * then notifies the registered listener, if any.
     */
    public Runnable HiddenCollaspBannerRunable = new Runnable() {

        @Override
        public void run() {
            hideBanner();
            if (collaspBannerShowListener != null) {
                collaspBannerShowListener.onCollaspBannerResult();
            }
        }
    };

    @Override
    public BaseAdapter newDAUAdsdapter(Class<?> baseAdapterCls, AdPlatConfig platConfig) {
        try {
            // Adapter classes need a public constructor with exactly these five parameter types;
            // any reflection or cast failure yields null instead of an exception.
            Constructor<?> cons = baseAdapterCls.getConstructor(ViewGroup.class, Context.class, AdPlatConfig4.class, AdPlatConfig.class, AdEventCallback.class);
            BannerAdapter ada = (BannerAdapter) cons.newInstance(adView, ctx, config, platConfig, this);
            return ada;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public void onBidPrice(BannerAdapter adapter) {
        super.notifyBidAdapterLoad(adapter);
    }

    @Override
    public void onClickAd(BannerAdapter adapter) {
        callbackListener.onClickAd();
    }

    @Override
    public void onCloseAd(BannerAdapter adapter) {
        callbackListener.onCloseAd();
        super.onAdClosed(adapter);
        // The base is told about the close first, then requestAdapters starts a new load.
        requestAdapters();
    }

    @Override
    public void onReceiveAdFailed(BannerAdapter adapter, String msg) {
        super.onAdFailedToLoad(adapter, msg);
        callbackListener.onReceiveAdFailed(msg);
    }

    @Override
    public void onReceiveAdSuccess(BannerAdapter adapter) {
        super.onAdLoaded(adapter);
        callbackListener.onReceiveAdSuccess();
    }

    @Override
    public void onShowAd(BannerAdapter adapter) {
        if (mHandler != null) {
            mHandler.removeCallbacks(TimeShowRunnable);
        }
        // reportIntersBack skips the platform report when config is null.
        reportIntersBack();
        callbackListener.onShowAd();
    }

    public void setCollaspBannerShowListener(CollaspBannerShowListener collaspBannerShowListener) {
        this.collaspBannerShowListener = collaspBannerShowListener;
    }

    public void show() {
        if (config == null) {
            callbackListener.onCloseAd();
            return;
        }
        // If nothing is loaded or config is missing, the listener receives onCloseAd as the
        // outcome.
        boolean sLoaded = isLoaded();
        if (sLoaded) {
            super.show(new ShowCallback() {
                @Override
                public void onAdFailedToShow(String msg) {
                    callbackListener.onCloseAd();
                }

                @Override
                public void onAdSuccessShow() {
                    mHandler.postDelayed(TimeShowRunnable, getShowOutTime());
                    int refTime = 30000;

                    if (mHandler != null) {
                        if (config == null || ((AdPlatConfig4) config).bannerType == 1) {
                            if (config != null) {
                                // banRefreshTime is in seconds, e.g. 15 gives 15000 ms; 30000 is
                                // used only when config is null.
                                refTime = new Double(((AdPlatConfig4) config).banRefreshTime * 1000).intValue();
                            }
                            // Removing before posting keeps at most one pending auto-hide when
                            // show succeeds again.
                            mHandler.removeCallbacks(HiddenCollaspBannerRunable);
                            mHandler.postDelayed(HiddenCollaspBannerRunable, refTime);
                        }
                    }
                }
            });
        } else {
            callbackListener.onCloseAd();
        }
    }

    private void log(String msg) {
    }
}
