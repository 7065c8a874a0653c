/*
 * Decides whether each ad format (videos, interstitials, banners, splash) may be shown now. It
 * combines config-driven gating with per-format close timestamps kept on a lazily created
 * singleton. Each canShow method first runs canConfigLimit on its format's config from AdsFacade,
 * which checks the online-time delay, the daily play-time delay and AdShowCounter's request cap.
 * It then compares the whole seconds since the relevant close timestamps with spacing values taken
 * from that config, ConstantReader or online params. The close setters and pause must be called as
 * ads close or the app pauses; a timestamp still at 0 yields a huge gap, so its check passes. The
 * class also holds price and banner-layout helpers, reflection-based bid revenue extraction, and a
 * keyed request throttle whose two methods share one ConcurrentHashMap.
 */
package ads.revenue;

import app.diagnostics.DisplayUtils;
import app.diagnostics.PriceFormatter;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.applovin.impl.oe;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import ads.AdsFacade;
import app.adnetwork.AdNetworkIds;
import app.helper.ConstantReader;
import app.helper.UserAppHelper;
import com.common.common.ErrorReporter;
import config.AdPlatConfig3;
import config.AdPlatConfig4;
import config.AdPriceInfo;
import config.AdzConfig2;
import config.VirIdsConfig;
import onlinetime.OnlineTimeAgent;

public class AdShowLimiter {

    /**
     * Shared instance created by the first getInstance call; every close timestamp below lives on
     * it, so all callers must use this one object.
     */
    public static AdShowLimiter instance;

    /**
     * Epoch milliseconds of the last ordinary interstitial close, set by setIntersClose and read
     * by the banner, splash and interstitial checks.
     */
    private long mInterCloseTime = 0;
    /**
     * Close time of game-time interstitials, kept apart so they do not reset the ordinary
     * interstitial spacing.
     */
    private long mGamePlayInterCloseTime = 0;
    /**
     * Set by pause(); canShowSplash measures hot-splash spacing from it.
     */
    private long mPlayInterPauseTime = 0;
    private long mVideoCloseTime = 0;
    private long mInsertVideoCloseTime = 0;
    private long mCustomVideoCloseTime = 0;
    private long mCollaspBannerCloseTime = 0;
    private long mBanner3CloseTime = 0;

    /**
     * Clamp range in seconds used by getShowOutTime.
     */
    private static final int MIN_SHOW_OUT_TIME = 2;
    private static final int MAX_SHOW_OUT_TIME = 10;

    private static final String PLAY_SHOW_INTERSTITIAL = "time";
    private static final String GAME_TIME_INTER_TYPE = "1";

    private static final String TAG = "AdsUtil  ";

    /**
     * The lock is only taken while the instance is still null, so later calls return without
     * synchronizing.
     */
    public static AdShowLimiter getInstance() {
        if (instance == null) {
            synchronized (AdShowLimiter.class) {
                if (instance == null) {
                    instance = new AdShowLimiter();
                }
            }
        }
        return instance;
    }

    /**
     * A null config leaves both delays at 0, so the delay checks pass whenever the counters are
     * non-negative; the config is still handed to canBaseConfigReqMaxNum as is. Config values are
     * multiplied by 60 before being compared with the counters, so a delayTime of 2 blocks showing
     * until the counter reaches 120.
     */
    private boolean canConfigLimit (AdzConfig2 config){
        float delayTime = 0;
        float dayDelayTime = 0;
        if (config != null){
            delayTime = (float) config.delayTime;
            dayDelayTime = (float) config.dayDelayTime;
        }
        if (isShowDelay(delayTime)) {
            return false;
        }
        if (isShowDayDelay(dayDelayTime)) {
            return false;
        }

        if (!AdShowCounter.getInstance().canBaseConfigReqMaxNum(config)) {
            return false;
        }
        return true;
    }

    /**
     * With no entry for pid the price is reportable. A maxPrice of 5.0 rejects both 5.0 and 6.2.
     * The invalid list is matched on the string form of the double, so a price of 1 is looked up
     * as "1.0".
     */
    public static boolean canReportPurchase(double price, String pid, HashMap<String, AdPriceInfo> mPurchaseReportPrice) {
        AdPriceInfo adInfo = mPurchaseReportPrice.get(pid);
        if (adInfo != null) {
            double maxPrice = adInfo.getMaxPrice();
            if (maxPrice > 0 && price >= maxPrice) {
                return false;
            }
            List<String> invalidPrice = adInfo.getInvalidPrice();
            if (invalidPrice != null && invalidPrice.contains(price + "")) {
                return false;
            }
        }
        return true;
    }

    public static int getAdmobBannerBottomMargin() {
        String bottomMarginParam = ErrorReporter.getOnlineConfigParams("admob_banner_bottom_margin");
        int bottomMargin = 0;
        int configMargin = PriceFormatter.toInt(bottomMarginParam, 0);
        // Values outside 0..30, and unparsable values that fall back to 0, give no margin; 10
        // becomes dpToPx(10) pixels.
        if (configMargin >= 0 && configMargin <= 30) {
            bottomMargin = configMargin;
        }
        return bottomMargin != 0 ? DisplayUtils.dpToPx(UserAppHelper.getApplication(), bottomMargin) : bottomMargin;
    }

    public static double getAdmobBannerScale() {
        int scale = PriceFormatter.toInt(ErrorReporter.getOnlineConfigParams("admob_banner_scale"), 0);
        // For example, 80 returns 0.8 and 100 returns 1.0; 0 or out-of-range returns 1.0.
        if (scale > 0 && scale <= 100) {
            return scale / 100.0;
        }
        return 1.0;
    }

    /**
     * Lower-cases the name and returns the id of the first map key it contains, in the map's
     * iteration order, so overlapping keys depend on that order. A null name throws
     * NullPointerException, and no match returns "".
     */
    public static String getAdzPlatByName(String name) {
        String lowerName = name.toLowerCase();
        for (String key : AdNetworkIds.AD_NETWORK_IDS.keySet()) {
            if (lowerName.contains(key)) {
                return AdNetworkIds.AD_NETWORK_IDS.get(key);
            }
        }
        return "";
    }

    /**
     * Returns true, meaning blocked, while the saved play time is below dayDelayTime * 60; a
     * dayDelayTime of 0 only blocks a negative play time.
     */
    private boolean isShowDayDelay(float dayDelayTime) {
        int playTime = AdShowCounter.getInstance().getSavePlayTime();
        return playTime < dayDelayTime * 60;
    }

    private boolean isShowDelay(float delayTime) {
        int onlineTime = 0;
        // If the last online time is missing or unparsable, onlineTime stays 0, which blocks any
        // positive delayTime.
        try {
            onlineTime = Integer.parseInt(OnlineTimeAgent.getInstance().getLastOnlineTime());
        } catch (Exception e) {
        }
        return onlineTime < delayTime * 60;
    }

    public void setVideoClose() {
        mVideoCloseTime = System.currentTimeMillis();
    }

    public void setInsertVideoClose() {
        mInsertVideoCloseTime = System.currentTimeMillis();
    }

    public void setCustomVideoClose() {
        mCustomVideoCloseTime = System.currentTimeMillis();
    }

    public void setCollaspBannerClose() {
        mCollaspBannerCloseTime = System.currentTimeMillis();
    }

    public void setBanner3Close() {
        mBanner3CloseTime = System.currentTimeMillis();
    }

    public void setIntersClose(String adzCodw, String adzName) {
        // An interstitial counts as game-time when its name is "1" or its code is "time"; it
        // updates only mGamePlayInterCloseTime and returns early.
        if (GAME_TIME_INTER_TYPE.equals(adzName) || PLAY_SHOW_INTERSTITIAL.equals(adzCodw)) {
            mGamePlayInterCloseTime = System.currentTimeMillis();
            return;
        }
        mInterCloseTime = System.currentTimeMillis();
    }

    public boolean canShowVideo(Context context) {
        AdzConfig2 config = AdsFacade.getInstance().getVideoConfig(4, 0);
        if (!canConfigLimit(config)) {
            return false;
        }

        // Milliseconds are divided down to whole seconds, and the config spacing is truncated by
        // the int cast. Closing 20 s ago with spaceTime 30 gives 20 < 30, so false.
        int videoCloSeIntervalTime = (int) ((System.currentTimeMillis() - mVideoCloseTime) / 1000);
        int spaceTime = (int) getVideoConfigSpace(4, 0);
        return videoCloSeIntervalTime >= spaceTime;
    }

    public boolean canShowInsertVideo(Context context) {
        AdzConfig2 config = AdsFacade.getInstance().getVideoConfig(4, 1);
        if (!canConfigLimit(config)) {
            return false;
        }
        int interval = (int) ((System.currentTimeMillis() - mInsertVideoCloseTime) / 1000);
        int spaceTime = (int) getVideoConfigSpace(4, 1);
        return interval >= spaceTime;
    }

    public boolean canShowCollaspBanner() {
        AdPlatConfig4 config = AdsFacade.getInstance().getBannerConfig(0, 1);
        // A missing collapsible-banner config blocks the banner instead of falling back to
        // defaults.
        if (config == null) {
            return false;
        }
        if (!canConfigLimit(config)) {
            return false;
        }
        int interval = (int) ((System.currentTimeMillis() - mCollaspBannerCloseTime) / 1000);
        int spaceTime = (int) config.spaceTime;
        // Despite its name, videoInterval measures time since the ordinary interstitial close.
        // Both interstitial kinds must be at least interOtherItst seconds in the past.
        int videoInterval = (int) ((System.currentTimeMillis() - mInterCloseTime) / 1000);
        int gameTimeInterInterval = (int) ((System.currentTimeMillis() - mGamePlayInterCloseTime) / 1000);
        int onlineInterTime = (int) config.interOtherItst;
        return interval >= spaceTime && videoInterval >= onlineInterTime && gameTimeInterInterval >= onlineInterTime;
    }

    public boolean canShowNormalBanner() {
        AdPlatConfig4 config = AdsFacade.getInstance().getBannerConfig(0, 0);
        if (config == null) {
            return false;
        }
        if (!canConfigLimit(config)) {
            return false;
        }
        return true;
    }

    public boolean canShowBanner3() {
        AdPlatConfig4 config = AdsFacade.getInstance().getBannerConfig(0, 2);
        if (config == null) {
            return false;
        }

        if (!canConfigLimit(config)) {
            return false;
        }

        // Banner 3 needs its own spacing, interstitial spacing, banShowInterTime seconds since the
        // collapsible banner closed, and canInterShow; it is therefore only shown when an ordinary
        // interstitial would also be allowed.
        int interval3 = (int) ((System.currentTimeMillis() - mBanner3CloseTime) / 1000);
        int spaceTime = (int) config.spaceTime;

        int interInterval = (int) ((System.currentTimeMillis() - mInterCloseTime) / 1000);
        int gameTimeInterInterval = (int) ((System.currentTimeMillis() - mGamePlayInterCloseTime) / 1000);
        int onlineInterTime = (int) config.interOtherItst;
        int collspInter = (int) config.banShowInterTime;

        int collspBannerInterval = (int) ((System.currentTimeMillis() - mCollaspBannerCloseTime) / 1000);
        return interval3 >= spaceTime && interInterval >= onlineInterTime
                && gameTimeInterInterval >= onlineInterTime && collspBannerInterval >= collspInter && canInterShow();
    }

    public boolean canShowCustomVideo(Context context) {
        AdzConfig2 config = AdsFacade.getInstance().getVideoConfig(4, 2);
        if (!canConfigLimit(config)) {
            return false;
        }
        int interval = (int) ((System.currentTimeMillis() - mCustomVideoCloseTime) / 1000);
        int spaceTime = (int) getVideoConfigSpace(4, 2);
        return interval >= spaceTime;
    }

    public boolean canShowIntertitial(Context context, String adzCode, String adzName) {
        // Both video kinds must have closed at least video_inter_space_time seconds ago, an online
        // param defaulting to 30. Only then is the request routed to the game-time or the ordinary
        // interstitial check.
        int videoInterval = (int) ((System.currentTimeMillis() - mVideoCloseTime) / 1000);
        int customVideoInterval = (int) ((System.currentTimeMillis() - mCustomVideoCloseTime) / 1000);
        int videoSpaceTime = PriceFormatter.toInt(
                ErrorReporter.getOnlineConfigParams(UserAppHelper.getApplication(), "video_inter_space_time"),
                30);
        if (videoInterval >= videoSpaceTime && customVideoInterval >= videoSpaceTime
        ) {
            if (GAME_TIME_INTER_TYPE.equals(adzName)) {
                return canGamePlayInterShow();
            }
            return canInterShow();
        }
        return false;
    }

    /**
     * Uses the interstitial config at position 3. It waits getPlayInterOtherTime(3) seconds after
     * an ordinary interstitial and that config's spaceTime after the last game-time one. A null
     * config gives spaceTime 0, meaning no wait.
     */
    private boolean canGamePlayInterShow() {
        AdzConfig2 config = AdsFacade.getInstance().getIntersConfig(1, 3);
        if (!canConfigLimit(config)){
            return false;
        }
        int interval = (int) ((System.currentTimeMillis() - mInterCloseTime) / 1000);
        int onlineInterTime = getPlayInterOtherTime(3);
        int gameTimeInterInterval = (int) ((System.currentTimeMillis() - mGamePlayInterCloseTime) / 1000);
        int gameTimeInterInterval2 = (int) getInterConfigSpace(1, 3);
        return interval >= onlineInterTime && gameTimeInterInterval >= gameTimeInterInterval2;
    }

    /**
     * Uses the interstitial config at position 0. It adds the play-time delay, waits
     * getInterSpaceTime() after its own close and waits getPlayInterOtherTime(0) after a game-time
     * interstitial.
     */
    private boolean canInterShow() {
        AdzConfig2 config = AdsFacade.getInstance().getIntersConfig(1, 0);
        if (!canConfigLimit(config)){
            return false;
        }
        if (!canShowDelayInter()) {
            return false;
        }
        int videoInterval = (int) ((System.currentTimeMillis() - mInterCloseTime) / 1000);
        int onlineInterTime = getInterSpaceTime();
        int gameTimeInterInterval = (int) ((System.currentTimeMillis() - mGamePlayInterCloseTime) / 1000);
        int gameTimeInterInterval2 = getPlayInterOtherTime(0);
        return videoInterval >= onlineInterTime && gameTimeInterInterval >= gameTimeInterInterval2;
    }

    private boolean canShowDelayInter() {
        int canShowDelaySeconds = ConstantReader.getAdsInt("InterstititalDelayTime", 0);
        int loadingCardPlayTime = AdShowCounter.getInstance().getSavePlayTime();

        // The comparison is strict, so with the default delay of 0 at least one unit of saved play
        // time is required.
        return loadingCardPlayTime > canShowDelaySeconds;
    }

    public boolean canShowSplash(String name) {
        // "home" selects position 1, the hot splash; any other name, including null, selects
        // position 0, which only needs canConfigLimit.
        int position = TextUtils.equals(name, "home") ? 1 : 0;

        AdzConfig2 config = AdsFacade.getInstance().getSplashConfig(2, position);
        if (!canConfigLimit(config)) {
            return false;
        }
        if (position == 0) {
            return true;
        }
        // A hot splash first respects the ordinary interstitial spacing. It then requires the gap
        // since the last pause to reach getHotSplashSpaceTime; paused 40 s ago with a value of 60
        // gives false.
        int interVal = (int) ((System.currentTimeMillis() - mInterCloseTime) / 1000);
        int onlineInterTime = getInterSpaceTime();
        if (interVal < onlineInterTime) {
            return false;
        }
        int spaceTime = getHotSplashSpaceTime();
        // A spacing of 0 can only come from the fallback online value; it disables the pause
        // check.
        if (spaceTime == 0) {
            return true;
        }
        int pauseVal = (int) ((System.currentTimeMillis() - mPlayInterPauseTime) / 1000);
        return pauseVal >= spaceTime;
    }

    public void pause() {
        mPlayInterPauseTime = System.currentTimeMillis();
    }

    public void resume() {
    }

    public int getAdzCodeNum(String adzCode) {
        // Maps five ad codes to fixed numbers and returns -1 for any other code; a null code
        // throws NullPointerException from the string switch.
        switch (adzCode) {
            case "VIDEO":
                return 1;
            case "VIDEO3":
                return 3;
            case "SPLASH2":
                return 14;
            case "INTERSTITAL":
                return 6;
            case "INTERSTITAL5":
                return 10;
        }
        return -1;
    }

    private static void log(String msg) {
    }

    /**
     * A missing config yields 0. getInterSpaceTime treats 0 as "use the fallback", whereas
     * canGamePlayInterShow treats it as "no wait".
     */
    private double getInterConfigSpace(int adzType, int position) {
        AdzConfig2 config = AdsFacade.getInstance().getIntersConfig(adzType, position);
        if (config == null) {
            return 0;
        }
        return config.spaceTime;
    }

    private int getPlayInterOtherTime(int adzPosition) {
        AdPlatConfig3 config = AdsFacade.getInstance().getIntersConfig(1
                , adzPosition);
        // A null config or an interOtherItst of 0 falls back to the "OtherShowIntersTime"
        // constant, default 30, so a configured 0 cannot mean "no wait".
        int gameTimeInterInterval2 = config != null ? (int) config.interOtherItst : 0;
        if (gameTimeInterInterval2 == 0) {
            gameTimeInterInterval2 = ConstantReader.getAdsInt("OtherShowIntersTime", 30);
        }
        return gameTimeInterInterval2;
    }

    private int getInterSpaceTime() {
        // Uses spaceTime of the position-0 interstitial config when it is non-zero, and otherwise
        // getOnlineInterTime().
        int onlineInterTime = (int) getInterConfigSpace(1, 0);
        if (onlineInterTime == 0) {
            onlineInterTime = getOnlineInterTime();
        }
        return onlineInterTime;
    }

    private int getHotSplashSpaceTime() {
        int spaceTime = (int) getSplashConfigSpace(2, 1);
        if (spaceTime == 0) {
            spaceTime = getOnlineInterTime();
        }
        return spaceTime;
    }

    private int getOnlineInterTime() {
        // The online param "chapin_time_v2" wins when it parses. Otherwise the
        // "InterstititalIntervalTime" constant applies, default 30.
        int interstititalIntervalTime = ConstantReader.getAdsInt("InterstititalIntervalTime", 30);
        return PriceFormatter.toInt(ErrorReporter.getOnlineConfigParams(UserAppHelper.getApplication(), "chapin_time_v2"), interstititalIntervalTime);
    }

    private double getSplashConfigSpace(int adzType, int position) {
        AdzConfig2 config = AdsFacade.getInstance().getSplashConfig(adzType, position);
        if (config == null) {
            return 0;
        }
        return config.spaceTime;
    }

    private double getVideoConfigSpace(int adzType, int position) {
        AdzConfig2 config = AdsFacade.getInstance().getVideoConfig(adzType, position);
        if (config == null) {
            return 0;
        }
        return config.spaceTime;
    }

    /**
     * Removes a pro percentage from the price: 10 with pro 20 gives 8.0. A pro outside 1..99
     * returns the price unchanged.
     */
    public double getAdRealPrice(double price, int pro) {
        if (pro <= 0 || pro >= 100) {
            return price;
        }
        return price * (1 - pro / 100.0);
    }

    /**
     * Inverse of getAdRealPrice for the same pro: 8 with pro 20 gives 10.0.
     */
    public double getReceiveBidPrice(double price, int pro) {
        if (pro <= 0 || pro >= 100) {
            return price;
        }
        return price / (1 - pro / 100.0);
    }

    public static List<HashMap<String, Object>> getMaxPriceSuccessPlat(Object object, AdzConfig2 config, boolean needSlot) {
        List<HashMap<String, Object>> apsl = new ArrayList<>();
        // The extraction runs only when the config's custom param "maxbid_report" parses to
        // exactly 1; otherwise an empty list is returned.
        long reportBid = PriceFormatter.toLong(config.customParams.get("maxbid_report"), 0);
        if (reportBid != 1) {
            return apsl;
        }
        try {
            //通过反射找到包含ads列表的广告信息JSON
            Field[] fields = oe.class.getDeclaredFields();
            JSONObject maxInfo = null;
            for (Field field : fields) {
                field.setAccessible(true);
                Object value = field.get(object);
                if (value instanceof JSONObject) {
                    JSONObject jobj = (JSONObject) value;
                    if (jobj.has("ads")) {
                        maxInfo = jobj;
                        break;
                    }
                }
            }
            if (maxInfo != null) {
                // Without an ad unit id no pid can be resolved, so nothing is reported.
                String adUnitId = maxInfo.optString("ad_unit_id");
                if (TextUtils.isEmpty(adUnitId)) {
                    return apsl;
                }
                JSONArray ads = maxInfo.optJSONArray("ads");
                if (ads != null) {
                    for (int i = 0; i < ads.length(); i++) {
                        Object item = ads.get(i);
                        if (item instanceof JSONObject) {
                            JSONObject adsItem = (JSONObject) item;
                            String name = adsItem.optString("name");
                            if (!TextUtils.isEmpty(name)) {
                                String networkName = adsItem.optString("network_name");
                                if (TextUtils.isEmpty(networkName)) {
                                    continue;
                                }
                                String networkPlacement = adsItem.optString("network_placement");
                                // Entries with no placement are skipped unless their network name
                                // contains one of the two names checked here.
                                if (TextUtils.isEmpty(networkPlacement) && !(networkName.toLowerCase().contains("bidmachine") || networkName.toLowerCase().contains("amazon"))) {
                                    continue;
                                }
                                String pid = IrsReportManager.getInstance().getMaxBiddingReportPid(networkName, networkPlacement, config, adUnitId, needSlot);
                                // Names containing APPLOVIN that have a placement report the
                                // placement itself and skip the bidding check. Every other entry
                                // needs a VirIdsConfig marked bidding 1 for the resolved pid.
                                if (name.toUpperCase().contains("APPLOVIN") && !TextUtils.isEmpty(networkPlacement)) {
                                    pid = networkPlacement;
                                } else {
                                    VirIdsConfig vir = IrsReportManager.getInstance().getMaxVirIdsByUnitid(pid, adUnitId);
                                    if (vir == null || vir.bidding != 1) {//如果adid配置的不是bid类型,不统计
                                        continue;
                                    }
                                }
                                if (TextUtils.isEmpty(pid)) {
                                    continue;
                                }
                                JSONObject revenueInfo = adsItem.optJSONObject("revenue_parameters");
                                if (revenueInfo != null) {
                                    // A missing revenue reads as -1 and is skipped, while 0 is
                                    // kept. Each kept entry maps placement pid, network name and
                                    // revenue.
                                    double maxRevenue = revenueInfo.optDouble("revenue", -1);
                                    if (maxRevenue >= 0) {
                                        HashMap<String, Object> pitem = new HashMap<>();
                                        pitem.put("network_placement", pid);
                                        pitem.put("network_name", networkName);
                                        pitem.put("revenue", maxRevenue);
                                        apsl.add(pitem);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any failure empties the list, so callers get either all entries or none.
            apsl.clear();
        }
        return apsl;
    }

    /*网络请求回调控制逻辑*/

    private final ConcurrentHashMap<String, String> reqInterMessages = new ConcurrentHashMap<>();

    /*用于判断当前是否需要请求广告
     * @key:由adz position name组成
     * @maxNum:小于等于0时每次都请求；999时不请求；大于0时，距上次记录超过maxNum秒才再次请求；如果maxNum为99，需要考虑当前广告类型和未收到回调的次数来控制间隔时间
     *
     * */
    public boolean canReqInterAd(int adzType, int position, String name, int maxNum) {
        // For example, type 1, position 0 and name "main" give the key "1_0_main", which the
        // recorder must also receive.
        return canReqInterAd(adzType + "_" + position + "_" + name, maxNum, position);
    }


    /**
     * Missing or malformed entries leave reqTime at 0, and the request is allowed. With maxNum 45
     * a request passes once more than 45 s have passed since the last record. With 99 the wait
     * grows with failures: position 0 waits 30 s after one miss, and positions 1 and 4 wait 120 s
     * after two. From three misses on, every position waits 1800 s.
     */
    private boolean canReqInterAd(@NonNull String key, int maxNum, int position) {
        if (maxNum <= 0) {
            //每次都需要返回，不需要做回调时间控制
            reqInterMessages.remove(key);
            return true;
        }
        if (maxNum == 999) {
            //不请求
            return false;
        }
        long reqTime = 0;
        int reqNum = 0;
        String receiveMsg = reqInterMessages.get(key);
        if (!TextUtils.isEmpty(receiveMsg) && receiveMsg.split("_").length >= 2) {
            String[] msgs = receiveMsg.split("_");
            reqTime = PriceFormatter.toLong(msgs[0], 0);
            reqNum = PriceFormatter.toInt(msgs[1], 0);
        }
        boolean needReq = true;
        if (reqTime == 0 || (maxNum == 99 && reqNum == 0)) {
            //首次需要尝试请求一次
            return true;
        }
        if (maxNum == 99) {
            //进行累加判断
            int addNum = 30;
            if (position == 4 || position == 1) {
                addNum = 60;
            }
            if (reqNum <= 2) {
                maxNum = addNum * reqNum;
            } else {
                //每隔30分钟请求一次，防止长期收不到回调
                maxNum = 60 * 30;
            }
        }
        //对于可重试的。请求次数越多请求的时间越长
        needReq = System.currentTimeMillis() - reqTime > maxNum * 1000;
        return needReq;
    }


    /*用于记录请求广告后多久后没有收到广告回调的次数
     *key为由adz position name组成，与canReqInterAd使用时key保持一致
     * */
    public void recordAdReqInterReceiveMessage(@NonNull String key, boolean isSuccess, int maxNum) {
        if (maxNum <= 0) {
            reqInterMessages.remove(key);
            return;
        }
        String receiveMsg = reqInterMessages.get(key);
        String newMsg = "";
        if (!TextUtils.isEmpty(receiveMsg) && receiveMsg.split("_").length >= 2) {
            String[] msgs = receiveMsg.split("_");
            int reqNum;
            if (!isSuccess) {
                reqNum = PriceFormatter.toInt(msgs[1], 0) + 1;
            } else {
                reqNum = 0;
            }
            newMsg = System.currentTimeMillis() + "_" + reqNum;
        } else {
            //首次进入统计
            int reqNum = isSuccess ? 0 : 1;//如果收到成功回调，初始化记录0，如果没收到初始化记录1
            newMsg = System.currentTimeMillis() + "_" + reqNum;
        }
        reqInterMessages.put(key, newMsg);

    }

    /**
     * Clamps the seconds to 2..10 and returns milliseconds: 1 gives 2000, 5 gives 5000 and 15
     * gives 10000.
     */
    public int getShowOutTime(int timeSecond) {
        if (MIN_SHOW_OUT_TIME > timeSecond) {
            timeSecond = MIN_SHOW_OUT_TIME;
        } else if (timeSecond > MAX_SHOW_OUT_TIME) {
            timeSecond = MAX_SHOW_OUT_TIME;
        }
        return timeSecond * 1000;
    }
}
