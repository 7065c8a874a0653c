/*
 * Reads one online switch that decides whether a CN region uses the non-CN ad configuration. It
 * also keeps a record of platform SDK initialization messages, in insertion order, under the
 * instance lock.
 */
package ads.revenue;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

import com.common.common.ErrorReporter;

/**
 * 广告开关：非中国区配置（在线参数 ad_no_cn），以及各平台 SDK 初始化的记录。
 */
public class AdSwitchConfig {

    private static volatile AdSwitchConfig instance;
    private final Map<String, String> mInitSDKInfo = new LinkedHashMap<>();

    public static AdSwitchConfig getInstance() {
        if (instance == null) {
            synchronized (AdSwitchConfig.class) {
                if (instance == null) {
                    instance = new AdSwitchConfig();
                }
            }
        }
        return instance;
    }

    /** 在线参数 ad_no_cn 为 1 时，CN 地区也用非中国区的广告配置 */
    public boolean getAdNoCN(Context context) {
        // Only the exact string "1" enables the switch; a missing parameter or any other value
        // leaves it off. The context is not consulted.
        return "1".equals(ErrorReporter.getOnlineConfigParams("ad_no_cn"));
    }

    /** 记下平台 SDK 的初始化信息（平台名 → 信息） */
    public synchronized void addInitSDKInfo(String name, String info) {
        // A repeated name replaces its info but keeps the original insertion position of the
        // LinkedHashMap.
        mInitSDKInfo.put(name, info);
    }
}
