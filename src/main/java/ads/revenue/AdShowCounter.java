/*
 * Persists two kinds of counters in one preferences file. The first is a per-key count that
 * restarts when its period runs out; requests, fills and shows are counted under keys such as an
 * adzId or adzId_platId_type. The second is the seconds spent in the foreground today, advanced by
 * a one-second main-thread tick between resume and pause. Every count is tied to a stored start
 * time or day, so expiry is decided at read time and no cleanup job is needed.
 */
package ads.revenue;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.Calendar;

import ads.AdsFacade;
import app.helper.UserAppHelper;
import config.AdzConfig2;

/**
 * 广告计数：按 key 记下的次数（请求、填充、展示），每个计数在它的周期结束时清零；
 * 以及当天在前台的游戏时长（秒）。数据保存在 SharedPreferences。
 */
public class AdShowCounter {

    private static final String PREF_NAME = "ads_show_counter";
    private static final String KEY_PLAY_TIME = "play_time";
    private static final String KEY_PLAY_DAY = "play_day";
    private static final long DAY_MS = 24L * 60 * 60 * 1000;
    private static volatile AdShowCounter instance;

    /**
     * Main-looper handler, so every tick and preference write of play time happens on the UI
     * thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private SharedPreferences mPrefs;
    /**
     * Guards the tick chain: only one tick is posted while counting, and a tick that runs after
     * pause stops itself.
     */
    private volatile boolean mCounting;

    private final Runnable mPlayTimeTick = new Runnable() {
        @Override
        public void run() {
            if (!mCounting) {
                return;
            }
            SharedPreferences prefs = prefs();
            // Reading through getSavePlayTime makes the first tick after midnight write 0 + 1
            // together with the new day, so the total restarts each day.
            prefs.edit().putInt(KEY_PLAY_TIME, getSavePlayTime() + 1).putLong(KEY_PLAY_DAY, today()).apply();
            mHandler.postDelayed(this, 1000);
        }
    };

    public static AdShowCounter getInstance() {
        if (instance == null) {
            synchronized (AdShowCounter.class) {
                if (instance == null) {
                    instance = new AdShowCounter();
                }
            }
        }
        return instance;
    }

    /**
     * Lazy fallback for calls made before initUtil supplies the application.
     */
    private SharedPreferences prefs() {
        if (mPrefs == null) {
            mPrefs = UserAppHelper.getApplication().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        }
        return mPrefs;
    }

    /**
     * Local midnight of the current day, in milliseconds; used as the day stamp for play time.
     */
    private static long today() {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /** 开始统计前台游戏时长 */
    public void initUtil(Application application) {
        mPrefs = application.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        // Starts the one-second tick; calling this again while already counting has no effect.
        resume();
    }

    public void pause() {
        mCounting = false;
        mHandler.removeCallbacks(mPlayTimeTick);
    }

    public void resume() {
        if (mCounting) {
            return;
        }
        mCounting = true;
        // The first increment comes one second after resume, not at once.
        mHandler.postDelayed(mPlayTimeTick, 1000);
    }

    public void clear() {
        pause();
    }

    /** 当天在前台的游戏时长（秒） */
    public int getSavePlayTime() {
        SharedPreferences prefs = prefs();
        // A stamp from another day, or no stamp at all, reads as zero seconds.
        if (prefs.getLong(KEY_PLAY_DAY, 0) != today()) {
            return 0;
        }
        return prefs.getInt(KEY_PLAY_TIME, 0);
    }

    /**
     * key 的计数加一。周期（天）：key 为广告位 id 时取该广告位的 resetPeriod，其余默认一天。
     */
    public void setNumCount(String key) {
        // getNumCount already returns 0 for an expired period, so the count restarts here instead
        // of growing without end.
        long count = getNumCount(key);
        SharedPreferences.Editor editor = prefs().edit();
        if (count == 0) {
            // A new window begins at the first count. With a 3-day period started at day 0, a
            // count at day 3 reads as 0, writes a fresh start time and stores 1.
            editor.putLong(key + "_start", System.currentTimeMillis());
        }
        editor.putLong(key, count + 1).apply();
    }

    /** key 在当前周期内的计数；周期过了返回 0 */
    public Long getNumCount(String key) {
        SharedPreferences prefs = prefs();
        long start = prefs.getLong(key + "_start", 0);
        // No start time means the key was never counted. Otherwise the count is valid only while
        // less than periodDays × 24 h has passed since the start.
        if (start == 0 || System.currentTimeMillis() - start >= periodDays(key) * DAY_MS) {
            return 0L;
        }
        return prefs.getLong(key, 0);
    }

    /**
     * Only a key equal to an adzId picks up that slot's resetPeriod; composite keys such as
     * adzId_platId_0 always fall back to one day. A resetPeriod below 1 also gives one day, and a
     * fractional one is truncated.
     */
    private int periodDays(String key) {
        for (AdzConfig2 config : AdsFacade.getInstance().adzConfigs.values()) {
            if (key.equals(config.adzId) && config.resetPeriod >= 1) {
                return (int) config.resetPeriod;
            }
        }
        return 1;
    }

    /**
     * 广告位的展示次数上限：timesShow 大于 0 时，周期（resetPeriod 天）内展示满 timesShow 次后不再请求、展示。
     */
    public boolean canBaseConfigReqMaxNum(AdzConfig2 config) {
        // A missing configuration or a timesShow of 0 or less means there is no cap.
        if (config == null || config.timesShow <= 0) {
            return true;
        }
        // Example: with timesShow 3 and 3 shows in the current window, 3 < 3 is false and the slot
        // is blocked until the window resets.
        return getNumCount(config.adzId) < config.timesShow;
    }

    /**
     * 平台在广告位上的每日次数限制 timesLimit："请求,填充,展示,点击"，0 表示不限。
     */
    public boolean canReqMaxNum(AdzConfig2 config, String timesLimit, int platId) {
        if (config == null || timesLimit == null) {
            return true;
        }
        String[] limits = timesLimit.split(",");
        // Only the first three fields (request, fill, show) are compared, against counters keyed
        // adzId_platId_0, _1 and _2.
        for (int type = 0; type < limits.length && type < 3; type++) {
            long limit = app.diagnostics.PriceFormatter.parseLong(limits[type].trim(), 0);
            // A parsed limit of 0 or less skips the field. Example: "5,0,2" blocks once requests
            // reach 5 or shows reach 2, with no fill cap.
            if (limit > 0 && getNumCount(config.adzId + "_" + platId + "_" + type) >= limit) {
                return false;
            }
        }
        return true;
    }
}
