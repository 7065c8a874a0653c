/*
 * Derives two day counts. One is the calendar-day index since the first-open time kept by
 * DeviceIdHelper. The other is the number of distinct days the app was launched, stored in the
 * "dbt_day_counter" preferences.
 */
package app.diagnostics;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * @desc 启动天数统计：第几天（从首次打开算起的自然日）和启动过的天数
 **/
public class DayCounter {

    private static final String PREFS_NAME = "dbt_day_counter";
    private static final String KEY_LAST_DATE = "last_launch_date";
    private static final String KEY_LAUNCH_DAYS = "launch_days";

    private static DayCounter instance;

    public static synchronized DayCounter getInstance() {
        if (instance == null) {
            instance = new DayCounter();
        }
        return instance;
    }

    /**
     * 从首次打开算起的第几天，首次打开当天为第 1 天
     */
    public int getDayIndex(Context context) {
        long firstTime = DeviceIdHelper.getInstance().getFirstOpenTime(context);
        // A call on the same calendar day as first open gives 0 + 1 = 1. A first open late on
        // Monday and a call early on Wednesday give 2 + 1 = 3, whatever the hours.
        return daysBetween(firstTime, System.currentTimeMillis()) + 1;
    }

    /**
     * 启动过的天数（包括今天），每个自然日只计一次
     */
    public synchronized int getLaunchDays(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String today = new SimpleDateFormat("yyyyMMdd", Locale.ENGLISH).format(new Date());
        int days = sp.getInt(KEY_LAUNCH_DAYS, 0);
        // Only the first call on a new date increments and saves, so repeated calls on the same
        // day return the same count. The very first call ever returns 0 + 1 = 1.
        if (!today.equals(sp.getString(KEY_LAST_DATE, ""))) {
            days++;
            sp.edit().putString(KEY_LAST_DATE, today).putInt(KEY_LAUNCH_DAYS, days).apply();
        }
        return days;
    }

    private static int daysBetween(long from, long to) {
        // Consecutive midnights can be 23 or 25 hours apart across daylight-saving changes, so the
        // difference is rounded, not truncated. For example, 25 hours gives 1.04, which rounds to
        // 1 day.
        return (int) Math.round((startOfDay(to) - startOfDay(from)) / (24d * 60 * 60 * 1000));
    }

    private static long startOfDay(long time) {
        // Uses the default time zone, so day boundaries follow the device's current zone setting.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }
}
