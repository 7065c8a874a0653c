/*
 * Wraps the AppsFlyer SDK for the app. It decides whether the SDK may start at all, using
 * persisted tablet and IMEI sampling, and then starts tracking either at once, after an OAID poll,
 * or after a play-time delay. Conversion data arriving through the listener callbacks is decoded,
 * stored in preferences and turned into user properties and reports. Play-time, retention and
 * revenue events are forwarded only once trackingReady is true. init must run first, because it
 * sets application and the flags that checkPlayDuration, reportLevel, reportNextDayRetention and
 * reportRevenue read.
 */
package com.weltaria.third.manager;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.appsflyer.AFLogger;
import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.weltaria.ad.AdsContantReader;
import com.weltaria.common.AppConfig;
import com.weltaria.common.BaseActivityHelper;
import com.common.common.UserApp;
import app.helper.UserAppHelper;
import com.weltaria.common.managers.DBTClient;
import com.weltaria.common.managers.DBTMiitManager;
import com.weltaria.common.managers.FirebaseManager;
import com.weltaria.common.config.OnlineParams;
import com.weltaria.common.utils.CommonUtil;
import com.weltaria.common.utils.CryptoUtils;
import com.weltaria.common.utils.PerformanceTimer;
import com.weltaria.common.utils.RegionUtil;
import com.weltaria.common.utils.TypeUtil;
import com.wedobest.common.statistic.EventReporter;
import com.wedobest.common.statistic.UserPropertyReporter;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Registers itself as the conversion listener, because initAppsFlyer passes this to the SDK, so
 * the attribution callbacks below land on the same instance that holds the flags.
 */
public class AppsFlyerManager implements AppsFlyerConversionListener {
    private static AppsFlyerManager instance = null;
    private static Object lock = new Object();
    private Application application;
    protected String mediaSource;
    protected String campaign;
    protected String siteId;
    protected String firstLaunch;
    protected String afId;
    protected String afStatus;
    protected String channel;
    protected boolean initialized = false;
    /**
     * Set when tracking should begin inside initAppsFlyer: either scheduleDelayInit found no OAID
     * poll to run, or the OAID task found an id before initialization finished. Read and written
     * under this object's monitor.
     */
    protected boolean pendingTracking = false;
    /**
     * Gates the ten and forty minute events, reportLevel, reportNextDayRetention and
     * reportRevenue; while false those calls only log.
     */
    private boolean trackingReady = false;
    private boolean delayFinished = false;
    private boolean delayInit = false;
    /**
     * Makes scheduleDelayInit evaluate its conditions once per instance.
     */
    boolean delayChecked ;

    private ScheduledExecutorService oaidExecutor; // 延时定时器
    private final int oaidPollInterval = 300;     // 轮训间隔（ms）
    private final int oaidPollTimeout = 10 ;     // 最大轮训次数
    /**
     * The task increments this before each poll while it is below 10, so counts 1 to 9 give nine
     * polls, at 0 ms, 300 ms and so on up to 2400 ms. The run that sees 10 takes the fallback
     * path.
     */
    private int oaidRetryCount = 1;              // 已尝试重试的次数

    /**
     * Keeps the init-time performance event to one report per process, even if conversion data
     * arrives again.
     */
    private boolean performanceReported = false;

    /**
     * Key and IV that decrypt uses for the SDK key string in initAppsFlyer.
     */
    private String cipherKey = "YOUR_AES_KEY_16B";
    private String cipherIv = "0000000000000000";

    /**
     * Double-checked lazy creation; every later call returns the same instance without locking.
     */
    public static AppsFlyerManager getInstance() {
        if (instance == null) {
            synchronized (lock.getClass()) {
                if (instance == null) {
                    instance = new AppsFlyerManager();
                }
            }
        }

        return instance;
    }

    public AppsFlyerManager() {
        initialized = false;
        delayFinished = false;
        trackingReady = false;
        delayInit = false;
    }

    /**
     * Returns true only when an OAID poll was scheduled, which needs the China region, API level
     * above 28 and the MDID helper class on the classpath. In every other case it sets
     * pendingTracking so that initAppsFlyer starts tracking itself. Once delayChecked is set, a
     * repeat call returns false and changes nothing.
     */
    private boolean scheduleDelayInit(){
        if(delayChecked){
            logMessage("已经延时过，不再延迟初始化");
            return false;
        }
        logMessage("即将开始判断，是否支持OAID获取延迟初始化功能");
        delayChecked = true ;
        //是否国内区域
        boolean location = RegionUtil.isChinaRegion() ;
        //SDK版本是否大于Android 9.0 (SDK_INT > 28)
        boolean SDK_INT_REQUIRE = Build.VERSION.SDK_INT > Build.VERSION_CODES.P ;
        // Only feeds the log line below; the branch decision does not use it.
        boolean MDID_SDK_CHECK = !location || !SDK_INT_REQUIRE ;

        if ( location && SDK_INT_REQUIRE && isMdidSdkPresent()) { //中国区域，9.0以上，MDID SDK存在
        // A single thread runs the task at once (initial delay 0) and then 300 ms after each run
        // ends.
        oaidExecutor = Executors.newScheduledThreadPool(1);
            oaidExecutor.scheduleWithFixedDelay(new Runnable() {
                @Override
                public void run() {
                    if(oaidRetryCount < oaidPollTimeout ){  // 尝试重试次数
                        oaidRetryCount++ ;
                        // A null or empty OAID means this run does nothing and the next run polls
                        // again.
                        String oaid = DBTClient.getManager(DBTMiitManager.class).getOAID();
                        if(!TextUtils.isEmpty(oaid)){
                            // Polling stops before the SDK calls so that no later run can repeat
                            // them.
                            stopOaidPolling();
                            AppsFlyerLib.getInstance().setOaidData(oaid);
                            logMessage("获取到OAID，人工设置OAID的值 == " + oaid + "即将初始化Appsflyer SDK");
                            // Shares the monitor with the block in initAppsFlyer. If
                            // initialization already finished, tracking starts here; otherwise
                            // pendingTracking makes initAppsFlyer call startTracking when it
                            // reaches its block.
                            synchronized (AppsFlyerManager.this) {
                                if(initialized){
                                    AppsFlyerLib.getInstance().setCustomerIdAndTrack(UserApp.getDeviceId(false),application);
                                }else {
                                    pendingTracking = true;
                                }
                            }

                        }
                    }else {
                        // After the retries run out, tracking starts with the local device id and
                        // no OAID set.
                        logMessage("定时器已经结束，未获取到OAID,上报本地的设备数据");
                        stopOaidPolling();
                        AppsFlyerLib.getInstance().setCustomerIdAndTrack(UserApp.getDeviceId(false),application);
                    }

                }
            }, 0, oaidPollInterval, TimeUnit.MILLISECONDS);
            logMessage("SDK_INT > 28，区域在国内，MDID SDK存在，满足延时获取条件，间隔时间为："+  + oaidPollInterval + "，总超时时间为：" + ( oaidPollInterval * oaidPollTimeout) );
            return true ;
        }else {
            logMessage("当前不满足延时初始化条件 Location:" + location + "，SDK_INT_REQUIRE:" + SDK_INT_REQUIRE  + "，MDID_SDK_CHECK:" + MDID_SDK_CHECK);
            pendingTracking = true;

            return  false ;
        }
    }

    /**
     * Called from inside the scheduled task itself. shutdown stops further periodic runs, and the
     * counter reset lets a new poll start from 1.
     */
    private void stopOaidPolling(){
        oaidRetryCount = 1 ;
        oaidExecutor.shutdown();
        oaidExecutor = null ;
    }

    //判断库是否存在（oaid sdk)
    public boolean isMdidSdkPresent() {
        try {
            Class.forName("com.bun.miitmdid.core.MdidSdkHelper");
            return true;
        } catch (Exception e) {
            UserApp.LogD("DBT-AppsFlyerManager","MDID SDK not Found!");
            return false;
        }
    }

    /**
     * The flag b becomes delayInit. Without a delay, the OAID check runs before initAppsFlyer, so
     * pendingTracking or the poll is already in place when initAppsFlyer reads it. If either
     * filter rejects the device, initialized stays false; a later call then re-runs the filters,
     * whose persisted results give the same answer.
     */
    protected void init(Application application, boolean b) {
        if(initialized){
            logMessage("已经初始化AF直接返回");
            return;
        }
        delayInit = b;
        this.application = application;

        if(!b){
            scheduleDelayInit();
        }

        logDebug("AppsFlyer初始化,是否延时:" +b);
        // Because && short-circuits, the tablet random draw only happens when the IMEI check
        // passes.
        if (shouldInitByImei()
                && shouldInitOnPad()) {
            initAppsFlyer(application);
        }

    }

    /**
     * In delayed mode, while stored play time is below the threshold, waitForCustomerUserId(true)
     * makes the SDK hold its launch report. checkPlayDuration releases it later through
     * setCustomerIdAndTrack.
     */
    protected void initAppsFlyer(Application application) {
        delayFinished = isDelayOver();
        if (delayInit && !delayFinished) {
            trackingReady = false;
            AppsFlyerLib.getInstance().waitForCustomerUserId(true);
        } else {
            trackingReady = true;
        }

        logDebug("开始AF性能事件【dbt_performance_AF_INIT_TIME】时间统计");
        // Start mark for the duration that onConversionDataSuccess reads when the first conversion
        // data arrives.
        PerformanceTimer.getInstance().markStart("dbt_performance_AF_INIT_TIME", System.currentTimeMillis());

        // decrypt returns an empty string on any failure, and that value is then passed to init
        // unchanged.
        String key = decrypt("=4chI2RBczRQXrMRqkAeW92luHSKHBZOtlOnLdCXh9F5");
        AppsFlyerLib.getInstance().init(key, this, application);
        //是否启用为AppFlyer收集IMEI
        enableCollectIds();

        // Verbose SDK logging is on for debug builds or when the app's show-log flag is set.
        boolean isDebugVersion = UserApp.isDebugVersion() || UserApp.isShowLog();
        if (isDebugVersion) {
            logDebug("AppsFlyer设置debug模式");
            AppsFlyerLib.getInstance().setLogLevel(AFLogger.LogLevel.VERBOSE);
            AppsFlyerLib.getInstance().setDebugLog(true);
        }

        // Tracking starts here only in delayed mode or when the OAID check asked for it. In the
        // polling case, the timer task starts it instead. While the delay is not over the customer
        // id is not set, so the SDK holds until checkPlayDuration calls setCustomerIdAndTrack.
        synchronized (this) {
            if (delayInit || pendingTracking) {
                if (trackingReady) {
                    AppsFlyerLib.getInstance().setCustomerUserId(UserAppHelper.getDeviceId());
                }
                AppsFlyerLib.getInstance().startTracking(application);
            }

            // Both this notification and the initialized flag are set inside the lock, so the OAID
            // task never sees initialized true before this point.
            TtEventReporter.onAppsFlyerInit(UserApp.curApp());

            initialized = true;
        }
    }

    /**
     * AppsFlyer归因数据回调，解析并上报归因参数
     */
    @Override
    public void onConversionDataSuccess(Map<String, Object> conversionData) {
        logDebug("onInstallConversionDataLoaded:  " + conversionData);
        for (String attrName : conversionData.keySet()) {
            Object obj = conversionData.get(attrName);
            if (obj == null) {
                continue;
            }
            if ("media_source".equals(attrName)) {
                mediaSource = conversionData.get(attrName).toString();
            } else if ("campaign".equals(attrName)) {
                campaign = conversionData.get(attrName).toString();
            } else if ("af_siteid".equals(attrName)) {
                siteId = conversionData.get(attrName).toString();
            } else if ("is_first_launch".equals(attrName)) {
                firstLaunch = conversionData.get(attrName).toString();
            } else if ("af_status".equals(attrName)) {
                afStatus = conversionData.get(attrName).toString();
            } else if ("af_channel".equals(attrName)) {
                channel = conversionData.get(attrName).toString();
            }
        }

        if (!TextUtils.isEmpty(mediaSource)) {
            try {
                mediaSource = URLDecoder.decode(mediaSource, "utf-8");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (!TextUtils.isEmpty(campaign)) {
            try {
                campaign = URLDecoder.decode(campaign, "utf-8");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (!TextUtils.isEmpty(siteId)) {
            try {
                siteId = URLDecoder.decode(siteId, "utf-8");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (!TextUtils.isEmpty(firstLaunch)) {
            try {
                firstLaunch = URLDecoder.decode(firstLaunch, "utf-8");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (!TextUtils.isEmpty(afStatus)) {
            try {
                afStatus = URLDecoder.decode(afStatus, "utf-8");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (!TextUtils.isEmpty(channel)) {
            try {
                channel = URLDecoder.decode(channel, "utf-8");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        reportGoogleAdwords(application, mediaSource, channel);

        // Only source, campaign, AppsFlyer id, site id and status are persisted; firstLaunch and
        // channel stay in memory.
        UserApp.curApp().setSharePrefParamValue("AF_MEDIA_SOURCE", mediaSource);
        UserApp.curApp().setSharePrefParamValue("AF_CAMPAIGN", campaign);
        UserApp.curApp().setSharePrefParamValue("APPSFLY_ID", getAppsFlyerId());
        UserApp.curApp().setSharePrefParamValue("AF_SITE_ID", siteId);
        UserApp.curApp().setSharePrefParamValue("AF_STATUS", afStatus);

        reportUserSource(afStatus, mediaSource, campaign, siteId);

        reportInitToWeshare();

        // Uses application, which init assigns before the SDK is initialized, so it is set by the
        // time callbacks arrive.
        com.jh.report.ReportManager.getInstance().setReportParams(application.getBaseContext());

        // If getDuration returns null, nothing is sent, but the flag is still set, so later
        // callbacks do not try again.
        if (!performanceReported) {
            logDebug("结束AF性能事件【dbt_performance_AF_INIT_TIME】时间统计");
            Long time = PerformanceTimer.getInstance()
                    .getDuration("dbt_performance_AF_INIT_TIME");
            if(time != null) {
                HashMap<String, Object> parameter = new HashMap<>();
                parameter.put("name", "af_callback");
                parameter.put("_duration_ms", time);
                EventReporter.reportEvent(
                        "dbt_performance", parameter, new int[]{0});
            }

            performanceReported = true;
        } else {
            logDebug("已经上报AF性能事件，单次启动只上报一次");
        }
    }

    /**
     * Failures are only logged; the attribution fields keep whatever an earlier successful
     * callback stored.
     */
    @Override
    public void onConversionDataFail(String error) {
        logDebug("onInstallConversionFailure:  " + error);

    }

    @Override
    public void onAppOpenAttribution(Map<String, String> conversionData) {
        logDebug("onAppOpenAttribution:  " + conversionData);
    }

    @Override
    public void onAttributionFailure(String errorMessage) {
        logDebug("onAttributionFailure:  " + errorMessage);
    }

    /**
     * Sends at most one up event per channel, and only when the media source contains
     * "googleadwords_int". For example, channel "Search" sends event "Search" with up=1 and stores
     * true under "Appsflyer_Google_Search", which blocks a repeat on later launches.
     */
    private void reportGoogleAdwords(Context context, String mediaSource, String channel) {
        if (mediaSource == null || channel == null) {
            return;
        }
        if (mediaSource.contains("googleadwords_int")) {//只上报Google Ads为媒体的渠道

            if (channel != null && channel.length() > 0) {
                String key = "Appsflyer_Google_" + channel;
                boolean isUp = UserApp.curApp().getSharePrefParamBooleanValue(key, false);//某个渠道是否上报过
                if (!isUp) {
                    trackUpEvent(context, channel);
                    UserApp.curApp().setSharePrefParamBooleanValue(key, true);
                }
            }
        }
    }

    /**
     * Caches the SDK's UID; a null or empty answer is not cached, so the next call asks the SDK
     * again.
     */
    private String getAppsFlyerId() {
        if (TextUtils.isEmpty(afId)) {
            afId = AppsFlyerLib.getInstance().getAppsFlyerUID(UserApp.curApp());
            logMessage("af_id:" + afId);
        }
        return afId;
    }

    /**
     * A null channel or one containing "google" enables no extra collection. Any other channel
     * enables IMEI and Android ID collection, plus OAID on API levels above 28.
     */
    protected void enableCollectIds() {
        if (UserApp.getAppChannelStatic() == null || UserApp.getAppChannelStatic().contains("google")) {

        } else {//非Google渠道收集设备标识
            AppsFlyerLib.getInstance().setCollectIMEI(true);
            AppsFlyerLib.getInstance().setCollectAndroidID(true);
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                AppsFlyerLib.getInstance().setCollectOaid(true);
            }
        }
    }

    /**
     * 上报带up=1参数的事件
     */
    public void trackUpEvent(Context ctx, String event) {
        Map<String, Object> eventValue = new HashMap<String, Object>();
        eventValue.put("up", 1);
        trackEvent(ctx, event, eventValue);
    }

    /**
     * A null context drops the event after logging. A null eventValue is passed to the SDK as is,
     * and the log line leaves the parameters out.
     */
    public void trackEvent(Context ctx, String event, Map<String, Object> eventValue) {
        if (ctx == null) {
            logMessage("AF事件上报,ctx为空");
            return;
        }
        AppsFlyerLib.getInstance().trackEvent(ctx, event, eventValue);
        logMessage("AF事件上报：" + event + (eventValue != null ? ",param" + eventValue.toString() : ""));
    }

    /**
     * Reads stored play time in seconds (default "0") only for the label, then hands the AppsFlyer
     * id, source and campaign to BaseActivityHelper. Any exception is printed and swallowed.
     */
    protected void reportInitToWeshare() {
        logMessage("开始上报AF初始化信息到Weshare");
        String gameTime = UserApp.curApp().getSharePrefParamValue("liveTime", "0");
        try {
            String afId = getAppsFlyerId();
            HashMap params = new HashMap<>();
            params.put("afid", afId);
            params.put("afsource", mediaSource);
            params.put("afcampaign", campaign);

            logMessage("获取AF的参数为：" + params);

            BaseActivityHelper.uploadDownAndOpenInThreadDelay("用户在线时长为(秒)" + gameTime, params);
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * 用户游戏时长
     *
     * @param liveTime      当前时长
     * @param afReportLevel 本次统计的时长增量
     */
    protected void checkPlayDuration(Long liveTime, int afReportLevel) {
        logDebug("AF获取用户时长：" + liveTime);

        //时长跨过10分钟、40分钟时上报tt_register
        if (600L > (liveTime - afReportLevel) && 600L <= liveTime) {
            if (trackingReady) {
                logDebug("游戏时长到10分钟尝试上报tt_register事件");
                TtEventReporter.onPlayTenMinutes(UserApp.curApp());
            }
        }
        if (2400L > (liveTime - afReportLevel) && 2400L <= liveTime) {
            if (trackingReady) {
                logDebug("游戏时长到40分钟尝试上报tt_register事件");
                TtEventReporter.onPlayFortyMinutes(UserApp.curApp());
            }
        }
        // In delayed mode, each call re-checks the delay, which reads the stored liveTime
        // preference rather than the argument. delayFinished latches, so the customer id is set
        // and tracking released only once.
        if (delayInit && !delayFinished) {
            delayFinished = isDelayOver();
            if (delayFinished) {
                logDebug("延时上报结束");
                trackingReady = true;
                AppsFlyerLib.getInstance().setCustomerIdAndTrack(UserApp.getDeviceId(false), application);
            }
        }
    }

    /**
     * 用户游戏时长上传AF分界线
     */
    protected void reportLevel(int afLevel) {
        if (trackingReady) {
            // trace user game time
            UserApp app = UserApp.curApp();
            Map<String, Object> eventValue = new HashMap<String, Object>();
            eventValue.put("af_level", afLevel);
            trackEvent(app, "af_level_achieved", eventValue);
            String eventTime = "time_level_" + afLevel;
            trackUpEvent(app, eventTime);
            DBTClient.getManager(FirebaseManager.class).onEventBundle(eventTime, new Bundle());
            logMessage("上报给AF服务器时长事件级：" + afLevel);
        } else {
            logMessage("AF延迟没有结束onEventTimeStaticByAppsflyer直接return");
        }
    }

    /**
     * 延时时长是否结束
     */
    protected boolean isDelayOver() {
        String delayTimeStr = OnlineParams.getParam("g_startAFDelayTime");
        double delayTime = 4;

        if (!TextUtils.isEmpty(delayTimeStr)) {
            try {
                delayTime = Double.valueOf(delayTimeStr);
                logDebug("获取到在线参数配置的延时时长delayTime：" + delayTime);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        delayTime = delayTime * 60;
        boolean delayFinished = false;
        String gameTime = UserApp.curApp().getSharePrefParamValue("liveTime", "0");
        if (Integer.valueOf(gameTime) >= delayTime) {
            delayFinished = true;
        }

        logMessage("延时时长（秒）：" + delayTime + ",用户游戏时长（秒）：" + gameTime + "是否延时结束:" + delayFinished);
        return delayFinished;
    }

    /**
     * The status test is case-sensitive: "Organic" maps to Originals, any other non-empty status
     * such as "Non-organic" maps to Purchasers, and null or empty maps to "Unknow". The non-empty
     * parts are joined with "_", so source "src", an empty campaign and site "12" give "src_12".
     */
    private void reportUserSource(String afStatus, String mediaSource, String campaign, String siteId) {
        if (!TextUtils.isEmpty(afStatus)) {
            if (afStatus.contains("Organic")) {
                UserPropertyReporter.setProperty("user", "Originals");
            } else {
                UserPropertyReporter.setProperty("user", "Purchasers");
            }
        } else {
            UserPropertyReporter.setProperty("user", "Unknow");
        }

        StringBuilder source = new StringBuilder();
        if (!TextUtils.isEmpty(mediaSource)) {
            source.append(mediaSource);
        }
        if (!TextUtils.isEmpty(campaign)) {
            if (!TextUtils.isEmpty(source.toString()))
                source.append("_");
            source.append(campaign);
        }
        if (!TextUtils.isEmpty(siteId)) {
            if (!TextUtils.isEmpty(source.toString()))
                source.append("_");
            source.append(siteId);
        }

        UserPropertyReporter.setProperty("tuiguang", source.toString());
    }

    /**
     * 每日留存启动事件
     */
    protected void reportNextDayRetention(Context ctx) {
        if (trackingReady) {
            //report day remain
            int day = BaseActivityHelper.getLauncherDays(ctx);
            String remainKey = String.format(Locale.ENGLISH, "appsflyer_%d_day_start_key", day);
            if (!TypeUtil.toBoolean(UserApp.getSharePrefParamValue(ctx, remainKey, String.valueOf(false)))) {//当天留存没上报
                if (day >= 1 && day <= 7) {
                    String eventLabel = String.format(Locale.ENGLISH, "day_%d_start", day);
                    trackUpEvent(ctx, eventLabel);
                    DBTClient.getManager(FirebaseManager.class).onEventBundle(eventLabel, new Bundle());

                    if (day == 2) {
                        TtEventReporter.onSecondDayStart(UserApp.curApp());
                    } else if (day == 3) {
                        TtEventReporter.onThirdDayStart(UserApp.curApp());
                    }
                    UserApp.setSharePrefParamValue(ctx, remainKey, String.valueOf(true));

                } else {
                    logDebug(String.format(Locale.ENGLISH, "第%d天打开，不用上报", day));
                }
            } else {
                logDebug(String.format(Locale.ENGLISH, "%d日留存已经上报", day));
            }
        } else {
            logMessage("AF延迟没有结束onEventNextDayStart直接return");
        }
    }

    /**
     * 上报 应用内购类事件
     * @param ctx
     * @param revenue
     * @param contentType
     * @param contentId
     * @param currency
     */
    protected void reportRevenue(Context ctx, Float revenue, String contentType, String contentId, String currency) {
        if (trackingReady) {
            // report revenue
            float defaultRevenueProportion = TypeUtil.toFloat(BaseActivityHelper.getOnlineConfigParams("revenue_proportion"), -1.0f);
            if (defaultRevenueProportion == -1.0f) {
                String revenueProportionStr = AdsContantReader.getAdsContantValueString("revenue_proportion", null);
                if (revenueProportionStr != null) {
                    try {
                        defaultRevenueProportion = Float.parseFloat(revenueProportionStr);
                    } catch (NumberFormatException e) {
                        defaultRevenueProportion = 0.7f;
                    }
                } else {
                    defaultRevenueProportion = 0.7f;
                }
            }

            Map<String, Object> attributionValue = new HashMap<String, Object>();
            attributionValue.put("af_revenue", revenue * defaultRevenueProportion);
            attributionValue.put("af_content_type", contentType);
            attributionValue.put("af_content_id", contentId);
            attributionValue.put("af_currency", currency);
            trackEvent(ctx, "in_app_purchase", attributionValue);
            logDebug("Appsflyer触发了收入统计contentId/amount/proportion/currency/："
                    + contentId + "," + revenue + "," + defaultRevenueProportion + "," + currency + ";");
        } else {
            logMessage("AF延迟没有结束onEventRevenueProtected直接return");
        }
    }


    /**
     * Both helpers write at debug level under the same tag; logMessage only forwards.
     */
    protected static void logMessage(String msg) {
        AppsFlyerManager.logDebug(msg);
    }

    protected static void logDebug(String msg) {
        Log.d("DBT-AppsFlyerManager", msg);
    }

    /**
     * 是否在pad上初始化AF
     *
     * @return
     */
    protected boolean shouldInitOnPad() {
        if (isTablet(UserApp.curApp())) {
            int padFilteredType = UserApp.curApp().getSharePrefParamIntValue("dbt_appsflyer_pad_filtered", 0);
            if (padFilteredType == 0) {
                int randomNumber = CommonUtil.getRandom(1, 100);
                logDebug("平板用户-随机过滤用户随机数:" + randomNumber);
                if (randomNumber <= 60) {
                    padFilteredType = 1;
                } else {
                    padFilteredType = 2;
                }
                UserApp.curApp().setSharePrefParamIntValue("dbt_appsflyer_pad_filtered", padFilteredType);
            }
            if (padFilteredType == 2) {
                logDebug("平板用户-被过滤了");
                return false;
            } else {
                logDebug("平板用户-不被过滤");
            }
        }
        return true;
    }

    /**
     * IMEI校验失败的用户按比例不初始化AF
     *
     * @return
     */
    protected boolean shouldInitByImei() {
        int app_location = AppConfig.getIntValue("AppLocation", 0);
        if (app_location == 1) {//海外的app，不检查imei
            logDebug("国外App不检查imei");
            return true;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            logDebug("Andriod高于10系统，不需要过滤IMEI");
            return true;
        }
        try {
            if (UserApp.curApp().getApplicationInfo().targetSdkVersion >= 23) {
                logDebug("TargetSDK 大于23 不需要过滤IMEI");
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        int filterType = UserApp.curApp().getSharePrefParamIntValue("dbt_appsflyer_error_imei_user", 0);
        if (filterType == 0) {
            String imei = UserApp.getIMEI();
            if (!CommonUtil.checkIMEI(imei)) {
                int key = CommonUtil.getRandom(1, 100);
                if (key <= 40) {
                    filterType = 1;
                } else {
                    filterType = 2;
                }
                UserApp.curApp().setSharePrefParamIntValue("dbt_appsflyer_error_imei_user", filterType);

                logDebug("imei is error:" + imei + ", random = " + key);
            } else {
                UserApp.curApp().setSharePrefParamIntValue("dbt_appsflyer_error_imei_user", 1);
            }
        }

        if (filterType == 2) {
            logDebug("IMEI号校验失败,不初始化AF");
            return false;
        }

        return true;
    }

    /**
     * 是否是PAD
     *
     * @param context
     * @return
     */
    private boolean isTablet(Context context) {
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * Reverses the input, then decodes the Base64 and decrypts it with AES using cipherKey and
     * cipherIv. Any failure prints the stack trace and returns "".
     */
    public String decrypt(String content) {
        try {
            String raw = CommonUtil.getReverseString(content);
            byte[] bytes = CryptoUtils.decryptAesFromBase64(raw, cipherKey, cipherIv);
            return new String(bytes);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

}
