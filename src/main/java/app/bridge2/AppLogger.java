/*
 * Sets up Bugly crash reporting and adds game and device context to each crash. initBugly collects
 * the device fields, configures the crash strategy and installs a callback. When a crash is
 * handled, that callback flags it and sends an app_exception statistics event. It then returns the
 * device fields plus any extras the game has queued. Extras live in a concurrent map that each
 * handled crash empties. Without a configured Bugly id nothing is initialised and a message is
 * shown instead.
 */
package app.bridge2;

import support.NetworkUtils;

import app.diagnostics.ChannelInfo;
import app.diagnostics.DeviceIdHelper;
import app.diagnostics.DisplayUtils;
import app.diagnostics.Logger2;
import app.diagnostics.MessageDialogHelper;

import app.helper.ConstantReader;
import app.helper.UserAppHelper;

import torrotra.GameInfoProvider;
import torrotra.StatisticsHelper;

import report.ActiveEventReporter;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.common.common.ErrorReporter;
import com.common.common.utils.DevicesUtils;
import com.common.route.statistic.bugly.BuglyProvider;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;

public class AppLogger implements BuglyProvider {
    private String deviceId;
    private String country;
    private String sysLanguage;
    private String installVersion;
    private String installTime;
    private String network;
    /**
     * Set true by the crash callback and never reset; read through isHappenException.
     */
    private boolean exceptionHappened;

    /**
     * Becomes true only once a non-empty Bugly id is found, so with a missing id every later call
     * tries again and shows the message again.
     */
    private boolean initialized = false;
    /**
     * ConcurrentHashMap rejects null keys and values, so a null key passed to
     * setExceptionExtrasFromGameStatic throws.
     */
    private ConcurrentHashMap<String, String> extras = new ConcurrentHashMap<>();

    @Override
    public void initBugly(Context context) {
        if (initialized) {
            Logger2.warn("COM-BuglyProvider", "重复初始化Bugly!");
            return;
        }

        String buglyAppId = ConstantReader.getAdsString("BUGLY_ID", "");
        if (!TextUtils.isEmpty(buglyAppId)) {
            initialized = true;
            collectDeviceInfo(context);
            CrashReport.UserStrategy userStrategy = new CrashReport.UserStrategy(context);
            userStrategy.setAppChannel(ChannelInfo.getInstance().getChannel());
            userStrategy.setDeviceModel(Build.MODEL);
            userStrategy.setDeviceID(deviceId);
            // The one isLoadAllInfo flag switches on ANR trace capture, main-stack recording and
            // all-thread stack capture below.
            boolean isDebugPkg = GameInfoProvider.getInstance().isLoadAllInfo();
            Logger2.log("CrashReport", "bugly isLoadAllInfo.." + ">" + isDebugPkg);
            userStrategy.setEnableCatchAnrTrace(isDebugPkg);
            userStrategy.setEnableRecordAnrMainStack(isDebugPkg);
            userStrategy.setCrashHandleCallback(new CrashReport.CrashHandleCallback() {
                @Override
                public Map<String, String> onCrashHandleStart(int i, String s, String s1, String s2) {
                    // The statistics event is sent before the extras map is built.
                    exceptionHappened = true;
                    forwardException(AppLogger.this, i, s, s1, s2);
                    HashMap<String, String> extrasOut = new HashMap<>();
                    extrasOut.put("sys_language", sysLanguage);
                    extrasOut.put("country", country);
                    extrasOut.put("install_ver", installVersion);
                    extrasOut.put("install_time", installTime);
                    extrasOut.put("network", network);
                    extrasOut.put("game_name", GameInfoProvider.getInstance().getGameName());
                    extrasOut.put("mode_name", GameInfoProvider.getInstance().getModeName());
                    extrasOut.put("mode_level", String.valueOf(GameInfoProvider.getInstance().getModeLevel()));
                    // Added last, so a game extra whose key matches a fixed field such as network
                    // replaces that field.
                    extrasOut.putAll(extras);
                    Logger2.log("CrashReport", extrasOut.toString());
                    // Cleared after copying, so each extra is attached to at most one crash
                    // report.
                    extras.clear();
                    return extrasOut;
                }
            });
            CrashReport.initCrashReport(context, buglyAppId, UserAppHelper.isDebugEnabled(), userStrategy);
            // The same device id serves as both the strategy's device id and the user id.
            CrashReport.setUserId(deviceId);
            CrashReport.setAllThreadStackEnable(context, isDebugPkg, isDebugPkg);
            Logger2.log("COM-BuglyProvider", "初始化Bugly,BuglyID：" + buglyAppId + ", 用户ID：" + deviceId);
        } else {
            MessageDialogHelper.getInstance().showMessage(context, "注意！！！！！未填写BuglyId！！！！");
        }
    }

    private void collectDeviceInfo(Context context) {
        // With a null context every field stays null, and the crash callback then sends null for
        // each of them.
        if (context == null) return;
        deviceId = DevicesUtils.getCarrierName();
        sysLanguage = DevicesUtils.getLanguageTag(context);
        country = DevicesUtils.getSdkChannel(context);
        installVersion = ErrorReporter.getInstallVersion(context);
        installTime = formatTime(UserAppHelper.getInstallTime());
        network = NetworkUtils.getNetworkType(context);
    }

    @Override
    public boolean isHappenException() {
        return exceptionHappened;
    }

    @Override
    public void postCatchedException(Throwable throwable) {
        CrashReport.postCatchedException(throwable);
    }

    private String formatTime(long timeStamp) {
        // Fixed pattern and the Asia/Shanghai zone, whatever the device's own zone is.
        return DisplayUtils.formatDate(timeStamp, "yyyy-MM-dd HH:mm:ss", TimeZone.getTimeZone("Asia/Shanghai"));
    }

    /**
     * Calls reportAppException on the given instance; the crash callback passes AppLogger.this.
     */
    private void forwardException(AppLogger logger, int type, String s, String s1, String s2) {
        logger.reportAppException(type, s, s1, s2);
    }

    private void reportAppException(int type, String name, String msg, String stack) {
        HashMap<String, Object> eventParams = new HashMap<>();
        eventParams.put("exception_type", type);
        eventParams.put("device_low_memory", DevicesUtils.isLowRamDevice(UserAppHelper.getApplication()));
        // Divides by 1024*1024 and truncates to int; 3221225472 becomes 3072.
        eventParams.put("device_memory_size", (int) (DevicesUtils.getTotalMemory(UserAppHelper.getApplication()) / (1024 * 1024)));
        eventParams.put("device_avail_memory_size", (int) (DevicesUtils.getAvailMemory(UserAppHelper.getApplication()) / (1024 * 1024)));
        eventParams.put("game_name", GameInfoProvider.getInstance().getGameName());
        eventParams.put("mode_name", GameInfoProvider.getInstance().getModeName());
        eventParams.put("mode_level", GameInfoProvider.getInstance().getModeLevel());
        eventParams.put("error_msg", truncate(msg));
        eventParams.put("error_stack", truncate(stack));
        StatisticsHelper.logWithAttribute("app_exception", eventParams);
    }

    /**
     * Null or empty gives an empty string; longer text keeps its first 500 characters, so a
     * 1200-character stack is cut to 500.
     */
    private String truncate(String str) {
        if (TextUtils.isEmpty(str)) return "";
        return str.length() > 500 ? str.substring(0, 500) : str;
    }

    @Override
    public void reportException(int type, String s, String s1, String s2, boolean b) {
        Logger2.log("COM-BuglyProvider", "reportException call ");
    }

    @Override
    public void setExceptionExtrasFromGameStatic(String key, String value) {
        // Each value is stored as the formatted current time, a colon, then the value; a repeated
        // key keeps only its newest value.
        long time = System.currentTimeMillis();
        extras.put(key, formatTime(time) + ":" + value);
    }

    @Override
    public void reportActiveEvent(String eventName, Map params) {
        // Hands this provider to ActiveEventReporter along with the event name and parameters.
        ActiveEventReporter.report(this, eventName, params);
    }
}
