/*
 * Drives the AppLovin MAX SDK as a singleton AdNetworkAdapter for six slots: a splash, a banner,
 * two interstitial slots and two rewarded-video slots. The host first gives each slot its config
 * and listener through the init methods, and calls startRquestAds to create the handlers. The load
 * methods then create each SDK ad object once, attach load, review and revenue listeners, and
 * queue the real loadAd through NetworkMonitor time tasks. SDK callbacks feed the host listeners
 * and send request, fill, show, click, close, price and bid events keyed by the slot's config.
 * reSetConfig re-reads configs and stops or resumes reloading for slots that move to or from union
 * type 3.
 */
package ads.control;

import app.diagnostics.DisplayUtils;
import app.diagnostics.PriceFormatter;

import app.adnetwork.AdEventConstants;

import app.helper.UserAppHelper;

import app.ui.touch.TouchPositionLayout;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import ads.maxreport.MaxReportManager;

import ads.revenue.AdRevenueReporter;
import ads.revenue.AdReportManager;
import ads.revenue.AdShowCounter;
import ads.revenue.AdShowLimiter;
import ads.revenue.DeviceInfo;
import ads.revenue.FullScreenViewUtil;
import ads.revenue.IrsReportManager;
import ads.revenue.LogUtil;
import ads.revenue.NetworkMonitor;

import com.adv.core.AdsManager;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdReviewListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkUtils;
import com.common.common.ErrorReporter;
import com.common.common.UserApp;

import com.ads.adapters.AmazonManager;
import com.ads.adapters.AppBaseInitManager;
import com.ads.adapters.ApplovinSdkManager;
import com.ads.adapters.MaxAdUtils;
import com.ads.adapters.MaxSplashManager;

import torrotra.ClickLevelReporter;
import torrotra.FirebaseHelper;
import torrotra.GameInfoProvider;
import torrotra.StatisticsHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import config.AdzConfig2;
import config.AdPlatConfig4;
import config.AdPlatConfig3;
import config.SplashAdConfig;
import config.AdPlatConfig2;
import config.VirIdsConfig;

import ads.listener.AdCallbackListener;
import ads.listener.AdEventListener2;
import ads.listener.SplashAdCallback;
import ads.listener.VideoCallback;

import ads.AdsFacade;
import ads.EventReporter;

/**
 * One instance holds the state of every slot, so all SDK callbacks, delayed runnables and host
 * calls read and write the same fields. Slots are told apart only by which config, listener and ad
 * object a callback closes over.
 */
public class MaxAdsManager extends AdNetworkAdapter {

    /**
     * Prefix that log() puts before each debug message from this class.
     */
    private static String TAG = "DAUAdsManagerMAX ";

    /**
     * Sent as platformId for ads whose network name is "AppLovin", and as pPlatId beside
     * PLATFORM_EXCHANGE for "APPLOVIN_EXCHANGE" ads. Revenue events and createBaseNewEvent always
     * carry this id, even for exchange ads.
     */
    private static int PLATFORM = 760;
    /**
     * Sent as platformId for "APPLOVIN_EXCHANGE" ads, always together with isSubPlat 3 and pPlatId
     * PLATFORM in the server maps.
     */
    private static int PLATFORM_EXCHANGE = 805;

    /**
     * volatile so the double-checked locking in getInstance never hands out a reference to a
     * half-built object on another thread.
     */
    private static volatile MaxAdsManager instance = null;

    /**
     * Double-checked locking: the unsynchronized null check keeps later calls cheap, and the
     * second check inside the lock stops two first callers from each building an instance. The
     * return type is the base adapter, so callers that need MaxAdsManager-only methods must cast.
     */
    public static AdNetworkAdapter getInstance() {
        if (instance == null) {
            synchronized (MaxAdsManager.class) {
                if (instance == null) {
                    instance = new MaxAdsManager();
                }
            }
        }
        return instance;
    }

    /**
     * A slot belongs to this adapter only when its adzUnionType equals this value. initAdsSdk,
     * loadAdsFirstinit and every reSet*Config method test it.
     */
    private static final int UNION_TYPE_MAX = 3;
    /**
     * Either the ViewGroup given to the first initBanner call, cast to RelativeLayout, or a
     * full-screen RelativeLayout added to the activity content. It is set once and never replaced.
     */
    private RelativeLayout mBannerContainer;
    /**
     * Wrapper added once to mBannerContainer. The banner view sits inside it, and showBannerView
     * sets its layout params for each show.
     */
    private TouchPositionLayout bannerRootView;

    /**
     * Overwritten by every init method and by startRquestAds, so it holds the last context passed
     * in. It is cast to Activity to create and show ads, so it must be an Activity.
     */
    private Context mContext;

    /**
     * Created once in loadBanner and reused for every later load. Only reSetBannerConfig destroys
     * it and sets it back to null.
     */
    private MaxAdView bannerAdView = null;
    /**
     * The full-screen ad objects are each created on the first load of their slot and never
     * recreated, even when a config reset brings a new unit id.
     */
    private MaxInterstitialAd interstitialAd;
    private MaxInterstitialAd interstitialGamePlayAd;
    private MaxRewardedAd rewardedAd;
    private MaxRewardedAd customRewardedAd;

    /**
     * True while the game wants a banner on screen. showBanner sets it and hiddenBanner clears it.
     * onAdLoaded and setBannerVisibility read it to decide whether to show or pause the view.
     */
    private boolean mGameShowBanner;
    /**
     * Banner revenue flags are volatile because the SDK callbacks and the delayed revenue runnable
     * both read and write them. resetSdkRevenueCheckFlag clears the first two on every banner load
     * result.
     */
    private volatile boolean isBannerShowCallback = false;
    private volatile boolean isBannerRevenueCallback = false;
    /**
     * Set when a banner loads and cleared by a failure or by showBannerView, which turns it into
     * refreshNeedReportAdsRevenue.
     */
    private volatile boolean isLoadBanner = false;
    private volatile boolean refreshNeedReportAdsRevenue = false;

    /**
     * Each load name holds the network name of the slot's last loaded ad. Display, click, close
     * and timeout handling compare it with "AppLovin" and "APPLOVIN_EXCHANGE", so it keeps the
     * value from the previous load until a new load succeeds.
     */
    private String mSplashLoadName;
    private String mBannerLoadName;
    private String mIntersLoadName;
    private String mIntersGamePlayLoadName;
    private String mVideoLoadName;
    private String mCustomVideoLoadName;
    /**
     * 2 places the banner at the top. Any other value, 1 included, places it at the bottom, and 1
     * can also add a bottom margin for two named networks.
     */
    private int mBannerPosition;

    private SplashAdConfig mDAUSplashConfig;
    private AdPlatConfig4 mDAUBannerConfig;
    private AdPlatConfig3 mDAUInterstitialConfig;
    private AdPlatConfig3 mDAUInterstitialGamePlayConfig;
    private AdPlatConfig2 mDAUVideoConfig;
    private AdPlatConfig2 mDAUCustomVideoConfig;

    private SplashAdCallback mDAUSplashListener;
    private AdEventListener2 mDAUBannerListener;
    private AdCallbackListener mDAUInterstitialListener;
    private AdCallbackListener mDAUInterstitialGamePlayListener;
    private VideoCallback mDAUVideoListener;
    private VideoCallback mDAUCustomVideoListener;
    /**
     * Main-looper handler that fires show-timeout reports. It is null until startRquestAds, and
     * postShowTimeout and removeShowTimeout do nothing while it is null.
     */
    private ShowTimeoutHandler mShowTimeoutHandler;

    /**
     * Posts failure reloads. It is built with new Handler() in startRquestAds, so it runs on the
     * looper of the thread that made that call.
     */
    private Handler mHandler;

    /**
     * Banner height in pixels, worked out when the banner view is created. It stays 0 before that,
     * and getBannerHeight then falls back to the base class.
     */
    private int mBannerHeight;
    /**
     * Last ad given to the banner revenue callback. reportJhAdvPrice reads it to report held
     * ZDravivan revenue later.
     */
    private MaxAd maxBannerRevenueAd = null;

    /**
     * Network name whose banner revenue is held back until a show, hide or refresh, instead of
     * being reported when paid.
     */
    private String ZDravivanNetWorkName = "ZDravivan";
    /**
     * Unit id the current bannerAdView was built with. reSetBannerConfig compares it with the new
     * config to decide whether to rebuild the banner.
     */
    private String bannerUnionId = "";
    /**
     * Fixed wait in milliseconds before a retry when reloadAdType is 1: 30 000 ms for every
     * failure, with no backoff.
     */
    private int DELAY_TIME = 30000;
    /**
     * Set by reportShowAd and used up by the first reportClickAd after it. Later clicks on the
     * same show only send the reClick 1 event.
     */
    private boolean canReportClick = false;
    /**
     * Set by reportShowAd and cleared by reportVideoCompleted, so completion is reported at most
     * once per show.
     */
    private boolean canReportVideoCompleted = false;
    /**
     * Close guards. A full-screen ad can be closed both by the SDK's onAdHidden and by the touch
     * overlay, and each flag lets the listener call and the close reports run only once. The show
     * methods clear them just before showing.
     */
    private boolean isVideoClose = false;
    private boolean isInterClose = false;
    private boolean isInterGamePlayClose = false;
    private boolean isCustomVideoClose = false;
    /**
     * Last creative id per slot config, filled by each slot's review listener. A new id for the
     * same config replaces the old one.
     */
    private HashMap<AdzConfig2, String> creativeIdMap = new HashMap<AdzConfig2, String>();
    /**
     * startRquestAds overwrites this from the launch parameter max_fail_reload_type. Any value
     * other than 1 or 2 means a failed load of a full-screen slot schedules no retry.
     */
    private int reloadAdType = 1;//1:循环加载，2：指数回退

    /**
     * Start times in milliseconds, stored as double and first set when the object is built. Each
     * is reset when a load is issued, and the request reports subtract it from the current time to
     * get fill or fail durations.
     */
    private double bannerStartTime = System.currentTimeMillis();
    private double interStartTime = System.currentTimeMillis();
    private double interGamePlayStartTime = System.currentTimeMillis();
    private double videoStartTime = System.currentTimeMillis();
    private double splashStartTime = System.currentTimeMillis();
    private double customVideoStartTime = System.currentTimeMillis();

    /**
     * Upper bound in seconds (5 * 60 = 300) for the durations sent by the request and rota
     * reports.
     */
    private final double limitTime = 5 * 60;
    /**
     * Touch-close overlay shared by all full-screen slots. It is created on first use by
     * getFullScreenView and removed on each close.
     */
    private FullScreenViewUtil fullScreenViewUtil = null;

    /**
     * Backoff counters for reloadAdType 2. Each grows by one per failure and goes back to 0 when
     * its slot loads successfully.
     */
    private int reloadInterCount = 0;
    private int reloadGamePlayInterCount = 0;
    /**
     * Show times in whole epoch seconds. 0 means no show is waiting for a close report, and the
     * close-time reports set them back to 0 after reporting.
     */
    private long videoShowTime = 0;
    private long interShowTime = 0;
    /**
     * Set by the reSet*Config methods when a slot no longer uses union type 3. The load helpers
     * check them both when they queue a load and when the queued task fires.
     */
    private boolean stopLoadInter = false;
    private boolean stopLoadVideo = false;
    private boolean stopLoadGameInter = false;
    private boolean stopLoadCusVideo = false;
    /**
     * True after a rewarded load succeeds. It is cleared on failure, when showVideo starts a show,
     * and in closeVideo. showVideo accepts it in place of isReady.
     */
    private boolean isVideoLoad = false;
    /**
     * Set by loadAdsFirstinit. Until then, config resets update state but do not start loads.
     */
    private boolean isEnterGame = false;
    private int reloadVideoCount = 0;
    private int reloadCustomVideoCount = 0;

    /**
     * Parallel arrays for handleAdsLevel: when a stored counter equals ads_clcik_nums[i], level
     * ads_clcik_levels[i] is logged. For example, a count of 10 sits at index 3 and gives level 4.
     */
    private final int[] ads_clcik_nums = {1, 3, 5, 10, 20, 50, 100, 200, 500, 1000};
    private final int[] ads_clcik_levels = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10};

    /**
     * Private so that getInstance is the only way to obtain the instance.
     */
    private MaxAdsManager() {

    }

    /**
     * Starts the SDK only when the online parameter max_initsdk_delay is empty or "0" and
     * ApplovinSdkManager allows init at start. Otherwise init is left to loadAdsFirstinit. The
     * loop stops at the first config with union type 3, so initMaxSDK runs at most once per call.
     */
    @Override
    public void initAdsSdk(Application application) {
        LogUtil.LogDByDebug("DAUAdsManagerMAX initAdsSdk");
        String initSdkDelay = ErrorReporter.getOnlineConfigParams("max_initsdk_delay");
        if (!TextUtils.isEmpty(initSdkDelay) && !"0".equals(initSdkDelay)) {
            return;
        }
        if (!ApplovinSdkManager.getInstance().initAtStart()) {
            return;
        }

        Map<String, AdzConfig2> allAdzConfig = AdsFacade.getInstance().adzConfigs;
        for (AdzConfig2 adzConfig : allAdzConfig.values()) {
            if (adzConfig.adzUnionType == UNION_TYPE_MAX) {
                this.initMaxSDK(application);
                break;
            }
        }
    }

    /**
     * Only asks AdsFacade for the splash config with arguments (2, 0). No SDK object is created
     * here.
     */
    @Override
    public void initSplashSdk(Application application) {
        AdsFacade.getInstance().getSplashConfig(2, 0);
    }

    /**
     * Replaces the config, the host listener and the three MaxSplashManager listeners on every
     * call, so only the latest call's callbacks are active. hotsplash == 1 marks a hot splash: it
     * is not shown on load, it reports platform back when displayed, and it sends insert_close
     * when hidden.
     */
    @Override
    public void initSplash(ViewGroup group, final SplashAdConfig config, final Context context, final SplashAdCallback listener) {
        mDAUSplashConfig = config;
        mDAUSplashListener = listener;
        MaxSplashManager.getInstance().initSplash(context);
        MaxSplashManager.getInstance().setRequestOutTime(PriceFormatter.parseOutTime(mDAUSplashConfig.reqOutTime));
        MaxSplashManager.getInstance().setAdListener(new MaxSplashManager.AdListener() {
            @Override
            public void onAdLoaded(MaxAd ad) {
                // With a null ad, mSplashLoadName keeps the previous load's network name, and the
                // checks below use that older name.
                if (ad != null) {
                    mSplashLoadName = ad.getNetworkName();
                }
                log(" splash onAdLoaded: " + mSplashLoadName);
                listener.onReceiveAdSuccess();
                // A normal splash is shown as soon as it loads. A hot splash waits for
                // showHotSplash.
                if (config.hotsplash != 1) {
                    MaxSplashManager.getInstance().showSplash();
                }
                // Request and fill reports go out only for the two primary names, with isExchange
                // choosing the platform ids. The rota reports below run for every network.
                if (TextUtils.equals(mSplashLoadName, "AppLovin")) {
                    reportRequestAd(mDAUSplashConfig, false);
                    reportRequestAdScucess(mDAUSplashConfig, false, splashStartTime);
                } else if (TextUtils.equals(mSplashLoadName, "APPLOVIN_EXCHANGE")) {
                    reportRequestAd(mDAUSplashConfig, true);
                    reportRequestAdScucess(mDAUSplashConfig, true, splashStartTime);
                }
                reportRotaRequestAd(mDAUSplashConfig);
                reportRotaRequestAdSuccess(mDAUSplashConfig,splashStartTime);
                // Bid price reporting needs the ad's waterfall data and placement, so it is
                // skipped when the ad is null.
                if (ad != null) {
                    List<HashMap<String, Object>> hashMapList = AdShowLimiter.getMaxPriceSuccessPlat(ad, mDAUSplashConfig, false);
                    String biddingReportPid = IrsReportManager.getInstance().getMaxBiddingReportPid(mSplashLoadName, ad.getNetworkPlacement(), mDAUSplashConfig, mDAUSplashConfig.adzUnionIdVals, false);
                    reportMaxBidPriceRequestSuccess(hashMapList,biddingReportPid,mDAUSplashConfig);
                }
            }

            @Override
            public void onAdLoadFailed(String unitId, int errorCode, String errorMsg) {
                // This callback does not update mSplashLoadName, so the network-specific reports
                // below use the name from the last successful load and are skipped if there has
                // been none.
                log(" splash onAdLoadFailed errorCode: " + errorCode + " errorMsg: " + errorMsg);
                listener.onReceiveAdFailed(errorMsg);
                if (TextUtils.equals(mSplashLoadName, "AppLovin")) {
                    reportRequestAd(mDAUSplashConfig, false);
                    reportRequestAdError(mDAUSplashConfig, false, errorCode, errorMsg, splashStartTime);
                } else if (TextUtils.equals(mSplashLoadName, "APPLOVIN_EXCHANGE")) {
                    reportRequestAd(mDAUSplashConfig, true);
                    reportRequestAdError(mDAUSplashConfig, true, errorCode, errorMsg, splashStartTime);
                }
                reportRotaRequestAd(mDAUSplashConfig);
                reportRotaRequestAdFail(mDAUSplashConfig,splashStartTime);
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, int errorCode, String errorMsg) {
                log(" splash onAdDisplayFailed: " + mSplashLoadName);
                // The host receives a display failure as a close, so its splash flow goes on.
                listener.onCloseAd();
                if (TextUtils.equals(mSplashLoadName, "AppLovin") || TextUtils.equals(mSplashLoadName, "APPLOVIN_EXCHANGE")) {
                    reportShowAdAdError(mDAUSplashConfig, errorCode, errorMsg);
                }
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {
                log(" splash onAdDisplayed: " + mSplashLoadName);
                listener.onShowAd();
                // Only a hot splash reports platform back (upType 6) on display. Normal splashes
                // skip it.
                if (config.hotsplash == 1) {
                    reportPlatformBack(config);
                }
                if (TextUtils.equals(mSplashLoadName, "AppLovin")) {
                    reportShowAd(mDAUSplashConfig, false);
                    // Cancels the what == 14 timeout that showHotSplash posted. The timeout is
                    // only posted for the two primary names, so it is only removed for them.
                    removeShowTimeout(14);
                } else if (TextUtils.equals(mSplashLoadName, "APPLOVIN_EXCHANGE")) {
                    reportShowAd(mDAUSplashConfig, true);
                    removeShowTimeout(14);
                }
            }

            @Override
            public void onAdClicked(MaxAd ad) {
                log(" splash onAdClicked: " + mSplashLoadName);
                listener.onClickAd();
                if (TextUtils.equals(mSplashLoadName, "AppLovin")) {
                    reportClickAd(mDAUSplashConfig, false);
                } else if (TextUtils.equals(mSplashLoadName, "APPLOVIN_EXCHANGE")) {
                    reportClickAd(mDAUSplashConfig, true);
                }
            }

            @Override
            public void onAdHidden(MaxAd ad) {
                log(" splash onAdHidden: " + mSplashLoadName);
                listener.onCloseAd();
                // Only a hot splash whose last load came from a primary network sends the
                // insert_close event.
                if (config.hotsplash == 1) {
                    if (TextUtils.equals(mSplashLoadName, "AppLovin") || TextUtils.equals(mSplashLoadName, "APPLOVIN_EXCHANGE")) {
                        adsOnInsertCloseNewEvent(mDAUSplashConfig);
                    }
                }
            }

        });
        MaxSplashManager.getInstance().setAdReviewListener(new MaxSplashManager.ReviewListener() {

            @Override
            public void onCreativeIdGenerated(String creativeId, MaxAd ad) {
                // The id is stored under the splash config, so getCreative can attach it to later
                // show, click and revenue events.
                if (mDAUSplashConfig != null) {
                    creativeIdMap.put(mDAUSplashConfig, creativeId);
                }
            }
        });

        MaxSplashManager.getInstance().setRevenueListener(new MaxSplashManager.RevenueListener() {
            @Override
            public void onAdRevenuePaid(MaxAd ad) {
                // Every paid revenue goes to ecpmCallBack. A price report is sent only when the
                // price filter allows it and revenue is positive. The revenue is multiplied by 1
                // 000 000 before formatting, so 0.0025 becomes 2500.0. Primary names go through
                // reportPrice (upType 22) and every other network goes to MaxReportManager under
                // its report pid.
                if (ad != null) {
                    String netWorkName = ad.getNetworkName();
                    AdsManager.getInstance().ecpmCallBack(mDAUSplashConfig.adzType,ad.getRevenue());
                    boolean canReportPurchase = AdShowLimiter.canReportPurchase(ad.getRevenue(), AdShowLimiter.getAdzPlatByName(netWorkName), mDAUSplashConfig.priceFilterMap);
                    String reportPid = MaxAdUtils.getReportPid(ad, mDAUSplashConfig, false);
                    if (canReportPurchase) {
                        if (ad.getRevenue() > 0) {
                            String price = PriceFormatter.formatRevenue(ad.getRevenue() * 1000000);
                            if (TextUtils.equals(netWorkName, "AppLovin")) {
                                reportPrice(mDAUSplashConfig, price, 1, false);
                            } else if (TextUtils.equals(netWorkName, "APPLOVIN_EXCHANGE")) {
                                reportPrice(mDAUSplashConfig, price, 1, true);
                            } else {
                                MaxReportManager.getInstance().reportPrice(reportPid, price, mDAUSplashConfig.adzUnionIdVals);
                            }
                        }
                    }

                    // The revenue event is built and sent even when the price filter blocks the
                    // price report. canReportPurchase is passed along so the reporter can tell the
                    // two cases apart.
                    AdRevenueReporter.RevenueEvent adsRevenueBean = new AdRevenueReporter.RevenueEvent(ad.getRevenue(), PLATFORM, mDAUSplashConfig.adzCode, netWorkName);
                    adsRevenueBean.setPrecisionTypeStr(ad.getRevenuePrecision());

                    boolean primaryPlatform = TextUtils.equals(netWorkName, "AppLovin") || TextUtils.equals(netWorkName, "APPLOVIN_EXCHANGE");
                    reportMaxValue(adsRevenueBean, primaryPlatform, mDAUSplashConfig, reportPid, canReportPurchase);
                }
            }

        });
    }

    /**
     * Fills the creative ids and rota fields 2000 ms later on the main looper, then sends the
     * event to reportMaxAppPurchase. getCreative is read when the runnable runs, not when the
     * revenue was paid, so a creative id stored in those two seconds is included.
     */
    private void reportMaxValue(AdRevenueReporter.RevenueEvent adsRevenueBean, boolean primaryPlatform, AdzConfig2 creativeConfig, String reportPid, boolean canReportPurchase) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                adsRevenueBean.setCreativeIdPrimary(getCreative(creativeConfig));
                adsRevenueBean.setRotaMessage(creativeConfig.setId, creativeConfig.flowGroupId, creativeConfig.rotaId);
                if (primaryPlatform) {
                    adsRevenueBean.setCreativeId(getCreative(creativeConfig));
                } else {
                    String creativeId = MaxReportManager.getInstance().getCreativeId(reportPid);
                    adsRevenueBean.setCreativeId(creativeId);
                }
                AdRevenueReporter.getInstance().reportMaxAppPurchase(adsRevenueBean, canReportPurchase);
            }
        }, 2000);
    }

    /**
     * Does nothing unless ApplovinSdkManager allows init at request time. splashStartTime is reset
     * after initSplash and just before the load, so the fill and fail durations count from this
     * request.
     */
    @Override
    public void initAndLoadHotSplash(ViewGroup group, SplashAdConfig config, Context context, SplashAdCallback listener) {
        LogUtil.LogDByDebug("MAX initSplash");
        if (!ApplovinSdkManager.getInstance().InitAtRequest()) {
            return;
        }
        initSplash(group, config, context, listener);
        splashStartTime = System.currentTimeMillis();
        MaxSplashManager.getInstance().loadHotSplash(config.adzUnionIdVals);
    }

    /**
     * Only logs. No splash view is removed here.
     */
    @Override
    public void removeSplash(Context context) {
        LogUtil.LogDByDebug("MAX removeSplash");
    }

    /**
     * Stores the slot state and makes the banner container on the first call. Once the container
     * exists, a group passed in a later call is ignored.
     */
    @Override
    public void initBanner(AdPlatConfig4 config, Context context, AdEventListener2 listener, ViewGroup group) {
        log(" initBanner id : " + config.adzUnionIdVals);
        mContext = context;
        mDAUBannerConfig = config;
        mDAUBannerListener = listener;
        initBannerRootViewIfNeed(group);
    }

    /**
     * The init methods only store config, listener and context. The SDK ad objects are created by
     * the matching load method.
     */
    @Override
    public void initInterstitial(AdPlatConfig3 config, Context context, AdCallbackListener listener) {
        log(" initInterstitial id : " + config.adzUnionIdVals);
        mContext = context;
        mDAUInterstitialConfig = config;
        mDAUInterstitialListener = listener;

    }

    @Override
    public void initVideo(AdPlatConfig2 config, Context context, VideoCallback listener) {
        mContext = context;
        mDAUVideoConfig = config;
        mDAUVideoListener = listener;
        log(" initVideo id : " + config.adzUnionIdVals);
    }

    @Override
    public void initGamePlayInterstitial(AdPlatConfig3 config, Context context, AdCallbackListener listener) {
        mContext = context;
        mDAUInterstitialGamePlayConfig = config;
        mDAUInterstitialGamePlayListener = listener;
        log(" initGamePlayInterstitial id: " + config.adzUnionIdVals);

    }

    @Override
    public void initCustomVideo(AdPlatConfig2 config, Context context, VideoCallback listener) {
        mContext = context;
        mDAUCustomVideoConfig = config;
        mDAUCustomVideoListener = listener;
        log(" initCustomVideo id : " + config.adzUnionIdVals);
    }

    /**
     * isEnterGame is set before anything else, so every reSet*Config call after this one may start
     * loads. The SDK is started when max_initsdk_delay deferred it or when init at request time is
     * allowed. The break means only the first config with union type 3 is looked at.
     */
    @Override
    public void loadAdsFirstinit() {
        isEnterGame = true;
        Map<String, AdzConfig2> allAdzConfig = AdsFacade.getInstance().adzConfigs;
        for (AdzConfig2 adzConfig : allAdzConfig.values()) {
            if (adzConfig.adzUnionType != UNION_TYPE_MAX) {
                continue;
            }
            String initSdkDelay = ErrorReporter.getOnlineConfigParams("max_initsdk_delay");
            if ((!TextUtils.isEmpty(initSdkDelay) && !"0".equals(initSdkDelay))
                    || ApplovinSdkManager.getInstance().InitAtRequest()) {
                initMaxSDK(UserAppHelper.getApplication());
            }
            break;
        }
    }

    /**
     * Removes pending messages whose what equals adPos. Before startRquestAds the handler is null
     * and this does nothing.
     */
    private void removeShowTimeout(int adPos) {
        if (mShowTimeoutHandler != null) {
            mShowTimeoutHandler.removeMessages(adPos);
        }
    }

    /**
     * placement is only used by callers. Readiness depends only on the single interstitial object.
     */
    @Override
    public boolean isInterstitialReady(String placement) {
        if (interstitialAd != null && interstitialAd.isReady()) {
            log(" isInterstitialReady true : ");
            return true;
        }
        log(" isInterstitialReady false : ");
        return false;
    }

    @Override
    public boolean isGamePlayInterstitialReady(String placement) {
        if (interstitialGamePlayAd != null && interstitialGamePlayAd.isReady()) {
            log("isGamePlayInterstitialReady: true");
            return true;
        }
        log("isGamePlayInterstitialReady: false");
        return false;
    }

    /**
     * Checks only isReady. showVideo also accepts isVideoLoad, so the two can disagree just after
     * a load.
     */
    @Override
    public boolean isVideoReady() {
        if (rewardedAd != null && rewardedAd.isReady()) {
            log(" isVideoReady  true ");
            return true;
        }
        log(" isVideoReady  false ");
        return false;
    }

    @Override
    public boolean isCustomVideoReady() {
        if (customRewardedAd != null && customRewardedAd.isReady()) {
            log(" isCustomVideoReady  true ");
            return true;
        }
        log(" isCustomVideoReady  false ");
        return false;
    }

    /**
     * mBannerHeight stays 0 until loadBanner first creates the banner view. Until then the base
     * class value is returned.
     */
    @Override
    public int getBannerHeight() {
        if (mBannerHeight > 0) {
            return mBannerHeight;
        }
        return super.getBannerHeight();
    }

    /**
     * Must run before any full-screen load can fail, because the retry paths post to mHandler. new
     * Handler() binds to the calling thread's looper, so call this from a thread that has one.
     * ShowTimeoutHandler always uses the main looper.
     */
    @Override
    public void startRquestAds(Context context) {
        log("startRquestAds");
        mContext = context;
        mHandler = new Handler();
        mShowTimeoutHandler = new ShowTimeoutHandler();
        String type = DeviceInfo.getOnlineParamsFormLaunch("max_fail_reload_type");
        reloadAdType = PriceFormatter.toIntOrDefault(type, 2);
    }

    /**
     * The first call builds the banner view with its three listeners, adaptive height and Amazon
     * setup. Every call then requests a new ad on the same view. Nothing happens without
     * init-at-request permission or before initBanner.
     */
    @Override
    public void loadBanner() {
        if (!ApplovinSdkManager.getInstance().InitAtRequest()) {
            return;
        }

        if (mDAUBannerConfig == null || mDAUBannerListener == null) {
            return;
        }

        log("max load start banner");


        if (bannerAdView == null) {

            bannerUnionId = mDAUBannerConfig.adzUnionIdVals;
            // The view is bound to the unit id of the config current at creation, which
            // bannerUnionId records for reSetBannerConfig.
            bannerAdView = new MaxAdView(mDAUBannerConfig.adzUnionIdVals, ((Activity) mContext));

            bannerAdView.setAdReviewListener(new MaxAdReviewListener() {

                @Override
                public void onCreativeIdGenerated(@NonNull String creativeId, @NonNull MaxAd ad) {
                    if (mDAUBannerConfig != null) {
                        creativeIdMap.put(mDAUBannerConfig, creativeId);
                    }
                }
            });

            bannerAdView.setListener(new MaxAdViewAdListener() {

                @Override
                public void onAdLoaded(MaxAd maxAd) {
                    log("refreshNeedReportAdsRevenue " + refreshNeedReportAdsRevenue);
                    // This is set before showBanner below, so showBannerView sees a fresh load and
                    // arms refreshNeedReportAdsRevenue for the next load.
                    isLoadBanner = true;
                    // refreshNeedReportAdsRevenue is set by showBannerView when a banner had
                    // loaded before it was shown. In that case the next load is treated as a
                    // refresh, so any held ZDravivan revenue is flushed first. The flags are then
                    // reset for the new ad.
                    if (refreshNeedReportAdsRevenue) {
                        refreshNeedReportAdsRevenue = false;
                        reportJhAdvPrice(mDAUBannerConfig);
                    }
                    resetSdkRevenueCheckFlag(mDAUBannerConfig);
                    mBannerLoadName = maxAd.getNetworkName();
                    // When the game is not showing a banner, the view is hidden and its auto
                    // refresh is paused at once, so no further loads run until showBannerView
                    // starts refresh again.
                    if (!mGameShowBanner) {
                        bannerAdView.setVisibility(View.GONE);
                        bannerAdView.setExtraParameter("allow_pause_auto_refresh_immediately", "true");
                        bannerAdView.stopAutoRefresh();
                    } else {
                        LogUtil.LogDByDebug("max loaded显示Banner");
                        showBanner(mBannerPosition);
                    }
                    log(" Banner onAdLoaded networkName: " + mBannerLoadName);
                    // A banner's request, fill and show are all reported here when it loads.
                    // onAdDisplayed does not call reportShowAd, so each refresh counts as one show
                    // for the primary names.
                    if (TextUtils.equals(mBannerLoadName, "AppLovin")) {
                        reportRequestAd(mDAUBannerConfig, false);
                        reportRequestAdScucess(mDAUBannerConfig, false, bannerStartTime);
                        reportShowAd(mDAUBannerConfig, false);
                    } else if (TextUtils.equals(mBannerLoadName, "APPLOVIN_EXCHANGE")) {
                        reportRequestAd(mDAUBannerConfig, true);
                        reportRequestAdScucess(mDAUBannerConfig, true, bannerStartTime);
                        reportShowAd(mDAUBannerConfig, true);
                    }
                    // The bidding report pid names the winning child placement. It is used both
                    // for the API show report and to mark which waterfall entry gets winPrice.
                    String bannerBiddingReportPid = IrsReportManager.getInstance().getMaxBiddingReportPid(mBannerLoadName, maxAd.getNetworkPlacement(), mDAUBannerConfig, mDAUBannerConfig.adzUnionIdVals, false);
                    tryReportApiAdsShow(bannerBiddingReportPid, maxAd.getAdUnitId());
                    reportRotaRequestAd(mDAUBannerConfig);
                    reportRotaRequestAdSuccess(mDAUBannerConfig, bannerStartTime);
                    List<HashMap<String, Object>> hashMapList = AdShowLimiter.getMaxPriceSuccessPlat(maxAd, mDAUBannerConfig, false);
                    reportMaxBidPriceRequestSuccess(hashMapList,bannerBiddingReportPid,mDAUBannerConfig);
                    // Reset after the reports so the next auto-refresh load measures its fill time
                    // from this load.
                    bannerStartTime = System.currentTimeMillis();
                    mDAUBannerListener.onReceiveAdSuccess();
                    mDAUBannerListener.onShowAd();
                }

                @Override
                public void onAdLoadFailed(String s, MaxError maxError) {
                    // A banner failure schedules no retry here, and all failures are reported with
                    // the non-exchange platform id because no network name is known.
                    log(" Banner onAdLoadFailed : ");
                    isLoadBanner = false;
                    resetSdkRevenueCheckFlag(mDAUBannerConfig);
                    reportRequestAd(mDAUBannerConfig, false);
                    reportRequestAdError(mDAUBannerConfig, false, maxError.getCode(), maxError.getMessage(), bannerStartTime);
                    reportRotaRequestAd(mDAUBannerConfig);
                    reportRotaRequestAdFail(mDAUBannerConfig,bannerStartTime);
                    mDAUBannerListener.onReceiveAdFailed(" Banner FailedToLoad = " + maxError.getCode());
                }

                @Override
                public void onAdDisplayed(MaxAd maxAd) {
                    log(" Banner onAdDisplayed : ");
                    // Lets a revenue runnable that runs afterwards report ZDravivan revenue at
                    // once, and marks revenue from other networks as shown. reportJhAdvPrice then
                    // flushes any revenue already held.
                    isBannerShowCallback = true;
                    reportJhAdvPrice(mDAUBannerConfig);

                }

                @Override
                public void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {
                    log(" Banner onAdDisplayFailed : ");
                    // mBannerLoadName was set by the last onAdLoaded, so the display error is
                    // reported only for ads from the primary networks.
                    if (TextUtils.equals(mBannerLoadName, "AppLovin") || TextUtils.equals(mBannerLoadName, "APPLOVIN_EXCHANGE")) {
                        reportShowAdAdError(mDAUBannerConfig, maxError.getCode(), maxError.getMessage());
                    }
                }

                @Override
                public void onAdHidden(MaxAd maxAd) {
                    log(" Banner onAdHidden : ");
                    // Clears the refresh flag before the flush so the next load is not treated as
                    // a refresh of this banner.
                    refreshNeedReportAdsRevenue = false;
                    reportJhAdvPrice(mDAUBannerConfig);

                }

                @Override
                public void onAdClicked(MaxAd maxAd) {
                    log(" Banner onAdClicked : ");
                    // The host listener is told about every click. reportClickAd counts only the
                    // first click per show as a unique click.
                    mDAUBannerListener.onClickAd();
                    if (TextUtils.equals(mBannerLoadName, "AppLovin")) {
                        reportClickAd(mDAUBannerConfig, false);
                    } else if (TextUtils.equals(mBannerLoadName, "APPLOVIN_EXCHANGE")) {
                        reportClickAd(mDAUBannerConfig, true);
                    }
                }

                @Override
                public void onAdExpanded(MaxAd maxAd) {
                    log(" Banner onAdExpanded : ");
                }

                @Override
                public void onAdCollapsed(MaxAd maxAd) {
                    log(" Banner onAdCollapsed : ");
                }
            });

            bannerAdView.setRevenueListener(new MaxAdRevenueListener() {

                @Override
                public void onAdRevenuePaid(MaxAd maxAd) {
                    log("max 价格回调 onAdRevenuePaid " + maxAd);
                    // Banner revenue is held for 2000 ms before it is looked at, so that
                    // onAdDisplayed can set isBannerShowCallback first. A ZDravivan payment is
                    // reported only once a show callback is seen. All other networks are reported
                    // at once, with the show flag passed along as whether the revenue counts as
                    // valid.
                    new Handler(Looper.myLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Every banner revenue ad is stored, ZDravivan or not, so a later
                            // reportJhAdvPrice compares against the most recent one.
                            isBannerRevenueCallback = true;
                            maxBannerRevenueAd = maxAd;
                            if (maxAd != null) {
                                if (TextUtils.equals(maxAd.getNetworkName(), ZDravivanNetWorkName)) {
                                    if (isBannerShowCallback) {
                                        reportJhAdvPrice(mDAUBannerConfig);
                                    }
                                } else {
                                    reportAdsRevenue(maxAd, mDAUBannerConfig, isBannerShowCallback);
                                }
                            }
                        }
                    }, 2000);
                }

            });
            int heightDp;
            // In portrait the adaptive height follows the activity width. In landscape it is
            // worked out for a fixed 360 dp width, the same width showBannerView gives the view in
            // landscape.
            int orientation = mContext.getResources().getConfiguration().orientation;
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                heightDp = MaxAdFormat.BANNER.getAdaptiveSize((Activity) mContext).getHeight();
            } else {
                heightDp = MaxAdFormat.BANNER.getAdaptiveSize(360, mContext).getHeight();
            }
            // The SDK size is in dp. The stored height is in pixels because showBannerView uses it
            // directly as a layout height.
            mBannerHeight = AppLovinSdkUtils.dpToPx(mContext, heightDp);
            bannerAdView.setExtraParameter("adaptive_banner", "true");
            // Amazon setup is attached only when the view is created, so it runs once per banner
            // view.
            AmazonManager.getInstance().addMaxAmazonBanner(mContext, mDAUBannerConfig, bannerAdView);
        }
        LogUtil.LogDByDebug("max loadBanner");
        if (bannerAdView != null) {
            // The start time is taken right after loadAd is issued, and onAdLoaded and
            // onAdLoadFailed subtract it.
            bannerAdView.loadAd();
            bannerStartTime = System.currentTimeMillis();
        } else {
            LogUtil.LogE("No init Banner");
        }

    }

    /**
     * Builds the interstitial object on the first call with a review, load and revenue listener
     * plus Amazon setup. Each call then queues a load through loadInterAds. It returns early
     * without init-at-request permission or before initInterstitial.
     */
    @Override
    public void loadInterstitial() {
        if (!ApplovinSdkManager.getInstance().InitAtRequest()) {
            return;
        }
        if (mDAUInterstitialConfig == null || mDAUInterstitialListener == null) {
            return;
        }

        if (interstitialAd == null) {
            interstitialAd = new MaxInterstitialAd(mDAUInterstitialConfig.adzUnionIdVals, ((Activity) mContext));

            interstitialAd.setAdReviewListener(new MaxAdReviewListener() {
                @Override
                public void onCreativeIdGenerated(@NonNull String creativeId, @NonNull MaxAd ad) {
                    if (mDAUInterstitialConfig != null) {
                        creativeIdMap.put(mDAUInterstitialConfig, creativeId);
                    }
                }
            });


            interstitialAd.setListener(new MaxAdListener() {
                @Override
                public void onAdLoaded(MaxAd maxAd) {
                    // A successful load resets the backoff, so the next failure waits 2000 ms
                    // again.
                    reloadInterCount = 0;
                    mIntersLoadName = maxAd.getNetworkName();
                    log(" Inters onAdLoaded networkName: " + mIntersLoadName);
                    mDAUInterstitialListener.onReceiveAdSuccess();
                    if (TextUtils.equals(mIntersLoadName, "AppLovin")) {
                        reportRequestAd(mDAUInterstitialConfig, false);
                        reportRequestAdScucess(mDAUInterstitialConfig, false, interStartTime);
                    } else if (TextUtils.equals(mIntersLoadName, "APPLOVIN_EXCHANGE")) {
                        reportRequestAd(mDAUInterstitialConfig, true);
                        reportRequestAdScucess(mDAUInterstitialConfig, true, interStartTime);
                    }
                    reportRotaRequestAd(mDAUInterstitialConfig);
                    reportRotaRequestAdSuccess(mDAUInterstitialConfig, interStartTime);
                    List<HashMap<String, Object>> hashMapList = AdShowLimiter.getMaxPriceSuccessPlat(maxAd, mDAUInterstitialConfig, false);
                    String bidPid = IrsReportManager.getInstance().getMaxBiddingReportPid(mIntersLoadName, maxAd.getNetworkPlacement(), mDAUInterstitialConfig, mDAUInterstitialConfig.adzUnionIdVals, false);
                    reportMaxBidPriceRequestSuccess(hashMapList,bidPid,mDAUInterstitialConfig);

                }

                @Override
                public void onAdLoadFailed(String s, MaxError maxError) {
                    reportRequestAd(mDAUInterstitialConfig, false);
                    reportRequestAdError(mDAUInterstitialConfig, false, maxError.getCode(), maxError.getMessage(), interStartTime);
                    reportRotaRequestAd(mDAUInterstitialConfig);
                    reportRotaRequestAdFail(mDAUInterstitialConfig,interStartTime);
                    mDAUInterstitialListener.onReceiveAdFailed(" Inters onAdLoadFailed :   s : " + s + " getCode : " + maxError.getCode() + " getMessage : " + maxError.getMessage());
                    // With type 1, every failure retries after 30 000 ms. With type 2,
                    // reloadInterForFailed doubles the wait on each failure in a row. Both retries
                    // go through loadInterAds, so a stopped slot is not reloaded.
                    if (reloadAdType == 1) {
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                log(" Inters failed reloadAd ");
                                loadInterAds();
                            }
                        }, DELAY_TIME);
                    } else if (reloadAdType == 2) {
                        reloadInterForFailed();
                    }
                }

                @Override
                public void onAdDisplayed(MaxAd maxAd) {
                    log(" Inters onAdDisplayed : ");
                    mDAUInterstitialListener.onShowAd();
                    if (TextUtils.equals(mIntersLoadName, "AppLovin")) {
                        // The show time is recorded only for primary networks, which are the only
                        // ones whose close time is reported later.
                        setInterShowTime();
                        reportShowAd(mDAUInterstitialConfig, false);
                        // Cancels the what == 6 timeout posted by showInterstitial. Other networks
                        // never had one posted.
                        removeShowTimeout(6);
                    } else if (TextUtils.equals(mIntersLoadName, "APPLOVIN_EXCHANGE")) {
                        setInterShowTime();
                        reportShowAd(mDAUInterstitialConfig, true);
                        removeShowTimeout(6);
                    }
                    // Platform back is reported for every network, unlike the show report above.
                    reportPlatformBack(mDAUInterstitialConfig);
                }

                @Override
                public void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {
                    log(" Inters onAdDisplayFailed : ");
                    // A failed display queues a fresh load at once, without waiting for the
                    // failure backoff.
                    loadInterAds();
                    if (TextUtils.equals(mIntersLoadName, "AppLovin") || TextUtils.equals(mIntersLoadName, "APPLOVIN_EXCHANGE")) {
                        reportShowAdAdError(mDAUInterstitialConfig, maxError.getCode(), maxError.getMessage());
                    }
                }

                @Override
                public void onAdClicked(MaxAd maxAd) {
                    log(" Inters onAdClicked : ");
                    if (TextUtils.equals(mIntersLoadName, "AppLovin")) {
                        reportClickAd(mDAUInterstitialConfig, false);
                    } else if (TextUtils.equals(mIntersLoadName, "APPLOVIN_EXCHANGE")) {
                        reportClickAd(mDAUInterstitialConfig, true);
                    }
                    mDAUInterstitialListener.onClickAd();
                }

                @Override
                public void onAdHidden(MaxAd maxAd) {
                    log(" Inters onAdHidden : ");
                    // Goes through the same close path as the touch overlay. The isInterClose
                    // guard makes sure the host close callback and the close reports run once per
                    // show.
                    closeInter(mDAUInterstitialConfig, mIntersLoadName);

                }
            });

            interstitialAd.setRevenueListener(new MaxAdRevenueListener() {
                @Override
                public void onAdRevenuePaid(MaxAd maxAd) {
                    if (maxAd != null) {
                        String netWorkName = maxAd.getNetworkName();
                        // Same revenue path as the splash: ecpmCallBack always, a filtered price
                        // report only for positive revenue, then a delayed revenue event through
                        // reportMaxValue.
                        AdsManager.getInstance().ecpmCallBack(mDAUInterstitialConfig.adzType,maxAd.getRevenue());
                        boolean canReportPurchase = AdShowLimiter.canReportPurchase(maxAd.getRevenue(), AdShowLimiter.getAdzPlatByName(netWorkName), mDAUInterstitialConfig.priceFilterMap);
                        String reportPid = MaxAdUtils.getReportPid(maxAd, mDAUInterstitialConfig, false);
                        if (canReportPurchase) {
                            if (maxAd.getRevenue() > 0) {
                                String price = PriceFormatter.formatRevenue(maxAd.getRevenue() * 1000000);
                                if (TextUtils.equals(netWorkName, "AppLovin")) {
                                    reportPrice(mDAUInterstitialConfig, price, 1, false);
                                } else if (TextUtils.equals(netWorkName, "APPLOVIN_EXCHANGE")) {
                                    reportPrice(mDAUInterstitialConfig, price, 1, true);
                                } else {
                                    MaxReportManager.getInstance().reportPrice(reportPid, price, mDAUInterstitialConfig.adzUnionIdVals);
                                }
                            }
                        }

                        AdRevenueReporter.RevenueEvent adsRevenueBean = new AdRevenueReporter.RevenueEvent(maxAd.getRevenue(), PLATFORM, mDAUInterstitialConfig.adzCode, netWorkName);
                        adsRevenueBean.setPrecisionTypeStr(maxAd.getRevenuePrecision());

                        boolean primaryPlatform = TextUtils.equals(netWorkName, "AppLovin") || TextUtils.equals(netWorkName, "APPLOVIN_EXCHANGE");
                        reportMaxValue(adsRevenueBean, primaryPlatform, mDAUInterstitialConfig, reportPid, canReportPurchase);
                    }
                }
            });
            AmazonManager.getInstance().addMaxAmazonInterstitial(mContext, mDAUInterstitialConfig, interstitialAd);
        }
        LogUtil.LogDByDebug("Max loadInterstitial");
        if (interstitialAd != null) {
            loadInterAds();
        } else {
            LogUtil.LogDByDebug("interstitialAd is null");
        }
    }

    /**
     * Same flow as loadInterstitial for the gameplay interstitial slot, with its own object,
     * config, listener, counters and stop flag. Its queued loads use the task name "maxInter5".
     */
    @Override
    public void loadGamePlayInterstitial() {
        if (!ApplovinSdkManager.getInstance().InitAtRequest()) {
            return;
        }
        if (mDAUInterstitialGamePlayConfig == null || mDAUInterstitialGamePlayListener == null) {
            return;
        }

        if (interstitialGamePlayAd == null) {
            interstitialGamePlayAd = new MaxInterstitialAd(mDAUInterstitialGamePlayConfig.adzUnionIdVals, ((Activity) mContext));

            interstitialGamePlayAd.setListener(new MaxAdListener() {
                @Override
                public void onAdLoaded(MaxAd maxAd) {
                    reloadGamePlayInterCount = 0;
                    mIntersGamePlayLoadName = maxAd.getNetworkName();
                    log("gamePlayInters onAdLoaded networkName: " + mIntersGamePlayLoadName);
                    mDAUInterstitialGamePlayListener.onReceiveAdSuccess();
                    if (TextUtils.equals(mIntersGamePlayLoadName, "AppLovin")) {
                        reportRequestAd(mDAUInterstitialGamePlayConfig, false);
                        reportRequestAdScucess(mDAUInterstitialGamePlayConfig, false, interGamePlayStartTime);
                    } else if (TextUtils.equals(mIntersGamePlayLoadName, "APPLOVIN_EXCHANGE")) {
                        reportRequestAd(mDAUInterstitialGamePlayConfig, true);
                        reportRequestAdScucess(mDAUInterstitialGamePlayConfig, true, interGamePlayStartTime);
                    }
                    reportRotaRequestAd(mDAUInterstitialGamePlayConfig);
                    reportRotaRequestAdSuccess(mDAUInterstitialGamePlayConfig, interGamePlayStartTime);
                    List<HashMap<String, Object>> hashMapList = AdShowLimiter.getMaxPriceSuccessPlat(maxAd, mDAUInterstitialGamePlayConfig, false);
                    String bidPid = IrsReportManager.getInstance().getMaxBiddingReportPid(mIntersGamePlayLoadName, maxAd.getNetworkPlacement(), mDAUInterstitialGamePlayConfig , mDAUInterstitialGamePlayConfig.adzUnionIdVals, false);
                    reportMaxBidPriceRequestSuccess(hashMapList,bidPid,mDAUInterstitialGamePlayConfig);
                }

                @Override
                public void onAdLoadFailed(String s, MaxError maxError) {
                    reportRequestAd(mDAUInterstitialGamePlayConfig, false);
                    reportRequestAdError(mDAUInterstitialGamePlayConfig, false, maxError.getCode(), maxError.getMessage(), interGamePlayStartTime);
                    reportRotaRequestAd(mDAUInterstitialGamePlayConfig);
                    reportRotaRequestAdFail(mDAUInterstitialGamePlayConfig,interGamePlayStartTime);
                    mDAUInterstitialGamePlayListener.onReceiveAdFailed("onAdLoadFailed, id: " + s + ", error: " + maxError.getCode() + maxError.getMessage());
                    if (reloadAdType == 1) {
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                log("gamePlayInters failed reload");
                                loadGamePlayInters();
                            }
                        }, DELAY_TIME);
                    } else if (reloadAdType == 2) {
                        // Inline exponential backoff: wait = 2^count × 1000 ms, so three failures
                        // in a row wait 2000, 4000 and 8000 ms. The count is reset only in
                        // onAdLoaded.
                        reloadGamePlayInterCount++;
                        log(" reloadGamePlayInterForFailed reloadInterCount " + reloadGamePlayInterCount);
                        int delaytime = (int) Math.pow(2, reloadGamePlayInterCount) * 1000;
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                log("gamePlayInters Runnable reloadInter");
                                loadGamePlayInters();
                            }
                        }, delaytime);
                    }
                }

                @Override
                public void onAdDisplayed(MaxAd maxAd) {
                    log("gamePlayInters onAdDisplayed : ");
                    mDAUInterstitialGamePlayListener.onShowAd();
                    if (TextUtils.equals(mIntersGamePlayLoadName, "AppLovin")) {
                        setInterShowTime();
                        reportShowAd(mDAUInterstitialGamePlayConfig, false);
                        // Cancels the what == 10 timeout posted by showGamePlayInterstitial.
                        removeShowTimeout(10);
                    } else if (TextUtils.equals(mIntersGamePlayLoadName, "APPLOVIN_EXCHANGE")) {
                        setInterShowTime();
                        reportShowAd(mDAUInterstitialGamePlayConfig, true);
                        removeShowTimeout(10);
                    }
                    reportPlatformBack(mDAUInterstitialGamePlayConfig);
                }

                @Override
                public void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {
                    log("onAdDisplayFailed");
                    // A failed display queues a reload at once, as in the other full-screen slots.
                    loadGamePlayInters();
                    if (TextUtils.equals(mIntersGamePlayLoadName, "AppLovin") || TextUtils.equals(mIntersGamePlayLoadName, "APPLOVIN_EXCHANGE")) {
                        reportShowAdAdError(mDAUInterstitialGamePlayConfig, maxError.getCode(), maxError.getMessage());
                    }
                }

                @Override
                public void onAdClicked(MaxAd maxAd) {
                    log("gamePlayInters onAdClicked");
                    if (TextUtils.equals(mIntersGamePlayLoadName, "AppLovin")) {
                        reportClickAd(mDAUInterstitialGamePlayConfig, false);
                    } else if (TextUtils.equals(mIntersGamePlayLoadName, "APPLOVIN_EXCHANGE")) {
                        reportClickAd(mDAUInterstitialGamePlayConfig, true);
                    }
                    mDAUInterstitialGamePlayListener.onClickAd();
                }

                @Override
                public void onAdHidden(MaxAd maxAd) {
                    log("gamePlayInters onAdHidden");
                    // The touch overlay in showGamePlayInterstitial calls the same method, and
                    // isInterGamePlayClose lets only the first call notify and report.
                    closeInterGamePlay(mDAUInterstitialGamePlayConfig, mIntersGamePlayLoadName);

                }
            });

            interstitialGamePlayAd.setAdReviewListener(new MaxAdReviewListener() {
                @Override
                public void onCreativeIdGenerated(@NonNull String creativeId, @NonNull MaxAd ad) {
                    if (mDAUInterstitialGamePlayConfig != null) {
                        creativeIdMap.put(mDAUInterstitialGamePlayConfig, creativeId);
                    }
                }
            });

            interstitialGamePlayAd.setRevenueListener(new MaxAdRevenueListener() {
                @Override
                public void onAdRevenuePaid(MaxAd maxAd) {
                    if (maxAd != null) {
                        String netWorkName = maxAd.getNetworkName();
                        AdsManager.getInstance().ecpmCallBack(mDAUInterstitialGamePlayConfig.adzType,maxAd.getRevenue());
                        boolean canReportPurchase = AdShowLimiter.canReportPurchase(maxAd.getRevenue(), AdShowLimiter.getAdzPlatByName(netWorkName), mDAUInterstitialGamePlayConfig.priceFilterMap);
                        String reportPid = MaxAdUtils.getReportPid(maxAd, mDAUInterstitialGamePlayConfig, false);
                        if (canReportPurchase) {
                            if (maxAd.getRevenue() > 0) {
                                String price = PriceFormatter.formatRevenue(maxAd.getRevenue() * 1000000);
                                if (TextUtils.equals(netWorkName, "AppLovin")) {
                                    reportPrice(mDAUInterstitialGamePlayConfig, price, 1, false);
                                } else if (TextUtils.equals(netWorkName, "APPLOVIN_EXCHANGE")) {
                                    reportPrice(mDAUInterstitialGamePlayConfig, price, 1, true);
                                } else {
                                    MaxReportManager.getInstance().reportPrice(reportPid, price, mDAUInterstitialGamePlayConfig.adzUnionIdVals);
                                }
                            }
                        }

                        AdRevenueReporter.RevenueEvent adsRevenueBean = new AdRevenueReporter.RevenueEvent(maxAd.getRevenue(), PLATFORM, mDAUInterstitialGamePlayConfig.adzCode, netWorkName);
                        adsRevenueBean.setPrecisionTypeStr(maxAd.getRevenuePrecision());

                        boolean primaryPlatform = TextUtils.equals(netWorkName, "AppLovin") || TextUtils.equals(netWorkName, "APPLOVIN_EXCHANGE");
                        reportMaxValue(adsRevenueBean, primaryPlatform, mDAUInterstitialGamePlayConfig, reportPid, canReportPurchase);
                    }
                }

            });

            AmazonManager.getInstance().addMaxAmazonInterstitial(mContext, mDAUInterstitialGamePlayConfig, interstitialGamePlayAd);
        }
        log("Max loadGamePlayInterstitial");
        if (interstitialGamePlayAd != null) {
            loadGamePlayInters();
        } else {
            log("load error interstitialGamePlayAd is null");
        }
    }

    /**
     * Builds the rewarded object on the first call and queues a load through loadVideoAds on each
     * call. It returns early without init-at-request permission or before initVideo.
     */
    @Override
    public void loadVideo() {
        if (!ApplovinSdkManager.getInstance().InitAtRequest()) {
            return;
        }
        if (mDAUVideoConfig == null || mDAUVideoListener == null) {
            return;
        }

        if (rewardedAd == null) {
            rewardedAd = MaxRewardedAd.getInstance(mDAUVideoConfig.adzUnionIdVals, (Activity) mContext);

            rewardedAd.setListener(new MaxRewardedAdListener() {
                @Override
                public void onAdLoaded(MaxAd maxAd) {
                    log(" Video toString : " + maxAd.toString());
                    // Lets showVideo go ahead even if isReady does not yet return true.
                    isVideoLoad = true;
                    reloadVideoCount = 0;
                    mVideoLoadName = maxAd.getNetworkName();
                    log(" Video onAdLoaded networkName: " + mVideoLoadName);
                    mDAUVideoListener.onVideoAdLoaded();
                    if (TextUtils.equals(mVideoLoadName, "AppLovin")) {
                        reportRequestAd(mDAUVideoConfig, false);
                        reportRequestAdScucess(mDAUVideoConfig, false, videoStartTime);
                    } else if (TextUtils.equals(mVideoLoadName, "APPLOVIN_EXCHANGE")) {
                        reportRequestAd(mDAUVideoConfig, true);
                        reportRequestAdScucess(mDAUVideoConfig, true, videoStartTime);
                    }
                    reportRotaRequestAd(mDAUVideoConfig);
                    reportRotaRequestAdSuccess(mDAUVideoConfig,videoStartTime);
                    List<HashMap<String, Object>> hashMapList = AdShowLimiter.getMaxPriceSuccessPlat(maxAd, mDAUVideoConfig, false);
                    String bidPid = IrsReportManager.getInstance().getMaxBiddingReportPid(mVideoLoadName, maxAd.getNetworkPlacement(), mDAUVideoConfig, mDAUVideoConfig.adzUnionIdVals, false);
                    reportMaxBidPriceRequestSuccess(hashMapList,bidPid,mDAUVideoConfig);

                }

                @Override
                public void onAdLoadFailed(String s, MaxError maxError) {
                    reportRequestAd(mDAUVideoConfig, false);
                    reportRequestAdError(mDAUVideoConfig, false, maxError.getCode(), maxError.getMessage(), videoStartTime);
                    reportRotaRequestAd(mDAUVideoConfig);
                    reportRotaRequestAdFail(mDAUVideoConfig,videoStartTime);
                    log(" video onAdLoadFailed  s : " + s + " getCode : " + maxError.getCode() + " getMessage : " + maxError.getMessage());
                    mDAUVideoListener.onVideoAdFailedToLoad(" code : " + maxError.getCode());
                    if (reloadAdType == 1) {
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                log(" video failed reloadAd");
                                loadVideoAds();
                            }
                        }, DELAY_TIME);
                    } else if (reloadAdType == 2) {
                        // reloadVideoForFailed waits 2^reloadVideoCount seconds. The count went
                        // back to 0 on the last success.
                        reloadVideoForFailed();
                    }
                    // Cleared after the retry is queued, so showVideo will not try to show until
                    // the next load succeeds.
                    isVideoLoad = false;
                }

                @Override
                public void onAdDisplayed(MaxAd maxAd) {
                    log(" video onAdDisplayed : ");
                    mDAUVideoListener.onVideoStarted();
                    if (TextUtils.equals(mVideoLoadName, "AppLovin")) {
                        // Records the show time that reportVideoCloseTime uses for the close
                        // duration, and cancels the what == 1 timeout from showVideo.
                        setVideoShowTime();
                        reportShowAd(mDAUVideoConfig, false);
                        removeShowTimeout(1);
                    } else if (TextUtils.equals(mVideoLoadName, "APPLOVIN_EXCHANGE")) {
                        setVideoShowTime();
                        reportShowAd(mDAUVideoConfig, true);
                        removeShowTimeout(1);
                    }
                }

                @Override
                public void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {
                    log(" video onAdDisplayFailed : ");
                    loadVideoAds();
                    if (TextUtils.equals(mVideoLoadName, "AppLovin") || TextUtils.equals(mVideoLoadName, "APPLOVIN_EXCHANGE")) {
                        reportShowAdAdError(mDAUVideoConfig, maxError.getCode(), maxError.getMessage());
                    }
                }

                @Override
                public void onAdClicked(MaxAd maxAd) {
                    log(" video onAdClicked : ");
                    if (TextUtils.equals(mVideoLoadName, "AppLovin")) {
                        reportClickAd(mDAUVideoConfig, false);
                    } else if (TextUtils.equals(mVideoLoadName, "APPLOVIN_EXCHANGE")) {
                        reportClickAd(mDAUVideoConfig, true);
                    }
                    mDAUVideoListener.onVideoAdClick();
                }


                @Override
                public void onAdHidden(MaxAd maxAd) {
                    log(" video onAdHidden : ");
                    // closeVideo queues the next load before it checks the close guard, so a
                    // second close call still queues another load.
                    closeVideo();
                }

                @Override
                public void onUserRewarded(MaxAd maxAd, MaxReward maxReward) {
                    log(" video onUserRewarded : ");
                    // Reward and completion reach the host on every reward. reportVideoCompleted
                    // reports only the first completion after a show, because
                    // canReportVideoCompleted is used up.
                    mDAUVideoListener.onVideoRewarded("");
                    mDAUVideoListener.onVideoCompleted();
                    if (TextUtils.equals(mVideoLoadName, "AppLovin")) {
                        reportVideoCompleted(mDAUVideoConfig, false);
                    } else if (TextUtils.equals(mVideoLoadName, "APPLOVIN_EXCHANGE")) {
                        reportVideoCompleted(mDAUVideoConfig, true);
                    }
                }
            });

            rewardedAd.setAdReviewListener(new MaxAdReviewListener() {
                @Override
                public void onCreativeIdGenerated(@NonNull String creativeId, @NonNull MaxAd ad) {
                    if (mDAUVideoConfig != null) {
                        creativeIdMap.put(mDAUVideoConfig, creativeId);
                    }
                }
            });

            rewardedAd.setRevenueListener(new MaxAdRevenueListener() {
                @Override
                public void onAdRevenuePaid(MaxAd maxAd) {
                    if (maxAd != null) {
                        String netWorkName = maxAd.getNetworkName();
                        AdsManager.getInstance().ecpmCallBack(mDAUVideoConfig.adzType,maxAd.getRevenue());
                        boolean canReportPurchase = AdShowLimiter.canReportPurchase(maxAd.getRevenue(), AdShowLimiter.getAdzPlatByName(netWorkName), mDAUVideoConfig.priceFilterMap);
                        String reportPid = MaxAdUtils.getReportPid(maxAd, mDAUVideoConfig, false);
                        if (canReportPurchase) {
                            if (maxAd.getRevenue() > 0) {
                                String price = PriceFormatter.formatRevenue(maxAd.getRevenue() * 1000000);
                                if (TextUtils.equals(netWorkName, "AppLovin")) {
                                    reportPrice(mDAUVideoConfig, price, 1, false);
                                } else if (TextUtils.equals(netWorkName, "APPLOVIN_EXCHANGE")) {
                                    reportPrice(mDAUVideoConfig, price, 1, true);
                                } else {
                                    MaxReportManager.getInstance().reportPrice(reportPid, price, mDAUVideoConfig.adzUnionIdVals);
                                }
                            }
                        }

                        AdRevenueReporter.RevenueEvent adsRevenueBean = new AdRevenueReporter.RevenueEvent(maxAd.getRevenue(), PLATFORM, mDAUVideoConfig.adzCode, netWorkName);
                        adsRevenueBean.setPrecisionTypeStr(maxAd.getRevenuePrecision());

                        boolean primaryPlatform = TextUtils.equals(netWorkName, "AppLovin") || TextUtils.equals(netWorkName, "APPLOVIN_EXCHANGE");
                        reportMaxValue(adsRevenueBean, primaryPlatform, mDAUVideoConfig, reportPid, canReportPurchase);
                    }
                }
            });

            AmazonManager.getInstance().addMaxAmazonVideo(mContext, mDAUVideoConfig, rewardedAd);
        }
        LogUtil.LogDByDebug("max loadVideo");
        if (rewardedAd != null) {
            loadVideoAds();
        } else {
            LogUtil.LogDByDebug("rewardedAd is null");
        }
    }

    /**
     * Same flow as loadVideo for the custom rewarded slot, using reloadCustomVideoCount,
     * stopLoadCusVideo and the task name "maxCusVideo".
     */
    @Override
    public void loadCustomVideo() {
        if (!ApplovinSdkManager.getInstance().InitAtRequest()) {
            return;
        }
        if (mDAUCustomVideoConfig == null || mDAUCustomVideoListener == null) {
            return;
        }
        if (customRewardedAd == null) {
            customRewardedAd = MaxRewardedAd.getInstance(mDAUCustomVideoConfig.adzUnionIdVals, (Activity) mContext);

            customRewardedAd.setListener(new MaxRewardedAdListener() {
                @Override
                public void onAdLoaded(MaxAd maxAd) {
                    log(" customVideo toString : " + maxAd.toString());
                    // A successful load resets the custom video backoff counter.
                    reloadCustomVideoCount = 0;
                    mCustomVideoLoadName = maxAd.getNetworkName();
                    log(" customVideo onAdLoaded networkName: " + mCustomVideoLoadName);
                    mDAUCustomVideoListener.onVideoAdLoaded();
                    if (TextUtils.equals(mCustomVideoLoadName, "AppLovin")) {
                        log(" customVideo onAdLoaded Applovin Bidding");
                        reportRequestAd(mDAUCustomVideoConfig, false);
                        reportRequestAdScucess(mDAUCustomVideoConfig, false, customVideoStartTime);
                    } else if (TextUtils.equals(mCustomVideoLoadName, "APPLOVIN_EXCHANGE")) {
                        log(" customVideo onAdLoaded Applovin Exchange");
                        reportRequestAd(mDAUCustomVideoConfig, true);
                        reportRequestAdScucess(mDAUCustomVideoConfig, true, customVideoStartTime);
                    }
                    reportRotaRequestAd(mDAUCustomVideoConfig);
                    reportRotaRequestAdSuccess(mDAUCustomVideoConfig, customVideoStartTime);

                    List<HashMap<String, Object>> hashMapList = AdShowLimiter.getMaxPriceSuccessPlat(maxAd, mDAUCustomVideoConfig, false);
                    String bidPid = IrsReportManager.getInstance().getMaxBiddingReportPid(mCustomVideoLoadName, maxAd.getNetworkPlacement(), mDAUCustomVideoConfig, mDAUCustomVideoConfig.adzUnionIdVals, false);
                    reportMaxBidPriceRequestSuccess(hashMapList,bidPid,mDAUCustomVideoConfig);
                }

                @Override
                public void onAdLoadFailed(String s, MaxError maxError) {
                    reportRequestAd(mDAUCustomVideoConfig, false);
                    reportRequestAdError(mDAUCustomVideoConfig, false, maxError.getCode(), maxError.getMessage(), customVideoStartTime);
                    reportRotaRequestAd(mDAUCustomVideoConfig);
                    reportRotaRequestAdFail(mDAUCustomVideoConfig,customVideoStartTime);
                    log(" customVideo onAdLoadFailed  s : " + s + " getCode : " + maxError.getCode() + " getMessage : " + maxError.getMessage());
                    mDAUCustomVideoListener.onVideoAdFailedToLoad(" code : " + maxError.getCode());
                    if (reloadAdType == 1) {
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                log(" customVideo failed reloadAd");
                                loadCustomVideoAds();
                            }
                        }, DELAY_TIME);
                    } else if (reloadAdType == 2) {
                        // With type 2, reloadCustomVideoForFailed waits 2^count seconds before
                        // loadCustomVideoAds.
                        reloadCustomVideoForFailed();
                    }
                }

                @Override
                public void onAdDisplayed(MaxAd maxAd) {
                    log(" customVideo onAdDisplayed : ");
                    mDAUCustomVideoListener.onVideoStarted();
                    if (TextUtils.equals(mCustomVideoLoadName, "AppLovin")) {
                        setVideoShowTime();
                        reportShowAd(mDAUCustomVideoConfig, false);
                        // Cancels the what == 3 timeout posted by showCustomVideo.
                        removeShowTimeout(3);
                    } else if (TextUtils.equals(mCustomVideoLoadName, "APPLOVIN_EXCHANGE")) {
                        setVideoShowTime();
                        reportShowAd(mDAUCustomVideoConfig, true);
                        removeShowTimeout(3);
                    }
                }

                @Override
                public void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {
                    log(" customVideo onAdDisplayFailed : ");
                    log(" customVideo displayFailed reloadAd");
                    loadCustomVideoAds();
                    if (TextUtils.equals(mCustomVideoLoadName, "AppLovin") || TextUtils.equals(mCustomVideoLoadName, "APPLOVIN_EXCHANGE")) {
                        reportShowAdAdError(mDAUCustomVideoConfig, maxError.getCode(), maxError.getMessage());
                    }
                }

                @Override
                public void onAdClicked(MaxAd maxAd) {
                    log(" customVideo onAdClicked : ");
                    if (TextUtils.equals(mCustomVideoLoadName, "AppLovin")) {
                        reportClickAd(mDAUCustomVideoConfig, false);
                    } else if (TextUtils.equals(mCustomVideoLoadName, "APPLOVIN_EXCHANGE")) {
                        reportClickAd(mDAUCustomVideoConfig, true);
                    }
                    mDAUCustomVideoListener.onVideoAdClick();
                }


                @Override
                public void onAdHidden(MaxAd maxAd) {
                    log(" customVideo onAdHidden : ");
                    closeCustomVideo();
                }

                @Override
                public void onUserRewarded(MaxAd maxAd, MaxReward maxReward) {
                    log(" customVideo onUserRewarded : ");
                    mDAUCustomVideoListener.onVideoRewarded("");
                    // The host gets both callbacks on each reward, while the completion report is
                    // limited to once per show by canReportVideoCompleted.
                    mDAUCustomVideoListener.onVideoCompleted();
                    if (TextUtils.equals(mCustomVideoLoadName, "AppLovin")) {
                        reportVideoCompleted(mDAUCustomVideoConfig, false);
                    } else if (TextUtils.equals(mCustomVideoLoadName, "APPLOVIN_EXCHANGE")) {
                        reportVideoCompleted(mDAUCustomVideoConfig, true);
                    }
                }
            });

            customRewardedAd.setAdReviewListener(new MaxAdReviewListener() {
                @Override
                public void onCreativeIdGenerated(@NonNull String creativeId, @NonNull MaxAd ad) {
                    if (mDAUCustomVideoConfig != null) {
                        creativeIdMap.put(mDAUCustomVideoConfig, creativeId);
                    }
                }
            });

            customRewardedAd.setRevenueListener(new MaxAdRevenueListener() {
                @Override
                public void onAdRevenuePaid(MaxAd maxAd) {
                    if (maxAd != null) {
                        String netWorkName = maxAd.getNetworkName();
                        AdsManager.getInstance().ecpmCallBack(mDAUCustomVideoConfig.adzType,maxAd.getRevenue());
                        boolean canReportPurchase = AdShowLimiter.canReportPurchase(maxAd.getRevenue(), AdShowLimiter.getAdzPlatByName(netWorkName), mDAUCustomVideoConfig.priceFilterMap);
                        String reportPid = MaxAdUtils.getReportPid(maxAd, mDAUCustomVideoConfig, false);
                        if (canReportPurchase) {
                            if (maxAd.getRevenue() > 0) {
                                String price = PriceFormatter.formatRevenue(maxAd.getRevenue() * 1000000);
                                if (TextUtils.equals(netWorkName, "AppLovin")) {
                                    reportPrice(mDAUCustomVideoConfig, price, 1, false);
                                } else if (TextUtils.equals(netWorkName, "APPLOVIN_EXCHANGE")) {
                                    reportPrice(mDAUCustomVideoConfig, price, 1, true);
                                } else {
                                    MaxReportManager.getInstance().reportPrice(reportPid, price, mDAUCustomVideoConfig.adzUnionIdVals);
                                }
                            }
                        }

                        AdRevenueReporter.RevenueEvent adsRevenueBean = new AdRevenueReporter.RevenueEvent(maxAd.getRevenue(), PLATFORM, mDAUCustomVideoConfig.adzCode, netWorkName);
                        adsRevenueBean.setPrecisionTypeStr(maxAd.getRevenuePrecision());

                        boolean primaryPlatform = TextUtils.equals(netWorkName, "AppLovin") || TextUtils.equals(netWorkName, "APPLOVIN_EXCHANGE");
                        reportMaxValue(adsRevenueBean, primaryPlatform, mDAUCustomVideoConfig, reportPid, canReportPurchase);
                    }
                }
            });
        }
        // This is outside the creation block, so it runs on every loadCustomVideo call, including
        // when a config reset reloads. Like the other loaders, this method then requests an ad.
        AmazonManager.getInstance().addMaxAmazonVideo(mContext, mDAUCustomVideoConfig, customRewardedAd);
        // loadCustomVideoAds checks the object, config, listener and stop flag itself, so this
        // call does nothing when the slot is stopped.
        loadCustomVideoAds();
    }

    /**
     * Starts a splash load, which is shown in onAdLoaded for non-hot configs. initSplash must have
     * set mDAUSplashConfig first, because its unit id is read here. A false return from loadSplash
     * is sent to the host as a load failure.
     */
    @Override
    public void showSplash() {
        LogUtil.LogDByDebug("MAX showSplash");
        splashStartTime = System.currentTimeMillis();
        boolean isShow = MaxSplashManager.getInstance().loadSplash(mDAUSplashConfig.adzUnionIdVals);
        if (!isShow && mDAUSplashListener != null) {
            mDAUSplashListener.onReceiveAdFailed("show splash error");
        }
    }

    /**
     * Reports the platform request (upType 5) before trying to show, so attempts that fail are
     * counted too. The what == 14 timeout is posted only after showHotSplash returns true, and
     * onAdDisplayed removes it.
     */
    @Override
    public boolean showHotSplash() {
        if (mDAUSplashConfig == null) {
            return false;
        }
        reportPlatformRequest(mDAUSplashConfig);
        boolean isShow = MaxSplashManager.getInstance().showHotSplash();
        if (!isShow) {
            return false;
        }
        postShowTimeout(14, mSplashLoadName, mDAUSplashConfig);
        return true;
    }

    /**
     * Returns without doing anything before initInterstitial. The platform request is reported
     * even when no ad is ready. When one is ready, the touch overlay is added, the close guard is
     * reset and the show timeout is posted, all before showAd, so the display callback can cancel
     * the timeout.
     */
    @Override
    public void showInterstitial(String placement) {
        log(" showInterstitial location : " + placement);
        if (mDAUInterstitialConfig == null) {
            return;
        }

        reportPlatformRequest(mDAUInterstitialConfig);

        if (interstitialAd != null && interstitialAd.isReady()) {
            getFullScreenView().addFullScreenView(new FullScreenViewUtil.OnTouchCloseAdListener() {
                @Override
                public void onTouchCloseAd() {
                    closeInter(mDAUInterstitialConfig, mIntersLoadName);
                }
            });
            isInterClose = false;
            postShowTimeout(6, mIntersLoadName, mDAUInterstitialConfig);
            // The ad is shown only when the context is not null and the activity is not finishing.
            if (mContext != null && !((Activity) mContext).isFinishing()) {
                interstitialAd.showAd(((Activity) mContext));
            }
        }

    }

    /**
     * Same steps as showInterstitial for the gameplay slot, using close guard isInterGamePlayClose
     * and timeout what == 10.
     */
    @Override
    public void showGamePlayInterstitial(String placement) {
        if (mDAUInterstitialGamePlayConfig == null) {
            return;
        }

        reportPlatformRequest(mDAUInterstitialGamePlayConfig);

        // Check if ad is ready
        if (interstitialGamePlayAd != null && interstitialGamePlayAd.isReady()) {
            getFullScreenView().addFullScreenView(new FullScreenViewUtil.OnTouchCloseAdListener() {
                @Override
                public void onTouchCloseAd() {
                    closeInterGamePlay(mDAUInterstitialGamePlayConfig, mIntersGamePlayLoadName);
                }
            });
            isInterGamePlayClose = false;
            postShowTimeout(10, mIntersGamePlayLoadName, mDAUInterstitialGamePlayConfig);
            if (mContext != null && !((Activity) mContext).isFinishing()) {
                interstitialGamePlayAd.showAd(((Activity) mContext));
            }
        }
    }

    /**
     * Accepts an ad when isReady is true or when onAdLoaded has set isVideoLoad. The overlay,
     * guard reset, timeout and showAd all run inside runOnUiThread, so this can be called from any
     * thread. isVideoLoad is cleared before showing, so a second call cannot start another show
     * from the same load.
     */
    @Override
    public void showVideo(String placement) {
        if (rewardedAd != null && (rewardedAd.isReady() || isVideoLoad)) {
            ((Activity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    getFullScreenView().addFullScreenView(new FullScreenViewUtil.OnTouchCloseAdListener() {
                        @Override
                        public void onTouchCloseAd() {
                            log("video FullScreenView close");
                            closeVideo();
                        }
                    });
                    isVideoClose = false;
                    postShowTimeout(1, mVideoLoadName, mDAUVideoConfig);
                    isVideoLoad = false;
                    if (mContext != null && !((Activity) mContext).isFinishing()) {
                        rewardedAd.showAd((Activity) mContext);
                    }
                }
            });
        }

    }

    /**
     * Needs isReady to be true. The UI work runs on the UI thread as in showVideo, with close
     * guard isCustomVideoClose and timeout what == 3.
     */
    @Override
    public void showCustomVideo() {
        if (customRewardedAd != null && customRewardedAd.isReady()) {
            ((Activity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    getFullScreenView().addFullScreenView(new FullScreenViewUtil.OnTouchCloseAdListener() {
                        @Override
                        public void onTouchCloseAd() {
                            log("video FullScreenView close");
                            closeCustomVideo();
                        }
                    });
                    isCustomVideoClose = false;
                    postShowTimeout(3, mCustomVideoLoadName, mDAUCustomVideoConfig);
                    if (mContext != null && !((Activity) mContext).isFinishing()) {
                        customRewardedAd.showAd((Activity) mContext);
                    }
                }
            });
        }
    }

    /**
     * Shows the banner at adPos with isHighMemorySDK set to false.
     */
    public void showBanner(int adPos) {
        showBanner(adPos, false);
    }

    /**
     * isHighMemorySDK is not used. The position is stored before showBannerView so the layout
     * rules use it, and mGameShowBanner makes later loads show themselves.
     */
    public void showBanner(int adPos, boolean isHighMemorySDK) {
        log(" showBanner adPos : " + adPos);
        mGameShowBanner = true;
        mBannerPosition = adPos;
        showBannerView();
    }

    /**
     * bannerTopY is not used. The root container is emptied and the banner view detached, then
     * showBanner puts the same view back and loadBanner requests a new ad on it. The existing
     * bannerAdView is kept, so loadBanner does not rebuild it.
     */
    @Override
    public void showBanner(int adPos, boolean isHighMemorySDK, int bannerTopY) {
        log("showBanner  isHighMemorySDK  mBannerTopY");
        clearBannerRootView();
        clearBannerAdView(bannerAdView);
        showBanner(adPos, false);
        loadBanner();
    }

    /**
     * Pausing hides the banner and stops its auto refresh, but only while the game wants a banner
     * shown.
     */
    @Override
    public void pause(Context context) {
        setBannerVisibility(false);
    }

    /**
     * Resume shows the banner again and restarts refresh, under the same mGameShowBanner condition
     * as pause.
     */
    @Override
    public void resume(Context context) {
        setBannerVisibility(true);
    }

    @Override
    public void stop(Context context) {

    }

    /**
     * Deferred ZDravivan revenue is flushed before hiding, and refresh reporting is disarmed so the
     * next load is not treated as a refresh.
     */
    @Override
    public void hiddenBanner() {
        log(" hiddenBanner ");
        mGameShowBanner = false;
        refreshNeedReportAdsRevenue = false;
        reportJhAdvPrice(mDAUBannerConfig);

        if (bannerAdView != null) {
            bannerAdView.setVisibility(View.GONE);
            bannerAdView.setExtraParameter("allow_pause_auto_refresh_immediately", "true");
            bannerAdView.stopAutoRefresh();
        }
    }

    @Override
    public void onDestroy() {

    }

    /**
     * Opens the SDK's mediation debugger and turns on verbose logging on the SDK instance for the
     * current application.
     */
    @Override
    public void openTestMode() {
        AppLovinSdk.getInstance(UserAppHelper.getApplication()).showMediationDebugger();
        AppLovinSdk.getInstance(UserAppHelper.getApplication()).getSettings().setVerboseLogging(true);
    }

    /**
     * The base class handles the configs first, then each slot reads its current config from
     * AdsFacade. Slots still on union type 3 may reload, and the others stop reloading.
     */
    @Override
    public void reSetConfig(Map<String, AdzConfig2> configs) {
        super.reSetConfig(configs);
        reSetBannerConfig();
        reSetInterstitialConfig();
        reSetGamePlayInterstitialConfig();
        reSetVideoConfig();
        reSetCustomVideoConfig();
    }

    /**
     * Handles the timeouts from postShowTimeout on the main looper. Each message's what is the
     * slot code used when posting: 14 splash, 6 interstitial, 1 video, 10 gameplay interstitial, 3
     * custom video. It reads the slot's current config and load name when it fires.
     */
    class ShowTimeoutHandler extends Handler {
        public ShowTimeoutHandler() {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A message only arrives when the display callback did not remove it in time. Codes
            // with no case are ignored.
            switch (msg.what) {
                case 14:
                    notifyShowTimeout(mDAUSplashConfig, mSplashLoadName);
                    break;

                case 6:
                    notifyShowTimeout(mDAUInterstitialConfig, mIntersLoadName);
                    break;

                case 1:
                    notifyShowTimeout(mDAUVideoConfig, mVideoLoadName);
                    break;

                case 10:
                    notifyShowTimeout(mDAUInterstitialGamePlayConfig, mIntersGamePlayLoadName);
                    break;

                case 3:
                    notifyShowTimeout(mDAUCustomVideoConfig, mCustomVideoLoadName);
                    break;

                default:
                    break;
            }

        }

        /**
         * Returns -1 for any other network name, and notifyShowTimeout reports nothing in that
         * case.
         */
        private int getPlatIdByName(String loadName) {
            if ("AppLovin".equals(loadName)) {
                return PLATFORM;
            } else if ("APPLOVIN_EXCHANGE".equals(loadName)) {
                return PLATFORM_EXCHANGE;
            }
            return -1;
        }


        /**
         * A timeout is reported only for primary networks with a known config: first the
         * AD_TYPE_CODE event, then the server report with upType 24.
         */
        private void notifyShowTimeout(AdzConfig2 adzConfig, String loadName) {
            int platId = getPlatIdByName(loadName);
            if (platId > 0 && adzConfig != null) {
                adsOnNewEvent(AdEventConstants.AD_TYPE_CODE, adzConfig);
                reportShowTimeOut(adzConfig, platId);
            }
        }
    }

    /**
     * Only the two primary names get a timeout, and only after startRquestAds has created the
     * handler. The delay is 2000 ms when the config is null, and otherwise comes from
     * AdShowLimiter for the config's showOutTime.
     */
    private void postShowTimeout(int adPos, String loadName, AdzConfig2 adzConfig) {
        if (("AppLovin".equals(loadName) || "APPLOVIN_EXCHANGE".equals(loadName))
                && mShowTimeoutHandler != null) {
            int showOutTime = 2000;
            if (adzConfig != null) {
                showOutTime = AdShowLimiter.getInstance().getShowOutTime(adzConfig.showOutTime);
            }
            mShowTimeoutHandler.sendEmptyMessageDelayed(adPos, showOutTime);
        }
    }

    /**
     * Exchange timeouts add isSubPlat 3 and pPlatId PLATFORM, matching the other exchange server
     * reports.
     */
    private void reportShowTimeOut(AdzConfig2 adzConfig, final int platID) {
        HashMap<String, Object> params = getReportMap(adzConfig);
        params.put("platformId", platID);
        if (platID == PLATFORM_EXCHANGE) {
            params.put("isSubPlat", 3);
            params.put("pPlatId", PLATFORM);
        }
        params.put("upType", 24);
        EventReporter.getInstance().reportEventSever(params);
    }

    /**
     * reClick 0 marks a first click after a show and 1 marks a repeat. Both go to EVENT_NAMES[3]
     * with the channels {1, 4}, together with the creative id and game value params.
     */
    private void adsOnClickNewEvent(AdzConfig2 config, int reClick) {
        HashMap<String, Object> map = createBaseNewEvent(config);
        map.put("jhsdk", "max");
        map.put("creative_id", getCreative(config));
        map.put("reClick", reClick);//0 去重之后的点击，1 未去重部分点击
        LogUtil.LogDByDebug("DAUAdsManagerMax app_ad_click creativeId: " + getCreative(config) + " reClick(0 去重之后的点击，1 未去重部分点击) " + reClick);
        map.putAll(EventReporter.getInstance().getGameValueParam(config.adzCode));
        ErrorReporter.onNewEvent(AdEventConstants.EVENT_NAMES[3], map, new int[]{1, 4});
    }

    /**
     * Sends event EVENT_NAMES[eventIndex] with the base fields, "jhsdk" set to "max" and the
     * current game info. The index must be within EVENT_NAMES.
     */
    public void adsOnNewEvent(int eventIndex, AdzConfig2 config) {
        HashMap<String, Object> map = createBaseNewEvent(config);
        map.put("jhsdk", "max");
        map.putAll(GameInfoProvider.getInstance().getGameInfo());
        ErrorReporter.onNewEvent(AdEventConstants.EVENT_NAMES[eventIndex], map, new int[]{1, 4});
    }

    /**
     * Same as adsOnNewEvent with the SDK error code and message added. This file uses it for
     * display failures with index 7.
     */
    public void adsOnNewEventError(int eventIndex, AdzConfig2 config, int errorCode, String errorMsg) {
        HashMap<String, Object> map = createBaseNewEvent(config);
        map.put("jhsdk", "max");
        map.put("adzErrorCode", errorCode);
        map.put("adzErrorMsg", errorMsg);
        map.putAll(GameInfoProvider.getInstance().getGameInfo());
        ErrorReporter.onNewEvent(AdEventConstants.EVENT_NAMES[eventIndex], map, new int[]{1, 4});
    }

    /**
     * insert_show event. mode_difficulty is added only when GameInfoProvider does not return -1,
     * and inter_name only when AdsFacade holds a non-empty one.
     */
    private void adsOnInsertShowNewEvent(AdzConfig2 config) {
        HashMap<String, Object> map = createBaseNewEvent(config);
        map.put("creative_id", getCreative(config));
        if (GameInfoProvider.getInstance().getModeDifficulty() != -1) {
            map.put("mode_difficulty", GameInfoProvider.getInstance().getModeDifficulty());
        }
        LogUtil.LogDByDebug("DAUAdsManagerAdmob insert_show creativeId: " + getCreative(config));
        if (!TextUtils.isEmpty(AdsFacade.getInstance().mInterName)) {
            map.put("inter_name", AdsFacade.getInstance().mInterName);
        }
        map.putAll(EventReporter.getInstance().getGameValueParam(config.adzCode));
        ErrorReporter.onNewEvent("insert_show", map, 1, 4);
    }

    /**
     * insert_close event with the same optional fields as insert_show but no creative id. It is
     * sent from interstitial closes and hot splash hides.
     */
    private void adsOnInsertCloseNewEvent(AdzConfig2 config) {
        HashMap<String, Object> map = createBaseNewEvent(config);
        if (!TextUtils.isEmpty(AdsFacade.getInstance().mInterName)) {
            map.put("inter_name", AdsFacade.getInstance().mInterName);
        }

        if (GameInfoProvider.getInstance().getModeDifficulty() != -1) {
            map.put("mode_difficulty", GameInfoProvider.getInstance().getModeDifficulty());
        }
        map.putAll(EventReporter.getInstance().getGameValueParam(config.adzCode));
        ErrorReporter.onNewEvent("insert_close", map, 1, 4);
    }

    /**
     * Show event for slots other than interstitials and splash codes starting with SPLASH2. It
     * carries adz_type and the creative id.
     */
    private void adsOnAdShowNewEvent(AdzConfig2 config) {
        HashMap<String, Object> map = createBaseNewEvent(config);
        map.put("jhsdk", "max");
        map.put("adz_type", config.adzType);
        map.put("creative_id", getCreative(config));
        LogUtil.LogDByDebug("DAUAdsManagerAdmob app_ad_show creativeId: " + getCreative(config));
        map.putAll(EventReporter.getInstance().getGameValueParam(config.adzCode));
        ErrorReporter.onNewEvent(AdEventConstants.EVENT_NAMES[2], map, 1, 4);
    }

    /**
     * Common fields for the new events. platId is always PLATFORM and pplatid always 0, even for
     * exchange ads.
     */
    private HashMap<String, Object> createBaseNewEvent(AdzConfig2 config) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("appId", AdsFacade.getInstance().appId);
        map.put("adzId", config.adzId);
        map.put("platId", PLATFORM);
        map.put("pplatid", 0);
        map.put("adzCode", config.adzCode);
        map.put("setId", config.setId);
        map.put("flowGroupId", config.flowGroupId);
        map.put("rotaId", config.rotaId);
        return map;
    }

    /**
     * Detaches the view from its parent without destroying it, so it can be added again later.
     */
    private void clearBannerAdView(View adView) {
        if (adView != null) {
            ViewGroup viewGroup = (ViewGroup) adView.getParent();
            if (viewGroup != null) {
                viewGroup.removeView(adView);
            }
        }
    }

    /**
     * Empties the banner container, which also detaches bannerRootView. showBannerView adds it
     * back when the root has no parent.
     */
    private void clearBannerRootView() {
        if (mBannerContainer != null) {
            mBannerContainer.removeAllViews();
        }
    }

    /**
     * The reload is queued first, so every close call loads the next ad even when the guard then
     * returns early. Only primary networks report the close duration.
     */
    private void closeCustomVideo() {
        loadCustomVideoAds();
        if (isCustomVideoClose) {
            return;
        }
        log("close custom video");
        isCustomVideoClose = true;
        mDAUCustomVideoListener.onVideoAdClosed();
        removeFullScreenView();
        if (TextUtils.equals(mCustomVideoLoadName, "AppLovin")
                || TextUtils.equals(mCustomVideoLoadName, "APPLOVIN_EXCHANGE")) {
            LogUtil.LogDByDebug("MAX custom video 主平台关闭时长上报");
            reportVideoCloseTime(mDAUCustomVideoConfig);
        }
    }

    /**
     * The reload comes before the guard, as in closeCustomVideo. The host close, overlay removal
     * and primary-network reports (upType 13 duration and insert_close) run once per show.
     */
    private void closeInter(AdPlatConfig3 interstitialConfig, String loadName) {
        loadInterAds();
        if (isInterClose) {
            return;
        }

        isInterClose = true;
        mDAUInterstitialListener.onCloseAd();
        removeFullScreenView();
        if (TextUtils.equals(loadName, "AppLovin")
                || TextUtils.equals(loadName, "APPLOVIN_EXCHANGE")) {
            reportInterCloseTime(interstitialConfig);
            adsOnInsertCloseNewEvent(interstitialConfig);
        }
    }

    /**
     * Gameplay version of closeInter with its own guard and reload. The duration comes from the
     * same interShowTime field the other interstitial slot uses.
     */
    private void closeInterGamePlay(AdPlatConfig3 interstitialConfig, String loadName) {
        loadGamePlayInters();
        if (isInterGamePlayClose) {
            return;
        }
        isInterGamePlayClose = true;
        mDAUInterstitialGamePlayListener.onCloseAd();
        removeFullScreenView();
        if (TextUtils.equals(loadName, "AppLovin")
                || TextUtils.equals(loadName, "APPLOVIN_EXCHANGE")) {
            reportInterCloseTime(interstitialConfig);
            adsOnInsertCloseNewEvent(interstitialConfig);
        }
    }

    /**
     * Besides the shared close steps, this clears isVideoLoad and resets videoStartTime. The
     * overlay is removed last, after the duration report.
     */
    private void closeVideo() {
        loadVideoAds();
        if (isVideoClose) {
            return;
        }
        log("close video");
        isVideoClose = true;
        isVideoLoad = false;
        mDAUVideoListener.onVideoAdClosed();
        videoStartTime = System.currentTimeMillis();
        if (TextUtils.equals(mVideoLoadName, "AppLovin")
                || TextUtils.equals(mVideoLoadName, "APPLOVIN_EXCHANGE")) {
            LogUtil.LogDByDebug("MAX video 主平台关闭时长上报");
            reportVideoCloseTime(mDAUVideoConfig);
        }
        removeFullScreenView();
    }

    /**
     * Returns null when no creative id was stored for the config, because HashMap.get returns null
     * for a missing key.
     */
    private String getCreative(AdzConfig2 config) {
        if (creativeIdMap != null) {
            return creativeIdMap.get(config);
        }
        return "";
    }

    /**
     * Built with mContext the first time any full-screen show needs it. Later context changes do
     * not replace it.
     */
    private FullScreenViewUtil getFullScreenView() {
        if (fullScreenViewUtil == null) {
            fullScreenViewUtil = new FullScreenViewUtil(mContext);
        }
        return fullScreenViewUtil;
    }

    /**
     * Adds one to a counter kept in shared preferences under key and logs a level event when the
     * new count is one of the thresholds. For example, going from 2 to 3 gives index 2 and level
     * 3, while going to 4 logs nothing.
     */
    private void handleAdsLevel(Context context, String key) {
        UserApp curApp = UserApp.curApp();
        int count = curApp.getSharePrefParamIntValue(key, 0) + 1;
        UserApp.curApp().setSharePrefParamIntValue(key, count);
        int[] clickNums = ads_clcik_nums;
        for (int i = 0; i < clickNums.length; ++i) {
            if (count == clickNums[i]) {
                onEventByAdsClickNum(context, key, ads_clcik_levels[i]);
                break;
            }
        }
    }

    /**
     * A given container must be a RelativeLayout because of the cast. Without one, the fallback
     * adds a new layout to the app context cast to Activity, so that context must be an Activity.
     */
    private void initBannerRootViewIfNeed(ViewGroup container) {
        if (mBannerContainer == null) {
            if (container != null) {
                mBannerContainer = (RelativeLayout) container;
            } else {
                mBannerContainer = new RelativeLayout(UserAppHelper.getInstance().getAppContext());
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                ((Activity) UserAppHelper.getInstance().getAppContext()).addContentView(mBannerContainer, params);
            }
        }
    }

    /**
     * The mediation provider is set on the SDK instance before initSDK is called. Success is only
     * logged and failure is not handled.
     */
    private void initMaxSDK(Context context) {
        log(" initMaxSdk ");
        ApplovinSdkManager.getInstance().getApplovinSdk(context).setMediationProvider("max");
        ApplovinSdkManager.getInstance().initSDK(context, "", new AppBaseInitManager.InitListener() {
            @Override
            public void onInitSucceed(Object result) {
                log(" onInitSucceed. " + result);
            }

            @Override
            public void onInitFail(Object result) {

            }
        });
    }

    /**
     * The state is checked twice: when the task is queued, and again when NetworkMonitor fires it,
     * because a config reset or stop flag may change in between. The start time is reset only when
     * loadAd really runs.
     */
    private void loadCustomVideoAds() {
        log("max load start cus video");
        if (mDAUCustomVideoConfig != null && mDAUCustomVideoListener != null && customRewardedAd != null && !stopLoadCusVideo) {
            NetworkMonitor.getInstance().addTimeTask("maxCusVideo", new NetworkMonitor.TimeTaskListener() {
                @Override
                public void taskTimeDown() {
                    LogUtil.LogDByDebug("net controller time down : maxCusVideo");
                    if (customRewardedAd != null && mDAUCustomVideoConfig != null && mDAUCustomVideoListener != null && !stopLoadCusVideo) {
                        customRewardedAd.loadAd();
                        customVideoStartTime = System.currentTimeMillis();
                    }
                }
            });
        } else {
            log(" custom video null");
        }
    }

    /**
     * Queues the gameplay interstitial load. When the task fires, only the ad object and
     * stopLoadGameInter are checked again.
     */
    private void loadGamePlayInters() {
        log("max load start inter");
        if (interstitialGamePlayAd != null && mDAUInterstitialGamePlayConfig != null && mDAUInterstitialGamePlayListener != null && !stopLoadGameInter) {
            NetworkMonitor.getInstance().addTimeTask("maxInter5", new NetworkMonitor.TimeTaskListener() {
                @Override
                public void taskTimeDown() {
                    LogUtil.LogDByDebug("net controller time down : maxInter5");
                    if (interstitialGamePlayAd != null && !stopLoadGameInter) {
                        interstitialGamePlayAd.loadAd();
                        interGamePlayStartTime = System.currentTimeMillis();
                    } else {
                        log("load error interstitialGamePlayAd is null");
                    }
                }
            });
        } else {
            log(" inter null");
        }
    }

    /**
     * Same two-stage check as loadCustomVideoAds, for the interstitial slot under the task name
     * "maxInter".
     */
    private void loadInterAds() {
        log("max load start inter");
        if (interstitialAd != null && mDAUInterstitialConfig != null && mDAUInterstitialListener != null && !stopLoadInter) {
            NetworkMonitor.getInstance().addTimeTask("maxInter", new NetworkMonitor.TimeTaskListener() {
                @Override
                public void taskTimeDown() {
                    LogUtil.LogDByDebug("net controller time down : maxInter");
                    if (interstitialAd != null && mDAUInterstitialConfig != null && mDAUInterstitialListener != null && !stopLoadInter) {
                        interstitialAd.loadAd();
                        interStartTime = System.currentTimeMillis();
                    }
                }
            });
        } else {
            log(" inter null");
        }
    }

    /**
     * Same two-stage check, for the rewarded slot under the task name "maxVideo".
     */
    private void loadVideoAds() {
        log("max load start video");
        if (mDAUVideoConfig != null && mDAUVideoListener != null && rewardedAd != null && !stopLoadVideo) {
            NetworkMonitor.getInstance().addTimeTask("maxVideo", new NetworkMonitor.TimeTaskListener() {
                @Override
                public void taskTimeDown() {
                    LogUtil.LogDByDebug("net controller time down : maxVideo");
                    if (rewardedAd != null && mDAUVideoConfig != null && mDAUVideoListener != null && !stopLoadVideo) {
                        rewardedAd.loadAd();
                        videoStartTime = System.currentTimeMillis();
                    }
                }
            });
        } else {
            log(" video null");
        }
    }

    /**
     * Logs the level under eventName and then sends eventName_level to the click-level reporter
     * and Firebase. For example, "inters_click_level" with level 3 is also sent as
     * "inters_click_level_3". The context argument is not used.
     */
    private void onEventByAdsClickNum(Context context, String eventName, int level) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("level", level);
        StatisticsHelper.logWithAttribute(eventName, map, 1);
        String levelEvent = eventName + "_" + level;
        ClickLevelReporter.reportClickEvent(levelEvent, map);
        FirebaseHelper.logEvent(levelEvent);
    }

    /**
     * A missing or non-MAX banner config destroys the view. A new unit id after loadAdsFirstinit
     * destroys the view and rebuilds it through loadBanner with the new config. When the unit id
     * is unchanged, mDAUBannerConfig keeps the older config object.
     */
    private void reSetBannerConfig() {
        AdPlatConfig4 bannerConfig = AdsFacade.getInstance().getBannerConfig(0, 0);
        if (bannerConfig == null || bannerConfig.adzUnionType != UNION_TYPE_MAX) {
            if (bannerAdView != null) {
                bannerAdView.destroy();
                bannerAdView = null;
                bannerUnionId = "";
            }
            return;
        }

        if (!bannerConfig.adzUnionIdVals.equals(bannerUnionId) && isEnterGame) {
            if (bannerAdView != null) {
                bannerAdView.destroy();
                bannerAdView = null;
                bannerUnionId = "";
            }
            mDAUBannerConfig = bannerConfig;
            loadBanner();
        }
    }

    /**
     * The stop flag is cleared and the config replaced even before loadAdsFirstinit, but a load
     * starts only after it. An existing customRewardedAd is kept, so a changed unit id does not
     * create a new object.
     */
    public void reSetCustomVideoConfig() {
        AdPlatConfig2 customVideoConfig = AdsFacade.getInstance().getVideoConfig(4, 2);
        if (customVideoConfig == null || customVideoConfig.adzUnionType != UNION_TYPE_MAX) {
            LogUtil.LogDByDebug("Max reSetCustomVideoConfig");
            stopLoadCusVideo = true;
            return;
        }
        stopLoadCusVideo = false;
        mDAUCustomVideoConfig = customVideoConfig;
        if (isEnterGame) {
            loadCustomVideo();
        }
    }

    /**
     * Same pattern for the gameplay interstitial, using config (1, 3) from AdsFacade.
     */
    public void reSetGamePlayInterstitialConfig() {
        AdPlatConfig3 intersConfig = AdsFacade.getInstance().getIntersConfig(1, 3);
        if (intersConfig == null || intersConfig.adzUnionType != UNION_TYPE_MAX) {
            stopLoadGameInter = true;
            return;
        }
        stopLoadGameInter = false;
        mDAUInterstitialGamePlayConfig = intersConfig;
        if (isEnterGame) {
            loadGamePlayInterstitial();
        }
    }

    /**
     * Same pattern for the main interstitial, using config (1, 0).
     */
    public void reSetInterstitialConfig() {
        AdPlatConfig3 intersConfig = AdsFacade.getInstance().getIntersConfig(1, 0);
        if (intersConfig == null || intersConfig.adzUnionType != UNION_TYPE_MAX) {
            stopLoadInter = true;
            return;
        }
        stopLoadInter = false;
        mDAUInterstitialConfig = intersConfig;
        if (isEnterGame) {
            loadInterstitial();
        }
    }

    /**
     * Same pattern for the rewarded video, using config (4, 0). The custom video slot uses (4, 2).
     */
    public void reSetVideoConfig() {
        AdPlatConfig2 videoConfig = AdsFacade.getInstance().getVideoConfig(4, 0);
        if (videoConfig == null || videoConfig.adzUnionType != UNION_TYPE_MAX) {
            LogUtil.LogDByDebug("Max reSetVideoConfig");
            stopLoadVideo = true;
            return;
        }
        stopLoadVideo = false;
        mDAUVideoConfig = videoConfig;
        if (isEnterGame) {
            loadVideo();
        }
    }

    /**
     * Only the first click after reportShowAd is sent to the server (upType 4) with game params.
     * Banners (adzType 0) add the last touch position, and interstitials (adzType 1) raise the
     * click level counter. The same first click blocks the next interstitial through
     * setAllowShowInter(false) and adds to the times-limit counter with event 4.
     */
    public void reportClickAd(AdzConfig2 config, boolean isExchange) {
        if (!canReportClick) {
            adsOnClickNewEvent(config, 1);
            return;
        }
        canReportClick = false;
        HashMap<String, Object> reportMap = getReportMap(config);
        HashMap<String, Object> reportMapSever = getReportMap(config);
        if (isExchange) {
            reportMap.put("platformId", PLATFORM_EXCHANGE);
            reportMapSever.put("platformId", PLATFORM_EXCHANGE);
            reportMapSever.put("isSubPlat", 3);
            reportMapSever.put("pPlatId", PLATFORM);
        } else {
            reportMap.put("platformId", PLATFORM);
            reportMapSever.put("platformId", PLATFORM);
        }
        if (config.adzType == 0) {
            reportMapSever.put("pos", TouchPositionLayout.lastClickPosition);
        }
        reportMapSever.putAll(EventReporter.getInstance().getGameParam());
        reportMapSever.put("upType", 4);
        EventReporter.getInstance().reportEventSever(reportMapSever);
        if (config.adzType == 1) {
            handleAdsLevel(UserApp.curApp(),"inters_click_level");
        }
        adsOnClickNewEvent(config,0);
        UserApp.setAllowShowInter(false);
        setNumCount(config.adzId,4);
    }

    /**
     * Nothing is reported for the custom video back event. Only a log line is written when the
     * slot has a config.
     */
    @Override
    public void reportCustomVideoBack() {
        if (mDAUCustomVideoConfig == null) {
            return;
        }
        LogUtil.LogDByDebug("video uptype 6 not report");
    }

    /**
     * Sends upType 12 with PLATFORM for the custom video slot.
     */
    @Override
    public void reportCustomVideoClick() {
        if (mDAUCustomVideoConfig == null) {
            return;
        }
        reportPlatformClick(mDAUCustomVideoConfig);
    }

    @Override
    public void reportCustomVideoRequest() {
        if (mDAUCustomVideoConfig == null) {
            return;
        }
        LogUtil.LogDByDebug("video uptype 5 not report");
    }

    /**
     * Sends upType 13 with itstCloseTime in seconds. Both interstitial and video close durations
     * go through this method.
     */
    public void reportIntersClose(AdzConfig2 config, int showTime) {
        HashMap<String, Object> reportMap = getReportMap(config);
        reportMap.put("platformId", PLATFORM);

        HashMap<String, Object> reportEvents = getReportMap(config);
        reportEvents.put("platformId", PLATFORM);
        reportEvents.put("itstCloseTime", showTime);
        reportEvents.put("upType", 13);
        EventReporter.getInstance().reportEventSever(reportEvents);
    }

    /**
     * Sends one upType 18 report for each waterfall entry that has a placement, a network name and
     * a revenue of at least 0. The entry whose placement equals loadBidPid gets winPrice and the
     * rest get losePrice, formatted with eight decimals, so 0.0012 becomes "0.00120000". Entries
     * that getMaxPriceExtraMessage cannot map are skipped.
     */
    public void reportMaxBidPriceRequestSuccess(List<HashMap<String, Object>> bidMessage, String loadBidPid, AdzConfig2 config) {
        String maxUid = config.adzUnionIdVals;
        if (bidMessage == null || bidMessage.isEmpty() || TextUtils.isEmpty(loadBidPid) || TextUtils.isEmpty(maxUid)) {
            return;
        }
        for (HashMap<String, Object> mediation : bidMessage) {
            if (mediation == null ||mediation.isEmpty()) {
                continue;
            }
            String max_pid = PriceFormatter.asString(mediation.get("network_placement"), "");
            String max_plat = PriceFormatter.asString(mediation.get("network_name"), "");
            if (TextUtils.isEmpty(max_pid) || TextUtils.isEmpty(max_plat)) {
                continue;
            }
            // A missing or unparsable revenue becomes -1.0 and is skipped by the check below.
            double price = PriceFormatter.toDouble(mediation.get("revenue"), -1.0);
            if (price < 0) {
                continue;
            }
            HashMap<String, Object> ext = getMaxPriceExtraMessage(max_plat, max_pid, maxUid);
            if (ext == null) {
                continue;
            }
            HashMap<String, Object> reportMap = getReportMap(config);
            reportMap.putAll(ext);
            if (TextUtils.equals(max_pid, loadBidPid)) {
                reportMap.put("winPrice", String.format(Locale.US, "%.8f", price));
            } else {
                reportMap.put("losePrice", String.format(Locale.US, "%.8f", price));
            }
            reportMap.put("upType", 18);
            EventReporter.getInstance().reportEventSever(reportMap);
        }
    }

    /**
     * Platform back report, upType 6 with PLATFORM.
     */
    public void reportPlatformBack(AdzConfig2 config) {
        reportAdsUpEvent(config, 6, PLATFORM);
    }

    /**
     * Platform click report, upType 12 with PLATFORM.
     */
    public void reportPlatformClick(AdzConfig2 config) {
        reportAdsUpEvent(config, 12, PLATFORM);
    }

    /**
     * Platform request report, upType 5 with PLATFORM. The show methods send it before checking
     * readiness.
     */
    public void reportPlatformRequest(AdzConfig2 config) {
        reportAdsUpEvent(config, 5, PLATFORM);
    }

    /**
     * Sends upType 22 with showPrice parsed back to a double, falling back to 0 if it cannot be
     * parsed. Every call in this file passes type 1, and the game value params for the adz code
     * are added.
     */
    public void reportPrice(AdzConfig2 config, String price, int type, boolean isExchange) {
        HashMap<String, Object> report = getReportMap(config);
        if (isExchange) {
            report.put("platformId", PLATFORM_EXCHANGE);
        } else {
            report.put("platformId", PLATFORM);
        }

        HashMap<String, Object> reportMap = getReportMap(config);
        if (isExchange) {
            reportMap.put("platformId", PLATFORM_EXCHANGE);
            reportMap.put("isSubPlat", 3);
            reportMap.put("pPlatId", PLATFORM);
        } else {
            reportMap.put("platformId", PLATFORM);
        }

        reportMap.put("showPrice", PriceFormatter.parseDouble(price, 0));
        reportMap.put("priceType", type);
        reportMap.put("upType", 22);
        reportMap.putAll(EventReporter.getInstance().getGameValueParam(config.adzCode));

        EventReporter.getInstance().reportEventSever(reportMap);
    }

    /**
     * Sends upType 1 and adds to the times-limit counter with event 1. Load callbacks call it
     * before the matching success or error report.
     */
    public void reportRequestAd(AdzConfig2 config, boolean isExchange) {
        HashMap<String, Object> reportMap = getReportMap(config);
        HashMap<String, Object> reportMapSever = getReportMap(config);
        if (isExchange) {
            reportMap.put("platformId", PLATFORM_EXCHANGE);
            reportMapSever.put("platformId", PLATFORM_EXCHANGE);
            reportMapSever.put("isSubPlat", 3);
            reportMapSever.put("pPlatId", PLATFORM);
        } else {
            reportMap.put("platformId", PLATFORM);
            reportMapSever.put("platformId", PLATFORM);
        }
        setNumCount(config.adzId,1);
        reportMapSever.put("upType", 1);
        EventReporter.getInstance().reportEventSever(reportMapSever);
    }

    /**
     * The failure duration is sent only when the online parameter REPORT_REQUEST_AD_FAIL parses as
     * true. It is in seconds, -1 when negative and capped at 300. For example, a start 400 000 ms
     * ago gives 400 s, sent as 300.
     */
    public void reportRequestAdError(AdzConfig2 config, boolean isExchange, int errorCode, String errorMsg, double startTime) {
        HashMap<String, Object> reportMap = getReportMap(config);
        HashMap<String, Object> reportMapSever = getReportMap(config);
        if (isExchange) {
            reportMap.put("platformId", PLATFORM_EXCHANGE);
            reportMapSever.put("platformId", PLATFORM_EXCHANGE);
            reportMapSever.put("isSubPlat", 3);
            reportMapSever.put("pPlatId", PLATFORM);
        } else {
            reportMap.put("platformId", PLATFORM);
            reportMapSever.put("platformId", PLATFORM);
        }
        double nowTime = System.currentTimeMillis();
        double backTime = nowTime - startTime;
        String onlineParams = ErrorReporter.getOnlineConfigParams("REPORT_REQUEST_AD_FAIL");
        boolean isOnline = PriceFormatter.parseBoolean(onlineParams, false);
        if (isOnline) {
            double backSecond = backTime / 1000;
            if (backSecond < 0) {
                backSecond = -1;
            }
            if (backSecond > limitTime) {
                backSecond = limitTime;
            }
            reportMapSever.put("backTime", backSecond);
            reportMapSever.put("upType", 23);
            EventReporter.getInstance().reportEventSever(reportMapSever);
        }
    }

    /**
     * Always sends upType 2 and adds to the counter with event 2. fillTime is included unless the
     * difference is exactly 0. For example, a start 1500 ms ago sends 1.5.
     */
    public void reportRequestAdScucess(AdzConfig2 config, boolean isExchange, double startTime) {
        HashMap<String, Object> reportMap = getReportMap(config);
        HashMap<String, Object> reportMapSever = getReportMap(config);
        if (isExchange) {
            reportMap.put("platformId", PLATFORM_EXCHANGE);
            reportMapSever.put("platformId", PLATFORM_EXCHANGE);
            reportMapSever.put("isSubPlat", 3);
            reportMapSever.put("pPlatId", PLATFORM);
        } else {
            reportMap.put("platformId", PLATFORM);
            reportMapSever.put("platformId", PLATFORM);
        }
        double nowTime = System.currentTimeMillis();
        double backTime = nowTime - startTime;
        if (backTime != 0) {
            double backSecond = backTime / 1000;
            if (backSecond < 0) {
                backSecond = -1;
            }
            if (backSecond > limitTime) {
                backSecond = limitTime;
            }
            reportMapSever.put("fillTime", backSecond);
        }
        setNumCount(config.adzId,2);
        reportMapSever.put("upType", 2);
        EventReporter.getInstance().reportEventSever(reportMapSever);
    }

    /**
     * Rota request report, upType 7 with PLATFORM, sent on every load result whatever the network.
     */
    public void reportRotaRequestAd(AdzConfig2 config) {
        reportAdsUpEvent(config, 7,PLATFORM);
    }

    /**
     * Sends upType 9 with the failure duration in seconds, capped at 300. Unlike the other
     * duration reports, a negative value is passed on as it is.
     */
    public void reportRotaRequestAdFail(AdzConfig2 config, double startTime) {
        double nowTime = System.currentTimeMillis();
        double backTime = nowTime - startTime;
        double backSecond = backTime / 1000;
        if (backSecond > limitTime) {
            backSecond = limitTime;
        }
        HashMap<String, Object> reportMap = getReportMap(config);
        reportMap.put("platformId", PLATFORM);

        HashMap<String, Object> reportMapSever = getReportMap(config);
        reportMapSever.put("platformId", PLATFORM);
        reportMapSever.put("backTime", backSecond);
        reportMapSever.put("upType", 9);
        EventReporter.getInstance().reportEventSever(reportMapSever);
    }

    /**
     * Sends upType 21 with the fill duration in seconds, set to -1 when negative and capped at
     * 300.
     */
    public void reportRotaRequestAdSuccess(AdzConfig2 config, double startTime) {
        double nowTime = System.currentTimeMillis();
        double backTime = nowTime - startTime;
        double backSecond = backTime / 1000;
        if (backSecond < 0) {
            backSecond = -1;
        }

        if (backSecond > limitTime) {
            backSecond = limitTime;
        }
        backTime = backSecond;
        String backStr = String.format(Locale.US,"%.1f", backTime);
        HashMap<String, Object> report = getReportMap(config);
        report.put("platformId", PLATFORM);

        HashMap<String, Object> reportMap = getReportMap(config);
        reportMap.put("platformId", PLATFORM);
        reportMap.put("fillTime", backTime);
        reportMap.put("upType", 21);
        EventReporter.getInstance().reportEventSever(reportMap);
    }

    /**
     * Arms the once-per-show click and completion reports before anything else. The server report
     * (upType 3) is sent in real time. Interstitials also raise the show level counter.
     */
    public void reportShowAd(AdzConfig2 config, boolean isExchange) {
        canReportClick = true;
        canReportVideoCompleted = true;
        HashMap<String, Object> reportMap = getReportMap(config);
        HashMap<String, Object> reportMapSever = getReportMap(config);
        if (isExchange) {
            reportMap.put("platformId", PLATFORM_EXCHANGE);
            reportMapSever.put("platformId", PLATFORM_EXCHANGE);
            reportMapSever.put("isSubPlat", 3);
            reportMapSever.put("pPlatId", PLATFORM);
        } else {
            reportMap.put("platformId", PLATFORM);
            reportMapSever.put("platformId", PLATFORM);
        }

        reportMapSever.put("upType", 3);
        reportMapSever.putAll(EventReporter.getInstance().getGameValueParam(config.adzCode));
        EventReporter.getInstance().reportEventSeverRealTime(reportMapSever);
        if (config.adzType == 1) {
            handleAdsLevel(UserApp.curApp(), "inters_show_level");
        }
        // Event choice by adzType: 0 sends none, 1 sends insert_show, and any other type sends
        // insert_show for adz codes starting with SPLASH2 or the EVENT_NAMES[2] show event
        // otherwise.
        switch (config.adzType) {
            case 0:
                break;
            case 1:
                adsOnInsertShowNewEvent(config);
                break;

            default:
                if (TextUtils.isEmpty(config.adzCode) || !config.adzCode.startsWith("SPLASH2")) {
                    adsOnAdShowNewEvent(config);
                } else {
                    adsOnInsertShowNewEvent(config);
                }
        }
        setNumCount(config.adzId, 3);
    }

    /**
     * Display failures are sent only as event index 7 with the SDK error code and message. No
     * server report is made.
     */
    public void reportShowAdAdError(AdzConfig2 config, int errorCode, String errorMsg) {
        adsOnNewEventError(7, config, errorCode, errorMsg);
    }

    /**
     * Nothing is reported for the video back event. Only a log line is written when the slot has a
     * config.
     */
    @Override
    public void reportVideoBack() {
        if (mDAUVideoConfig == null) {
            return;
        }
        LogUtil.LogDByDebug("video uptype 6 not report");
    }

    /**
     * Sends upType 12 for the rewarded video slot.
     */
    @Override
    public void reportVideoClick() {
        if (mDAUVideoConfig == null) {
            return;
        }
        reportPlatformClick(mDAUVideoConfig);
    }

    /**
     * Runs at most once per show, because reportShowAd arms the flag and this clears it. It sends
     * upType 16 with game params, raises the video level counter for adzType 4, and sends event
     * index 5.
     */
    public void reportVideoCompleted(AdzConfig2 config, boolean isExchange) {
        if (!canReportVideoCompleted) {
           return;
        }
        canReportVideoCompleted = false;
        HashMap<String, Object> reportMap = getReportMap(config);
        HashMap<String, Object> reportMapSever = getReportMap(config);
        if (isExchange) {
            reportMap.put("platformId", PLATFORM_EXCHANGE);
            reportMapSever.put("platformId", PLATFORM_EXCHANGE);
            reportMapSever.put("isSubPlat", 3);
            reportMapSever.put("pPlatId", PLATFORM);
        } else {
            reportMap.put("platformId", PLATFORM);
            reportMapSever.put("platformId", PLATFORM);
        }
        reportMapSever.putAll(EventReporter.getInstance().getGameParam());
        reportMapSever.put("upType", 16);
        EventReporter.getInstance().reportEventSever(reportMapSever);
        if (config.adzType == 4) {
            handleAdsLevel(UserApp.curApp(), "video_click_level");
        }
        adsOnNewEvent(5, config);
    }

    @Override
    public void reportVideoRequest() {
        if (mDAUVideoConfig == null) {
            return;
        }
        LogUtil.LogDByDebug("video uptype 5 not report");
    }

    /**
     * Only BANNER is handled here. A ZDravivan revenue event is held until the banner was shown,
     * hidden or refreshed, and is reported at most once. isBannerRevenueCallback is cleared before
     * reporting so a second caller in the same cycle does nothing. isBannerShowCallback is cleared
     * after reporting, because reportAdsRevenue reads it.
     */
    private void reportJhAdvPrice(AdzConfig2 config) {
        if (config == null) {
            return;
        }
        String adCode = config.adzCode;
        switch (adCode) {
            case "BANNER":
                LogUtil.LogDByDebug("reportJhAdvPrice isSdkRevenueCallback " + isBannerRevenueCallback
                        + " isSdkShowCallback " + isBannerShowCallback
                        + " adzCode：" + config.adzCode + " refreshNeedReportAdsRevenue " + refreshNeedReportAdsRevenue);
                // The field is read once into a local so the network check and the report use the
                // same ad even if a revenue runnable replaces it in between.
                MaxAd maxAdInfo = maxBannerRevenueAd;
                if (isBannerRevenueCallback && maxAdInfo != null && TextUtils.equals(maxAdInfo.getNetworkName(), ZDravivanNetWorkName)) {
                    isBannerRevenueCallback = false;
                    refreshNeedReportAdsRevenue = false;
                    reportAdsRevenue(maxAdInfo, config, isBannerShowCallback);
                    isBannerShowCallback = false;
                }
                break;
            default:
                LogUtil.LogDByDebug("reportJhAdvPrice 不处理，未知adzCode：" + config.adzCode);
                break;
        }
    }

    /**
     * Clears the banner show and revenue flags so the previous ad's state does not carry into the
     * next one. Other adz codes are only logged.
     */
    private void resetSdkRevenueCheckFlag(AdzConfig2 config) {
        if (config == null) {
            return;
        }
        String adCode = config.adzCode;
        switch (adCode) {
            case "BANNER":
                isBannerShowCallback = false;
                isBannerRevenueCallback = false;
                break;
            default:
                LogUtil.LogDByDebug("不处理，未知adzCode：" + config.adzCode);
                break;
        }
    }

    /**
     * Banner form of the revenue path. It runs at once instead of through reportMaxValue's delay
     * and takes the show state as a parameter.
     */
    private void reportAdsRevenue(MaxAd maxAd, AdzConfig2 config, boolean isAdsShowCall) {
        String netWorkName = maxAd.getNetworkName();
        AdsManager.getInstance().ecpmCallBack(config.adzType,maxAd.getRevenue());
        boolean canReportPurchase = AdShowLimiter.canReportPurchase(maxAd.getRevenue(), AdShowLimiter.getAdzPlatByName(netWorkName), config.priceFilterMap);

        String zmaticooName =  ZDravivanNetWorkName;
        // A ZDravivan payment with no show callback is still sent to the revenue reporter, but
        // marked invalid. Its price is sent as "0" and it is not counted as a purchase. Every
        // other network is reported with its real price even when isAdsShowCall is false.
        boolean isZmaticoo = !isAdsShowCall && TextUtils.equals(zmaticooName, netWorkName);
        boolean isAdsShow = true;
        if (isZmaticoo) {
            isAdsShow = false;
        }

        String reportPid = MaxAdUtils.getReportPid(maxAd, config, false);
        if (canReportPurchase) {
            if (maxAd.getRevenue() > 0) {
                String price = PriceFormatter.formatRevenue(maxAd.getRevenue() * 1000000);
                if (!isAdsShow) {
                    price = "0";
                }

                if (TextUtils.equals(netWorkName, "AppLovin")) {
                    reportPrice(config, price, 1, false);
                } else if (TextUtils.equals(netWorkName, "APPLOVIN_EXCHANGE")) {
                    reportPrice(config, price, 1, true);
                } else {
                    MaxReportManager.getInstance().reportPrice(reportPid, price, config.adzUnionIdVals);
                }
            }
        }

        AdRevenueReporter.RevenueEvent adsRevenueBean = new AdRevenueReporter.RevenueEvent(maxAd.getRevenue(), PLATFORM, config.adzCode, netWorkName);
        adsRevenueBean.setPrecisionTypeStr(maxAd.getRevenuePrecision());
        // The invalid flag follows isAdsShowCall for every network. The ZDravivan check only
        // changes the price sent and the purchase flag.
        adsRevenueBean.setInvalidRevenue(!isAdsShowCall);

        adsRevenueBean.setCreativeIdPrimary(getCreative(config));
        adsRevenueBean.setRotaMessage(config.setId, config.flowGroupId, config.rotaId);

        boolean primaryPlatform = TextUtils.equals(netWorkName, "AppLovin") || TextUtils.equals(netWorkName, "APPLOVIN_EXCHANGE");
        if (primaryPlatform) {
            adsRevenueBean.setCreativeId(getCreative(config));
        } else {
            String creativeId = MaxReportManager.getInstance().getCreativeId(reportPid);
            adsRevenueBean.setCreativeId(creativeId);
        }

        // The purchase flag is true only when the price filter allows it and the revenue was not
        // turned into a ZDravivan "0" report.
        AdRevenueReporter.getInstance().reportMaxAppPurchase(adsRevenueBean, (!canReportPurchase || !isAdsShow) ? false : true);
    }

    /**
     * Builds the base report map, sets platformId and upType, and sends it. Used for the platform
     * and rota events.
     */
    private void reportAdsUpEvent(AdzConfig2 config, int upType, int platId) {
        HashMap<String, Object> report = getReportMap(config);
        report.put("platformId", platId);
        report.put("upType", upType);
        EventReporter.getInstance().reportEventSever(report);
    }

    /**
     * Duration in whole seconds: a show at 1000 s and a close at 1012 s give 12. It reports only
     * when a show time was recorded and the result is not negative, then sets interShowTime to 0
     * so a second close does not report again.
     */
    private void reportInterCloseTime(AdzConfig2 config) {
        long interNowTime = System.currentTimeMillis() / 1000L;
        long interCloseTime = interNowTime - interShowTime;
        int interCloseTimeInt = PriceFormatter.toIntOrDefault(interCloseTime, 0);
        LogUtil.LogDByDebug("插屏视频展示时间：" + interShowTime + " 展示时长 (秒) ：" + interCloseTimeInt);
        if (interShowTime != 0 && interCloseTimeInt >= 0) {
            interShowTime = 0;
            reportIntersClose(config, interCloseTimeInt);
        }
    }

    /**
     * Same rule as reportInterCloseTime for the two rewarded slots, which share videoShowTime. The
     * result is sent through reportIntersClose as upType 13.
     */
    private void reportVideoCloseTime(AdzConfig2 config) {
        long videoNowTime = System.currentTimeMillis() / 1000L;
        long videoCloseTime = videoNowTime - videoShowTime;
        int videoCloseTimeInt = PriceFormatter.toIntOrDefault(videoCloseTime, 0);
        LogUtil.LogDByDebug("激励视频展示时间：" + videoShowTime + " 展示时长 (秒) ：" + videoCloseTimeInt);
        if (videoShowTime != 0 && videoCloseTimeInt >= 0) {
            videoShowTime = 0;
            reportIntersClose(config, videoCloseTimeInt);
        }
    }

    /**
     * Seconds, to match the seconds taken in reportInterCloseTime. Both interstitial slots write
     * this one field.
     */
    private void setInterShowTime() {
        interShowTime = System.currentTimeMillis() / 1000L;
    }

    private void setVideoShowTime() {
        videoShowTime = System.currentTimeMillis() / 1000L;
    }

    /**
     * Finds the slot config with this adzId, checking banner, interstitial, gameplay interstitial,
     * video and custom video in that order, so the first match wins. Each counter key is
     * adzType_adzId_all_(eventParam − 1). For example, adzType 1, adzId "a" and event 3 give
     * "1_a_all_2".
     */
    private void setNumCount(String adzId, int eventParam) {
        AdzConfig2 config = null;
        if (mDAUBannerConfig != null && TextUtils.equals(mDAUBannerConfig.adzId, adzId)) {
            config = mDAUBannerConfig;
        } else if (mDAUInterstitialConfig != null && TextUtils.equals(mDAUInterstitialConfig.adzId, adzId)) {
            config = mDAUInterstitialConfig;
        } else if (mDAUInterstitialGamePlayConfig != null && TextUtils.equals(mDAUInterstitialGamePlayConfig.adzId, adzId)) {
            config = mDAUInterstitialGamePlayConfig;
        } else if (mDAUVideoConfig != null && TextUtils.equals(mDAUVideoConfig.adzId, adzId)) {
            config = mDAUVideoConfig;
        } else if (mDAUCustomVideoConfig != null && TextUtils.equals(mDAUCustomVideoConfig.adzId, adzId)) {
            config = mDAUCustomVideoConfig;
        }
        if (config != null) {
            if (config.timesLimit == null || TextUtils.equals(config.timesLimit, "0,0,0,0")) { //没有次数限制的广告不缓存
                return;
            }
            int adzType = config.adzType;
            String key = adzType + "_" + config.adzId + "_all_" + (eventParam - 1);
            AdShowCounter.getInstance().setNumCount(key);
        }
    }

    /**
     * Turns a pending fresh load into refreshNeedReportAdsRevenue, so the next onAdLoaded flushes
     * held revenue first. It sets the layout for the current orientation and position, adds the
     * root to the container and the banner to the root only when they have no parent, then makes
     * the banner visible and restarts auto refresh.
     */
    private void showBannerView() {
        if (bannerAdView == null) {
            return;
        }

        if (isLoadBanner) {
            isLoadBanner = false;
            refreshNeedReportAdsRevenue = true;
        } else {
            refreshNeedReportAdsRevenue = false;
        }

        if (bannerRootView == null) {
            bannerRootView = new TouchPositionLayout(mContext);
        }
        log(" showBannerView ");

        RelativeLayout.LayoutParams layoutParams = null;
        int orientation = mContext.getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mBannerHeight);
        } else {
            // In landscape the width is fixed at 360 dp, the same width used for the adaptive
            // height in loadBanner.
            layoutParams = new RelativeLayout.LayoutParams(DisplayUtils.dpToPx(mContext, 360.0F), mBannerHeight);
        }
        if (mBannerPosition == 1) {
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            if ("Google Admob".equalsIgnoreCase(mBannerLoadName)
                    || "Google Ad Manager".equalsIgnoreCase(mBannerLoadName)) {
                layoutParams.bottomMargin = AdShowLimiter.getAdmobBannerBottomMargin();
            }
        } else if (mBannerPosition == 2) {
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        } else {
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        }
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

        // The root is added to the container only when it has no parent and a container exists, so
        // repeated shows do not add it twice.
        if ((ViewGroup) bannerRootView.getParent() == null && mBannerContainer != null) {
            mBannerContainer.addView(bannerRootView);
        }

        ViewGroup viewGroup = (ViewGroup) bannerAdView.getParent();
        bannerRootView.setLayoutParams(layoutParams);
        if (viewGroup == null) {
            bannerRootView.addView(bannerAdView);
        }
        bannerAdView.setVisibility(View.VISIBLE);
        bannerAdView.startAutoRefresh();
    }

    /**
     * Posts loadCustomVideoAds after delaytime ms on mHandler, so startRquestAds must have run.
     */
    private void reloadCustomVideoDelay(long delaytime) {
        mHandler.postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        log(" Video Runnable reloadCustomVideo");
                        loadCustomVideoAds();
                    }
                }, delaytime
        );
    }

    /**
     * Adds one to the count, then waits 2^count × 1000 ms: the fourth failure in a row waits 16
     * 000 ms. The cast to int is applied after Math.pow, before the multiplication.
     */
    private void reloadCustomVideoForFailed() {
        reloadCustomVideoCount++;
        log(" reloadCustomVideoForFailed reloadCustomVideoCount " + reloadCustomVideoCount);
        int delaytime = (int) Math.pow(2, reloadCustomVideoCount) * 1000;
        log(" reloadCustomVideoForFailed delaytime " + delaytime);
        reloadCustomVideoDelay(delaytime);
    }

    /**
     * Posts loadInterAds after delaytime ms on mHandler, so the stop flag is checked again when
     * the retry runs.
     */
    private void reloadInterDelay(long delaytime) {
        mHandler.postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        log(" Inters Runnable reloadInter");
                        loadInterAds();
                    }
                }, delaytime
        );
    }

    /**
     * Exponential wait as in reloadCustomVideoForFailed, using reloadInterCount, which onAdLoaded
     * resets to 0.
     */
    private void reloadInterForFailed() {
        reloadInterCount++;
        log(" reloadInterForFailed reloadInterCount " + reloadInterCount);
        int delaytime = (int) Math.pow(2, reloadInterCount) * 1000;
        reloadInterDelay(delaytime);
    }

    /**
     * Posts loadVideoAds after delaytime ms on mHandler.
     */
    private void reloadVideoDelay(long delaytime) {
        mHandler.postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        log(" Video Runnable reloadVideo");
                        loadVideoAds();
                    }
                }, delaytime
        );
    }

    /**
     * Exponential wait based on reloadVideoCount: 2000, 4000, 8000 ms for the first three failures
     * after a success.
     */
    private void reloadVideoForFailed() {
        reloadVideoCount++;
        log(" reloadVideoForFailed reloadVideoCount " + reloadVideoCount);
        int delaytime = (int) Math.pow(2, reloadVideoCount) * 1000;
        log(" reloadVideoForFailed delaytime " + delaytime);
        reloadVideoDelay(delaytime);
    }

    /**
     * Detaches rootView from its parent when it has one, leaving the view itself intact.
     */
    private void removeBannerParentView(ViewGroup rootView) {
        if (rootView != null && rootView.getParent() != null) {
            ViewGroup viewGroup = (ViewGroup) rootView.getParent();
            if (viewGroup != null) {
                viewGroup.removeView(rootView);
            }
        }
    }

    private void removeFullScreenView() {
        if (fullScreenViewUtil != null) {
            fullScreenViewUtil.removeFullScreenView();
        }
    }

    /**
     * Does nothing without a banner view or while the game has hidden the banner. It also returns
     * early when the requested state already matches whether the view is VISIBLE, so refresh is
     * not restarted or paused twice.
     */
    private void setBannerVisibility(boolean isVisible) {
        if (bannerAdView == null) {
            return;
        }

        if (!mGameShowBanner) {
            return;
        }

        boolean isInvisible = bannerAdView.getVisibility() == View.VISIBLE ? true : false;
        if (isVisible == isInvisible) {
            return;
        }
        if (isVisible) {
            bannerAdView.setVisibility(View.VISIBLE);
            bannerAdView.startAutoRefresh();
        } else {
            bannerAdView.setVisibility(View.GONE);
            bannerAdView.setExtraParameter("allow_pause_auto_refresh_immediately", "true");
            bannerAdView.stopAutoRefresh();
        }
    }

    /**
     * All messages carry the TAG prefix and go through LogUtil's debug-only output.
     */
    private void log(String s) {
        LogUtil.LogDByDebug(TAG + "---" + s);
    }

    /**
     * Returns a new map on each call, so callers can add their own platformId and upType without
     * touching other reports. Besides the config fields it adds the constant sdkVer, device
     * memory, the new-user flag, the error JSON and the API source fields.
     */
    private HashMap<String, Object> getReportMap(AdzConfig2 config) {
        HashMap<String, Object> result = new HashMap<String, Object>();
        result.put("adzType", config.adzType);
        result.put("adzId", config.adzId);
        result.put("setId", config.setId);
        result.put("flowGroupId", config.flowGroupId);
        result.put("adIdVals", config.adzUnionIdVals);
        result.put("rotaId", config.rotaId);
        result.put("adzReserved", config.adzReserved);
        result.put("setReserved", config.setReserved);
        result.put("flowGroupReserved", config.flowGroupReserved);
        result.put("rotaReserved", config.rotaReserved);

        result.put("sdkVer", 2.44);
        result.put("device_memory_size", DeviceInfo.getDevMemory());
        result.put("life_first", DeviceInfo.isNewUser());
        result.put("error_msg", AdReportManager.getInstance().getErrorMsgJson());
        DeviceInfo.putApiSourceMessage(result);
        return result;
    }

    /**
     * Maps a waterfall entry to platform fields: direct for the two primary names, and through
     * VirIdsConfig for other networks. Non-primary entries are reported only when their
     * VirIdsConfig has bidding == 1, and then the virtual id replaces adIdVals. A null return
     * makes the caller skip the entry.
     */
    private HashMap<String, Object> getMaxPriceExtraMessage(String plat, String pid, String maxUid) {
        if (TextUtils.isEmpty(plat) || TextUtils.isEmpty(pid) || TextUtils.isEmpty(maxUid)) {
            return null;
        }
        HashMap<String, Object> params = new HashMap<String, Object>();
        switch (plat) {
            case "AppLovin":
                params.put("platformId", PLATFORM);
                break;

            case "APPLOVIN_EXCHANGE":
                params.put("platformId", PLATFORM_EXCHANGE);
                params.put("isSubPlat", 3);
                params.put("pPlatId", PLATFORM);
                break;

            default:
                VirIdsConfig virIdsConfig = IrsReportManager.getInstance().getMaxVirIdsByUnitid(pid, maxUid);
                if (virIdsConfig == null) {
                    return null;
                }
                if (virIdsConfig.bidding == 1) {
                    params.put("platformId", virIdsConfig.platformId );
                    params.put("adzPlat", virIdsConfig.adzPlat);
                    params.put("adIdVals", virIdsConfig.virId);
                    params.put("isSubPlat", 3);
                    params.put("pPlatId", PLATFORM);
                } else {
                    return null;
                }
                break;
        }
        return params;
    }

    /**
     * Looks up the child placement's VirIdsConfig and sends a MaxReportManager show report only
     * when its real platform id equals 528. Empty arguments or an unknown placement send nothing.
     */
    private void tryReportApiAdsShow(String childPlacementId, String pid) {
        if (TextUtils.isEmpty(childPlacementId) || TextUtils.isEmpty(pid)) {
            return;
        }
        VirIdsConfig virIdsConfig = IrsReportManager.getInstance().getMaxVirIdsByUnitid(childPlacementId, pid);
        if (virIdsConfig == null) {
            return;
        }
        int realPlatId = DeviceInfo.getRealPlatId(virIdsConfig.platformId);
        int PLAT_ID_API = 528;
        if (realPlatId == PLAT_ID_API) {
            log(" tryReportApiAdsShow childPlacementId " + childPlacementId + " pid " + pid);
            MaxReportManager.getInstance().reportShowAd(childPlacementId, "", pid);
        }
    }
}
