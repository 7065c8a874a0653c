/*
 * Turns ad lifecycle callbacks (request, fill, show, click, close, price, video completion,
 * errors) into server reports and analytics events. Each callback arrives as an id value plus uid
 * and resolves a VirIdsConfig through getChildConfig. Only a request (upType 1) looks the config
 * up in AdsFacade and caches it, so later callbacks for that pair are dropped unless a request
 * came first. The eight-argument reportSever builds the payload with getReportMap, sends it
 * through EventReporter, then passes the matching eventType to adsOnNewEvent for analytics. Per-id
 * click flags, request timestamps, show timestamps and a price/id pairing are shared between
 * calls, and a main-looper Handler reports a show timeout unless a show report cancels it first.
 */
package ads.maxreport;

import app.diagnostics.PriceFormatter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.adnetwork.AdEventConstants;
import app.ui.touch.TouchPositionLayout;

import ads.AdsFacade;
import ads.EventReporter;
import ads.revenue.AdReportManager;
import ads.revenue.AdShowCounter;
import ads.revenue.AdShowLimiter;
import ads.revenue.DeviceInfo;
import ads.revenue.LogUtil;

import com.common.common.ErrorReporter;
import com.common.common.UserApp;
import com.common.common.utils.SharedPreferencesUtil;

import config.VirIdsConfig;

import torrotra.ClickLevelReporter;
import torrotra.FirebaseHelper;
import torrotra.GameInfoProvider;
import torrotra.StatisticsHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * Process-wide singleton; its maps and flags are plain HashMaps and a boolean with no locking, so
 * they are not guarded against concurrent callers.
 */
public class ReportManager {
    public static final String ADMOB_UNION_ID_KEY = "admobUnionId";
    private static final String TAG = "ReportManager--";
    /**
     * volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile ReportManager instance = null;
    /**
     * Cap in seconds for fillTime and backTime; load times arrive in milliseconds and are divided
     * by 1000 before being compared with it.
     */
    private final double limitTime = 300;
    //上报事件状态
    private boolean canReportVideoCompleted = false;
    /**
     * Cache keyed by uid concatenated with the space-stripped id value; only a request report
     * writes to it, and a failed lookup stores null over any earlier entry.
     */
    private Map<String, VirIdsConfig> localChildConfig = new HashMap<>();
    /**
     * Request start time in milliseconds per id value, read by the fill and fail reports to derive
     * a load time; entries are overwritten by the next request and never removed.
     */
    private Map<String, Long> admobChildRequestTimeConfig = new HashMap<>();
    /**
     * false after a show, true after the first click; an id with no entry has had no show, so its
     * clicks are ignored.
     */
    private Map<String, Boolean> clickMap = new HashMap<>();
    /**
     * Config waiting on a show timeout, keyed by the adz-code index that is also the Handler
     * message's what value.
     */
    private Map<Integer, VirIdsConfig> mDisplayingConfig = new HashMap<>();
    /**
     * Price per adzId waiting for the next show; reading it leaves an empty string so a new price
     * can be stored.
     */
    private HashMap<String, String> showPriceMap = new HashMap<>();
    /**
     * Id value of a show that found no stored price, kept per adzId until getShowIdValue consumes
     * it.
     */
    private HashMap<String, String> showIdValueMap = new HashMap<>();
    /**
     * Holds at most the two keys "videoShowTime" (epoch seconds) and "idValue" of the last
     * rewarded-video show, used to time its close.
     */
    private HashMap<String, String> videoShowTimeMap = new HashMap<>();
    /**
     * Same two-key layout as the video map, with "interShowTime" for the last interstitial show.
     */
    private HashMap<String, String> interShowTimeMap = new HashMap<>();

    /**
     * 可配置 次数 和级别
     */
    private final int[] ads_clcik_nums = {
            1, 3, 5, 10, 20, 50, 100, 200, 500, 1000
    };
    private final int[] ads_clcik_levels = {
            1, 2, 3, 4, 5, 6, 7, 8, 9, 10
    };
    /**
     * Created with the instance; delayed messages carry the adz-code index in what.
     */
    private ShowTimeoutHandler mShowTimeoutHandler = new ShowTimeoutHandler();

    private ReportManager() {
    }

    /**
     * Sends the show analytics event named EVENT_NAMES[2]; for an interstitial shown as video,
     * adz_type is forced to 4 and adzCode reads "VIDEO" through createBaseNewEvent.
     */
    private void adsOnAdShowNewEvent(VirIdsConfig config, String creativeId, boolean utm_source_inline_install) {
        HashMap<String, Object> map = createBaseNewEvent(config);
        map.put("jhsdk", "admob");
        map.put("creative_id", creativeId);
        // int_video is only added for configs with adzUnionType 0.
        if (config.adzUnionType == 0) {
            map.put("int_video", isIntToVideo(config) ? 1 : 0);
        }
        // The inline-install flag is only sent for the API platform, and not when DeviceInfo
        // reports the excluded channel.
        if (isApiAdsPlat(config.platformId) && !DeviceInfo.isAmazonChannel()) {
            map.put("utm_source_inline_install", utm_source_inline_install ? "1" : "0");
        }
        log("dbt_ad_show creativeId: " + creativeId);
        if (isIntToVideo(config)) {
            map.put("adz_type", 4);
        } else {
            map.put("adz_type", config.adzType);
        }
        map.putAll(EventReporter.getInstance().getGameValueParam(config.adzCode));
        StatisticsHelper.logWithAttribute(AdEventConstants.EVENT_NAMES[2], map, 1, 4);
    }

    /**
     * Interstitial close event; when the interstitial was shown as a video, it goes through
     * adsOnNewEvent with eventType 5 instead of the insert_close event.
     */
    private void adsOnInsertCloseNewEvent(VirIdsConfig config) {
        if (isIntToVideo(config)) {
            log("adsOnInsertCloseNewEvent isIntToVideo true 不上报 insert_close 上报 dbt_ad_videoComplete");
            adsOnNewEvent(5, config, "", false);
            return;
        }
        HashMap<String, Object> map = createBaseNewEvent(config);
        // inter_name is only included when AdsFacade has a non-empty name set.
        if (!TextUtils.isEmpty(AdsFacade.getInstance().mInterName)) {
            map.put("inter_name", AdsFacade.getInstance().mInterName);
        }
        // A difficulty of -1 means none, so the attribute is left out.
        if (GameInfoProvider.getInstance().getModeDifficulty() != -1) {
            map.put("mode_difficulty", GameInfoProvider.getInstance().getModeDifficulty());
        }
        map.putAll(EventReporter.getInstance().getGameValueParam(config.adzCode));
        StatisticsHelper.logWithAttribute("insert_close", map, 1, 4);
    }

    /**
     * Interstitial show event; an interstitial shown as video is redirected to the generic show
     * event so the analytics show it as a video.
     */
    private void adsOnInsertShowNewEvent(VirIdsConfig config, String creativeId, boolean utm_source_inline_install) {
        if (isIntToVideo(config)) {
            log("adsOnInsertShowNewEvent isIntToVideo true 不上报 insert_show 上报 dbt_ad_show");
            adsOnAdShowNewEvent(config, creativeId, utm_source_inline_install);
            return;
        }
        HashMap<String, Object> map = createBaseNewEvent(config);
        map.put("creative_id", creativeId);
        if (GameInfoProvider.getInstance().getModeDifficulty() != -1) {
            map.put("mode_difficulty", GameInfoProvider.getInstance().getModeDifficulty());
        }
        log("insert_show creativeId: " + creativeId);
        if (!TextUtils.isEmpty(AdsFacade.getInstance().mInterName)) {
            map.put("inter_name", AdsFacade.getInstance().mInterName);
        }
        if (isApiAdsPlat(config.platformId) && !DeviceInfo.isAmazonChannel()) {
            map.put("utm_source_inline_install", utm_source_inline_install ? "1" : "0");
        }
        map.putAll(EventReporter.getInstance().getGameValueParam(config.adzCode));
        StatisticsHelper.logWithAttribute("insert_show", map, 1, 4);
    }

    /**
     * Fields shared by every new-style event; adzCode goes through getNewEventAdzCode, so an
     * interstitial shown as video is tagged "VIDEO".
     */
    private HashMap<String, Object> createBaseNewEvent(VirIdsConfig config) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("appId", AdsFacade.getInstance().appId);
        map.put("adzId", config.adzId);
        map.put("platId", config.platformId);
        map.put("pplatid", config.pPlatId);
        map.put("adzCode", getNewEventAdzCode(config));
        map.put("setId", config.setId);
        map.put("flowGroupId", config.flowGroupId);
        map.put("rotaId", config.rotaId);
        return map;
    }

    /**
     * 获取本地子平台配置 先根据平台id 在取 idVale id
     *
     * @return VirIdsConfig 配置类
     */
    private VirIdsConfig getChildConfig(String uid, String idValue, boolean rov) {
        // An empty id value yields null, which every caller treats as "drop the report".
        if (TextUtils.isEmpty(idValue)) {
            return null;
        }
        // Spaces are removed so that differently spaced forms of one id value share a single cache
        // key.
        idValue = idValue.replaceAll(" ", "");
        // rov is true only when reportSever handles a request (upType 1); the lookup tries
        // AdsFacade.getChildConfig by uid first, then the admobChildConfigs map by id value alone.
        if (rov) {
            VirIdsConfig config = AdsFacade.getInstance().getChildConfig(uid, idValue);
            if (config == null) {
                config = AdsFacade.getInstance().admobChildConfigs.get(idValue);
            }
            localChildConfig.put(uid + idValue, config);
            return config;
        } else {
            // No fallback lookup here: a pair never requested in this process resolves to null.
            return localChildConfig.get(uid + idValue);
        }
    }

    /**
     * Double-checked locking; the synchronized block runs only while the instance is still null.
     */
    public static ReportManager getInstance() {
        if (instance == null) {
            synchronized (ReportManager.class) {
                if (instance == null) {
                    instance = new ReportManager();
                }
            }
        }
        return instance;
    }

    private String getNewEventAdzCode(@NonNull VirIdsConfig id) {
        if (isIntToVideo(id)) {
            return "VIDEO";
        } else {
            return id.adzCode;
        }
    }

    /**
     * Payload for the reporting server; upType selects the event kind (1 request, 2 fill, 3 show,
     * 4 click, 13 close time, 16 video complete, 22 price, 23 request fail, 24 show timeout) as
     * used in this class.
     */
    private HashMap<String, Object> getReportMap(VirIdsConfig config, int upType) {
        HashMap<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("adzType", config.adzType);
        paramsMap.put("platformId", config.platformId);
        paramsMap.put("adzPlat", config.adzPlat);
        paramsMap.put("adzId", config.adzId);
        paramsMap.put("adIdVals", config.virId);
        paramsMap.put("setId", config.setId);
        paramsMap.put("flowGroupId", config.flowGroupId);
        paramsMap.put("rotaId", config.rotaId);
        paramsMap.put("adzReserved", config.adzReserved);
        paramsMap.put("setReserved", config.setReserved);
        paramsMap.put("flowGroupReserved", config.flowGroupReserved);
        paramsMap.put("rotaReserved", config.rotaReserved);
        paramsMap.put("sdkVer", 2.44);
        paramsMap.put("device_memory_size", DeviceInfo.getDevMemory());
        paramsMap.put("life_first", DeviceInfo.isNewUser());
        paramsMap.put("error_msg", AdReportManager.getInstance().getErrorMsgJson());
        paramsMap.put("upType", upType);
        paramsMap.put("isSubPlat", 2);
        paramsMap.put("pPlatId", config.pPlatId);
        // DeviceInfo adds its source fields into the same map after the fixed keys.
        DeviceInfo.putApiSourceMessage(paramsMap);
        return paramsMap;
    }

    /**
     * Read-and-consume: the entry is reset to "" rather than removed, which lets saveShowPrice
     * store the next price for that adzId.
     */
    private String getShowPrice(String adzId) {
        String showPriceMessage = "";
        if (showPriceMap.containsKey(adzId)) {
            showPriceMessage = showPriceMap.get(adzId);
            showPriceMap.put(adzId, "");
        }
        return showPriceMessage;
    }

    /**
     * Keeps a persistent per-eventId counter in shared preferences and increments it on each call;
     * e.g. going from 9 to 10 matches index 3 and reports level 4, and counts past 1000 report
     * nothing more.
     */
    private void handleAdsLevel(Context context, String eventId) {
        UserApp userApp = UserApp.curApp();
        int clicknum = userApp.getSharePrefParamIntValue(eventId, 0);
        clicknum++;
        UserApp.curApp().setSharePrefParamIntValue(eventId, clicknum);
        for (int i = 0; i < ads_clcik_nums.length; i++) {
            if (clicknum == ads_clcik_nums[i]) {
                onEventByAdsClickNum(context, eventId, ads_clcik_levels[i]);
                break;
            }
        }
    }

    /**
     * Ids above 10000 drop their last two digits before comparing, e.g. 52801 / 100 = 528 matches,
     * and so does 528 itself.
     */
    private boolean isApiAdsPlat(int platId) {
        if (platId > 10000) {
            platId = platId / 100;
        }
        return platId == 528;
    }

    /**
     * True only for a config with adzUnionType 0 whose adzCode is exactly "INTERSTITAL", while
     * AdsFacade has int-to-video turned on.
     */
    private boolean isIntToVideo(VirIdsConfig idsConfig) {
        return idsConfig.adzUnionType == 0 && AdsFacade.getInstance().isIntToVideo() && TextUtils.equals(idsConfig.adzCode, "INTERSTITAL");
    }

    /**
     * Uses the same two-digit normalization as isApiAdsPlat, e.g. 24401 becomes 244 and matches.
     */
    private boolean isUnityPlat(int platId) {
        if (platId > 10000) {
            platId = platId / 100;
        }
        return platId == 642 || platId == 244;
    }

    private void log(String msg) {
        LogUtil.LogDByDebug(TAG + msg);
    }

    /**
     * Sends the base eventId with a level attribute, then the suffixed id such as
     * "inters_show_level_3" to ClickLevelReporter and FirebaseHelper.
     */
    private void onEventByAdsClickNum(Context context, String eventId, int level) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("level", level);
        StatisticsHelper.logWithAttribute(eventId, map, 1);
        String varEevntId = eventId + "_" + level;
        ClickLevelReporter.reportClickEvent(varEevntId, new HashMap<>());
        FirebaseHelper.logEvent(varEevntId);
    }

    /**
     * Reports how long an interstitial stayed open, but only when the closing id value matches the
     * one stored by the last show; a mismatch just clears the stored show.
     */
    private void reportInterCloseTime(VirIdsConfig config, String idValue) {
        String lastIdvalue = "";
        if (interShowTimeMap.containsKey("idValue")) {
            lastIdvalue = interShowTimeMap.get("idValue");
        }
        if (!TextUtils.isEmpty(lastIdvalue) && TextUtils.equals(lastIdvalue, idValue)) {
            long residentTime = -1;
            if (interShowTimeMap.containsKey("interShowTime")) {
                String videoShowTimeStr = interShowTimeMap.get("interShowTime");
                // Seconds since the show, e.g. shown at 1000 and closed at 1045 gives 45; an
                // unparsable stored value becomes 0 and yields a huge value that reportPlayTime
                // caps.
                residentTime = System.currentTimeMillis() / 1000
                        - PriceFormatter.toLong(videoShowTimeStr,0L);
                // Clearing after use stops a second close for the same show from being reported
                // again.
                interShowTimeMap.clear();
            }
            reportPlayTime(config, residentTime);
        } else {
            interShowTimeMap.clear();
        }
    }

    /**
     * Negative durations (no stored show time) are dropped and long ones are capped at one hour
     * before the upType 13 report.
     */
    private void reportPlayTime(VirIdsConfig config, long residentTime) {
        if (residentTime < 0) {
            return;
        }
        if (residentTime > 3600) {
            residentTime = 3600;
        }
        HashMap<String, Object> params = getReportMap(config, 13);
        params.put("itstCloseTime", residentTime);
        EventReporter.getInstance().reportEventSever(params);
    }

    /**
     * Shorthand for reports that need neither load time, price nor creative id.
     */
    private void reportSever(String daId, int upType, String uid) {
        reportSever(daId, upType, 0, uid);
    }

    /**
     * Server report sent when the show-timeout Handler fires for this config.
     */
    private void reportShowTimeOut(VirIdsConfig config) {
        HashMap<String, Object> paramsMap = getReportMap(config, 24);
        EventReporter.getInstance().reportEventSever(paramsMap);
    }

    /**
     * Video counterpart of reportInterCloseTime, matched against the id value stored by the last
     * rewarded-video show.
     */
    private void reportVideoCloseTime(VirIdsConfig config, String idValue) {
        String lastIdvalue = "";
        if (videoShowTimeMap.containsKey("idValue")) {
            lastIdvalue = videoShowTimeMap.get("idValue");
        }
        if (!TextUtils.isEmpty(lastIdvalue) && TextUtils.equals(lastIdvalue, idValue)) {
            long residentTime = -1;
            if (videoShowTimeMap.containsKey("videoShowTime")) {
                String videoShowTimeStr = videoShowTimeMap.get("videoShowTime");
                residentTime = System.currentTimeMillis() / 1000
                        - PriceFormatter.toLong(videoShowTimeStr,0L);
                videoShowTimeMap.clear();
            }
            reportPlayTime(config, residentTime);
        } else {
            videoShowTimeMap.clear();
        }
    }

    /**
     * Keeps the first unconsumed id value per adzId; a later show only replaces it once
     * getShowIdValue has emptied it.
     */
    private void saveShowIdValue(String adzId, String idValue) {
        if (!showIdValueMap.containsKey(adzId) || TextUtils.isEmpty(showIdValueMap.get(adzId))) {
            showIdValueMap.put(adzId, idValue);
        }
    }

    /**
     * @param eventType              上报事件生命周期
     * @param idsConfig              广告id
     * @param creativeId             创意id
     * @param utm_source_api_openApi 是否在线包
     */
    public void adsOnNewEvent(int eventType, VirIdsConfig idsConfig, String creativeId, boolean utm_source_api_openApi) {
        if (eventType == 2) {
            if (idsConfig.adzType == 0) {
                String canReportBanner = "0";
                if (isApiAdsPlat(idsConfig.platformId)) {
                    canReportBanner = DeviceInfo.getOnlineParamsFormLaunch("can_report_api_banner_ad_show");
                }
                if (isApiAdsPlat(idsConfig.platformId) && !TextUtils.isEmpty(canReportBanner) && TextUtils.equals(canReportBanner, "1")) {
                    adsOnAdShowNewEvent(idsConfig, creativeId, utm_source_api_openApi);
                }
            } else if (idsConfig.adzType == 1
                    || (!TextUtils.isEmpty(idsConfig.adzCode) && idsConfig.adzCode.startsWith("SPLASH2"))
            ) {
                adsOnInsertShowNewEvent(idsConfig, creativeId, utm_source_api_openApi);
            } else {
                adsOnAdShowNewEvent(idsConfig, creativeId, utm_source_api_openApi);
            }
        } else {
            adsOnNewEvent(eventType, idsConfig, 0, creativeId, utm_source_api_openApi);
        }
    }

    /**
     * Error analytics for an already cached config; callers pass 6 for request failures and 7 for
     * show failures as the EVENT_NAMES index.
     */
    public void adsOnNewEventError(String idValue, int eventType, int errorCode, String errorMsg, String uid) {
        VirIdsConfig idsConfig = getChildConfig(uid, idValue, false);
        if (idsConfig == null) {
            log(" reportSever idValue : " + idValue);
            return;
        }
        HashMap<String, Object> map = createBaseNewEvent(idsConfig);
        map.put("jhsdk", "admob");
        map.put("adzErrorCode", errorCode);
        map.put("adzErrorMsg", errorMsg);
        map.putAll(EventReporter.getInstance().getGameParam());
        ErrorReporter.onNewEvent(AdEventConstants.EVENT_NAMES[eventType], map, new int[]{1, 4});
    }

    /**
     * Consumes the id value stored when a show had no price yet, leaving "" for that adzId.
     */
    public String getShowIdValue(String adzId) {
        String idValue = "";
        if (showIdValueMap.containsKey(adzId)) {
            idValue = showIdValueMap.get(adzId);
            showIdValueMap.put(adzId, "");
        }
        return idValue;
    }

    /**
     * Schedules a show timeout for a cached config whose adz code has a positive index; the delay
     * comes from AdShowLimiter, and a later post for the same index replaces the stored config.
     */
    public void postShowTimeOut(String daId, String uid) {
        VirIdsConfig config = getChildConfig(uid, daId, false);
        if (config != null) {
            int index = AdShowLimiter.getInstance().getAdzCodeNum(config.adzCode);
            if (index > 0) {
                if (mShowTimeoutHandler != null) {
                    mDisplayingConfig.put(index, config);
                    mShowTimeoutHandler.sendEmptyMessageDelayed(index, AdShowLimiter.getInstance().getShowOutTime(config.showTimeOut));
                }
            }
        }
    }

    /**
     * Show reports call this with the config's index, cancelling the pending timeout message.
     */
    public void removeShowTimeOut(int index) {
        if (mShowTimeoutHandler != null) {
            mShowTimeoutHandler.removeMessages(index);
        }
    }

    /**
     * A click only counts after a show has set the flag: the first click sends the upType 4
     * report, and later clicks only send a click analytics event with reClick 1.
     */
    public void reportClickAd(String idValue, String creativeId, String uid) {
        if (!clickMap.containsKey(idValue)) {
            return;
        }
        if (clickMap.get(idValue)) {
            VirIdsConfig config = getChildConfig(uid, idValue, false);
            if (config == null) return;
            log(" 新事件上报重复点击 idValue : " + idValue);
            adsOnNewEvent(3, config, 1, creativeId, false);
        } else {
            clickMap.put(idValue, true);
            reportSever(idValue, 4, creativeId, uid);
        }
    }

    /**
     * Close handling depends on adzType: 2 only for SPLASH2 codes (insert close), 1 reports the
     * open duration and then insert close, 4 reports only the video open duration; other types
     * send nothing.
     */
    public void reportCloseAd(String idValue, String uid) {
        VirIdsConfig config = getChildConfig(uid, idValue, false);
        if (config == null) {
            return;
        }
        if (config.adzType == 2) {
            if (!TextUtils.isEmpty(config.adzCode) && config.adzCode.startsWith("SPLASH2")) {
                adsOnInsertCloseNewEvent(config);
            }
        } else if (config.adzType == 1) {
            reportInterCloseTime(config, idValue);
            adsOnInsertCloseNewEvent(config);
        } else if (config.adzType == 4) {
            //视频关闭时长
            reportVideoCloseTime(config, idValue);
        }
    }

    /**
     * Price report as upType 22 with priceType 1; reportSever formats the price and only attaches
     * it for this upType.
     */
    public void reportPrice(String idValue, String price, String uid) {
        reportSever(idValue, 22, price, 1, uid);
    }

    /**
     * The timestamp is stored before the report so fill and fail reports can measure from it; this
     * is the only path that loads the config into the cache.
     */
    public void reportRequestAd(String idValue, String uid) {
        admobChildRequestTimeConfig.put(idValue, System.currentTimeMillis());
        reportSever(idValue, 1, uid);
    }

    /**
     * loadTime stays 0 without a prior request; the upType 23 server report is gated by the
     * REPORT_REQUEST_AD_FAIL online flag and the error event by GameInfoProvider, independently.
     */
    public void reportRequestAdError(String idValue, int errorCode, String errorMsg, String uid) {
        long loadTime = 0;
        if (admobChildRequestTimeConfig.containsKey(idValue) && admobChildRequestTimeConfig.get(idValue) != null) {
            Long startTime = admobChildRequestTimeConfig.get(idValue);
            loadTime = System.currentTimeMillis() - startTime;
        }
        boolean reportDownloadFail = PriceFormatter.parseBoolean(ErrorReporter.getOnlineConfigParams("REPORT_REQUEST_AD_FAIL"), false);
        if (reportDownloadFail) {
            reportSever(idValue, 23, loadTime, uid);
        }
        if (GameInfoProvider.getInstance().isErrorEventEnabled()) {
            adsOnNewEventError(idValue, 6, errorCode, errorMsg, uid);
        }
    }

    /**
     * Fill report; a load time of 0 means no request timestamp was found, so no fillTime is
     * attached.
     */
    public void reportRequestAdScucess(String idValue, String uid) {
        long loadTime = 0;
        if (admobChildRequestTimeConfig.containsKey(idValue) && admobChildRequestTimeConfig.get(idValue) != null) {
            Long startTime = admobChildRequestTimeConfig.get(idValue);
            loadTime = System.currentTimeMillis() - startTime;
        }
        reportSever(idValue, 2, loadTime, uid);
    }

    /**
     * Fill with the response id and install flag; for API-platform banners, reportSever stores
     * both on the config for the later show.
     */
    public void reportRequestAdSuccess(String daId, String responseAdId, String uid, boolean canOnlineInstall) {
        long loadTime = 0;
        if (admobChildRequestTimeConfig.containsKey(daId) && admobChildRequestTimeConfig.get(daId) != null) {
            long t = admobChildRequestTimeConfig.get(daId);
            loadTime = System.currentTimeMillis() - t;
        }
        reportSever(daId, 2, loadTime, null, 0, responseAdId, uid, canOnlineInstall);
    }

    /**
     * Arms one video-completion report and resets the click flag so the next click counts as
     * first.
     */
    public void reportShowAd(String idValue, String creativeId, String uid) {
        canReportVideoCompleted = true;
        clickMap.put(idValue, false);
        reportSever(idValue, 3, creativeId, uid);
    }

    public void reportShowAdAdError(String idValue, int errorCode, String errorMsg, String uid) {
        adsOnNewEventError(idValue, 7, errorCode, errorMsg, uid);
    }

    /**
     * Drops completions that do not follow an unconsumed show.
     */
    public void reportVideoCompleted(String idValue, String uid) {
        if (!canReportVideoCompleted) return;
        canReportVideoCompleted = false;
        reportSever(idValue, 16, uid);
    }

    /**
     * A price arriving before its show is kept per adzId; it is only replaced after the show has
     * consumed it.
     */
    public void saveShowPrice(String adzId, String showPrice) {
        if (!showPriceMap.containsKey(adzId) || TextUtils.isEmpty(showPriceMap.get(adzId))) {
            showPriceMap.put(adzId, showPrice);
        }
    }

    private void reportSever(String idValue, int upType, String apiCreativeId, String uid) {
        reportSever(idValue, upType, 0, null, 0, apiCreativeId, uid, false);
    }

    private void reportSever(String idValue, int upType, double loadTime, String uid) {
        reportSever(idValue, upType, loadTime, null, 0, "", uid, false);
    }

    private void reportSever(String idValue, int upType, String showPriceMessage, int priceType, String uid) {
        reportSever(idValue, upType, 0, showPriceMessage, priceType, "", uid, false);
    }

    public void reportShowAd(String idValue, String creativeId, String uid, boolean canOnlineInstall) {
        canReportVideoCompleted = true;
        clickMap.put(idValue, false);
        reportSever(idValue, 3, 0, null, 0, creativeId, uid, canOnlineInstall);
    }

    public void reportVideoCompleted(String idValue, String creativeId, String uid) {
        if (!canReportVideoCompleted) return;
        canReportVideoCompleted = false;
        reportSever(idValue, 16, 0, null, 0, creativeId, uid, false);
    }

    /**
     * Central report path: resolve config, enrich the payload by upType, send it, forward to
     * analytics, update level counters, show counters and price pairing, in that order.
     */
    private void reportSever(String idValue, int upType, double loadTime, String showPriceMessage, int priceType, String apiCreativeId, String uid, boolean canOnlineInstall) {
        // Only a request refreshes the cached config; any other upType uses whatever the request
        // cached.
        VirIdsConfig idsConfig = getChildConfig(uid, idValue, upType == 1);
        if (idsConfig == null) {
            return;
        }
        // API banner fills store the creative id and install flag on the shared config object,
        // because the show callers may not have them.
        if (upType == 2 && idsConfig.adzType == 0 && isApiAdsPlat(idsConfig.platformId)) {
            idsConfig.apiCreativeId = apiCreativeId;
            idsConfig.canOnlineInstall = canOnlineInstall;
        }
        // API banner shows read back the values saved at fill, overriding what the caller passed.
        if (upType == 3 && idsConfig.adzType == 0 && isApiAdsPlat(idsConfig.platformId)) {
            apiCreativeId = idsConfig.apiCreativeId;
            canOnlineInstall = idsConfig.canOnlineInstall;
        }
        if (upType == 3 && isUnityPlat(idsConfig.platformId)) {
            SharedPreferencesUtil.getInstance().setBoolean("UNITY_IS_SHOW_FLAG", true);
        }
        HashMap<String, Object> paramsMap = getReportMap(idsConfig, upType);
        // Banner clicks carry the last touch position recorded by TouchPositionLayout.
        if(upType==4 && idsConfig.adzType == 0){
            paramsMap.put("pos", TouchPositionLayout.lastClickPosition);
        }
        // A price is only attached for upType 22 with a non-empty price and non-zero priceType,
        // together with game value params.
        if (!TextUtils.isEmpty(showPriceMessage) && priceType != 0 && upType == 22) {
            paramsMap.put("showPrice", PriceFormatter.format(showPriceMessage));
            paramsMap.put("priceType", priceType);
            paramsMap.putAll(EventReporter.getInstance().getGameValueParam(idsConfig.adzCode));
        }
        // Milliseconds become seconds and are clamped: e.g. 450000 ms gives 450, capped to 300; a
        // negative load time gives -1. The value is only attached for fill (2) and request fail
        // (23).
        if (loadTime != 0) {
            double limit = -1;
            if (loadTime / 1000 >= 0) {
                limit = loadTime / 1000;
            }
            if (limit > limitTime) {
                limit = limitTime;
            }
            if (upType == 2) {
                paramsMap.put("fillTime", limit);
            } else if (upType == 23) {
                paramsMap.put("backTime", limit);
            }
        }
        log(" upType : " + upType + " adzType : " + idsConfig.adzType + " idValue : " + idValue + " platformId:"
                + idsConfig.platformId + " pPlatId " + idsConfig.pPlatId + " adzId : " + idsConfig.adzId);
        // Shows carry game value params for the adz code; clicks and completions carry general
        // game params.
        if (upType == 3 || upType == 4 || upType == 16) {
            if (upType == 3) {
                paramsMap.putAll(EventReporter.getInstance().getGameValueParam(idsConfig.adzCode));
            } else {
                paramsMap.putAll(EventReporter.getInstance().getGameParam());
            }
        }
        // A show records its start time for the close-duration report and cancels the pending
        // timeout for its adz-code index.
        if (upType == 3) {
            if (4 == idsConfig.adzType) {
                log("Admob 子平台 存储视频播放时间 ");
                videoShowTimeMap.clear();
                videoShowTimeMap.put("videoShowTime", String.valueOf(System.currentTimeMillis() / 1000));
                videoShowTimeMap.put("idValue", idValue);
            } else if (1 == idsConfig.adzType) {
                log("Admob 子平台 存储插屏播放时间");
                interShowTimeMap.clear();
                interShowTimeMap.put("interShowTime", String.valueOf(System.currentTimeMillis() / 1000));
                interShowTimeMap.put("idValue", idValue);
            }
            int index = AdShowLimiter.getInstance().getAdzCodeNum(idsConfig.adzCode);
            removeShowTimeOut(index);
        }
        if (!TextUtils.isEmpty(apiCreativeId) && isApiAdsPlat(idsConfig.platformId)) {
            paramsMap.put("creative_id", apiCreativeId);
        }
        // Shows go through the real-time sender; every other upType is sent the normal way.
        if (upType == 3) {
            EventReporter.getInstance().reportEventSeverRealTime(paramsMap);
        } else {
            EventReporter.getInstance().reportEventSever(paramsMap);
        }
        // Maps upType to the analytics eventType: 16 becomes 5, others subtract one (3 becomes 2
        // for show routing, 4 becomes 3 for click); the five-argument overload only emits for 3, 5
        // and AD_TYPE_CODE.
        if (upType == 16) {
            adsOnNewEvent(5, idsConfig, "", canOnlineInstall);
        } else {
            adsOnNewEvent(upType - 1, idsConfig, apiCreativeId, canOnlineInstall);
        }
        // Persistent level counters: interstitial shows and clicks, and rewarded-video
        // completions.
        if (upType == 3 && idsConfig.adzType == 1) {
            Context context = UserApp.curApp();
            String eventId = "inters_show_level";
            handleAdsLevel(context, eventId);
        } else if (upType == 4 && idsConfig.adzType == 1) {
            Context context = UserApp.curApp();
            String eventId = "inters_click_level";
            handleAdsLevel(context, eventId);
        } else if (upType == 16 && idsConfig.adzType == 4) {
            Context context = UserApp.curApp();
            String eventId = "video_click_level";
            handleAdsLevel(context, eventId);
        }
        // Counter key, e.g. adzType 1, adzId 77 on a show becomes "1_77_all_2"; it is skipped when
        // timesLimit is null or "0,0,0,0".
        String timesLimit = idsConfig.timesLimit;
        if (timesLimit != null && !TextUtils.equals(timesLimit, "0,0,0,0")) {
            AdShowCounter.getInstance().setNumCount(idsConfig.adzType + "_" + idsConfig.adzId + "_all_" + (upType - 1));
        }
        // A show that finds a saved price reports it right away; otherwise its id value is kept
        // for a price that arrives later.
        if (upType == 3) {
            String price = getShowPrice(idsConfig.adzId);
            if (!TextUtils.isEmpty(price)) {
                reportPrice(idValue, price, uid);
            } else {
                saveShowIdValue(idsConfig.adzId, idValue);
            }
        }
        if (idsConfig.adzUnionType == 1) {

            //子平台次数限制
            timesLimit = idsConfig.timesLimit;
            if (timesLimit != null && !TextUtils.equals(timesLimit, "0,0,0,0")) {
                if (upType == 1 ||
                        upType == 2 ||
                        upType == 3 ||
                        upType == 4) {
                    AdShowCounter.getInstance().setNumCount(idsConfig.adzType + "_" + idsConfig.adzId + "_all_" + (upType - 1));
                }
            }
        }
    }

    /**
     * Fill overload that also passes a creative id; it is attached to the payload only for the API
     * platform.
     */
    public void reportRequestAdScucess(String idValue, String creativeId, String uid) {
        long loadTime = 0;
        if (admobChildRequestTimeConfig.containsKey(idValue) && admobChildRequestTimeConfig.get(idValue) != null) {
            Long startTime = admobChildRequestTimeConfig.get(idValue);
            loadTime = System.currentTimeMillis() - startTime;
        }
        reportSever(idValue, 2, loadTime, null, 0, creativeId, uid, false);
    }

    /**
     * Click overload with the install flag; loadTime is 0, so no time field is attached.
     */
    public void reportClickAd(String idValue, String responseAdId, String uid, boolean canOnlineInstall) {
        if (!clickMap.containsKey(idValue)) {
            return;
        }
        long loadTime = 0;
        if (clickMap.get(idValue)) {
            VirIdsConfig idsConfig = getChildConfig(uid, idValue, false);
            if (idsConfig == null) return;
            log(" 新事件上报重复点击 idValue : " + idValue);
            adsOnNewEvent(3, idsConfig, 1, responseAdId, canOnlineInstall);
        } else {
            clickMap.put(idValue, true);
            reportSever(idValue, 4, loadTime, null, 0, responseAdId, uid, canOnlineInstall);
        }
    }

    /**
     * Emits only for eventType 3 (click), 5 (close or video complete) and AD_TYPE_CODE; for
     * clicks, counter becomes reClick, with 0 for a first click and 1 for a repeat.
     */
    public void adsOnNewEvent(int eventType, VirIdsConfig idsConfig, int counter, String creativeId, boolean utm_source_inline_install) {
        if (eventType == 3 || eventType == 5 || eventType == AdEventConstants.AD_TYPE_CODE) {
            HashMap<String, Object> map = createBaseNewEvent(idsConfig);
            map.put("jhsdk", "admob");
            if (eventType == 3 || eventType == 5) {
                // int_video is set for interstitials shown as video (1) and for union-type-0
                // "VIDEO" codes (0).
                if (isIntToVideo(idsConfig) || idsConfig.adzUnionType == 0 && TextUtils.equals(idsConfig.adzCode, "VIDEO")) {
                    map.put("int_video", isIntToVideo(idsConfig) ? 1 : 0);
                }
            }
            if (eventType == 3) {
                if (isApiAdsPlat(idsConfig.platformId) && !DeviceInfo.isAmazonChannel()) {
                    map.put("utm_source_inline_install", utm_source_inline_install ? "1" : "0");
                }
                map.put("reClick", counter);
                map.put("creative_id", creativeId);
                log(" dbt_ad_click creativeId: " + creativeId);
                map.putAll(EventReporter.getInstance().getGameValueParam(idsConfig.adzCode));
            } else {
                map.putAll(EventReporter.getInstance().getGameParam());
            }
            ErrorReporter.onNewEvent(AdEventConstants.EVENT_NAMES[eventType], map, new int[]{1, 4});
        }
    }

    /**
     * Variant without the creative id and install flag; it fills only reClick for clicks.
     */
    public void adsOnNewEvent(int eventType, VirIdsConfig idsConfig, int counter) {
        if (eventType == 3 || eventType == 5 || eventType == AdEventConstants.AD_TYPE_CODE) {
            HashMap<String, Object> map = createBaseNewEvent(idsConfig);
            map.put("jhsdk", "admob");
            if (eventType == 3) {
                map.put("reClick", counter);
                map.putAll(EventReporter.getInstance().getGameValueParam(idsConfig.adzCode));
            } else {
                map.putAll(EventReporter.getInstance().getGameParam());
            }
            ErrorReporter.onNewEvent(AdEventConstants.EVENT_NAMES[eventType], map, new int[]{1, 4});
        }
    }

    /**
     * Inner, non-static class so it can read mDisplayingConfig and call the outer report methods.
     */
    class ShowTimeoutHandler extends Handler {

        public ShowTimeoutHandler() {
            // Bound to the main looper, so timeouts run on the main thread whichever thread posted
            // them.
            super(Looper.getMainLooper());
        }

        /**
         * Sends the AD_TYPE_CODE analytics event, then the upType 24 server report; an index with
         * no stored config sends nothing.
         */
        private void notifyShowTimeout(VirIdsConfig config) {
            if (null != config) {
                adsOnNewEvent(AdEventConstants.AD_TYPE_CODE, config, "", false);
                reportShowTimeOut(config);
            }
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // msg.what is the adz-code index used as the key in postShowTimeOut.
            notifyShowTimeout(mDisplayingConfig.get(msg.what));
        }
    }
}
