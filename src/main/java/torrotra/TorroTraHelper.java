/*
 * Connects the app to a statistics pipeline. It configures EventStatistic for events and
 * UserInfoStatistic for user properties. Provider callbacks supply device, channel and timing
 * fields, and RemoteService implementations post each batch synchronously through Volley. Startup
 * has a required order: preInit or initSdk wires the event pipeline through initStatistics and
 * sets sdkInitialized, then initSdk builds the global property snapshot, starts EventStatistic and
 * calls startUploads, which sets sdkStarted. Reporting methods drop their input until those flags
 * are set. All state is static: lazily cached online-config values, per-business failure counters
 * that move uploads between a primary and a backup host, a trigger type, and a one-shot pending
 * user-info object.
 */
package torrotra;

import app.bridge.GaidHelper;
import app.diagnostics.AppDayCounter;
import app.diagnostics.AppIdHelper;
import app.diagnostics.ChannelInfo;
import app.diagnostics.DeviceIdHelper;
import app.diagnostics.GlEsHelper;
import app.diagnostics.LogEncoder;
import app.diagnostics.Logger2;
import app.diagnostics.PriceFormatter;
import app.helper.ConstantReader;
import app.helper.UserAppHelper;
import app.network.NetworkStatus;
import app.onlineconfig.OnlineConfigManager;
import onlinetime.OnlineTimeAgent;
import support.JsonMerger;
import support.NdsKeys;
import support.NdsLog;

import android.content.Context;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.android.volley.AuthFailureError;
import com.android.volley.BizStringRequest;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.EncryptTool;
import com.android.volley.Request;
import com.android.volley.VolleyLog;
import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.RequestFuture;
import com.android.volley.toolbox.StringRequest;
import com.common.common.AppType;
import com.common.common.ErrorReporter;
import com.common.common.HostConstants;
import com.common.common.utils.DevicesUtils;
import com.common.common.utils.LocaleUtils;
import com.common.common.utils.LocationUtils;
import com.common.common.utils.SharedPreferencesUtil;
import com.common.newstatistic.DeviceInfoCollector;
import com.common.newstatistic.EventStatistic;
import com.common.newstatistic.NDConfig;
import com.common.newstatistic.UserInfoStatistic;
import com.common.newstatistic.utils.RemoteService;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ExecutionException;

import javax.net.ssl.SSLSocketFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class TorroTraHelper {
    private static final String NDS_BASE_LOG_TAG = "COM-TorroTraHelper";
    private static final String LOG_SUFFIX_USER_INFO = "【User Info】";
    private static final String NDS_SP_TAG = "NSStatistics_StatisticHelper";
    private static final String NDS_SP_KEY_REQUEST_VERSION = "Request_Version_Key";
    /**
     * Prefix joined with a caller-supplied name in reportOnceWhenChanged, so each name keeps its
     * own last reported value under a separate preference key.
     */
    private static final String NDS_SP_KEY_REPORT_ONCE_EVENT_SUFFIX = "ND_INFO_FETCHED_";
    private static final String BIZ_FLAG_EVENT = "event";
    private static final String BIZ_FLAG_ADS = "ads";
    /**
     * HOST or BACKUP_HOST is joined with PATH to form the event upload URL. Which host is used
     * depends on the per-business backup flags that switchHost toggles.
     */
    private static final String HOST = "https://event.report-host.example:8607";
    private static final String BACKUP_HOST = "https://ga-event.report-host.example:8707";
    private static final String PATH = "/EventStatServ/reportByBody.do";

    private static boolean sdkInitialized;
    private static String appId;
    private static JSONObject extraParams;
    /**
     * Failed uploads counted for the "event" business on its current host. It resets to 0 on a
     * successful response or when switchHost flips the host.
     */
    private static int eventRequestCount;
    /**
     * The value -1 means the threshold has not yet been read from online config. getHostRetryCount
     * replaces it on first use and caches it for the life of the process.
     */
    private static int hostRetryCount = -1;
    private static boolean adsUseBackupHost;
    private static JSONObject tempProps;
    private static JSONObject globalProps;
    private static String hostSwitchValue;
    /**
     * Failure threshold applied while a business is on the backup host. Both the "event" and "ads"
     * businesses share it; -1 means it has not been read yet.
     */
    private static int retryCountXjp = -1;
    private static int maxPkgSize = -1;
    /**
     * Upload interval in milliseconds handed to EventStatistic. It stays -1 until the
     * IntervalProvider first loads it or setSendInterval overrides it.
     */
    private static int sendInterval = -1;
    private static boolean eventUseBackupHost;
    /**
     * A null value means the constant has not been read. canPreInitialize fills it once and reuses
     * it.
     */
    private static Boolean canPreInit;
    /**
     * Read into the base params of the next user-info upload. It is 1 when no version was stored,
     * 5 when the stored version differs, the code passed to applyUserInfo, or 0 after the base
     * params consume it.
     */
    private static int triggerType;
    private static Boolean registerEventEnabled;
    private static int adsRequestCount;
    /**
     * Set only at the end of startUploads. updateUserInfo and updateUserProp push nothing while it
     * is false.
     */
    private static boolean sdkStarted;

    /**
     * Cached, filtered view of tempProps. A null value forces getTempProps to rebuild it, and
     * saveTempProps clears it whenever the properties change.
     */
    public static Map<String, Object> tempPropsMap = null;

    public static int getSendInterval() {
        return sendInterval;
    }

    public static boolean isHostSwitchOn() {
        return isHostSwitchEnabled();
    }

    public static boolean isRegisterEventOn() {
        return isUserRegisterEvent();
    }

    /**
     * Form-encoded post used for user-info uploads. It blocks the caller until Volley delivers a
     * response or an error, and returns null on failure.
     */
    public static Object postSync(final Context ctx, String url, final String body, boolean forceBackup) {
        return postVolley(ctx, url, body, forceBackup);
    }

    public static String safeNonEmpty(String origin) {
        return nullIfEmpty(origin);
    }

    /**
     * Also records why the version counts as changed in triggerType: 1 means no version was stored
     * yet, and 5 means the stored one differs from the current device code. It does not persist
     * anything; updateRequestVersion does that.
     */
    private static boolean checkVersionChanged(Context ctx) {
        String oldVersion = getStoredVersion(ctx);
        String currentVersion = UserAppHelper.getDeviceCode(ctx);
        if (oldVersion == null) {
            triggerType = 1;
            return true;
        }
        if (!oldVersion.equals(currentVersion)) {
            triggerType = 5;
            return true;
        }
        return false;
    }

    /**
     * Called after a successful upload. It clears the failure count and returns the business to
     * the primary host. This does nothing while the host switch config is off, so the counters
     * then stay where switchHost left them.
     */
    private static void resetRequestCount(String bizFlag) {
        if (!isHostSwitchEnabled()) {
            logNd("当前不支持HOST切换");
            return;
        }
        if (BIZ_FLAG_EVENT.equals(bizFlag)) {
            eventRequestCount = 0;
            eventUseBackupHost = false;
            logNd("[EVENT] 重置请求");
        } else if (BIZ_FLAG_ADS.equals(bizFlag)) {
            adsRequestCount = 0;
            adsUseBackupHost = false;
            logNd("[ADS] 重置请求");
        }
    }

    private static String nullIfEmpty(String str) {
        return (str == null || "".equals(str)) ? null : str;
    }

    /**
     * Pending user info awaiting upload. The ExtraParamsProvider merges it into the next payload
     * and then sets it to null, and a parse failure in applyUserInfo also sets it to null, so
     * readers must check for null.
     */
    private static JSONObject userInfo = new JSONObject();

    // Form-encoded POST with the encrypted payload and its signature
    private static Object postVolley(final Context ctx, String url, final String body, final boolean forceBackup) {
        // The future serves as both the success and the error listener, so the future.get call
        // below either returns the body or throws ExecutionException.
        RequestFuture<String> future = RequestFuture.newFuture();
        StringRequest request = new BizStringRequest(Request.Method.POST, url, future, future) {
            @Override
            public String getBizName() {
                return HostConstants.EVENT.getBizName();
            }

            @Override
            public Map<String, String> getParams() throws AuthFailureError {
                // Params are built from the body only when Volley asks for them: an encoded
                // ENCODE_DATA field plus a sign field, without apiVer.
                return TorroTraHelper.getRequestParams(body);
            }

            @Override
            public boolean useFrameworkEncryption() {
                // Callers pass the test-server flag as forceBackup, so posts to the test server
                // skip the framework's own encryption.
                return !forceBackup;
            }
        };
        request.setTag("NDStatisticsThread");
        // A 5000 ms timeout with 0 retries and a backoff multiplier of 0, so each call makes
        // exactly one attempt and any retry is left to the statistics layer.
        request.setRetryPolicy(new DefaultRetryPolicy(5000, 0, 0));
        VolleySingleton.getInstance(ctx).addToRequestQueue(request);
        try {
            return future.get();
        } catch (InterruptedException e) {
            // Restores the interrupt flag so the calling thread still sees it. The method then
            // returns null, which callers treat as a failed request.
            Thread.currentThread().interrupt();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }

        return null;
    }

    private static Object postBody(final Context ctx, String url, final String body, final boolean forceBackup, final boolean needRequestPublic) {
        RequestFuture<String> future = RequestFuture.newFuture();
        // Computed once, outside the request, so getParams and getBody always see the same apiVer,
        // encoded data and signature.
        final Map<String, String> paramMap = buildParamsWithApiVer(body, needRequestPublic);
        String method = url;

        StringRequest request = new BizStringRequest(Request.Method.POST, method, future, future) {
            @Override
            public String getBizName() {
                return HostConstants.EVENT.getBizName();
            }

            @Override
            public byte[] getBody() throws AuthFailureError {
                // The form params are repacked as one JSON object. For example, {apiVer=3.8,
                // ENCODE_DATA=..., sign=...} becomes a JSON body with those three string fields.
                Map<String, String> params = getParams();
                JSONObject jsonObject = new JSONObject();
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    try {
                        jsonObject.put(entry.getKey(), entry.getValue());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                String encodeData = jsonObject.toString();
                logNd("【TorroTra】 request json string = " + encodeData);
                try {
                    // Encryption and its key come from BizStringRequest. When they apply, the JSON
                    // text is AES-encrypted before being turned into UTF-8 bytes.
                    if (isEncrypted()) {
                        return EncryptTool.encryptDataWithAES_ECB_PKCS7Padding(encodeData, getRandomKey()).getBytes("utf-8");
                    } else {
                        return encodeData.getBytes("utf-8");
                    }
                } catch (UnsupportedEncodingException uee) {
                    VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s",
                            encodeData, "utf-8");
                    // A null body reaches Volley if UTF-8 is reported as unsupported.
                    return null;
                }
            }

            @Override
            public String getBodyContentType() {
                return String.format("application/json; charset=%s", "utf-8");
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Copies the parent headers into a new map so the additions below do not modify
                // the map the parent returned.
                Map<String, String> headers = new HashMap<String, String>(super.getHeaders());
                headers.put("Charset", "UTF-8");
                headers.put("Accept-Encoding", "gzip,deflate");
                headers.put("Content-Encoding", "gzip");
                headers.put("Content-Type", "application/json");
                return headers;
            }

            @Override
            public Map<String, String> getParams() throws AuthFailureError {
                return paramMap;
            }

            @Override
            public boolean useFrameworkEncryption() {
                return !forceBackup;
            }
        };
        request.setTag("NDStatisticsThread");
        request.setRetryPolicy(new DefaultRetryPolicy(5000, 0, 0));
        VolleySingleton.getInstance(ctx).addToRequestQueue(request);
        try {
            return future.get();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Chooses the apiVer sent with event uploads. With register-event on, needRequestPublic true
     * gives "4.0" and false gives "3.8"; with register-event off, the result is always "3.5".
     */
    private static Map<String, String> buildParamsWithApiVer(String data, boolean needRequestPublic) {
        Map<String, String> result = new HashMap<>();
        String version;
        if (isUserRegisterEvent()) {
            if (needRequestPublic) {
                version = "4.0";
            } else {
                version = "3.8";
            }
        } else {
            version = "3.5";
        }
        logNd("【TorroTra】 Current Use Api Version = " + version);
        result.put("apiVer", version);
        // If signing throws, the map is returned without a sign field and the request is still
        // sent.
        result.put("ENCODE_DATA", LogEncoder.encode(data));
        try {
            String sign = LogEncoder.sign(data);
            result.put("sign", sign);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static boolean isEventUsingBackup() {
        return eventUseBackupHost;
    }

    public static boolean isAdsUsingBackup() {
        return adsUseBackupHost;
    }


    /**
     * Defaults to true when the constant is absent. That default means initSdk leaves
     * initStatistics to preInit.
     */
    private static boolean canPreInitialize() {
        if (canPreInit == null) {
            canPreInit = ConstantReader.getAdsBoolean("canPreInitTorroTraSDK", true);
        }
        return canPreInit;
    }

    private static void resetUserInfo() {
        userInfo = null;
    }


    /**
     * Failure threshold on the primary host. It defaults to 2 when the online-config value is
     * missing or unparseable, and is cached after the first read.
     */
    private static int getHostRetryCount() {
        if (hostRetryCount == -1) {
            String n = ErrorReporter.getOnlineConfigParams("nds_host_retry_count_hz_android");
            hostRetryCount = PriceFormatter.toIntOrDefault(n, 2);
        }
        return hostRetryCount;
    }

    public static int setSendInterval(int sendInterval) {
        TorroTraHelper.sendInterval = sendInterval;
        return TorroTraHelper.sendInterval;
    }

    /**
     * Records the property with UserInfoStatistic and persists the temp props. It then sends the
     * single key/value pair as JSON through updateUserInfo, which triggers an upload only after
     * startUploads has run.
     */
    public static void updateUserProp(String key, String value) {
        UserInfoStatistic.getInstance().setUserProp(key, value);
        saveTempProps();
        JSONObject temp = new JSONObject();
        try {
            temp.put(key, value);
            updateUserInfo(temp.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Builds the device, channel and app snapshot that initSdk stores in globalProps and the event
     * ParamsProvider merges into every event. Because it is built once, later changes to these
     * values are not reflected until initSdk runs again.
     */
    private static JSONObject buildGlobalProps(Context ctx) {
        final Map<String, Object> deviceInfoMap = DeviceInfoCollector.getInstance(ctx).getDeviceInfo();
        final String macValue = DevicesUtils.getMacAddress(ctx);
        final String andIdValue = DevicesUtils.getDeviceSerial();
        final String imeiValue = DevicesUtils.getImei();
        final String imsiValue = DevicesUtils.getMccMnc();
        final String devsnValue = DevicesUtils.getPlatformId();
        // The first-open time is formatted in a fixed UTC+8 zone with milliseconds, for example
        // 20240101 08:00:00.000 when the timestamp is midnight UTC, regardless of the device zone.
        TimeZone tz = TimeZone.getTimeZone("Asia/Shanghai");
        long firstTime = DeviceIdHelper.getInstance().getFirstOpenTime(ctx);
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd HH:mm:ss.SSS", Locale.CHINA);
        dateFormat.setTimeZone(tz);
        String firstTimeStr = dateFormat.format(new Date(firstTime));
        String language = LocaleUtils.getInstance().getLanguage(ctx);
        boolean isRooted = DevicesUtils.isRooted();
        boolean isTablet = DevicesUtils.isLargeScreen(ctx);
        int tabletInt = isTablet ? 1 : 0;
        int rootedInt = isRooted ? 1 : 0;
        float zoneOffset = LocationUtils.getTimezoneOffsetHours();

        JSONObject result = new JSONObject();
        try {
            // SDK-type apps report the SDK app id; all other app types report the push token under
            // the same key.
            if (AppType.SDK.name.equals(UserAppHelper.getAppTypeName())) {
                result.put(NdsKeys.APP_ID_KEY, AppIdHelper.getSdkAppId(UserAppHelper.getApplication()));
            } else {
                result.put(NdsKeys.APP_ID_KEY, UserAppHelper.getPushToken());
            }
            result.put("_dev_id", DevicesUtils.getDeviceId(false));
            result.put("_user_id", "");
            result.put("_mfr", deviceInfoMap.get("_mfr"));
            result.put("_brand", deviceInfoMap.get("_brand"));
            result.put("_ori_chnl", UserAppHelper.getChannel());
            result.put("_chnl2_flag", ChannelInfo.getInstance().getChannel2Flag());
            result.put("_chnl", UserAppHelper.getAppName());
            result.put("_pkg", UserAppHelper.getHardwareInfo(ctx));
            result.put("_mac", macValue);
            result.put("_ad_id", loadAppId());
            result.put("_imei", imeiValue);
            result.put("_imsi", imsiValue);
            result.put("_devsn", devsnValue);
            result.put("_andr_id", andIdValue);
            result.put("_chnl_group", ChannelInfo.getInstance().getChannelGroup());
            result.put("_zone_offset", zoneOffset);
            // These fields go into the shared snapshot only with register-event on. With it off,
            // buildEventParams adds OS version and carrier to each event instead.
            if (isUserRegisterEvent()) {
                result.put("_app_ver", UserAppHelper.getDeviceCode(ctx));
                result.put("_os_ver", deviceInfoMap.get("_os_ver"));
                result.put("_carrier", deviceInfoMap.get("_carrier"));
            }
            result.put("_chnl_flag", ChannelInfo.getInstance().getChannelFlag());
            result.put("_chnl_country", ChannelInfo.getInstance().getChannelCountry());
            result.put("_chnl_azb", ChannelInfo.getInstance().getChannelAzb());
            result.put("_chnl_ab", ChannelInfo.getInstance().getChannelAb());
            result.put("opengl_es_type", GlEsHelper.getGlEsType(UserAppHelper.getTopActivity()));
            result.put("_lang", language);
            result.put("_if_tablet", tabletInt);
            result.put("_is_broken", rootedInt);
            result.put("_fst_open_time", firstTimeStr);
            if (AppType.SDK.name.equals(UserAppHelper.getAppTypeName())) {
                result.put("proxy", "1");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * The context is not used; the version is stored through the shared preferences singleton
     * under the module's own tag.
     */
    private static void saveRequestVersion(final Context ctx, String version) {
        SharedPreferencesUtil.getInstance().setStringWithTag(NDS_SP_TAG, NDS_SP_KEY_REQUEST_VERSION, version);
    }

    private static String getStoredVersion(Context ctx) {
        return SharedPreferencesUtil.getInstance().getStringWithTag(NDS_SP_TAG, NDS_SP_KEY_REQUEST_VERSION, null);
    }

    /**
     * Lazily builds a filtered map of temporary props. It first tries the in-memory JSON, then
     * UserInfoStatistic, then the JSON persisted by saveTempProps. It returns null when none
     * exists, and caches the map until saveTempProps clears it.
     */
    public static Map<String, Object> getTempProps() throws JSONException {
        if (tempPropsMap == null) {
            if (tempProps == null) {
                tempProps = UserInfoStatistic.getInstance().getTempProps();
                if (tempProps == null) {
                    // A missing persisted value returns null without caching anything, so the next
                    // call looks again.
                    String jsonCache = SharedPreferencesUtil.getInstance().getString("NDS_USE_TEMP_PROPS", "");
                    if ("".equals(jsonCache)) {
                        return null;
                    }
                    tempProps = new JSONObject(jsonCache);
                }
            }
            Map<String, Object> tempPropsMap = new ArrayMap<>();
            Iterator<String> keysIter = tempProps.keys();
            while (keysIter.hasNext()) {
                String key = keysIter.next();
                Object value = tempProps.get(key);
                // An entry is kept only if the key has at most 100 characters and the value is a
                // String of at most 100 characters, an Integer, a Float or a Boolean. For example,
                // a 150-character string, a Long or a nested JSONObject is dropped.
                if (!(key.length() > 100 ||
                        value instanceof String && ((String) value).length() > 100 ||
                        (!(value instanceof String) && (!(value instanceof Integer) && !(value instanceof Float) && !(value instanceof Boolean))))) {
                    tempPropsMap.put(key, value);
                }
            }
            // Stores the locally built map in the static cache; the local variable shadows the
            // field until this assignment.
            return TorroTraHelper.tempPropsMap = tempPropsMap;
        }
        return tempPropsMap;
    }

    /**
     * Does nothing before initStatistics has run, so events queued before initialization are not
     * flushed by this call.
     */
    public static void flushPending() {
        if (sdkInitialized) {
            EventStatistic.getInstance().flushPending();
        }
    }

    public static void forceFlush() {
        if (sdkInitialized) {
            EventStatistic.getInstance().forceFlush();
        }
    }

    /**
     * Form params for user-info posts: the encoded data and its signature, without the apiVer
     * field that event uploads add.
     */
    private static Map<String, String> buildEncryptedParams(String data) {
        Map<String, String> result = new HashMap<>();
        result.put("ENCODE_DATA", LogEncoder.encode(data));
        try {
            String sign = LogEncoder.sign(data);
            result.put("sign", sign);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static boolean isVersionChanged(Context ctx) {
        return checkVersionChanged(ctx);
    }

    /**
     * Writes the current device code only when none is stored or it differs from the stored value.
     * After this call, checkVersionChanged returns false until the version changes again.
     */
    private static void updateRequestVersion(Context ctx) {
        String oldVersion = getStoredVersion(ctx);
        String currentVersion = UserAppHelper.getDeviceCode(ctx);
        if (oldVersion == null) {
            saveRequestVersion(ctx, currentVersion);
            return;
        }
        if (!oldVersion.equals(currentVersion)) {
            saveRequestVersion(ctx, currentVersion);
        }
    }

    /**
     * Wires user-info uploads with four callbacks: base params, extra device params, version
     * tracking and the HTTP sender. sdkStarted is set only after init returns, so updateUserInfo
     * stays a no-op during setup.
     */
    public static void startUploads(final Context ctx) {
        UserInfoStatistic.getInstance().setEnabled(true);
        UserInfoStatistic.getInstance().init(ctx, new UserInfoStatistic.BaseParamsProvider() {

            @Override
            public JSONObject getParams() {
                JSONObject baseJson = new JSONObject();
                try {
                    baseJson.put("_dev_id", DevicesUtils.getDeviceId(false));
                    if (AppType.SDK.name.equals(UserAppHelper.getAppTypeName())) {
                        baseJson.put(NdsKeys.BASE_APP_ID_KEY, AppIdHelper.getSdkAppId(UserAppHelper.getApplication()));
                    } else {
                        baseJson.put(NdsKeys.BASE_APP_ID_KEY, UserAppHelper.getPushToken());
                    }
                    baseJson.put("apiver", "3.6");
                    // The trigger type is read and then immediately reset to 0. Only the first
                    // base-params build after a version change or applyUserInfo carries that
                    // trigger code.
                    baseJson.put("_trigger_type", getTriggerType());
                    resetTriggerType();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return baseJson;
            }
        }, new UserInfoStatistic.ExtraParamsProvider() {
            @Override
            public JSONObject getParams() {
                JSONObject extra = new JSONObject();
                // Stores a reference to this new object before it is filled. The field therefore
                // ends up holding the same JSON that this provider returns.
                setExtraParams(extra);
                String macValue = safeNonEmpty(UserAppHelper.getDeviceSerial(ctx));
                String imei = safeNonEmpty(DevicesUtils.getImei());
                String imsi = safeNonEmpty(DevicesUtils.getMccMnc());
                String oaidAfid = safeNonEmpty(AppIdHelper.getAfid(ctx));
                String gaid = safeNonEmpty(GaidHelper.getGaid());
                String channelFlag = safeNonEmpty(ChannelInfo.getInstance().getChannelFlag());
                String channel2Flag = safeNonEmpty(ChannelInfo.getInstance().getChannel2Flag());
                String channelCountry = ChannelInfo.getInstance().getChannelCountry();
                String channelAzb = safeNonEmpty(ChannelInfo.getInstance().getChannelAzb());
                String channelAb = safeNonEmpty(ChannelInfo.getInstance().getChannelAb());
                String oaid = safeNonEmpty(DevicesUtils.getSerialNumber());
                String cpuAbi = safeNonEmpty(DevicesUtils.getCpuAbi());
                // Install time is formatted in a fixed UTC+8 zone as yyyy-MM-dd HH:mm:ss, unlike
                // the compact formats used for event fields.
                TimeZone tz = TimeZone.getTimeZone("Asia/Shanghai");
                SimpleDateFormat dataFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
                long newInstallTimestamp = UserAppHelper.getInstallTime();
                dataFormat.setTimeZone(tz);
                String newInstallTime = dataFormat.format(new Date(newInstallTimestamp));
                String openGlEsType = GlEsHelper.getGlEsType(UserAppHelper.getTopActivity());

                boolean isRoot = DevicesUtils.isRooted();
                byte[] pkgByteArray = DevicesUtils.getSignature(UserAppHelper.getApplication());
                String pkgMd5 = DevicesUtils.md5Hex(pkgByteArray);
                Map<String, Object> deviceInfoMap = DeviceInfoCollector.getInstance(ctx).getDeviceInfo();
                try {
                    extra.put("_pkg", UserAppHelper.getHardwareInfo(ctx));
                    extra.put("_app_version", UserAppHelper.getDeviceCode(ctx));
                    extra.put("_chnl", UserAppHelper.getAppName());
                    extra.put("_manufacturer", deviceInfoMap.get("_mfr"));
                    extra.put("_brand", deviceInfoMap.get("_brand"));
                    extra.put("afid", oaidAfid);
                    extra.put("lang", LocaleUtils.getInstance().getLanguage(ctx));
                    extra.put("zone", DevicesUtils.getTimeZoneName(ctx));
                    extra.put("_ad_id", getAppId());
                    extra.put("_andr_id", DevicesUtils.getDeviceSerial());
                    extra.put("_dev_model", deviceInfoMap.get("_dev_model"));
                    extra.put("_imei", imei);
                    extra.put("_imsi", imsi);
                    extra.put("_inst_time", newInstallTime);
                    extra.put("_inst_ver", ErrorReporter.getInstallVersion(ctx));
                    extra.put("_mac", macValue);
                    extra.put("_ori_chnl", UserAppHelper.getChannel());
                    extra.put("_os_type", 1);
                    extra.put("_dev_type", 1);
                    extra.put("_os_version", deviceInfoMap.get("_os_ver"));
                    extra.put("_region", UserAppHelper.getScreenInfo(ctx));
                    extra.put("_gaid", gaid);
                    extra.put("_chnl_flag", channelFlag);
                    extra.put("_chnl2_flag", channel2Flag);
                    extra.put("_chnl_country", channelCountry);
                    extra.put("_chnl_azb", channelAzb);
                    extra.put("_chnl_ab", channelAb);
                    extra.put("_chnl_group", ChannelInfo.getInstance().getChannelGroup());
                    extra.put("_oaid", oaid);
                    extra.put("_cpu_abi", cpuAbi);
                    extra.put("_cpu_num", DevicesUtils.getCpuCount());
                    // Divides by 1024 twice and truncates to int, so 4294967296 becomes 4096.
                    extra.put("_memory_size", (int) (DevicesUtils.getTotalMemory(UserAppHelper.getApplication()) / 1024 / 1024));
                    extra.put("opengl_es_type", openGlEsType);
                    extra.put("is_system_rooted", isRoot ? 1 : 0);
                    extra.put("pkg_md5", pkgMd5);
                    extra.put("_screen_width", deviceInfoMap.get("_scr_width"));
                    extra.put("_screen_height", deviceInfoMap.get("_scr_height"));
                    if (AppType.SDK.name.equals(UserAppHelper.getAppTypeName())) {
                        extra.put("proxy", "1");
                    }
                    // Pending user info is merged into this payload once and then cleared, so each
                    // applyUserInfo call contributes to a single upload.
                    if (TorroTraHelper.getUserInfo() != null && TorroTraHelper.getUserInfo().length() > 0) {
                        JsonMerger.merge(TorroTraHelper.getUserInfo(), extra);
                        TorroTraHelper.clearUserInfo();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return extra;
            }
        }, new UserInfoStatistic.VersionCallback() {
            @Override
            public void saveVersion() {
                // Lets UserInfoStatistic persist the current version after it decides an upload
                // has been handled.
                TorroTraHelper.updateStoredVersion(ctx);
            }

            @Override
            public boolean isVersionChanged() {
                // Delegates to checkVersionChanged, which also sets triggerType as a side effect.
                return TorroTraHelper.isVersionChanged(ctx);
            }
        }, new RemoteService() {
            @Override
            public String sendRequest(String bizFlag, String data, boolean allProxy, final SSLSocketFactory customSSLFactory, String extra) throws IOException, JSONException, ServiceUnavailableException {
                // The test-server constant switches the URL to a configured base and is also
                // passed to postSync, where it turns off framework encryption.
                boolean useTestUrl = ConstantReader.getAdsBoolean("NDS_SEND_TO_TEST_SERVER", false);
                String url;
                if (useTestUrl) {
                    url = ConstantReader.getAdsString("NDS_INFO_TEST_SERVER", "") + "/UserStatServ/reportV2";
                } else {
                    url = "https://event.report-host.example:8607/UserStatServ/reportV2";
                }
                logUserInfo("Current request url is ==" + url + ",param is ==" + data);
                Object postResult = postSync(ctx, url, data, useTestUrl);
                if (postResult != null) {
                    if (postResult instanceof String) {
                        String result = (String) postResult;
                        JSONObject rootObject;
                        try {
                            rootObject = new JSONObject(result);
                        } catch (JSONException e) {
                            logUserInfo("request successful，but response is not valid date format.");
                            throw new ServiceUnavailableException("Service unavailable");
                        }
                        // getString throws JSONException when code or msg is absent, and that
                        // exception propagates out of sendRequest.
                        String code = rootObject.getString("code");
                        String msg = rootObject.getString("msg");
                        // Only these four codes count as success. Code 3001 with a non-empty msg
                        // is also logged as a warning; any other code raises
                        // ServiceUnavailableException.
                        switch (code) {
                            case "0000":
                            case "3001":
                            case "3009":
                            case "9999":
                                if ("3001".equals(code) && !TextUtils.isEmpty(msg)) {
                                    NdsLog.warn(NDS_BASE_LOG_TAG, "【紧急】用户属性接口存在报错信息，请根据报错信息联系对应开发。！！！，报错信息 = " + msg);
                                }
                                logUserInfo("Request successful res code is==" + code);
                                break;
                            default:
                                logUserInfo("request successful，but code is not valid");
                                throw new ServiceUnavailableException("Service unavailable");
                        }
                        // A fixed success marker is returned instead of the server body.
                        return "{code:0}";
                    } else {
                        logUserInfo("Request successful but res fail");
                    }
                } else {
                    logUserInfo("Bad Request");
                }
                // Reached when the post returned null or a non-String result, so every failure
                // ends in ServiceUnavailableException.
                throw new ServiceUnavailableException("Service unavailable");
            }
        });
        sdkStarted = true;
    }

    public static String getAppId() {
        return loadAppId();
    }

    /**
     * Caches the app id from ErrorReporter. If that returns null, nothing is cached and the lookup
     * repeats on the next call.
     */
    private static String loadAppId() {
        if (appId == null) {
            String adzConfig = ErrorReporter.getAdzConfigAppId();
            appId = adzConfig;
        }
        return appId;
    }

    public static JSONObject setExtraParams(JSONObject extraParams) {
        TorroTraHelper.extraParams = extraParams;
        return TorroTraHelper.extraParams;
    }

    public static JSONObject getGlobalProps() {
        return globalProps;
    }

    /**
     * Drops the update with a log line when startUploads has not run. Otherwise it applies the
     * JSON with trigger code 0.
     */
    public static void updateUserInfo(String str) {
        if (!sdkStarted) {
            logUserInfo("SDK 未初始化，请检查SDK是否已经初始化或者调用【flushCurrentUserInfo(triggerType)】过早");
            return;
        }
        applyUserInfo(0, str);
    }

    /**
     * JSON-body post used for event uploads. needRequestPublic only affects the apiVer chosen in
     * buildParamsWithApiVer.
     */
    public static Object postSyncBody(Context ctx, String url, final String body
            , boolean forceBackup, boolean needRequestPublic) {
        return postBody(ctx, url, body, forceBackup, needRequestPublic);
    }

    private static void zeroTriggerType() {
        triggerType = 0;
    }


    public static void switchHostByBiz(String bizFlag) {
        switchHost(bizFlag);
    }

    public static JSONObject getUserInfo() {
        return userInfo;
    }

    public static void triggerUpload() {
        UserInfoStatistic.getInstance().upload();
    }

    public static void logDebug(String msg) {
        logNd(msg);
    }

    public static void clearUserInfo() {
        resetUserInfo();
    }

    public static int getTriggerType() {
        return triggerType;
    }


    public static void logUserInfo(String msg) {
        Logger2.log(NDS_BASE_LOG_TAG + LOG_SUFFIX_USER_INFO, msg);
    }

    public static void resetTriggerType() {
        zeroTriggerType();
    }


    public static void updateStoredVersion(Context context1) {
        updateRequestVersion(context1);
    }

    /**
     * Runs initStatistics early only when pre-init is allowed and it has not already run. When
     * pre-init is allowed, this must be called before initSdk, because initSdk then skips
     * initStatistics.
     */
    public static void preInit(Context ctx) {
        if (canPreInitialize()) {
            if (!sdkInitialized) {
                logNd("预初始化SDK");
                TorroTraHelper.initStatistics(ctx);
            }
        }
    }

    /**
     * Reads the host-switch config once and caches it, treating a missing value as "0". Only the
     * exact value "1" enables host switching; a value such as "true" leaves it off.
     */
    private static boolean isHostSwitchEnabled() {
        if (hostSwitchValue == null) {
            logNd("current isAccelerateHostValid switch is " + Boolean.toString(true));
            String hostCheckCode = ErrorReporter.getOnlineConfigParams("nds_host_switch_android");
            hostSwitchValue = PriceFormatter.parseString(hostCheckCode, "");
            if (TextUtils.isEmpty(hostSwitchValue)) {
                hostSwitchValue = "0";
            }
            logNd("current read switch is " + hostSwitchValue);
        }
        return "1".equals(hostSwitchValue);
    }

    public static int getPkgMaxSizeValue() {
        return getPkgMaxSize();
    }

    /**
     * Installs the interval, time, package-size and params providers plus the event sender on
     * EventStatistic, then marks the SDK initialized. Because sdkInitialized is set last, events
     * reported during setup are dropped.
     */
    public static void initStatistics(final Context ctx) {
        NdsLog.setEnabled(UserAppHelper.isDebugEnabled());
        // With register-event off, NDConfig is told to disable registered events, which keeps it
        // consistent with the "3.5" apiVer used for uploads.
        if (!isUserRegisterEvent()) {
            NDConfig intance = NDConfig.getInstance(ctx);
            if (intance != null) {
                intance.setRegisterEventEnabled(false);
            }
        }
        EventStatistic.getInstance().setIntervalProvider(new EventStatistic.IntervalProvider() {
            @Override
            public int getInterval() {
                // Loaded once from online config, defaulting to 30 * 1000 = 30000 ms. If the
                // config itself yields -1, the value stays -1 and is read again on the next call.
                if (getSendInterval() == -1) {
                    int defInterval = PriceFormatter.toIntOrDefault(ErrorReporter.getOnlineConfigParams("ndstatistics_send_interval"), 30 * 1000);
                    if (defInterval != getSendInterval()) {
                        setSendInterval(defInterval);
                        logDebug("当前最新的 NDS 请求间隔即将生效 = " + defInterval);
                    }
                }
                return getSendInterval();
            }
        });

        EventStatistic.getInstance().setTimeProvider(new EventStatistic.TimeProvider() {
            @Override
            public long getTime() {
                return OnlineConfigManager.getLastFetchTime();
            }
        });
        EventStatistic.getInstance().setPkgSizeProvider(new EventStatistic.PkgSizeProvider() {
            @Override
            public int getMaxSize() {
                return getPkgMaxSizeValue();
            }
        });
        // Builds the per-event common fields: the global snapshot plus today's date, install time,
        // ids and carrier, all freshly computed on each call.
        EventStatistic.getInstance().init(ctx, new EventStatistic.ParamsProvider() {
            @Override
            public JSONObject getParams() {
                TimeZone tz = TimeZone.getTimeZone("Asia/Shanghai");
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
                simpleDateFormat.setTimeZone(tz);
                String dateStr = simpleDateFormat.format(new Date());

                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd HH:mm:ss", Locale.CHINA);
                long firstTime = UserAppHelper.getInstallTime();
                dateFormat.setTimeZone(tz);
                String firstTimeStr = dateFormat.format(new Date(firstTime));

                // Null ids are replaced with empty strings, so the _oaid and _gaid keys are always
                // present in the payload.
                String temOaid = DevicesUtils.getSerialNumber();
                if (temOaid == null) {
                    temOaid = "";
                }
                String oaid = temOaid;
                String temGaid = GaidHelper.getGaid();
                if (temGaid == null) {
                    temGaid = "";
                }
                String gaid = temGaid;
                String oaidAfid = AppIdHelper.getAfid(ctx);
                JSONObject result = new JSONObject();
                try {
                    // Merges the snapshot built by initSdk. Events sent before initSdk runs see
                    // whatever globalProps holds at that moment.
                    JsonMerger.merge(getGlobalProps(), result);
                    result.put("_date", dateStr);
                    result.put("_oaid", oaid);
                    result.put("_inst_ver", ErrorReporter.getInstallVersion(ctx));
                    result.put("_fst_time", firstTimeStr);
                    result.put("_gaid", gaid);
                    String carrier = DevicesUtils.getCarrierName2();
                    // An empty or null carrier name is reported as "UNKNOWN".
                    if (!TextUtils.isEmpty(carrier)) {
                        result.put("_carrier", carrier);
                    } else {
                        result.put("_carrier", "UNKNOWN");
                    }
                    result.put("afid", oaidAfid);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return result;
            }
        }, new RemoteService() {
            @Override
            public String sendRequest(String bizFlag, String content, boolean forceRequest, SSLSocketFactory customFactory, String extra) throws IOException, JSONException, ServiceUnavailableException {
                // Picks a host for each upload batch, posts it, interprets the response code, and
                // counts failures so switchHost can move the business to the other host.
                boolean useTestUrl = ConstantReader.getAdsBoolean("NDS_SEND_TO_TEST_SERVER", false);
                logDebug("current biz_id before upload " + bizFlag);
                String url;
                String newData = content;
                // With host switching off, every business posts to the primary host and the
                // payload gets no _producer_domain field.
                if (!isHostSwitchOn()) {
                    logDebug("isHostSwitcherFlagOn false");
                    url = HOST + PATH;
                    logDebug("Current request url is ==" + url + ",param is ==" + newData);
                } else {
                    logDebug("isHostSwitcherFlagOn true");
                    if (BIZ_FLAG_EVENT.equals(bizFlag)) {
                        logDebug("match bizId event");
                        // The batch is parsed as JSON so the chosen host can be recorded in
                        // _producer_domain. A body that does not parse makes sendRequest throw
                        // JSONException.
                        JSONObject jsonObject = new JSONObject(newData);
                        if (isEventUsingBackup()) {
                            url = BACKUP_HOST + PATH;
                            jsonObject.put("_producer_domain", BACKUP_HOST);
                            newData = jsonObject.toString();
                            logDebug("【event】【switch】 Current request url is ==" + url + ",param is ==" + newData);
                        } else {
                            url = HOST + PATH;
                            jsonObject.put("_producer_domain", HOST);
                            newData = jsonObject.toString();
                            logDebug("【event】 Current request url is ==" + url + ",param is ==" + newData);
                        }
                    } else if (BIZ_FLAG_ADS.equals(bizFlag)) {
                        logDebug("match bizId ads");
                        JSONObject jsonObject = new JSONObject(newData);
                        if (isAdsUsingBackup()) {
                            url = BACKUP_HOST + PATH;
                            jsonObject.put("_producer_domain", BACKUP_HOST);
                            newData = jsonObject.toString();
                            logDebug("【ads】【switch】 Current request url is ==" + url + ",param is ==" + newData);
                        } else {
                            url = HOST + PATH;
                            jsonObject.put("_producer_domain", HOST);
                            newData = jsonObject.toString();
                            logDebug("【ads】 Current request url is ==" + url + ",param is ==" + newData);
                        }
                    } else {
                        // Businesses other than event and ads always use the primary host and are
                        // never counted in switchHost.
                        logDebug("match bizId nothing");
                        url = HOST + PATH;
                        logDebug("Current request url is ==" + url + ",param is ==" + newData);
                    }
                }
                logDebug("final url is ==" + url + ",param is ==" + newData);
                // The test URL replaces the chosen host after selection, so test uploads still
                // carry the _producer_domain of the production host that was picked.
                if (useTestUrl) {
                    url = ConstantReader.getAdsString("NDS_EVENT_TEST_SERVER", "") + "/EventStatServ/reportByBody.do";
                }
                // forceRequest is passed as needRequestPublic, so with register-event on a forced
                // request is sent with apiVer "4.0" instead of "3.8".
                Object postResult = postSyncBody(ctx, url, newData, useTestUrl, forceRequest);
                if (postResult != null) {
                    if (postResult instanceof String) {
                        String result = (String) postResult;
                        // With register-event on, the reply is JSON and its code field is used.
                        // With it off, the whole body is treated as the code.
                        if (isRegisterEventOn()) {
                            JSONObject rootObject;
                            try {
                                rootObject = new JSONObject(result);
                            } catch (JSONException e) {
                                logUserInfo("request successful，but response is not valid date format.");
                                throw new ServiceUnavailableException("Service unavailable");
                            }
                            result = rootObject.getString("code");
                            String msg = rootObject.getString("msg");
                            if (!TextUtils.isEmpty(msg)) {
                                NdsLog.warn(NDS_BASE_LOG_TAG, "【紧急】存在事件未注册，请联系对应添加该事件的开发。！！！，事件信息 = " + msg);
                            }
                        }
                        // A code that cannot be read as an int falls back to 10, which is outside
                        // the accepted codes, so the batch counts as a failure.
                        int code = PriceFormatter.toIntOrDefault(result, 10);
                        // Codes -3 through 0 count as success and reset the failure counter. Any
                        // other code is counted toward a host switch and then raises
                        // ServiceUnavailableException.
                        switch (code) {
                            case -3:
                            case -2:
                            case -1:
                            case 0:
                                resetHostCount(bizFlag);
                                logDebug("Request successful res code is==" + code);
                                break;
                            default:
                                switchHostByBiz(bizFlag);
                                logDebug("request successful，but code is not valid");
                                throw new ServiceUnavailableException("Service unavailable");
                        }
                        return "{code:0}";
                    } else {
                        logDebug("Request successful but res fail");
                    }
                } else {
                    logDebug("Bad Request");
                }
                // A null or non-String post result is also counted toward a host switch before the
                // exception is raised.
                switchHostByBiz(bizFlag);
                throw new ServiceUnavailableException("Service unavailable");
            }
        });
        sdkInitialized = true;

    }

    /**
     * Threshold on the backup host, defaulting to 0. With the default, one failure on the backup
     * moves the business back to the primary host.
     */
    private static int getRetryCountXjp() {
        if (retryCountXjp == -1) {
            String n = ErrorReporter.getOnlineConfigParams("nds_host_retry_count_xjp_android");
            retryCountXjp = PriceFormatter.toIntOrDefault(n, 0);
        }
        return retryCountXjp;
    }

    /**
     * Maximum package size handed to EventStatistic, defaulting to 30 when the config is missing
     * and cached after the first read.
     */
    private static int getPkgMaxSize() {
        if (maxPkgSize == -1) {
            String value = ErrorReporter.getOnlineConfigParams("nds_pkg_max_size_android");
            maxPkgSize = PriceFormatter.toIntOrDefault(value, 30);
        }
        return maxPkgSize;
    }

    /**
     * The global snapshot must exist before EventStatistic.start, since the event ParamsProvider
     * merges it into each event.
     */
    public static void initSdk(Context ctx) {
        logNd("正式初始化SDK");
        globalProps = buildGlobalProps(ctx);
        logNd("全局属性加载完成 " + globalProps.toString());
        // When pre-init is disallowed, initialization happens here instead; in both cases
        // initStatistics runs once through the documented startup path.
        if (!canPreInitialize()) {
            initStatistics(ctx);
        }
        EventStatistic.getInstance().start(ctx);
        startUploads(ctx);
    }

    /**
     * Consulted only by reportEventJson; reportEventRaw skips this filter.
     */
    private static boolean isInFilterList(String eventId) {
        return EventFilter.getInstance().isFiltered(eventId);
    }

    /**
     * Read once and cached. It defaults to false for SDK-type apps and true otherwise, and it
     * decides apiVer, which fields go in the global snapshot versus each event, and how event
     * responses are parsed.
     */
    private static boolean isUserRegisterEvent() {
        if (registerEventEnabled == null) {
            if (AppType.SDK.name.equals(UserAppHelper.getAppTypeName())) {
                registerEventEnabled = ConstantReader.getAdsBoolean("isUserRegisterEvent", false);
            } else {
                registerEventEnabled = ConstantReader.getAdsBoolean("isUserRegisterEvent", true);
            }
        }
        return registerEventEnabled;
    }

    private static void logNd(String msg) {
        Logger2.log(NDS_BASE_LOG_TAG, msg);
    }

    public static void resetHostCount(String bizFlag) {
        resetRequestCount(bizFlag);
    }

    /**
     * Refreshes the in-memory props from UserInfoStatistic, invalidates the filtered cache, and
     * persists the JSON so getTempProps can restore it after a restart.
     */
    private static void saveTempProps() {
        tempProps = UserInfoStatistic.getInstance().getTempProps();
        tempPropsMap = null;
        SharedPreferencesUtil.getInstance().setString("NDS_USE_TEMP_PROPS",
                UserInfoStatistic.getInstance().getTempPropsJson());
    }

    /**
     * Triggers a user-info upload only when the value for this name differs from the one last
     * stored. For example, reporting "a" uploads, reporting "a" again does nothing, and reporting
     * "b" uploads again. A null value or empty name is ignored.
     */
    public static void reportOnceWhenChanged(String name, String value) {
        if (value == null || TextUtils.isEmpty(name)) {
            return;
        }
        final String spKey = NDS_SP_KEY_REPORT_ONCE_EVENT_SUFFIX + name;
        String oldCode = SharedPreferencesUtil.getInstance().getString(UserAppHelper.getApplication(), spKey, null);
        if (TextUtils.isEmpty(oldCode) || !oldCode.equals(value)) {
            Logger2.print("满足" + name + "上报条件，即将开始上报");
            TorroTraHelper.triggerUpload();
            // The new value is stored after the upload is requested, so a later call with the same
            // value is skipped even if that upload fails.
            SharedPreferencesUtil.getInstance().setString(UserAppHelper.getApplication(), spKey, value);
        }
    }

    /**
     * Counts one failure for the business and flips it to the other host once the count reaches
     * the current host's threshold. With the defaults of 2 and 0, failures on the primary host
     * take the count 0→1→2. The third failure flips to backup and resets the count to 0, and the
     * first failure on backup flips back.
     */
    private static void switchHost(String bizFlag) {
        if (!isHostSwitchEnabled()) {
            logNd("当前不支持HOST切换");
            return;
        }
        if (BIZ_FLAG_EVENT.equals(bizFlag)) {
            logNd("[EVENT] gonna match.");
            boolean oversize = false;
            if (eventUseBackupHost) {
                oversize = eventRequestCount >= getRetryCountXjp();
            } else {
                oversize = eventRequestCount >= getHostRetryCount();
            }
            if (oversize) {
                // Flipping resets the count so the new host starts with its own full threshold.
                eventUseBackupHost = !eventUseBackupHost;
                eventRequestCount = 0;
                logNd("[EVENT] 常规域名请求次数达到阈值，即将切换备用请求");
            } else {
                eventRequestCount++;
                logNd("[EVENT] 域名请求次数未达到阈值，继续请求");
            }
        } else if (BIZ_FLAG_ADS.equals(bizFlag)) {
            logNd("[ADS] gonna match.");
            boolean oversize = false;
            if (adsUseBackupHost) {
                oversize = adsRequestCount >= getRetryCountXjp();
            } else {
                oversize = adsRequestCount >= getHostRetryCount();
            }
            if (oversize) {
                adsUseBackupHost = !adsUseBackupHost;
                adsRequestCount = 0;
                logNd("[ADS] 常规域名请求次数达到阈值，即将切换备用请求");
            } else {
                adsRequestCount++;
                logNd("[ADS] 域名请求次数未达到阈值，继续请求");
            }
        }
    }

    /**
     * Parses the JSON before touching any state, then hands it to UserInfoStatistic, persists temp
     * props and starts an upload. The code becomes triggerType, so the next base-params build
     * reports it.
     */
    public static void applyUserInfo(final int code, String str) {
        triggerType = code;
        try {
            userInfo = new JSONObject(str);
            UserInfoStatistic.getInstance().setUserInfo(userInfo);
            saveTempProps();
            UserInfoStatistic.getInstance().upload();
        } catch (JSONException e) {
            // On malformed JSON, the trigger type and pending user info are cleared so a later
            // upload does not carry half-applied state.
            zeroTriggerType();
            resetUserInfo();
            e.printStackTrace();
        }
    }


    /**
     * Builds per-event fields: launch days, network status, optional user-time counters, app and
     * OS info, and optional session identifiers, then merges the caller's params. A JSONException
     * leaves the object partly filled.
     */
    private static JSONObject buildEventParams(Context ctx, JSONObject params) {
        int days = ErrorReporter.getLauncherDays(ctx);
        boolean needCollectUserTime = AppDayCounter.getInstance().needCollectUserTime(days);
        Map<String, Object> deviceInfoMap = DeviceInfoCollector.getInstance(ctx).getDeviceInfo();
        JSONObject result = new JSONObject();
        try {
            result.put("_day", days);
            result.put("network_status", NetworkStatus.getInstance().getStatus(ctx));
            // User-day and 24-hour counters are added only when AppDayCounter asks for them for
            // the current launch-day count.
            if (needCollectUserTime) {
                int user_day = AppDayCounter.getInstance().getUserDay(days);
                int user_24h = AppDayCounter.getInstance().getUser24h(days);
                result.put("user_day", user_day);
                result.put("user_24h", user_24h);
            }
            // With register-event off, OS version, carrier and network type travel with every
            // event because the global snapshot lacks them. With it on, the event instead carries
            // the last online duration.
            if (!isUserRegisterEvent()) {
                result.put("_app_ver", UserAppHelper.getDeviceCode(ctx));
                result.put("_os_ver", deviceInfoMap.get("_os_ver"));
                result.put("_carrier", deviceInfoMap.get("_carrier"));
                result.put("_network_type", DeviceInfoCollector.getInstance(ctx).getNetworkType());
            } else {
                result.put("_app_ver", UserAppHelper.getDeviceCode(ctx));
                // The last online time is parsed as a long, so the string from OnlineTimeAgent
                // must hold a plain integer.
                long duration = Long.parseLong(OnlineTimeAgent.getInstance().getLastOnlineTime());
                result.put("_active_duration", duration);
            }
            // Each optional identifier is added only when non-empty, so the keys are absent rather
            // than blank.
            String accountId = DevicesUtils.getSessionKey();
            if (!TextUtils.isEmpty(accountId)) {
                result.put("_account_id", accountId);
            }
            String serverId = DevicesUtils.getBuildTag();
            if (!TextUtils.isEmpty(serverId)) {
                result.put("_server_id", serverId);
            }
            String serverGroupId = DevicesUtils.getHostInfo();
            if (!TextUtils.isEmpty(serverGroupId)) {
                result.put("_server_group_id", serverGroupId);
            }
            String resourceVersion = DevicesUtils.getExtraInfo();
            if (!TextUtils.isEmpty(resourceVersion)) {
                result.put("_resource_version", resourceVersion);
            }
            if (params != null) {
                JsonMerger.merge(params, result);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }


    public static Map getRequestParams(String value) {
        return buildEncryptedParams(value);
    }

    /**
     * Drops the event with a log line before initialization or when the id is in the filter list.
     * Otherwise it parses the message as JSON, adds common event fields and tracks it; malformed
     * JSON is logged and the event is dropped.
     */
    public static void reportEventJson(String eventId, String message) {
        if (!sdkInitialized) {
            logNd("统计SDK未初始化，丢弃传入事件" + eventId);
            NdsLog.info(NDS_BASE_LOG_TAG, "");
            return;
        }
        if (isInFilterList(eventId)) {
            NdsLog.info(NDS_BASE_LOG_TAG, eventId + "在过滤名单中，不上报");
            return;
        }
        try {
            JSONObject additional = new JSONObject(message);
            JSONObject params = buildEventParams(UserAppHelper.getApplication(), additional);
            EventStatistic.getInstance().trackEvent(eventId, params);
        } catch (JSONException e) {
            e.printStackTrace();
            logNd("Json Format Error!");
        }
    }

    /**
     * Same flow as reportEventJson but without the filter-list check, and the event is passed to
     * trackEventRaw instead of trackEvent.
     */
    public static void reportEventRaw(String eventId, String message) {
        if (!sdkInitialized) {
            logNd("统计SDK未初始化，丢弃传入事件" + eventId);
            NdsLog.info(NDS_BASE_LOG_TAG, "");
            return;
        }
        try {
            String encodeData = message;
            JSONObject additional = new JSONObject(encodeData);
            JSONObject params = buildEventParams(UserAppHelper.getApplication(), additional);
            EventStatistic.getInstance().trackEventRaw(eventId, params);
        } catch (JSONException e) {
            e.printStackTrace();
            logNd("Json Format Error!");
        }
    }

}
