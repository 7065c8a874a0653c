/*
 * Decides on each call whether to start OneSignal, requiring both a registered FirebaseProvider
 * and an online disable_fcm switch that is not 1.
 */
package app.bridge;

import app.diagnostics.PriceFormatter;

import com.common.route.onesignal.OneSignalProvider;
import com.common.route.statistic.firebase.FirebaseProvider;

import com.common.common.ErrorReporter;

import locator.ServiceLocator;

/**
 * 推送模块桥接类
 */
public class PushBridge {

    /**
     * 按条件初始化 OneSignal
     * FirebaseProvider 存在且 disable_fcm 不为 1 时，才初始化 OneSignal
     */
    public static void initPush() {

        // 检查在线配置 disable_fcm，1 表示禁用
        String disableFcmStr = ErrorReporter.getOnlineConfigParams("disable_fcm");
        // Only exactly 1 disables push; 0, 2, or a missing value that falls back to 0 leave
        // OneSignal eligible.
        boolean disableFcm = PriceFormatter.toIntOrDefault(disableFcmStr, 0) == 1;

        // 获取 FCM 服务并检查状态
        FirebaseProvider fcm = ServiceLocator.getInstance().get(FirebaseProvider.class);
        if (fcm == null || disableFcm) {
            return;
        }

        // 获取 OneSignal 服务并初始化
        OneSignalProvider oneSignal = ServiceLocator.getInstance().get(OneSignalProvider.class);
        if (oneSignal != null) {
            // A missing OneSignalProvider is skipped without error even when FCM is enabled.
            oneSignal.initSDK();
        }
    }
}
