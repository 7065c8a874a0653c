/*
 * Holds one process-wide flag, true by default, that the configuration update logic reads to
 * decide whether to wait out its interval; setting it to false lets the next request skip the
 * wait.
 */
package ads.revenue;

/**
 * 广告配置更新的计时标记：为 false 时下次请求配置不等间隔。
 */
public class UpdateTimeCounter {

    private static volatile UpdateTimeCounter instance;
    /**
     * Volatile, so a change made on one thread is seen by readers on other threads.
     */
    private volatile boolean mUpdateTimeCount = true;

    public static UpdateTimeCounter getInstance() {
        if (instance == null) {
            synchronized (UpdateTimeCounter.class) {
                if (instance == null) {
                    instance = new UpdateTimeCounter();
                }
            }
        }
        return instance;
    }

    public void setUpdateTimeCount(boolean count) {
        mUpdateTimeCount = count;
    }

    public boolean isUpdateTimeCount() {
        return mUpdateTimeCount;
    }
}
