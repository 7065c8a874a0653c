/*
 * Reads location flags from the ads configuration, gives the device's time zone offset in hours,
 * and fetches a location result over HTTP, passing the decrypted body or the error text to a
 * callback.
 */
package com.common.common.utils;

import app.diagnostics.LogEncoder;
import app.diagnostics.Logger2;

import app.helper.ConstantReader;
import app.helper.UserAppHelper;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleySingleton;
import com.android.volley.BizStringRequest;
import com.common.common.HostConstants;

import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 * @ClassName LocationUtils
 */
public class LocationUtils {


    /**
     * 这个是北京时间的小时数，北京时间+0800，对应的的就应该是 8.0f
     *
     * @return
     */
    public static float getTimezoneOffsetHours() {
        // This is the raw offset, so daylight saving time is not included.
        TimeZone zone = TimeZone.getDefault();
        int value = zone.getRawOffset();
        long min = TimeUnit.MINUTES.convert(value, TimeUnit.MILLISECONDS);
        // Example: a +05:30 zone gives 19,800,000 ms, then 330 minutes, then 5.5f; a -03:00 zone
        // gives -3.0f.
        return min * 1.0f / 60; //0.5f,1.0f
    }


    /**
     * 判断是否是国内位置
     *
     * @return
     */
    public static boolean isDomesticLocation() {
        // An AppLocation of 0, or no value, means domestic and 1 means overseas; any other value
        // makes both checks false.
        return ConstantReader.getAdsInt("AppLocation", 0) == 0;
    }

    /**
     * 判断是否是海外位置
     *
     * @return
     */
    public static boolean isOverseasLocation() {
        return ConstantReader.getAdsInt("AppLocation", 0) == 1;
    }

    /**
     * 判断是否是eea地区
     *
     * @return
     */
    public static boolean isEeaLocation() {
        // Both conditions must hold: an overseas location and AppLocationEEA true, which is also
        // its default when unset.
        boolean eea = ConstantReader.getAdsBoolean("AppLocationEEA", true);
        return isOverseasLocation() && eea;
    }

    public static void requestLocation(LocationCallback callback) {
        Logger2.log("COM-LocationUtils", "requestLocation URL = " + "https://location.example:8612/dbt/getLocation");
        // The response body goes through LogEncoder.decrypt before reaching onSuccess; a failed
        // request passes the VolleyError text to onFail.
        BizStringRequest request = new BizStringRequest(Request.Method.GET, "https://location.example:8612/dbt/getLocation", new Response.Listener<String>() {
            @Override
            public void onResponse(String btsResponse) {
                Logger2.log("COM-LocationUtils", "解密前的数据---response：" + btsResponse);
                String decryptData = LogEncoder.decrypt("YOUR_DECRYPT_KEY", btsResponse);
                Logger2.log("COM-LocationUtils", "解密后的json数据---decryptData：" + decryptData);
                callback.onSuccess(decryptData);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onFail(error.toString());
            }
        }) {
            @Override
            public String getBizName() {
                return HostConstants.DADS.getBizName();
            }

            @Override
            public boolean useFrameworkEncryption() {
                return true;
            }
        };
        // The request goes on the application-wide Volley queue, and nothing here cancels it.
        VolleySingleton.getInstance(UserAppHelper.getApplication()).getRequestQueue().add(request);
    }

    public interface LocationCallback {

        void onSuccess(String locationResult);

        void onFail(String error);
    }
}
