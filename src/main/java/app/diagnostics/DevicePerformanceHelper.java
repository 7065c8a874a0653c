/*
 * Samples device and app memory and sends each sample to the statistics log, but only if the
 * online config turns it on. The setting and the period are read once, when the lazily built
 * singleton is first created. When sampling is on, the constructor starts a dedicated
 * HandlerThread, so every sample is taken off the caller's thread. startCollecting queues a
 * self-repeating message. triggerCollect queues a single sample. Both calls do nothing when
 * sampling is off.
 */
package app.diagnostics;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Debug;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.common.common.ErrorReporter;

import java.util.HashMap;
import java.util.Map;

import app.helper.UserAppHelper;
import torrotra.StatisticsHelper;

/**
 * 上报对外sdk在接入过程用户设备的内存状态，配合onlineConfig,可控制是否上报；
 */
public class DevicePerformanceHelper {
    /**
     * Volatile, so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile DevicePerformanceHelper instance = null;
    private String TAG = "DevicePerformanceHelper";
    private int KB = 1024;
    /**
     * 1024 * 1024 = 1048576 bytes, the divisor that turns byte counts into whole MB.
     */
    private int MB = KB * KB;
    /**
     * Any config value that parses to something other than 0 turns sampling on. For example, "1"
     * enables it and "0" keeps it off.
     */
    private boolean memoryCollectEnable = (PriceFormatter.toIntOrDefault(ErrorReporter.getOnlineConfigParams("device_performance_collect_enable"), 0) == 0) ? false:true;//默认关闭，配合onlineConfig开启
    /**
     * The period is in seconds and is multiplied by 1000 when scheduling. With 60 the delay is
     * 60000 ms.
     */
    private int collectPeriod = PriceFormatter.toIntOrDefault(ErrorReporter.getOnlineConfigParams("device_performance_collect_period"), 60);//单位秒，默认1分钟
    /**
     * Nothing here sets this back to false, so the repeating timer starts at most once per
     * instance.
     */
    private boolean timerRunning;
    /**
     * Only read and incremented inside handleMessage, so it is confined to the handler thread.
     */
    private int sampleCount;
    /**
     * Stays null when sampling is off, which is why every public use first checks
     * memoryCollectEnable.
     */
    private Handler handler;

private DevicePerformanceHelper() {
        if (memoryCollectEnable) {
            HandlerThread handlerThread = new HandlerThread(TAG);
            handlerThread.start();
            handler = new Handler(handlerThread.getLooper()) {

                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case 101://启动定时器上报
                            // The post-increment means the first sample is labelled "0", the next
                            // "1", and so on.
                            report("" + (sampleCount++));//线程中上报
                            // The handler reschedules itself after each report, so the cycle keeps
                            // running at the configured period once it starts.
                            sendEmptyMessageDelayed(101, collectPeriod * 1000L);
                            break;
                        case 100://瞬时取样上报
                            report("" + (sampleCount++));//线程中上报
                            break;
                        case 102:
                            // For this message the caller passes the scene label as msg.obj, and
                            // it is used in place of the counter.
                            String scenes = (String) msg.obj;
                            report(scenes);//线程中上报
                            break;
                        default:
                            break;
                    }
                }

            };
        }
    }

    public static DevicePerformanceHelper getInstance() {
        if (instance == null) {
            synchronized (DevicePerformanceHelper.class) {
                if (instance == null) {
                    instance = new DevicePerformanceHelper();
                }
            }
        }
        return instance;
    }


    /**
     * 上传设备内存信息
     *
     * @param scenesName 上报的场景的描述
     */
    private void report(String scenesName) {
        HashMap<String, Object> logMap = new HashMap<>();
        ActivityManager.MemoryInfo activityMemoryInfo = getActivityMemoryInfo(UserAppHelper.getApplication());
        Debug.MemoryInfo debugMemoryInfo = getDebugMemoryInfo();
        long maxMemory = Runtime.getRuntime().maxMemory();//Java虚拟机要使用的最大内存
        long totalMemory = Runtime.getRuntime().totalMemory();//java中已分配的内存大小
        long freeMemory = Runtime.getRuntime().freeMemory();//java中已分配的内存中的剩余空间
        long useMemory = totalMemory - freeMemory;
        // Values are truncated to whole MB. For example, 4294967296 bytes of total memory gives
        // 4096.
        logMap.put("device_memory_size", (int) (activityMemoryInfo.totalMem / MB));
        logMap.put("device_avail_memory_size", (int) (activityMemoryInfo.availMem / MB));
        logMap.put("device_low_memory", activityMemoryInfo.lowMemory);
        // getTotalPss is in kB, so dividing by 1024 also yields MB. For example, 204800 kB gives
        // 200.
        logMap.put("app_memory_pss_size", debugMemoryInfo.getTotalPss() / KB);
        logMap.put("app_heap_use_size", (int) (useMemory / MB));
        logMap.put("app_max_heap_size", (int) (maxMemory / MB));
        logMap.put("app_native_use_size", (int) (Debug.getNativeHeapAllocatedSize() / MB));
        // Compares used heap with the heap limit. With 220 MB used of 256 MB the ratio is about
        // 0.859, so the flag is true.
        logMap.put("is_memoey_touch_top", (float) useMemory / maxMemory >= 0.85f); //当java内存使用达到最大内存的0.85时，为true
        logMap.put("scenes", scenesName);
        Logger2.debug(TAG, "reportDevicePerformance = " + logMap);
        StatisticsHelper.logWithAttribute("performance_info_run", logMap);
    }

    /**
     * 获取activity Memory 信息
     */
    private ActivityManager.MemoryInfo getActivityMemoryInfo(Context context) {
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        activityManager.getMemoryInfo(memoryInfo);
        return memoryInfo;
    }

    /**
     * 获取 Debug Memory 信息
     */
    private Debug.MemoryInfo getDebugMemoryInfo() {
        Debug.MemoryInfo memoryInfo = new Debug.MemoryInfo();
        Debug.getMemoryInfo(memoryInfo);
        return memoryInfo;
    }

    /**
     * 横向每隔interval开启定时上报，系统时间无log上报时也定时落logm点，纵向每个监测点时上报瞬时数据；
     */
    public void startCollecting() {
        Logger2.debug(TAG, "memoryInfoCollectEnable = " + memoryCollectEnable + "," + "devicePerformanceCollectPeriod = "
                + collectPeriod + "," + "isTimerRunning = " + timerRunning);
        // The flag blocks a second call from queueing another chain of 101 messages, which would
        // double the report rate.
        if (memoryCollectEnable && !timerRunning) {
            timerRunning = true;
            handler.sendEmptyMessageDelayed(101, collectPeriod * 1000L);
        }
    }

    /**
     * 取样采集，瞬时上报一次内存信息
     */
    public void triggerCollect() {
        Logger2.debug(TAG, "memoryInfoCollectEnable = " + memoryCollectEnable);
        if (memoryCollectEnable) {
            handler.sendEmptyMessage(100);
        }
    }
}
