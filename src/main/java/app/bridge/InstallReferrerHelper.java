/*
 * Lazily builds one InstallReferrerHelper whose constructor looks up the InstallReferrerProvider
 * once and stores it in a static field. getUtmSource, logEvent and initReferrer then use that
 * stored provider. If the lookup gave null when the instance was created, every later call falls
 * back, because the field is never refreshed.
 */
package app.bridge;

import android.content.Context;

import com.common.route.installreferrer.InstallReferrerProvider;

import locator.ServiceLocator;

import java.util.HashMap;

/**
 * InstallReferrer帮助类
 * 封装InstallReferrerProvider的调用
 */
public class InstallReferrerHelper {

    private static volatile InstallReferrerHelper instance;
    private static InstallReferrerProvider installReferrerProvider;

    /**
     * Runs only once, from getInstance, so this is the only provider lookup this class makes.
     */
    private InstallReferrerHelper() {
        installReferrerProvider = ServiceLocator.getInstance().getProvider(InstallReferrerProvider.class);
    }

    public static InstallReferrerHelper getInstance() {
        if (instance == null) {
            synchronized (InstallReferrerHelper.class) {
                if (instance == null) {
                    instance = new InstallReferrerHelper();
                }
            }
        }
        return instance;
    }

    /**
     * 获取广告渠道UTM来源
     */
    public String getUtmSource() {
        // Copies the field into a local so the null check and the call use the same reference.
        InstallReferrerProvider provider = installReferrerProvider;
        if (provider != null) {
            return provider.getAdsUtmSource();
        }
        // Falls back to an empty string when no provider was found.
        return "";
    }

    /**
     * 记录InstallReferrer相关事件
     */
    public void logEvent(Context context, int eventCode, HashMap<String, Object> paramMap) {
        InstallReferrerProvider provider = installReferrerProvider;
        if (provider != null) {
            // eventCode and paramMap are passed through unchanged.
            provider.onEvent(context, eventCode, paramMap);
        }
    }

    /**
     * 初始化InstallReferrer
     */
    public void initReferrer() {
        InstallReferrerProvider provider = installReferrerProvider;
        if (provider != null) {
            provider.initInstallReferrer();
        }
    }
}
