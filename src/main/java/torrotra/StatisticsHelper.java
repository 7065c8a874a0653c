/*
 * Central entry point for statistics: it initialises the reporting SDKs, turns lifecycle,
 * retention and online-time milestones into events, and routes custom events to TorroTra, click
 * reporting and Firebase. Custom events go from logWithAttribute to logNewEvent, which strips the
 * att flag, applies the event and ad-show filters, notifies AdsManagerHelper, converts the event
 * id and then sends by platform id. The background and foreground handlers share a timestamp so
 * the foreground event carries the time spent away. Several methods only write a log line.
 */
package torrotra;

import app.adevent.AdShowEventFilter;
import app.bridge.ApplogHelper;
import app.diagnostics.Logger2;
import app.diagnostics.PerformanceTimer;
import app.diagnostics.PriceFormatter;
import app.helper.ConstantReader;
import app.helper.UserAppHelper;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.VolleySingleton;
import com.common.common.ErrorReporter;
import com.common.common.helper.AdsManagerHelper;
import com.weltaria.common.statistic.StatisticsAgent;
import com.google.gson.Gson;

import com.weltaria.common.statistic2.StatisticsReporter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.ExecutorService;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Nd统计
 */
public class StatisticsHelper {

    /**
     * Built once, on the first event sent to platform 1, from the dbt_flush_events online
     * parameter; it is not reloaded afterwards, so a later config change takes no effect while the
     * process lives.
     */
    private static ArrayList<String> flushEvents;

    //校验当前Sdk支持的平台
    public static boolean isPlatformMatch(int sdk, int... platformIds) {

        // A null or empty id list, or a list holding only 0, means every platform:
        // isPlatformMatch(3) and isPlatformMatch(3, 0) are true, isPlatformMatch(3, 1, 4) is
        // false. A 0 among other ids is no wildcard, so isPlatformMatch(3, 0, 1) is false.
        boolean allways = platformIds == null
                || platformIds.length == 0
                || (platformIds.length == 1 && platformIds[0] == 0);
        if (allways) return true;

        for (int platform : platformIds) {
            if (sdk == platform) return true;
        }
        return false;
    }

    public static void log(String log) {
        Logger2.info("COM-StatisticHelper", log);
    }

    public static void logError(String e) {
        Logger2.error("COM-StatisticHelper", e);
    }

    /**
     * 顺序事件
     */
    public static void logSequenceEvent(String level, String eventType) {
        StatisticsHelper.log("统计SDK-顺序事件：" + level + ",label:" + eventType);
        StatisticsReporter.onEvent(level, eventType);
    }


    /**
     * Only logs; level start, fail and complete send no event, and neither do the purchase, item
     * purchase, page, resume, pause and activity hooks.
     */
    public static void logLevelStart(String level) {
        StatisticsHelper.log("统计SDK-游戏等级开始");
    }

    // 上报带时长的统计
    public static void logDuration(Context context, String event, String eventType, int n, int duration) {
        StatisticsHelper.log("统计SDK-时长统计：" + event + ",label:" + eventType + ",ms:" + duration);
        StatisticsAgent.onEventLabelCountDuration(event, eventType, n, duration);
    }

    public static void logWithAttribute(String key, HashMap<String, Object> params, int... platformIds) {
        // att is a per-event switch for the click and Firebase routes; it defaults to false and is
        // removed from the caller's map, so it is never reported as a property and the caller's
        // map loses it.
        boolean allowClickSdk = false;
        if (params != null) {
            if (params.containsKey("att")) {
                allowClickSdk = PriceFormatter.parseBoolean(params.get("att"), false);
                params.remove("att");
            }
        }
        logNewEvent(key, params, allowClickSdk, platformIds);
    }

    public static void logEventWithLabel(Context context, String event, String eventType) {
        StatisticsHelper.log("统计SDK-事件统计：" + event + ",label:" + eventType);
        StatisticsAgent.onEventLabel(event, eventType);
    }

    public static void onBackground(Context context) {
        StatisticsHelper.log("统计SDK进入后台");
        // Both agents are told to send their queued data before the app_background event is built.
        StatisticsAgent.getInstance().triggerReport();
        StatisticsReporter.getInstance().reportNow();

        HashMap<String, Object> events = new HashMap<>();
        String name = GameInfoProvider.getInstance().getLastEventName();
        HashMap<String, Object> params = GameInfoProvider.getInstance().getLastEventParams();
        // Params are added only when a last event name exists; a param keyed last_event would
        // replace the name, since putAll runs after put.
        if (name != null) {
            events.put("last_event", name);
            if (params != null) {
                events.putAll(params);
            }
        }
        StatisticsHelper.logWithAttribute("app_background", events, 0);

        // The app_background timestamp recorded after this call is read back by onForeground to
        // compute background_duration.
        StatisticsHelper.logEventWithLabel(context, "app", "app_background");
        // 记录进入后台的时间戳
        PerformanceTimer.getInstance().putTimestamp("app_background", System.currentTimeMillis());
        ApmHelper.reportApm("app_background_apm", null);
    }

    public static void logEventCount(Context context, String event, String eventType, int n) {
        StatisticsHelper.log("统计SDK-事件统计：" + event + ",label:" + eventType + ",n:" + n);
        StatisticsAgent.onEventLabelCount(event, eventType, n);
    }

    public static void logPurchase(Float itemPrice, String productType, String orderId, String currency) {
        StatisticsHelper.log("统计SDK-上报购买信息：" + itemPrice + ",contentType:" + productType + ",contentId:" + orderId + ",currency:" + currency);
    }

    public static void logLevelFail(String level) {
        StatisticsHelper.log("统计SDK-游戏等级失败");
    }


    public static void logNewEvent(String event, HashMap<String, Object> properties, boolean allowClickSdk, int... platformIds) {

        // A null map is replaced with an empty one through logEventNoParams, which re-enters via
        // logWithAttribute, so the allowClickSdk passed here is dropped and the event goes out
        // with it false.
        if (properties == null) {

            StatisticsHelper.log("统计SDK-新统计参数为空，执行onNewEvent(eventId, platforms)函数");

            logEventNoParams(event, platformIds);
            return;
        }

        //添加事件过滤
        boolean allowed = GameInfoProvider.getInstance().isAllowed(event, properties, platformIds);
        // Events stopped here or by the ad-show filter still reach AdsManagerHelper.onNewEvent, so
        // it sees every event that has a properties map.
        if (!allowed) {

            StatisticsHelper.log("统计SDK-新统计：" + event + " [SET FILTER], properties:" + properties.toString());

            AdsManagerHelper.getInstance().onNewEvent(event);
            return;
        }

        //广告展示收益计算处理
        if (AdShowEventFilter.filterEvent(event, properties)) {

            StatisticsHelper.log("统计SDK-新统计：AdShowEvent ：" + event + " [SET FILTER], properties:" + properties.toString());

            AdsManagerHelper.getInstance().onNewEvent(event);
            return;
        }
        AdsManagerHelper.getInstance().onNewEvent(event);
        // Every step below uses the converted id, not the event name passed in.
        String convertEventId = AdShowEventFilter.convertEventId(event, properties);

        // app_launch is written with logError instead of log; how it is sent does not change.
        if (TextUtils.equals("app_launch", convertEventId)) {
            StatisticsHelper.logError("统计SDK-新统计：" + convertEventId + ", properties:" + properties.toString() + ". isAttribute:" + allowClickSdk);
        } else {
            StatisticsHelper.log("统计SDK-新统计：" + convertEventId + ", properties:" + properties.toString() + ". isAttribute:" + allowClickSdk);
        }
        if ("start".equals(convertEventId)) {
            try {
                // Builds a JSONObject from the map; a missing key throws JSONException. It is
                // caught and only printed.
                JSONObject jsonObject = new JSONObject(properties);
                String gameName = jsonObject.getString("game_name");
                Logger2.info("COM-StatisticHelper", "COMEnterGameManagerImp---onEnterGame---gameName:" + gameName);
                AdsManagerHelper.getInstance().onEnterGame(gameName);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if ("game_start".equals(convertEventId) || "game_continue".equals(convertEventId)) {
            // game_start and game_continue pass their id and mode_level to AdsManagerHelper; a
            // missing mode_level is caught and printed the same way as game_name above.
            try {
                JSONObject jsonObject = new JSONObject(properties);
                String level = jsonObject.getString("mode_level");
                Logger2.info("COM-StatisticHelper", "COMEnterGameManagerImp---onEnterLevel---level:" + level);
                AdsManagerHelper.getInstance().modeLevel(convertEventId, level);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Platform 3 means click reporting and 4 means Firebase, both used only when allowClickSdk
        // is set. Platform 1 means TorroTra and does not need it.
        if (allowClickSdk) {
            if (isPlatformMatch(3, platformIds)) {
                ClickLevelReporter.reportClickEvent(convertEventId, properties);
            }
            if (isPlatformMatch(4, platformIds)) {
                FirebaseHelper.logEventMap(convertEventId, properties);
            }
        }

        if (isPlatformMatch(1, platformIds)) {
            Gson gson = new Gson();
            // Properties are serialised with Gson, so nested maps and lists become nested JSON.
            TorroTraHelper.reportEventJson(convertEventId, gson.toJson(properties));
            //判断当前事件是否为flush事件，如果是，强制数据上传
            if (flushEvents == null) {
                flushEvents = new ArrayList<>();
                String events = PriceFormatter.parseString(ErrorReporter.getOnlineConfigParams("dbt_flush_events"), "");
                // 在线参数配置的flush event 可能用的是中文的逗号
                Log.d("COM-StatisticHelper", "在线获取的FLUSH_EVENTS为：" + events);
                if (!TextUtils.isEmpty(events)) {
                    events = events.replace("，", ",");
                    // Entries are trimmed, so a setting of "a , b" yields [a, b]; an empty or
                    // missing setting leaves the list empty and no event forces a flush.
                    for (String event1 : events.split(",")) {
                        flushEvents.add(event1.trim());
                    }
                }
                Log.d("COM-StatisticHelper", "FLUSH_EVENTS为：" + flushEvents.toString());
            }
            // A listed event forces pending TorroTra data to be sent right away.
            if (flushEvents.contains(convertEventId)) {
                TorroTraHelper.flushPending();
            }
        }
    }

    public static void init(Context context, ExecutorService executorService) {
        StatisticsHelper.log("统计SDK初始化(Application)");
        // Both statistic agents share the Volley request queue and the caller's executor.
        StatisticsAgent.init(context, VolleySingleton.getInstance(context).getRequestQueue(), executorService);
        StatisticsReporter.init(context, VolleySingleton.getInstance(context).getRequestQueue(), executorService);

        boolean delayReportStatistic = ConstantReader.getAdsBoolean("delayReportStatistic", false);
        ClickLevelReporter.init(UserAppHelper.getApplication(), delayReportStatistic);
        TorroTraHelper.initSdk(UserAppHelper.getApplication());
        // Each init call starts a further OnlineTimeReporter, which adds another tick listener to
        // OnlineTimeAgent.
        new OnlineTimeReporter().start(context);
    }

    public static void setDebugMode(boolean debug) {
        StatisticsHelper.log("设置Debug模式:" + debug);
    }

    public static void onPageStart(String title) {
        StatisticsHelper.log("统计SDK-页面开始");
    }

    public static void initGameActivity(Activity activity) {
        StatisticsHelper.log("统计SDK初始化(GameAct)");
    }


    /**
     * Passes an empty, mutable map, so the event goes through the filters with no att flag and
     * therefore with allowClickSdk false.
     */
    public static void logEventNoParams(String event, int... platformIds) {
        HashMap<String, Object> properties = new HashMap<>();
        logWithAttribute(event, properties, platformIds);
    }

    public static void logEventSimple(Context context, String event) {
        StatisticsHelper.log("统计SDK-事件统计：" + event);
        StatisticsAgent.onEvent(event);
    }


    /**
     * Copies only the top-level keys of the JSON text into a map, so nested objects and arrays
     * stay as org.json values. Any failure, such as malformed JSON, is printed and the event is
     * dropped. Example: {"score":5,"att":true} becomes a map of score and att, and
     * logWithAttribute then takes att out before sending.
     */
    public static void logJsonEvent(String event, String msg, int... platformIds) {
        try {
            Gson gson = new Gson();
            HashMap<String, Object> map = new HashMap<String, Object>();
            JSONObject object = new JSONObject(msg);
            for (Iterator iterator = object.keys(); iterator.hasNext(); ) {
                String key = (String) iterator.next();
                map.put(key, object.get(key));
            }
            logWithAttribute(event, map, platformIds);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void onForeground(Context context) {
        StatisticsHelper.log("统计SDK进入前台");

        // Retention is reported here only when the onAppEnterForegroundReportDayStart ads constant
        // is true.
        if (ConstantReader.getAdsBoolean("onAppEnterForegroundReportDayStart", false)) {
            StatisticsHelper.reportRetention(UserAppHelper.getApplication());
        }
        // 距离进入后台的时长
        Long time = PerformanceTimer.getInstance().getElapsed("app_background");


        HashMap<String, Object> Event = new HashMap<>();
        // When getElapsed returns null the event goes out with no properties; otherwise
        // background_duration holds the elapsed value.
        if (time != null) {
            Event.put("background_duration", time);
            StatisticsHelper.logWithAttribute("app_foreground", Event, 0);
        } else {
            logEventNoParams("app_foreground", 0);
        }

        StatisticsHelper.logEventWithLabel(context, "app", "app_foreground");

        ApmHelper.reportApm("app_foreground_apm", null);

    }

    /**
     * 应用上报当前的在线时长
     *
     * @param level: 在线时长档
     * @link torrotra.OnlineTimeConfigs for more info
     */
    public static void reportAppLevel(int level) {
        // One milestone fans out to the playtime event, the click reporter, the app log and an
        // app_run_level event; the last passes att as true with platforms 1 and 4, so TorroTra and
        // Firebase get it while platform 3 is skipped.
        StatisticsHelper.log("统计SDK-App使用时长等级:" + level);
        DayRetentionReporter.reportCumulativePlaytime(level);

        ClickLevelReporter.reportLevel(level);

        ApplogHelper.getInstance().logOnlineTime(level);

        HashMap<String, Object> properties = new HashMap<>();
        properties.put("level", level);

        StatisticsHelper.logNewEvent("app_run_level", properties, true, 1, 4);
    }

    /**
     * 上报购买道具事件
     *
     * @param itemName: 道具名
     * @param number:   道具数量
     * @param price:    道具花费
     */
    public static void logItemPurchase(String itemName, int number, double price) {
        log("统计SDK-购买道具:" + itemName + ", number:" + number + ", price" + price);
    }

    public static void reportRetention(Context context) {
        StatisticsHelper.log("统计SDK-上报留存");
        // DayRetentionReporter sends at most once per day index, but the click and app-log calls
        // after it are not gated by that check here.
        DayRetentionReporter.reportRetention(context);
        ClickLevelReporter.reportRetention(context);

        ApplogHelper.getInstance().logNextDayStart(context);
    }

    public static void onResume(Activity activity) {
        StatisticsHelper.log("统计SDK-onResume");
    }

    public static void onPause(Activity activity) {
        StatisticsHelper.log("统计SDK-onPause");
    }

    public static void logDurationEvent(Context context, String event, int duration) {
        StatisticsHelper.log("统计SDK-时长统计：" + event + ",ms:" + duration);
        StatisticsAgent.onEventDuration(event, duration);
    }

    public static void logCountEvent(Context context, String event, int count) {
        StatisticsHelper.log("统计SDK-事件统计：" + event + ",n:" + count);
        StatisticsAgent.onEventCount(event, count);
    }

    public static void onPageEnd(String title) {
        StatisticsHelper.log("统计SDK-页面结束");
    }

    public static void logLevelComplete(String level) {
        StatisticsHelper.log("统计SDK-游戏等级完成");
    }

    public static void logParamEvent(Context context, String event, HashMap<String, Object> params) {
        // Throws NullPointerException on null params. This path skips every filter and goes
        // straight to TorroTra.
        StatisticsHelper.log("统计SDK-事件统计：" + event + ",param:" + params.toString());
        Gson gson = new Gson();
        TorroTraHelper.reportEventJson(event, gson.toJson(params));
    }

}
