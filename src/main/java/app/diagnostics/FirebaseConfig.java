/*
 * Passes the key straight to FirebaseHelper and returns its Remote Config value unchanged.
 */
package app.diagnostics;

import torrotra.FirebaseHelper;

/**
 * Firebase 远程配置读取
 */
public class FirebaseConfig {

    /**
     * 获取 Firebase Remote Config 的值，未取到时为空字符串
     */
    public static String getString(String key) {
        return FirebaseHelper.getFireConfigValue(key);
    }
}
