/*
 * Reports day-based retention and cumulative-playtime milestones to the statistics agents, writing
 * each step to the log under one tag. reportRetention sends a day-start event at most once per day
 * index and keeps a per-day flag in shared preferences. Until StatisticsAgent is initialized it
 * only writes a debug line.
 */
package torrotra;

import app.diagnostics.DayCounter;
import app.diagnostics.Logger2;
import app.diagnostics.PriceFormatter;

import android.content.Context;

import com.common.common.ErrorReporter;
import com.common.common.utils.SharedPreferencesUtil;
import com.weltaria.common.statistic.StatisticsAgent;

import java.util.Locale;

public class DayRetentionReporter {

    public static void logInfo(String log) {
        Logger2.info("COM-COMStatisticHelper", log);
    }

    public static void logDebug(String log) {
        Logger2.debug("COM-COMStatisticHelper", log);
    }

    /**
     * 上报累计游戏时长达成事件
     *
     * @param time 累计时长等级
     */
    public static void reportCumulativePlaytime(int time) {
        DayRetentionReporter.logInfo("上报给服务器时长累计事件：" + time);
        // Level 7 becomes the label time_level_7 on the af_level_achieved event.
        String value = "time_level_" + time;
        StatisticsAgent.onEventLabel("af_level_achieved", value);
    }

    /**
     * 上报前X日留存
     *
     * @param context 上下文
     */
    public static void reportRetention(Context context) {
        if (StatisticsAgent.isInitialized()) {
            int day = DayCounter.getInstance().getDayIndex(context);
            // The day index names both the preference key and the event label, e.g. day 3 gives
            // key dbt_user_3_day_start_key and label day_3_start.
            String action = String.format(Locale.ENGLISH, "dbt_user_%d_day_start_key", day);
            // A missing key defaults to the string form of false, so a day never seen counts as
            // not yet reported.
            String sharedPreferenceValue = SharedPreferencesUtil.getInstance().getString(context, action, String.valueOf(false));
            boolean reported = PriceFormatter.isTrue(sharedPreferenceValue);
            if (!reported) {
                ErrorReporter.onEvent("user_days", String.format(Locale.ENGLISH, "day_%d_start", day));
                // The flag is written only after the event is sent, so any later call with the
                // same day index only logs.
                SharedPreferencesUtil.getInstance().setString(context, action, String.valueOf(true));
                String log = String.format(Locale.ENGLISH, "Northwind事件统计上报%d日留存", day);
                DayRetentionReporter.logInfo(log);
            } else {
                DayRetentionReporter.logInfo(String.format(Locale.ENGLISH, "%d日留存已经上报", day));
            }
        } else {
            DayRetentionReporter.logDebug("旧事件未初始化，暂不上报留存事件");
        }
    }

}
