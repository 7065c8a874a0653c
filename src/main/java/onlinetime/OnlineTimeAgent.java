/*
 * Accumulates the app's online time in seconds using a 20-second heartbeat on its own
 * HandlerThread, saves the running total under the "liveTime" preference and notifies listeners.
 * start() must run first: it creates the handler, loads the previous total and schedules the first
 * heartbeat. onBackground() cancels pending heartbeats and records the elapsed span, and
 * onForeground() reschedules after such a pause. Each schedule resets startTime, so each recording
 * measures from the last schedule.
 */
package onlinetime;

import app.diagnostics.Logger2;
import app.diagnostics.PriceFormatter;
import app.helper.UserAppHelper;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;

import com.common.common.utils.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.List;

public class OnlineTimeAgent {
    private long startTime;
    private long onlineTime; //该变量保存到文件里
    private Handler handler;
    private boolean paused = false;
    private final Runnable heartbeatTask;
    private List<OnlineTimeListener> listeners;
    private static volatile OnlineTimeAgent sInstance;

    private OnlineTimeAgent() {
        onlineTime = 0;
        heartbeatTask = this::onHeartbeat;
    }

    private void scheduleHeartbeat() {
        startTime = SystemClock.elapsedRealtime();
        if (handler != null) {
            handler.postDelayed(heartbeatTask, 20 * 1000L);
        }
    }

    private void recordOnlineTime() {
        // The cast applies before dividing, and fractions are dropped: 20500 ms gives 20 seconds.
        int timeUpdated = (int) (SystemClock.elapsedRealtime() - startTime) / 1000;
        // Spans under one second are neither saved nor reported.
        if (timeUpdated <= 0) {
            return;
        }
        onlineTime += timeUpdated; // 设置在线时间
        Logger2.log("COM-OnlineTimeAgent", "总在线时间：" + onlineTime + " ,获取时间区间:" + timeUpdated);
        SharedPreferencesUtil.getInstance().setString("liveTime", onlineTime + "");
        if (listeners != null && !listeners.isEmpty()) {
            for (OnlineTimeListener listener : listeners) {
                if (listener != null) listener.onTimeUpdated(onlineTime, timeUpdated);
            }
        }
    }

    /**
     * Double-checked locking; the volatile field makes the constructed instance visible to other
     * threads.
     */
    public static OnlineTimeAgent getInstance() {
        if (sInstance == null) {
            synchronized (OnlineTimeAgent.class) {
                if (sInstance == null) {
                    sInstance = new OnlineTimeAgent();
                }
            }
        }
        return sInstance;
    }

    // 每20秒执行一次
    private void onHeartbeat() {
        // Time is only recorded while the app runs (an activity is started); the next heartbeat is
        // scheduled either way.
        if (UserAppHelper.isProcessRunning()) {
            recordOnlineTime();
        }
        // When the process is not running, rescheduling still resets startTime, so that interval
        // is discarded.
        scheduleHeartbeat(); // 安排下次心跳
    }

    public void stop() {
        Logger2.log("COM-OnlineTimeAgent", "触发结束");
        recordOnlineTime(); // 记录在线时间
        // Resets the span start so the next heartbeat does not count the same time again.
        startTime = SystemClock.elapsedRealtime();
    }

    // app进入前台时调用
    public void onForeground() {
        // Only resumes after onBackground set paused, so repeated calls do not add extra
        // heartbeats.
        if (paused) {
            Logger2.log("COM-OnlineTimeAgent", "触发前台");
            scheduleHeartbeat(); // 恢复心跳
            paused = false; // 重置暂停标志
        }
    }

    // 启动计时线程并开始心跳
    public void start() {
        HandlerThread handlerThread = new HandlerThread("cmwm-OnlineTimeAgentThread");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
        //第一次运行，获取上次在线时间
        onlineTime = PriceFormatter.parseLong(getLastOnlineTime(), 0L);
        Logger2.log("COM-OnlineTimeAgent", "第一次运行，获取上次在线时长（秒）：" + onlineTime);
        scheduleHeartbeat();
    }

    public String getLastOnlineTime() {
        if (onlineTime > 0) {
            return String.valueOf(onlineTime);
        } else {
            return SharedPreferencesUtil.getInstance().getString("liveTime", "0");
        }
    }

    // 添加在线时长监听器
    public void addListener(OnlineTimeListener listener) {
        if (listener == null) return;
        if (listeners == null) {
            // Created on first use; duplicates are kept, so a listener added twice is called
            // twice.
            listeners = new ArrayList<>(2);
        }
        listeners.add(listener);
    }

    public void onBackground() {
        Logger2.log("COM-OnlineTimeAgent", "触发后台");
        if (handler != null) {
            // Ends the heartbeat chain, then records the final span on the handler thread.
            handler.removeCallbacks(heartbeatTask);
            handler.post(this::recordOnlineTime);
        }
        paused = true;
    }
}
