package ads.maxreport;

import app.diagnostics.PriceFormatter;

import app.adnetwork.AdEventConstants;
import app.ui.touch.TouchPositionLayout;

import ads.AdsFacade;
import ads.revenue.AdReportManager;
import ads.revenue.AdShowCounter;
import ads.revenue.AdShowLimiter;
import ads.revenue.DeviceInfo;
import ads.revenue.LogUtil;

import com.common.common.ErrorReporter;
import com.common.common.UserApp;

import torrotra.ClickLevelReporter;
import torrotra.GameInfoProvider;
import torrotra.StatisticsHelper;

import config.VirIdsConfig;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * All state lives in the one instance returned by getInstance; the maps are plain HashMaps except
 * childWinPriceMaps.
 */
public class TradplusReportManager {

    /*激励视频的 show 信息上报*/
    private HashMap<String, String> videoShowTimeMap;

    /*插屏的 show 信息上报*/
    private HashMap<String, String> interShowTimeMap;

    /**
     * Set by reportShowAd; the first click after a show clears it and goes to the server as stage
     * 4, while later clicks only emit an analytics click with reClick 1.
     */
    private boolean canReportClick = false;
    /**
     * Set by reportShowAd and cleared by the first completion report, so completion reaches the
     * server at most once per show.
     */
    private boolean canReportVideoCompleted = false;

    private static final String TAG = "TradplusReportManager--";
    private static volatile TradplusReportManager instance;

    /**
     * Click-count milestones, paired by index with ads_clcik_levels: reaching the count at index i
     * gives level i+1, so the 10th count (index 3) gives level 4.
     */
    private final int[] ads_clcik_nums = new int[]{1, 3, 5, 10, 20, 50, 100, 200, 500, 1000};
    private final int[] ads_clcik_levels = new int[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 10};

    /**
     * Keyed by the raw id value with no platform prefix, unlike priceMap, which is keyed by
     * adPlatId + idValue.
     */
    private HashMap<String, String> creativeIdMap;
    private HashMap<String, Double> priceMap;
    /**
     * Upper bound in seconds for fill and back durations after the milliseconds are converted.
     */
    private final double limitTime = 300;
    /**
     * Request start time in milliseconds per id value; each new request for the same id overwrites
     * it.
     */
    private Map<String, Long> admobChildRequestTimeConfig;
    private ShowTimeoutHandler mShowTimeoutHandler;
    /**
     * Keyed by the adz code number that is also used as the timeout message's what, so the handler
     * can find the config that timed out.
     */
    private Map<Integer, VirIdsConfig> mDisplayingConfig;
    /**
     * One map per id with the string keys winPrice, losePrice and losePlat, merged into that id's
     * next show report and then removed.
     */
    private Map<String, Map<String, String>> childWinPriceMaps;
    /**
     * Config cache keyed by the platform id joined directly to the space-stripped id value;
     * written only on load.
     */
    private Map<String, VirIdsConfig> localChildConfig;

    /**
     * The handler is bound to the main looper explicitly, so the constructor does not depend on a
     * looper on the calling thread.
     */
    private TradplusReportManager() {
        admobChildRequestTimeConfig = new HashMap<String, Long>();
        mDisplayingConfig = new HashMap<>();
        childWinPriceMaps = new ConcurrentHashMap<>();
        localChildConfig = new HashMap<>();
        videoShowTimeMap = new HashMap<>();
        interShowTimeMap = new HashMap<>();
        creativeIdMap = new HashMap<>();
        priceMap = new HashMap<>();
        mShowTimeoutHandler = new ShowTimeoutHandler();
    }

    /**
     * Analytics show event for ad types that are not interstitial-like, sent under event name
     * index 2.
     */
    private void adsOnAdShowNewEvent(VirIdsConfig virIdFlowInfo, String creativeId) {
        HashMap<String, Object> params = createBaseNewEvent(virIdFlowInfo);
        params.put("jhsdk", "tradplus");
        params.put("creative_id", creativeId);
        log("app_ad_show creativeId: " + creativeId);
        params.put("adz_type", virIdFlowInfo.adzType);
        // putAll runs last, so any game-value key that matches a base key overrides it.
        params.putAll(ads.EventReporter.getInstance().getGameValueParam(virIdFlowInfo.adzCode));
        StatisticsHelper.logWithAttribute(AdEventConstants.EVENT_NAMES[2], params, 1, 4);
    }

    /**
     * reClick is 0 on the server path through adsOnNewEvent and 1 when reportClickAd finds the
     * click flag already cleared.
     */
    private void adsOnClickNewEvent(VirIdsConfig virIdFlowInfo, String creativeId, int reClick) {
        HashMap<String, Object> params = createBaseNewEvent(virIdFlowInfo);
        params.put("jhsdk", "tradplus");
        params.put("creative_id", creativeId);
        params.put("reClick", reClick);
        log("app_ad_click creativeId: " + creativeId + " reClick（0 去重之后的点击，1 未去重部分点击）：" + reClick);
        params.putAll(ads.EventReporter.getInstance().getGameValueParam(virIdFlowInfo.adzCode));
        ErrorReporter.onNewEvent(
                AdEventConstants.EVENT_NAMES[3], params, new int[]{1, 4});
    }

    private void adsOnInsertCloseNewEvent(VirIdsConfig virIdFlowInfo) {
        HashMap<String, Object> params = createBaseNewEvent(virIdFlowInfo);
        if (!TextUtils.isEmpty(AdsFacade.getInstance().mInterName)) {
            params.put("inter_name", AdsFacade.getInstance().mInterName);
        }
        // A difficulty of -1 is treated as absent and the field is omitted.
        if (GameInfoProvider.getInstance().getModeDifficulty() != -1) {
            params.put("mode_difficulty", GameInfoProvider.getInstance().getModeDifficulty());
        }
        params.putAll(ads.EventReporter.getInstance().getGameValueParam(virIdFlowInfo.adzCode));
        StatisticsHelper.logWithAttribute("insert_close", params, 1, 4);
    }

    private void adsOnInsertShowNewEvent(VirIdsConfig virIdFlowInfo, String creativeId) {
        HashMap<String, Object> params = createBaseNewEvent(virIdFlowInfo);
        params.put("creative_id", creativeId);
        if (GameInfoProvider.getInstance().getModeDifficulty() != -1) {
            params.put("mode_difficulty", GameInfoProvider.getInstance().getModeDifficulty());
        }
        log("insert_show creativeId: " + creativeId);
        if (!TextUtils.isEmpty(AdsFacade.getInstance().mInterName)) {
            params.put("inter_name", AdsFacade.getInstance().mInterName);
        }
        params.putAll(ads.EventReporter.getInstance().getGameValueParam(virIdFlowInfo.adzCode));
        StatisticsHelper.logWithAttribute("insert_show", params, 1, 4);
    }

    /**
     * Common identity fields shared by every analytics event; callers add event-specific keys on
     * top.
     */
    private HashMap<String, Object> createBaseNewEvent(VirIdsConfig virIdFlowInfo) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("appId", AdsFacade.getInstance().appId);
        params.put("adzId", virIdFlowInfo.adzId);
        params.put("platId", virIdFlowInfo.platformId);
        params.put("pplatid", virIdFlowInfo.pPlatId);
        params.put("adzCode", virIdFlowInfo.adzCode);
        params.put("setId", virIdFlowInfo.setId);
        params.put("flowGroupId", virIdFlowInfo.flowGroupId);
        params.put("rotaId", virIdFlowInfo.rotaId);
        return params;
    }

    /**
     * With isLoad true, looks the config up in AdsFacade, falls back to tradplusChildConfigs and
     * caches the result; with isLoad false, reads the cache only. An empty id returns null, a null
     * platform becomes "", and all spaces are removed, so "ab c" and "abc" share one entry.
     */
    private VirIdsConfig getChildConfig(String adPlatId, String idValue, boolean isLoad) {
        if (TextUtils.isEmpty(idValue)) {
            return null;
        }
        if (adPlatId == null) {
            adPlatId = "";
        }
        String trimIdValue = idValue.replaceAll(" ", "");
        if (isLoad) {
            VirIdsConfig childConfig = AdsFacade.getInstance().getChildConfig(adPlatId, trimIdValue);
            if (childConfig == null) {
                childConfig = AdsFacade.getInstance().tradplusChildConfigs.get(trimIdValue);
            }
            // A null lookup result is stored too, which replaces any earlier cached config for the
            // same key.
            localChildConfig.put(adPlatId + trimIdValue, childConfig);
            return childConfig;
        }
        return localChildConfig.get(adPlatId + trimIdValue);
    }

    /**
     * Double-checked locking; the volatile field makes the fully constructed instance visible to
     * other threads.
     */
    public static TradplusReportManager getInstance() {
        if (instance == null) {
            synchronized (TradplusReportManager.class) {
                if (instance == null) {
                    instance = new TradplusReportManager();
                }
            }
        }
        return instance;
    }

    /**
     * Builds the common server map; upType carries the stage code, while sdkVer and isSubPlat are
     * fixed values.
     */
    private HashMap<String, Object> getReportMap(VirIdsConfig config, int type) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("adzType", config.adzType);
        map.put("platformId", config.platformId);
        map.put("adzPlat", config.adzPlat);
        map.put("adzId", config.adzId);
        map.put("adIdVals", config.virId);
        map.put("setId", config.setId);
        map.put("flowGroupId", config.flowGroupId);
        map.put("rotaId", config.rotaId);
        map.put("adzReserved", config.adzReserved);
        map.put("setReserved", config.setReserved);
        map.put("flowGroupReserved", config.flowGroupReserved);
        map.put("rotaReserved", config.rotaReserved);
        map.put("sdkVer", 2.44);
        map.put("device_memory_size", DeviceInfo.getDevMemory());
        map.put("life_first", DeviceInfo.isNewUser());
        map.put("error_msg", AdReportManager.getInstance().getErrorMsgJson());
        map.put("upType", type);
        map.put("isSubPlat", 6);
        map.put("pPlatId", config.pPlatId);

        return map;
    }

    /**
     * Keeps a persistent counter in shared preferences under key and fires a level event only on
     * an exact milestone match: moving from 4 to 5 matches index 2 and sends level 3, while 6
     * sends nothing. Counts beyond the last milestone send nothing more.
     */
    private void handleAdsLevel(Context context, String key) {

        int clickNum = UserApp.curApp().getSharePrefParamIntValue(key, 0);
        int newclickNum = ++clickNum;
        UserApp.curApp().setSharePrefParamIntValue(key, newclickNum);
        for (int i = 0; i < ads_clcik_nums.length; i++) {
            if (newclickNum == ads_clcik_nums[i]) {
                onEventByAdsClickNum(context, key, ads_clcik_levels[i]);
                break;
            }
        }
    }

    private void log(String text) {
        LogUtil.LogDByDebug(TAG + text);
    }

    /**
     * Sends the level both to ClickLevelReporter and as an analytics event named by the counter
     * key.
     */
    private void onEventByAdsClickNum(Context context, String key, int level) {
        ClickLevelReporter.reportLevel(context, key, level);

        // 日志统计记录
        HashMap<String, Object> selfDMDData = new HashMap<>();
        selfDMDData.put("level", level);
        StatisticsHelper.logWithAttribute(key, selfDMDData, 1, 4);

    }

    /**
     * Reports a duration only when the stored show id equals the closing ad id; on a mismatch or a
     * missing id it clears the map and returns. The duration is the current epoch seconds minus
     * the stored show seconds.
     */
    private void reportInterCloseTime(VirIdsConfig childConfig, String adId) {
        String showedCloseAdId = "";
        if (interShowTimeMap.containsKey("idValue")) {
            showedCloseAdId = interShowTimeMap.get("idValue");
        }

        if (TextUtils.isEmpty(showedCloseAdId) || !TextUtils.equals(showedCloseAdId, adId)) {
            interShowTimeMap.clear();
            return;
        }

        // -1 means no duration is known, and reportPlayTime skips it.
        long closeTime = -1;
        if (interShowTimeMap.containsKey("interShowTime")) {
            closeTime = System.currentTimeMillis() / 1000 - PriceFormatter.toLong(interShowTimeMap.get("interShowTime"), 0L);
            interShowTimeMap.clear();
        }
        reportPlayTime(childConfig, closeTime);
    }

    /**
     * Negative durations are dropped and larger ones are capped at 3600 seconds, so 5000 is sent
     * as 3600 in a stage-13 report.
     */
    private void reportPlayTime(VirIdsConfig childConfig, long closeTime) {
        if (closeTime < 0) {
            return;
        }
        long closeSecond = closeTime > 3600 ? 3600 : closeTime;
        HashMap<String, Object> map = getReportMap(childConfig, 13);
        map.put("itstCloseTime", closeSecond);
        ads.EventReporter.getInstance().reportEventSever(map);
    }

    /**
     * Forwards the third argument as the platform id with zero cost; three-argument calls such as
     * the ones in reportRequestAd and reportVideoCompleted(String, String) reach reportSever
     * through this overload.
     */
    private void reportSever(String adId, int stage, String creativeId) {
        reportSever(adId, stage, 0, creativeId);
    }

    /**
     * Stage-24 server report sent when the handler fires before any show arrives.
     */
    private void reportShowTimeOut(VirIdsConfig flowInfo) {
        HashMap<String, Object> reportMap = getReportMap(flowInfo, 24);
        ads.EventReporter.getInstance().reportEventSever(reportMap);
    }

    /**
     * Same matching and duration rules as reportInterCloseTime, applied to the video map.
     */
    private void reportVideoCloseTime(VirIdsConfig childConfig, String adId) {

        String showedAdId = "";
        if (videoShowTimeMap.containsKey("idValue")) {
            showedAdId = videoShowTimeMap.get("idValue");
        }

        if (TextUtils.isEmpty(showedAdId) || !TextUtils.equals(showedAdId, adId)) {
            videoShowTimeMap.clear();
            return;
        }

        long closeTime = -1;
        if (videoShowTimeMap.containsKey("videoShowTime")) {
            closeTime = System.currentTimeMillis() / 1000 - PriceFormatter.toLong(videoShowTimeMap.get("videoShowTime"), 0L);
            videoShowTimeMap.clear();
        }
        reportPlayTime(childConfig, closeTime);
    }

    private void saveCreativeId(String idValue, String creativeId) {
        creativeIdMap.put(idValue, creativeId);
    }

    /**
     * reportSever passes upType - 1 here, so a show (3) arrives as 2, a click (4) as 3 and a
     * completion (sent explicitly) as 5. Event type 2 is dispatched by adzType, 5 and AD_TYPE_CODE
     * send a generic event named by their index, 3 sends a click, and any other value sends
     * nothing.
     */
    public void adsOnNewEvent(int eventType, VirIdsConfig virIdFlowInfo, String creativeId) {
        if (eventType == 2) {//show
            switch (virIdFlowInfo.adzType) {
                case 0:
                    // adzType 0 sends no show event
                    break;
                case 1:
                    adsOnInsertShowNewEvent(virIdFlowInfo, creativeId);
                    break;
                default:
                    // Default-branch ad codes that start with SPLASH2 are counted as interstitial
                    // shows instead of generic shows.
                    if (!TextUtils.isEmpty(virIdFlowInfo.adzCode) &&
                            virIdFlowInfo.adzCode.startsWith("SPLASH2")) {
                        adsOnInsertShowNewEvent(virIdFlowInfo, creativeId);
                    } else {
                        adsOnAdShowNewEvent(virIdFlowInfo, creativeId);
                    }
                    break;
            }
        } else if (eventType == 5 || eventType == AdEventConstants.AD_TYPE_CODE) {
            HashMap<String, Object> params = createBaseNewEvent(virIdFlowInfo);
            params.put("jhsdk", "tradplus");
            params.putAll(ads.EventReporter.getInstance().getGameParam());
            ErrorReporter.onNewEvent(
                    AdEventConstants.EVENT_NAMES[eventType], params, new int[]{1, 4});
        } else if (eventType == 3) {//click
            adsOnClickNewEvent(virIdFlowInfo, creativeId, 0);
        }
    }

    /**
     * Uses only the cached config, so an error for an id that was never requested is dropped
     * silently.
     */
    public void adsOnNewEventError(String idValue, int eventType, int adzErrorCode, String adzErrorMsg, String adPlatId) {
        VirIdsConfig childConfig = getChildConfig(adPlatId, idValue, false);
        if (childConfig == null) {
            return;
        }

        HashMap<String, Object> params = createBaseNewEvent(childConfig);
        params.put("jhsdk", "tradplus");
        params.put("adzErrorCode", adzErrorCode);
        params.put("adzErrorMsg", adzErrorMsg);
        params.putAll(ads.EventReporter.getInstance().getGameParam());
        ErrorReporter.onNewEvent(
                AdEventConstants.EVENT_NAMES[eventType], params, new int[]{1, 4});
    }

    /**
     * One-shot read: the entry is removed and a missing price returns 0. Java string concatenation
     * turns a null adPlatId into "null", and saveChildPrice builds the key the same way.
     */
    public double getChildPrice(String idValue, String adPlatId) {
        Double price = priceMap.get(adPlatId + idValue);
        priceMap.remove(adPlatId + idValue);
        return price == null ? 0 : price;
    }

    public String getCreativeId(String idValue) {
        return creativeIdMap.get(idValue);
    }

    /**
     * Schedules a message whose what is the adz code number, with the delay taken from
     * AdShowLimiter; non-positive numbers schedule nothing. A later stage-3 report for the same
     * adz code removes the message.
     */
    public void postShowTimeOut(String idValue, String adPlatId) {
        VirIdsConfig virIdsConfig = getChildConfig(adPlatId, idValue, false);
        if (virIdsConfig == null) {
            return;
        }
        int adzCodeNum = AdShowLimiter.getInstance().getAdzCodeNum(virIdsConfig.adzCode);
        if (adzCodeNum <= 0 || mShowTimeoutHandler == null) {
            return;
        }
        mDisplayingConfig.put(adzCodeNum, virIdsConfig);
        mShowTimeoutHandler.sendEmptyMessageDelayed(adzCodeNum,
                AdShowLimiter.getInstance().getShowOutTime(virIdsConfig.showTimeOut));
    }

    public void removeShowTimeOut(int adzCodeNum) {
        if (mShowTimeoutHandler != null) {
            mShowTimeoutHandler.removeMessages(adzCodeNum);
        }
    }

    /**
     * Only the first click after reportShowAd goes to the server as stage 4; repeat clicks only
     * emit a reClick=1 analytics event.
     */
    public void reportClickAd(String idValue, String creativeId, String adPlatId) {

        if (!canReportClick) {
            VirIdsConfig childConfig = getChildConfig(adPlatId, idValue, false);
            if (childConfig == null) {
                return;
            }

            adsOnClickNewEvent(childConfig, creativeId, 1);
            return;
        }

        canReportClick = false;
        reportSever(idValue, 4, creativeId, adPlatId);
    }


    /**
     * adzType 1 reports the duration and an insert_close event, adzType 2 sends insert_close only
     * for SPLASH2 codes, adzType 4 reports only the duration, and other types send nothing.
     */
    public void reportCloseAd(String idValue, String adPlatId) {
        VirIdsConfig childConfig = getChildConfig(adPlatId, idValue, false);
        if (childConfig == null) {
            return;
        }

        switch (childConfig.adzType) {
            case 1:
                reportInterCloseTime(childConfig, idValue);
                adsOnInsertCloseNewEvent(childConfig);
                break;
            case 2:
                if (!TextUtils.isEmpty(childConfig.adzCode)
                        && childConfig.adzCode.startsWith("SPLASH2")) {
                    adsOnInsertCloseNewEvent(childConfig);
                }
                break;
            case 4:
                reportVideoCloseTime(childConfig, idValue);
                break;
        }
    }

    /**
     * Stage-22 report with priceType 1, which is what lets reportSever attach showPrice.
     */
    public void reportPrice(String idValue, String price, String adPlatId) {

        reportSever(idValue, 22, price, 1, adPlatId);
    }

    /**
     * The timestamp is taken before reporting, and stage 1 is the only stage that loads and caches
     * the config.
     */
    public void reportRequestAd(String idValue, String adPlatId) {

        admobChildRequestTimeConfig.put(idValue, System.currentTimeMillis());
        reportSever(idValue, 1, adPlatId);
    }

    /**
     * The gap is milliseconds since the stored request time, or 0 when there is none; a 0 gap adds
     * no backTime. The stage-23 server report goes out only when the online config
     * REPORT_REQUEST_AD_FAIL parses as true, and the error event only when error events are
     * enabled.
     */
    public void reportRequestAdError(String idValue, int errorCode, String errorMsg, String adPlatId) {

        long timeGap = 0;
        if (admobChildRequestTimeConfig.containsKey(idValue)) {
            long startTime = admobChildRequestTimeConfig.get(idValue);
            timeGap = System.currentTimeMillis() - startTime;
        }
        //日志开关
        String configValue = ErrorReporter.getOnlineConfigParams("REPORT_REQUEST_AD_FAIL");
        boolean onLine = PriceFormatter.parseBoolean(configValue, false);
        if (onLine) {
            reportSever(idValue, 23, timeGap, adPlatId);
        }
        if (!GameInfoProvider.getInstance().isErrorEventEnabled()) {
            return;
        }
        adsOnNewEventError(idValue, 6, errorCode, errorMsg, adPlatId);
    }

    /**
     * Stage-2 fill report carrying the time since the request, which becomes fillTime.
     */
    public void reportRequestAdScucess(String idValue, String adPlatId) {

        long timeGap = 0;
        if (admobChildRequestTimeConfig.containsKey(idValue)) {
            long startTime = admobChildRequestTimeConfig.get(idValue);
            timeGap = System.currentTimeMillis() - startTime;
        }
        reportSever(idValue, 2, timeGap, adPlatId);
    }

    /**
     * The flags are set before reporting, so a click or completion that arrives during or after
     * this call is accepted once.
     */
    public void reportShowAd(String idValue, String creativeId, String adPlatId) {
        // 可以上报视频完播
        canReportClick = true;
        canReportVideoCompleted = true;
        reportSever(idValue, 3, creativeId, adPlatId);
        saveCreativeId(idValue, creativeId);
    }

    /**
     * Show failures go only to analytics under event index 7; nothing is sent to the server.
     */
    public void reportShowAdAdError(String idValue, int errorCode, String errorMsg, String adPlatId) {

        adsOnNewEventError(idValue, 7, errorCode, errorMsg, adPlatId);
    }

    public void reportVideoCompleted(String idValue, String adPlatId) {

        if (!canReportVideoCompleted) {
            return;
        }

        canReportVideoCompleted = false;
        reportSever(idValue, 16, adPlatId);
    }

    /**
     * 保存子平台 bidding 的 winPrice losePrice losePlat
     *
     * @param idValue   子平台广告 id
     * @param winPrice  bidding 的 winPrice
     * @param losePrice bidding 的 losePrice
     * @param losePlat  bidding 的 losePlat
     */
    public void saveBiddingPrice(String idValue, double winPrice, double losePrice, int losePlat) {

        // Formatting with Locale.US and eight decimals keeps a dot as the separator, so 0.5
        // becomes "0.50000000". A later call for the same id replaces the earlier prices, and an
        // empty id is ignored.
        if (!TextUtils.isEmpty(idValue)) {
            Map<String, String> winPriceMaps = new HashMap<>(3);
            String winPriceStr = String.format(Locale.US, "%.8f", winPrice);
            String losePriceStr = String.format(Locale.US, "%.8f", losePrice);
            String losePlatStr = String.valueOf(losePlat);
            winPriceMaps.put("winPrice", winPriceStr);
            winPriceMaps.put("losePrice", losePriceStr);
            winPriceMaps.put("losePlat", losePlatStr);

            childWinPriceMaps.put(idValue, winPriceMaps);
        }
    }

    public void saveChildPrice(String idValue, String adPlatId, double price) {
        priceMap.put(adPlatId + idValue, price);
    }

    /**
     * Overload for stages that carry a creative id and no cost or price.
     */
    private void reportSever(String idValue, int type, String creativeId, String adPlatId) {
        reportSever(idValue, type, 0, null, 0, creativeId, adPlatId);
    }

    /**
     * Overload for timed stages; the cost is in milliseconds and converted in reportSever.
     */
    private void reportSever(String idValue, int type, double cost, String adPlatId) {
        reportSever(idValue, type, cost, null, 0, "", adPlatId);
    }

    private void reportSever(String idValue, int type, String price, int priceType, String adPlatId) {
        reportSever(idValue, type, 0, price, priceType, "", adPlatId);
    }

    /**
     * Same once-per-show gate as the two-argument variant, but it also passes the creative id
     * along.
     */
    public void reportVideoCompleted(String idValue, String creativeId, String adPlatId) {
        if (!canReportVideoCompleted) {
            return;
        }

        canReportVideoCompleted = false;
        reportSever(idValue, 16, 0, null, 0, creativeId, adPlatId);
    }

    private void reportSever(String idValue, int type, double cost, String price, int priceType, String creativeId, String adPlatId) {
        // Only stage 1 refreshes the cache; every other stage needs a config that an earlier
        // request cached.
        VirIdsConfig flowInfo = getChildConfig(adPlatId, idValue, type == 1);
        if (flowInfo == null) {
            log("reportSever childConfig null idValue: " + idValue + " upType " + type);
            return;
        }
        HashMap<String, Object> map = getReportMap(flowInfo, type);
        // Click reports for adzType 0 carry the last recorded touch position.
        if (type == 4 && flowInfo.adzType == 0) {
            String sposData = TouchPositionLayout.lastClickPosition;
            map.put("pos", sposData);
        }

        // A price is attached only for stage 22 with a non-empty price and a non-zero priceType.
        if (!TextUtils.isEmpty(price) && priceType != 0 && type == 22) {
            map.put("showPrice", PriceFormatter.toDouble(price));
            map.put("priceType", priceType);
            map.putAll(ads.EventReporter.getInstance().getGameValueParam(flowInfo.adzCode));
        }


        // Milliseconds become seconds, and values above limitTime are capped: 1500 becomes 1.5 and
        // 400000 becomes 300, while negatives become -1. A zero cost adds no timing field.
        if (cost != 0) {
            // milliseconds to seconds, capped at limitTime
            cost = cost / 1000;
            if (cost < 0) {
                cost = -1;
            }

            if (cost > limitTime) {
                cost = limitTime;
            }

            if (type == 2) { // 请求广告
                String fillTime = String.format(Locale.US, "%.1f", cost);
                map.put("fillTime", cost);

            } else if (type == 23) { // 请求广告 back
                map.put("backTime", cost);
            }
        }


        log(" upType : " + type + " adzType : " + flowInfo.adzType + " idValue : " + idValue
                + " platformId:" + flowInfo.platformId + " pPlatId " + flowInfo.pPlatId + " adzId : " + flowInfo.adzId);
        // Shows carry game-value parameters for the ad code, while clicks and completions carry
        // the general game parameters.
        if (type == 3 || type == 4 || type == 16) {
            if (type == 3) {
                map.putAll(ads.EventReporter.getInstance().getGameValueParam(flowInfo.adzCode));
            } else {
                map.putAll(ads.EventReporter.getInstance().getGameParam());
            }
        }
        // A show stores the start time for the later close duration, cancels the pending timeout,
        // merges and removes the bidding prices for this id, and is sent through the real-time
        // channel instead of the regular one.
        if (type == 3) {
            if (1 == flowInfo.adzType) {
                log("Tradplus 子平台 存储插屏播放时间");
                interShowTimeMap.clear();
                interShowTimeMap.put("interShowTime", String.valueOf(System.currentTimeMillis() / 1000));
                interShowTimeMap.put("idValue", idValue);
            } else if (4 == flowInfo.adzType) {
                log("Tradplus 子平台 存储视频播放时间 ");
                videoShowTimeMap.clear();
                videoShowTimeMap.put("videoShowTime", String.valueOf(System.currentTimeMillis() / 1000));
                videoShowTimeMap.put("idValue", idValue);
            }
            int adzCodeNum = AdShowLimiter.getInstance().getAdzCodeNum(flowInfo.adzCode);
            removeShowTimeOut(adzCodeNum);

            Map<String, String> childWinPriceMap = childWinPriceMaps.get(idValue);
            if (childWinPriceMap != null) {
                map.putAll(childWinPriceMap);
                childWinPriceMaps.remove(idValue);
            }
            ads.EventReporter.getInstance().reportEventSeverRealTime(map);
        } else {
            ads.EventReporter.getInstance().reportEventSever(map);
        }

        // Completion maps to analytics event 5 with no creative id; every other stage maps to
        // upType - 1.
        if (type == 16) {//视频完播
            adsOnNewEvent(5, flowInfo, "");
        } else {
            adsOnNewEvent(type - 1, flowInfo, creativeId);
        }

        // The milestone counters advance on interstitial shows, interstitial clicks and video
        // completions.
        if (type == 3 && flowInfo.adzType == 1) {
            handleAdsLevel(UserApp.curApp(), "inters_show_level");
        } else if (type == 4 && flowInfo.adzType == 1) {
            handleAdsLevel(UserApp.curApp(), "inters_click_level");
        } else if (type == 16 && flowInfo.adzType == 4) {
            handleAdsLevel(UserApp.curApp(), "video_click_level");
        }

        // The counter advances only for adzUnionType 3 with a non-null timesLimit other than
        // "0,0,0,0", and only for stages 1 to 4. For example, adzType 1, adzId "x" and stage 3
        // produce the key "1_x_all_2".
        if (flowInfo.adzUnionType == 3) {
            if (flowInfo.timesLimit != null && !TextUtils.equals(flowInfo.timesLimit, "0,0,0,0")) {
                if (type == 1 || type == 2 || type == 3 || type == 4) {
                    String timeKey = flowInfo.adzType + "_" + flowInfo.adzId + "_all_" + (type - 1);
                    AdShowCounter.getInstance().setNumCount(timeKey);
                }
            }
        }
    }

    /**
     * Like the two-argument fill report, but it also passes the creative id on to the analytics
     * event.
     */
    public void reportRequestAdScucess(String idValue, String creativeId, String adPlatId) {

        long timeGap = 0;
        if (admobChildRequestTimeConfig.containsKey(idValue)) {
            long startTime = admobChildRequestTimeConfig.get(idValue);
            timeGap = System.currentTimeMillis() - startTime;
        }
        reportSever(idValue, 2, timeGap, null, 0, creativeId, adPlatId);
    }

    /**
     * Handles timeout messages on the main thread; when one fires, it sends both the analytics
     * timeout event and the stage-24 server report.
     */
    class ShowTimeoutHandler extends Handler {
        public ShowTimeoutHandler() {
            super(Looper.getMainLooper());
        }

        private void notifyShowTimeout(VirIdsConfig flowInfo) {
            if (flowInfo != null) {
                adsOnNewEvent(AdEventConstants.AD_TYPE_CODE, flowInfo, "");
                reportShowTimeOut(flowInfo);
            }
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // msg.what is the adz code number used when scheduling; if no config is stored for it,
            // nothing is reported.
            VirIdsConfig flowInfo = mDisplayingConfig.get(msg.what);
            notifyShowTimeout(flowInfo);
        }
    }

}
