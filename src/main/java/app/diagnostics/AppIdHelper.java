/*
 * Resolves app identifiers, mostly from the application's manifest meta-data through readMeta.
 * readMeta returns an empty string, never null, when anything is missing. init stores the
 * application and a token supplied at startup. Instance methods prefer that stored application and
 * fall back to UserAppHelper, while the static helpers use the context passed in.
 */
package app.diagnostics;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.common.common.utils.SharedPreferencesUtil;

import app.helper.UserAppHelper;

/**
 * @desc 应用标识：appId（token）、统计 appKey、SDK appId、dbtId、公司名取自 AndroidManifest 的 meta-data，
 * AppsFlyer id 取自 AppsFlyerTracker 保存的 "APPSFLY_ID"
 **/
public class AppIdHelper {

    private static AppIdHelper instance;

    private Application application;

    private String token;

    public static synchronized AppIdHelper getInstance() {
        if (instance == null) {
            instance = new AppIdHelper();
        }
        return instance;
    }

    /**
     * Can be called before getInstance has been used, and a later call replaces both values.
     */
    public static void init(Application application, String token) {
        getInstance().application = application;
        getInstance().token = token;
        Logger2.log("COM-AppIdHelper", "init, appId = " + token);
    }

    /**
     * 应用 id
     */
    public String getToken() {
        if (TextUtils.isEmpty(token)) {
            Context context = application != null ? application : UserAppHelper.getApplication();
            // The meta-data value is cached in token. An empty result leaves token empty, so the
            // next call reads the manifest again.
            token = readMeta(context, "APP_ID");
        }
        return token;
    }

    /**
     * 统计 appKey
     */
    public String getAppId() {
        Context context = application != null ? application : UserAppHelper.getApplication();
        return readMeta(context, "UMENG_APPKEY");
    }

    public static String getSdkAppId(Context context) {
        return readMeta(context, "SDK_APP_ID");
    }

    public static String getDbtId(Context context) {
        return readMeta(context, "DBT_ID");
    }

    public static String getCompanyName() {
        return readMeta(UserAppHelper.getApplication(), "COMPANY_NAME");
    }

    public static String getAfid(Context context) {
        // Returns an empty string until something has stored a value under "APPSFLY_ID".
        return SharedPreferencesUtil.getInstance().getString(context, "APPSFLY_ID", "");
    }

    private static String readMeta(Context context, String key) {
        if (context == null) {
            return "";
        }
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = info.metaData;
            // String.valueOf lets non-string meta-data work too. A manifest value written as a
            // plain number such as 12345 is stored as an Integer and comes back as "12345".
            if (meta != null && meta.get(key) != null) {
                return String.valueOf(meta.get(key));
            }
        } catch (PackageManager.NameNotFoundException e) {
            Logger2.log("COM-AppIdHelper", "read meta-data fail: " + e);
        }
        return "";
    }

    /**
     * SDK 应用的用户唯一标识（dbtId）
     */
    public static String getAppUUID(Context context) {
        return getDbtId(context);
    }
}
