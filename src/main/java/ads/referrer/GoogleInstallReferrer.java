/*
 * Reads the Google Play install referrer once per installation on a cached worker thread and
 * parses its query-style string into key/value pairs. It records the result in three ways: the
 * utm_source with a "|" suffix in shared preferences, a user property, and one attribution event
 * carrying every UTM field and timestamp. initInstallReferrer opens the InstallReferrerClient
 * connection, and only an OK setup response leads to fetchInstallReferrer, after which a
 * preference flag is set and the connection is closed. That flag and an installed-version check
 * gate every later run, while getAdsUtmSource serves the stored source through a field cached
 * after the first preference read.
 */
package ads.referrer;

import app.diagnostics.Logger2;
import app.diagnostics.DeviceIdHelper;

import app.helper.UserAppHelper;

import android.content.Context;
import android.text.TextUtils;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;
import com.common.common.UserApp;
import com.common.common.utils.SharedPreferencesUtil;
import com.common.route.installreferrer.InstallReferrerProvider;

import threadpool.ThreadPoolHelper;
import threadpool.AdPurchaseChecker;

import torrotra.TorroTraHelper;
import torrotra.StatisticsHelper;

import java.util.HashMap;
import java.util.Map;

public class GoogleInstallReferrer implements InstallReferrerProvider{

    private static final String TAG = "GoogleInstallReferrerManager";

    private static final String USER_PROP = "google_utm_source";
    private static final String EVENT = "google_install_referrer";
    private static final String PARAM_UTM_SOURCE = "utm_source";
    private static final String PARAM_UTM_SOURCE_DEVICE_ID = "utm_source_device_id";
    private static final String PARAM_UTM_SOURCE_INLINE_INSTALL = "utm_source_inline_install";
    private static final String PARAM_UTM_MEDIUM = "utm_medium";
    private static final String PARAM_UTM_TERM = "utm_term";
    private static final String PARAM_UTM_CONTENT = "utm_content";
    private static final String PARAM_UTM_CAMPAIGN = "utm_campaign";
    private static final String PARAM_GCLID = "gclid";
    private static final String PARAM_UTM_SOURCE_PACKAGE = "utm_source_package";
    private static final String PARAM_UTM_SOURCE_PACKAGE_VERSION = "utm_source_package_version";
    /**
     * Preference key of the boolean that marks the referrer as handled; once true,
     * initInstallReferrer returns before connecting.
     */
    private static final String INSTALL_RESULT_FILED = "install_referrer_result";
    /**
     * Preference key holding the utm_source value with a trailing "|", read back by
     * getAdsUtmSource.
     */
    private static final String SOURCE_ID = "ADS_MEDIA_SOURCE_ID";

    /**
     * In-memory copy of the stored source; null means not loaded yet, and it is set either by
     * saveAdsMediaSource or by the first getAdsUtmSource read.
     */
    private String adsUtmSource;

    /**
     * Built anew on each connecting run and kept so fetchInstallReferrer and endReferrerConnection
     * can reach it from the listener callback.
     */
    private InstallReferrerClient referrerClient;

    @Override
    public void onEvent(Context context, int state, HashMap<String, Object> data) {

    }

    @Override
    public void initInstallReferrer() {
        // Runs on a cached pool thread so the preference reads and client setup stay off the
        // caller's thread.
        ThreadPoolHelper.executeCached(new AdPurchaseChecker("google_install_referrer") {

            @Override
            public void execute() {
                // Stops when an earlier OK connection already ran the fetch.
                if (SharedPreferencesUtil.getInstance().getBoolean(INSTALL_RESULT_FILED, false)) {
                    Logger2.log(TAG, "已获取安装来源！");
                    return;
                }
                // Only installed builds report attribution; other builds never connect and never
                // set the flag, so they are checked again on every call.
                if (!DeviceIdHelper.getInstance().isInstalledVersion(UserApp.curApp())) {
                    Logger2.log(TAG, "非安装版本，不统计归因来源！");
                    return;
                }
                Logger2.log(TAG, "开始连接InstallReferrer");
                referrerClient = InstallReferrerClient.newBuilder(UserApp.curApp()).build();
                // startConnection returns at once and the result arrives later in
                // onInstallReferrerSetupFinished, so the log after this call does not mean the
                // referrer has been fetched.
                referrerClient.startConnection(new InstallReferrerStateListener() {
                    @Override
                    public void onInstallReferrerSetupFinished(int responseCode) {
                        Logger2.log(TAG, "Connect result：" + responseCode);
                        switch (responseCode) {
                            case InstallReferrerClient.InstallReferrerResponse.OK:
                                // Connection established.
                                fetchInstallReferrer();
                                // Set after fetchInstallReferrer returns, whether or not it caught
                                // an exception inside, so later runs stop at the flag check; the
                                // client is closed only after the fetch has used it.
                                SharedPreferencesUtil.getInstance().setBoolean(INSTALL_RESULT_FILED, true);
                                disconnectClient();
                                break;
                            // For this response and SERVICE_UNAVAILABLE the flag stays false, so
                            // the next initInstallReferrer call connects again.
                            case InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED:
                                // API not available on the current Play Store app.
                                Logger2.log(TAG, "Connect result： API not available");
                                break;
                            case InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE:
                                // Connection couldn't be established.
                                Logger2.log(TAG, "Connect result： Connection couldn't be established");
                                break;
                        }
                    }

                    @Override
                    public void onInstallReferrerServiceDisconnected() {
                        Logger2.log(TAG, "referrer_service_disconnected");
                    }
                });
                Logger2.log(TAG, "连接InstallReferrer结束");
            }
        });
    }

    /**
     * Returns "" without filling the cache when no application is available; otherwise reads
     * SOURCE_ID once and keeps returning that value, including a cached "" when nothing was
     * stored, until saveAdsMediaSource overwrites the field.
     */
    @Override
    public String getAdsUtmSource() {
        if (UserAppHelper.getApplication() == null) {
            return "";
        }
        if (adsUtmSource == null) {
            adsUtmSource = SharedPreferencesUtil.getInstance().getString(UserAppHelper.getApplication(), SOURCE_ID, "");
        }
        return adsUtmSource;
    }

    /**
     * Any exception, for instance from getInstallReferrer, is logged and skips all later steps, so
     * nothing is saved or reported for that connection.
     */
    private void fetchInstallReferrer() {
        try {
            ReferrerDetails response = referrerClient.getInstallReferrer();
            String referrerUrl = response.getInstallReferrer();
            // Click and install-begin times come in client-side and server-side variants, each in
            // seconds as the getter names state.
            long referrerClickTime = response.getReferrerClickTimestampSeconds();
            long appInstallTime = response.getInstallBeginTimestampSeconds();
            long referrerClickServerTime = response.getReferrerClickTimestampServerSeconds();
            long installBeginServerTime = response.getInstallBeginTimestampServerSeconds();
            String installVersion = response.getInstallVersion();
            boolean instantExperienceLaunched = response.getGooglePlayInstantParam();

            Map<String, String> referrerData = parseReferrerUrl(referrerUrl);

            Logger2.log(TAG, "referrerUrl = " + referrerUrl);
            Logger2.log(TAG, "referrerData = " + referrerData);
            Logger2.log(TAG, "installVersion = " + installVersion);
            Logger2.log(TAG, "appInstallTime = " + appInstallTime);
            Logger2.log(TAG, "referrerClickTime = " + referrerClickTime);
            Logger2.log(TAG, "referrerClickServerTime = " + referrerClickServerTime);
            Logger2.log(TAG, "installBeginServerTime = " + installBeginServerTime);
            Logger2.log(TAG, "instantExperienceLaunched = " + instantExperienceLaunched);
            // The two saves and the report each work from the same parsed map and do not depend on
            // one another's results.
            saveAdsMediaSource(referrerData);
            saveUtmSource(referrerData);
            reportInstallReferrer(referrerUrl, referrerClickTime, appInstallTime, referrerClickServerTime, installBeginServerTime, installVersion, instantExperienceLaunched, referrerData);
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.error(TAG, "getInstallReferrerInfo exception " + e.getMessage());
        }
    }

    /**
     * Stores only when both utm_source and utm_source_package are non-empty and an application
     * exists; for example utm_source=abc with any package stores "abc|" in the field and in
     * preferences, while a missing package leaves the earlier value untouched.
     */
    private void saveAdsMediaSource(Map<String, String> referrerData) {
        String source = referrerData.get(PARAM_UTM_SOURCE);
        String packageName = referrerData.get(PARAM_UTM_SOURCE_PACKAGE);
        if (TextUtils.isEmpty(source) || TextUtils.isEmpty(packageName)) {
            return;
        }
        if (UserAppHelper.getApplication() == null) {
            return;
        }
        adsUtmSource = source + "|";
        SharedPreferencesUtil.getInstance().setString(UserAppHelper.getApplication(), SOURCE_ID, adsUtmSource);
    }

    /**
     * Needs only utm_source, unlike saveAdsMediaSource, which also requires a source package.
     */
    private void saveUtmSource(Map<String, String> referrerData) {
        if (referrerData.containsKey(PARAM_UTM_SOURCE)) {
            TorroTraHelper.updateUserProp(USER_PROP, referrerData.get(PARAM_UTM_SOURCE));
        }
    }

    /**
     * Splits on "&" and then "=", keeping only pieces with exactly two parts; values stay
     * URL-encoded and a repeated key keeps its last value. For example
     * "utm_source=abc&utm_medium=cpc&flag&x=1=2" gives {utm_source=abc, utm_medium=cpc}, dropping
     * "flag" and "x=1=2". Because String.split drops trailing empty strings, "k=" yields one part
     * and is dropped, so stored values are never empty; a null or empty url gives an empty map.
     */
    private Map<String, String> parseReferrerUrl(String url) {
        Map<String, String> resultMap = new HashMap<>();

        if (!TextUtils.isEmpty(url)) {
            try {
                String[] utmParams = url.split("&");

                for (String utmParam : utmParams) {
                    String[] keyValue = utmParam.split("=");
                    if (keyValue.length == 2) {
                        String key = keyValue[0];
                        String value = keyValue[1];
                        resultMap.put(key, value);
                    }
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }

        return resultMap;
    }

    private void reportInstallReferrer(String referrerUrl, long referrerClickTime,
                                       long appInstallTime, long referrerClickServerTime,
                                       long installBeginServerTime, String installVersion, boolean instantExperienceLaunched,
                                       Map<String, String> referrerData) {


        // Each UTM key found in the referrer is copied under a "google_"-prefixed name, except the
        // device-id and inline-install keys, which keep their own names.
        HashMap<String, Object> map = new HashMap<>();
        if (referrerData.containsKey(PARAM_UTM_SOURCE)) {
            map.put(USER_PROP, referrerData.get(PARAM_UTM_SOURCE));
        }
        if (referrerData.containsKey(PARAM_UTM_MEDIUM)) {
            map.put("google_utm_medium", referrerData.get(PARAM_UTM_MEDIUM));
        }
        if (referrerData.containsKey(PARAM_UTM_TERM)) {
            map.put("google_utm_term", referrerData.get(PARAM_UTM_TERM));
        }
        if (referrerData.containsKey(PARAM_UTM_CONTENT)) {
            map.put("google_utm_content", referrerData.get(PARAM_UTM_CONTENT));
        }
        if (referrerData.containsKey(PARAM_UTM_CAMPAIGN)) {
            map.put("google_utm_campaign", referrerData.get(PARAM_UTM_CAMPAIGN));
        }
        if (referrerData.containsKey(PARAM_GCLID)) {
            map.put("google_gclid", referrerData.get(PARAM_GCLID));
        }
        if (referrerData.containsKey(PARAM_UTM_SOURCE_PACKAGE)) {
            map.put("google_utm_source_package", referrerData.get(PARAM_UTM_SOURCE_PACKAGE));
        }
        if (referrerData.containsKey(PARAM_UTM_SOURCE_PACKAGE_VERSION)) {
            map.put("google_utm_source_package_version", referrerData.get(PARAM_UTM_SOURCE_PACKAGE_VERSION));
        }
        if (referrerData.containsKey(PARAM_UTM_SOURCE_DEVICE_ID)) {
            // An empty value would be stored as ""; with maps from parseReferrerUrl the value is
            // always the parsed non-empty string.
            map.put(PARAM_UTM_SOURCE_DEVICE_ID, TextUtils.isEmpty(referrerData.get(PARAM_UTM_SOURCE_DEVICE_ID)) ? "" : referrerData.get(PARAM_UTM_SOURCE_DEVICE_ID));
        }
        if (referrerData.containsKey(PARAM_UTM_SOURCE_INLINE_INSTALL)) {
            map.put(PARAM_UTM_SOURCE_INLINE_INSTALL, TextUtils.isEmpty(referrerData.get(PARAM_UTM_SOURCE_INLINE_INSTALL)) ? "" : referrerData.get(PARAM_UTM_SOURCE_INLINE_INSTALL));
        }

        // These entries are added unconditionally, so the event is logged even when the referrer
        // yielded no UTM keys.
        map.put("google_referrer_url", referrerUrl);
        map.put("google_app_install_time", appInstallTime);
        map.put("google_install_version", installVersion);
        map.put("google_referrer_click_time", referrerClickTime);
        map.put("google_referrer_click_server_time", referrerClickServerTime);
        map.put("google_install_begin_server_time", installBeginServerTime);
        map.put("google_instant_experience_launched", instantExperienceLaunched);

        StatisticsHelper.logWithAttribute(EVENT, map, 1);
    }

    /**
     * Called only from the OK branch, right after the fetch and the flag update.
     */
    private void disconnectClient() {
        endReferrerConnection();
    }

    private void endReferrerConnection() {
        // The null check covers a call made before any connection attempt created the client.
        if (referrerClient != null) {
            referrerClient.endConnection();
        }
    }
}
