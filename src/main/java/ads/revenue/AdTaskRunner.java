/*
 * Runs ad background work on a shared thread pool, answers consent questions through
 * AgreementChecker, and hands ad revenue back to the game callback.
 */
package ads.revenue;

import android.content.Context;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import android.content.Context;

import app.callback2.GameCallback;
import privacy.AgreementChecker;
import threadpool.NamedThreadFactory;

/**
 * 广告的后台任务（适配器的网络请求等）与广告收益回传给游戏。
 */
public class AdTaskRunner {

    private static volatile AdTaskRunner instance;
    /**
     * Cached pool: threads are created on demand and idle ones are reused, so the number of tasks
     * running at once has no fixed limit.
     */
    private final ExecutorService mExecutor = Executors.newCachedThreadPool(new NamedThreadFactory("ads-task"));

    public static AdTaskRunner getInstance() {
        if (instance == null) {
            synchronized (AdTaskRunner.class) {
                if (instance == null) {
                    instance = new AdTaskRunner();
                }
            }
        }
        return instance;
    }

    /** 用户是否在 EEA 地区 */
    public boolean isLocationEea(Context context) {
        // The context argument is unused; the answer comes only from AgreementChecker.
        return AgreementChecker.isInEea();
    }

    /** 用户是否同意个性化广告 */
    public boolean isAllowPersonalAds(Context context) {
        return AgreementChecker.hasConsentForAdsPersonalization(context);
    }

    public void startAsyncTask(Runnable task) {
        mExecutor.execute(task);
    }

    /** 广告收益（adValueCallBack）告诉游戏 */
    public void reportAdsRevenueToGame(String adzCode, double revenue) {
        // The extra parameters sent to the game are always an empty map.
        GameCallback.getInstance().adsShowValue(adzCode, revenue, new HashMap<>());
    }
}
