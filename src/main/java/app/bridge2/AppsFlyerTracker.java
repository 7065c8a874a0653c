/*
 * Wraps the AppsFlyer SDK in a process-wide singleton. init stores the application and the delay
 * flag, then doInit sets the key, host, device ids, debug logging and customer user id before
 * starting the SDK. Events go out through trackEvent. Revenue, next-day and level events return
 * early until reportReady is set. Under delayed init, reportReady stays false after start until
 * finishDelayedInit (a timer) or triggerDelayedInit (an explicit call) logs the session, and
 * either of these replays a next-day event skipped meanwhile. SDK callbacks are reported as
 * "af_callback" statistics, and the AppsFlyer UID is cached in shared preferences, with retries on
 * the main-thread handler.
 */
package app.bridge2;

import app.lifecycle.PageRouter;

import app.diagnostics.Logger2;
import app.diagnostics.AppIdHelper;
import app.diagnostics.PriceFormatter;
import app.diagnostics.ChannelInfo;
import app.diagnostics.CryptoUtil;
import app.diagnostics.DisplayUtils;
import app.diagnostics.DayCounter;

import privacy.AgreementChecker;

import app.helper.ConstantReader;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.appsflyer.AFLogger;
import com.appsflyer.AppsFlyerConsent;
import com.appsflyer.AppsFlyerLib;
import com.appsflyer.attribution.AppsFlyerRequestListener;
import com.common.common.ErrorReporter;
import com.common.common.UserApp;
import com.common.common.utils.DevicesUtils;
import com.common.common.utils.LocationUtils;
import com.common.common.utils.SharedPreferencesUtil;

import torrotra.FirebaseHelper;
import torrotra.StatisticsHelper;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class AppsFlyerTracker {
    private static final Object LOCK = new Object();
    private static AppsFlyerTracker instance;
    /**
     * Set true at the end of doInit; init returns at once when it is already set, so the SDK is
     * configured once per process.
     */
    public boolean initialized = false;
    public String appsFlyerId;
    /**
     * Null until the first SDK event callback reads the online config; the result is then cached
     * for the life of the process.
     */
    public Boolean reportEventEnabled;
    private Application application;
    /**
     * Bound to the main looper, so UID retries and the delayed-init timer run on the main thread.
     */
    private Handler handler;
    private final int maxRetryCount = 10;
    private final int baseRetryCount = 0;
    /**
     * Starts equal to maxRetryCount, so the first retry runs with no delay; each run lowers it by
     * one, so one series of retries stops after 10 runs at most.
     */
    private int retryCount = 10;
    private String decryptedKey = null;
    private final String encryptedKey = "shLdjN147FFduI2nKW9lgegovZ7sr2C2pqLqTdtw34Y=";
    private final String iv = "0000000000000000";
    private boolean reportReady = false;
    private boolean delayDone = false;
    private boolean delayInit = false;//是否开启af上报延迟
    /**
     * Set when a next-day event arrives before reportReady, so it can be replayed once the delay
     * ends.
     */
    private boolean pendingNextDayEvent;

    public AppsFlyerTracker() {
        handler = new Handler(Looper.getMainLooper());
        initialized = false;
        delayDone = false;
        reportReady = false;
        delayInit = false;
    }

    /**
     * Lazily creates the single instance with a double null check around the lock.
     */
    public static AppsFlyerTracker getInstance() {
        if (instance == null) {
            synchronized (LOCK.getClass()) {
                if (instance == null) {
                    instance = new AppsFlyerTracker();
                }
            }
        }
        return instance;
    }

    public static void logMessage(String str) {
        logDebug(str);
    }

    private SharedPreferencesUtil getPrefs() {
        return SharedPreferencesUtil.getInstance();
    }

    //加载AppsFlyerId
    private String loadAppsFlyerId() {
        // The cached id wins; the SDK is asked only when the cache is empty. Its answer is stored
        // even if empty, so an empty result lets the next call ask again.
        appsFlyerId = getPrefs().getString(application, "APPSFLY_ID", "");
        if (TextUtils.isEmpty(appsFlyerId)) {
            appsFlyerId = AppsFlyerLib.getInstance().getAppsFlyerUID(UserApp.curApp());
            getPrefs().setString(application, "APPSFLY_ID", appsFlyerId);
            logMessage("af_id:" + appsFlyerId);
        }
        return appsFlyerId;
    }

    private void scheduleRetry() {
        // Delay is 0 ms while retryCount still equals maxRetryCount and 30000 ms after that. For
        // example, counts 10, 9, …, 1 give one immediate run, then runs 30 s apart while the id
        // stays empty.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                logMessage("getAppsFlyerIdRetry CURR_RETRY_COUNT " + retryCount);
                loadAppsFlyerId();
                retryCount--;
                if (TextUtils.isEmpty(appsFlyerId) && retryCount > 0) {
                    scheduleRetry();
                }
            }
        }, retryCount == maxRetryCount ? 0 : 30000);
    }

    public static void logDebug(String str) {
        Logger2.debug("COM-AppsFlyerProvider", str);
    }

    public static void logInfo(String str) {
        Logger2.info("COM-AppsFlyerProvider", str);
    }

    //统计回调事件
    private void sendCallbackEvent(String type, String status, String eventName, String errorCode, String errorMsg) {
        // Fields with empty values are left out of the "af_callback" statistic, so a success
        // report carries only type, status and, for events, the name.
        HashMap<String, Object> params = new HashMap<>();
        params.put("type", type);
        if (!TextUtils.isEmpty(status)) {
            params.put("status", status);
        }
        if (!TextUtils.isEmpty(eventName)) {
            params.put("name", eventName);
        }
        if (!TextUtils.isEmpty(errorCode)) {
            try {
                // The error code is sent as an int under "errotype"; a code that does not parse is
                // dropped, and the rest of the report is still sent.
                params.put("errotype", Integer.parseInt(errorCode));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        if (!TextUtils.isEmpty(errorMsg)) {
            // Messages longer than 200 characters are cut to their first 198; a 250-character
            // message is sent as 198 characters, while a 200-character one is sent whole.
            params.put("error_msg", errorMsg.length() > 200 ? errorMsg.substring(0, 198) : errorMsg);
        }
        StatisticsHelper.logWithAttribute("af_callback", params, 1);
    }

    private void startAppsFlyer() {
        // Uses the current activity when there is one, otherwise the application, as the start
        // context.
        Context ctx = PageRouter.getInstance().getActivity();
        if (ctx == null) {
            ctx = application;
        }
        // Both outcomes report the result and then begin the UID retry series, so the id is loaded
        // only after start has answered.
        AppsFlyerLib.getInstance().start(ctx, null, new AppsFlyerRequestListener() {
            @Override
            public void onError(int errorCode, @NonNull String errorMessage) {
                String code = errorCode + "";
                sendCallbackEvent("track_init", "fail", null, code, errorMessage);
                scheduleRetry();
            }

            @Override
            public void onSuccess() {
                sendCallbackEvent("track_init", "success", null, null, null);
                scheduleRetry();
            }
        });

        // With delayed init, reporting stays closed here and is opened later by finishDelayedInit
        // or triggerDelayedInit.
        if (delayInit)
            reportReady = false;
        else
            reportReady = true;
    }

    /**
     * Posted by doInit 240000 ms (4 minutes) after init, and only for non-overseas locations. It
     * opens reporting, logs the session with "deviceId|appId" as customer id, then replays any
     * skipped next-day event.
     */
    private void finishDelayedInit() {
        delayDone = true;
        reportReady = true;
        logDebug("延时上报结束");
        String userId = DevicesUtils.getDeviceId(false) + "|" + AppIdHelper.getInstance().getAppId();
        AppsFlyerLib.getInstance().setCustomerIdAndLogSession(userId, application);
        logInfo("AppsFlyer init success");
        flushPendingNextDay();
    }

    private boolean isReportEventEnabled() {
        if (this.reportEventEnabled == null) {
            // A missing or unparsable "report_af_event_state" becomes 0, which disables callback
            // reports; any non-zero value enables them.
            this.reportEventEnabled = PriceFormatter.toInt(ErrorReporter.getOnlineConfigParams("report_af_event_state"), 0) != 0;
        }
        return this.reportEventEnabled;
    }

    /**
     * Called only from triggerDelayedInit. The timer path is scheduled only for non-overseas
     * locations, where this method returns early anyway.
     */
    private void applyConsent() {
        if (!LocationUtils.isOverseasLocation()) {
            logMessage("local is not in foreign,return !");
            return;
        }
        // In TCF mode the SDK collects TCF data itself; otherwise EEA users get GDPR consent built
        // from the two agreement flags, and all other users get non-GDPR consent.
        if (AgreementChecker.isTcfMode()) {
            AppsFlyerLib.getInstance().enableTCFDataCollection(true);
        } else {
            AppsFlyerConsent consent;
            if (AgreementChecker.isInEea()) {
                boolean dataUsage = AgreementChecker.hasConsentForDataUsage(UserApp.curApp());
                boolean adsPersonalization = AgreementChecker.hasConsentForAdsPersonalization(UserApp.curApp());
                logMessage("In eea hasConsentForDataUsage = " + dataUsage + ", hasConsentForAdsPersonalization = " + adsPersonalization);
                consent = AppsFlyerConsent.forGDPRUser(dataUsage, adsPersonalization);
            } else {
                logMessage("Not in eea hasConsentForDataUsage ");
                consent = AppsFlyerConsent.forNonGDPRUser();
            }
            AppsFlyerLib.getInstance().setConsentData(consent);
        }
    }

    //补报延迟期间被跳过的次日事件
    private void flushPendingNextDay() {
        // Replays through onEventNextDayStart, which checks reportReady again; both callers set
        // reportReady before calling this.
        if (pendingNextDayEvent) {
            onEventNextDayStart(UserApp.curApp());
        }
    }

    public void trackUpEvent(Context context, String eventName) {
        Map<String, Object> params = new HashMap<>();
        // Marks the event with "up" = 1 before sending it through trackEvent.
        params.put("up", 1);
        trackEvent(context, eventName, params);
    }

    public void onUserDuration(Long duration, int type) {
        logDebug("AF获取用户时长：" + duration);
    }

    public void onEventNextDayStart(Context context) {
        // Before reporting opens, the call is remembered in pendingNextDayEvent and replayed by
        // flushPendingNextDay after the delay ends.
        if (!reportReady) {
            pendingNextDayEvent = true;
            logMessage("AF延迟没有结束onEventNextDayStart直接return");
            return;
        }
        pendingNextDayEvent = false;
        int day = DayCounter.getInstance().getDayIndex(context);
        Locale locale = Locale.ENGLISH;
        // One preference key per day index, for example day 3 gives "common_3_day". It holds the
        // string "true" once that day has been reported.
        String dayKey = String.format(locale, "common_%d_day", Integer.valueOf(day));
        if (!PriceFormatter.toBoolean(getPrefs().getString(application, dayKey, String.valueOf(false)))) {
            // Only days 1 to 7 are sent. Day 3 sends "day_3_start" to AppsFlyer with up=1 and to
            // Firebase, then marks the key so later calls skip it. Other days are only logged and
            // never marked.
            if (day >= 1 && day <= 7) {
                String eventName = String.format(locale, "day_%d_start", Integer.valueOf(day));
                trackUpEvent(context, eventName);
                FirebaseHelper.logEventBundle(eventName, new Bundle());
                getPrefs().setString(application, dayKey, String.valueOf(true));
            } else {
                logDebug(String.format(locale, "第%d天打开，不用上报", Integer.valueOf(day)));
            }
        } else {
            logDebug(String.format(locale, "%d日留存已经上报", Integer.valueOf(day)));
        }
    }

    /**
     * Gated like the other events but not queued. For level 5 it sends "af_level_achieved" with
     * af_level=5 and "time_level_5" with up=1, and sends "time_level_5" to Firebase as well.
     */
    public void onEventTimeStaticByAppsflyer(int level) {
        if (!reportReady) {
            logMessage("AF延迟没有结束onEventTimeStaticByAppsflyer直接return");
            return;
        }
        UserApp app = UserApp.curApp();
        Map<String, Object> params = new HashMap<>();
        params.put("af_level", level);
        trackEvent(app, "af_level_achieved", params);
        String eventName = "time_level_" + level;
        trackUpEvent(app, eventName);
        FirebaseHelper.logEventBundle(eventName, new Bundle());
        logMessage("上报给AF服务器时长事件级：" + level);
    }

    public void trackEvent(Context context, String eventName, Map<String, Object> params) {
        // A null context drops the event with only a log line. This method does not check
        // reportReady; its callers do.
        if (context == null) {
            logMessage("AF事件上报,ctx为空");
            return;
        }
        AppsFlyerLib.getInstance().logEvent(context, eventName, params, new AppsFlyerRequestListener() {
            @Override
            public void onError(int errorCode, @NonNull String errorMessage) {
                // Callback outcomes are reported only when the online switch is on; the switch is
                // read on the first callback.
                if (isReportEventEnabled()) {
                    sendCallbackEvent("send_event", "fail", eventName, "" + errorCode, errorMessage);
                }
            }

            @Override
            public void onSuccess() {
                if (isReportEventEnabled()) {
                    sendCallbackEvent("send_event", "success", eventName, null, null);
                }
            }
        });
        // Logged as soon as logEvent is called, before either callback runs.
        logMessage("AF事件上报：" + eventName + (params != null ? ",param" + params.toString() : ""));
    }

    public void updateServerUninstallToken(String token) {
        logDebug("updateServerUninstallToken：" + token);
        AppsFlyerLib.getInstance().updateServerUninstallToken(UserApp.curApp(), token);
    }

    /**
     * The delay flag and the application are stored before doInit, because doInit, startAppsFlyer
     * and the delayed paths read them.
     */
    public void init(Application application, boolean delayInit) {
        if (initialized) {
            logMessage("已经初始化AF直接返回");
            return;
        }
        this.delayInit = delayInit;
        this.application = application;
        logDebug("AppsFlyer init begin ,是否延时:" + delayInit);
        doInit(application);
    }

    public void configureDeviceIds() {
        String channel = ChannelInfo.getInstance().getChannel();

        // Runs only for a non-null channel whose name lacks "google". There the SDK's own IMEI and
        // Android ID collection is switched off and values from DevicesUtils are supplied; OAID
        // collection is enabled only on SDK_INT above 28. A null channel keeps the SDK defaults.
        if (channel != null && !channel.contains("google")) {
            AppsFlyerLib.getInstance().setCollectIMEI(false).setCollectAndroidID(false);
            AppsFlyerLib.getInstance().setImeiData(DevicesUtils.getImei());
            AppsFlyerLib.getInstance().setAndroidIdData(DevicesUtils.getDeviceSerial());
            if (Build.VERSION.SDK_INT > 28) {
                AppsFlyerLib.getInstance().setCollectOaid(true);
            }
        }
    }

    public void triggerDelayedInit() {
        logMessage("调用主动触发延时");
        // Works only when delayed init is on and not yet finished, so a second call, or a call
        // after the timer ran, only logs.
        if (!delayInit || delayDone) {
            logMessage("主动触发延时结束失败..." + "delayReport.>" + delayInit + "<....isDelayDone>" + delayDone);
            return;
        }
        // Consent is set before the customer id and session are sent.
        applyConsent();
        String userId = DevicesUtils.getDeviceId(false) + "|" + AppIdHelper.getInstance().getAppId();
        AppsFlyerLib.getInstance().setCustomerIdAndLogSession(userId, application);
        //标记可以上报了
        reportReady = true;
        delayDone = true;
        logMessage("主动触发延时结束....");
        logInfo("AppsFlyer init success");
        flushPendingNextDay();
    }

    //初始化
    public void doInit(Application application) {
        logDebug("开始AF性能事件【performance_AF_INIT_TIME】时间统计");

        // The SDK key comes from the ads constant "APPSFLYER_ID", with the built-in decrypted
        // value as default. An empty result falls back to that same built-in value.
        String key = ConstantReader.getAdsString("APPSFLYER_ID", decrypt("=4chI2RBczRQXrMRqkAeW92luHSKHBZOtlOnLdCXh9F5"));
        if (TextUtils.isEmpty(key)) {
            key = decrypt("=4chI2RBczRQXrMRqkAeW92luHSKHBZOtlOnLdCXh9F5");
        }

        // A non-empty online "af_route_host" replaces the SDK host; a missing value becomes "" and
        // keeps the default host.
        String afRouteHost = ErrorReporter.getOnlineConfigParams("af_route_host");
        afRouteHost = PriceFormatter.valueOrDefault(afRouteHost, "");
        if (!TextUtils.isEmpty(afRouteHost)) {
            Logger2.debug("COM-AppsFlyerProvider", "New af route host make effects!");
            AppsFlyerLib.getInstance().setHost("", afRouteHost);
        } else {
            Logger2.debug("COM-AppsFlyerProvider", "Default af route host make effects!");
        }
        // The SDK is initialised before device-id settings and start, which both act on the
        // initialised instance.
        AppsFlyerLib.getInstance().init(key, null, application);
        configureDeviceIds();

        boolean isDebugver = UserApp.isDebugVersion();
        boolean isDebugLog = Logger2.isDebugEnabled();

        // Verbose SDK logging is enabled for debug builds or when debug logging is on.
        if (isDebugver || isDebugLog) {
            logDebug("AppsFlyer设置debug模式");
            AppsFlyerLib.getInstance().setLogLevel(AFLogger.LogLevel.VERBOSE);
            AppsFlyerLib.getInstance().setDebugLog(true);
        }

        if (delayInit) {
            // Makes the SDK wait for setCustomerIdAndLogSession. For overseas locations no timer
            // is posted, so only triggerDelayedInit ends the delay.
            AppsFlyerLib.getInstance().waitForCustomerUserId(true);
            if (!LocationUtils.isOverseasLocation()) {
                handler.postDelayed(() -> finishDelayedInit(), 240000L);
            }
        } else {
            // Without delay, the customer id is carrier name plus "|" plus app id, set straight
            // away.
            String customerUserId = DevicesUtils.getCarrierName() + "|" + AppIdHelper.getInstance().getAppId();
            AppsFlyerLib.getInstance().setCustomerUserId(customerUserId);
            logInfo("AppsFlyer init success");
        }

        // Marked initialized before start, which also opens reporting when there is no delay.
        initialized = true;
        startAppsFlyer();
    }

    //计算比例之后开始论证收入统计
    public void trackRevenue(Context context, Float revenue, String contentType, String contentId, String currencyUnit) {
        if (!reportReady) {
            logMessage("AF延迟没有结束onEventRevenueProtected直接return");
            return;
        }

        float proportion;

        // The proportion comes from the online "revenue_proportion" first. -1 means missing or
        // unparsable, and a configured -1 is handled the same way. It then falls back to the ads
        // constant, and 0.7 when that is absent or invalid.
        String valStr = ErrorReporter.getOnlineConfigParams("revenue_proportion");
        proportion = PriceFormatter.toFloat(valStr, -1.0F);

        if (proportion == -1.0F) {
            valStr = ConstantReader.getAdsString("revenue_proportion", null);
            if (valStr != null) {
                try {
                    proportion = Float.parseFloat(valStr);
                } catch (NumberFormatException e) {
                    proportion = 0.7F;
                }
            } else {
                proportion = 0.7F;
            }
        }

        Map<String, Object> eventValues = new HashMap<>();
        // The revenue is scaled before sending; for example, 2.0 with no config gives af_revenue
        // 1.4 at the 0.7 default.
        eventValues.put("af_revenue", revenue * proportion);
        eventValues.put("af_content_type", contentType);
        eventValues.put("af_content_id", contentId);
        eventValues.put("af_currency", currencyUnit);
        trackEvent(context, "in_app_purchase", eventValues);
        logDebug("Appsflyer触发了收入统计contentId/amount/proportion/currency/：" + contentId + "," + revenue + "," + proportion + "," + currencyUnit + ";");
    }

    public String decrypt(String encrypted) {
        try {
            // the key itself is stored encrypted and is decrypted once on first use
            if (TextUtils.isEmpty(decryptedKey)) {
                decryptedKey = CryptoUtil.decryptString(this.encryptedKey, this.iv, null);
            }
            // Decodes the input, decrypts it with the cached key and fixed IV, and builds the text
            // with the platform default charset; any failure returns "".
            byte[] encryptedData = DisplayUtils.decode(encrypted);
            byte[] decryptedData = CryptoUtil.decryptBytes(encryptedData, decryptedKey, this.iv);
            return new String(decryptedData);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
