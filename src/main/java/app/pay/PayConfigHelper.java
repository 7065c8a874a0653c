package app.pay;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import app.diagnostics.Logger2;
import app.helper.UserAppHelper;

/**
 * 支付服务器的地址，以及订单请求用到的应用、游戏与用户 id（应用、游戏 id 取自 AndroidManifest 的
 * meta-data PAY_APP_ID、PAY_GAME_ID，没有时为空串）
 */
public class PayConfigHelper {

    private static final String SERVER_URL = "https://pay.service.example";

    /**
     * 1：服务器预下单；2：本地生成订单号
     */
    private static volatile int orderMode = 1;

    public static String getServerUrl() {
        return SERVER_URL;
    }

    /**
     * 订阅查询的服务器，与订单同一服务
     */
    public static String getPayServerHost() {
        return SERVER_URL;
    }

    public static String getAppId() {
        return readMeta("PAY_APP_ID");
    }

    public static String getGameId() {
        return readMeta("PAY_GAME_ID");
    }

    public static String getUserId(Context context) {
        return UserAppHelper.getUserId();
    }

    public static void setOrderMode(int mode) {
        orderMode = mode;
        Logger2.debug("PayModule-PayConfigHelper", "orderMode = " + mode);
    }

    private static String readMeta(String key) {
        Context context = UserAppHelper.getApplication();
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.get(key) != null) {
                return String.valueOf(info.metaData.get(key));
            }
        } catch (PackageManager.NameNotFoundException e) {
            Logger2.log("PayModule-PayConfigHelper", "read meta-data fail: " + e);
        }
        return "";
    }
}
