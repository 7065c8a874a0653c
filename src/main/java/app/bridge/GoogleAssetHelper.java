/*
 * Downloads asset modules and reads their downloaded size, total size and path through a
 * GoogleAssetDeliveryProvider fetched per call and keyed by module name. Without a provider, a
 * download fails through its callback, the size queries return 0 and the path query returns an
 * empty string.
 */
package app.bridge;

import com.common.route.other.GoogleAssetDeliveryProvider;
import com.common.route.other.GoogleAssetDownloadCallBack;

import locator.ServiceLocator;

public class GoogleAssetHelper {
    public static void downloadAsset(String moduleName, GoogleAssetDownloadCallBack callBack) {
        GoogleAssetDeliveryProvider googleAssetDeliveryProvider = ServiceLocator.getInstance().getProvider(GoogleAssetDeliveryProvider.class);
        if (googleAssetDeliveryProvider != null) {
            googleAssetDeliveryProvider.downloadGoogleAsset(moduleName, callBack);
        } else {
            if (callBack != null) {
                // -100 is the failure code this helper reports for a missing provider. The module
                // name is passed too, so one callback can tell which of several downloads failed.
                callBack.downloadFailCallBack(moduleName, -100);
            }
        }
    }

    public static long getDownloadSize(String moduleName) {
        // Starts at 0 and is replaced only by the provider's value, so 0 is also what a missing
        // provider yields.
        long size = 0;
        GoogleAssetDeliveryProvider googleAssetDeliveryProvider = ServiceLocator.getInstance().getProvider(GoogleAssetDeliveryProvider.class);
        if (googleAssetDeliveryProvider != null) {
            size = googleAssetDeliveryProvider.getGoogleAssetDownloadSize(moduleName);
        }
        return size;
    }

    public static long getTotalSize(String moduleName){
        // Same fallback as getDownloadSize: 0 when no provider exists.
        long size = 0;
        GoogleAssetDeliveryProvider googleAssetDeliveryProvider = ServiceLocator.getInstance().getProvider(GoogleAssetDeliveryProvider.class);
        if (googleAssetDeliveryProvider != null) {
            size = googleAssetDeliveryProvider.getGoogleAssetTotalSize(moduleName);
        }
        return size;
    }

    public static String getAssetPath(String moduleName) {
        // An empty string, not null, is returned when no provider can resolve the path.
        String path = "";
        GoogleAssetDeliveryProvider googleAssetDeliveryProvider = ServiceLocator.getInstance().getProvider(GoogleAssetDeliveryProvider.class);
        if (googleAssetDeliveryProvider != null) {
            path = googleAssetDeliveryProvider.getGoogleAssetPath(moduleName);
        }
        return path;
    }
}
