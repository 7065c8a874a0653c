/*
 * Keeps a device-side copy of remote configuration. A repeating task posts encrypted device and
 * user parameters to a config endpoint, decrypts the reply, and stores the returned parameter map
 * in SharedPreferences and in an in-memory cache that getConfigValue and getConfigMap load lazily.
 * init must run first to set the context and request queue; reinitialize or refreshOnlineConfig
 * then builds the request parameters and starts the schedule. Every restart goes through
 * restartSync, which compares schedulers by identity so a stale task never starts a second
 * schedule. A reply can carry a hash that is sent back as cache_code so the server can answer that
 * nothing changed, a list of files to download whose contents override cached values, a server
 * clock and time zone used to estimate current server time, and an abValueMap of event payloads
 * posted back to a callback endpoint with limited retries.
 */
package app.onlineconfig;

import diagnostics.ApiIdMapper;
import app.diagnostics.AppIdHelper;
import app.diagnostics.ChannelInfo;
import app.diagnostics.CryptoUtil;
import app.diagnostics.DayCounter;
import app.diagnostics.Logger2;
import diagnostics.VersionHelper;

import app.helper.ConstantReader;
import app.helper.UserAppHelper;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.RequestQueueConfig;
import com.android.volley.Response;
import com.android.volley.ThreadPriorityEnum;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.RequestFuture;
import com.android.volley.BizStringRequest;
import com.android.volley.VolleySingleton;
import com.common.common.AppType;
import com.common.common.ErrorReporter;
import com.common.common.HostConstants;
import com.common.common.utils.DevicesUtils;
import com.common.common.utils.LocaleUtils;
import com.common.common.utils.SharedPreferencesUtil;
import app.callback2.GameCallback;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import threadpool.ThreadPoolHelper;

import torrotra.PayRequestSender;
import torrotra.TorroTraHelper;
import torrotra.EventFilter;
import torrotra.StatisticsHelper;

import support.GroupInfoProvider;
import support.NetworkUtils;

import tracking.SyncReporter;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 在线参数管理类
 *
 */
public class OnlineConfigManager2 {

    /**
     * 在线参数配置Sp名字
     */
    public static String spPrefName = "onlineSp2";

    /**
     * 在线参数 key
     */
    public static String configKey = "onlineJson2";

    /**
     * 请求 hash code key
     */
    private static String requestHashKey = "REQUEST_HASH_KEY";

    /**
     * 同步服务器时间时的开机时长
     */
    public Long lastDynamicSyncTime;

    /**
     * 服务器下发配置map，内容缓存到SharedPreferences，{@link #configKey}
     */
    private ConcurrentHashMap<String, String> configCache;

    /**
     * 服务器下发的 abValueMap，事件名称 -> 上报数据
     */
    private ConcurrentHashMap<String, String> abValueMap;

    /**
     * abValueMap 中需要上报的事件名称
     */
    private List<String> pendingEventNames = new ArrayList<>(4);

    /**
     * Set by init and used for the network check and for building request parameters, so init has
     * to run before refreshOnlineConfig or reinitialize.
     */
    private Context appContext;

    /**
     * 请求服务时需要的参数
     */
    private Map<String, Object> paramMap;

    /**
     * Private, so the only instance comes from getInstance; init fills in the context and queue
     * afterwards.
     */
    private OnlineConfigManager2() {
    }

    /**
     * Queue created by init with a single worker thread; config fetches, file downloads and event
     * callbacks all go through it.
     */
    private RequestQueue requestQueue;
    /**
     * Volatile so the double-checked locking in getInstance never hands another thread a partly
     * constructed object.
     */
    private static volatile OnlineConfigManager2 instance;
    private static final Object instanceLock = new Object();

    /**
     * Load-state codes passed to the game callback: empty after ten failed attempts in a row,
     * loaded from a fresh reply, or loaded when the server reported the cached result as
     * unchanged.
     */
    private static final int _CONFIG_EMPTY = 0;
    private static final int _CONFIG_LOAD = 1;
    private static final int _CONFIG_LOAD_CACHE = 2;

    /**
     * UUID of the latest config request, copied into every file-download report as relation_id so
     * those reports can be tied to the request whose reply listed the files.
     */
    private String relationId = "";
    /**
     * Last load state recorded while the game was not initialized; -1 means nothing is waiting.
     * Only the newest code is kept, earlier ones are overwritten.
     */
    private int pendingLoadCode = -1;
    /**
     * Once true, load states go straight to the game callback instead of being held in
     * pendingLoadCode.
     */
    public boolean gameInitialized = false;

    /**
     * Executor of the current sync cycle. Each restart replaces it, and restartSync compares a
     * caller's executor with this field by identity to tell the current task from a superseded
     * one.
     */
    public ScheduledExecutorService scheduler;

    /**
     * 请求cache code
     */
    private String cacheCode;

    /**
     * 是否命中请求缓存
     */
    private boolean resultCacheHit = false;

    /**
     * 标记同步状态
     */
    public boolean syncing = false;

    /**
     * 服务器时间映射
     */
    private Long serverTimeMillis;

    /**
     * Zone text from the last reply; null means not yet read, and getServerTimeZone then loads it
     * from preferences.
     */
    private String serverTimeZone;

    /**
     * Volatile because it is written on the sync thread and read from other threads; it only ever
     * goes from false to true, at the first successful sync.
     */
    private volatile boolean ready = false;

    /**
     * Host prefix for config and callback requests; getFullUrl falls back to the same default when
     * it is empty, and a failed request resets it to that default.
     */
    private String baseUrl = "https://config.service.example:8608";


    /**
     * 获取实例
     *
     * @return
     */
    public static OnlineConfigManager2 getInstance() {
        // The unsynchronized check keeps later calls lock-free; the second check inside the lock
        // stops two threads that both saw null from creating two instances.
        if (instance == null) {
            synchronized (instanceLock) {
                if (instance == null) {
                    instance = new OnlineConfigManager2();
                }
            }
        }
        return instance;
    }

    /**
     * 执行在线参数同步
     *
     * @param ctx           app上下文
     * @param requestQueue  请求队列
     * @param paramMap      请求参数
     * @param delay         同步延迟
     * @param checkDuration 同步时间间隔
     */
    private void startScheduler(Context ctx, RequestQueue requestQueue, Map<String, Object> paramMap, long delay,
            long checkDuration) {
        // A fresh executor per cycle, so shutting down one cycle never affects the next.
        // scheduleWithFixedDelay waits checkDuration after each run ends, so a slow request never
        // overlaps the next run and failed attempts repeat every 5 s after the previous one
        // finishes.
        ScheduledExecutorService scheduler = ThreadPoolHelper.newNamedScheduledExecutor("cmwm-OnlineConfigNewThreadPool");
        scheduler.scheduleWithFixedDelay(new SyncTask(scheduler, ctx, requestQueue, paramMap), delay, checkDuration, TimeUnit.MILLISECONDS);
        // Published only after scheduling; restartSync reads it to decide whether a later restart
        // request is still current.
        this.scheduler = scheduler;
    }

    /**
     * 关闭{@link #scheduler}
     *
     * @param scheduler
     */
    private void shutdownScheduler(ScheduledExecutorService scheduler) {
        // shutdown does not interrupt a run in progress, which is why SyncTask checks isShutdown
        // after its blocking request and discards a late result.
        if (scheduler != null) {
            scheduler.shutdown();
        }
    }

    /**
     * 重新启动调度
     *
     * @param scheduler     原先的调度
     * @param ctx           application ctx
     * @param requestQueue  请求队列
     * @param paramMap      请求参数
     * @param delay         同步延迟
     * @param checkDuration 调度间隔
     */
    private synchronized void restartSync(ScheduledExecutorService scheduler, Context ctx, RequestQueue requestQueue,
            Map<String, Object> paramMap, long delay, long checkDuration) {
        // The caller's executor is always shut down first. On the very first start both it and
        // this.scheduler are null, so shutdown is skipped, the identity check passes and a new
        // schedule starts.
        shutdownScheduler(scheduler);
        // Example: reinitialize starts executor B while a task on executor A is still fetching;
        // when that task later calls restartSync with A, A is shut down, A differs from B, and B
        // stays the only schedule.
        if (scheduler != this.scheduler) {
            //原先的调度已被新的同步取代，不再另起调度
            return;
        }
        startScheduler(ctx, requestQueue, paramMap, delay, checkDuration);
    }

    /**
     * One repeating fetch bound to one executor. Each restart builds a new instance, so runCount
     * begins at 0 in every cycle and counts failed attempts since the last success or the last
     * ten-failure pause; the start event is therefore reported once per cycle.
     */
    class SyncTask extends TimerTask {
        private Context context;
        /**
         * 执行runnable次数
         */
        private int runCount;

        /**
         * Executor this task was scheduled on, compared with the manager's current scheduler to
         * detect that the task has been superseded.
         */
        private ScheduledExecutorService scheduler;
        private RequestQueue requestQueue;
        /**
         * The same map object the manager holds, so saveCacheCode's update to cache_code reaches
         * this task's next request.
         */
        private Map<String, Object> paramMap;

        public SyncTask(ScheduledExecutorService scheduler, Context ctx, RequestQueue requestQueue,
                Map<String, Object> paramMap) {
            this.context = ctx;
            this.scheduler = scheduler;
            this.requestQueue = requestQueue;
            this.paramMap = paramMap;
        }

        @Override
        public void run() {
            // syncing stays set for the whole run, including failures, and is cleared in finally
            // on every path.
            markSyncing();
            try {
                if (runCount == 0) {
                    //仅第一次拉取调用
                    reportStart(OnlineConfigManager2.this);
                }
                // Blocks this executor's thread for up to 10 s; timeouts and transport errors come
                // out as the checked exceptions handled below.
                String result = fetchOnlineConfig(OnlineConfigManager2.this, context, requestQueue, paramMap);
                if (scheduler.isShutdown()) {
                    //本轮调度已被新的同步取代（refresh），丢弃结果，不再续排
                    return;
                }
                //解析json
                String returnCode = OnlineConfigManager2.parseResponse(OnlineConfigManager2.this, context, result);
                //业务端返回成功
                if ("0000".equals(returnCode)) {
                    //发送在线参数成功回调
                    notifyLoadSuccess(OnlineConfigManager2.this, runCount);
                    //发送在线参数状态回调
                    reportLoadState(OnlineConfigManager2.this,
                            isResultCacheHit(OnlineConfigManager2.this) ? _CONFIG_LOAD_CACHE : _CONFIG_LOAD);
                    //标记同步完成
                    SyncReporter.finish(SyncReporter.ONLINE_CONFIG);
                    //用时30分钟后，再次执行查询远程参数
                    UserAppHelper.logDebug("COM-NewOnlineParams", "同步成功," + 30 + "分钟后再次同步,数据=" + result);
                    // runCount here, e.g. 2 after two failed attempts, was already sent with the
                    // success event above. The scheduleSync below shuts this executor down and,
                    // since it is still current, starts a new cycle whose first fetch is 30 min
                    // away.
                    runCount = 0;
                    //通知启动流程，异步任务加载完毕
                    UserAppHelper.getInstance().completeLaunchTask("updateOnlineConfig2", false);
                    //任务成功后30分钟后在执行
                    scheduleSync(OnlineConfigManager2.this, scheduler, context, requestQueue, paramMap, 30 * 60 * 1000,
                            5 * 1000);
                    // Set only after the new config has been saved and loaded; later failures
                    // never clear it.
                    setReady();
                    Logger2.log("COM-NewOnlineParams", "通知在线参数已经拿到, 结果 " + isReady());
                } else {
                    // A code other than 0000, a parse error or a failed file download all end up
                    // here and count as one failed attempt.
                    onEmptyResponse();
                }
            } catch (InterruptedException e) {
                // These three mean the request itself did not complete; the base URL is reset
                // before the next attempt.
                onError(e);
                // Restores the interrupt flag that catching InterruptedException cleared.
                Thread.currentThread().interrupt();
            } catch (ExecutionException e) {
                onError(e);
            } catch (TimeoutException e) {
                onError(e);
            } catch (Exception e) {
                //未知异常，停止调度
                UserAppHelper.logDebug("COM-NewOnlineParams", "同步程序异常，err:" + e);
                // Stops this cycle entirely; syncing resumes only when reinitialize or
                // refreshOnlineConfig starts a new one.
                stopScheduler(OnlineConfigManager2.this, this.scheduler);
            } finally {
                clearSyncing();
            }
        }

        private void onEmptyResponse() {
            UserAppHelper.logDebug("COM-NewOnlineParams", "json解析数据为空，准备重试");
            retryOnFailure();
        }

        /**
         * Resets baseUrl to the default host, which getFullUrl reads on the next attempt.
         */
        private void onError(Exception e) {
            if (e != null) {
                UserAppHelper.logDebug("COM-NewOnlineParams", "同步失败，err:" + e.getMessage());
            }
            switchBaseUrl(OnlineConfigManager2.this, "https://config.service.example:8608");
            retryOnFailure();
        }

        /**
         * Below ten failures nothing is rescheduled: the fixed-delay schedule simply runs again 5
         * s later. Example: the first run at 0 s, then one roughly every 5 s plus request time;
         * the tenth failure in a row reports state 0 and the failure event, and the next try is 30
         * min away.
         */
        private void retryOnFailure() {
            runCount += 1;
            UserAppHelper.logDebug("COM-NewOnlineParams", "同步失败，重试runCount:" + runCount + "--当前时间:" + System.currentTimeMillis());
            if (runCount >= 10) {
                //10次重试失败后，等待30分钟后再次重试
                UserAppHelper.logDebug("COM-NewOnlineParams", "同步失败，重复" + runCount + "次，然后间隔1800000毫秒在开始同步");
                //失败状态
                reportLoadState(OnlineConfigManager2.this, _CONFIG_EMPTY);
                //上报失败事件
                reportFailure(OnlineConfigManager2.this);
                runCount = 0;
                // Restarting with this task's own executor goes ahead only if it is still the
                // manager's current one.
                scheduleSync(OnlineConfigManager2.this, this.scheduler, this.context, this.requestQueue, this.paramMap,
                        30 * 60 * 1000, 5 * 1000);
            }
        }
    }

    /**
     * 重新启动在线参数调度
     *
     * @param manager       管理实例
     * @param scheduler     原先的调度
     * @param ctx           application ctx
     * @param requestQueue  请求队列
     * @param paramMap      请求参数
     * @param delay         同步延迟
     * @param checkDuration 调度间隔
     */
    public static void scheduleSync(OnlineConfigManager2 manager, ScheduledExecutorService scheduler, Context ctx,
            RequestQueue requestQueue,
            Map<String, Object> paramMap, long delay, long checkDuration) {
        // restartSync is synchronized on the manager, so restarts from the sync thread and from
        // reinitialize run one at a time.
        manager.restartSync(scheduler, ctx, requestQueue, paramMap, delay, checkDuration);
    }

    /**
     * Stores the given host and returns it unchanged.
     */
    public static String switchBaseUrl(OnlineConfigManager2 manager, String baseUrl) {
        manager.baseUrl = baseUrl;
        return baseUrl;
    }

    /**
     * Shuts down the given executor without touching the manager's scheduler field, so a later
     * restartSync with that same executor still counts as current and starts a new cycle.
     */
    public static void stopScheduler(OnlineConfigManager2 manager, ScheduledExecutorService scheduler) {
        manager.shutdownScheduler(scheduler);
    }

    public static void reportStart(OnlineConfigManager2 manager) {
        manager.reportStartEvent();
    }

    /**
     * The start, success and failed DBTOnlineConfig2 events are all gated by the same boolean read
     * through ConstantReader, which defaults to false.
     */
    private void reportStartEvent() {
        if (!isReportEnabled()) {
            return;
        }
        HashMap<String, Object> extra = new HashMap<>();
        extra.put("name", "start");
        StatisticsHelper.logWithAttribute("DBTOnlineConfig2", extra, 1);
    }

    public static void reportLoadState(OnlineConfigManager2 manager, int available) {
        manager.notifyLoadState(available);
    }

    /**
     * Called from the sync thread. Before onGameReady only the most recent code is held; e.g.
     * codes 0 and then 1 before the game starts leave only 1 to be delivered.
     */
    private void notifyLoadState(int available) {
        if (gameInitialized) {
            Logger2.log("COM-NewOnlineParams_gameCallback", "游戏已初始化，直接上报事件，code = " + available);
            GameCallback.getInstance().onlineParamLoadStateCallback(available);
        } else {
            Logger2.log("COM-NewOnlineParams_gameCallback", "游戏还未初始化，添加事件，code = " + available);
            pendingLoadCode = available;
        }
    }

    public static boolean isResultCacheHit(OnlineConfigManager2 manager) {
        return manager.resultCacheHit;
    }

    /**
     * All exceptions from the blocking request pass through unchanged to SyncTask, which sorts
     * them into retry or stop.
     */
    public static String fetchOnlineConfig(OnlineConfigManager2 manager, Context context, RequestQueue requestQueue,
            Map<String, Object> paramMap)
            throws Exception {
        return manager.sendConfigRequest(context, requestQueue, paramMap);
    }


    public static String parseResponse(OnlineConfigManager2 manager, Context context, String result) {
        return manager.parseConfigJson(context, result);
    }

    /**
     * Rebuilds configCache from a parameter JSON object, then overlays values from downloaded
     * files. instance and getInstance() are the same singleton here. An empty or {} string leaves
     * existing entries untouched, a string that fails to parse empties the map, and the file
     * overlay runs in every case.
     */
    private void loadConfigCache(String json) {
        if (instance.configCache == null) {
            instance.configCache = new ConcurrentHashMap<>();
        }
        if (!TextUtils.isEmpty(json) && !"{}".equals(json)) {
            try {
                JsonParser parser = new JsonParser();
                JsonObject jsonObj = (JsonObject) parser.parse(json);
                // Cleared only after parsing succeeded, so keys absent from the new object
                // disappear; an exception later in the loop reaches the catch, which clears the
                // map again.
                getInstance().configCache.clear();
                for (String key : jsonObj.keySet()) {
                    String value = "";
                    JsonElement jsonElement = jsonObj.get(key);
                    // Primitives are stored as plain text, e.g. "abc" as abc and 5 as 5; objects
                    // and arrays as their JSON text, e.g. {"a":1}; a JSON null as the text null.
                    if (jsonElement != null && jsonElement.isJsonPrimitive()) {
                        value = jsonElement.getAsString();
                    } else if (jsonElement != null) {
                        value = jsonElement.toString();
                    }
                    if (value != null && key != null) {
                        getInstance().configCache.put(key, value);
                    }
                }
                // The element is passed as is, including null when the reply has no
                // nds_event_filter key.
                EventFilter.getInstance().load(jsonObj.get("nds_event_filter"));
            } catch (Exception e) {
                getInstance().configCache.clear();
            }
        }

        //加载OSS下载的文件配置
        if (fileExists(UserAppHelper.getApplication(), "RCFOSSConfigMapper")) {
            // The mapper file, written by downloadOssConfig, maps config keys to local file names;
            // each file's whole content replaces that key's value, so downloaded content wins over
            // the inline value for the same key.
            String ossText = readFileText(UserAppHelper.getApplication(), "RCFOSSConfigMapper");
            try {
                if (!TextUtils.isEmpty(ossText)) {
                    Logger2.log("COM-NewOnlineParams", "OSS配置文件内容 = " + ossText);
                }
                JsonParser parser = new JsonParser();
                // An unreadable mapper yields an empty string; the resulting parse or cast failure
                // is caught and configCache keeps what was loaded above.
                JsonObject jsonObj = (JsonObject) parser.parse(ossText);
                for (String key : jsonObj.keySet()) {
                    JsonElement value = jsonObj.get(key);
                    // Each value is a local file name, the md5 of the download URL chosen by
                    // downloadOssConfig.
                    String fileName = value.getAsString();
                    String content = readFileText(UserAppHelper.getApplication(), fileName);
                    Logger2.log("COM-NewOnlineParams", "OSS配置文件内容 key:" + key +
                            " value:" + content);
                    getInstance().configCache.put(key, content);
                    //覆盖更新event过滤
                    if ("nds_event_filter".equals(key)) {
                        // The file content is wrapped as a string primitive and replaces the
                        // filter loaded from the inline value above.
                        EventFilter.getInstance().load(new JsonPrimitive(content));
                    }
                }
            } catch (Exception e) {
                Logger2.log("COM-NewOnlineParams", "解析OSS配置文件出现异常");
            }
        }
    }

    /**
     * 解析业务端返回数据
     *
     * @param ctx
     * @param json
     * @return 成功返回 "0000"，否则 "-1"
     */
    private String parseConfigJson(Context ctx, String json) {
        // The result stays -1 unless the whole success path completes; any exception, including a
        // missing code field, falls through to the catch and returns -1.
        String returnCode = "-1";
        final SharedPreferencesUtil prefs = SharedPreferencesUtil.getInstance();
        try {
            JsonParser parser = new JsonParser();
            JsonObject jsonObj = parser.parse(json).getAsJsonObject();
            JsonElement _codeObj = jsonObj.get("code");
            //解析时间，获取时间
            JsonElement _timeObj = jsonObj.get("unixTimeStamp");
            //保存时间与时区
            if (_timeObj != null) {
                // Time, zone and abValueMap are read before the code is checked, so they are taken
                // even from replies whose code is not 0000.
                saveServerTime(_timeObj.getAsLong());
            }
            JsonElement _timeZoneObj = jsonObj.get("zoneTime");
            if (_timeZoneObj != null) {
                saveServerTimeZone(_timeZoneObj.getAsString());
            }
            //abValueMap
            JsonElement abValueMapJsonElement = jsonObj.get("abValueMap");
            if (abValueMapJsonElement != null) {
                Logger2.log("COM-NewOnlineParams", "解析到abValueMap");
                JsonObject building = abValueMapJsonElement.getAsJsonObject();
                if (building != null) {
                    // A new map replaces the old one entirely, dropping payloads and retry
                    // counters from earlier replies; pendingEventNames is rebuilt from the same
                    // keys.
                    abValueMap = new ConcurrentHashMap<>();
                    pendingEventNames.clear();
                    Set<String> keys = building.keySet();
                    for (String key : keys) {
                        pendingEventNames.add(key);
                        abValueMap.put(key, building.get(key).getAsString());
                    }
                    Logger2.log("COM-NewOnlineParams", abValueMap.toString());
                }
            }
            // The code must read as the text 0000; a numeric 0 gives the text 0 and fails.
            if (_codeObj.isJsonPrimitive() && "0000".equals(_codeObj.getAsJsonPrimitive().getAsString())) {
                // The cast assumes paramValueMap is a JSON object; if it is missing or another
                // type, the exception makes the result -1.
                JsonObject _floorObj = (JsonObject) jsonObj.get("paramValueMap");
                boolean resultCache = false;
                // resultCache equal to same means the server matched the cache_code sent with the
                // request and the stored config is reused instead of the values in this reply.
                if (_floorObj.has("resultCache") &&
                        "same".equals(_floorObj.get("resultCache").getAsString())) {
                    resultCache = true;
                }

                resultCacheHit = resultCache;

                //如果是缓存生效需要将上次的缓存加上最新的版本号再存一遍
                if (resultCache) {
                    // The previously saved JSON is reused; only _cur_req_ver is replaced with the
                    // current version before it is saved and reloaded.
                    String oldJson = prefs.getStringWithTag(spPrefName, configKey, "");
                    try {
                        JsonObject object = (JsonObject) parser.parse(oldJson);
                        object.addProperty("_cur_req_ver", VersionHelper.getInstance().getVersion(ctx));
                        String newHashJson = object.toString();
                        saveToPrefs(configKey, newHashJson);
                        loadConfigCache(newHashJson);
                        Logger2.log("COM-NewOnlineParams", "请求缓存生效中，缓存参数配置 = " + newHashJson);
                    } catch (Exception e) {
                        // When the saved JSON cannot be parsed, nothing is saved or reloaded, and
                        // the method still returns 0000 below.
                        Logger2.log("COM-NewOnlineParams", "请求缓存生效中，本地配置合并版本号失败");
                    }
                    Logger2.log("COM-NewOnlineParams", "请求缓存生效中，忽略下发的参数配置");
                } else {
                    //加载OSS资源
                    _floorObj.addProperty("_cur_req_ver", VersionHelper.getInstance().getVersion(ctx));
                    // Downloads happen before anything is saved, so a failed download leaves the
                    // stored config and cache_code as they were and the attempt counts as a
                    // failure.
                    boolean ossSuccess = downloadOssConfig(ctx, jsonObj);
                    if (!ossSuccess) {
                        Logger2.log("COM-NewOnlineParams", "请求OSS过程出现异常，本次请求不生效。");
                        return "-1";
                    }
                    //缓存生效失效的时候正常解析参数配置
                    String result = _floorObj.toString();
                    // The hash becomes cache_code on later requests, which lets the server answer
                    // same when nothing changed.
                    if (jsonObj.has("resultHashCode")) {
                        String hash = jsonObj.get("resultHashCode").getAsString();
                        saveCacheCode(hash);
                        Logger2.log("COM-NewOnlineParams", "保存下发的参数配置，hash = " + hash);
                    }
                    // Saved and then loaded, so configCache reflects the new reply together with
                    // the files just downloaded.
                    saveToPrefs(configKey, result);
                    loadConfigCache(result);
                    Logger2.log("COM-NewOnlineParams", "请求缓存不生效，保存下发的参数配置");
                }

                returnCode = "0000";
            }
        } catch (Exception e) {
            UserAppHelper.logDebug("COM-NewOnlineParams", "同步程序异常，返回数据解析异常:" + e);
        }
        return returnCode;
    }

    /**
     * Deletes from the app's private files directory; false means nothing was deleted.
     */
    public boolean deleteLocalFile(Context context, String fileName) {
        return context.deleteFile(fileName);
    }

    private void saveToPrefs(String key, String json) {
        SharedPreferencesUtil.getInstance()
                .setStringWithTag(spPrefName, key, json);
    }

    /**
     * Checks getFilesDir, the same directory openFileInput and openFileOutput use.
     */
    public boolean fileExists(Context context, String fileName) {
        File file = new File(context.getFilesDir(), fileName);
        if (file.exists()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 获取在线参数配置map
     *
     * @param key 在线参数key
     * @return 在线参数key value
     */
    public static String getConfigValue(String key) {
        // Returns an empty string when the key is absent or anything throws, so callers cannot
        // tell a missing key from an empty value.
        String value = "";
        //缓存在线参数
        try {
            // Loads from preferences on first access, so values from the last successful sync are
            // available before any new sync completes.
            if (getInstance().configCache == null) {
                String json = SharedPreferencesUtil.getInstance().getStringWithTag(spPrefName, configKey, "");
                //加载缓存的参数
                getInstance().loadConfigCache(json);
            }
            if (getInstance().configCache.containsKey(key)) {
                value = getInstance().configCache.get(key);
            }
        } catch (Exception e) {

        }
        // Runs on every call, whether or not the key was found.
        OnlineConfigManager.getInstance().setCustomParam(key);
        return value;
    }

    public boolean isReportEnabled() {
        return ConstantReader.getAdsBoolean("isReportDBTOnlineConfigSyncResult", false);
    }

    /**
     * 是否准备完毕
     *
     * @return 在线参数是否准备完毕
     * true 已经准备好  false 还没有准备好
     */
    public boolean isReady() {
        return this.ready;
    }

    /**
     * 获取服务器时间
     *
     * @return 服务器时间
     */
    private long getServerTimeMillis() {
        // null means not yet read; a stored 0 means no server time is known.
        if (this.serverTimeMillis == null) {
            serverTimeMillis = SharedPreferencesUtil.getInstance().getLong(UserAppHelper.getApplication(), "DBT_ServerTimeKey", 0);
        }
        return this.serverTimeMillis;
    }

    /**
     * Returns the elapsedRealtime recorded when the server time was last saved, loaded from
     * preferences on first use.
     */
    private long getDynamicServerTime() {
        if (lastDynamicSyncTime == null) {
            //缓存服务器时间
            lastDynamicSyncTime = SharedPreferencesUtil.getInstance()
                    .getLong(UserAppHelper.getApplication(), "DBT_DynamicServerTimeKey", 0);
        }
        return lastDynamicSyncTime;
    }

    /**
     * 根据开机时长推算当前服务器时间
     *
     * @return
     */
    public long getCurrentServerTime() {
        // Example: server time 1,000,000 ms saved when elapsedRealtime was 50,000; at
        // elapsedRealtime 80,000 this returns 1,000,000 + 30,000 = 1,030,000.
        long oldServerTimeMillis = getServerTimeMillis();
        if (oldServerTimeMillis == 0) {
            return 0;
        }
        long currentDeviceTimeMillis = SystemClock.elapsedRealtime();
        long oldDeviceTimeMillis = getDynamicServerTime();
        // elapsedRealtime restarts from zero on reboot, so a stored value larger than the current
        // one comes from before a reboot; both values are wiped and 0 is returned until the next
        // reply supplies a time.
        if (oldDeviceTimeMillis == 0 || oldDeviceTimeMillis > currentDeviceTimeMillis) {
            resetServerTime();
            return 0;
        }
        //1、旧服务器时间
        //2、时间差,时间流逝= 当前开机时间减去启动时开机时间
        //3、=当前服务器时间
        return oldServerTimeMillis + (currentDeviceTimeMillis - oldDeviceTimeMillis);
    }

    private void resetServerTime() {
        // Set to 0 rather than null, so the getters do not reread preferences.
        lastDynamicSyncTime = serverTimeMillis = 0L;
        SharedPreferencesUtil.getInstance().setLong(UserAppHelper.getApplication(), "DBT_ServerTimeKey", 0);
        SharedPreferencesUtil.getInstance().setLong(UserAppHelper.getApplication(), "DBT_DynamicServerTimeKey", 0);
    }

    /**
     * A launch task is registered only when the network is available; a successful sync completes
     * it. The empty arguments make buildRequestParams fall back to the app's own user id, channel
     * and version.
     */
    public OnlineConfigManager2 refreshOnlineConfig() {
        if (NetworkUtils.isNetworkAvailable(appContext)) {
            UserAppHelper.getInstance()
                    .registerLaunchTask("updateOnlineConfig2", false);
        }
        SyncReporter.begin(SyncReporter.ONLINE_CONFIG);
        //重设置分组信息
        GroupInfoProvider.getInstance().resetGroupInfo();
        return reinitialize("", "", "");
    }

    /**
     * 再次初始化
     *
     * @param userId  用户id，md5后的umeng token
     * @param channel 渠道信息
     * @param version apk版本号
     * @return OnlineConfigManager2
     */
    public OnlineConfigManager2 reinitialize(String userId, String channel, String version) {
        // A new map replaces paramMap; the old cycle's task keeps its own reference until
        // restartSync shuts its executor down.
        paramMap = buildRequestParams(appContext, userId, channel, version);
        // Delay 0 starts the first fetch at once; 5 s is the gap between failed attempts.
        restartSync(this.scheduler, appContext, requestQueue, paramMap, 0, 5 * 1000);
        return getInstance();
    }

    /**
     * 初始化在线参数
     *
     * @param ctx    上下文
     * @return
     */
    public static OnlineConfigManager2 init(Context ctx) {
        // getInstance creates the singleton if needed; the assignment stores the same object.
        instance = getInstance();

        RequestQueueConfig config = new RequestQueueConfig();
        // One worker thread, so config requests, file downloads and callback uploads are processed
        // one at a time.
        config.setThreadPoolSize(1);
        RequestQueue requestQueue = VolleySingleton.newRequestQueue(ctx, config);
        instance.requestQueue = requestQueue;
        instance.appContext = ctx;
        //加载缓存请求hash
        instance.loadCachedRequestHash();
        config.setThreadPriority(ThreadPriorityEnum.SLIGHT_HIGH);
        return instance;
    }


    /**
     * Blocks the calling thread until the reply arrives or 10 s pass; in this class it runs only
     * on the sync executor's thread.
     */
    private String sendConfigRequest(Context ctx, RequestQueue requestQueue, Map<String, Object> paramMap)
            throws Exception {
        RequestFuture<String> invokeFuture = RequestFuture.newFuture();
        Gson gson = new Gson();
        // The parameters travel as JSON text: encoded into ENCODE_DATA, with the md5 of the same
        // plain text as sign.
        String params = gson.toJson(paramMap);
        UserAppHelper.logDebug("COM-NewOnlineParams", "请求参数为 == " + params);
        //------加密成字符串---------
        String encrypted = ApiIdMapper.encode(params);
        String sign = ApiIdMapper.md5(params);
        // Locale.ENGLISH keeps the formatting independent of the device locale.
        String extUrl = String.format(Locale.ENGLISH, "?ENCODE_DATA=%s&sign=%s&scVer=%s", encrypted, sign,
                "1.1");
        String url = "/DbtRemoteConfig/getParameter/obtain";
        String fullUrl = this.getFullUrl(url + extUrl);
        BizStringRequest invokeReq = new BizStringRequest(Request.Method.POST, fullUrl, invokeFuture, invokeFuture) {

            @Override
            public String getBizName() {
                return HostConstants.REMOTECFG.getBizName();
            }

            @Override
            public boolean useFrameworkEncryption() {
                return true;
            }
        };
        // The request's UUID is stored before sending, so file-download reports caused by this
        // reply can reference it.
        relationId = invokeReq.getRequestUUID();
        invokeReq.setTag("OnlineConfigNewThread");
        // No response caching and no Volley retries: a 5 s timeout fails the attempt, and SyncTask
        // decides whether to try again.
        invokeReq.setShouldCache(false);
        invokeReq.setRetryPolicy(new DefaultRetryPolicy(5000, 0, 0F));
        requestQueue.add(invokeReq);
        // Throws TimeoutException after 10 s and ExecutionException for Volley errors; SyncTask
        // handles both.
        String json = invokeFuture.get(10000L, TimeUnit.MILLISECONDS);
        // Decrypted with a fixed key and IV; the plain text goes to parseConfigJson.
        String content = CryptoUtil.decrypt(json, "REPLACE_WITH_AES_KEY", "0000000000000000");
        UserAppHelper.logDebug("COM-NewOnlineParams", "json解密成功：" + content);
        return content;
    }


    /**
     * 返回请求参数
     *
     * @param context    上下文
     * @param umengToken md5之后的umeng userid
     * @return
     */
    private Map<String, Object> buildRequestParams(Context context, String umengToken,
            String channel, String versionName) {
        // Any exception is rethrown as a RuntimeException with a fixed message; this runs inside
        // reinitialize on the caller's thread, not on the sync executor.
        try {
            String cpsuid = UserAppHelper.getUserId();
            String appVersion = UserAppHelper.getAppVersion(context);
            String appChannel = UserAppHelper.getChannel();

            // Empty arguments fall back to the app's own values; refreshOnlineConfig passes empty
            // strings for all three.
            umengToken = TextUtils.isEmpty(umengToken) ? cpsuid : umengToken;

            channel = TextUtils.isEmpty(channel) ? appChannel : channel;

            versionName = TextUtils.isEmpty(versionName) ? appVersion : versionName;

            //---------------------DBT APPKEY------------------
            //参数内先随便赋一个值
            String dbtAppId = umengToken;
            //SDK用户从用户体系中获取dbtId
            if (AppType.SDK.equals(UserAppHelper.getAppType())) {
                // For the SDK app type the id comes from AppIdHelper; otherwise it equals the
                // resolved user token.
                dbtAppId = AppIdHelper.getDbtId(UserAppHelper.getApplication());
            }
            String installVersion = ErrorReporter.getInstallVersion(context);
            String createDate;


            // The install time is always formatted in Asia/Shanghai with a 24-hour pattern,
            // independent of the device's own zone.
            TimeZone timeZone = TimeZone.getTimeZone("Asia/Shanghai");
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
            long created = UserAppHelper.getInstallTime();
            simpleDateFormat.setTimeZone(timeZone);
            createDate = simpleDateFormat.format(new Date(created));

            int debug = ErrorReporter.getAppDebugStatic();

            //原始渠道
            String oriChnl = UserAppHelper.getOriginalChannel();

            Map<String, Object> paramMap = new HashMap<>();
            paramMap.put("_pkg", UserAppHelper.getPackageName(context));
            paramMap.put("_manufacturer", Build.MANUFACTURER == null ? "UNKNOWN" : Build.MANUFACTURER);
            paramMap.put("_brand", Build.BRAND == null ? "UNKNOWN" : Build.BRAND);
            paramMap.put("zone", UserAppHelper.getZone(context));
            paramMap.put("_ad_id", ErrorReporter.getAdzConfigAppId());
            paramMap.put("_dev_model", Build.MODEL == null ? "UNKNOWN" : Build.MODEL);
            paramMap.put("_inst_time", createDate);
            paramMap.put("_inst_ver", installVersion);
            paramMap.put("_ori_chnl", oriChnl);
            // SDK_INT is sent as a number, not as text.
            paramMap.put("_os_version", android.os.Build.VERSION.SDK_INT);

            //渠道标记信息
            paramMap.put("_chnl_flag", ChannelInfo.getInstance().getChannelFlag());
            paramMap.put("_chnl2_flag", ChannelInfo.getInstance().getChannel2Flag());
            paramMap.put("_chnl_country", ChannelInfo.getInstance().getChannelCountry());
            paramMap.put("_chnl_azb", ChannelInfo.getInstance().getChannelAzb());
            paramMap.put("_chnl_ab", ChannelInfo.getInstance().getChannelAb());

            //DBT用户唯一id
            paramMap.put("_dbt_id", dbtAppId);
            paramMap.put("_dev_id", UserAppHelper.getDeviceId(false));
            paramMap.put("_chnl", channel);
            paramMap.put("lang", LocaleUtils.getInstance().getLanguage(context));

            paramMap.put("_app_version", versionName);

            //用户是否是新用户
            paramMap.put("is_new", isNewUser());
            //获取首次启动的地区
            paramMap.put("_region", DevicesUtils.getRegion(context));
            paramMap.put("client_callback", true);
            // cache_code is added only once a hash is known; saveCacheCode keeps this map current
            // afterwards.
            if (getCacheCode() != null) {
                paramMap.put("cache_code", getCacheCode());
            }
            // Any nonzero debug status marks the request as a test.
            if (debug != 0) {
                paramMap.put("is_test", true);
            }
            if (AppType.SDK.equals(UserAppHelper.getAppType())) {
                //用SDK登录的参数
                paramMap.put("proxy", "1");
            }
            if (!TextUtils.isEmpty(AppIdHelper.getCompanyName())) {
                //添加公司名缩写
                paramMap.put("_company_name", AppIdHelper.getCompanyName());
            }
            // Sent as the number 1.2.
            paramMap.put("api_ver", 1.2);
            //接入ND统计SDK，获取用户属性
            try {
                Map userProperties = TorroTraHelper.getTempProps();
                if (userProperties == null) {
                    Logger2.warn("COM-NewOnlineParams", "注意，用户设置的用户属性获取不到");
                } else {
                    Logger2.info("COM-NewOnlineParams", "用户设置的用户属性为 = " + userProperties.toString());
                    // User properties are added last, so a property with the same name overrides
                    // any field set above.
                    for (String key : (Set<String>) userProperties.keySet()) {
                        paramMap.put(key, userProperties.get(key));
                    }
                }
            } catch (JSONException e) {
                // A JSONException here only skips the user properties; the rest of the map is
                // still returned.
                e.printStackTrace();
            }

            return paramMap;
        } catch (Exception e) {
            throw new RuntimeException("没有UMENG_APPKEY");
        }
    }

    /**
     * 是不是新用户
     *
     * @return true or false
     */
    public boolean isNewUser() {
        // Counts as new on launch days 0 and 1.
        return DayCounter.getInstance().getLaunchDays(UserAppHelper.getApplication()) < 2;
    }

    private String getFullUrl(String url) {
        if (TextUtils.isEmpty(baseUrl)) {
            baseUrl = "https://config.service.example:8608";
        }
        UserAppHelper.logDebug("COM-NewOnlineParams", "getFullUrl  curBaseUrl:" + baseUrl);
        return baseUrl + url;
    }


    /**
     * Empty codes are ignored. Writing into paramMap changes the map the running SyncTask holds,
     * so its next fetch sends the new code; paramMap must already exist, which reinitialize
     * ensures before any sync starts.
     */
    public void saveCacheCode(String code) {
        if (!TextUtils.isEmpty(code)) {
            this.cacheCode = code;
            paramMap.put("cache_code", code);
            SharedPreferencesUtil.getInstance()
                    .setStringWithTag(spPrefName, requestHashKey, code);
        }
    }

    /**
     * Restores cacheCode when init runs, so buildRequestParams can send cache_code with the very
     * first request.
     */
    public void loadCachedRequestHash() {
        Logger2.log("COM-NewOnlineParams", "getCachedRequestHash begin...");
        SharedPreferencesUtil prefs = SharedPreferencesUtil.getInstance();
        String json = prefs.getStringWithTag(spPrefName, requestHashKey, "");
        if (!TextUtils.isEmpty(json)) {
            Logger2.log("COM-NewOnlineParams", "getCachedRequestHash " + json);
            this.cacheCode = json;
        }
    }

    /**
     * 检查当前的上报事件队列里是否有事件需要上报
     */
    public void reportPendingEvents() {
        // Each name goes to reportEventIfMatched, which skips events whose upload has already
        // started.
        if (!pendingEventNames.isEmpty()) {
            Logger2.log("COM-NewOnlineParams", "【callback】 通知事件上报,所有abValueMap事件");
            //筛选abValueMap里面的事件
            for (String eventName : pendingEventNames) {
                reportEventIfMatched(eventName);
            }
        }
    }

    /**
     * A retry-count key stored in abValueMap next to the payloads marks an event as started.
     * Example: for event a, key a_RETRY_COUNT is set to 0 just before the first upload, so a
     * second call for a only logs.
     */
    public void reportEventIfMatched(String eventName) {
        if (abValueMap != null && abValueMap.containsKey(eventName)) {
            Logger2.log("COM-NewOnlineParams", "【callback】匹配到事件名称 = " + eventName);
            String key = eventName + "_RETRY_COUNT";
            boolean contain = abValueMap.containsKey(key);
            String count = abValueMap.get(key);
            if (contain) {
                Logger2.log("COM-NewOnlineParams", "匹配到事件名称 = " + eventName + " 当前重试次数 = " + count);
            } else {
                Logger2.log("COM-NewOnlineParams", "【callback】上报事件名称 = " + eventName);
                //保存重试次数
                abValueMap.put(key, "0");
                uploadCallback(eventName);
            }
        }
    }

    public String getCacheCode() {
        return cacheCode;
    }

    /**
     * 设置 首次从网络加载在线参数已经准备好
     */
    public void setReady() {
        this.ready = true;
    }

    /**
     * 标记同步状态
     */
    public void markSyncing() {
        this.syncing = true;
    }


    /**
     * Both values are saved together so getCurrentServerTime can add the device time elapsed since
     * this moment.
     */
    private void saveServerTime(long time) {
        serverTimeMillis = time;
        lastDynamicSyncTime = SystemClock.elapsedRealtime();
        SharedPreferencesUtil.getInstance().setLong(UserAppHelper.getApplication(), "DBT_ServerTimeKey", time);
        SharedPreferencesUtil.getInstance().setLong(UserAppHelper.getApplication(), "DBT_DynamicServerTimeKey",
                lastDynamicSyncTime);
    }


    public void saveServerTimeZone(String timeZone) {
        // null is ignored; an empty string is saved, but getServerTimeZone then returns null.
        if (timeZone != null) {
            serverTimeZone = timeZone;
            SharedPreferencesUtil.getInstance().setString(UserAppHelper.getApplication(), "DBT_ServerTimeZoneKey", timeZone);
        }
    }

    /**
     * 返回时间
     *
     * @return 时间时区
     */
    public String getServerTimeZone() {
        if (serverTimeZone == null) {
            serverTimeZone = SharedPreferencesUtil.getInstance().getString(UserAppHelper.getApplication(), "DBT_ServerTimeZoneKey", "");
        }
        return TextUtils.isEmpty(serverTimeZone) ? null : serverTimeZone;
    }

    /**
     * 标记同步状态
     */
    public void clearSyncing() {
        this.syncing = false;
    }

    /**
     * 标记游戏已初始化，并回调之前暂存的加载状态
     */
    public void onGameReady() {
        // pendingLoadCode is not reset, so calling this again delivers the same code again.
        gameInitialized = true;
        if (pendingLoadCode != -1) {
            Logger2.log("COM-NewOnlineParams_gameCallback", "首帧到达，回调结果：" + pendingLoadCode);
            GameCallback.getInstance().onlineParamLoadStateCallback(pendingLoadCode);
        }
    }

    /**
     * 上报回调结果到abTest服务器
     *
     * @param callbackParam 事件名称，上报其在abValueMap中的数据
     */
    public void uploadCallback(final String callbackParam) {
        // Does nothing when the event has no payload, e.g. after a success removed it or a newer
        // reply replaced abValueMap.
        String dataMap = abValueMap.get(callbackParam);
        if (dataMap != null) {
            String urlPart = getFullUrl("/DbtRemoteConfig/getParameter/callback");
            String encryptData = ApiIdMapper.encode(dataMap);
            String sign = null;
            try {
                // If md5 throws, sign stays null and String.format puts the text null into the
                // URL.
                sign = ApiIdMapper.md5(dataMap);
            } catch (Exception e) {
                e.printStackTrace();
            }
            String extUrl = String.format(Locale.ENGLISH, "?ENCODE_DATA=%s&sign=%s", encryptData, sign);
            urlPart = urlPart + extUrl;
            Logger2.log("COM-NewOnlineParams", "【callback】上报事件名称 = " + callbackParam + " 上报数据 = " + dataMap
                    + " 上报地址 = " + urlPart);
            // Asynchronous, unlike the config fetch: the listeners run when Volley delivers the
            // response.
            Request invokeReq = new BizStringRequest(Request.Method.POST, urlPart, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    String json = CryptoUtil.decrypt(response, "REPLACE_WITH_AES_KEY", "0000000000000000");
                    Logger2.log("COM-NewOnlineParams", "【callback】json解密成功：" + json);
                    // A null decrypt result or a body without a readable code leads to neither
                    // success nor retry, so the event stays in the maps with its retry key set.
                    if (json != null) {
                        try {
                            String code = new JSONObject(json).getString("code");
                            if ("0000".equals(code)) {
                                onCallbackResult(true, callbackParam);
                            } else {
                                onCallbackResult(false, callbackParam);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A network error counts as a failed attempt and goes through scheduleRetry.
                    onCallbackResult(false, callbackParam);
                }
            }) {
                @Override
                public String getBizName() {
                    return HostConstants.REMOTECFG.getBizName();
                }

                @Override
                public boolean useFrameworkEncryption() {
                    return true;
                }
            };
            invokeReq.setTag("OnlineConfigNewCallbackThread");
            requestQueue.add(invokeReq);

        }
    }

    /**
     * Success removes the payload, the event name and its retry key, so the event is never sent
     * again.
     */
    public void onCallbackResult(boolean success, String callbackParam) {
        if (success) {
            abValueMap.remove(callbackParam);
            pendingEventNames.remove(callbackParam);
            String key = callbackParam + "_RETRY_COUNT";
            abValueMap.remove(key);
            Logger2.log("COM-NewOnlineParams", "【callback】" + callbackParam + " 上报成功，移除缓存。");
        } else {
            Logger2.log("COM-NewOnlineParams", "【callback】" + callbackParam + " 10s 后重试上报。");
            scheduleRetry(callbackParam);
        }
    }

    /**
     * Example: the first upload sets the count to 0; failures raise it to 1, 2 and 3, each
     * followed by a new upload 10 s later; a failure at 3 drops the event, four attempts in all.
     * Without a count key nothing happens.
     */
    public void scheduleRetry(final String callbackParam) {
        String retryKey = callbackParam + "_RETRY_COUNT";
        String retryValue = abValueMap.get(retryKey);
        if (retryValue != null) {
            int retryCount = Integer.parseInt(retryValue);
            if (retryCount < 3) {
                abValueMap.put(retryKey, String.valueOf(++retryCount));
                // Only the delay runs on the main looper; the upload itself goes to the request
                // queue.
                Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        uploadCallback(callbackParam);
                    }
                }, 10 * 1000);
            } else {
                abValueMap.remove(callbackParam);
                pendingEventNames.remove(callbackParam);
                String key = callbackParam + "_RETRY_COUNT";
                abValueMap.remove(key);
            }
        }
    }

    /**
     * 下载OSS资源
     *
     * @param context          上下文
     * @param paramDownloadMap 待下载资源
     * @return true表示offline配置加载成功，false表示要退出重来
     */
    public boolean downloadOssConfig(Context context, JsonObject paramDownloadMap) {
        // Receives the whole reply. ossUrlParam lists config keys whose values in paramValueMap
        // are paths on the storage host, ossUrlEncryption flags which of those files are
        // encrypted, and remoteOssSecretKey is the key for them.
        boolean result = true;
        if (paramDownloadMap.has("ossUrlParam")) {
            try {
                JsonArray paramsConfig = paramDownloadMap.getAsJsonArray("ossUrlParam");
                JsonObject paramsEncryption = paramDownloadMap.getAsJsonObject("ossUrlEncryption");
                JsonElement keyElement = paramDownloadMap.get("remoteOssSecretKey");
                String secretKey = keyElement == null ? null : keyElement.getAsString();
                Map<String, String> ossUrlParamMap = new HashMap<>();
                JsonObject paramValueMap = paramDownloadMap.getAsJsonObject("paramValueMap");
                for (JsonElement param : paramsConfig) {
                    String key = param.getAsString();
                    // Keys without a value in paramValueMap are skipped rather than failing.
                    if (paramValueMap.has(key)) {
                        ossUrlParamMap.put(key, paramValueMap.get(key).getAsString());
                    }
                }
                Logger2.log("COM-NewOnlineParams", "【OSS】ossUrlParamMap = " + ossUrlParamMap.toString());
                String url = "";
                JsonObject mapper = new JsonObject();
                // Up to five rounds; each round downloads every file again, and one failed file
                // ends that round.
                int retryCount = 5;
                int count = 0;
                boolean hasError = true;
                while (count < retryCount) {
                    // A fresh UUID per round, reported with that round's outcome.
                    String requestId = UUID.randomUUID().toString();
                    long start = System.currentTimeMillis();
                    try {
                        for (String key : ossUrlParamMap.keySet()) {
                            // A missing ossUrlEncryption object or a missing flag means the file
                            // is downloaded as plain text.
                            boolean needDecrpt = paramsEncryption == null ? false :
                                    (null != paramsEncryption.get(key) && paramsEncryption.get(key).getAsBoolean()) ? true : false;
                            String value = ossUrlParamMap.get(key);
                            url = "https://storage.service.example" + value;
                            // The md5 of the full URL is the local file name, so the same path
                            // always maps to the same file.
                            String md5 = ApiIdMapper.md5(url);
                            if (downloadFile(context, url, md5, needDecrpt, secretKey)) {
                                mapper.add(key, new JsonPrimitive(md5));
                            } else {
                                Logger2.log("COM-NewOnlineParams", "【OSS】OSS文件下载失败" + url);
                                throw new RuntimeException("文件下载失败");
                            }
                        }
                        hasError = false;
                        int duration = (int) (System.currentTimeMillis() - start);
                        // url is the last file attempted and count is 1-based; e.g. success in the
                        // second round reports count 2.
                        reportOssEvent(true, url, requestId, count + 1, duration);
                        break;
                    } catch (Exception e) {
                        Logger2.log("COM-NewOnlineParams", "【OSS】下载文件内容出现异常" + url);
                        int duration = (int) (System.currentTimeMillis() - start);
                        reportOssEvent(false, url, requestId, count + 1, duration);
                    }
                    ++count;
                }
                // After five failed rounds this throws and the outer catch returns false, leaving
                // the previous mapper file in place.
                if (hasError) {
                    Logger2.log("COM-NewOnlineParams", "【OSS】OSS文件整体下载失败");
                    throw new RuntimeException("文件下载失败");
                } else {
                    // Written only after every file in a round succeeded.
                    writeFile(context, "RCFOSSConfigMapper", mapper.toString());
                    Logger2.log("COM-NewOnlineParams", "【OSS】OSS文件 全部下载成功！");
                }
            } catch (Exception e) {
                Logger2.log("COM-NewOnlineParams", "【OSS】解析OSS配置出现异常");
                return false;
            }
        } else {
            // A reply without ossUrlParam removes the mapper, so loadConfigCache stops overlaying
            // earlier downloads; the downloaded files themselves are not deleted.
            String ossLocalFileName = "RCFOSSConfigMapper";
            if (fileExists(context, ossLocalFileName)) {
                Logger2.log("COM-NewOnlineParams", "【OSS】ossLocalFileName existed, delete it");
                if (deleteLocalFile(context, ossLocalFileName)) {
                    Logger2.log("COM-NewOnlineParams", "【OSS】ossLocalFileName delete success.");
                } else {
                    Logger2.log("COM-NewOnlineParams", "【OSS】ossLocalFileName delete fail.");
                }
            }
            Logger2.log("COM-NewOnlineParams", "【OSS】没有找到ossUrlParam字段");
        }
        // Always true on this branch, even when deleting the old mapper fails.
        return result;
    }

    /**
     * 读取本地文件
     *
     * @param context
     * @param fileName
     * @return
     */
    public String readFileText(Context context, String fileName) {
        // Lines are appended without separators, so line breaks are dropped; a missing or
        // unreadable file gives the text read so far, usually empty.
        StringBuilder text = new StringBuilder();
        try {
            FileInputStream inputStream = context.openFileInput(fileName);
            InputStreamReader reader = new InputStreamReader(inputStream);
            BufferedReader bufferedReader = new BufferedReader(reader);
            String line = null;
            while ((line = bufferedReader.readLine()) != null) {
                text.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return text.toString();
    }

    /**
     * fileName is the md5 name chosen by the caller. Returns false for an encrypted file without a
     * key; timeouts and transport errors are thrown to the caller's round.
     */
    public boolean downloadFile(Context context, String url, String fileName, boolean needDecrpt, String secretKey)
            throws Exception {
        boolean result = true;
        if (needDecrpt && TextUtils.isEmpty(secretKey)) {
            Logger2.log("COM-NewOnlineParams", "【OSS】文件加密 但密钥为空，失败");
            result = false;
        } else {
            RequestFuture<String> invokeFuture = RequestFuture.newFuture();
            Request invokeReq = new BizStringRequest(Request.Method.GET, url, invokeFuture, invokeFuture) {
                @Override
                public String getBizName() {
                    return HostConstants.CDN.getBizName();
                }

                @Override
                public boolean useFrameworkEncryption() {
                    return false;
                }
            };
            invokeReq.setTag("OnlineConfigNewThread");
            invokeReq.setRetryPolicy(new DefaultRetryPolicy(5000, 0, 0F));
            requestQueue.add(invokeReq);
            String json = invokeFuture.get(10000L, TimeUnit.MILLISECONDS);
            Logger2.log("COM-NewOnlineParams", "【OSS】下载文件内容 = " + url);
            // An empty body is not decrypted and is written as an empty file.
            if (!TextUtils.isEmpty(json) && needDecrpt) {
                json = CryptoUtil.decrypt(json, secretKey, "0000000000000000");
            }
            if (json != null) {
                writeFile(context, fileName, json);
            } else {
                Logger2.log("COM-NewOnlineParams", "【OSS】下载文件内容出现异常");
                result = false;
            }
        }
        return result;
    }

    public void writeFile(Context context, String fileName, String content) {
        try {
            // MODE_PRIVATE replaces any existing file with the same name. Errors are only printed,
            // so callers are never told that a write failed.
            FileOutputStream outputStream = context.openFileOutput(fileName, Context.MODE_PRIVATE);
            outputStream.write(content.getBytes());
            outputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sent only when PayRequestSender has remotecfg enabled; relation_id ties the report to the
     * config request whose reply listed the files.
     */
    public void reportOssEvent(boolean isSuccess, String url, String requestId, int countTmp, int duration) {
        if (!PayRequestSender.getInstance().isEnabled("remotecfg")) {
            Logger2.log("COM-NewOnlineParams", "OSS EVENT BLOCKED");
            return;
        }
        HashMap<String, Object> map = new HashMap<>();
        map.put("host", url);
        map.put("bizid", "remotecfg_oss");
        map.put("uuid", requestId);
        map.put("count", countTmp);
        map.put("relation_id", relationId);
        map.put("request_status", isSuccess ? "success" : "fail");
        map.put("_duration_ms", duration);
        PayRequestSender.getInstance().report(map);
    }

    /**
     * 返回在线参数配置map
     *
     * @return config map
     */
    public HashMap<String, String> getConfigMap() {
        // Loads lazily like getConfigValue and returns a copy, so changes by the caller never
        // reach configCache.
        if (getInstance().configCache == null) {
            SharedPreferencesUtil prefs = SharedPreferencesUtil.getInstance();
            String json = prefs.getStringWithTag(spPrefName, configKey, "");
            //加载缓存的参数
            loadConfigCache(json);
        }
        return new HashMap<>(instance.configCache);
    }

    /**
     * count is SyncTask's runCount, the number of failed attempts before this success in the
     * current cycle.
     */
    private void reportSuccessEvent(int count) {
        if (!isReportEnabled()) {
            return;
        }
        Logger2.log("COM-NewOnlineParams_gameCallback", "在线参数拉取成功，上报打点DBTOnlineConfig2");
        HashMap<String, Object> extra = new HashMap<>();
        extra.put("result", "success");
        extra.put("count", count);
        StatisticsHelper.logWithAttribute("DBTOnlineConfig2", extra, 1);
    }

    public static void reportFailure(OnlineConfigManager2 manager) {
        manager.reportFailureEvent();
    }

    private void reportFailureEvent() {
        if (!isReportEnabled()) {
            return;
        }
        Logger2.log("COM-NewOnlineParams_gameCallback", "在线参数拉取失败，上报打点DBTOnlineConfig2");
        HashMap<String, Object> extra = new HashMap<>();
        extra.put("result", "failed");
        StatisticsHelper.logWithAttribute("DBTOnlineConfig2", extra, 1);
    }

    public static void notifyLoadSuccess(OnlineConfigManager2 manager, int runCount) {
        manager.reportSuccessEvent(runCount);
    }

}
