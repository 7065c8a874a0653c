/*
 * Singleton that holds one controller per ad slot (banners, collapsible banners, cold and hot
 * splash, interstitials, videos, icon, full-screen native) and forwards init, load, show,
 * readiness and report calls to it. For interstitial, game interstitial, video and custom video,
 * each call chooses among several controller fields by comparing a request-rule value from
 * AdsFacade with 777, 666 or 168. That rule is re-read on every call, so later calls reach the
 * controller built at init only while the rule is unchanged. Most init methods build their
 * controller once and load it right away when AdsFacade allows requests for its slot code. All
 * banner kinds share one container view, and reSetConfig, pause and resume work over whichever
 * controllers exist.
 */
package ads.control;

import app.diagnostics.DiagnosticsHelper;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.ads.adapters.DAUAdsApp;
import com.common.common.ErrorReporter;
import com.jh.controllers.CollaspBannerController;
import com.jh.controllers.DAUIconController;
import com.jh.controllers.DAUNativeOverController;
import com.jh.controllers.DAUSplashController;
import com.jh.controllers.DAUVideoController;
import com.jh.controllers.HotSplashController;
import com.jh.controllers.InterstitialController;

import ad.banner.bid.BannerAdController;
import ad.banner.bid.ClusterVideoController;
import ad.banner.bid.DauMixClusterInterstitialController;
import ad.banner.bid.ExploratoryInterstitialController;
import ad.banner.bid.VideoExploratoryController;
import ad.banner.bid.InterstitialAdController;
import ad.banner.bid.MixClusterVideoController;

import ads.AdsFacade;
import ads.revenue.NetworkMonitor;
import app.helper.UserAppHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import config.AdPlatConfig;
import config.AdPlatConfig2;
import config.AdPlatConfig3;
import config.AdPlatConfig4;
import config.AdzConfig2;
import config.AdzConfigBase;
import config.IconAdConfig;
import config.PlatformBidConfig;
import config.SplashAdConfig;

import ads.listener.AdCallbackListener;
import ads.listener.AdEventListener2;
import ads.listener.CollaspBannerShowListener;
import ads.listener.IconAdCallback;
import ads.listener.NativeOverAdCallback;
import ads.listener.SplashAdCallback;
import ads.listener.VideoCallback;

/**
 * 执行实际的各种广告的管理者
 *
 */
public class PlatformAdsManager extends AdNetworkAdapter {
    /**
     * Offsets above this value carry a bottom margin for showBanner: the amount above 10000
     * becomes the margin, so 10040 gives 40, and any offset up to 10000 gives 0.
     */
    private final int bannerTopYLimit = 10000;
    /**
     * Set by loadAdsFirstinit; reSetConfig reloads the main banner only once this is true.
     */
    private boolean isEnterGame = false;
    public BannerAdController mBannerController;
    /**
     * Shared parent for every banner kind, fixed by the first initBannerRootViewIfNeed call; each
     * show method empties it first, so only one banner view sits in it at a time.
     */
    private ViewGroup mBannerCantiner;
    /**
     * Top margin for top-aligned banners; stays 0 unless initBanner ran in portrait with the
     * diagnostics config enabled.
     */
    private int mStatusBarHeight;
    /**
     * Stored by setCollaspBannerShowListener; showCollaspBanner calls it when no banner can be
     * placed and otherwise hands it to the controller after show.
     */
    private CollaspBannerShowListener collaspBannerShowListener;
    public DAUVideoController mInsertVideoController;
    /**
     * Fields for alternative modes of the same slot exist side by side; the mode tests below
     * decide on each call which one is built or used.
     */
    public InterstitialController mIntersController;
    public CollaspBannerController mBanner3Controller;
    public CollaspBannerController mCollaspBannerController;
    public DAUSplashController mSplashController;
    public HotSplashController mHotSplashController;
    public InterstitialController mIntersController4;
    public ExploratoryInterstitialController mIntersController8;
    public InterstitialAdController mClusterIntersController;
    public InterstitialAdController mClusterInters4Controller;
    public DauMixClusterInterstitialController mMixIntersController;
    public DAUVideoController mCustomVideoController;
    public ClusterVideoController mClusterCustomVideoController;
    /**
     * volatile so the double-checked locking in getInstance lets other threads see a fully built
     * object.
     */
    private static volatile PlatformAdsManager instance;
    public DAUIconController mIconController;
    public DAUVideoController mVideoController;
    public ClusterVideoController mClusterVideoController;
    public VideoExploratoryController mVideoController8;
    public MixClusterVideoController mMixVideoController;
    public DAUNativeOverController mNativeOverController;

    /**
     * Private so that getInstance is the only way to obtain an instance.
     */
    private PlatformAdsManager() {
    }

    /**
     * Builds the singleton lazily; the second null check inside the lock stops two threads that
     * both saw null from creating two instances. Callers get it typed as the AdNetworkAdapter
     * base.
     */
    public static AdNetworkAdapter getInstance() {
        if (instance == null) {
            synchronized (PlatformAdsManager.class) {
                if (instance == null) {
                    instance = new PlatformAdsManager();
                }
            }
        }
        return instance;
    }


    /**
     * Only the first call sets the container: a given layout is used as is, while null creates a
     * full-screen RelativeLayout added to the content view. That path casts the app context from
     * UserAppHelper to Activity, so that context must be an Activity. Later calls ignore their
     * layout argument.
     */
    private void initBannerRootViewIfNeed(ViewGroup layout) {
        if (mBannerCantiner == null) {
            if (layout != null) {
                mBannerCantiner = layout;
            } else {
                mBannerCantiner = new RelativeLayout(UserAppHelper.getInstance().getAppContext());
                RelativeLayout.LayoutParams layoutPars = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                ((Activity) UserAppHelper.getInstance().getAppContext()).addContentView(mBannerCantiner, layoutPars);
            }
        }
    }

    /**
     * Detaches the ad view from its current parent, because a View that already has a parent
     * cannot be added to the container again; null views and views with no parent are left alone.
     */
    private void clearBannerAdView(View adView) {
        if (adView != null && adView.getParent() != null) {
            ((ViewGroup) adView.getParent()).removeView(adView);

        }
    }

    /**
     * Empties the shared container so the banner about to be shown replaces any other banner kind.
     */
    private void clearBannerRootView() {
        if (mBannerCantiner != null) {
            mBannerCantiner.removeAllViews();
        }
    }

    /**
     * Calls initAdsSdk on each adapter with its mapped config string; the order follows the
     * HashMap and is not defined.
     */
    private void initApp(Application application, HashMap<DAUAdsApp, String> apps) {
        Set<Map.Entry<DAUAdsApp, String>> sets = apps.entrySet();
        for (Map.Entry<DAUAdsApp, String> map : sets) {
            DAUAdsApp appAdapter = map.getKey();
            String config = map.getValue();
            appAdapter.initAdsSdk(application, config);
        }

    }

    /**
     * Does nothing when NetworkMonitor says to stop requests without network. Fast adapters start
     * at once. The remaining adapters start here only when the online param
     * badplatform_initsdk_delay is empty or "0". Otherwise they wait for loadAdsFirstinit, which
     * applies the opposite test, so for a given param value only one of the two methods
     * initializes them.
     */
    @Override
    public void initAdsSdk(Application application) {
        if (NetworkMonitor.getInstance().isStopRequestWithNoNet()) {
            return;
        }
        initApp(application, DAUAdsApp.getInstance().getFastAppsMap());
        String initPlatformPool = ErrorReporter.getOnlineConfigParams("badplatform_initsdk_delay");
        if (TextUtils.isEmpty(initPlatformPool) || "0".equals(initPlatformPool)) {
            initApp(application, DAUAdsApp.getInstance().getAppsMap());
        }
    }

    /**
     * Forwards the activity pause to the cold splash controller only; the hot splash is not paused
     * here.
     */
    @Override
    public void StarActPause() {
        if (mSplashController != null) {
            mSplashController.pause();
        }
    }

    /**
     * Counterpart of StarActPause; resumes only the cold splash controller.
     */
    @Override
    public void StarActResume() {
        if (mSplashController != null) {
            mSplashController.resume();
        }
    }

    /**
     * Initializes, ahead of the general SDK init, each adapter that appears in the splash slot
     * config and reports splashInitAdvance as true, passing that entry's ad id values.
     * Distribution entries and bid entries are scanned separately, so an adapter listed in both is
     * initialized once per listing. Nothing happens when the adapter map, the config or the list
     * is null.
     */
    @Override
    public void initSplashSdk(Application application) {
        AdzConfig2 adzConfig = AdsFacade.getInstance().getSplashConfig(2, 0);

        HashMap<Integer, DAUAdsApp> allAdapters = DAUAdsApp.getInstance().getAllApps();
        if (allAdapters != null && adzConfig != null && adzConfig.adPlatDistribConfigs != null) {
            List<AdPlatConfig> ads = adzConfig.adPlatDistribConfigs;
            for (AdPlatConfig adPlatConfig : ads) {
                int id = adPlatConfig.platId;
                // Ids above 10000 lose their last two digits through integer division before the
                // adapter lookup, so 12345 becomes 123, while 10000 itself is used unchanged.
                if (id > 10000) {
                    id = id / 100;
                }
                if (allAdapters.containsKey(id)) {
                    DAUAdsApp adSdk = allAdapters.get(id);
                    if (adSdk != null && adSdk.splashInitAdvance()) {
                        adSdk.initAdsSdk(application, adPlatConfig.adIdVals);
                    }
                }

            }
        }
        // Same lookup for bid entries, which carry platformId instead of platId.
        if (allAdapters != null && adzConfig != null && adzConfig.bidPlatVirIds != null) {
            List<PlatformBidConfig> bidPlatVirId = adzConfig.bidPlatVirIds;
            for (PlatformBidConfig platConfig : bidPlatVirId) {
                int id = platConfig.platformId;
                if (id > 10000) {
                    id = id / 100;
                }
                if (allAdapters.containsKey(id)) {
                    DAUAdsApp adSdk = allAdapters.get(id);
                    if (adSdk != null && adSdk.splashInitAdvance()) {
                        adSdk.initAdsSdk(application, platConfig.adIdVals);
                    }
                }
            }
        }
    }

    /**
     * The mode tests read AdsFacade's current rule on every call rather than caching it, so a
     * changed rule sends later load and show calls to a different controller field, which may
     * still be null.
     */
    private boolean isVideoMixCluster() {
        return AdsFacade.getInstance().getVideoReqOpzRule() == 168;
    }

    private boolean isInterMixCluster() {
        return AdsFacade.getInstance().getInterReqOpzRule() == 168;
    }

    private boolean isCustomVideoCluster() {
        return AdsFacade.getInstance().getCustomVideoReqOpRule() == 777;
    }

    private boolean isGameInterCluster() {
        return AdsFacade.getInstance().getGameInterReqOpzRule() == 777;
    }

    /**
     * Two rule values, 777 and 666, both select the cluster video controller.
     */
    private boolean isVideoCluster() {
        return AdsFacade.getInstance().getVideoReqOpzRule() == 777 || AdsFacade.getInstance().getVideoReqOpzRule() == 666;
    }

    private boolean isInterCluster() {
        return AdsFacade.getInstance().getInterReqOpzRule() == 777;
    }

    /**
     * In-house means union type 0. A null config counts as not in-house, so in reSetConfig the
     * negated test short-circuits before any field of a null config is read.
     */
    private boolean isInHouseConfig(AdzConfig2 config) {
        return config != null && config.adzUnionType == 0;
    }

    /**
     * 标记已进入游戏，并在配置了延迟初始化时初始化广告平台
     */
    @Override
    public void loadAdsFirstinit() {
        // Set before the deferred init so that reSetConfig calls made from now on reload the main
        // banner.
        isEnterGame = true;
        String initPlatformPool = ErrorReporter.getOnlineConfigParams("badplatform_initsdk_delay");
        // Exact inverse of the test in initAdsSdk: the main adapter map is initialized here only
        // when the delay param holds something other than empty or "0".
        if (!TextUtils.isEmpty(initPlatformPool) && !"0".equals(initPlatformPool)) {
            initApp(UserAppHelper.getApplication(), DAUAdsApp.getInstance().getAppsMap());
        }
    }

    /*************************banner条**********************************/
    @Override
    public void initBanner(AdPlatConfig4 bannerConfig, Context context, AdEventListener2 listener, ViewGroup layout) {
        // Container setup runs even when the controller already exists, but it only has an effect
        // on the first call.
        initBannerRootViewIfNeed(layout);
        //保证最多创建一次
        if (mBannerController != null) {
            return;
        }
        // Unlike the other init methods, the main banner is not loaded here; loadBanner, or
        // reSetConfig after entering the game, starts loading.
        mBannerController = new BannerAdController(bannerConfig, context, listener);
        Configuration mConfiguration = context.getResources().getConfiguration();
        int newOrientation = mConfiguration.orientation;
        // Status bar height is measured only in portrait with diagnostics enabled; otherwise
        // mStatusBarHeight keeps 0 and top banners get no top margin.
        if (DiagnosticsHelper.getConfig(context).enabled && newOrientation == Configuration.ORIENTATION_PORTRAIT) {
            mStatusBarHeight = ErrorReporter.getStatusBarHeight(context);
        }


    }

    /**
     * Position 1 aligns to the bottom with a margin taken from offset; 2 aligns to the top below
     * the status bar; any other value aligns to the bottom with no margin. For offset 10030 the
     * bottom margin is 30, while offset 500 gives 0 because only the part above bannerTopYLimit
     * counts.
     */
    @Override
    public void showBanner(int position, boolean animated, int offset) {
        int yOffset = 0;
        if (offset > bannerTopYLimit) {
            yOffset = offset - bannerTopYLimit;
        }

        if (mBannerController == null) {
            return;
        }
        // Emptying the container and detaching the view first lets the same view be added again
        // without an already-has-parent error.
        clearBannerRootView();
        clearBannerAdView(mBannerController.getAdView());
        RelativeLayout.LayoutParams layoutPars = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (position == 1) {//在屏幕底部
            layoutPars.setMargins(0, 0, 0, yOffset);
        } else if (position == 2) {//在屏幕顶部
            layoutPars.setMargins(0, mStatusBarHeight, 0, 0);
        }
        layoutPars.addRule(position == 2 ? RelativeLayout.ALIGN_PARENT_TOP : RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        layoutPars.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        // The controller is told to show even when no container or ad view is available; the view
        // is attached only when both exist.
        mBannerController.show(animated);
        if (mBannerCantiner != null && mBannerController.getAdView() != null) {
            mBannerCantiner.addView(mBannerController.getAdView(), layoutPars);
        }
    }

    @Override
    public void hiddenBanner() {
        if (mBannerController != null) {
            mBannerController.close();
        }
    }

    @Override
    public void loadBanner() {
        if (mBannerController != null) {
            mBannerController.load();
        }
    }

    /**
     * False until initBanner3 has built the controller.
     */
    @Override
    public boolean isBanner3Ready() {
        if (mBanner3Controller != null) {
            return mBanner3Controller.isLoaded();
        }
        return false;
    }

    /**
     * Built once. The first load starts only when AdsFacade allows requests for the slot code and
     * the new controller is not already requesting, which keeps a second request from starting;
     * the same pattern appears in most init methods below.
     */
    @Override
    public void initBanner3(AdPlatConfig4 adPlatConfig4, Context context, AdEventListener2 adEventListener, ViewGroup layout) {
        initBannerRootViewIfNeed(layout);
        if (mBanner3Controller != null) {
            return;
        }
        mBanner3Controller = new CollaspBannerController(adPlatConfig4, context, adEventListener);
        if (AdsFacade.getInstance().isRequestAds(adPlatConfig4.adzCode) && !mBanner3Controller.isRequestAds()) {
            mBanner3Controller.load();
        }
    }

    @Override
    public void loadBanner3() {
        if (mBanner3Controller != null) {
            mBanner3Controller.load();
        }
    }


    /**
     * Only the last decimal digit of location chooses the edge, e.g. 12 gives 2 (top) and 21 gives
     * 1 (bottom); offset is used unchanged as the bottom margin, with none of the 10000 handling
     * of showBanner. Here the view is attached before show is called, the reverse of showBanner.
     */
    @Override
    public void showBanner3(int location, boolean scroll, int offset) {
        if (mBanner3Controller == null) {
            return;
        }
        clearBannerRootView();
        clearBannerAdView(mBanner3Controller.getAdView());
        RelativeLayout.LayoutParams layoutPars = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int location_show = location % 10;
        if (location_show == 1) {//在屏幕底部
            layoutPars.setMargins(0, 0, 0, offset);
        } else if (location_show == 2) {//在屏幕顶部
            layoutPars.setMargins(0, mStatusBarHeight, 0, 0);
        }
        layoutPars.addRule(location_show == 2 ? RelativeLayout.ALIGN_PARENT_TOP : RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        layoutPars.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        if (mBannerCantiner != null && mBanner3Controller.getAdView() != null) {
            mBannerCantiner.addView(mBanner3Controller.getAdView(), layoutPars);
        }
        if (mBanner3Controller != null) {
            mBanner3Controller.show();
        }
    }


    /**
     * Forwards a platform request report; nothing happens before initBanner3.
     */
    @Override
    public void reportBanner3Request() {
        if (mBanner3Controller != null) {
            mBanner3Controller.reportPlatformRequest();
        }
    }


    /**
     * Hides through the controller; the view stays in the container until the next show empties
     * it.
     */
    @Override
    public void hiddenBanner3() {
        if (mBanner3Controller != null) {
            mBanner3Controller.hideBanner();
        }
    }

    @Override
    public boolean isCollaspBannerReady() {
        if (mCollaspBannerController != null) {
            return mCollaspBannerController.isLoaded();
        }
        return false;
    }

    /**
     * Same once-only build and conditional first load as initBanner3, kept in its own
     * CollaspBannerController field.
     */
    @Override
    public void initCollaspBanner(AdPlatConfig4 adPlatConfig4, Context context, AdEventListener2 adEventListener, ViewGroup layout) {
        initBannerRootViewIfNeed(layout);
        if (mCollaspBannerController != null) {
            return;
        }
        mCollaspBannerController = new CollaspBannerController(adPlatConfig4, context, adEventListener);
        if (AdsFacade.getInstance().isRequestAds(adPlatConfig4.adzCode) && !mCollaspBannerController.isRequestAds()) {
            mCollaspBannerController.load();
        }
    }

    @Override
    public void loadCollaspBanner() {
        if (mCollaspBannerController != null) {
            mCollaspBannerController.load();
        }
    }

    /**
     * Placement follows showBanner3. The stored listener is called right away when there is no
     * controller or when the view cannot be attached because the container or the ad view is
     * missing; when a controller exists it is shown and then given the listener.
     */
    @Override
    public void showCollaspBanner(int location, boolean scroll, int offset) {
        if (mCollaspBannerController == null) {
            if (collaspBannerShowListener != null) {
                collaspBannerShowListener.onCollaspBannerResult();
            }
            return;
        }
        clearBannerRootView();
        clearBannerAdView(mCollaspBannerController.getAdView());
        RelativeLayout.LayoutParams layoutPars = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int location_show = location % 10;
        if (location_show == 1) {//在屏幕底部
            layoutPars.setMargins(0, 0, 0, offset);
        } else if (location_show == 2) {//在屏幕顶部
            layoutPars.setMargins(0, mStatusBarHeight, 0, 0);
        }
        layoutPars.addRule(location_show == 2 ? RelativeLayout.ALIGN_PARENT_TOP : RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        layoutPars.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        if (mBannerCantiner != null && mCollaspBannerController.getAdView() != null) {
            mBannerCantiner.addView(mCollaspBannerController.getAdView(), layoutPars);
        } else {
            if (collaspBannerShowListener != null) {
                collaspBannerShowListener.onCollaspBannerResult();
            }
        }

        if (mCollaspBannerController != null) {
            mCollaspBannerController.show();
            if (collaspBannerShowListener != null) {
                mCollaspBannerController.setCollaspBannerShowListener(collaspBannerShowListener);
            }
        } else {
            if (collaspBannerShowListener != null) {
                collaspBannerShowListener.onCollaspBannerResult();
            }
        }
    }

    /**
     * Read by showCollaspBanner on each call; passing null stops this class from notifying anyone.
     */
    @Override
    public void setCollaspBannerShowListener(CollaspBannerShowListener collaspBannerShowListener) {
        this.collaspBannerShowListener = collaspBannerShowListener;
    }


    @Override
    public void reportCollaspBannerRequest() {
        if (mCollaspBannerController != null) {
            mCollaspBannerController.reportPlatformRequest();
        }
    }


    @Override
    public void hiddenCollaspBanner() {
        if (mCollaspBannerController != null) {
            mCollaspBannerController.hideBanner();
        }
    }


    /*************************开屏**********************************/
    @Override
    public void initAndLoadHotSplash(ViewGroup r, SplashAdConfig config, Context c, SplashAdCallback listener) {
        // The hot splash is built once and loaded at once with no isRequestAds check; later calls
        // keep the first container, config and listener.
        if (mHotSplashController != null) {
            return;
        }
        mHotSplashController = new HotSplashController(r, config, c, listener);
        mHotSplashController.load();
    }

    /**
     * Reports failure and returns when the config has no distribution entries and a listener
     * exists; with no listener a controller is built anyway. Each call replaces mSplashController,
     * as there is no once-only guard here, and display waits for showSplash.
     */
    @Override
    public void initSplash(ViewGroup r, SplashAdConfig config, Context c, SplashAdCallback listener) {
        if ((config.adPlatDistribConfigs == null || config.adPlatDistribConfigs.size() == 0) && listener != null) {
            listener.onReceiveAdFailed("服务器没有配置 splash");
            return;
        }
        mSplashController = new DAUSplashController(r, config, c, listener);

    }

    @Override
    public void showSplash() {
        if (mSplashController != null) {
            mSplashController.show();
        }
    }

    /**
     * Removes both cold and hot splash; the controller fields stay set afterwards.
     */
    @Override
    public void removeSplash(Context context) {
        if (mSplashController != null) {
            mSplashController.remove();
        }
        if (mHotSplashController != null) {
            mHotSplashController.remove();
        }
    }

    /**
     * Returns true whenever a hot splash controller exists, whether or not it has an ad ready.
     */
    @Override
    public boolean showHotSplash() {
        if (mHotSplashController != null) {
            mHotSplashController.show();
            return true;
        }
        return false;
    }

    /*************************插屏**********************************/

    @Override
    public void initInterstitial(AdPlatConfig3 interConfig, Context context, AdCallbackListener listener) {
        // The current interstitial rule picks the controller: 777 builds the cluster one, 168 the
        // mix-cluster one, anything else the plain one. Each is built once and only when
        // playinters is 0; any other playinters value leaves the field null, so load, show and
        // readiness calls find nothing.
        if (isInterCluster()) {
            if (mClusterIntersController != null) {
                return;
            }
            if (interConfig.playinters == 0) {
                mClusterIntersController = new InterstitialAdController(interConfig, context, listener);
                // Auto-load needs AdsFacade to allow requests for this adz code and the new
                // controller to be not already requesting.
                if (AdsFacade.getInstance().isRequestAds(interConfig.adzCode) && !mClusterIntersController.isRequestAds()) {
                    mClusterIntersController.load();
                }
            }
        } else if (isInterMixCluster()) {
            if (mMixIntersController != null) {
                return;
            }
            if (interConfig.playinters == 0) {
                mMixIntersController = new DauMixClusterInterstitialController(interConfig, context, listener);
                if (AdsFacade.getInstance().isRequestAds(interConfig.adzCode) && !mMixIntersController.isRequestAds()) {
                    mMixIntersController.load();
                }
            }
        } else {
            if (mIntersController != null) {
                return;
            }
            if (interConfig.playinters == 0) {
                mIntersController = new InterstitialController(interConfig, context, listener);
                if (AdsFacade.getInstance().isRequestAds(interConfig.adzCode) && !mIntersController.isRequestAds()) {
                    mIntersController.load();
                }
            }
        }
    }


    @Override
    public void loadInterstitial() {
        // Uses the same rule tests as initInterstitial; if the rule changed after init, the
        // selected field may be null and the call does nothing.
        if (isInterCluster()) {
            if (mClusterIntersController != null) {
                mClusterIntersController.load();
            }
        } else if (isInterMixCluster()) {
            if (mMixIntersController != null) {
                mMixIntersController.load();
            }
        } else {
            if (mIntersController != null) {
                mIntersController.load();
            }
        }
    }


    @Override
    public void showInterstitial(String type) {
        // The type argument is not passed on to any controller.
        if (isInterCluster()) {
            if (mClusterIntersController != null) {
                mClusterIntersController.show();
            }
        } else if (isInterMixCluster()) {
            if (mMixIntersController != null) {
                mMixIntersController.show();
            }
        } else {
            if (mIntersController != null) {
                mIntersController.show();
            }
        }

    }

    @Override
    public void showInterstitialToVideo(double videoLowPrice) {
        // Passes videoLowPrice on to whichever interstitial controller the current rule selects.
        if (isInterCluster()) {
            if (mClusterIntersController != null) {
                mClusterIntersController.showInterstitialToVideo(videoLowPrice);
            }
        } else if (isInterMixCluster()) {
            if (mMixIntersController != null) {
                mMixIntersController.showInterstitialToVideo(videoLowPrice);
            }
        } else {
            if (mIntersController != null) {
                mIntersController.showInterstitialToVideo(videoLowPrice);
            }
        }
    }

    @Override
    public Double getBestInterstitial1Price() {
        // In rule 777 mode the price comes from the cluster controller, otherwise from the plain
        // controller; 0.0 is returned when that controller does not exist.
        if (isInterCluster()) {
            if (mClusterIntersController != null) {
                return mClusterIntersController.getBestCachePrice();
            }
        } else {
            if (mIntersController != null) {
                return mIntersController.getBestCachePrice();
            }
        }
        return 0.0d;
    }


    @Override
    public boolean isInterstitialReady(String s) {
        // False when the selected controller is missing; the string argument is not used.
        if (isInterCluster()) {
            if (mClusterIntersController != null) {
                return mClusterIntersController.isLoaded();
            }
        } else if (isInterMixCluster()) {
            if (mMixIntersController != null) {
                return mMixIntersController.isLoaded();
            }
        } else {
            if (mIntersController != null) {
                return mIntersController.isLoaded();
            }
        }
        return false;
    }

    /*************************游戏插屏**********************************/

    @Override
    public void initGamePlayInterstitial(AdPlatConfig3 adPlatConfig3, Context context, AdCallbackListener adCallbackListener) {
        // Game-play interstitials have their own rule: 777 builds a cluster
        // InterstitialAdController, anything else a plain InterstitialController. Only a config
        // with playinters 3 yields a controller, once per mode field.
        if (isGameInterCluster()) {
            if (mClusterInters4Controller != null) {
                return;
            }

            if (adPlatConfig3.playinters == 3) {
                mClusterInters4Controller = new InterstitialAdController(adPlatConfig3, context, adCallbackListener);
                if (AdsFacade.getInstance().isRequestAds(adPlatConfig3.adzCode) && !mClusterInters4Controller.isRequestAds()) {
                    mClusterInters4Controller.load();
                }
            }
        } else {
            if (mIntersController4 != null) {
                return;
            }

            if (adPlatConfig3.playinters == 3) {
                mIntersController4 = new InterstitialController(adPlatConfig3, context, adCallbackListener);
                if (AdsFacade.getInstance().isRequestAds(adPlatConfig3.adzCode) && !mIntersController4.isRequestAds()) {
                    mIntersController4.load();
                }
            }
        }
    }

    @Override
    public void loadGamePlayInterstitial() {
        // Routed by the game interstitial rule as read now, not as it was at init.
        if (isGameInterCluster()) {
            if (mClusterInters4Controller != null) {
                mClusterInters4Controller.load();
            }
        } else {
            if (mIntersController4 != null) {
                mIntersController4.load();
            }
        }
    }

    @Override
    public void showGamePlayInterstitial(String s) {
        // The string argument is not passed on.
        if (isGameInterCluster()) {
            if (mClusterInters4Controller != null) {
                mClusterInters4Controller.show();
            }
        } else {
            if (mIntersController4 != null) {
                mIntersController4.show();
            }
        }
    }

    @Override
    public boolean isGamePlayInterstitialReady(String s) {
        // False when the controller for the current game interstitial mode has not been built.
        if (isGameInterCluster()) {
            if (mClusterInters4Controller != null) {
                return mClusterInters4Controller.isLoaded();
            }
        } else {
            if (mIntersController4 != null) {
                return mIntersController4.isLoaded();
            }
        }
        return false;
    }


    /*************************探索期插屏**********************************/

    @Override
    public void initExploratoryInterstitial(List<AdPlatConfig3> adzConfigs, Context context, AdCallbackListener listener) {
        // Built once from a list of configs; the auto-load check uses the fixed slot code
        // INTERSTITAL8 instead of a config field.
        if (mIntersController8 != null) {
            return;
        }
        mIntersController8 = new ExploratoryInterstitialController(adzConfigs, context, listener);
        if (AdsFacade.getInstance().isRequestAds("INTERSTITAL8") && !mIntersController8.isRequestAds()) {
            mIntersController8.load();
        }
    }

    @Override
    public void loadExploratoryInterstitial() {
        if (mIntersController8 != null) {
            mIntersController8.load();
        }
    }

    /**
     * False before initExploratoryInterstitial has run.
     */
    @Override
    public boolean isExploratoryInterstitialReady(String s) {
        if (mIntersController8 != null) {
            return mIntersController8.isLoaded();
        }
        return false;
    }

    @Override
    public void showExploratoryInterstitial(String s) {
        if (mIntersController8 != null) {
            mIntersController8.show();
        }
    }

    /*************************视频**********************************/

    @Override
    public void loadVideo() {
        // Video routing: 777 or 666 selects the cluster controller, 168 the mix-cluster one,
        // anything else the plain DAUVideoController; every video method below tests in this
        // order.
        if (isVideoCluster()) {
            if (mClusterVideoController != null) {
                mClusterVideoController.load();
            }
        } else if (isVideoMixCluster()) {
            if (mMixVideoController != null) {
                mMixVideoController.load();
            }
        } else {
            if (mVideoController != null) {
                mVideoController.load();
            }
        }

    }

    @Override
    public boolean isVideoReady() {
        if (isVideoCluster()) {
            if (mClusterVideoController != null) {
                return mClusterVideoController.isLoaded();
            }
        } else if (isVideoMixCluster()) {
            if (mMixVideoController != null) {
                return mMixVideoController.isLoaded();
            }
        } else {
            if (mVideoController != null) {
                return mVideoController.isLoaded();
            }
        }
        return false;
    }

    @Override
    public void initVideo(AdPlatConfig2 adzConfig, Context context, VideoCallback listener) {
        // Unlike interstitials, a video controller is built for any config, with no playinters
        // filter; each mode field is built once and loaded when requests are allowed.
        if (isVideoCluster()) {
            if (mClusterVideoController != null) {
                return;
            }
            mClusterVideoController = new ClusterVideoController(adzConfig, context, listener);
            if (AdsFacade.getInstance().isRequestAds(adzConfig.adzCode) && !mClusterVideoController.isRequestAds()) {
                mClusterVideoController.load();
            }
        } else if (isVideoMixCluster()) {
            if (mMixVideoController != null) {
                return;
            }
            mMixVideoController = new MixClusterVideoController(adzConfig, context, listener);
            if (AdsFacade.getInstance().isRequestAds(adzConfig.adzCode) && !mMixVideoController.isRequestAds()) {
                mMixVideoController.load();
            }
        } else {
            if (mVideoController != null) {
                return;
            }
            mVideoController = new DAUVideoController(adzConfig, context, listener);
            if (AdsFacade.getInstance().isRequestAds(adzConfig.adzCode) && !mVideoController.isRequestAds()) {
                mVideoController.load();
            }
        }
    }

    @Override
    public void showVideo(String s) {
        if (isVideoCluster()) {
            if (mClusterVideoController != null) {
                mClusterVideoController.show();
            }
        } else if (isVideoMixCluster()) {
            if (mMixVideoController != null) {
                mMixVideoController.show();
            }
        } else {
            if (mVideoController != null) {
                mVideoController.show();
            }
        }
    }


    @Override
    public void updateVideoClusterPrice(double price) {
        // Only takes effect in cluster mode (777 or 666); in any other mode the price is dropped.
        if (isVideoCluster()) {
            if (mClusterVideoController != null) {
                mClusterVideoController.saveExploratoryPrice(price);
            }
        }
    }

    @Override
    public void reportVideoRequest() {
        // Request, click and back reports use the same three-way routing, so they reach the
        // controller built by initVideo only while the rule is unchanged.
        if (isVideoCluster()) {
            if (mClusterVideoController != null) {
                mClusterVideoController.reportVideoRequest();
            }
        } else if (isVideoMixCluster()) {
            if (mMixVideoController != null) {
                mMixVideoController.reportVideoRequest();
            }
        } else {
            if (mVideoController != null) {
                mVideoController.reportVideoRequest();
            }
        }

    }


    @Override
    public void reportVideoClick() {
        if (isVideoCluster()) {
            if (mClusterVideoController != null) {
                mClusterVideoController.reportVideoClick();
            }
        } else if (isVideoMixCluster()) {
            if (mMixVideoController != null) {
                mMixVideoController.reportVideoClick();
            }
        } else {
            if (mVideoController != null) {
                mVideoController.reportVideoClick();
            }
        }

    }

    @Override
    public void reportVideoBack() {
        if (isVideoCluster()) {
            if (mClusterVideoController != null) {
                mClusterVideoController.reportVideoBack();
            }
        } else if (isVideoMixCluster()) {
            if (mMixVideoController != null) {
                mMixVideoController.reportVideoBack();
            }
        } else {
            if (mVideoController != null) {
                mVideoController.reportVideoBack();
            }

        }

    }

    /*************************内部video视频广告**********************************/

    @Override
    public void initInsertVideo(AdPlatConfig2 adPlatConfig2, Context context, VideoCallback videoCallback) {
        // The insert video slot uses a plain DAUVideoController regardless of any rule, built once
        // with the conditional first load.
        if (mInsertVideoController != null) {
            return;
        }
        mInsertVideoController = new DAUVideoController(adPlatConfig2, context, videoCallback);
        if (AdsFacade.getInstance().isRequestAds(adPlatConfig2.adzCode) && !mInsertVideoController.isRequestAds()) {
            mInsertVideoController.load();
        }
    }

    @Override
    public void loadInsertVideo() {
        if (mInsertVideoController != null) {
            mInsertVideoController.load();
        }
    }

    @Override
    public boolean isInsertVideoReady() {
        // False before initInsertVideo has run.
        if (mInsertVideoController != null) {
            return mInsertVideoController.isLoaded();
        }
        return false;
    }


    @Override
    public void showInsertVideo() {
        if (mInsertVideoController != null) {
            mInsertVideoController.show();
        }
    }

    @Override
    public void reportInsertVideoRequest() {
        if (mInsertVideoController != null) {
            mInsertVideoController.reportVideoRequest();
        }
    }

    @Override
    public void reportInsertVideoClick() {
        if (mInsertVideoController != null) {
            mInsertVideoController.reportVideoClick();
        }
    }

    @Override
    public void reportInsertVideoBack() {
        if (mInsertVideoController != null) {
            mInsertVideoController.reportVideoBack();
        }
    }

    /*************************custom video视频广告**********************************/

    @Override
    public void initCustomVideo(AdPlatConfig2 adPlatConfig2, Context context, VideoCallback videoCallback) {
        // Custom video has its own rule: 777 selects a ClusterVideoController, anything else a
        // DAUVideoController, each built once.
        if (isCustomVideoCluster()) {
            if (mClusterCustomVideoController != null) {
                return;
            }
            mClusterCustomVideoController = new ClusterVideoController(adPlatConfig2, context, videoCallback);
            if (AdsFacade.getInstance().isRequestAds(adPlatConfig2.adzCode) && !mClusterCustomVideoController.isRequestAds()) {
                mClusterCustomVideoController.load();
            }
        } else {
            if (mCustomVideoController != null) {
                return;
            }
            mCustomVideoController = new DAUVideoController(adPlatConfig2, context, videoCallback);
            if (AdsFacade.getInstance().isRequestAds(adPlatConfig2.adzCode) && !mCustomVideoController.isRequestAds()) {
                mCustomVideoController.load();
            }
        }
    }

    @Override
    public void loadCustomVideo() {
        // Load, readiness, show and the report methods below all re-read the custom video rule to
        // pick the field.
        if (isCustomVideoCluster()) {
            if (mClusterCustomVideoController != null) {
                mClusterCustomVideoController.load();
            }
        } else {
            if (mCustomVideoController != null) {
                mCustomVideoController.load();
            }
        }
    }

    @Override
    public boolean isCustomVideoReady() {
        if (isCustomVideoCluster()) {
            if (mClusterCustomVideoController != null) {
                return mClusterCustomVideoController.isLoaded();
            }
        } else {
            if (mCustomVideoController != null) {
                return mCustomVideoController.isLoaded();
            }
        }
        return false;
    }


    @Override
    public void showCustomVideo() {
        if (isCustomVideoCluster()) {
            if (mClusterCustomVideoController != null) {
                mClusterCustomVideoController.show();
            }
        } else {
            if (mCustomVideoController != null) {
                mCustomVideoController.show();
            }
        }
    }

    @Override
    public void reportCustomVideoRequest() {
        if (isCustomVideoCluster()) {
            if (mClusterCustomVideoController != null) {
                mClusterCustomVideoController.reportVideoRequest();
            }
        } else {
            if (mCustomVideoController != null) {
                mCustomVideoController.reportVideoRequest();
            }
        }
    }

    @Override
    public void reportCustomVideoClick() {
        if (isCustomVideoCluster()) {
            if (mClusterCustomVideoController != null) {
                mClusterCustomVideoController.reportVideoClick();
            }
        } else {
            if (mCustomVideoController != null) {
                mCustomVideoController.reportVideoClick();
            }
        }
    }

    @Override
    public void reportCustomVideoBack() {
        if (isCustomVideoCluster()) {
            if (mClusterCustomVideoController != null) {
                mClusterCustomVideoController.reportVideoBack();
            }
        } else {
            if (mCustomVideoController != null) {
                mCustomVideoController.reportVideoBack();
            }
        }
    }

    /**
     * *********************************探索期视频***************************************
     **/

    @Override
    public void initExploratoryVideo(List<AdPlatConfig2> adzConfigs, Context context, VideoCallback videoCallback) {
        // Built once from a list of configs; auto-load is keyed on the fixed code VIDEO8.
        if (mVideoController8 != null) {
            return;
        }
        mVideoController8 = new VideoExploratoryController(adzConfigs, context, videoCallback);
        if (AdsFacade.getInstance().isRequestAds("VIDEO8") && !mVideoController8.isRequestAds()) {
            mVideoController8.load();
        }
    }

    @Override
    public void intToVideoNewRequestVideoByPrice() {
        // Only forwarded in cluster video mode; in other modes nothing happens.
        if (isVideoCluster()) {
            if (mClusterVideoController != null) {
                mClusterVideoController.intToVideoNewRequestVideoByPrice();
            }
        }
    }


    @Override
    public void loadExploratoryVideo() {
        if (mVideoController8 != null) {
            mVideoController8.load();
        }

    }

    @Override
    public boolean isExploratoryVideoReady() {
        // False before initExploratoryVideo has run.
        if (mVideoController8 != null) {
            return mVideoController8.isLoaded();
        }
        return false;
    }

    @Override
    public void showExploratoryVideo(String s) {
        if (mVideoController8 != null) {
            mVideoController8.show();
        }
    }

    @Override
    public void reportExploratoryVideoRequest() {
        if (mVideoController8 != null) {
            mVideoController8.reportVideoRequest();
        }
    }

    @Override
    public void reportExploratoryVideoClick() {
        if (mVideoController8 != null) {
            mVideoController8.reportVideoClick();
        }
    }

    @Override
    public void reportExploratoryVideoBack() {
        if (mVideoController8 != null) {
            mVideoController8.reportVideoBack();
        }
    }

    @Override
    public Double getClusterBestVideo1Price() {
        // Best cached price of the cluster video controller, or 0.0 outside cluster mode or before
        // initVideo has built it.
        if (isVideoCluster()) {
            if (mClusterVideoController != null) {
                return mClusterVideoController.getBestCachePrice();
            }
        }
        return 0.0d;
    }

    /*************************图标广告**********************************/

    @Override
    public void initIcon(IconAdConfig adzConfig, Context context, IconAdCallback listener) {
        // The icon controller is built once and loaded on init when requests are allowed for its
        // adz code.
        if (mIconController != null) {
            return;
        }
        mIconController = new DAUIconController(adzConfig, context, listener);
        if (AdsFacade.getInstance().isRequestAds(adzConfig.adzCode) && !mIconController.isRequestAds()) {
            mIconController.load();
        }
    }

    @Override
    public void loadIconAds() {
        if (mIconController != null) {
            mIconController.load();
        }
    }

    @Override
    public boolean isIconReady() {
        if (mIconController != null) {
            return mIconController.isLoaded();
        }
        return false;
    }

    @Override
    public void showIconAds() {
        if (mIconController != null) {
            mIconController.show();
        }
    }

    @Override
    public void reportIconClick() {
        if (mIconController != null) {
            mIconController.reportIconClick();
        }
    }

    /*************************全屏原生广告**********************************/


    @Override
    public void initNativeOver(AdzConfigBase adzConfig, Context context, NativeOverAdCallback listener) {
        // The full-screen native controller is built once, with the same conditional first load.
        if (mNativeOverController != null) {
            return;
        }
        mNativeOverController = new DAUNativeOverController(adzConfig, context, listener);
        if (AdsFacade.getInstance().isRequestAds(adzConfig.adzCode) && !mNativeOverController.isRequestAds()) {
            mNativeOverController.load();
        }
    }

    @Override
    public void loadNativeOverAds() {
        if (mNativeOverController != null) {
            mNativeOverController.load();
        }
    }

    @Override
    public void showNativeOverAds() {
        if (mNativeOverController != null) {
            mNativeOverController.show();
        }
    }

    @Override
    public void playNativeOverAds() {
        // Play and stop are forwarded directly; nothing happens before initNativeOver.
        if (mNativeOverController != null) {
            mNativeOverController.playNativeOverAds();
        }
    }

    @Override
    public void stopNativeOverAds() {
        if (mNativeOverController != null) {
            mNativeOverController.stopNativeOverAds();
        }
    }

    /*************************生命周期处理**********************************/

    @Override
    public void reSetConfig(Map<String, AdzConfig2> adzConfigs) {
        // Pushes fresh configs from AdsFacade to each existing controller. A controller whose mode
        // does not match the fetched config is given a placeholder config holding only the slot
        // type and code instead of the live one.
        if (mBannerController != null) {
            AdzConfig2 adzConfig10 = AdsFacade.getInstance().getBannerConfig(0, 0);
            // Main banner: an in-house config is applied and, once the game has been entered,
            // loaded again; any other config, including null, closes the banner instead.
            if (adzConfig10 != null && adzConfig10.adzUnionType == 0) {
                mBannerController.reSetConfig(adzConfig10);
                if (isEnterGame) {
                    mBannerController.load();
                }
            } else {
                mBannerController.close();
            }
        }
        if (mCollaspBannerController != null) {
            // For the collapsible banners, icon, native-over, insert video and hot splash, the
            // placeholder is used only when AdsFacade returns null.
            AdPlatConfig4 adzConfig5 = AdsFacade.getInstance().getBannerConfig(0, 1);
            if (adzConfig5 == null) {
                adzConfig5 = new AdPlatConfig4(0, "BANNER2");
            }
            mCollaspBannerController.reSetConfig(adzConfig5);
        }
        if (mBanner3Controller != null) {
            AdPlatConfig4 adzConfig6 = AdsFacade.getInstance().getBannerConfig(0, 2);
            if (adzConfig6 == null) {
                adzConfig6 = new AdPlatConfig4(0, "BANNER3");
            }
            mBanner3Controller.reSetConfig(adzConfig6);
        }
        if (mIntersController != null) {
            AdPlatConfig3 adzConfig3 = AdsFacade.getInstance().getIntersConfig(1, 0);
            // The plain interstitial gets the placeholder when the config is not in-house, when
            // its rule is 777 or 168 (the rules served by the cluster and mix controllers), or
            // once interstitial exploration has begun.
            if (!isInHouseConfig(adzConfig3) || adzConfig3.reqOpzRule == 777 || adzConfig3.reqOpzRule == 168 || AdsFacade.getInstance().isBeginIntExploratory()) {
                adzConfig3 = new AdPlatConfig3(1, "INTERSTITAL");
            }
            mIntersController.reSetConfig(adzConfig3);
        }

        if (mClusterIntersController != null) {
            AdPlatConfig3 adzConfig3 = AdsFacade.getInstance().getIntersConfig(1, 0);
            // The cluster controller keeps the live config only if it is in-house with rule 777;
            // for example, rule 168 gives it the placeholder while mMixIntersController gets the
            // real config.
            if (!isInHouseConfig(adzConfig3) || adzConfig3.reqOpzRule != 777) {
                adzConfig3 = new AdPlatConfig3(1, "INTERSTITAL");
            }
            mClusterIntersController.reSetConfig(adzConfig3);
        }
        if (mMixIntersController != null) {
            AdPlatConfig3 adzConfig3 = AdsFacade.getInstance().getIntersConfig(1, 0);
            if (!isInHouseConfig(adzConfig3) || adzConfig3.reqOpzRule != 168) {
                adzConfig3 = new AdPlatConfig3(1, "INTERSTITAL");
            }
            mMixIntersController.reSetConfig(adzConfig3);
        }
        if (mIntersController4 != null) {
            AdPlatConfig3 adzConfig4 = AdsFacade.getInstance().getIntersConfig(1, 3);
            // The game interstitial split mirrors the normal one, using slot 3 and the code
            // INTERSTITAL5, with no mix-cluster case.
            if (!isInHouseConfig(adzConfig4) || adzConfig4.reqOpzRule == 777) {
                adzConfig4 = new AdPlatConfig3(1, "INTERSTITAL5");
            }
            mIntersController4.reSetConfig(adzConfig4);
        }
        if (mClusterInters4Controller != null) {
            AdPlatConfig3 adzConfig4 = AdsFacade.getInstance().getIntersConfig(1, 3);
            if (!isInHouseConfig(adzConfig4) || adzConfig4.reqOpzRule != 777) {
                adzConfig4 = new AdPlatConfig3(1, "INTERSTITAL5");
            }
            mClusterInters4Controller.reSetConfig(adzConfig4);
        }
        if (mIconController != null) {
            IconAdConfig adzConfig7 = AdsFacade.getInstance().getIconConfig(7);
            if (adzConfig7 == null) {
                adzConfig7 = new IconAdConfig(7, "ICON");
            }
            mIconController.reSetConfig(adzConfig7);
        }
        if (mNativeOverController != null) {
            AdzConfigBase adzConfig8 = AdsFacade.getInstance().getNativeOverConfig(3);
            if (adzConfig8 == null) {
                adzConfig8 = new AdzConfigBase(3, "NATIVE_OVER");
            }
            mNativeOverController.reSetConfig(adzConfig8);
        }
        if (mVideoController != null) {
            AdzConfig2 adzConfig2 = AdsFacade.getInstance().getVideoConfig(4, 0);
            // The plain video controller is replaced by the placeholder for a non-in-house config,
            // rules 777, 666 or 168, or once video exploration has begun.
            if (!isInHouseConfig(adzConfig2) || adzConfig2.reqOpzRule == 777 || adzConfig2.reqOpzRule == 666 || adzConfig2.reqOpzRule == 168 || AdsFacade.getInstance().isBeginVideoExploratory()) {
                adzConfig2 = new AdPlatConfig2(4, "VIDEO");
            }
            mVideoController.reSetConfig(adzConfig2);
        }

        if (mClusterVideoController != null) {
            AdzConfig2 adzConfig2 = AdsFacade.getInstance().getVideoConfig(4, 0);
            // The cluster video controller accepts either 777 or 666, matching isVideoCluster.
            if (!isInHouseConfig(adzConfig2) || (adzConfig2.reqOpzRule != 777 && adzConfig2.reqOpzRule != 666)) {
                adzConfig2 = new AdPlatConfig2(4, "VIDEO");
            }
            mClusterVideoController.reSetConfig(adzConfig2);
        }
        if (mMixVideoController != null) {
            AdzConfig2 adzConfig2 = AdsFacade.getInstance().getVideoConfig(4, 0);
            if (!isInHouseConfig(adzConfig2) || adzConfig2.reqOpzRule != 168) {
                adzConfig2 = new AdPlatConfig2(4, "VIDEO");
            }
            mMixVideoController.reSetConfig(adzConfig2);
        }
        if (mInsertVideoController != null) {
            AdPlatConfig2 adzConfig11 = AdsFacade.getInstance().getVideoConfig(4, 1);
            if (adzConfig11 == null) {
                adzConfig11 = new AdPlatConfig2(4, "VIDEO2");
            }
            mInsertVideoController.reSetConfig(adzConfig11);
        }
        if (mCustomVideoController != null) {
            AdzConfig2 adzConfig4 = AdsFacade.getInstance().getVideoConfig(4, 2);
            // The custom video split uses slot 2 and code VIDEO3; rule 777 belongs to the cluster
            // custom controller.
            if (!isInHouseConfig(adzConfig4) || adzConfig4.reqOpzRule == 777) {
                adzConfig4 = new AdPlatConfig2(4, "VIDEO3");
            }
            mCustomVideoController.reSetConfig(adzConfig4);
        }
        if (mClusterCustomVideoController != null) {
            AdzConfig2 adzConfig4 = AdsFacade.getInstance().getVideoConfig(4, 2);
            if (!isInHouseConfig(adzConfig4) || adzConfig4.reqOpzRule != 777) {
                adzConfig4 = new AdPlatConfig2(4, "VIDEO3");
            }
            mClusterCustomVideoController.reSetConfig(adzConfig4);
        }

        if (mHotSplashController != null) {
            SplashAdConfig adzConfig12 = AdsFacade.getInstance().getSplashConfig(2, 1);
            if (adzConfig12 == null) {
                adzConfig12 = new SplashAdConfig(2, "SPLASH2", 1);
            }
            mHotSplashController.reSetConfig(adzConfig12);
        }
        if (mIntersController8 != null) {
            List<AdPlatConfig3> adzConfigs3 = null;
            // Exploratory controllers receive null instead of a list until exploration has begun.
            if (AdsFacade.getInstance().isBeginIntExploratory()) {
                adzConfigs3 = AdsFacade.getInstance().getExploratoryIntersConfig();
            }
            mIntersController8.reSetExploratoryAdzConfigs(adzConfigs3);
        }
        if (mVideoController8 != null) {
            List<AdPlatConfig2> adzConfigs2 = null;
            if (AdsFacade.getInstance().isBeginVideoExploratory()) {
                adzConfigs2 = AdsFacade.getInstance().getExploratoryVideosConfig();
            }
            mVideoController8.reSetExploratoryAdzConfigs(adzConfigs2);
        }
    }

    /**
     * Pauses the main banner, every interstitial and main or custom video controller, the
     * exploratory ones and native-over; splash, hot splash, both collapsible banners, insert video
     * and icon are not paused here.
     */
    @Override
    public void pause(Context context) {
        if (mBannerController != null) {
            mBannerController.pause();
        }
        if (mIntersController != null) {
            mIntersController.pause();
        }
        if (mClusterIntersController != null) {
            mClusterIntersController.pause();
        }
        if (mMixIntersController != null) {
            mMixIntersController.pause();
        }
        if (mIntersController4 != null) {
            mIntersController4.pause();
        }
        if (mClusterInters4Controller != null) {
            mClusterInters4Controller.pause();
        }
        if (mIntersController8 != null) {
            mIntersController8.pause();
        }
        if (mClusterVideoController != null) {
            mClusterVideoController.pause();
        }
        if (mMixVideoController != null) {
            mMixVideoController.pause();
        }
        if (mVideoController != null) {
            mVideoController.pause();
        }
        if (mVideoController8 != null) {
            mVideoController8.pause();
        }
        if (mCustomVideoController != null) {
            mCustomVideoController.pause();
        }
        if (mClusterCustomVideoController != null) {
            mClusterCustomVideoController.pause();
        }
        if (mNativeOverController != null) {
            mNativeOverController.pause();
        }

    }

    /**
     * Resumes the same set of controllers that pause covers.
     */
    @Override
    public void resume(Context context) {
        if (mBannerController != null) {
            mBannerController.resume();
        }
        if (mIntersController != null) {
            mIntersController.resume();
        }
        if (mClusterIntersController != null) {
            mClusterIntersController.resume();
        }
        if (mMixIntersController != null) {
            mMixIntersController.resume();
        }
        if (mIntersController4 != null) {
            mIntersController4.resume();
        }
        if (mIntersController8 != null) {
            mIntersController8.resume();
        }
        if (mClusterInters4Controller != null) {
            mClusterInters4Controller.resume();
        }
        if (mClusterVideoController != null) {
            mClusterVideoController.resume();
        }
        if (mMixVideoController != null) {
            mMixVideoController.resume();
        }
        if (mVideoController != null) {
            mVideoController.resume();
        }
        if (mVideoController8 != null) {
            mVideoController8.resume();
        }
        if (mCustomVideoController != null) {
            mCustomVideoController.resume();
        }
        if (mClusterCustomVideoController != null) {
            mClusterCustomVideoController.resume();
        }
        if (mNativeOverController != null) {
            mNativeOverController.resume();
        }
    }

    /**
     * Only closes the main banner; other controllers are left as they are, and the banner field
     * stays set so a later showBanner can reuse it.
     */
    @Override
    public void stop(Context context) {
        if (mBannerController != null) {
            mBannerController.close();
        }

    }
}
