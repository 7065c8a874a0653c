/*
 * Records local-notification events in the statistics SDK. Each of the four methods first
 * initializes TorroTraHelper with the application. It then logs one "lm_message" event whose type
 * attribute names the event (set, show, click or off) and whose msg_id attribute carries the given
 * id. ElvaLinHelper calls reportNotifySet when scheduling, reportMsgClick on a click and
 * reportMsgOff when notifications are disabled.
 */
package elvalin;

import app.diagnostics.Logger2;

import app.helper.UserAppHelper;

import torrotra.StatisticsHelper;
import torrotra.TorroTraHelper;

import java.util.HashMap;

public class ElvaLinReporter {


    /**
     * 点击本地消息
     */
    public static void reportMsgClick(String msgId) {
        // The SDK is initialized on every call, before the event is logged.
        TorroTraHelper.initSdk(UserAppHelper.getApplication());
        Logger2.debug("LocalNotificationHelper", "reportLocalMsgClick");
        HashMap<String, Object> map = new HashMap<>();
        map.put("type", "local_msg_click");
        map.put("msg_id", msgId);
        StatisticsHelper.logWithAttribute("lm_message", map);
    }

    /**
     * 系统通知关闭
     */
    public static void reportMsgOff(String msgId) {
        TorroTraHelper.initSdk(UserAppHelper.getApplication());
        Logger2.debug("LocalNotificationHelper", "reportLocalMsgIsOff");
        HashMap<String, Object> map = new HashMap<>();
        map.put("type", "local_msg_is_off");
        map.put("msg_id", msgId);
        StatisticsHelper.logWithAttribute("lm_message", map);
    }

    /**
     * 系统通知弹出
     */
    public static void reportMsgShow(String msgId) {
        TorroTraHelper.initSdk(UserAppHelper.getApplication());
        Logger2.debug("LocalNotificationHelper", "reportLocalMsgShow");
        HashMap<String, Object> map = new HashMap<>();
        map.put("type", "local_msg_show");
        map.put("msg_id", msgId);
        StatisticsHelper.logWithAttribute("lm_message", map);
    }

    /**
     * 　系统消息设置
     */
    public static void reportNotifySet(String msgId) {
        TorroTraHelper.initSdk(UserAppHelper.getApplication());
        Logger2.debug("LocalNotificationHelper", "reportNotifySet");
        HashMap<String, Object> map = new HashMap<>();
        map.put("type", "local_msg_set");
        map.put("msg_id", msgId);
        StatisticsHelper.logWithAttribute("lm_message", map);
    }

}
