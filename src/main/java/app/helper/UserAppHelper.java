/*
 * Process-wide singleton that wires up the host application and gives mostly static access to
 * device, channel, storage, logging and lifecycle helpers. initialize(Application) stores the
 * application and then sets up the store, logging, thread monitoring, app id, channel info, the
 * service locator, log recording and Volley encryption. It also registers an interceptor that
 * forwards every network event to PayRequestSender. Many static methods reach the application
 * through getInstance(), so they depend on initialize having run first. Static flags (ready,
 * started, exiting) and per-instance state (the foreground flag, the launch-task map, the restored
 * flag) track the app lifecycle. exitApp flushes logs, kills the package's processes and ends the
 * VM.
 */
package app.helper;

import app.bridge.LogRecordHelper;
import app.diagnostics.ActivityTracker;
import app.diagnostics.AppIdHelper;
import app.diagnostics.AppInfoManager;
import app.diagnostics.ChannelInfo;
import app.diagnostics.DeviceCodeHelper;
import app.diagnostics.DeviceIdHelper;
import app.diagnostics.DisplayUtils;
import torrotra.TorroTraHelper;
import app.diagnostics.FileUriHelper;
import app.diagnostics.Logger2;
import app.diagnostics.MessageDialogHelper;
import app.diagnostics.MessageDialogs;
import app.diagnostics.PriceFormatter;
import app.onlineconfig.OnlineConfigManager;
import app.storage.HostEnv;
import diagnostics.VersionHelper;
import locator.ServiceLocator;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.RequestIntercepter;
import com.android.volley.VolleySingleton;
import com.common.common.AppType;
import com.common.common.ErrorReporter;
import com.common.common.store.CMStore;
import com.common.common.utils.DevicesUtils;
import com.common.common.utils.SharedPreferencesUtil;

import torrotra.PayRequestSender;
import onlinetime.OnlineTimeAgent;
import torrotra.StatisticsHelper;

import workmonitor.WorkMonitorCallback;
import threadpool.ThreadPoolHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;

/**
 * @desc 对用户 App 的帮助方法集合
 **/
public class UserAppHelper {

    /**
     * 单例
     */
    private static volatile UserAppHelper instance = null;
    /**
     * Set only by markReady and never reset in this class.
     */
    private static boolean ready = false;
    /**
     * app 是否已启动
     */
    public static boolean started = false;

    /**
     * app是否处于退出过程中
     */
    public static boolean exiting = false;
    /**
     * Written by recordActivity with the fully qualified class name. It stays empty until the
     * first non-null activity is recorded.
     */
    public static String currentActivityName = "";

    /**
     * app 退出监听
     */
    public interface ShutdownListener {
        void onShutdown();
    }

    public static String appSource;

    /**
     * 返回单例
     */
    public static UserAppHelper getInstance() {
        // Double-checked locking: the volatile field makes sure other threads see a fully
        // constructed instance once it is non-null.
        if (instance == null) {
            synchronized (UserAppHelper.class) {
                if (instance == null) {
                    instance = new UserAppHelper();
                }
            }
        }
        return instance;
    }

    /**
     * app
     */
    private Application application = null;

    private boolean launchEnabled = true;

    /**
     * sdk是否完成初始化
     */
    private boolean sdkReady = false;

    public Context appContext = null;

    /**
     * app前后台标记，用以得到app是否处于活动状态
     */
    public boolean inForeground;
    /**
     * 启动任务执行情况
     */
    private Map<String, Boolean> launchTasks = new HashMap<String, Boolean>();

    /**
     * 初始化SDK
     *
     * @param application
     */
    public void initialize(Application application) {
        // This must be assigned first, because the remaining steps and every static getter reach
        // the application through getApplication().
        this.application = application;

        initStore(this.application);
        Logger2.init(this.application);

        initThreadMonitor();

        // The token passed in is read from the same AppIdHelper singleton before its init runs.
        AppIdHelper.init(this.application, AppIdHelper.getInstance().getToken());
        ChannelInfo.getInstance().init(this.application);
        // 初始化ServiceLocator
        ServiceLocator.init();
        // 开启日志记录
        LogRecordHelper.startRecord(this.application);

        // 初始化volley apisix加密数据
        initApisixEncryption();

        // 注册volley拦截器
        VolleySingleton.registerIntercepter(new RequestIntercepter() {
            @Override
            public boolean isRequestOnIntercept(String url, String module) {
                // Nothing is intercepted while PayRequestSender is disabled.
                boolean result = false;
                if (PayRequestSender.getInstance().isEnabled()) {
                    List<String> hosts = PayRequestSender.getInstance().getPages();
                    // 不拦截配置信息
                    if (module != null && module.equals("remotecfg")) {
                        logDebug("COM-UserAppHelper", "CONFIG URL = " + url);
                        // Config requests whose URL contains "appUpgrade" are never intercepted,
                        // even when "remotecfg" is in the pages list. Other config URLs are only
                        // logged here and then go through the normal check.
                        if (url.contains("appUpgrade")) {
                            return false;
                        }
                    }
                    // The module must match a listed page exactly. A null module is never
                    // intercepted.
                    if (module != null && hosts.contains(module)) {
                        result = true;
                    }
                }
                return result;
            }

            @Override
            public void networkOnCodeFail(String url, String page, String desc, String host, int code, String data) {
                // Null or empty bodies are turned into "" before forwarding, and the same is done
                // in the other callbacks.
                String result = TextUtils.isEmpty(data) ? "" : data;
                PayRequestSender.getInstance().onCodeFail(url, result, page, desc, host, code);
            }

            @Override
            public void networkOnFail(String url, String page, String desc, int code, String data) {
                String result = TextUtils.isEmpty(data) ? "" : data;
                PayRequestSender.getInstance().onFail(url, result, page, desc, code);
            }

            @Override
            public void networkOnStart(String url, String page, String data) {
                String result = TextUtils.isEmpty(data) ? "" : data;
                PayRequestSender.getInstance().onStart(url, result, page);
            }

            @Override
            public void networkOnSuccess(String url, String page, int size, String data) {
                String result = TextUtils.isEmpty(data) ? "" : data;
                PayRequestSender.getInstance().onSuccess(url, result, page, size);
            }

            @Override
            public void networkOnTimeoutFail(String url, String page, String desc, int code, String data) {
                String result = TextUtils.isEmpty(data) ? "" : data;
                PayRequestSender.getInstance().onTimeoutFail(url, result, desc, code);
            }

            // Reachability is not checked; the interceptor always reports the network as
            // reachable.
            @Override
            public boolean isNetworkReachable() {
                // 默认网络是可达的
                return true;
            }
        });

    }

    private void initApisixEncryption() {
        // The online switch defaults to 1, so encryption is set up unless the config gives another
        // number. For example, "0" skips setup.
        int enable = PriceFormatter.toIntOrDefault(ErrorReporter.getOnlineConfigParams("enable_apisix_encrypt"), 1);
        if (enable == 1) {
            // Fields missing from AdsConstant give empty strings, and setup still runs with them.
            String appid = ConstantReader.getAdsString("APISIX_APPID", "");
            String key = ConstantReader.getAdsString("APISIX_KEY", "");
            String publicKey = ConstantReader.getAdsString("APISIX_PUBLIC_KEY", "");
            VolleySingleton.initEncryptionData(appid, key, publicKey);
        }
    }

    private void initThreadMonitor() {
        // The sampling rate is passed on as the raw online-config string.
        String samplingRatio = OnlineConfigManager.getParam("cmwm_samplingrate");
        ThreadPoolHelper.dispatchCallback(isDebugEnabled(), samplingRatio, new WorkMonitorCallback() {
            @Override
            public void onThreadInfo(HashMap<String, Object> hashMap) {
                // Each thread-info map is sent as a statistics event with attributes.
                StatisticsHelper.logWithAttribute("cmwm_thread_info", hashMap);
            }

            @Override
            public void onLog(String TAG, String text) {
                logDebug(TAG, text);
            }
        });
    }

    private void initStore(Context context) {
        // isDebug and log read ChannelConfig.debugEnabled on every call, so changing the flag
        // after init still takes effect.
        CMStore.init(context, new HostEnv() {
            @Override
            public boolean isDebug() {
                return isDebugEnabled();
            }

            @Override
            public Context getContext() {
                return context;
            }

            @Override
            public void log(String tag, String msg) {
                if (isDebugEnabled()) {
                    Log.i(tag, msg);
                }
            }
        });
    }


    /**
     * 返回app context
     */
    public Context getAppContext() {
        // Assigned only by attachContext, so it is null until that call.
        return appContext;
    }

    public static Application getApplication() {
        // Returns null until initialize has stored the application.
        return getInstance().application;
    }

    /**
     * 返回应用类型名称
     */
    public static String getAppTypeName() {
        return ChannelConfig.appType.name;
    }

    /**
     * 返回应用类型
     */
    public static AppType getAppType() {
        return ChannelConfig.appType;
    }

    /**
     * 用户 id：设备唯一 id
     */
    public static String getUserId() {
        return DevicesUtils.getDeviceId(false);
    }

    public static String getDeviceId(boolean isForce) {
        return DevicesUtils.getDeviceId(isForce);
    }

    public static String getAppVersion(Context context) {
        return VersionHelper.getInstance().getVersion(context);
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /**
     * 时区名称
     */
    public static String getZone(Context context) {
        return DevicesUtils.getTimeZoneName(context);
    }

    /**
     * 应用首次安装时间（毫秒）
     */
    public static long getInstallTime() {
        try {
            // The time is in epoch milliseconds. Any failure, including a null application before
            // initialize, falls back to the current time.
            return getApplication().getPackageManager().getPackageInfo(getApplication().getPackageName(), 0).firstInstallTime;
        } catch (Exception e) {
            return System.currentTimeMillis();
        }
    }

    /**
     * 原始渠道：首次启动时的渠道，记下后不再改变
     */
    public static String getOriginalChannel() {
        // The first non-empty channel is saved and returned from then on. An empty saved value
        // counts as unset, so an empty channel name is looked up again on every call.
        String channel = getStringValue("COM-original-channel", "");
        if (TextUtils.isEmpty(channel)) {
            channel = getChannel();
            saveStringValue("COM-original-channel", channel);
        }
        return channel;
    }

    /**
     * 设置应用类型
     * @param type
     */
    public static void setAppType(AppType type) {
        // Changes the static config, so getAppType and getAppTypeName return the new value
        // everywhere.
        ChannelConfig.appType = type;
    }

    /**
     * 返回渠道名称
     */
    @Deprecated
    public static String getChannel() {
        return ChannelInfo.getInstance().getChannelName();
    }

    /***
     * 返回渠道标识
     */
    @Deprecated
    public static String getAppId() {
        return ChannelInfo.getInstance().getChannelTag();
    }

    public static String getPushToken() {
        return AppIdHelper.getInstance().getToken();
    }

    public static boolean isReady() {
        return ready;
    }

    public static void markReady() {
        ready = true;
    }

    /**
     * 返回渠道标识
     */
    @Deprecated
    public static String getAppName() {
        return ChannelInfo.getInstance().getChannelTag();
    }

    /**
     * SDK版本号
     */
    @Deprecated
    public static String getSdkVersion() {
        return DisplayUtils.getSdkVersion(getApplication());
    }

    /**
     * 设备序列号
     */
    @Deprecated
    public static String getDeviceSerial() {
        return DevicesUtils.getDeviceSerial();
    }

    /**
     * 返回设备MAC地址
     * @param context
     */
    public static String getDeviceSerial(Context context) {
        return DevicesUtils.getMacAddress(context);
    }

    @Deprecated
    public static String getDeviceId() {
        return DisplayUtils.getDeviceId();
    }

    /**
     * 设备指纹
     */
    @Deprecated
    public static String getDeviceFingerprint() {
        return DevicesUtils.getDeviceFingerprint();
    }

    /**
     * 设备型号
     */
    @Deprecated
    public static String getDeviceBrand() {
        return DevicesUtils.getOsVersion();
    }

    /**
     * 时区
     * @param context
     */
    @Deprecated
    public static String getNetworkType(Context context) {
        return DevicesUtils.getTimeZoneName(context);
    }

    /**
     * 查询最新收到的TOKEN 值
     *
     * @param context
     */
    @Deprecated
    public static String getDeviceToken(Context context) {
        return FileUriHelper.getDeviceToken(context);
    }

    /**
     * 是否模拟器环境
     */
    @Deprecated
    public static boolean isEmulator() {
        // This depends on attachContext having set appContext; before that the helper gets null.
        return DevicesUtils.isEmulator(getInstance().getAppContext());
    }

    /**
     * 设备指纹
     *
     * @param context
     */
    @Deprecated
    public static String getDeviceCode(Context context) {
        return DeviceCodeHelper.getInstance().getDeviceCode(context);
    }

    /**
     * 获取分辨率等信息
     *
     * @param context
     */
    @Deprecated
    public static String getScreenInfo(Context context) {
        return DevicesUtils.getSdkChannel(context);
    }


    /**
     * 读取本机号码
     */
    @Deprecated
    public static String getDeviceNumber(boolean useCache) {
        return DevicesUtils.getLocalNumber(useCache);
    }

    /**
     * 检查指纹文件状态
     *
     * @param context
     * @param file
     */
    @Deprecated
    public static int checkFileState(Context context, File file) {
        return DeviceIdHelper.getInstance().checkState(context, file);
    }

    /**
     * 获取外存设备唯一指纹文件 Uri
     * @param context
     * @param file
     */
    @Deprecated
    public static Uri getFileUri(Context context, File file) {
        return FileUriHelper.toUri(context, file);
    }

    /**
     * 设备唯一指纹
     */
    @Deprecated
    public static long getStoredLong() {
        return DeviceIdHelper.getInstance().readLong(getApplication());
    }

    /**
     * 添加日志记录的调试信息
     *
     * @param info
     */
    @Deprecated
    public static void putAppInfo(String info) {
        AppInfoManager.getInstance().put(info);
    }

    /**
     * 使用 Intent#putExtra() 时，同时调用此方法保存数据
     *
     * @param intent
     */
    @Deprecated
    public static void handleIntent(Intent intent) {
        AppInfoManager.getInstance().handleIntent(intent);
    }

    /**
     * 读取 app 间传的数据
     */
    @Deprecated
    public static Map<String, Object> getAppInfo(String flag) {
        return AppInfoManager.getInstance().get(flag);
    }

    /**
     * 获取用户相关信息
     */
    @Deprecated
    public static String getUserInfo() {
        return AppInfoManager.getInstance().userInfo();
    }

    /**
     * 异常自动收集
     *
     * @param message
     */
    @Deprecated
    public static void reportError(String message) {
        ErrorReporter.reportError(getApplication(), message);
    }

    /**
     * 记录当前操作
     *
     * @param context
     * @param event
     */
    @Deprecated
    public static void recordAction(Context context, String event) {
        MessageDialogHelper.getInstance().recordAction(context, event);
    }

    /**
     * 记录事件
     *
     * @param context
     * @param event
     */
    @Deprecated
    public static void recordEvent(Context context, String event) {
        MessageDialogHelper.getInstance().recordEvent(context, event);
    }

    /**
     * 记录重要动作，弹框显示
     *
     * @param context
     * @param title
     * @param message
     */
    @Deprecated
    public static void reportCustomEvent(Context context, String title, String message) {
        MessageDialogs.getInstance().showDialog(context, title, message);
    }

    /**
     * 添加初始的消息
     * @param message
     */
    @Deprecated
    public static void reportMessage(String message) {
        MessageDialogHelper.getInstance().reportMessage(message);
    }

    /**
     * @param context
     * @param message
     * @param enabled
     */
    @Deprecated
    public static void reportError(Context context, String message, boolean enabled) {
        MessageDialogHelper.getInstance().showMessage(context, message, enabled);
    }

    /**
     * 获取硬件信息
     *
     * @param context
     */
    @Deprecated
    public static String getHardwareInfo(Context context) {
        return DisplayUtils.getHardwareInfo(context);
    }

    /**
     * 返回JDK线程池
     */
    @Deprecated
    public static ExecutorService getExecutor() {
        return ThreadPoolHelper.getCachedExecutor();
    }

    /**
     * 返回栈中的 activity
     */
    @Deprecated
    public static List<Activity> getActivityStack() {
        return ActivityTracker.forApp(getApplication()).getActivityList();
    }


    /**
     * 返回栈顶 activity
     */
    @Deprecated
    public static Activity getTopActivity() {
        return ActivityTracker.forApp(getApplication()).getTop();
    }


    /**
     * 是否处于前台
     */
    public boolean isInForeground() {
        return inForeground;
    }

    /**
     * 设置app前后台标签
     * @param inForeground  是否处于前台
     */
    public void setInForeground(boolean inForeground) {
        // The change is computed before the assignment, so notifications fire only on real
        // transitions. The field starts false, so a first setInForeground(false) notifies nothing,
        // and a repeated true does nothing the second time.
        boolean changed = this.inForeground != inForeground;
        this.inForeground = inForeground;
        // 前后台切换时通知统计与在线时长
        if (changed && inForeground) {
            StatisticsHelper.onForeground(getApplication());
            OnlineTimeAgent.getInstance().onForeground();
        } else if (changed) {
            StatisticsHelper.onBackground(getApplication());
            OnlineTimeAgent.getInstance().onBackground();
        }
    }

    public void exitApp() {
        // Order matters here: app info is cleared, close events are sent and buffered logs are
        // flushed before any process is killed, so those writes are not lost.
        logInfo("app exit..");
        getInstance().cleanAppInfo();
        // 发送app进程关闭事件
        ErrorReporter.onEvent("app", "app_close");
        ErrorReporter.onNewEvent("app_close");
        // 立即刷新缓冲日志
        TorroTraHelper.forceFlush();

        // Raised before the kill so that isAppExited reports true and persistAppInfo skips saving
        // during shutdown.
        exiting = true;

        // 结束所有进程
        killAppProcesses(getApplication());
        // 结束虚拟机
        System.exit(0);
    }

    /**
     * 结束该包名下运行的所有进程
     *
     * @param context
     */
    public static void killAppProcesses(Context context) {
        if (context != null) {
            try{
                ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                List<ActivityManager.RunningAppProcessInfo> info = activityManager.getRunningAppProcesses();
                // A null or empty process list leaves the iterator null, and nothing is killed.
                Iterator<ActivityManager.RunningAppProcessInfo> process = (info == null || info.isEmpty()) ? null : info.iterator();
                if (process != null) {
                    List<Integer> pids = new ArrayList<>();
                    String packageName = context.getPackageName();
                    while (process.hasNext()) {
                        ActivityManager.RunningAppProcessInfo pdi = process.next();
                        // Only an exact name match counts. A process named with the package plus
                        // ":remote" is not collected.
                        if (pdi.processName.equals(packageName)) {
                            pids.add(pdi.pid);
                        }
                    }
                    for (int pid : pids) {
                        // A pid of 0 is skipped.
                        if (pid != 0) {
                            logDebug("COM-BaseActivity", "killProcess：" + pid);
                            android.os.Process.killProcess(pid);
                        }
                    }
                }
            }catch(Exception e){
                // Failures are printed and swallowed, so exitApp still goes on to System.exit.
                e.printStackTrace();
            }
        }
    }

    /**
     * 清理app上下文
     */
    public void cleanAppInfo() {
        AppInfoManager.getInstance().clear(getApplication());
    }


    /**
     * 是否是debug模式
     */
    public static boolean isDebugEnabled() {
        return ChannelConfig.debugEnabled;
    }

    public static void setDebugLevel(int level){
        logDebug("COM-UserAppHelper", "setAppDebugStatic---debug:" + level);
        putIntValue("COM-game-debug", level);
    }

    public static int getDebugLevel(int newDebugOn) {
        // The mapping is: 1 gives the stored level (default 0); 3 gives 1 only if the stored level
        // is 1 and Logger2 debug is on; any other input gives 0. For example, input 3 with stored
        // 1 but debug off gives 0. The initial 1 is overwritten in every branch.
        int result = 1;

        switch (newDebugOn) {
            case 1:
                result = getIntValue("COM-game-debug", 0);
                break;
            case 3:
                int debug = getIntValue("COM-game-debug", 0);
                if (debug == 1 && Logger2.isDebug())
                    result = 1;
                else
                    result = 0;
                break;
            default:
                result = 0;
                break;
        }

        logDebug("COM-UserAppHelper", "getAppDebugStatic---debugLevel:" + newDebugOn + ",result:" + result);
        return result;
    }

    /**
     * 保存String类型内容
     *
     * @param key
     * @param value
     */
    @Deprecated
    public static void saveStringValue(String key, String value) {
        SharedPreferencesUtil.getInstance().setString(getApplication(), key, value);
    }

    /**
     * 保存Boolean类型内容
     *
     * @param key
     * @param value
     */
    @Deprecated
    public static void saveBooleanValue(String key, boolean value) {
        SharedPreferencesUtil.getInstance().setBoolean(getApplication(), key, value);
    }

    /**
     * 保存Int类型内容
     *
     * @param key
     * @param value
     */
    @Deprecated
    public static void putIntValue(String key, int value) {
        SharedPreferencesUtil.getInstance().setInt(getApplication(), key, value);
    }

    /**
     * @param key
     * @param defValue
     */
    @Deprecated
    public static String getStringValue(String key, String defValue) {
        return SharedPreferencesUtil.getInstance().getString(getApplication(), key, defValue);
    }

    @Deprecated
    public static boolean getBooleanValue(String key, boolean defValue) {
        return SharedPreferencesUtil.getInstance().getBoolean(getApplication(), key, defValue);
    }


    @Deprecated
    public static int getIntValue(String key, int defValue) {
        return SharedPreferencesUtil.getInstance().getInt(getApplication(), key, defValue);
    }

    public static void saveCertificationInfo(int certificationInfo) {
        UserAppHelper.putIntValue("DBTCertificationInfo", certificationInfo);
    }

    public static int getCertificationStatus() {
        // -2 means nothing has been saved yet.
        return UserAppHelper.getIntValue("DBTCertificationInfo", -2);
    }

    /**
     * 输出调试信息
     * @param message
     */
    @Deprecated
    public static void logVerbose(String message) {
        Logger2.verbose("COM-UserAppHelper", message);
    }


    /**
     * debug调试信息
     * @param tag
     * @param message
     */
    @Deprecated
    public static void logDebug(String tag, String message) {
        Logger2.debug(tag, message);
    }

    /**
     * 以默认标签输出调试信息
     * @param message
     */
    @Deprecated
    public static void logInfo(String message) {
        Logger2.debug("COM-UserAppHelper", message);
    }


    @Deprecated
    public static boolean isDebugLogOn() {
        return Logger2.isDebug();
    }

    /**
     * 设置调试信息开关
     * @param isOn
     */
    @Deprecated
    public static void setNetworkDebug(boolean isOn) {
        DisplayUtils.setNetworkDebug(isOn);
    }

    /**
     * 是否运行
     */
    @Deprecated
    public static boolean isProcessRunning() {
        return ActivityTracker.forApp(getApplication()).isRunning();
    }

    /**
     * 设置请求统计调试信息
     *
     * @param isOn
     */
    @Deprecated
    public static void setDebugMode(boolean isOn) {
        StatisticsHelper.setDebugMode(isOn);
    }

    /**
     * 华为渠道：是否启用 HWAds
     */
    public static boolean isHuaweiAdsEnabled() {
        boolean result = false;
        String chl = ChannelInfo.getInstance().getChannelTag();
        // This is a substring check: "huaweicar" and "huawei_foreign" match, but "hwt" does not.
        // For channels that do not match, the result stays false without reading AdsConstant.
        if (chl.contains("huawei")) {
            result = ConstantReader.getAdsBoolean("HWAds", false);
        }
        return result;
    }


    /**
     * 是否应用正在退出
     *
     * @return true app正在被退出
     */
    public static boolean isAppExited() {
        boolean result = false;
        // A missing application, meaning before initialize, is treated as already exited.
        if (getApplication() == null) {
            result = true;
        } else {
            result = exiting;
        }
        return result;
    }

    /**
     * 清除APP退出中的标记
     */
    public void clearExiting() {
        exiting = false;
    }

    /**
     * 持久化应用信息
     */
    public void persistAppInfo() {
        // Saving is skipped once exiting is set or before initialize.
        if (isAppExited()) {
            return;
        }
        AppInfoManager.getInstance().save(getApplication());
        logInfo("保存应用信息了");
    }

    /**
     * 为SDK绑定上下文
     *
     * @param context
     */
    public void attachContext(Context context) {
        // started is raised once and never cleared here, but appContext is replaced on every call.
        if (!started) {
            logInfo("app started...");
            started = true;
        }
        appContext = context;
    }

    /**
     * 还原并标记应用信息
     */
    public void restoreAppInfo() {
        // The restore runs at most once per instance. The flag is set only after restore returns
        // without throwing, so a failed restore is retried on the next call.
        if (restored) {
            return;
        }
        AppInfoManager.getInstance().restore(getApplication());
        this.restored = true;
        logInfo("还原应用信息了");
    }

    /**
     * 记录当前活动的Activity
     *
     * @param activity
     */
    public void recordActivity(Activity activity) {
        if (activity == null) {
            return;
        }
        // Stored in a static field, so the latest recorded name is shared across all instances.
        UserAppHelper.currentActivityName = activity.getClass().getName();

    }

    /**
     * 应用信息是否已还原
     */
    public boolean restored = false;

    public boolean isRestored() {
        return restored;
    }

    /**
     * 判断应用是否可以启动
     */
    public boolean isLaunchEnabled() {
        return launchEnabled;
    }

    /**
     * 注册启动任务
     */
    public void registerLaunchTask(String taskName, boolean everyLaunch) {
        // Every-launch tasks always start as not done. One-time tasks read the saved
        // "dbt_launcher_task_" + name flag, so a one-time task finished in an earlier launch
        // registers as already done.
        boolean tempValue = false;
        // 非每次都应该执行的任务，需要检查preference里面的执行结果标记
        if (!everyLaunch) {
            tempValue = SharedPreferencesUtil.getInstance().getBoolean(getApplication(),
                    "dbt_launcher_task_" + taskName, false);
        }
        // Registering the same name again replaces its earlier state.
        launchTasks.put(taskName, tempValue);
        logDebug("COM-UserAppHelper", "注册启动任务(任务名称:"
                + taskName + ",是否每次启动任务:" + everyLaunch + ",是否完成:" + tempValue + ")");
    }

    /**
     * 通知启动任务完成
     */
    public void completeLaunchTask(String taskName, boolean everyLaunch) {
        //如果已经标记为完成，无需再次标记
        if (launchTasks.containsKey(taskName) && launchTasks.get(taskName)) {
            // An already-completed task returns early without rewriting preferences. An
            // unregistered task is added as done.
            return;
        }

        launchTasks.put(taskName, true);
        // 对于非每次都需要执行的任务，执行完毕需要设置偏好中的标记，
        // 免得下次还会去执行
        if (!everyLaunch) {
            // The flag is saved so that the next registerLaunchTask for this one-time task starts
            // as done.
            SharedPreferencesUtil.getInstance().setBoolean(getApplication(),
                    "dbt_launcher_task_" + taskName, true);
        }
        logDebug("COM-UserAppHelper", "启动任务通知完成(任务名称:"
                + taskName + ",是否每次启动任务:" + everyLaunch + ")");

    }

    /**
     * 是否完成所有的启动任务
     */
    public boolean isAllTasksDone() {
        // With no registered tasks, the launch counts as complete.
        if (launchTasks.size() == 0) {
            logDebug("COM-UserAppHelper", "没有注册启动任务");
            return true;
        }

        for (Map.Entry<String, Boolean> entry : launchTasks.entrySet()) {
            // A null value counts as not done. The first unfinished task found ends the check, and
            // HashMap order decides which one is logged.
            if (entry.getValue() == null || !entry.getValue()) {
                if (entry.getKey() != null) {
                    logDebug("COM-UserAppHelper", "启动任务未完成(taskName:"
                            + entry.getKey() + ")");
                }

                return false;
            }
        }
        return true;
    }

    /*************************退出app监听******************************/

    private List<ShutdownListener> exitListeners;

    public void notifyExitListeners() {
        // A null list makes this a no-op. Null entries are skipped, and listeners are called in
        // list order.
        if (exitListeners != null) {
            for (ShutdownListener l : exitListeners) {
                if (l != null) {
                    l.onShutdown();
                }
            }
        }
    }
}
