/*
 * Tracks the life of ads on child platforms and uploads a report at each step: request, fill,
 * failure, show, click, video completion, close, bidding price and show timeout. Most public
 * methods resolve a VirIdsConfig through getChildConfig and send it through the central
 * reportSever, which builds a server map and also triggers a structured event via adsOnNewEvent.
 * Only request reports (upType 1) look up and cache the config. Show, click, close and error
 * reports read that cache by the same child adz code plus platform id key, and do nothing if it
 * holds no config. State shared across calls links the steps in order: request start times give
 * fill and failure durations, a show arms the one-shot click and completion flags, records a
 * timestamp that close turns into a play time, and attaches the saved bidding prices once. A
 * main-looper handler fires a show-timeout report unless a show report for the same adz code
 * number cancels it first.
 */
package ads.maxreport;

import config.VirIdsConfig;
import app.adnetwork.AdEventConstants;
import app.diagnostics.PriceFormatter;
import app.ui.touch.TouchPositionLayout;
import ads.AdsFacade;
import ads.EventReporter;
import ads.revenue.AdReportManager;
import ads.revenue.AdShowCounter;
import ads.revenue.AdShowLimiter;
import ads.revenue.DeviceInfo;
import ads.revenue.LogUtil;
import torrotra.ClickLevelReporter;
import torrotra.GameInfoProvider;
import torrotra.StatisticsHelper;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.common.common.ErrorReporter;
import com.common.common.UserApp;
import com.common.common.utils.SharedPreferencesUtil;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * MaxReportManager
 * 上传Max子平台广告数据
 */
public class MaxReportManager {

    private static final String TAG = "MaxReportManager--";
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile MaxReportManager instance;
    /**
     * Set by each show report and cleared by the first click after it, so only that click takes
     * the full server report path; later clicks are sent as reClick 1 events only.
     */
    private boolean canReportClick = false;
    /**
     * Armed by each show and cleared by the first completion report, so at most one completion is
     * uploaded per show.
     */
    private boolean canReportVideoCompleted = false;
    /**
     * Upper bound in seconds (5 * 60 = 300) for fillTime and backTime; longer durations are
     * reported as 300.
     */
    private final double limitTime = 5 * 60;

    //存储子平台请求开始时间
    private Map<String, Long> admobChildRequestTimeConfig = new HashMap();

    /**
     * Keyed by the adz code number that is also the Handler message "what", so the timeout handler
     * can find the config of the message that fired.
     */
    private Map<Integer, VirIdsConfig> mDisplayingConfig = new HashMap<>();
    /**
     * Bidding prices saved per platform id; the next show report for that id attaches them and
     * removes the entry.
     */
    private Map<String, Map<String, String>> childWinPriceMaps = new ConcurrentHashMap<>();
    /**
     * Cache of child configs keyed by child adz code concatenated with the space-stripped platform
     * id; written only on request reports and may hold null values.
     */
    private Map<String, VirIdsConfig> localChildConfig = new HashMap<>();

    /**
     * Holds at most the latest video show: its time in epoch seconds under "videoShowTime" and its
     * platform id under "idValue".
     */
    private HashMap<String, String> videoShowTimeMap = new HashMap<>();
    /**
     * Same layout as videoShowTimeMap, but for the latest interstitial show, under
     * "interShowTime".
     */
    private HashMap<String, String> interShowTimeMap = new HashMap<>();

    /**
     * Last creative id seen at show time for each platform id value.
     */
    private HashMap<String, String> creativeIdMap = new HashMap<>();

    //点击埋点
    private final int[] ads_clcik_nums = {1, 3, 5, 10, 20, 50, 100, 200, 500, 1000};
    /**
     * Parallel to ads_clcik_nums: the count at index i is reported as the level at index i, so the
     * 10th event is level 4.
     */
    private final int[] ads_clcik_levels = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10};

    /**
     * Created at field init, so it is bound to the main looper as soon as the singleton exists.
     */
    private ShowTimeoutHandler mShowTimeoutHandler = new ShowTimeoutHandler();

    /**
     * 构造函数
     */
    private MaxReportManager() {

    }

    /**
     * 获取实例
     *
     * @return: MaxReportManager
     */
    public static MaxReportManager getInstance() {
        // The first check skips locking once the instance exists; the second, inside the lock,
        // stops two threads that both saw null from each creating one.
        if (instance == null) {
            synchronized (MaxReportManager.class) {
                if (instance == null) {
                    instance = new MaxReportManager();
                }
            }
        }
        return instance;
    }

    private void log(String msg) {
        LogUtil.LogDByDebug(TAG + msg);
    }

    /**
     * Returns null until a show has been reported for this platform id value.
     */
    public String getCreativeId(String idValue) {
        return creativeIdMap.get(idValue);
    }

    /**
     * 保存创意
     *
     * @param idValue
     * @param creativeId
     */
    private void saveCreativeId(String idValue, String creativeId) {
        creativeIdMap.put(idValue, creativeId);
    }

    /**
     * Runs on the main looper. Each message's "what" is an adz code number, and handleMessage
     * reports a timeout for the config last posted under that number.
     */
    class ShowTimeoutHandler extends Handler {
        public ShowTimeoutHandler() {
            super(Looper.getMainLooper());
        }

        /**
         * A null config, meaning nothing was posted for that number, is ignored. Otherwise it
         * sends the AD_TYPE_CODE structured event and the server report with upType 24.
         */
        private void notifyShowTimeout(VirIdsConfig config) {
            if (config != null) {
                adsOnNewEvent(AdEventConstants.AD_TYPE_CODE, config, "", false);
                reportShowTimeOut(config);
            }
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The entry is not removed after firing; a later post for the same number overwrites
            // it.
            VirIdsConfig adzConfig = mDisplayingConfig.get(msg.what);
            notifyShowTimeout(adzConfig);
        }
    }

    private void reportShowTimeOut(VirIdsConfig config) {
        HashMap<String, Object> map = getReportMap(config, 24);
        EventReporter.getInstance().reportEventSever(map);
    }

    /**
     * Needs a config already cached by a request report and a positive adz code number. The delay
     * comes from AdShowLimiter using config.showTimeOut. A show report for the same adz code
     * removes the message before it fires.
     */
    public void postShowTimeOut(String platId, String idValue) {
        VirIdsConfig config = getChildConfig(idValue, platId, false);
        if (config == null) {
            return;
        }
        int adzCodeNum = AdShowLimiter.getInstance().getAdzCodeNum(config.adzCode);
        if (adzCodeNum <= 0 || mShowTimeoutHandler == null) {
            return;
        }
        // Only one config per adz code number is kept, so if two timeouts are pending for the same
        // number, both messages report the one posted last.
        mDisplayingConfig.put(adzCodeNum, config);

        mShowTimeoutHandler.sendEmptyMessageDelayed(adzCodeNum, AdShowLimiter.getInstance().getShowOutTime(config.showTimeOut));
    }

    /**
     * level is the message "what", that is, the adz code number used by postShowTimeOut.
     */
    public void removeShowTimeOut(int level) {
        if (mShowTimeoutHandler != null) {
            mShowTimeoutHandler.removeMessages(level);
        }
    }

    /**
     * Unlike the other reports, this one asks AdsFacade for the config directly instead of using
     * the request cache. It sends one bid-request map unless canReportUnionInfo rules the config
     * out.
     */
    public void reportBiddingRequest(String platId, String idValue) {
        if (!TextUtils.isEmpty(platId)) {
            // Spaces are stripped so the id matches the keys stored by AdsFacade, as
            // getChildConfig also does.
            platId = platId.replaceAll(" ", "");
        } else {
            return;
        }
        VirIdsConfig childConfig = AdsFacade.getInstance().getChildConfig(idValue, platId);
        if (childConfig == null) {
            return;
        }
        if (!canReportUnionInfo(childConfig)) {
            return;
        }
        HashMap<String, Object> map = getUnionBidReportMap(childConfig, idValue);
        EventReporter.getInstance().reportEventSever(map);
    }

    public void reportRequestAd(String idValue, String idValue1) {
        // The start time must be stored before reportSever, because the later fill or failure
        // report turns it into a duration; upType 1 also refreshes the config cache.
        admobChildRequestTimeConfig.put(idValue, System.currentTimeMillis());
        reportSever(idValue, 1, idValue1);

    }

    /**
     * Duration is now minus the stored request start, or 0 if no start was stored. With 0,
     * reportSever adds no fillTime. The start is not removed, so a second success measures from
     * the same request. Example: start 1000 ms, now 3500 ms gives 2500 ms, which is reported as
     * fillTime 2.5.
     */
    public void reportRequestAdScucess(String idValue, String idValue1) {
        double mills = 0;
        if (admobChildRequestTimeConfig.containsKey(idValue)) {
            if (admobChildRequestTimeConfig.get(idValue) != null) {
                long startReq = admobChildRequestTimeConfig.get(idValue);
                long endReq = System.currentTimeMillis();
                mills = endReq - startReq;
            }
        }

        reportSever(idValue, 2, mills, idValue1);
    }

    /**
     * Same timing as the two-argument version, but passes idValue1 as the creative id and idValue2
     * as the child adz code for the cache lookup.
     */
    public void reportRequestAdScucess(String idValue, String idValue1, String idValue2) {
        double mills = 0;
        if (admobChildRequestTimeConfig.containsKey(idValue)) {
            if (admobChildRequestTimeConfig.get(idValue) != null) {
                long startReq = admobChildRequestTimeConfig.get(idValue);
                long endReq = System.currentTimeMillis();
                mills = endReq - startReq;
            }
        }

        reportSever(idValue, 2, mills, null, 0, idValue1, idValue2, false);
    }

    /**
     * Also passes canOnlineInstall; for an API platform banner fill, reportSever stores both the
     * creative id and this flag on the config.
     */
    public void reportRequestAdSuccess(String idValue, String idValue1, String idValue2, boolean canOnlineInstall) {
        double mills = 0;
        if (admobChildRequestTimeConfig.containsKey(idValue)) {
            if (admobChildRequestTimeConfig.get(idValue) != null) {
                long startReq = admobChildRequestTimeConfig.get(idValue);
                long endReq = System.currentTimeMillis();
                mills = endReq - startReq;
            }
        }

        reportSever(idValue, 2, mills, null, 0, idValue1, idValue2, canOnlineInstall);
    }

    /**
     * Sends the upType 23 server report (with backTime) only when the online parameter
     * REPORT_REQUEST_AD_FAIL parses as true. It then sends the structured error event with index 6
     * only if GameInfoProvider enables error events.
     */
    public void reportRequestAdError(String idValue, int error_code, String msg, String idValue1) {
        double mills = 0;
        if (admobChildRequestTimeConfig.containsKey(idValue) && admobChildRequestTimeConfig.get(idValue) != null) {
            long startReq = admobChildRequestTimeConfig.get(idValue);
            long endReq = System.currentTimeMillis();
            mills = endReq - startReq;
        }

        String onlineParams = ErrorReporter.getOnlineConfigParams("REPORT_REQUEST_AD_FAIL");

        if (PriceFormatter.parseBoolean(onlineParams, false)) {
            reportSever(idValue, 23, mills, idValue1);
        }

        if (!GameInfoProvider.getInstance().isErrorEventEnabled()) {
            return;
        }
        adsOnNewEventError(idValue, 6, error_code, msg, idValue1);
    }

    /**
     * Each show re-arms the click and completion flags, then records the creative id so
     * getCreativeId can return it later.
     */
    public void reportShowAd(String idValue, String idValue1, String idValue2) {
        this.canReportClick = true;
        this.canReportVideoCompleted = true;
        reportSever(idValue, 3, 0, null, 0, idValue1, idValue2, false);
        saveCreativeId(idValue, idValue1);
    }

    public void reportShowAd(String idValue, String idValue1, String idValue2, boolean canOnlineInstall) {
        this.canReportClick = true;
        this.canReportVideoCompleted = true;
        reportSever(idValue, 3, 0, null, 0, idValue1, idValue2, canOnlineInstall);
        saveCreativeId(idValue, idValue1);
    }

    /**
     * Uses structured event index 7, where request failures use index 6.
     */
    public void reportShowAdAdError(String idValue, int error_code, String msg, String idValue1) {
        adsOnNewEventError(idValue, 7, error_code, msg, idValue1);
    }

    /**
     * The first click after a show sends the full report with upType 4, whose adsOnNewEvent path
     * emits a click event with reClick 0. Later clicks skip the server report and send only a
     * click event with reClick 1, and only if the config is cached.
     */
    public void reportClickAd(String idValue, String idValue1, String idValue2, boolean canOnlineInstall) {
        if (this.canReportClick) {
            this.canReportClick = false;
            reportSever(idValue, 4, 0, null, 0, idValue1, idValue2, canOnlineInstall);
        } else {
            VirIdsConfig childConfig = getChildConfig(idValue2, idValue, false);
            if (childConfig == null) {
                return;
            }
            adsOnClickNewEvent(childConfig, idValue1, 1, canOnlineInstall);
        }
    }

    public void reportClickAd(String idValue, String idValue1, String idValue2) {
        if (this.canReportClick) {
            this.canReportClick = false;
            reportSever(idValue, 4, idValue1, idValue2);
        } else {
            VirIdsConfig childConfig = getChildConfig(idValue2, idValue, false);
            if (childConfig == null) {
                return;
            }
            adsOnClickNewEvent(childConfig, idValue1, 1, false);
        }
    }

    /**
     * Only the first completion after a show is reported. It then emits structured event type 5
     * through reportSever's upType 16 mapping.
     */
    public void reportVideoCompleted(String idValue, String idValue1, String idValue2) {
        if (!this.canReportVideoCompleted) {
            return;
        }
        this.canReportVideoCompleted = false;
        reportSever(idValue, 16, 0.0d, null, 0, idValue1, idValue2, false);
    }

    /**
     * The bid price text travels with priceType 1; reportSever adds showPrice only for upType 22
     * when the price is non-empty.
     */
    public void reportPrice(String idValue, String idValue1, String idValue2) {
        reportSever(idValue, 22, idValue1, 1, idValue2);
    }

    /**
     * Formats with Locale.US so the decimal separator is always a dot whatever the device locale;
     * 0.5 becomes "0.50000000". An empty id is ignored and a later save for the same id replaces
     * the earlier one.
     */
    public void saveBiddingPrice(String idValue, double winPrice, double losePrice, int losePlat) {
        if (!TextUtils.isEmpty(idValue)) {
            HashMap<String, String> priceMap = new HashMap<>(3);
            Locale locale = Locale.US;
            String winPriceText = String.format(locale, "%.8f", Double.valueOf(winPrice));
            String losePriceText = String.format(locale, "%.8f", Double.valueOf(losePrice));
            String losePlatText = String.valueOf(losePlat);
            priceMap.put("winPrice", winPriceText);
            priceMap.put("losePrice", losePriceText);
            priceMap.put("losePlat", losePlatText);
            childWinPriceMaps.put(idValue, priceMap);
        }
    }

    /**
     * Ids above 10000 are divided by 100 before matching, so 64201 is compared as 642; a match on
     * 642 or 244 returns true.
     */
    private boolean isUnityPlat(int platId) {
        boolean isUnityPlat = false;
        int curPlat = platId;
        if (platId > 10000) {
            curPlat = platId / 100;
        }
        if (curPlat == 642 || curPlat == 244) {
            isUnityPlat = true;
        }
        return isUnityPlat;
    }

    /**
     * adzType 2 sends a close event only when the adz code starts with "SPLASH2". adzType 1
     * reports play time and then the interstitial close event. adzType 4 reports only play time.
     * Other types and uncached configs send nothing.
     */
    public void reportCloseAd(String platId, String idValue) {
        VirIdsConfig childConfig = getChildConfig(idValue, platId, false);
        if (childConfig == null) {
            return;
        }
        if (childConfig.adzType == 2) {
            if (!TextUtils.isEmpty(childConfig.adzCode) && childConfig.adzCode.startsWith("SPLASH2")) {
                adsOnInsertCloseNewEvent(childConfig);
            }
        } else if (childConfig.adzType == 1) {
            reportInterCloseTime(childConfig, platId);
            adsOnInsertCloseNewEvent(childConfig);
        } else if (childConfig.adzType == 4) {
            reportVideoCloseTime(childConfig, platId);
        }

    }

    /**
     * Same one-shot rule as the three-argument version, but passes no creative id.
     */
    public void reportVideoCompleted(String idValue, String idValue1) {
        if (!this.canReportVideoCompleted) {
            return;
        }
        this.canReportVideoCompleted = false;
        reportSever(idValue, 16, idValue1);
    }


    /**
     * Uses the same id normalization as isUnityPlat: 52801 is compared as 528.
     */
    private boolean isApiAdsPlat(int platId) {
        boolean isApi = false;
        int curPlat = platId;
        if (curPlat > 10000) {
            curPlat = curPlat / 100;
        }
        if (curPlat == 528) {
            isApi = true;
        }
        return isApi;
    }

    /**
     * In every overload the last String is the child adz code that getChildConfig uses as part of
     * the cache key.
     */
    private void reportSever(String idValue, int upType, String idValue1) {
        reportSever(idValue, upType, 0.0, idValue1);
    }

    private void reportSever(String idValue, int upType, String creativeId, String idValue1) {
        reportSever(idValue, upType, 0, null, 0, creativeId, idValue1, false);
    }

    private void reportSever(String idValue, int upType, double mills, String idValue1) {
        reportSever(idValue, upType, mills, null, 0, "", idValue1, false);
    }

    private void reportSever(String idValue, int upType, String bidPrice, int priceType, String idValue1) {
        reportSever(idValue, upType, 0.0, bidPrice, priceType, "", idValue1, false);
    }

    //server自拓展参数
    private HashMap<String, Object> getReportMap(VirIdsConfig config, int upType) {
        // Builds the common server payload from the config; sdkVer is the fixed value 2.44 and
        // isSubPlat is always 3.
        HashMap<String, Object> map = new HashMap<>();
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

        map.put("sdkVer", 2.44d);
        map.put("device_memory_size", DeviceInfo.getDevMemory());
        map.put("life_first", DeviceInfo.isNewUser());
        map.put("error_msg", AdReportManager.getInstance().getErrorMsgJson());
        map.put("upType", upType);
        //补自拓展字段
        map.put("isSubPlat", 3);
        map.put("pPlatId", config.pPlatId);

        // Runs last, so any keys DeviceInfo adds to the map overwrite the same keys set above.
        DeviceInfo.putApiSourceMessage(map);
        return map;
    }

    //上传bidding请求数据
    private HashMap<String, Object> getUnionBidReportMap(VirIdsConfig config, String idValue) {
        // Differs from getReportMap: platformId carries the parent pPlatId, adzPlat is fixed at
        // 41, adIdVals is the id followed by a comma, upType is always 17, and mediationType
        // replaces isSubPlat.
        HashMap<String, Object> map = new HashMap<>();
        map.put("adzType", config.adzType);
        map.put("platformId", config.pPlatId);
        map.put("adzPlat", 41);
        map.put("adIdVals", idValue + ",");
        map.put("adzId", config.adzId);
        map.put("setId", config.setId);
        map.put("flowGroupId", config.flowGroupId);
        map.put("rotaId", config.rotaId);

        map.put("adzReserved", config.adzReserved);
        map.put("setReserved", config.setReserved);
        map.put("flowGroupReserved", config.flowGroupReserved);
        map.put("rotaReserved", config.rotaReserved);

        map.put("sdkVer", 2.44d);
        map.put("device_memory_size", DeviceInfo.getDevMemory());
        map.put("life_first", DeviceInfo.isNewUser());
        map.put("error_msg", AdReportManager.getInstance().getErrorMsgJson());
        map.put("upType", 17);
        //补自拓展字段
        map.put("mediationType", 3);

        DeviceInfo.putApiSourceMessage(map);
        return map;
    }

    /**
     * Returns false for adzType 0, or when the decimal text of pPlatId starts with "859" (for
     * example 85901). Otherwise returns true.
     */
    private boolean canReportUnionInfo(VirIdsConfig config) {
        boolean isReport = true;
        String pPlatIdText = String.valueOf(config.pPlatId);
        if (config.adzType == 0) {//条目或者banner
            isReport = false;
        } else if (pPlatIdText.startsWith("859")) {
            isReport = false;
        }
        return isReport;
    }

    /**
     * Central report. Only upType 1 refreshes the config cache; every other type relies on that
     * earlier request and returns early, with a log line, when no config is cached.
     */
    private void reportSever(String localPlatId, int upType, double mills,
                             String bidPrice, int priceType, String idValue1, String idValue2, boolean canOnlineInstall) {
        VirIdsConfig childConfig = getChildConfig(idValue2,
                localPlatId, upType == 1);
        if (childConfig == null) {
            log("childConfig null idValue " + localPlatId);
            return;
        }
        //保存Api平台的创意id
        if (upType == 2 && childConfig.adzType == 0 && isApiAdsPlat(childConfig.platformId)) {
            childConfig.apiCreativeId = idValue1;
            childConfig.canOnlineInstall = canOnlineInstall;
        }

        if (upType == 3 && childConfig.adzType == 0 && isApiAdsPlat(childConfig.platformId)) {
            idValue1 = childConfig.apiCreativeId;
            canOnlineInstall = childConfig.canOnlineInstall;
        }

        // Persisted in shared preferences on every show of a platform that isUnityPlat accepts; it
        // is never reset in this code.
        if (upType == 3 && isUnityPlat(childConfig.platformId)) {
            SharedPreferencesUtil.getInstance().setBoolean("UNITY_IS_SHOW_FLAG", true);
        }

        HashMap<String, Object> hashMap = getReportMap(childConfig, upType);

        // Banner clicks carry the last touch position recorded by TouchPositionLayout.
        if (upType == 4 && childConfig.adzType == 0) {
            String clickBannerPos = TouchPositionLayout.lastClickPosition;
            hashMap.put("pos", clickBannerPos);
        }

        //bidding 比价类型
        if (!TextUtils.isEmpty(bidPrice) && priceType != 0 && upType == 22) {
            hashMap.put("showPrice", PriceFormatter.parseDouble(bidPrice, 0));
            hashMap.put("priceType", priceType);
            hashMap.putAll(EventReporter.getInstance().getGameValueParam(childConfig.adzCode));
        }
        // Milliseconds become seconds and are clamped: 2500 gives 2.5, 400000 gives 300, and a
        // negative difference gives -1. Only upType 2 (fillTime) and upType 23 (backTime) use the
        // value.
        if (mills != 0) {
            double seconds = mills / 1000;
            if (seconds < 0) {
                seconds = -1;
            }
            if (seconds > limitTime) {
                seconds = limitTime;
            }
            if (upType == 2) {
                String formatSeconds = String.format(Locale.US, "%.1f", seconds);
                hashMap.put("fillTime", Double.valueOf(seconds));
            } else if (upType == 23) {
                String formatSeconds = String.format(Locale.US, "%.1f", seconds);
                hashMap.put("backTime", Double.valueOf(seconds));
            }

        }
        log(" upType : " + upType + " adzType : " + childConfig.adzType + " idValue : " + localPlatId + " platformId:" + childConfig.platformId + " pPlatId " + childConfig.pPlatId + " adzId : " + childConfig.adzId);
        // Shows add the game value parameters for the adz code; clicks and completions add the
        // general game parameters.
        if (upType == 3 || upType == 4 || upType == 16) {
            if (upType == 3) {
                Map<String, Object> gameValueParam = EventReporter.getInstance().getGameValueParam(childConfig.adzCode);
                hashMap.putAll(gameValueParam);
            } else {
                Map<String, Object> gameParam = EventReporter.getInstance().getGameParam();
                hashMap.putAll(gameParam);
            }
        }
        // Each map is cleared before writing, so only the latest video or interstitial show is
        // tracked. A close for a different platform id then finds no match.
        if (upType == 3) {
            if (4 == childConfig.adzType) {
                log("Max 子平台 存储视频播放时间 ");
                videoShowTimeMap.clear();
                videoShowTimeMap.put("videoShowTime", String.valueOf(System.currentTimeMillis() / 1000));
                videoShowTimeMap.put("idValue", localPlatId);
            } else if (1 == childConfig.adzType) {
                log("Max 子平台 存储插屏播放时间");
                interShowTimeMap.clear();
                interShowTimeMap.put("interShowTime", String.valueOf(System.currentTimeMillis() / 1000));
                interShowTimeMap.put("idValue", localPlatId);
            }
            // A show cancels the pending timeout message posted by postShowTimeOut for the same
            // adz code number.
            removeShowTimeOut(AdShowLimiter.getInstance().getAdzCodeNum(childConfig.adzCode));

            // Saved bidding prices are attached once and removed, so a second show without a new
            // save carries no prices.
            Map<String, String> winPriceMap = childWinPriceMaps.get(localPlatId);
            if (winPriceMap != null) {
                hashMap.putAll(winPriceMap);

                childWinPriceMaps.remove(localPlatId);
            }
        }

        // 上报creativeId
        if (!TextUtils.isEmpty(idValue1) && isApiAdsPlat(childConfig.platformId)) {
            hashMap.put("creative_id", idValue1);
        }
        //展示事件实时上报
        if (upType == 3) {
            EventReporter.getInstance().reportEventSeverRealTime(hashMap);
        } else {
            EventReporter.getInstance().reportEventSever(hashMap);
        }
        // Structured event type is upType - 1, except that completion (16) maps to 5. So a show
        // (3) becomes type 2 and a click (4) becomes type 3.
        if (upType == 16) {
            adsOnNewEvent(5, childConfig, "", canOnlineInstall);
        } else {
            adsOnNewEvent(upType - 1, childConfig, idValue1, canOnlineInstall);
        }


        // Only interstitial shows and clicks, and video completions, advance the persisted level
        // counters.
        if (upType == 3 && childConfig.adzType == 1) {
            handleAdsLevel(UserApp.curApp(), "inters_show_level");//插屏
        } else if (upType == 4 && childConfig.adzType == 1) {
            handleAdsLevel(UserApp.curApp(), "inters_click_level");//插屏点击
        } else if (upType == 16 && childConfig.adzType == 4) {
            handleAdsLevel(UserApp.curApp(), "video_click_level");//视屏点击
        }
        // Counts only apply when adzUnionType is 3 and timesLimit is set to something other than
        // "0,0,0,0", and only for upTypes 1 to 4. Example: adzType 1, adzId "12" and upType 3 give
        // the key "1_12_all_2".
        if (childConfig.adzUnionType == 3) {
            String timesLimt = childConfig.timesLimit;
            if (timesLimt != null && !TextUtils.equals(timesLimt, "0,0,0,0")) {
                if (upType == 1 || upType == 2 || upType == 3 || upType == 4) {
                    AdShowCounter.getInstance().setNumCount(childConfig.adzType + "_" + childConfig.adzId + "_all_" + (upType - 1));
                }
            }
        }
    }

    /**
     * 失败错误上传
     *
     * @param code
     * @param msg
     * @param idValue1 :
     */
    public void adsOnNewEventError(String platId, int adType, int code, String msg, String idValue1) {
        VirIdsConfig adzConfig = getChildConfig(idValue1, platId, false);
        if (adzConfig == null)
            return;

        Map<String, Object> map = createBaseNewEvent(adzConfig);
        map.put("jhsdk", "max");
        map.put("adzErrorCode", code);
        map.put("adzErrorMsg", msg);
        map.putAll(GameInfoProvider.getInstance().getGameInfo());
        ErrorReporter.onNewEvent(AdEventConstants.EVENT_NAMES[adType], map, new int[]{1, 4});
    }

    /**
     * 结构化新增数据收集
     *
     * @param type       请求-展示-点击-关闭 类型
     * @param config
     * @param idValue1
     * @param installAds 是否 ONLINE_INSTALL 标记
     */
    public void adsOnNewEvent(int type, VirIdsConfig config, String idValue1, boolean installAds) {
        // Type 2 means show, 3 means click, and 5 or AD_TYPE_CODE means a plain event with game
        // info; any other type does nothing.
        if (type == 2) {
            // Banner shows are sent only for an API platform whose launch online parameter
            // can_report_api_banner_ad_show is exactly "1"; all other banners send no show event.
            if (config.adzType == 0) {//条目或者banner
                String bannerShow = "0";
                //当前子平台是Api广告平台时读取在线开关
                if (isApiAdsPlat(config.platformId)) {
                    bannerShow = DeviceInfo.getOnlineParamsFormLaunch("can_report_api_banner_ad_show");
                }

                if (isApiAdsPlat(config.platformId) && !TextUtils.isEmpty(bannerShow)
                        && TextUtils.equals(bannerShow, "1")) {
                    adsOnAdShowNewEvent(config, idValue1, installAds);
                }
            } else if (config.adzType == 1 || (!TextUtils.isEmpty(config.adzCode) && config.adzCode.startsWith("SPLASH2"))) {
                adsOnInsertShowNewEvent(config, idValue1, installAds);
            } else {
                adsOnAdShowNewEvent(config, idValue1, installAds);
            }

        } else if (type == 5 || type == AdEventConstants.AD_TYPE_CODE) {
            Map<String, Object> map = createBaseNewEvent(config);
            map.put("jhsdk", "max");
            // int_video is added only to completion events (type 5) with adzUnionType 0.
            if (type == 5 && config.adzUnionType == 0) {
                int video = isIntToVideo(config) ? 1 : 0;
                map.put("int_video", video);
            }
            Map<String, Object> timingMap = GameInfoProvider.getInstance().getGameInfo();
            map.putAll(timingMap);
            ErrorReporter.onNewEvent(AdEventConstants.EVENT_NAMES[type], map, new int[]{1, 4});

        } else if (type == 3) {
            adsOnClickNewEvent(config, idValue1, 0, installAds);
        }
    }

    /**
     * @param adzConfig
     * @return:NewEvent 结构化新增Ads上报必要参数
     */
    private Map<String, Object> createBaseNewEvent(VirIdsConfig adzConfig) {
        // Base fields shared by every structured event. adzCode is taken from getNewEventAdzCode,
        // so a converted interstitial reports "VIDEO".
        Map<String, Object> map = new HashMap<>();

        map.put("appId", AdsFacade.getInstance().appId);
        map.put("adzId", adzConfig.adzId);
        map.put("platId", adzConfig.platformId);
        map.put("pplatid", adzConfig.pPlatId);
        map.put("adzCode", getNewEventAdzCode(adzConfig));
        map.put("setId", adzConfig.setId);
        map.put("flowGroupId", adzConfig.flowGroupId);
        map.put("rotaId", adzConfig.rotaId);
        return map;
    }

    /**
     * Sends EVENT_NAMES[2]. adz_type is reported as 4 when the interstitial is converted to video,
     * and the install flag is added only for API platforms outside the channel that
     * DeviceInfo.isAmazonChannel() detects.
     */
    private void adsOnAdShowNewEvent(VirIdsConfig adzConfig, String idValue1, boolean installAds) {
        Map<String, Object> map = createBaseNewEvent(adzConfig);
        map.put("jhsdk", "max");
        map.put("creative_id", idValue1);
        if (adzConfig.adzUnionType == 0) {
            int video = isIntToVideo(adzConfig) ? 1 : 0;
            map.put("int_video", video);
        }
        if (isApiAdsPlat(adzConfig.platformId)) {
            if (!DeviceInfo.isAmazonChannel()) {
                map.put("utm_source_inline_install", installAds ? "1" : "0");
            }
        }
        log("dbt_ad_show creativeId: " + idValue1);
        map.put("adz_type", isIntToVideo(adzConfig) ? 4 : adzConfig.adzType);
        Map<String, Object> showParam = EventReporter.getInstance().getGameValueParam(adzConfig.adzCode);
        map.putAll(showParam);
        ErrorReporter.onNewEvent(AdEventConstants.EVENT_NAMES[2], map, 1, 4);
    }

    /**
     * reClick is 0 for the first click after a show and 1 for later clicks. int_video is added
     * when the interstitial is converted, or for adzUnionType 0 with adz code "VIDEO".
     */
    private void adsOnClickNewEvent(VirIdsConfig adzConfig, String idValue1, int reClick, boolean installAds) {
        Map<String, Object> map = createBaseNewEvent(adzConfig);
        map.put("jhsdk", "max");
        map.put("creative_id", idValue1);
        map.put("reClick", reClick);
        if (isIntToVideo(adzConfig) || adzConfig.adzUnionType == 0 && TextUtils.equals(adzConfig.adzCode, "VIDEO")) {
            int video = isIntToVideo(adzConfig) ? 1 : 0;
            map.put("int_video", video);
        }
        if (isApiAdsPlat(adzConfig.platformId)) {
            if (!DeviceInfo.isAmazonChannel()) {
                map.put("utm_source_inline_install", installAds ? "1" : "0");
            }
        }
        log("dbt_ad_click creativeId: " + idValue1 + " reClick（0 去重之后的点击，1 未去重部分点击）：" + reClick);
        Map<String, Object> clickParam = EventReporter.getInstance().getGameValueParam(adzConfig.adzCode);
        map.putAll(clickParam);
        ErrorReporter.onNewEvent(AdEventConstants.EVENT_NAMES[3], map, new int[]{1, 4});
    }

    /**
     * A converted interstitial is sent as the regular show event instead of insert_show.
     * mode_difficulty is included only when it is not -1.
     */
    private void adsOnInsertShowNewEvent(VirIdsConfig adzConfig, String idValue1, boolean installAds) {
        if (isIntToVideo(adzConfig)) {
            log("isIntToVideo true adsOnInsertShowNewEvent 不上报 insert_show 上报 dbt_ad_show");
            adsOnAdShowNewEvent(adzConfig, idValue1, installAds);
            return;
        }
        Map<String, Object> map = createBaseNewEvent(adzConfig);
        map.put("creative_id", idValue1);
        if (GameInfoProvider.getInstance().getModeDifficulty() != -1) {
            map.put("mode_difficulty", GameInfoProvider.getInstance().getModeDifficulty());
        }
        log("insert_show creativeId: " + idValue1);
        if (!TextUtils.isEmpty(AdsFacade.getInstance().mInterName)) {
            map.put("inter_name", AdsFacade.getInstance().mInterName);
        }
        if (isApiAdsPlat(adzConfig.platformId)) {
            if (!DeviceInfo.isAmazonChannel()) {
                map.put("utm_source_inline_install", installAds ? "1" : "0");
            }
        }
        Map<String, Object> paramMap = EventReporter.getInstance().getGameValueParam(adzConfig.adzCode);
        map.putAll(paramMap);
        ErrorReporter.onNewEvent("insert_show", map, 1, 4);
    }

    /**
     * A converted interstitial sends completion event type 5 instead of insert_close.
     */
    private void adsOnInsertCloseNewEvent(VirIdsConfig adzConfig) {
        if (isIntToVideo(adzConfig)) {
            log("isIntToVideo true adsOnInsertCloseNewEvent 不上报 insert_close 上报 dbt_ad_videoComplete");
            adsOnNewEvent(5, adzConfig, "", false);
            return;
        }
        Map<String, Object> map = createBaseNewEvent(adzConfig);
        if (!TextUtils.isEmpty(AdsFacade.getInstance().mInterName)) {
            map.put("inter_name", AdsFacade.getInstance().mInterName);
        }
        if (GameInfoProvider.getInstance().getModeDifficulty() != -1) {
            map.put("mode_difficulty", GameInfoProvider.getInstance().getModeDifficulty());
        }
        Map<String, Object> closeParam = EventReporter.getInstance().getGameValueParam(adzConfig.adzCode);
        map.putAll(closeParam);
        ErrorReporter.onNewEvent("insert_close", map, 1, 4);
    }

    private String getNewEventAdzCode(@NonNull VirIdsConfig adzConfig) {
        String adzCode = adzConfig.adzCode;
        if (isIntToVideo(adzConfig)) {
            adzCode = "VIDEO";
        }
        return adzCode;
    }

    /**
     * Returns null for an empty platform id. With refresh, it looks up the config in AdsFacade,
     * falls back to maxChildConfigs, and caches the result even if null. Without refresh, it only
     * reads the cache. Example: code "VIDEO" and id "123 45" use the key "VIDEO12345".
     */
    private VirIdsConfig getChildConfig(String childAdzCode, String localPlatId, boolean refresh) {

        if (TextUtils.isEmpty(localPlatId)) {
            return null;
        }
        localPlatId = localPlatId.replaceAll(" ", "");
        VirIdsConfig config = null;
        if (refresh) {
            config = AdsFacade.getInstance().getChildConfig(childAdzCode, localPlatId);
            if (config == null) {
                config = AdsFacade.getInstance().maxChildConfigs.get(localPlatId);
            }
            localChildConfig.put(childAdzCode + localPlatId, config);
        } else {
            config = localChildConfig.get(childAdzCode + localPlatId);
        }
        return config;
    }

    /**
     * 判断插屏是否转为视频广告
     *
     * @param adzConfig
     * @return
     */
    private boolean isIntToVideo(VirIdsConfig adzConfig) {
        // True only when the union type is 0, AdsFacade has conversion on, and the adz code equals
        // "INTERSTITAL" exactly.
        return adzConfig.adzUnionType == 0
                && AdsFacade.getInstance().isIntToVideo()
                && TextUtils.equals(adzConfig.adzCode, "INTERSTITAL");
    }

    /**
     * Play time is reported only when the last interstitial show was for this platform id. Both
     * paths clear the map, so each show yields at most one close time. Without a stored time, -1
     * is passed and nothing is sent.
     */
    private void reportInterCloseTime(VirIdsConfig config, String localPlatId) {
        String oldIdValue = "";
        if (interShowTimeMap.containsKey("idValue")) {
            oldIdValue = interShowTimeMap.get("idValue");
        }
        if (TextUtils.isEmpty(oldIdValue) || !TextUtils.equals(oldIdValue, localPlatId)) {
            interShowTimeMap.clear();
            return;
        }
        long localTime = -1;
        if (interShowTimeMap.containsKey("interShowTime")) {
            long interShowTime = PriceFormatter.parseLong(interShowTimeMap.get("interShowTime"), 0);
            localTime = (System.currentTimeMillis() / 1000) - interShowTime;
            interShowTimeMap.clear();
        }
        reportPlayTime(config, localTime);
    }

    /**
     * Same matching and one-shot clearing as reportInterCloseTime, using the video show record.
     */
    private void reportVideoCloseTime(VirIdsConfig config, String localPlatId) {
        String oldIdValue = "";
        if (videoShowTimeMap.containsKey("idValue")) {
            oldIdValue = videoShowTimeMap.get("idValue");
        }
        if (TextUtils.isEmpty(oldIdValue) || !TextUtils.equals(oldIdValue, localPlatId)) {
            videoShowTimeMap.clear();
            return;
        }
        long videoTime = -1;
        if (videoShowTimeMap.containsKey("videoShowTime")) {
            long videoShowTime = PriceFormatter.parseLong(videoShowTimeMap.get("videoShowTime"), 0);
            videoTime = (System.currentTimeMillis() / 1000) - videoShowTime;
            videoShowTimeMap.clear();
        }
        reportPlayTime(config, videoTime);
    }

    /**
     * Negative times are dropped and times above 3600 seconds are capped. Example: shown at 1000 s
     * and closed at 1045 s sends itstCloseTime 45 with upType 13.
     */
    private void reportPlayTime(VirIdsConfig config, long playTime) {
        if (playTime < 0) {
            return;
        }
        if (playTime > 60 * 60) {
            playTime = 60 * 60;
        }
        HashMap<String, Object> map = getReportMap(config, 13);
        map.put("itstCloseTime", playTime);
        EventReporter.getInstance().reportEventSever(map);
    }

    /**
     * Increments the persisted counter for showLevel, and reports only when the new count is a
     * value in ads_clcik_nums. The 5th event sends level 3; the 6th sends nothing.
     */
    private void handleAdsLevel(Context context, String showLevel) {
        int curNum = UserApp.curApp().getSharePrefParamIntValue(showLevel, 0) + 1;
        UserApp.curApp().setSharePrefParamIntValue(showLevel, curNum);
        int index = 0;
        while (index < ads_clcik_nums.length) {
            if (curNum == ads_clcik_nums[index]) {
                break;
            } else {
                index += 1;
            }
        }
        // 次数不在埋点档位中时不上报
        if (index >= ads_clcik_nums.length) {
            return;
        }
        onEventByAdsClickNum(context, showLevel, ads_clcik_levels[index]);
    }

    /**
     * Sends two events per milestone: a click-level event named code_level with an empty map, and
     * a structured event named code carrying the level.
     */
    private void onEventByAdsClickNum(Context context, String code, int clickNum) {
        ClickLevelReporter.reportClickEvent(code + "_" + clickNum, new HashMap<String, Object>());
        HashMap<String, Object> map = new HashMap<>();
        map.put("level", clickNum);
        ErrorReporter.onNewEvent(code, map, 1, 4);
    }

}
