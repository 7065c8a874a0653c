/*
 * Registers the current device as a test device with a remote statistics service, once per
 * install. It runs only when logging is shown and the OS is not API 21 or 22. reportTestDevice
 * collects device and app identifiers. sendRequest joins them into a string, encodes it through
 * the native environment call, and posts it. The encrypted reply is decrypted and parsed into an
 * AccountInfo. Only a success result sets the "DBT_TEST_DEVICE" preference, so any failure or
 * network error leaves the flag unset and the report is tried again on the next call.
 */
package app.diagnostics;

import android.os.Build;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleySingleton;
import com.android.volley.BizStringRequest;
import com.common.common.AppType;
import com.common.common.UserAppEnv;
import com.common.common.net.NetCallback;
import com.common.common.utils.DevicesUtils;
import com.common.common.utils.SharedPreferencesUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import app.account.AccountInfo;
import app.helper.UserAppHelper;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class TestDeviceReporter {

    /**
     * Passes the text through DisplayUtils.decode, then CryptoUtil.decode, and reads the bytes as
     * UTF-8. Any exception is logged and turned into a null result.
     */
    private static String decodeBase64Text(String body) {
        try {
            return new String(CryptoUtil.decode(DisplayUtils.decode(body)), "UTF-8");
        } catch (Exception exception) {
            Logger2.error("TestDevice", "Base64 decode failed", exception);
            return null;
        }
    }

    private static String getTestBaseUrl() {
        String ret = decodeBase64Text("1YDN4ojbj5SbvNmL0NXZi9GZldnL5F2dlRXYn9yL6MHc0RHa");
        Logger2.debug("TestDevice", "COMPayUtil---getTestBaseUrl:" + ret);
        return ret;
    }

    public static void reportTestDevice() {
        boolean errorDevice = Build.VERSION.SDK_INT == 21
                || Build.VERSION.SDK_INT == 22;
        // Reporting requires visible logging and excludes API 21 and 22.
        boolean reportFlag = Logger2.isShowLog() && !errorDevice;
        Logger2.debug("TestDevice",
                "COMLogger.isShowLog():" + Logger2.isShowLog() + ",errorDevice:" + errorDevice + ",check:" + reportFlag);
        if (reportFlag) {
            Logger2.debug("TestDevice", "test device");
            boolean reportHasDone = SharedPreferencesUtil.getInstance().getBoolean("DBT_TEST_DEVICE", false);
            if (!reportHasDone) {
                Map<String, Object> map = new HashMap<>();
                // SDK-type apps are identified by their app UUID, and all other apps by their push
                // token.
                if (AppType.SDK.name.equals(UserAppHelper.getAppTypeName())) {
                    map.put("dbtId", AppIdHelper.getAppUUID(UserAppHelper.getApplication()));
                } else {
                    map.put("dbtId", UserAppHelper.getPushToken());
                }
                map.put("deviceId", UserAppHelper.getDeviceNumber(false));
                map.put("appVer", UserAppHelper.getDeviceCode(UserAppHelper.getApplication()));
                map.put("pkg", UserAppHelper.getApplication().getPackageName());
                map.put("oaid", DevicesUtils.getSerialNumber());

                String ReportAddTestDeviceURL = "/DbtEventStatServ/testDeviceConf/reportAddTestDeviceNew";
                ReportAddTestDeviceURL = getTestBaseUrl() + ReportAddTestDeviceURL;
                sendRequest(map, ReportAddTestDeviceURL, Request.Method.POST,
                        new TypeToken<AccountInfo>() {
                        }.getType(), new NetCallback<AccountInfo>() {
                            @Override
                            public void onSuccess(AccountInfo payCertInfo) {
                                Logger2.debug("TestDevice", "onSuccess");
                                // The flag is set only here, in the success callback.
                                SharedPreferencesUtil.getInstance().setBoolean("DBT_TEST_DEVICE", true);
                            }

                            @Override
                            public void onFailed(String errorCode, String errorMsg) {
                                Logger2.debug("TestDevice", "onFailed");
                            }
                        });
            } else {
                Logger2.debug("TestDevice", "test device already report");
            }
        }
    }

    private static <T extends AccountInfo> void sendRequest(final Map<String, Object> params, final String request, int method, final Type type, final NetCallback callback) {
        Logger2.debug("TestDevice", "请求地址: " + request + ",请求参数：" + params);
        // The request is posted to the base URL plus the same report path that reportTestDevice
        // builds.
        final BizStringRequest stringRequest = new BizStringRequest(Request.Method.POST, getTestBaseUrl() + "/DbtEventStatServ/testDeviceConf/reportAddTestDeviceNew", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Logger2.info(" 出参response:" + response);
                if (!TextUtils.isEmpty(response)) {
                    try {
                        String decryptResponse = CryptoUtil.decrypt(response, "YOUR_16_BYTE_KEY", "0000000000000000");
                        Logger2.info(" 解密后response:" + decryptResponse);
                        Gson gson = new Gson();
                        T payCertInfo = gson.fromJson(decryptResponse, type);
                        // A name of "0" or "0000" counts as success.
                        if (payCertInfo != null && (TextUtils.equals("0", payCertInfo.getName()) || TextUtils.equals("0000", payCertInfo.getName()))) {
                            callback.onSuccess(payCertInfo);
                        } else if (payCertInfo != null) {
                            // Any other name is passed on as the error code, with getToken
                            // supplying the error message.
                            callback.onFailed(payCertInfo.getName(), payCertInfo.getToken());
                        } else {
                            // If the decrypted body parses to nothing, the callback gets the
                            // "-100" code.
                            callback.onFailed("-100", "request net fail!");
                        }
                    } catch (Exception e) {
                        // A decrypt or parse exception is only printed, and the callback is not
                        // invoked at all.
                        e.printStackTrace();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Network errors are logged only, and the callback is not invoked.
                Logger2.info("request fail...>" + volleyError.getMessage());
            }
        }) {
            @Override
            public Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();

                StringBuilder partBuilder = new StringBuilder();
                // Builds key=value pairs joined by "&". For example, {pkg=a, appVer=3} becomes
                // "pkg=a&appVer=3&" before the trim. The pair order follows HashMap iteration.
                for (Object o : params.keySet()) {
                    partBuilder.append(o);
                    partBuilder.append("=");
                    partBuilder.append(params.get(o));
                    partBuilder.append("&");
                }
                String BodyStr = partBuilder.toString();
                // Removes the single trailing "&" the loop leaves; an empty map gives an empty
                // string.
                if (BodyStr.endsWith("&")) {
                    BodyStr = BodyStr.substring(0, BodyStr.length() - 1);
                }

                String pver = "2.1";
                map.put("pver", pver);

                // The plain query string is never sent; only its encoded form goes in ENCODE_DATA,
                // alongside pver.
                String ENCODE_DATA = PriceFormatter.encode(UserAppEnv.getAppEnv().jniCall("3", BodyStr));
                map.put("ENCODE_DATA", ENCODE_DATA);
                return map;
            }

            @Override
            public String getBizName() {
                return "";
            }
        };
        VolleySingleton.getInstance(UserAppHelper.getApplication()).getRequestQueue().add(stringRequest);
    }

}
