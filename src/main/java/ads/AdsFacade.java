/*
 * Routes every ad format through one singleton. initConfig registers the network adapters and
 * loads placement configs. Each init method then picks a config by zone type and subtype, maps its
 * adzUnionType to an adapter, stores the listener, and later load, show and ready calls forward to
 * that adapter. Interstitial, game-play interstitial, video and custom video keep lists that put
 * the newest adapter first and use the second entry as a fallback. Exploratory flags move
 * interstitial and video to the custom-union adapter. When the remote rotation config changes,
 * configs are reloaded and each saved listener is replayed.
 */
package ads;

import app.diagnostics.DisplayUtils;
import app.diagnostics.PriceFormatter;

import app.helper.UserAppHelper;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.adv.core.AdsClassLoader;
import com.adv.core.AdsManager;
import com.adv.core.AdsManagerImp;
import com.android.volley.RequestQueue;
import com.android.volley.RequestQueueConfig;
import com.android.volley.VolleySingleton;
import com.common.common.utils.SharedPreferencesUtil;
import com.common.route.age.AgeOptionListener;
import com.common.route.privacy.UmpResultListener;
import com.ads.adapters.DAUAdsApp;

import gson.config.bean.local.AdzTag;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import config.AdPlatConfig2;
import config.AdzConfig2;
import config.AdPlatConfig3;
import config.AdPlatConfig4;
import config.AdzConfigBase;
import config.GameAdConfig;
import config.IconAdConfig;
import config.SplashAdConfig;
import config.VirIdsConfig;

import ads.listener.AdCallbackListener;
import ads.listener.AdEventListener2;
import ads.listener.CollaspBannerShowListener;
import ads.listener.IconAdCallback;
import ads.listener.NativeOverAdCallback;
import ads.listener.SplashAdCallback;
import ads.listener.VideoCallback;

import ads.control.AdNetworkAdapter;
import ads.control.PlatformAdsManager;

import ads.revenue.AdShowLimiter;
import ads.revenue.AdShowCounter;
import ads.revenue.AdGameReporter;
import ads.revenue.UpdateTimeCounter;

import ad.config.AdzConfigLoader;
import ad.config.RotaConfigClient;

import app.bridge.AgeHelper;

import app.consent.ConsentStatusReporter;

import app.privacy.ConsentManager;

/**
 * Lazily created singleton. onDestroy sets instance back to null, so a later getInstance builds a
 * fresh facade with empty adapter lists and no saved listeners.
 */
public class AdsFacade {


    /**
     * 通过加载adapter 的类名来实例化对象
     */
    private HashMap<String, AdNetworkAdapter> mManagerMap = new HashMap<>();
    /**
     * Adapter classes grouped by key. The facade only stores this map through initAdapterClass and
     * returns it from getAdapterClass; it never reads the entries itself.
     */
    private HashMap<String, List<Class<?>>> mAdapterMap = new HashMap<>();


    /**
     * Keys into mManagerMap. getAdsManager maps numeric union types onto these names, and
     * openTestMode uses two of them.
     */
    public  static final String ADV_MANAGER = "DAUAdsManagerADV";
    public  static final String ADMOB_MANAGER = "DAUAdsManagerAdmob";
    public  static final String MAX_MANAGER = "DAUAdsManagerMAX";
    public  static final String IRONSOURCE_MANAGER = "DAUAdsManagerIronsource";
    public  static final String TRADPLUS_MANAGER = "DAUAdsManagerTradplus" ;
    public  static final String GDT_MANAGER = "DAUAdsManagerGDT" ;

    private static final String GAME_TIME_INTERS_TYPE = "1";

    /**
     * Full-screen container for the hot-start splash. addHosSplashContainer creates it,
     * removeHotSplash detaches and nulls it, and initAndLoadHotSplash hands it to the adapter, so
     * it is null there until a container has been added.
     */
    private RelativeLayout hotSplashRootView;


    /**
     * Stores the caller's map reference itself, so entries the caller adds later are visible here.
     */
    public void initAdapterClass(HashMap<String, List<Class<?>>> mAdapterMap){
        this.mAdapterMap = mAdapterMap;
    }

    /**
     * The map's keys must match the *_MANAGER names, or getAdsManager returns null and that format
     * is skipped.
     */
    public void initManagerClass(HashMap<String, AdNetworkAdapter> mManagerMap){
        this.mManagerMap = mManagerMap;
    }

    /**
     * Shared parent for the normal, collapsible and third banners. It is added once, to the
     * Activity passed to the first banner init. It is volatile so other threads see the view once
     * it is created.
     */
    private volatile RelativeLayout mBannerRootView;
    public RotaConfigClient mDAUNetConfig;

    /**
     * Maps a config's union type to its adapter: 0 ADV_MANAGER, 1 ADMOB_MANAGER, 2 GDT_MANAGER, 3
     * MAX_MANAGER, 5 IRONSOURCE_MANAGER, 6 TRADPLUS_MANAGER. Any other value, such as 4, or a name
     * with no registered adapter, gives null, and every caller then skips that format.
     */
    private AdNetworkAdapter getAdsManager(int adzUnionType){
        AdNetworkAdapter adNetworkAdapter = null;
        switch (adzUnionType) {
            case 0:
                //ADV
                adNetworkAdapter = getAdsManagerAdapter(ADV_MANAGER);
                break;
            case 1:
                //ADMOB
                adNetworkAdapter = getAdsManagerAdapter(ADMOB_MANAGER);
                break;
            case 3:
                //AppLovin MAX
                adNetworkAdapter = getAdsManagerAdapter(MAX_MANAGER);
                break;
            case 5:
                //ironSource
                adNetworkAdapter = getAdsManagerAdapter(IRONSOURCE_MANAGER);
                break;
            case 6:
                //Tradplus
                adNetworkAdapter = getAdsManagerAdapter(TRADPLUS_MANAGER);
                break;
            case 2:
                //GDT
                adNetworkAdapter = getAdsManagerAdapter(GDT_MANAGER);
                break;
        }
        return adNetworkAdapter;
    }


    /**
     * Returns null when the map itself is null or has no entry under that name.
     */
    public AdNetworkAdapter getAdsManagerAdapter(String managerClassName){
        AdNetworkAdapter adNetworkAdapter = null;
        if(mManagerMap != null && mManagerMap.containsKey(managerClassName)) {
            adNetworkAdapter = mManagerMap.get(managerClassName);
        }
        return  adNetworkAdapter;
    }

    public String appId = "";
    public String adsUpMoreDtl = "0";//上报全量流程


    public String cfgVer = "";
    public String chanl_TestAB = "";
    public String storeUrl = "";
    public String category = "";


    //中介广告平台管理
    public AdNetworkAdapter bannerManger = null ;

    //Interstitial
    public List<AdNetworkAdapter> intersMangerList = new ArrayList<>();

    /**
     * Shared by the cold splash (loadAndShowSplash) and the hot splash (initAndLoadHotSplash), so
     * whichever runs later replaces the adapter that removeSplash and ShowHotSplash use.
     */
    public AdNetworkAdapter splashManger = null ;

    //Video
    public List<AdNetworkAdapter> videoMangerList = new ArrayList<>();


    /**
     * Game-play interstitial adapters, newest first. initInterstitial fills it from the
     * interstitial config with playinters 3.
     */
    public List<AdNetworkAdapter> gamePlayIntersMangerList = new ArrayList<>();

    public AdNetworkAdapter insertVideoManger = null;

    /**
     * Custom video adapters, newest first. initCustomVideo fills it from the video config with
     * videotype 2.
     */
    public List<AdNetworkAdapter> customVideoMangerList = new ArrayList<>();


    public AdNetworkAdapter collaspBannerManger = null ;

    public AdNetworkAdapter banner3Manger = null ;


    /**
     * Custom-union adapter for exploratory interstitials. It stays assigned after
     * isBeginIntExploratory is cleared, so each caller tests both the adapter and the flag.
     */
    public AdNetworkAdapter inters8Manager = null ;

    /**
     * Custom-union adapter for exploratory video. Like inters8Manager, it is used only while
     * isBeginVideoExploratory is also true.
     */
    public AdNetworkAdapter video8Manager = null ;

    public AdNetworkAdapter iconManger = null;

    public AdNetworkAdapter nativeOverManger = null;

    //广告监听接口
    private AdEventListener2 bannerListener ;

    private VideoCallback customVideoListener ;

    private IconAdCallback iconListener ;

    private AdEventListener2 banner3Listener ;


    private AdEventListener2 collaspBannerListener ;

    private AdCallbackListener interstitialListener ;

    private VideoCallback videoListener ;

    private VideoCallback insertVideoListener;

    private SplashAdCallback splashListener ;

    private NativeOverAdCallback nativeOverAdsListener;

    public String mInterName = "";



    public List<AdzTag> adzTag = null;
    public HashMap<Integer,AdzTag> adzMap = new HashMap<>();

    /**
     * Placement configs keyed by string; getGameAdsConfig reads the "NATIVE" entry. Every lookup
     * below scans values() and returns the first match, so when two entries match, HashMap
     * iteration order decides which one wins.
     */
    public Map<String, AdzConfig2> adzConfigs = new HashMap<>();

    /**
     * Second-level configs keyed by parent tag, then by child key. putVirIds fills it, and
     * clearVirIds empties it together with the four per-network child maps.
     */
    private Map<String,Map<String,VirIdsConfig>> virIdConfigs = new HashMap<>();

    //存放admob二级配置
    public Map<String,VirIdsConfig> admobChildConfigs = new HashMap<>();
    public Map<String,VirIdsConfig> maxChildConfigs = new HashMap<>();
    public Map<String,VirIdsConfig> ironsourceChildConfigs = new HashMap<>();
    public Map<String,VirIdsConfig> tradplusChildConfigs = new HashMap<>();


    private  static volatile AdsFacade
            instance = null;

    /**
     * Double-checked locking. The outer check skips the lock once the instance exists. The inner
     * check stops two racing threads from both constructing one. The volatile field makes the
     * constructed object visible to all threads.
     */
    public static AdsFacade getInstance() {
        if(instance == null){
            synchronized (AdsFacade.class) {
                if(instance == null){
                    instance = new AdsFacade();
                }
            }
        }
        return instance;
    }

    private AdsFacade(){


    }


    /**
     * Must run before any init method for a format. Without the manager map and adzConfigs it
     * loads, getAdsManager and every config lookup return null, and nothing is set up.
     */
    public void initConfig(Application application){
        initManagerClass(AdsClassLoader.getManagerClass());
        initAdapterClass(AdsClassLoader.getAdapterClass());

        DAUAdsApp.getInstance().getAllAppPlatId();
        //先加载本地配置
        loadLocalConfig(application);
        //启动串号工具
        startSynNumUtil(application);

    }
    /**
     * Substitutes an empty map for a null loader result, so the values() scans in the lookup
     * methods do not throw.
     */
    public void loadLocalConfig(Context context){
        adzConfigs = AdzConfigLoader.getInstance().loadConfig(context);
        if(adzConfigs == null){
            adzConfigs = new HashMap<>();
        }
    }


    /**
     * Fans out to every registered adapter. An empty map does nothing. initSplashSdk,
     * startRquestAds and the lifecycle methods below follow the same pattern.
     */
    public void initAdsSdk(Application application){
        for (AdNetworkAdapter adapter :
                mManagerMap.values()) {
            adapter.initAdsSdk(application);
        }
    }

    public void initSplashSdk(Application application){
        for (AdNetworkAdapter adapter :
                mManagerMap.values()) {
            adapter.initSplashSdk(application);
        }
    }

    public void startRquestAds(Context context){
        for (AdNetworkAdapter adapter :
                mManagerMap.values()) {
            adapter.startRquestAds(context);
        }
    }

    //配置变化后，用已保存的监听重新初始化各类广告
    private void initAdsManager(){
        // Replays each init method whose listener is non-null, in this order: banners,
        // interstitial, video, insert and custom video, hot splash, icon, native. Adapters are
        // then rebuilt from the reloaded adzConfigs, and formats that were never initialized stay
        // untouched.
        Context context = UserAppHelper.getInstance().getAppContext();
        if (bannerListener != null) {
            initBanner(context, bannerListener);
        }
        if (collaspBannerListener != null) {
            initCollaspBanner(context, collaspBannerListener);
        }
        if (banner3Listener != null) {
            initBanner3(context, banner3Listener);
        }
        if (interstitialListener != null) {
            initInterstitial(context, interstitialListener);
        }
        if (videoListener != null) {
            initVideo(context, videoListener);
        }
        if (insertVideoListener != null) {
            initInsertVideo(context, insertVideoListener);
        }
        if (customVideoListener != null) {
            initCustomVideo(context, customVideoListener);
        }
        if (splashListener != null) {
            initAndLoadHotSplash(context, splashListener);
        }
        if (iconListener != null) {
            initIconAds(context, iconListener);
        }
        if (nativeOverAdsListener != null) {
            initNativeOverAds(context, nativeOverAdsListener);
        }
    }



    public void initBanner(Context context, AdEventListener2 listener) {
        // The listener is saved before the lookup, so a later config reload can replay this call
        // even when no banner config exists yet. bannerType 0 picks the normal banner; initBanner3
        // uses 2 and initCollaspBanner uses 1.
        bannerListener = listener;
        AdPlatConfig4 adPlatConfig = getBannerConfig(0, 0);
        if(adPlatConfig != null) {
            // The root view is created before the adapter lookup, so it joins the activity even if
            // no adapter matches the union type.
            initBannerRootViewIfNeed(context);
            bannerManger = getAdsManager(adPlatConfig.adzUnionType);
            if (bannerManger != null) {
                bannerManger.initBanner(adPlatConfig, context, listener,mBannerRootView);
            }
        }
    }

    public void initBanner3(Context context, AdEventListener2 listener) {
        banner3Listener = listener;
        AdPlatConfig4 adPlatConfig = getBannerConfig(0, 2);
        if(adPlatConfig != null) {
            initBannerRootViewIfNeed(context);
            banner3Manger = getAdsManager(adPlatConfig.adzUnionType);
            if (banner3Manger != null) {
                banner3Manger.initBanner3(adPlatConfig, context, listener,mBannerRootView);
            }
        }
    }

    public void initCollaspBanner(Context context, AdEventListener2 listener) {
        collaspBannerListener = listener;
        AdPlatConfig4 bannerCollaspConfig = getBannerConfig(0, 1);
        if(bannerCollaspConfig != null) {
            initBannerRootViewIfNeed(context);
            collaspBannerManger = getAdsManager(bannerCollaspConfig.adzUnionType);
            if (collaspBannerManger != null) {
                collaspBannerManger.initCollaspBanner(bannerCollaspConfig, context, listener,mBannerRootView);
            }
        }
    }
    /**
     * context must be an Activity, or the cast throws ClassCastException. The view is created once
     * per facade and is not moved if a different activity calls later, unlike the hot splash
     * container, which is re-parented on each use.
     */
    private void initBannerRootViewIfNeed(Context context){
        if(mBannerRootView ==null) {
            mBannerRootView = new RelativeLayout(context);
            RelativeLayout.LayoutParams rootParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            ((Activity) context).addContentView(mBannerRootView, rootParam);
        }
    }

    public boolean isCollaspBannerReady(){
        if(collaspBannerManger != null){
            return collaspBannerManger.isCollaspBannerReady();
        }
        return false;
    }


    public boolean isBanner3Ready(){
        if(banner3Manger != null){
            return banner3Manger.isBanner3Ready();
        }
        return false;
    }



    public void initInsertVideo(Context context, VideoCallback listener){
        insertVideoListener = listener;
        AdPlatConfig2 config = getVideoConfig(4,1);
        // Also requires canBaseConfigReqMaxNum to pass. A placement whose request count is capped
        // is not set up, and insertVideoManger keeps whatever value it had before.
        if( config != null  && AdShowCounter.getInstance().canBaseConfigReqMaxNum(config)) {
            insertVideoManger = getAdsManager(config.adzUnionType);
            if (insertVideoManger != null) {
                insertVideoManger.initInsertVideo( config,context, listener);
            }
        }
    }

    public void initCustomVideo(Context context, VideoCallback listener){
        customVideoListener = listener;
        AdPlatConfig2 config = getVideoConfig(4, 2);
        if( config != null  && AdShowCounter.getInstance().canBaseConfigReqMaxNum(config)) {
            AdNetworkAdapter  customManger = getAdsManager(config.adzUnionType);
            if (customManger != null) {
                // The adapter is pushed to the head only when it differs from the current head.
                // Example: [A] with config now mapping to B becomes [B, A]; B again leaves [B, A];
                // then A gives [A, B, A]. Only indexes 0 and 1 are ever read.
                if(customVideoMangerList.isEmpty() || customVideoMangerList.get(0) != customManger) {
                    customVideoMangerList.add(0, customManger);
                }
                //原版游戏广告 代码优化
                if( config.adzUnionType == AdzConfigLoader.CUSTOM_ADZ_UNION_TYPE){
                    // The request rule is recorded only for the custom union type; for other
                    // networks customVideoReqOpRule keeps its previous value.
                    customVideoReqOpRule = config.reqOpzRule;
                }
                customManger.initCustomVideo( config,context, listener);
            }
        }
    }

    public void initVideo(Context context, VideoCallback listener){
        videoListener = listener;
        // Exploratory mode sends every videotype 8 config that passes the request cap to the
        // custom-union adapter, and it turns off the 666 optimization.
        if (isBeginVideoExploratory) {
            beginVideoCacheOptimization = false;
            video8Manager = getAdsManager(AdzConfigLoader.CUSTOM_ADZ_UNION_TYPE);
            if (video8Manager != null) {
                video8Manager.initExploratoryVideo(getExploratoryVideosConfig(), context, listener);
            }
        } else {
            AdPlatConfig2 config = getVideoConfig(4, 0);
            if (config != null && AdShowCounter.getInstance().canBaseConfigReqMaxNum(config)) {
                AdNetworkAdapter videoManger = getAdsManager(config.adzUnionType);
                if (videoManger != null) {
                    if (videoMangerList.isEmpty() || videoMangerList.get(0) != videoManger) {
                        videoMangerList.add(0, videoManger);
                    }
                    //原版游戏广告 代码优化
                    if (config.adzUnionType == AdzConfigLoader.CUSTOM_ADZ_UNION_TYPE) {
                        videoReqOpzRule = config.reqOpzRule;
                        // beginVideoCacheOptimization is true only when the chosen config is of
                        // the custom union type and its rule is 666. Every other branch, including
                        // a missing config, a capped config or a missing adapter, sets it to
                        // false.
                        beginVideoCacheOptimization = videoReqOpzRule == 666;
                    } else {
                        beginVideoCacheOptimization = false;
                    }
                    videoManger.initVideo(config, context, listener);
                } else {
                    beginVideoCacheOptimization = false;
                }
            } else {
                beginVideoCacheOptimization = false;
            }
        }
    }



    public void initInterstitial(Context context, AdCallbackListener listener) {
        interstitialListener = listener;

        // The exploratory branch replaces only the normal interstitial (playinters 0). The
        // game-play interstitial below is set up whatever the flag says.
        if(isBeginIntExploratory){
            inters8Manager = getAdsManager(AdzConfigLoader.CUSTOM_ADZ_UNION_TYPE);
            if(inters8Manager != null) {
                inters8Manager.initExploratoryInterstitial(getExploratoryIntersConfig(), context,listener);
            }
        }else {
            AdPlatConfig3 config = getIntersConfig(1, 0);
            if (config != null && AdShowCounter.getInstance().canBaseConfigReqMaxNum(config)) {
                AdNetworkAdapter interstitialManger = getAdsManager(config.adzUnionType);
                if (interstitialManger != null) {
                    if (intersMangerList.isEmpty() || intersMangerList.get(0) != interstitialManger) {
                        intersMangerList.add(0, interstitialManger);
                    }
                    //原版游戏广告 代码优化
                    if (config.adzUnionType == AdzConfigLoader.CUSTOM_ADZ_UNION_TYPE) {
                        interReqOpzRule = config.reqOpzRule;
                    }
                    interstitialManger.initInterstitial(config, context, listener);
                }
            }
        }

        // The game-play interstitial uses playinters 3 with the same request-cap check, the same
        // push-to-head rule and its own request-rule field.
        AdPlatConfig3 gameConfig = getIntersConfig(1, 3);
        if( gameConfig  != null  && AdShowCounter.getInstance().canBaseConfigReqMaxNum(gameConfig)) {
            AdNetworkAdapter gamePlayIntersManger = getAdsManager(gameConfig.adzUnionType);
            if (gamePlayIntersManger != null) {
                if(gamePlayIntersMangerList.isEmpty() || gamePlayIntersMangerList.get(0) != gamePlayIntersManger) {
                    gamePlayIntersMangerList.add(0, gamePlayIntersManger);
                }
                //原版游戏广告 代码优化
                //这时间节点 gameConfig 不会为null
                if( gameConfig.adzUnionType == AdzConfigLoader.CUSTOM_ADZ_UNION_TYPE){
                    gameInterReqOpzRule = gameConfig.reqOpzRule;
                }
                gamePlayIntersManger.initGamePlayInterstitial(gameConfig,context, listener);
            }
        }

    }

    //视频 优化策略
    private int videoReqOpzRule = -1;
    //游戏插屏 优化策略
    private int gameInterReqOpzRule = -1;

    private int interReqOpzRule = -1;

    public int getGameInterReqOpzRule() {
        return gameInterReqOpzRule;
    }

    public int getInterReqOpzRule() {
        return interReqOpzRule;
    }


    private int customVideoReqOpRule = -1;

    public int getCustomVideoReqOpRule() {
        return customVideoReqOpRule;
    }


    /**
     * Volatile flag that is only stored and read through the accessors here; the show and ready
     * logic below does not consult it.
     */
    private volatile boolean isIntToVideo = false;

    public boolean isIntToVideo() {
        return isIntToVideo;
    }

    /**
     * Forwards to the head video adapter only; an empty list does nothing.
     */
    public void intToVideoNewRequestVideoByPrice(){

        if(videoMangerList.isEmpty()){
            return;
        }
        AdNetworkAdapter videoManger = videoMangerList.get(0);

        if (videoManger != null) {
            videoManger.intToVideoNewRequestVideoByPrice();
        }

    }

    public void setIntToVideo(boolean intToVideo) {
        isIntToVideo = intToVideo;
    }

    public void initIconAds(Context context, IconAdCallback callback){
        iconListener = callback;
        IconAdConfig adPlatConfig = getIconConfig(7);
        if( adPlatConfig  != null  && AdShowCounter.getInstance().canBaseConfigReqMaxNum(adPlatConfig)) {
            iconManger = getAdsManager(adPlatConfig.adzUnionType);
            if (iconManger != null) {
                iconManger.initIcon(adPlatConfig,context,callback);
            }
        }
    }

    public void initNativeOverAds(Context context, NativeOverAdCallback callback){
        nativeOverAdsListener = callback;
        AdzConfigBase adPlatConfig = getNativeOverConfig(3);
        if( adPlatConfig  != null  && AdShowCounter.getInstance().canBaseConfigReqMaxNum(adPlatConfig)) {
            nativeOverManger = getAdsManager(adPlatConfig.adzUnionType);
            if (nativeOverManger != null) {
                nativeOverManger.initNativeOver(adPlatConfig,context,callback);
            }
        }
    }



    public void loadAdsFirstinit() {
        for (AdNetworkAdapter adapter:
                mManagerMap.values()) {
            adapter.loadAdsFirstinit();
        }
    }


    /**
     * Prefers the head adapter. It falls back to index 1 only when the head exists, is not ready
     * and the second adapter is ready. If neither is ready, the head is still asked to show, so
     * its own failure handling runs.
     */
    private void showVideo1(String namePlace) {
        if (videoMangerList.isEmpty()) {
            return;
        }
        AdNetworkAdapter videoManger1 = videoMangerList.get(0);
        if(videoManger1 != null && !videoManger1.isVideoReady()){
            if (videoMangerList.size()>1) {
                AdNetworkAdapter videoManger2 = videoMangerList.get(1);
                if(videoManger2 != null && videoManger2.isVideoReady()){
                    videoManger2.showVideo(namePlace);
                    return;
                }
            }
        }
        if(videoManger1 != null){
            videoManger1.showVideo(namePlace);
        }

    }

    /**
     * Takes the head interstitial adapter and asks it to show in place of a video, passing the
     * cluster video price it has to beat.
     */
    private void showInterstitialToVideo(double videoPrice) {
        if(intersMangerList.isEmpty()){
            return;
        }
        AdNetworkAdapter videoManger1 = intersMangerList.get(0);
        if(videoManger1 != null){
            videoManger1.showInterstitialToVideo(videoPrice);
        }
    }


    //优化策略666
    private volatile boolean beginVideoCacheOptimization = false;

    /**
     * Both conditions are needed: videoReqOpzRule can still hold 666 from an earlier config after
     * initVideo has cleared the flag.
     */
    public boolean isOpenVideoCacheOptimization(){
        return (videoReqOpzRule == 666 && beginVideoCacheOptimization) ;
    }

    private void showVideoCacheOptimization(String namePlace) {

        // Only a strictly higher interstitial price wins. Example: 1.20 against 0.80 shows the
        // interstitial and passes 0.80; 0.80 against 0.80 shows the video. An empty list counts as
        // 0.00.
        double interPrice = getBestInterstitial1Price();
        double videoPrice = getClusterBestVideo1Price();
        if(interPrice > videoPrice){
            showInterstitialToVideo(videoPrice);
        }else{
            showVideo1(namePlace);
        }
    }

    /**
     * Read and written only through its accessors; the price comparison above uses the adapters'
     * own prices instead.
     */
    private double videoBestPrice= 0.00;

    public double getVideoBestPrice() {
        return videoBestPrice;
    }

    public void setVideoBestPrice(double videoBestPrice) {
        this.videoBestPrice = videoBestPrice;
    }

    /**
     * Asks only the head interstitial adapter and returns 0.00 when the list is empty.
     */
    private Double getBestInterstitial1Price(){
        if(intersMangerList.isEmpty()){
            return 0.00;
        }
        return intersMangerList.get(0).getBestInterstitial1Price();
    }

    private Double getClusterBestVideo1Price(){
        if(videoMangerList.isEmpty()){
            return 0.00;
        }
        return videoMangerList.get(0).getClusterBestVideo1Price();
    }

    /**
     * Pushes a price update to the head video adapter only; later entries are not updated.
     */
    public void updateVideoClusterPrice(double price){

        if(videoMangerList.isEmpty()){
            return;
        }
        AdNetworkAdapter videoManger = videoMangerList.get(0);

        if (videoManger != null) {
            videoManger.updateVideoClusterPrice(price);
        }
    }
    public boolean isInterstitialReady(String cs ,String adstype){

        // adstype "1" asks about game-play interstitials, and anything else asks about the normal
        // ones. Only indexes 0 and 1 are checked, head first.
        if("1".equals(adstype)) {
            if(gamePlayIntersMangerList.isEmpty()){
                return false;
            }
            AdNetworkAdapter intersManger1,intersManger2 ;
            intersManger1 = gamePlayIntersMangerList.get(0);
            intersManger2 = null;
            if(gamePlayIntersMangerList.size()>1){
                intersManger2 = gamePlayIntersMangerList.get(1);
            }
            if (intersManger1 != null && intersManger1.isGamePlayInterstitialReady(cs)) {
                return true;
            }
            if ( intersManger2!= null &&intersManger2.isGamePlayInterstitialReady(cs)) {
                return true;
            }
        }else{
            // In exploratory mode with an adapter present, the exploratory answer is final and the
            // normal list is not consulted.
            if (inters8Manager != null && isBeginIntExploratory) {
                return  inters8Manager.isExploratoryInterstitialReady(cs);
            }
            if (intersMangerList.isEmpty()) {
                return false;
            }
            AdNetworkAdapter intersManger1,intersManger2 ;
            intersManger1 = intersMangerList.get(0);
            intersManger2 = null;
            if (intersMangerList.size()>1){
                intersManger2 = intersMangerList.get(1);
            }

            if (intersManger1 != null && intersManger1.isInterstitialReady(cs)) {
                return true;
            }
            if ( intersManger2!= null &&intersManger2.isInterstitialReady(cs)) {
                return true;
            }

        }
        return false;
    }

    /**
     * True only when the head interstitial adapter is a PlatformAdsManager and is ready.
     * isVideoReady uses this so an interstitial can stand in for a video under the 666
     * optimization.
     */
    public boolean isAdvInterstitial1Ready(String cs ){
        if(intersMangerList.isEmpty()){
            return false;
        }
        AdNetworkAdapter intersManger1 = intersMangerList.get(0);
        if (intersManger1 instanceof PlatformAdsManager && intersManger1.isInterstitialReady(cs)){
            return  true;
        }
        return false;
    }


    /**
     * Check order: the exploratory adapter answers alone; with the optimization active, a ready
     * PlatformAdsManager interstitial queried with "1" is enough; otherwise the first two video
     * adapters are asked.
     */
    public boolean isVideoReady(){
        if (video8Manager != null  &&  isBeginVideoExploratory ) {
            return video8Manager.isExploratoryVideoReady();
        }
        if(isOpenVideoCacheOptimization()){
            if(isAdvInterstitial1Ready("1")){
                return  true;
            }
        }
        if(videoMangerList.isEmpty()){
            return false;
        }
        AdNetworkAdapter videoManger1,videoManger2 ;

        videoManger1  = videoMangerList.get(0);
        videoManger2 = null;
        if (videoMangerList.size()>1){
            videoManger2 = videoMangerList.get(1);
        }
        if (videoManger1 != null && videoManger1.isVideoReady()) {
            return true;
        }
        if ( videoManger2 != null && videoManger2.isVideoReady()) {
            return true;
        }
        return false;
    }

    /**
     * Same head-then-second check as isVideoReady, with no exploratory or optimization branch.
     */
    public boolean isCustomVideoReady(){
        AdNetworkAdapter videoManger1 ;
        AdNetworkAdapter videoManger2 ;
        if(customVideoMangerList.isEmpty()){
            return false;
        }
        videoManger1 = customVideoMangerList.get(0);
        videoManger2 = null;
        if(customVideoMangerList.size()>1){
            videoManger2  = customVideoMangerList.get(1);
        }
        if (videoManger1 != null && videoManger1.isCustomVideoReady()) {
            return true;
        }
        if ( videoManger2 != null && videoManger2.isCustomVideoReady()) {
            return true;
        }
        return false;
    }


    public boolean isInsertVideoReady(){
        if(insertVideoManger != null){
            return insertVideoManger.isInsertVideoReady();
        }
        return false;
    }


    public boolean isIconReady(){
        if(iconManger != null){
            return iconManger.isIconReady();
        }
        return false;
    }

    /**
     * Each flag is set true by its matching load method and never reset in this class;
     * isRequestAds reports them.
     */
    private volatile boolean isRequestVideo = false;
    private volatile boolean isRequestVideo2 = false;
    private volatile boolean isReqeustVideo3 = false;
    private volatile boolean isRequestINTERSTITAL = false;
    private volatile boolean isRequestBanner = false;
    private volatile boolean isRequestIcon = false;
    private volatile boolean isRequestNativeOver = false;

    /**
     * Maps type strings onto request flags. The three INTERSTITAL names share one flag, VIDEO and
     * VIDEO8 share one, and BANNER2 and BANNER3 share the banner flag. An unknown or null type
     * returns true.
     */
    public boolean isRequestAds(String adstype){

        if (TextUtils.equals(adstype, "INTERSTITAL") || TextUtils.equals(adstype, "INTERSTITAL5")
                || TextUtils.equals(adstype, "INTERSTITAL8")) {
            return  isRequestINTERSTITAL;
        }
        if (TextUtils.equals(adstype, "VIDEO") || TextUtils.equals(adstype, "VIDEO8")) {
            return  isRequestVideo;
        }
        if (TextUtils.equals(adstype, "VIDEO2")) {
            return isRequestVideo2;
        }
        if (TextUtils.equals(adstype, "VIDEO3")) {
            return  isReqeustVideo3;
        }
        if (TextUtils.equals(adstype, "BANNER2") || TextUtils.equals(adstype, "BANNER3")) {
            return  isRequestBanner;
        }
        if (TextUtils.equals(adstype, "ICON")) {
            return isRequestIcon;
        }
        if (TextUtils.equals(adstype, "NATIVE_OVER")) {
            return isRequestNativeOver;
        }
        return  true;
    }



    /**
     * Loads each of the three banner kinds that has an adapter; a missing adapter just skips that
     * kind.
     */
    public void loadBanner() {
        isRequestBanner = true;
        if (bannerManger != null) {
            bannerManger.loadBanner();
        }
        if (collaspBannerManger != null) {
            collaspBannerManger.loadCollaspBanner();
        }
        if (banner3Manger != null) {
            banner3Manger.loadBanner3();
        }
    }


    public void loadInsertVideo() {
        isRequestVideo2 = true;
        if (insertVideoManger != null) {
            insertVideoManger.loadInsertVideo();
        }
    }

    public void loadCustomVideo(){
        isReqeustVideo3 = true;
        if (customVideoMangerList.isEmpty()) {
            return;
        }
        AdNetworkAdapter videoManger = customVideoMangerList.get(0);
        if (videoManger != null) {
            videoManger.loadCustomVideo();
        }
    }

    public void loadInterstitial() {
        // One flag covers both the normal and the game-play interstitial loads that follow.
        isRequestINTERSTITAL = true;
        loadInterstitial1();
        loadInterstitial5();
    }


    public void loadInterstitial1() {
        // Exploratory mode loads only the exploratory set and returns. Otherwise only the head
        // adapter loads; index 1 is not reloaded here.
        if (inters8Manager != null && isBeginIntExploratory ) {
            inters8Manager.loadExploratoryInterstitial();
            return;
        }
        if (intersMangerList.isEmpty()) {
            return;
        }
        AdNetworkAdapter interstitialManger1 = intersMangerList.get(0);
        if (interstitialManger1 != null) {
            interstitialManger1.loadInterstitial();
        }
    }


    public void loadInterstitial5() {
        if(gamePlayIntersMangerList.isEmpty()){
            return;
        }
        // Only the head game-play adapter is loaded.
        AdNetworkAdapter interstitialManger5 = gamePlayIntersMangerList.get(0);
        if (interstitialManger5 != null) {
            interstitialManger5.loadGamePlayInterstitial();
        }
    }

    public boolean isBeginIntExploratory(){
        return  isBeginIntExploratory;
    }

    private volatile boolean isBeginIntExploratory = false;
    public void setBeginIntExploratory(boolean beginIntExploratory) {
        isBeginIntExploratory = beginIntExploratory;
    }

    public boolean isBeginVideoExploratory (){
        return isBeginVideoExploratory;
    }

    private volatile boolean isBeginVideoExploratory = false;

    public void setBeginVideoExploratory(boolean beginVideoExploratory) {
        isBeginVideoExploratory = beginVideoExploratory;
    }

    public void loadVideo() {
        // The flag is set even when no adapter exists to load, so isRequestAds("VIDEO") can be
        // true while nothing was requested.
        isRequestVideo = true;
        if (video8Manager != null &&  isBeginVideoExploratory ) {
            video8Manager.loadExploratoryVideo();
            return;
        }
        if(videoMangerList.isEmpty()){
            return;
        }
        AdNetworkAdapter videoManger = videoMangerList.get(0);

        if (videoManger != null) {
            videoManger.loadVideo();
        }
    }

    public void loadIconAds() {
        isRequestIcon = true;
        if (iconManger != null) {
            iconManger.loadIconAds();
        }
    }

    public void showIconAds() {

        if (iconManger != null) {
            iconManger.showIconAds();
        }
    }

    /**
     * 加载原生广告
     */
    public void loadNativeOverAds(){
        // The flag is set before the adapter check, as in the other load methods.
        isRequestNativeOver = true;
        if(nativeOverManger != null){
            nativeOverManger.loadNativeOverAds();
        }
    }

    public void playNativeOverAds(){
        if(nativeOverManger != null){
            nativeOverManger.playNativeOverAds();
        }
    }


    public void stopNativeOverAds(){
        if(nativeOverManger != null){
            nativeOverManger.stopNativeOverAds();
        }
    }

    public void showBanner(int adPos, boolean isHighMemorySDK,int mBannerTopY) {
        if(bannerManger != null) {
            bannerManger.showBanner(adPos, isHighMemorySDK,mBannerTopY);
        }
    }

    public void showCollaspBanner(int adPos, boolean isHighMemorySDK, int mBannerTopY){

        // When a collapsible adapter exists and the limiter allows it, a listener is installed
        // that shows the normal banner once the collapsible one reports its result, and then the
        // collapsible banner is shown. Otherwise the normal banner is shown straight away. The
        // listener captures this call's arguments.
        if (collaspBannerManger != null && canShowCollaspBanner()) {
            collaspBannerManger.setCollaspBannerShowListener(new CollaspBannerShowListener() {
                @Override
                public void onCollaspBannerResult() {
                    if(bannerManger != null) {
                        bannerManger.showBanner(adPos, isHighMemorySDK, mBannerTopY);
                    }
                }
            });
            collaspBannerManger.showCollaspBanner(adPos, isHighMemorySDK, mBannerTopY);
        } else {
            if(bannerManger != null) {
                bannerManger.showBanner(adPos, isHighMemorySDK, mBannerTopY);
            }
        }
    }


    public void showBanner3(int adPos, boolean isHighMemorySDK, int mBannerTopY) {
            if (banner3Manger != null) {
                banner3Manger.showBanner3(adPos, isHighMemorySDK, mBannerTopY);
            }
    }



    public void hiddenBanner3(){
        if(banner3Manger != null){
            banner3Manger.hiddenBanner3();
        }
    }

    /**
     * Hides all three banner kinds, not just the normal one.
     */
    public void hiddenBanner() {
        if(bannerManger != null) {
            bannerManger.hiddenBanner();
        }
        if (collaspBannerManger != null) {
            collaspBannerManger.hiddenCollaspBanner();
        }
        if (banner3Manger != null) {
            banner3Manger.hiddenBanner3();
        }
    }

    public void showInsertVideo(String namePlace) {
        // The placement name is not forwarded; the adapter's show call takes no arguments.
        if (insertVideoManger != null) {
            insertVideoManger.showInsertVideo();
        }
    }

    /**
     * When the head is not ready and the fallback is, the fallback is shown.
     */
    public void showCustomVideo(String namePlace){
         if (customVideoMangerList.isEmpty()) {
            return;
        }

        AdNetworkAdapter customVideoManger1 = customVideoMangerList.get(0);
        if(customVideoManger1 != null && !customVideoManger1.isCustomVideoReady()){
            if (customVideoMangerList.size()>1) {
                AdNetworkAdapter customVideoManger2 = customVideoMangerList.get(1);
                if(customVideoManger2 != null && customVideoManger2.isCustomVideoReady()){
                    customVideoManger2.showCustomVideo();
                    return;
                }
            }
        }
        // Reached when the head is ready, or when no second entry is ready. If the head is null,
        // nothing is shown even when index 1 is ready.
        if(customVideoManger1 != null){
            customVideoManger1.showCustomVideo();
        }
    }


    public void showGamePlayInterstitial(String namePlace){
        if (gamePlayIntersMangerList.isEmpty()) {
            return;
        }
        AdNetworkAdapter interstitialManger5 = gamePlayIntersMangerList.get(0);
        // Same fallback shape as showCustomVideo, with the placement name passed to each readiness
        // check and to the show call.
        if(interstitialManger5 != null && !interstitialManger5.isGamePlayInterstitialReady(namePlace)){
            if (gamePlayIntersMangerList.size() >1 ){
                AdNetworkAdapter gamePlayInterstitial2 = gamePlayIntersMangerList.get(1);
                //显示二级
                if(gamePlayInterstitial2 !=null && gamePlayInterstitial2.isGamePlayInterstitialReady(namePlace)){
                    gamePlayInterstitial2.showGamePlayInterstitial(namePlace);
                    return;
                }
            }
        }
        if (interstitialManger5 != null) {
            interstitialManger5.showGamePlayInterstitial(namePlace);
        }
    }


    public void showInterstitial(String namePlace) {
        // Exploratory mode shows from the exploratory adapter and skips the head-and-fallback
        // logic.
        if (inters8Manager != null && isBeginIntExploratory ) {
            inters8Manager.showExploratoryInterstitial(namePlace);
            return;
        }
        if (intersMangerList.isEmpty()) {
            return;
        }
        AdNetworkAdapter interstitialManger1 = intersMangerList.get(0);
        if(interstitialManger1 != null && !interstitialManger1.isInterstitialReady(namePlace)){
            if (intersMangerList.size()>1 ) {
                AdNetworkAdapter interstitialManger2 = intersMangerList.get(1);
                //显示二级
                if(interstitialManger2 !=null && interstitialManger2.isInterstitialReady(namePlace)){
                    interstitialManger2.showInterstitial(namePlace);
                    return;
                }
            }
        }
        if (interstitialManger1 != null) {
            interstitialManger1.showInterstitial(namePlace);
        }
    }

    public void showVideo(String namePlace) {
        if (video8Manager != null && isBeginVideoExploratory) {
            video8Manager.showExploratoryVideo(namePlace);
            return;
        }
        // With the 666 optimization, the interstitial and video prices decide which format plays;
        // otherwise the normal head-and-fallback video path runs.
        if (isOpenVideoCacheOptimization()) {
            showVideoCacheOptimization(namePlace);
        } else {
            showVideo1(namePlace);
        }
    }

    public void showNativeOverAds(){
        if(nativeOverManger != null){
            nativeOverManger.showNativeOverAds();
        }
    }



    public void StarActPause() {
        for (AdNetworkAdapter adapter :
                mManagerMap.values()) {
            adapter.StarActPause();
        }
    }

    public void StarActResume() {

        for (AdNetworkAdapter adapter :
                mManagerMap.values()) {
            adapter.StarActResume();
        }
    }

    /**
     * Adapters pause first, then AdShowCounter and AdShowLimiter; resume keeps the same order.
     */
    public void pause(Context context){

        for (AdNetworkAdapter adapter :
                mManagerMap.values()) {
            adapter.pause(context);
        }
        AdShowCounter.getInstance().pause();
        AdShowLimiter.getInstance().pause();
    }


    public void resume(Context context){
        for (AdNetworkAdapter adapter :
                mManagerMap.values()) {
            adapter.resume(context);
        }
        AdShowCounter.getInstance().resume();
        AdShowLimiter.getInstance().resume();
    }

    public void stop(Context ctx) {
        // The config sync is stopped before each adapter's stop.
        stopSynNetConfig();
        for (AdNetworkAdapter adapter :
                mManagerMap.values()) {
            adapter.stop(ctx);
        }
    }

    public void removeSplash(Context ctx) {
        // The cold splash is removed through its adapter. The hot splash container is then torn
        // down, and that also clears extra decor-view children.
        if (splashManger != null) {
            splashManger.removeSplash(ctx);
        }
        removeHotSplash(ctx);
    }

    public void loadAndShowSplash(ViewGroup group, Context context, SplashAdCallback listener) {
        // The cold splash uses adzType 2 with hotsplash 0 and, unlike the hot path, does not check
        // the request cap. A missing config sends the listener a fixed failure message; a config
        // with no matching adapter sends nothing.
        SplashAdConfig config = getSplashConfig(2, 0);
        if (config != null) {
            splashManger = getAdsManager(config.adzUnionType);
            if (splashManger != null) {
                splashManger.initSplash(group, config, context, listener);
                splashManger.showSplash();
            }
        } else if (listener != null) {
            listener.onReceiveAdFailed("\u670d\u52a1\u5668\u6ca1\u6709\u914d\u7f6e splash");
        }
    }


    //热启动闪屏
    public void ShowHotSplash(Context context, SplashAdCallback listener) {

        // The container is attached before the adapter is asked, so it is present whether or not
        // an ad shows. When nothing is shown, onCloseAd lets the caller carry on.
        addHosSplashContainer(context);

        if (splashManger != null) {
            boolean isShow = splashManger.showHotSplash();
            if(isShow){
                return;
            }
        }
        if(listener != null){
            listener.onCloseAd();
        }
    }

    private void addHosSplashContainer(Context context){
        // One container is reused. It is detached from any earlier parent before addContentView,
        // because a view that already has a parent cannot be added again. context must be an
        // Activity.
        if(hotSplashRootView == null) {
            hotSplashRootView = new RelativeLayout(context);
        }
        hotSplashRootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes every touch, so taps do not reach the views beneath
                // while the container is on screen.
                return true;
            }
        });

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        ViewGroup parent = (ViewGroup) hotSplashRootView.getParent();
        if(parent!= null){
            parent.removeView(hotSplashRootView);
        }
        ((Activity) context).addContentView(hotSplashRootView, lp);
    }
    //删除热启动闪屏
    public void removeHotSplash(Context ctx) {
        // Clears the children, detaches the container and nulls it, so the next hot splash builds
        // a fresh one. onDestroySplash runs even when there was no container.
        if(hotSplashRootView != null) {
            hotSplashRootView.removeAllViews();
            ViewGroup parent = (ViewGroup) hotSplashRootView.getParent();
            if(parent!= null){
                parent.removeView(hotSplashRootView);
            }
            hotSplashRootView = null;
        }
        onDestroySplash(ctx);
    }

    public void initAndLoadHotSplash(Context context, SplashAdCallback listener) {
        // A null listener returns before being saved, so it cannot overwrite a saved listener.
        // hotsplash 1 selects the hot config, and the request cap applies.
        if(listener == null){
            return;
        }
        splashListener = listener;
        SplashAdConfig config =  getSplashConfig(2,1);
        if(config != null && AdShowCounter.getInstance().canBaseConfigReqMaxNum(config)) {
            splashManger = getAdsManager(config.adzUnionType);
            if (splashManger != null) {
                splashManger.initAndLoadHotSplash( hotSplashRootView,config,context, listener);
            }
        }
    }

    //删除闪屏布局
    public void onDestroySplash(Context ctx) {
        // Keeps the decor view's first child and removes the others. Example: with 3 children,
        // removeViews(1, 2) leaves only index 0. A non-Activity context throws ClassCastException
        // inside the try, and the empty catch swallows it.
        try {
            Activity ac = (Activity) ctx;
            ViewGroup rootView = (ViewGroup) ac.getWindow().getDecorView();
            if(rootView!=null && rootView.getChildCount() > 1) {
                rootView.removeViews(1, rootView.getChildCount() - 1);
            }
        } catch (Exception e) {
        }
    }




    public int getBannerHeight(){

        // The initial 50 is always replaced: by the adapter's height when a banner adapter exists,
        // otherwise by 50 dp converted to pixels.
        int height = 50;
        if(bannerManger != null){
            height = bannerManger.getBannerHeight();
        }else {
            height = DisplayUtils.dpToPx(UserAppHelper.getInstance().getAppContext(), 50.0F);
        }
        return height;
    }


    /**
     * The checks and close setters that follow delegate to AdShowLimiter, which holds the display
     * limits; the facade keeps none of that state.
     */
    public boolean canShowBanner(){
        return AdShowLimiter.getInstance().canShowNormalBanner();
    }

    public boolean canShowCollaspBanner(){
        return AdShowLimiter.getInstance().canShowCollaspBanner();
    }

    public boolean canShowBanner3(){
        return AdShowLimiter.getInstance().canShowBanner3();
    }


    public void setCollaspBannerClose(){
        AdShowLimiter.getInstance().setCollaspBannerClose();
    }

    public void setBanner3Close(){
        AdShowLimiter.getInstance().setBanner3Close();
    }

    public boolean canShowCustomVideo(Context  context){
        return AdShowLimiter.getInstance().canShowCustomVideo(context) ;
    }

    public void setCustomVideoClose(){
        AdShowLimiter.getInstance().setCustomVideoClose();
    }

    /**
     * The from argument is not used. The request is reported to the head custom video adapter; an
     * empty list does nothing.
     */
    public void setCustomVideoRequest(String from){
        if (customVideoMangerList.isEmpty()) {
            return;
        }
        AdNetworkAdapter videoManger = customVideoMangerList.get(0);
        if (videoManger != null) {
            videoManger.reportCustomVideoRequest();
        }
    }

    public void setCustomVideoClick(String from){
        if (customVideoMangerList.isEmpty()) {
            return;
        }
        AdNetworkAdapter videoManger = customVideoMangerList.get(0);
        if (videoManger != null) {
            videoManger.reportCustomVideoClick();
        }
    }

    public void setCustomVideoBack(String from){
        if (customVideoMangerList.isEmpty()) {
            return;
        }
        AdNetworkAdapter videoManger = customVideoMangerList.get(0);
        if (videoManger != null) {
            videoManger.reportCustomVideoBack();
        }
    }


    public boolean canShowInsertVideo(Context  context){
        return AdShowLimiter.getInstance().canShowInsertVideo(context);
    }

    public void setInsertVideoClose(){
        AdShowLimiter.getInstance().setInsertVideoClose();
    }


    public void setIconAdsClick(){
        if(iconManger != null){
            iconManger.reportIconClick();
        }
    }

    /**
     * As with the custom video reporters, from is ignored and the report goes straight to the
     * insert video adapter.
     */
    public void setInsertVideoRequest(String from){
        if (insertVideoManger != null) {
            insertVideoManger.reportInsertVideoRequest();
        }
    }

    public void setInsertVideoClick(String from){
        if (insertVideoManger != null) {
            insertVideoManger.reportInsertVideoClick();
        }
    }

    public void setInsertVideoBack(String from){
        if (insertVideoManger != null) {
            insertVideoManger.reportInsertVideoBack();
        }
    }

    public boolean canShowIntertitial(Context context, String cs ,String spaceType){
       return AdShowLimiter.getInstance().canShowIntertitial(context,cs,spaceType);
    }

    public void setIntersClose(String cs, String spaceType){
        AdShowLimiter.getInstance().setIntersClose(cs,spaceType);
    }

    public boolean canShowVideo(Context context){

        return AdShowLimiter.getInstance().canShowVideo(context) ;
    }

    public void setVideoClose(){
        AdShowLimiter.getInstance().setVideoClose();
    }
    /**
     * Reports to the exploratory adapter when active, otherwise to the head video adapter.
     * setVideoClick and setVideoBack route the same way.
     */
    public void setVideoRequest(String from){
        if (video8Manager != null &&  isBeginVideoExploratory ) {
            video8Manager.reportExploratoryVideoRequest();
            return;
        }
        if (videoMangerList.isEmpty()) {
            return;
        }
        AdNetworkAdapter videoManger = videoMangerList.get(0);
        if (videoManger != null) {
            videoManger.reportVideoRequest();
        }
    }
    public void setVideoClick(String from){
        if (video8Manager != null &&  isBeginVideoExploratory ) {
            video8Manager.reportExploratoryVideoClick();
            return;
        }
        if (videoMangerList.isEmpty()) {
            return;
        }
        AdNetworkAdapter videoManger = videoMangerList.get(0);
        if (videoManger != null) {
            videoManger.reportVideoClick();
        }
    }
    public void setVideoBack(String from){

        if (video8Manager != null &&  isBeginVideoExploratory ) {
            video8Manager.reportExploratoryVideoBack();
            return;
        }
        if (videoMangerList.isEmpty()) {
            return;
        }
        AdNetworkAdapter videoManger = videoMangerList.get(0);
        if (videoManger != null) {
            videoManger.reportVideoBack();
        }

    }



    public  void reportBanner3Request(){
        if(banner3Manger != null){
            banner3Manger.reportBanner3Request();
        }
    }


    public  void reportCollaspBannerRequest(){
        if(collaspBannerManger != null){
            collaspBannerManger.reportCollaspBannerRequest();
        }
    }

    public boolean fbBannerRota = true;

    //------------------------手游广告控制参数
    public boolean canShowSplash(String admobid){
        return  AdShowLimiter.getInstance().canShowSplash(admobid);
    }

    public void setGameAdsConfig(){
        GameAdConfig config = getGameAdsConfig();
        // With a game config that has parameters, the reporter gets its "pid" and the config, and
        // consent status is reported from those parameters. Otherwise it is reported from
        // defaults: splashTime 30, empty pid and appid, isClick 0.
        if(config != null  &&  !config.callBackGameParams.isEmpty()){
            AdGameReporter.getInstance().setAdConfig(config.callBackGameParams.get("pid") , config);
            ConsentStatusReporter.reportConsentStatus(config.callBackGameParams);
        }else {
            HashMap<String,Object> buffer = new HashMap<>();
            buffer.put("splashTime",30);
            buffer.put("pid","");
            buffer.put("appid","");
            buffer.put("isClick",0);
            ConsentStatusReporter.reportConsentStatus(buffer);
        }
    }
    private GameAdConfig getGameAdsConfig() {
        Map<String, AdzConfig2> adPlatConfigMap = adzConfigs;
        if (adPlatConfigMap == null){
            return null;
        }
        // The game config is the entry stored under "NATIVE", accepted only when it is a
        // GameAdConfig.
        AdzConfig2 adzConfig2 = adPlatConfigMap.get("NATIVE");
        if (adzConfig2 instanceof GameAdConfig) {
            return  (GameAdConfig)adzConfig2;
        }
        return null;
    }

    //-----------------------------video串号---------------------------------------------------

    private void startSynNumUtil(Application application){
        AdShowCounter.getInstance().initUtil(application);
    }

    public boolean isOpenCustomVideo(){
        // Only tests that a video config with subtype 2 exists; the request cap is not checked
        // here.
        AdPlatConfig2 config = getVideoConfig(4,2);
        return config != null;
    }

    public boolean isGameReqCustomVideo(){
       AdPlatConfig2 config =   getVideoConfig(4,2);
       // Besides existing, the custom video config must have customReqTiming 1.
       return config != null && config.customReqTiming == 1;
    }

    public int getConfigRateSpaceTime(){
        //配置时间（分钟），然后需要判断，默认20分钟。
        if(adzConfigs == null){
            return  20 * 60 ;
        }
        // Returns seconds. Each of interstitial (adzType 1) and video (adzType 4) counts only when
        // its timeLimit is above 4, and is then multiplied by 60. Neither gives 1200, one gives
        // that one, both give the smaller. Example: if toInt yields 10 and 6, min(600, 360) = 360;
        // with the interstitial at 3 only the video counts, again 360.
        int inter = 0;
        AdzConfig2 intersConfig = getInstance().getConfig(1);
        if (intersConfig != null && intersConfig.timeLimit > 4.0) {
            inter = PriceFormatter.toInt(intersConfig.timeLimit) * 60;
        }
        int ver = 0;
        AdzConfig2 videoConfig = getInstance().getConfig(4);
        if (videoConfig != null && videoConfig.timeLimit > 4.0) {
            ver = PriceFormatter.toInt(videoConfig.timeLimit) * 60;
        }

        if((ver == 0 && inter == 0)){
            return 20 * 60 ;
        }else if ( ver == 0 || inter == 0){
            return Math.max(ver, inter)  ;
        }else {
            return Math.min(ver, inter)  ;
        }
    }

    /**
     * Reset period of the first config with this adzType via PriceFormatter.toInt; 0 when no
     * config matches.
     */
    public int getCalculationDays(int id){
        AdzConfig2 config = getInstance().getConfig(id);
        if (null !=config){
            return PriceFormatter.toInt(config.resetPeriod);
        }
        return 0;
    }

    public int getCalculationTimes(int id){
        AdzConfig2 config = getInstance().getConfig(id);
        if (config != null){
            return config.timesShow;
        }
        return 0;
    }

    /**
     * Returns the config's own list when one matches, otherwise a new empty list.
     */
    public List<String> getEcpmLevels(int id){
        AdzConfig2 config = getInstance().getConfig(id);
        if (config != null){
            return config.ecpmLevels;
        }
        return new ArrayList<>();
    }

    /**
     * Returns null when either the parent map or the child entry is missing.
     */
    public VirIdsConfig getChildConfig(String parentKey , String childKey){
        VirIdsConfig config = null;
        if(virIdConfigs.get(parentKey) != null){
            config   =   virIdConfigs.get(parentKey).get(childKey);
        }
        return config;
    }

    public Map<String, VirIdsConfig> getVirIds(String parentKey){
        return virIdConfigs.get(parentKey);
    }

    public void clearVirIds(){
        virIdConfigs.clear();
        maxChildConfigs.clear();
        admobChildConfigs.clear();
        ironsourceChildConfigs.clear();
        tradplusChildConfigs.clear();
    }


    public void putVirIds( String parentTag,Map<String ,VirIdsConfig> configMap){
        virIdConfigs.put(parentTag,configMap);
    }

    public HashMap<String, List<Class<?>>> getAdapterClass() {
        return mAdapterMap;
    }


    /**
     * First config in iteration order whose adzType matches, whatever its subclass; null if none.
     * Reads the singleton's map through getInstance().
     */
    public AdzConfig2 getConfig(int adzType){
        for (AdzConfig2 adztype: getInstance().adzConfigs.values()) {
            if (adzType == adztype.adzType ){
                return adztype ;
            }
        }
        return null;
    }

    public RotaConfigClient getDAUNetConfig() {
        return mDAUNetConfig;
    }

    public void startSynNetConfig(Context ctx){
        // Builds a Volley queue on the application context with a single worker thread, creates
        // the rotation config client and starts a request, then registers the listeners. Calling
        // this again replaces mDAUNetConfig with a new client.
        RequestQueueConfig config = new RequestQueueConfig();
        config.setThreadPoolSize(1);
        RequestQueue mQueue = VolleySingleton.newRequestQueue(ctx.getApplicationContext(), config);
        mDAUNetConfig  =new RotaConfigClient(ctx.getApplicationContext(), mQueue);
        mDAUNetConfig.ReqRotaConfig();
        mDAUNetConfig.setConfigChangeListener(new RotaConfigClient.ConfigChangeListener() {
            @Override
            public void onConfigChange() {
                // Order matters. Configs are reloaded first, so the game config, the replayed init
                // methods and each adapter's reSetConfig all see the new adzConfigs. The video
                // button status is computed last, from the rebuilt adapters.
                loadLocalConfig(ctx);
                reSetConfig();
                resetSpaceTime();
                //检查按钮状态
                checkVideoButtonStatus();
            }

            private void reSetConfig(){

                setGameAdsConfig();

                AdsFacade.this.initAdsManager();

                for (AdNetworkAdapter adNetworkAdapter :mManagerMap.values()) {
                    adNetworkAdapter.reSetConfig(adzConfigs);
                }
            }
        });
        ConsentManager.addListener(new UmpResultListener() {
            @Override
            public void onResult() {
                // After the consent flow reports, the update-time flag is cleared and a fresh
                // config request starts, provided the client exists.
                UpdateTimeCounter.getInstance().setUpdateTimeCount(false);
                if(mDAUNetConfig != null) {
                    mDAUNetConfig.startReqCfg();
                }
            }
        });
        AgeHelper.setAgeOptionListener(new AgeOptionListener() {
            @Override
            public void onResult(boolean isOptioned) {
                // An age choice refreshes the privacy states only when an option was made, but it
                // restarts the config request in both cases.
                if(isOptioned) {
                    AdsManager.getInstance().updatePrivacyStates();
                }
                UpdateTimeCounter.getInstance().setUpdateTimeCount(false);
                if(mDAUNetConfig != null) {
                    mDAUNetConfig.startReqCfg();
                }
            }
        });
    }


    public void stopSynNetConfig(){

    }

    /**
     * Does nothing until startSynNetConfig has created the client.
     */
    public void requestConfig(){
        if(mDAUNetConfig!=null){
            mDAUNetConfig.startReqCfg();
        }
    }
    public void checkVideoButtonStatus(){
        // Sets video status 2 when a video, or under the optimization an interstitial, is ready,
        // and 1 otherwise.
        if (isVideoReady()){
            AdsManagerImp.getInstance().setVideoStatus(2);
        }else {
            AdsManagerImp.getInstance().setVideoStatus(1);
        }
    }

    public void openTestMode(int testType){
        AdNetworkAdapter managerAdapter = null;
        // Only types 1 and 3 map to an adapter, the ADMOB_MANAGER and MAX_MANAGER keys; any other
        // value is ignored.
        switch (testType){
            case 1:
                managerAdapter = getAdsManagerAdapter(ADMOB_MANAGER);
                break;
            case 3:
                managerAdapter = getAdsManagerAdapter(MAX_MANAGER);
                break;
        }
        if(null!=managerAdapter){
            managerAdapter.openTestMode();
        }
    }

    public void adsGameAdStatusCallBack(String game_adSource,String game_cs,String requestId){
        AdGameReporter.getInstance().reportServer(game_adSource , game_cs,requestId);
    }

    public void onDestroy(){

        // Destroys the adapters, clears the counter and the configs, and destroys the config
        // client. It then drops the singleton, so the next getInstance starts fresh while the old
        // object keeps its lists and listeners.
        for (AdNetworkAdapter adapter :
                mManagerMap.values()) {
            adapter.onDestroy();
        }
        //销毁计时器
        AdShowCounter.getInstance().clear();

        if(adzConfigs != null){
            adzConfigs.clear();
        }

        if(mDAUNetConfig!=null){
            mDAUNetConfig.onDestroy();
            mDAUNetConfig = null;
        }
        instance= null;

    }


    //audio_ads_record_show_int
    public int getAudioAdsRecordShowInt() {
        // Persisted counter with a default of 0, so it survives restarts.
        return SharedPreferencesUtil.getInstance().getInt("audio_ads_record_show_int",0);
    }
    public void setAudioAdsRecordShowInt(int value) {
        SharedPreferencesUtil.getInstance().setInt("audio_ads_record_show_int", value);
    }

    public void addAudioAdsRecordShowInt(){
        // Reads, increments and writes back. Example: a stored 4 becomes 5.
        int value = getAudioAdsRecordShowInt();
        value++;
        setAudioAdsRecordShowInt(value);
    }

    private void resetSpaceTime(){
        if(mDAUNetConfig!=null){
            mDAUNetConfig.resetSpaceTime();
        }
    }

    public boolean hasHotSplash(){

       // Only tests that a hot splash config exists; the request cap is not checked.
       return getSplashConfig(2,1) != null ;
    }
    /**
     * isHot 1 selects the hot-start splash and 0 the cold one; the first match in iteration order
     * is returned.
     */
    public SplashAdConfig getSplashConfig(int adzType ,int isHot){

        for (  AdzConfig2 adztype: getInstance().adzConfigs.values()) {
            if (adzType == adztype.adzType && adztype instanceof  SplashAdConfig ){
                if(((SplashAdConfig) adztype).hotsplash == isHot) {
                    return  (SplashAdConfig)adztype ;
                }
            }
        }
        return null;
    }


    public IconAdConfig getIconConfig(int adzType ){
        for (  AdzConfig2 adztype: getInstance().adzConfigs.values()) {
            if (adzType == adztype.adzType && adztype instanceof  IconAdConfig){
                return  (IconAdConfig) adztype ;
            }
        }
        return null;
    }

    /**
     * Matches both adzType and bannerType: 0 normal, 1 collapsible, 2 third banner, as the banner
     * init methods use them.
     */
    public AdPlatConfig4 getBannerConfig(int adzType ,int bannerType ){
        for (  AdzConfig2 adztype: getInstance().adzConfigs.values()) {
            if (adzType == adztype.adzType && adztype instanceof  AdPlatConfig4){
                if(((AdPlatConfig4) adztype).bannerType == bannerType){
                    return (AdPlatConfig4) adztype ;
                }
            }
        }
        return null;
    }


    /**
     * Any AdzConfigBase with the type matches, so a more specific config type stored with that
     * adzType would also be returned.
     */
    public AdzConfigBase getNativeOverConfig(int adzType ){
        for (  AdzConfig2 adztype: getInstance().adzConfigs.values()) {
            if (adzType == adztype.adzType && adztype instanceof  AdzConfigBase){
                return  (AdzConfigBase) adztype ;
            }
        }
        return null;
    }

    public List<AdPlatConfig3> getExploratoryIntersConfig(){
        // Copies the values into a list and collects every interstitial config with playinters 8
        // that passes the request cap, whatever its adzType. An empty result is still passed to
        // the adapter.
        List<AdzConfig2> adzConfig2List = new ArrayList<>(adzConfigs.values());
        List<AdPlatConfig3> buffer = new ArrayList<>();
       for (AdzConfig2 adtype : adzConfig2List){
           if(adtype instanceof AdPlatConfig3 && AdShowCounter.getInstance().canBaseConfigReqMaxNum(adtype)  ){
               if(((AdPlatConfig3) adtype).playinters == 8){
                   buffer.add((AdPlatConfig3) adtype);
               }
           }
       }
        return buffer;
    }

    /**
     * Matches adzType and playinters: 0 is the normal interstitial and 3 the game-play one, as
     * initInterstitial uses them.
     */
    public AdPlatConfig3 getIntersConfig(int adzType ,int playType ){
        for (  AdzConfig2 adztype: getInstance().adzConfigs.values()) {
            if (adzType == adztype.adzType && adztype instanceof  AdPlatConfig3 ){
                if( ((AdPlatConfig3)adztype).playinters == playType ){
                    return (AdPlatConfig3)adztype;
                }
            }
        }
        return null;
    }

    public List<AdPlatConfig2> getExploratoryVideosConfig(){
        // Video counterpart of getExploratoryIntersConfig: every video config with videotype 8
        // that passes the request cap.
        List<AdzConfig2> adzConfig2List = new ArrayList<>(adzConfigs.values());
        List<AdPlatConfig2> buffer = new ArrayList<>();
        for (AdzConfig2 adtype : adzConfig2List){
            if(adtype instanceof AdPlatConfig2 && AdShowCounter.getInstance().canBaseConfigReqMaxNum(adtype)  ){
                if(((AdPlatConfig2) adtype).videotype == 8){
                    buffer.add((AdPlatConfig2) adtype);
                }
            }
        }
        return buffer;
    }



    /**
     * videoType 0 is normal video, 1 insert video and 2 custom video, as the video init methods
     * use them.
     */
    public AdPlatConfig2 getVideoConfig(int adzType ,int videoType ){
        for (  AdzConfig2 adztype: getInstance().adzConfigs.values()) {
            if (adzType == adztype.adzType &&  adztype instanceof  AdPlatConfig2 ){
                if(((AdPlatConfig2)adztype).videotype == videoType ){
                    return  (AdPlatConfig2)adztype;
                }
            }
        }
        return null;
    }


    /**
     * Returns -1 until a custom-union video config has set a rule.
     */
    public int getVideoReqOpzRule(){
        return videoReqOpzRule;
    }

}
