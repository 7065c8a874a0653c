/*
 * Defines the calls AdsFacade makes on one ad aggregation backend. The methods cover lifecycle
 * hooks, then init, load, readiness, show and report calls for each ad kind, plus a few price
 * queries. Nothing is abstract, so a missing override still compiles and fails quietly: ready
 * checks answer false, show and load calls do nothing, and prices are 0.0. A backend overrides
 * only the groups it handles.
 */
package ads.control;

import android.app.Application;
import android.content.Context;
import android.view.ViewGroup;

import java.util.List;
import java.util.Map;

import ads.listener.AdCallbackListener;
import ads.listener.AdEventListener2;
import ads.listener.CollaspBannerShowListener;
import ads.listener.IconAdCallback;
import ads.listener.NativeOverAdCallback;
import ads.listener.SplashAdCallback;
import ads.listener.VideoCallback;
import app.diagnostics.DisplayUtils;
import app.helper.UserAppHelper;
import config.AdPlatConfig2;
import config.AdPlatConfig3;
import config.AdPlatConfig4;
import config.AdzConfig2;
import config.AdzConfigBase;
import config.IconAdConfig;
import config.SplashAdConfig;

/**
 * 广告聚合管理（一个 adzUnionType 一个实现）：AdsFacade 对各类广告的调用。
 * 默认不做事、不就绪，由各管理类覆盖自己支持的广告类型。
 */
public abstract class AdNetworkAdapter {

    /**
     * These lifecycle hooks take no Context; pause, resume and stop below receive one.
     */
    public void StarActPause() {
    }

    public void StarActResume() {
    }

    /**
     * Banner 高度（像素），默认 50dp。
     */
    public int getBannerHeight() {
        // Converts 50dp using the application's display metrics; at density 2.0 this is about 100
        // pixels, and at 3.0 about 150.
        return DisplayUtils.dpToPx(UserAppHelper.getApplication(), 50.0F);
    }

    /**
     * Price getters return a boxed 0.0, not null, so callers can unbox them without a null check.
     */
    public Double getBestInterstitial1Price() {
        return 0.0;
    }

    public Double getClusterBestVideo1Price() {
        return 0.0;
    }

    /**
     * Hiding, like showing, does nothing for a backend without that banner kind.
     */
    public void hiddenBanner() {
    }

    public void hiddenBanner3() {
    }

    public void hiddenCollaspBanner() {
    }

    public void initAdsSdk(Application application) {
    }

    /**
     * Each init call receives the placement config and the callback to report to; splash and
     * banner variants also take the ViewGroup that hosts the ad.
     */
    public void initAndLoadHotSplash(ViewGroup r, SplashAdConfig config, Context c, SplashAdCallback listener) {
    }

    public void initBanner(AdPlatConfig4 bannerConfig, Context context, AdEventListener2 listener, ViewGroup layout) {
    }

    public void initBanner3(AdPlatConfig4 adPlatConfig4, Context context, AdEventListener2 adEventListener, ViewGroup layout) {
    }

    public void initCollaspBanner(AdPlatConfig4 adPlatConfig4, Context context, AdEventListener2 adEventListener, ViewGroup layout) {
    }

    public void initCustomVideo(AdPlatConfig2 adPlatConfig2, Context context, VideoCallback videoCallback) {
    }

    /**
     * The exploratory variants take a list of price-group configs, one per group, the same shape
     * the exploratory controllers build their groups from.
     */
    public void initExploratoryInterstitial(List<AdPlatConfig3> adzConfigs, Context context, AdCallbackListener listener) {
    }

    public void initExploratoryVideo(List<AdPlatConfig2> adzConfigs, Context context, VideoCallback videoCallback) {
    }

    public void initGamePlayInterstitial(AdPlatConfig3 adPlatConfig3, Context context, AdCallbackListener adCallbackListener) {
    }

    public void initIcon(IconAdConfig adzConfig, Context context, IconAdCallback listener) {
    }

    public void initInsertVideo(AdPlatConfig2 adPlatConfig2, Context context, VideoCallback videoCallback) {
    }

    public void initInterstitial(AdPlatConfig3 interConfig, Context context, AdCallbackListener listener) {
    }

    public void initNativeOver(AdzConfigBase adzConfig, Context context, NativeOverAdCallback listener) {
    }

    public void initSplash(ViewGroup r, SplashAdConfig config, Context c, SplashAdCallback listener) {
    }

    public void initSplashSdk(Application application) {
    }

    public void initVideo(AdPlatConfig2 adzConfig, Context context, VideoCallback listener) {
    }

    public void intToVideoNewRequestVideoByPrice() {
    }

    /**
     * Ready checks default to false, so a caller that checks before showing never shows through a
     * backend that lacks that ad kind.
     */
    public boolean isBanner3Ready() {
        return false;
    }

    public boolean isCollaspBannerReady() {
        return false;
    }

    public boolean isCustomVideoReady() {
        return false;
    }

    public boolean isExploratoryInterstitialReady(String s) {
        return false;
    }

    public boolean isExploratoryVideoReady() {
        return false;
    }

    public boolean isGamePlayInterstitialReady(String s) {
        return false;
    }

    public boolean isIconReady() {
        return false;
    }

    public boolean isInsertVideoReady() {
        return false;
    }

    public boolean isInterstitialReady(String s) {
        return false;
    }

    public boolean isVideoReady() {
        return false;
    }

    /**
     * Load calls take no arguments, so a backend must keep the config and callback from the
     * matching init call.
     */
    public void loadAdsFirstinit() {
    }

    public void loadBanner() {
    }

    public void loadBanner3() {
    }

    public void loadCollaspBanner() {
    }

    public void loadCustomVideo() {
    }

    public void loadExploratoryInterstitial() {
    }

    public void loadExploratoryVideo() {
    }

    public void loadGamePlayInterstitial() {
    }

    public void loadIconAds() {
    }

    public void loadInsertVideo() {
    }

    public void loadInterstitial() {
    }

    public void loadNativeOverAds() {
    }

    public void loadVideo() {
    }

    public void onDestroy() {
    }

    public void openTestMode() {
    }

    public void pause(Context context) {
    }

    public void playNativeOverAds() {
    }

    /**
     * Receives a config map keyed by adzCode, the same shape that AdzConfigLoader.loadConfig
     * returns.
     */
    public void reSetConfig(Map<String, AdzConfig2> adzConfigs) {
    }

    public void removeSplash(Context context) {
    }

    /**
     * Report hooks for request, click and back statistics per ad kind; the exploratory ones match
     * the report methods of VideoExploratoryController.
     */
    public void reportBanner3Request() {
    }

    public void reportCollaspBannerRequest() {
    }

    public void reportCustomVideoBack() {
    }

    public void reportCustomVideoClick() {
    }

    public void reportCustomVideoRequest() {
    }

    public void reportExploratoryVideoBack() {
    }

    public void reportExploratoryVideoClick() {
    }

    public void reportExploratoryVideoRequest() {
    }

    public void reportIconClick() {
    }

    public void reportInsertVideoBack() {
    }

    public void reportInsertVideoClick() {
    }

    public void reportInsertVideoRequest() {
    }

    public void reportVideoBack() {
    }

    public void reportVideoClick() {
    }

    public void reportVideoRequest() {
    }

    public void resume(Context context) {
    }

    public void setCollaspBannerShowListener(CollaspBannerShowListener collaspBannerShowListener) {
    }

    /**
     * Banner show calls pass a position or location code, a flag and an offset through to the
     * backend unchanged.
     */
    public void showBanner(int position, boolean animated, int offset) {
    }

    public void showBanner3(int location, boolean scroll, int offset) {
    }

    public void showCollaspBanner(int location, boolean scroll, int offset) {
    }

    public void showCustomVideo() {
    }

    public void showExploratoryInterstitial(String s) {
    }

    public void showExploratoryVideo(String s) {
    }

    public void showGamePlayInterstitial(String s) {
    }

    /**
     * The only show call with a result: false means no hot splash was shown, which is also the
     * default.
     */
    public boolean showHotSplash() {
        return false;
    }

    public void showIconAds() {
    }

    public void showInsertVideo() {
    }

    public void showInterstitial(String type) {
    }

    /**
     * The price arguments here and in updateVideoClusterPrice are ignored unless a backend
     * overrides these methods.
     */
    public void showInterstitialToVideo(double videoLowPrice) {
    }

    public void showNativeOverAds() {
    }

    public void showSplash() {
    }

    public void showVideo(String s) {
    }

    public void startRquestAds(Context context) {
    }

    public void stop(Context context) {
    }

    public void stopNativeOverAds() {
    }

    public void updateVideoClusterPrice(double price) {
    }
}
