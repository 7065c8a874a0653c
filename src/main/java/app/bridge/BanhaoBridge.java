/*
 * Exposes the version-number features of a BanhaoProvider that is looked up on each call.
 * getBanhaoInGame returns the provider's text for the given activity, or an empty string when no
 * provider is registered, and showBanhao does nothing in that case.
 */
package app.bridge;

import android.app.Activity;
import android.content.Context;

import com.common.route.banhao.BanhaoProvider;

import locator.ServiceLocator;

/**
 * 版号模块桥接类
 */
public class BanhaoBridge {

    /**
     * 获取游戏中的版号信息
     * @param activity 当前 Activity
     * @return 版号信息字符串
     */
    public static String getBanhaoInGame(Activity activity) {

        BanhaoProvider provider = ServiceLocator.getInstance()
                .get(BanhaoProvider.class);

        if (provider != null) {
            return provider.getBanhaoInGame(activity);
        }
        return "";
    }
    public static void showBanhao(Context context) {
        BanhaoProvider provider = ServiceLocator.getInstance()
                .get(BanhaoProvider.class);
        if (provider != null) {
            provider.showBanhao(context);
        }
    }
}
