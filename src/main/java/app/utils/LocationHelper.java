/*
 * Wraps LocationUtils.requestLocation, logging each success or failure under TAG and then
 * forwarding the same string to the caller's LocationCallback. getInstance hands out a shared
 * instance that holds no state of its own.
 */
package app.utils;

import app.diagnostics.Logger2;

import com.common.common.utils.LocationUtils;

public class LocationHelper {
    public static String TAG = "COM-IpLocationUtil";

    private static volatile LocationHelper instance = null;

    private LocationHelper() {

    }

    public static LocationHelper getInstance() {
        // Created on the first call; the volatile field makes the assigned instance visible to
        // other threads.
        if (instance == null) {
            synchronized (LocationHelper.class) {
                instance = new LocationHelper();
            }
        }
        return instance;
    }


    public void requestLocation(LocationCallback callback) {
        // Adapts the library callback to this class's own interface. The caller's callback must be
        // non-null, because both paths call it.
        LocationUtils.requestLocation(new LocationUtils.LocationCallback() {
            @Override
            public void onSuccess(String countryInfo) {
                Logger2.info(TAG, "获取位置信息成功：" + countryInfo);
                callback.onSuccess(countryInfo);
            }

            @Override
            public void onFail(String errorInfo) {
                Logger2.info(TAG, "获取位置信息报错：" + errorInfo);
                callback.onFail(errorInfo);
            }
        });
    }


    public interface LocationCallback {

        void onSuccess(String countryInfo);

        void onFail(String errorInfo);

    }
}
