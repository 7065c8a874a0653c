/*
 * Sorts the active connection reported by ConnectivityManager into the four constants. The one
 * shared instance holds no state.
 */
package app.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 当前网络状态：0 无网络，1 WIFI，2 移动网络，3 其他网络
 */
public class NetworkStatus {

    public static final int NONE = 0;
    public static final int WIFI = 1;
    public static final int MOBILE = 2;
    public static final int OTHER = 3;

    private static final NetworkStatus INSTANCE = new NetworkStatus();

    public static NetworkStatus getInstance() {
        return INSTANCE;
    }

    public int getStatus(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            // No service, no active network, or a network that is not yet connected all count as
            // none.
            if (info == null || !info.isConnected()) {
                return NONE;
            }
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                return WIFI;
            }
            if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                return MOBILE;
            }
            // Any other connected type, such as TYPE_ETHERNET, lands here.
            return OTHER;
        } catch (Exception e) {
            // 没有 ACCESS_NETWORK_STATE 权限时按无网络处理
            return NONE;
        }
    }
}
