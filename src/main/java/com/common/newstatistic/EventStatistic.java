/*
 * Batches analytics events in memory and uploads them from one dedicated thread. trackEvent
 * appends to the queue. A self-rescheduling timer, a full batch or an explicit flush each call
 * uploadOneBatch, which takes a batch from the head and sends it through RemoteService. On failure
 * it puts the batch back at the head. init must come before start and before any flush, because
 * each of them only reaches the worker if it already exists. Events tracked earlier just stay
 * queued.
 */
package com.common.newstatistic;

import app.diagnostics.Logger2;

import android.content.Context;

import com.common.newstatistic.utils.RemoteService;

import support.JsonMerger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * ND 事件统计：事件先进入内存队列，按间隔（或攒满一包）在工作线程批量上传；
 * 请求体 = 公共参数 + "data" 事件数组，上传失败的事件放回队首等下次再传。
 */
public class EventStatistic {
    private static final String TAG = "NDS-EventStatistic";
    private static final String BIZ_EVENT = "event";
    /**
     * Milliseconds: 30 seconds. Used when no provider is set or the provider returns 0 or less.
     */
    private static final int DEFAULT_INTERVAL = 30 * 1000;
    /**
     * Events per request, used when no provider is set or it returns 0 or less.
     */
    private static final int DEFAULT_PKG_SIZE = 30;

    public interface ParamsProvider {
        JSONObject getParams();
    }

    public interface IntervalProvider {
        /** 上传间隔（毫秒） */
        int getInterval();
    }

    public interface TimeProvider {
        /** 服务器时间（毫秒），未知时返回 0 */
        long getTime();
    }

    public interface PkgSizeProvider {
        /** 每个请求最多的事件条数 */
        int getMaxSize();
    }

    private static final EventStatistic INSTANCE = new EventStatistic();

    /**
     * Guarded by its own monitor, not by the instance lock that init and start use. Queue access
     * therefore never waits on those methods.
     */
    private final LinkedList<JSONObject> pending = new LinkedList<>();
    /**
     * A single thread, so uploads never overlap. This keeps the put-back-at-head order of failed
     * batches consistent.
     */
    private ScheduledExecutorService worker;
    private ParamsProvider paramsProvider;
    private RemoteService remoteService;
    private IntervalProvider intervalProvider;
    private TimeProvider timeProvider;
    private PkgSizeProvider pkgSizeProvider;
    /**
     * Prevents a second timer chain when start is called again.
     */
    private boolean started;

    public static EventStatistic getInstance() {
        return INSTANCE;
    }

    public void setIntervalProvider(IntervalProvider provider) {
        this.intervalProvider = provider;
    }

    public void setTimeProvider(TimeProvider provider) {
        this.timeProvider = provider;
    }

    public void setPkgSizeProvider(PkgSizeProvider provider) {
        this.pkgSizeProvider = provider;
    }

    public synchronized void init(Context context, ParamsProvider paramsProvider, RemoteService remoteService) {
        this.paramsProvider = paramsProvider;
        this.remoteService = remoteService;
        // The worker is created only once. A later init only swaps the providers and the remote
        // service.
        if (worker == null) {
            worker = Executors.newSingleThreadScheduledExecutor(r -> new Thread(r, "cmwm-NDStatisticThread"));
        }
        Logger2.log(TAG, "初始化完成");
    }

    /**
     * 开始定时上传；需先 init
     */
    public synchronized void start(Context context) {
        // Called before init, or called a second time, this does nothing. Calling start after init
        // is what begins periodic uploads.
        if (worker == null || started) {
            return;
        }
        started = true;
        scheduleNext();
        Logger2.log(TAG, "开始定时上传");
    }

    public void trackEvent(String eventId, JSONObject params) {
        JSONObject event = buildEvent(eventId, params);
        int size;
        synchronized (pending) {
            pending.add(event);
            size = pending.size();
        }
        // The size check runs outside the lock. Example with a batch size of 30: adding the 30th
        // event triggers one batch upload, and the timer still runs on its own schedule.
        if (size >= getMaxSize()) {
            flushPending();
        }
    }

    /**
     * 单条实时上报，不进入队列
     */
    public void trackEventRaw(String eventId, JSONObject params) {
        final List<JSONObject> single = new ArrayList<>();
        single.add(buildEvent(eventId, params));
        // Read once into a local, so the null check and the execute use the same reference.
        ScheduledExecutorService w = worker;
        if (w == null) {
            // Before init there is no thread to send on, so the event joins the normal queue and
            // waits for a later upload.
            synchronized (pending) {
                pending.addAll(single);
            }
            return;
        }
        w.execute(() -> {
            if (!upload(single)) {
                synchronized (pending) {
                    // A failed single event goes to the head of the queue, ahead of newer events.
                    // The next batch upload then retries it.
                    pending.addAll(0, single);
                }
            }
        });
    }

    /**
     * 立即上传一包
     */
    public void flushPending() {
        ScheduledExecutorService w = worker;
        if (w != null) {
            // Sends one batch at most. Events beyond the batch size wait for the next trigger.
            w.execute(this::uploadOneBatch);
        }
    }

    /**
     * 立即上传全部队列，直到为空或失败
     */
    public void forceFlush() {
        ScheduledExecutorService w = worker;
        if (w != null) {
            w.execute(() -> {
                // Repeats until a batch fails or the queue is empty. A failure leaves that batch
                // at the head and stops the loop, so there is no busy retry.
                while (uploadOneBatch()) {
                    synchronized (pending) {
                        if (pending.isEmpty()) {
                            return;
                        }
                    }
                }
            });
        }
    }

    private void scheduleNext() {
        // Read on every round, so a changed interval takes effect from the next schedule.
        int interval = intervalProvider == null ? DEFAULT_INTERVAL : intervalProvider.getInterval();
        if (interval <= 0) {
            interval = DEFAULT_INTERVAL;
        }
        // Schedules again after each run rather than at a fixed rate. Upload time therefore adds
        // to the gap between rounds.
        worker.schedule(() -> {
            uploadOneBatch();
            scheduleNext();
        }, interval, TimeUnit.MILLISECONDS);
    }

    private int getMaxSize() {
        int size = pkgSizeProvider == null ? DEFAULT_PKG_SIZE : pkgSizeProvider.getMaxSize();
        return size > 0 ? size : DEFAULT_PKG_SIZE;
    }

    private JSONObject buildEvent(String eventId, JSONObject params) {
        JSONObject event = new JSONObject();
        try {
            // Params are merged first and the two reserved keys are put afterwards. JSONObject.put
            // replaces, so "_event_id" and "_tstamp" always win over same-named params.
            JsonMerger.merge(params, event);
            event.put("_event_id", eventId);
            long time = timeProvider == null ? 0 : timeProvider.getTime();
            // Server time is used when the provider gives a positive value, otherwise the device
            // clock. Either way the time is taken when the event is tracked, not when it is
            // uploaded.
            event.put("_tstamp", time > 0 ? time : System.currentTimeMillis());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return event;
    }

    /**
     * 在工作线程运行；成功（或队列为空）返回 true
     */
    private boolean uploadOneBatch() {
        List<JSONObject> batch = new ArrayList<>();
        // Only removal happens under the lock. The network call happens outside it, so trackEvent
        // is not blocked by a slow upload.
        synchronized (pending) {
            int max = getMaxSize();
            // Example: with 45 events queued and a maximum of 30, the first 30 are sent and 15
            // remain.
            while (!pending.isEmpty() && batch.size() < max) {
                batch.add(pending.removeFirst());
            }
        }
        if (batch.isEmpty()) {
            return true;
        }
        if (upload(batch)) {
            return true;
        }
        synchronized (pending) {
            // Inserted at index 0 in their original order, so a failed batch goes out again before
            // anything tracked later.
            pending.addAll(0, batch);
        }
        return false;
    }

    private boolean upload(List<JSONObject> events) {
        if (remoteService == null) {
            // With no remote service the upload counts as failed, so events are kept rather than
            // lost.
            return false;
        }
        try {
            JSONObject body = paramsProvider == null ? null : paramsProvider.getParams();
            if (body == null) {
                body = new JSONObject();
            }
            JSONArray data = new JSONArray();
            for (JSONObject event : events) {
                data.put(event);
            }
            body.put("data", data);
            // Success means only that no exception was thrown. The returned string is not
            // examined.
            remoteService.sendRequest(BIZ_EVENT, body.toString(), false, null, null);
            Logger2.log(TAG, "上传成功，条数：" + events.size());
            return true;
        } catch (Exception e) {
            Logger2.log(TAG, "上传失败，稍后重试：" + e);
            return false;
        }
    }
}
