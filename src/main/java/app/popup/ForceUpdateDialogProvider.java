/*
 * Shows a force-upgrade dialog when the online ForceUpgrade parameter is 1, and otherwise tells
 * the caller 0 at once. startCheck stores the UpgradeAppID value and posts a ForceUpdateRunnable
 * to the UI thread. That runnable stores the dialog here through the static accessors, and
 * DismissHandler later reads the id and reports the skip event through them.
 */
package app.popup;

import torrotra.StatisticsHelper;
import app.diagnostics.Logger2;
import app.diagnostics.PriceFormatter;
import app.dialog.ForceUpdateDialog;

import android.app.Activity;
import android.text.TextUtils;

import com.common.common.ErrorReporter;
import com.common.route.upgrade.ForceUpdateProvider;
import com.common.route.upgrade.IUpgradeCallBack;

import java.util.HashMap;

/**
 * 强制升级提示框
 */
public class ForceUpdateDialogProvider implements ForceUpdateProvider {

    private static String TAG = "COM-ForceUpdateProvider";

    /**
     * Null until the first ForceUpdateRunnable runs; each run replaces it, and isShowing reads the
     * latest one.
     */
    private ForceUpdateDialog dialog;

    /**
     * Cached after the first non-empty read; an empty or null value makes startCheck read the
     * config again next time.
     */
    private String forceUpgradeFlag = null;
    private String upgradeAppId = null;


    private void sendSkipEvent() {
        HashMap<String, Object> arg = new HashMap<>();
        arg.put("state", "2");
        StatisticsHelper.logWithAttribute("app_force_upgrade", arg);
        Logger2.log(TAG, "强制升级弹窗跳转事件上报");
    }


    private void sendShownEvent() {
        HashMap<String, Object> arg = new HashMap<>();
        arg.put("state", "1");
        StatisticsHelper.logWithAttribute("app_force_upgrade", arg);
        Logger2.log(TAG, "强制升级弹窗展示事件上报");
    }


    /**
     * 强制升级提示框是否正在显示
     */
    @Override
    public boolean isShowing() {
        if (dialog != null) {
            return dialog.isShowing();
        }
        return false;
    }


    /**
     * 开始启动检测
     */
    @Override
    public void startCheck(final Activity activity, IUpgradeCallBack iUpgradeCallBack) {
        //判断线上控制参数是否需要强制升级。
        if (TextUtils.isEmpty(forceUpgradeFlag)) {
            forceUpgradeFlag = PriceFormatter.parseString(ErrorReporter.getOnlineConfigParams("ForceUpgrade"), null);
        }
        if ("1".equals(forceUpgradeFlag) && activity != null) {
            // Read on every forced check, so DismissHandler sees the latest value; a null or empty
            // value means the app's own store page.
            upgradeAppId = PriceFormatter.parseString(ErrorReporter.getOnlineConfigParams("UpgradeAppID"), null);
            // On this path the callback is not called; the flow continues through the dialog and
            // DismissHandler's store navigation.
            activity.runOnUiThread(new ForceUpdateRunnable(this, activity));
        } else {
            // No forced upgrade: the caller gets 0, as when no provider is registered.
            iUpgradeCallBack.showDialogCallback(0);
        }
    }

    public static void reportShowEvent(ForceUpdateDialogProvider provider) {
        provider.sendShownEvent();
    }

    public static ForceUpdateDialog setDialog(ForceUpdateDialogProvider provider, ForceUpdateDialog dialog) {
        provider.dialog = dialog;
        return dialog;
    }

    public static void reportSkipEvent(ForceUpdateDialogProvider provider) {
        provider.sendSkipEvent();
    }

    public static String getUpgradeAppId(ForceUpdateDialogProvider provider) {
        return provider.upgradeAppId;
    }

    public static String getTag() {
        return TAG;
    }

    public static ForceUpdateDialog getDialog(ForceUpdateDialogProvider provider) {
        return provider.dialog;
    }
}
