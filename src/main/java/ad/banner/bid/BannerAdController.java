/*
 * Drives a banner ad waterfall in which platform adapters are created by reflection and report
 * back through the AdEventListener callbacks below. The constructor sets the ad type to "banner",
 * looks up that type's adapter classes in AdsFacade and then calls init. show() tears down any
 * current banner, builds a fresh TouchPositionLayout root, marks the banner open and asks the base
 * class for a cached banner. The callbacks keep the inherited pending-request list and
 * loaded-adapter cache up to date, notify the outer AdEventListener2 and, while the banner is
 * open, show newly cached ads. close() reports the price of the displayed adapter, finishes it,
 * detaches the root view and marks the banner closed.
 */
package ad.banner.bid;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import app.ui.touch.TouchPositionLayout;
import com.ads.adapters.BaseAdapter;
import com.ads.adapters.BaseBannerAdapter;
import com.jh.controllers.DAUBannerWaterFallController;
import config.AdPlatConfig;
import config.AdPlatConfig4;
import listener.AdEventListener;
import ads.listener.AdEventListener2;
import ads.AdsFacade;

/**
 * Banner waterfall bidding controller
 */
public class BannerAdController extends DAUBannerWaterFallController implements AdEventListener {

    /**
     * Ad type key, written to both this controller and the config in the constructor and used to
     * look up adapter classes.
     */
    private final String BANNER_AD_TYPE_KEY = "banner";
    private Context ctx;
    /**
     * Root container handed to each new adapter as its parent view; created lazily by
     * getBannerRootView or show and set to null by close.
     */
    private volatile TouchPositionLayout adView;
    private AdEventListener2 callbackListener;
    /**
     * Stays true until show() runs and becomes true again after close(); while true, newly loaded
     * ads are only cached and resume() does not redisplay.
     */
    private volatile boolean isCloseBanner = true;

    /**
     * Set once by load() and never cleared in this class, so any later load() call returns at
     * once.
     */
    private volatile boolean isLoad = false;
    /**
     * Set by pause() and always cleared by resume(), so resume() redisplays a banner only when a
     * pause came before it.
     */
    private volatile boolean canOnResume = false;

    /**
     * Constructor
     *
     * @param config           Ad config
     * @param context          Context
     * @param callbackListener Ad callbackListener
     */
    public BannerAdController(AdPlatConfig4 config, Context context,
                              AdEventListener2 callbackListener) {
        this.config = config;
        this.ctx = context;
        this.callbackListener = callbackListener;
        // AdType must be set before it is copied into the config and used as the lookup key on the
        // next lines.
        AdType = BANNER_AD_TYPE_KEY;
        config.AdType = AdType;
        adapters = AdsFacade.getInstance().getAdapterClass().get(AdType);
        //Banner Controller init
        init(ctx);
    }

    /**
     * Close banner
     */
    @Override
    public void close() {
        // The price is reported before finish(), and the field is then nulled so that a later
        // onShowAd does not finish the same adapter twice.
        if (adapter != null) {
            adapter.reportJhAdvPrice();
            adapter.finish();
            adapter = null;
        }
        if (adView != null) {
            // Child views are removed and the root is detached from its parent, so the next show()
            // builds an unattached layout.
            adView.removeAllViews();
            ViewGroup parent = (ViewGroup) adView.getParent();
            if (parent != null) {
                parent.removeView(adView);
            }
            adView = null;
        }
        setSelectBannerShowAdapter(null);
        super.close();
        // The closed flag is set last, after the base class has also closed.
        isCloseBanner = true;
    }

    /**
     * Banner root view
     *
     * @return the adView
     */
    public RelativeLayout getAdView() {
        return adView;
    }

    /**
     * Get Banner override
     *
     * @return view
     */
    @Override
    public View getBannerRootView() {
        // Creates the root on first use; returns null while ctx is null.
        if (ctx != null && adView == null) {
            adView = new TouchPositionLayout(ctx);
        }
        return adView;
    }

    /**
     * Load
     */
    public void load() {
        if (isLoad) {
            return;
        }
        isLoad = true;
        loadBanner();
    }

    /**
     * Create a platform adapter
     *
     * @return adapter
     */
    @Override
    public BaseAdapter newDAUAdsdapter(Class<?> clz, AdPlatConfig platConfig) {
        // The adapter class needs a public constructor taking exactly (ViewGroup, Context,
        // AdPlatConfig4, AdPlatConfig, AdEventListener). The current adView is passed, which is
        // null before getBannerRootView or show has run. Any failure, such as a missing
        // constructor or a class that is not a BaseBannerAdapter, is printed and null is returned.
        BaseAdapter adapter = null;
        try {
            adapter = (BaseBannerAdapter) clz.getConstructor(ViewGroup.class, Context.class,
                    AdPlatConfig4.class, AdPlatConfig.class, AdEventListener.class)
                    .newInstance(adView, ctx, config, platConfig, this);
            return adapter;
        } catch (Exception e) {
            e.printStackTrace();
            return adapter;
        }
    }

    /**
     * Platform request failed
     *
     * @param errorMsg Request failed message
     */
    @Override
    public void notifyReceiveAdFailed(String errorMsg) {
        callbackListener.onReceiveAdFailed(errorMsg);
    }

    /**
     * A price of 0 or less counts as a failed request and a positive price as a successful one.
     * Only client-to-server bidders then go on to onC2SBidPrice; for example, price 0 records a
     * failure and places no bid.
     */
    @Override
    public void onBidPrice(BaseBannerAdapter adapter) {
        if (adapter != null) {
            if (adapter.getAdPrice() <= 0) {
                recordBannerRequestResult(false, adapter.getAdPlatId());
            } else {
                recordBannerRequestResult(true, adapter.getAdPlatId());
                if (adapter.isC2SBidding()) {
                    onC2SBidPrice(adapter);
                }
            }
        }
    }

    /**
     * Advertisement is clicked
     */
    @Override
    public void onClickAd(BaseBannerAdapter ad) {
        callbackListener.onClickAd();
    }

    /**
     * Advertising is closed
     */
    @Override
    public void onCloseAd(BaseBannerAdapter ad) {
        callbackListener.onCloseAd();
    }

    /**
     * The boxed id selects remove(Object), so on a list the platform id is removed by value rather
     * than used as an index.
     */
    @Override
    public void onReceiveAdFailDeadLineTimeOut(BaseBannerAdapter adapter) {
        // Drop the timed-out platform, then check whether all requests failed
        requestBannerPlatIdAdapters.remove(Integer.valueOf(adapter.getAdPlatId()));
        checkBannerAllRequestFail();
    }

    /**
     * Ad loading failed, which may have been cached
     */
    @Override
    public void onReceiveAdFailed(BaseBannerAdapter adapter, String errorMsg) {
        // Bidding adapters record their result in onBidPrice, so only waterfall adapters record it
        // here.
        if (!adapter.isBidding()) {
            recordBannerRequestResult(false, adapter.getAdPlatId());
        }

        // A "requestTimeOut" failure leaves the adapter pending and unfinished; any other error
        // removes it from the pending list and finishes it.
        if (!TextUtils.equals("requestTimeOut", errorMsg)) {
            requestBannerPlatIdAdapters.remove(Integer.valueOf(adapter.getAdPlatId()));
            adapter.finish();
        }

        if (!adapter.isBidding()) {
            // Platforms outside the maximum waterfall report to a separate callback from the
            // normal waterfall ones.
            if (isMaxWfOutPlatId(adapter.getAdPlatConfig())) {
                notifyOutWFReqCallBack(false);
            } else {
                notifyWFReqCallBack(false);
            }
        }

        // Check whether all platforms fail
        checkBannerAllRequestFail();
    }

    /**
     * Advertisement successfully loaded
     */
    @Override
    public void onReceiveAdSuccess(BaseBannerAdapter adapter) {
        if (!adapter.isBidding()) {
            recordBannerRequestResult(true, adapter.getAdPlatId());
        }

        // The listener is told before the adapter is moved from the pending list into the cache
        // keyed by platform id.
        callbackListener.onReceiveAdSuccess();
        // Remove the adapter from the list that is about to start requesting
        requestBannerPlatIdAdapters.remove(Integer.valueOf(adapter.getAdPlatId()));
        // Cache the loaded adapter
        cacheBannerAdapters.put(adapter.getAdPlatId(), adapter);

        if (!adapter.isBidding()) {
            // An adapter that loaded after its timeout is still cached, but no waterfall callback
            // is sent for it.
            if (!adapter.isTimeOut()) {
                if (isMaxWfOutPlatId(adapter.getAdPlatConfig())) {
                    notifyOutWFReqCallBack(true);
                } else {
                    notifyWFReqCallBack(true);
                }
            }
        }
        // Any success resets the count of rounds in which every request failed.
        setAllRequestFailCount(0);

        if (!isCloseBanner) {
            // Show a cached banner if one is needed
            checkNeedShowBanner();
        }
    }

    /**
     * Advertisement is displayed
     */
    @Override
    public void onShowAd(BaseBannerAdapter adapter) {
        // Shows that arrive after close() (adView null) are ignored. Otherwise the previous
        // adapter's price is reported and it is finished before the new one is stored; for
        // example, if A is shown and then B shows, A is finished and adapter becomes B.
        if (adView == null || ctx == null || config == null) {
            return;
        }
        if (this.adapter != null) {
            this.adapter.reportJhAdvPrice();
            this.adapter.finish();
            this.adapter = null;
        }
        this.adapter = adapter;
        callbackListener.onShowAd();
    }

    private void log(String message) {
    }

    /**
     * Pause
     */
    public void pause() {
        if (this.adapter != null) {
            this.adapter.onPause();
        }
        // Only the base class is closed here; the adapter and root view stay, so resume() can
        // continue with them.
        super.close();
        canOnResume = true;
    }

    /**
     * Resume恢复
     */
    public void resume() {
        if (this.adapter != null) {
            this.adapter.onResume();
        }
        // A cached banner is redisplayed only after a pause and while the banner is open.
        if (canOnResume) {
            if (!isCloseBanner) {
                super.close();
                showCacheBanner();
            }
        }
        canOnResume = false;
    }

    /**
     * show自动展现
     */
    public void show() {
        // close() finishes the current adapter, discards the root and sets the closed flag; the
        // lines after it then rebuild the root and clear the flag.
        close();
        if (adView == null) {
            adView = new TouchPositionLayout(ctx);
        }
        adView.setVisibility(View.VISIBLE);
        isCloseBanner = false;
        AdsFacade.getInstance().fbBannerRota = true;
        showCacheBanner();
    }

    /**
     * Same as {@link #show()}; the flag is not used
     *
     * @param isLast not used
     */
    public void show(boolean isLast) {
        show();
    }
}
