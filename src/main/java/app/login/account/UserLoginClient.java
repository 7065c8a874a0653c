/*
 * Sends the app's account and user-data requests to one login server over Volley and routes the
 * replies to callbacks. Each public method builds a parameter map and hands it to sendRequest.
 * sendRequest adds the token and a cached set of device and channel fields, then queues a POST
 * whose body encryptParams produces. The reply is decrypted in onLoginResponse and sorted by
 * handleResponse into success, forced offline or failure on the ApiIdMapper, while network errors
 * go to onRequestError. login keeps its map in cachedParams so reLogin can send it again.
 */
package app.login.account;

import app.diagnostics.AppIdHelper;
import diagnostics.VersionHelper;
import app.diagnostics.ChannelInfo;
import app.diagnostics.PriceFormatter;

import callback.ApiIdMapper;
import callback.LoginCallback;
import callback.GameInfoCallback;

import app.helper.UserAppHelper;
import app.helper.ConstantReader;

import account.AccountProcessor;
import account.LoginProcessor;

import android.os.Build;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.VolleySingleton;
import com.android.volley.BizStringRequest;
import com.common.common.ErrorReporter;
import com.common.common.HostConstants;
import com.common.common.UserAppEnv;
import com.common.common.utils.DevicesUtils;
import com.common.common.utils.LocaleUtils;
import com.common.newstatistic.DeviceInfoCollector;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UserLoginClient {

    /**
     * Shared instance, created lazily by getInstance; it is volatile so the double-checked locking
     * there sees a fully built object.
     */
    private static volatile UserLoginClient instance;
    /**
     * Device, app and channel fields added to every request; buildCommonParams fills it once and
     * then reuses it.
     */
    private final HashMap<String, Object> commonParams = new HashMap<>();
    /**
     * The exact map last passed to login, kept by reference for reLogin, so it also holds
     * everything sendRequest later added to it.
     */
    private HashMap<String, Object> cachedParams;

    private UserLoginClient() {
    }

    /**
     * Static path by which getParams in the request subclass reaches the private encryptParams.
     */
    public static HashMap getEncryptedParams(UserLoginClient userLoginClient, HashMap request) {
        return userLoginClient.encryptParams(request);
    }

    public static UserLoginClient getInstance() {
        if (instance == null) {
            synchronized (UserLoginClient.class) {
                if (instance == null) {
                    instance = new UserLoginClient();
                }
            }
        }
        return instance;
    }

    private void log(String msg) {
        LoginUiUtil.logDebug("LoginNetUtils ---" + msg);
    }

    private HashMap<String, Object> buildCommonParams() {
        // chnl2Flag is the last key put below, so its presence means an earlier call already
        // filled the whole map, and the device and channel lookups are skipped.
        if (commonParams.containsKey("chnl2Flag")) {
            return commonParams;
        }
        commonParams.put("dbtId", AppIdHelper.getDbtId(UserAppHelper.getApplication()));
        commonParams.put("deviceId", DevicesUtils.getDeviceId(false));
        commonParams.put("pkg", UserAppHelper.getPackageName(UserAppHelper.getApplication()));
        commonParams.put("fstInstVer", ErrorReporter.getInstallVersion(UserAppHelper.getApplication()));
        commonParams.put("appVer", VersionHelper.getInstance().getVersion(UserAppHelper.getApplication()));
        commonParams.put("chnl", ChannelInfo.getInstance().getChannel());
        commonParams.put("oriChnl", UserAppHelper.getOriginalChannel());
        commonParams.put("osVer", String.valueOf(Build.VERSION.SDK_INT));
        commonParams.put("deviceType", 1);
        Map<String, Object> _data = DeviceInfoCollector.getInstance(UserAppHelper.getApplication()).getDeviceInfo();
        commonParams.put("deviceModel", (String) _data.get("_brand"));
        commonParams.put("lang", LocaleUtils.getInstance().getLanguage(UserAppHelper.getApplication()));
        commonParams.put("chnlFlag", ChannelInfo.getInstance().getChannelFlag());
        commonParams.put("chnlCountry", ChannelInfo.getInstance().getChannelCountry());
        commonParams.put("chnlAzb", ChannelInfo.getInstance().getChannelAzb());
        commonParams.put("chnlAb", ChannelInfo.getInstance().getChannelAb());
        commonParams.put("chnl2Flag", ChannelInfo.getInstance().getChannel2Flag());
        return commonParams;
    }

    /**
     * The caller's map is changed in place: the common fields overwrite any keys of the same name
     * it already had, and the token is added only when none was given.
     */
    private void sendRequest(final String responseType, String path, final HashMap<String, Object> params, final ApiIdMapper apiIdMapper) {
        if (params.get("token") == null) {
            params.put("token", AccountProcessor.getInstance().getToken());
        }
        params.putAll(buildCommonParams());
        // the token is left out of the log
        HashMap<String, Object> loggedParams = new HashMap<>(params);
        loggedParams.remove("token");
        log("requestData :" + loggedParams);
        // Success runs onLoginResponse (decrypt, then handleResponse) and failure runs
        // onRequestError. Both carry responseType back to the callback so the caller can tell the
        // replies apart.
        Listener<String> requestListener = response -> onLoginResponse(responseType, response, apiIdMapper);
        ErrorListener errorListener = volleyError -> onRequestError(apiIdMapper, responseType, volleyError);
        BizStringRequest request = new BizStringRequest(
                Request.Method.POST, "https://accounts.example:8603" + path,
                requestListener,
                errorListener) {

            @Override
            public String getBizName() {
                return HostConstants.USERLOGIN.getBizName();
            }

            @Override
            public Map<String, String> getParams() {
                // Encryption happens here, when Volley asks for the body, so it reads params as
                // they are at that moment rather than when the request was queued.
                HashMap<String, String> mainParams = getEncryptedParams(UserLoginClient.this, params);
                return mainParams;
            }

            @Override
            public boolean useFrameworkEncryption() {
                return true;
            }
        };
        // Timeout of 10 s with one retry; with a backoff multiplier of 1.0, Volley raises the
        // retry's timeout to 20 s.
        DefaultRetryPolicy policy = new DefaultRetryPolicy(10000, 1, 1.0F);
        request.setRetryPolicy(policy);
        RequestQueue queue = VolleySingleton.getInstance(UserAppHelper.getApplication()).getRequestQueue();
        queue.add(request);
    }

    private void sendRequestForPath(String path, HashMap<String, Object> map, ApiIdMapper mapper) {
        // Login-flow calls pass an empty response type, so their callbacks receive "" as the type.
        sendRequest("", path, map, mapper);
    }

    private void handleResponse(String type, String s, ApiIdMapper callback) {

        try {
            JSONObject jsonObject = new JSONObject(s);

            // optString gives "" when the field is missing; that matches neither branch below and
            // is reported through serverFail with an empty code.
            String code = jsonObject.optString("code");

            if ("0".equals(code)) {

                log("数据请求成功");

                if (callback != null) {

                    callback.serverSuccess(jsonObject, type);
                }
            } else if ("-99".equals(code)) { //被顶号了

                LoginProcessor.getInstance().handleOffline();

                if (callback != null) {
                    callback.userOffLine(type);
                }
            } else {

                if (callback != null) {
                    callback.serverFail(jsonObject.optString("msg"), code, type);
                }
            }

        } catch (Exception e) {

            log(" json Exception " + s);
            if (callback != null) {
                callback.serverFail("json Exception", "1000", type);
            }
        }
    }

    /**
     * Serializes the whole map to one JSON string with Gson and passes it through jniCall and then
     * PriceFormatter.encode. Only that result is sent, as ENCODE_DATA next to the fixed apiVer
     * 2.2, so the plain fields never appear as separate form parameters.
     */
    private HashMap<String, String> encryptParams(HashMap<String, Object> map) {

        Gson gson = new Gson();

        String requestJson = gson.toJson(map);

        // the token is left out of the log
        HashMap<String, Object> loggedMap = new HashMap<>(map);
        loggedMap.remove("token");
        log("加密前：" + gson.toJson(loggedMap));

        HashMap<String, String> mainParams = new HashMap<>();

        mainParams.put("apiVer", "2.2");

        mainParams.put("ENCODE_DATA", PriceFormatter.encode(UserAppEnv.getAppEnv().jniCall("3", requestJson)));

        log("加密：" + PriceFormatter.encode(UserAppEnv.getAppEnv().jniCall("3", requestJson)));

        return mainParams;
    }

    private void onLoginResponse(String type, String result, ApiIdMapper apiIdMapper) {

        // The response body goes through decryptText before it is parsed as JSON.
        String resultDecode = LoginUiUtil.getInstance().decryptText(result);

        log("loginSever resultDecode: " + resultDecode);

        handleResponse(type, resultDecode, apiIdMapper);
    }

    private void onRequestError(ApiIdMapper apiIdMapper, String type, VolleyError volleyError) {
        log("result Exception " + volleyError.getMessage());
        //联网失败
        if (apiIdMapper != null) {
            // Every Volley failure, such as a timeout after the retry, maps to code 10003.
            apiIdMapper.serverFail("request error", "10003", type);
        }
    }

    /**
     * Stores one key/value pair for the current user; the key also serves as the response type
     * passed back to gameInfoCallback.
     */
    public void reportUserData(String key, String value, GameInfoCallback gameInfoCallback) {
        if (value == null) {
            value = "";
        }

        // Builds the kvmap JSON object: key "level" and value "5" become {"level":"5"}, and a null
        // value, already turned into "" above, gives {"level":""}.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(key, value);
            value = jsonObject.toString();
        } catch (Exception e) {
            // JSONObject.put throws for a null key, so this fallback builds the same shape by
            // joining strings.
            value = "{\"" + key + "\":\"" + value + "\"}";
        }

        HashMap<String, Object> map = new HashMap<>(8);
        map.put("kvmap", value);
        map.put("userId", AccountProcessor.getInstance().getUserId());
        sendRequest(key, "/UserPropServ/userdata/reportUserData", map, gameInfoCallback);
    }

    public void loginWithUserId(boolean addAcId, HashMap<String, Object> map, LoginCallback callback) {

        // addAcId decides whether the current userId is attached; otherwise the map is sent as
        // given.
        if (addAcId) {
            map.put("userId", AccountProcessor.getInstance().getUserId());
        }
        sendRequestForPath("/UserPropServ/ctrlztn/login/version/v3", map, callback);
    }

    public void unionPasswordLogin(HashMap<String, Object> map, LoginCallback callback) {
        map.put("userId", AccountProcessor.getInstance().getUserId());
        sendRequestForPath("/UserPropServ/aggreLogin/unionPassword", map, callback);
    }

    public void getUserData(String key, GameInfoCallback gameInfoCallback) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("dataKey", key);
        map.put("userId", AccountProcessor.getInstance().getUserId());
        sendRequest(key, "/UserPropServ/userdata/getUserData", map, gameInfoCallback);
    }

    public void cancelLogin(LoginCallback callback) {

        HashMap<String, Object> map = new HashMap<>();
        map.put("delStatus", 1);
        map.put("userId", AccountProcessor.getInstance().getUserId());

        sendRequestForPath("/UserPropServ/ctrlztn/cancel/version/v3", map, callback);
    }

    public void login(HashMap<String, Object> map, LoginCallback callback) {
        // Saved before any change but by reference, so the userId put below and the fields
        // sendRequest adds end up in the cached map too.
        cachedParams = map;
        // The LOGIN_ADD_USER_ID setting, false by default, decides whether the current userId goes
        // with the login.
        if (ConstantReader.getAdsBoolean("LOGIN_ADD_USER_ID", false)) {
            map.put("userId", AccountProcessor.getInstance().getUserId());
        }
        sendRequestForPath("/UserPropServ/ctrlztn/login/version/v3", map, callback);
    }

    public void logout(LoginCallback callback) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("userId", AccountProcessor.getInstance().getUserId());
        sendRequestForPath("/UserPropServ/ctrlztn/logout/version/v3", map, callback);
    }

    public void reLogin(LoginCallback callback) {
        HashMap<String, Object> prev = cachedParams;
        // Does nothing if login was never called in this process.
        if (prev != null) {
            // rTFlag marks the resend and userId is dropped. The token the first send stored in
            // this map stays, so sendRequest does not read a new one.
            prev.put("rTFlag", true);
            prev.remove("userId");
            sendRequestForPath("/UserPropServ/ctrlztn/login/version/v3", cachedParams, callback);
        }
    }
}
