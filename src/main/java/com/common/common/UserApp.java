/*
 * Application subclass whose onCreate runs the whole SDK start-up in a fixed order. It also acts
 * as the WorkManager configuration provider and keeps itself in a static field for curApp(). The
 * remaining static and instance methods forward to UserAppHelper, DevicesUtils,
 * SharedPreferencesUtil and AppIdHelper without adding logic of their own.
 */
package com.common.common;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import androidx.work.Configuration;

import java.util.concurrent.ExecutorService;

import ads.AdsFacade;
import app.bridge.AccountLoginBridge;
import app.diagnostics.AppIdHelper;
import app.bridge.GaidHelper;
import app.bridge.InstallReferrerHelper;
import app.bridge.MiitHelper;
import app.bridge.ShareHelper;
import app.helper.UserAppHelper;
import app.onlineconfig.OnlineConfigManager;
import locator.ServiceLocator;
import onlinetime.OnlineTimeAgent;
import torrotra.FirebaseHelper;
import torrotra.StatisticsHelper;
import torrotra.TorroTraHelper;

import com.common.common.utils.DevicesUtils;
import com.common.common.utils.SharedPreferencesUtil;
import com.common.route.statistic.bugly.BuglyProvider;

/**
 * 应用入口：设置应用类型并初始化 SDK；其余成员是 UserAppHelper 等既有方法的旧名称
 */
public class UserApp extends Application implements Configuration.Provider {

    /**
     * Set at the start of onCreate and null before it.
     */
    private static UserApp curApp;

    private static boolean allowShowInter = true;

    public static UserApp curApp() {
        return curApp;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Stored first so code started later in onCreate can already reach curApp().
        curApp = this;
        // The app type is set before the helper is initialized and before any module starts.
        UserAppHelper.setAppType(AppType.C_GAME_APP);
        UserAppHelper.getInstance().initialize(this);
        // 在线参数：初始化后开始同步（失败每 5 秒重试，成功后每 30 分钟同步一次）
        OnlineConfigManager.init(this);
        OnlineConfigManager.getInstance().refresh();
        // Crash reporting is optional: when no BuglyProvider is registered, this step is skipped.
        BuglyProvider bugly = ServiceLocator.getInstance().getProvider(BuglyProvider.class);
        if (bugly != null) {
            bugly.initBugly(this);
        }
        // Firebase itself is initialized before its remote config.
        FirebaseHelper.initFirebase(this);
        FirebaseHelper.initFireConfig();
        // 统计：ND 统计预初始化，再初始化各统计通道（含归因 SDK AppsFlyer），启动在线时长计时，上报当天留存
        TorroTraHelper.preInit(this);
        StatisticsHelper.init(this, UserAppHelper.getExecutor());
        OnlineTimeAgent.getInstance().start();
        StatisticsHelper.reportRetention(this);
        // 广告 ID 的读取会阻塞（Play 服务），放到后台线程
        UserAppHelper.getExecutor().execute(GaidHelper::initGaidProvider);
        // The OAID and install referrer start on the calling thread, unlike the advertising ID
        // above.
        MiitHelper.initOaid(this);
        InstallReferrerHelper.getInstance().initReferrer();
        // 账号登录：收集登录方式适配器
        AccountLoginBridge.init(this);
        // 分享：拉取分享文案配置
        ShareHelper.init();
        // 广告：读本地广告位配置并开始同步轮换配置，再初始化开屏要提前初始化的平台和其余平台
        // （在线参数 badplatform_initsdk_delay 非 0 时其余平台推迟到进入游戏）
        AdsFacade.getInstance().initConfig(this);
        AdsFacade.getInstance().startSynNetConfig(this);
        AdsFacade.getInstance().initSplashSdk(this);
        AdsFacade.getInstance().initAdsSdk(this);
    }

    /**
     * WorkManager 按需初始化（本地通知首次排期时）所用的配置；默认进程即以包名命名的主进程
     */
    @Override
    public Configuration getWorkManagerConfiguration() {
        return new Configuration.Builder().setDefaultProcessName(getPackageName()).build();
    }

    public static String getAppType() {
        return UserAppHelper.getAppTypeName();
    }

    public static boolean isDebugVersion() {
        return UserAppHelper.isDebugEnabled();
    }

    public static boolean isShowLog() {
        return UserAppHelper.isDebugLogOn();
    }

    /**
     * LogD goes through UserAppHelper, while LogE always writes straight to Logcat, whatever
     * isShowLog returns.
     */
    public static void LogD(String tag, String msg) {
        UserAppHelper.logDebug(tag, msg);
    }

    public static void LogE(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void setAllowShowInter(boolean allow) {
        allowShowInter = allow;
    }

    public static String getIMEI() {
        return DevicesUtils.getImei();
    }

    public static String getDeviceId(boolean isForce) {
        return DevicesUtils.getDeviceId(isForce);
    }

    public String getAppChannel() {
        return UserAppHelper.getChannel();
    }

    /**
     * The key is the id from AppIdHelper.getAppId.
     */
    public String getUmengAppKey() {
        return AppIdHelper.getInstance().getAppId();
    }

    /**
     * Returns the same value as getAppChannel.
     */
    public String getUmengChannel() {
        return UserAppHelper.getChannel();
    }

    /**
     * Returns the helper's app context, typed as Context rather than an Activity.
     */
    public Context getMainAct() {
        return UserAppHelper.getInstance().getAppContext();
    }

    public ExecutorService getThreadPool() {
        return UserAppHelper.getExecutor();
    }

    /**
     * This static overload reads through SharedPreferencesUtil with the given context, while the
     * instance overloads below go through UserAppHelper. These are different paths, so do not
     * assume they share a store.
     */
    public static String getSharePrefParamValue(Context context, String key, String defValue) {
        return SharedPreferencesUtil.getInstance().getString(context, key, defValue);
    }

    public String getSharePrefParamValue(String key, String defValue) {
        return UserAppHelper.getStringValue(key, defValue);
    }

    public int getSharePrefParamIntValue(String key, int defValue) {
        return UserAppHelper.getIntValue(key, defValue);
    }

    public void setSharePrefParamIntValue(String key, int value) {
        UserAppHelper.putIntValue(key, value);
    }

    public boolean getSharePrefParamBooleanValue(String key, boolean defValue) {
        return UserAppHelper.getBooleanValue(key, defValue);
    }

    public void setSharePrefParamBooleanValue(String key, boolean value) {
        UserAppHelper.saveBooleanValue(key, value);
    }
}
