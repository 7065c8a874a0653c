/*
 * Loads the API ad configuration once in the background and hands it out through a process-wide
 * singleton. initSDK either reports success at once when a config is already loaded, or queues its
 * listener. For the first caller it also schedules a task on a named executor that prepares
 * RequestUtil and the zipped config and then parses AdsCfg.json. initConfig publishes the result,
 * empties the listener queue and notifies each queued listener of success or failure.
 * isLoadLocalConfig, guarded by this, keeps only one load in flight at a time.
 */
package app.ads.api;

import android.content.Context;

import com.common.common.UserApp;
import com.google.gson.Gson;
import com.self.api.config.bean.ConfigRootBean;

import ads.util.AdsLog;
import ads.util.RequestUtil;
import app.ads.store.ApiConfigStore;
import app.ads.store.DownloadUtil;
import threadpool.ThreadPoolHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class ApiAdsManager {

    private static final String TAG = "API NorthwindAdsManager";

    private static String AdsCfgFileName = "AdsCfg.json";
    private static final String KEY_API_FIRST_LOAD = "key_api_first_load";
    /**
     * Static, and read without the lock in initSDK and getConfig; null until a load succeeds.
     */
    private static ConfigRootBean mApiConfig = null;
    public DownloadUtil mDownLoaderUtil;

    public RequestUtil requestUtil;

    public ScheduledExecutorService service = ThreadPoolHelper.newNamedScheduledExecutor("ad-app46-apiAds");
    private boolean mCanShowNoNetAd = false;

    private boolean isLoadLocalConfig = false;
    /**
     * Listeners waiting for the load in flight; added and drained only while holding the lock on
     * this.
     */
    public List<OfflineInitListener> listenerList = new CopyOnWriteArrayList<>();


    private static ApiAdsManager instance;

    public static ApiAdsManager getInstance() {
        if (instance == null) {
            synchronized (ApiAdsManager.class) {
                if (instance == null) {
                    instance = new ApiAdsManager();
                }
            }
        }
        return instance;
    }


    public interface OfflineInitListener {
        void onOfflineInitSucceed();

        void onOfflineInitFailed();
    }

    /**
     * 初始化请求工具类
     */
    private void initRequestUtil(Context ctx){
        requestUtil = new RequestUtil();
        requestUtil.initParams(ctx);
    }

    private void initAdsApiConfigZip(Context ctx) {
        ApiConfigStore.initZipAdsApiConfig(ctx);
    }


    /**
     * 读取本地API配置信息
     *
     * @param filePath API配置信息json文件路径
     * @return Config
     */
    private ConfigRootBean readApiConfig(Context ctx, String filePath) {
        ConfigRootBean ApiConfig = null;
        try {
            String ApiConfigJson = ApiConfigStore.readApiConfigFile(ctx, filePath);

            Gson gson = new Gson();
            // Gson yields null for empty content, so empty content, like any exception, ends as a
            // null config.
            ApiConfig = gson.fromJson(ApiConfigJson, ConfigRootBean.class);
        } catch (Exception e) {
            AdsLog.LogD(TAG,"readApiConfig e : " + e.getMessage());
        }
        return ApiConfig;
    }

    private void initConfig(Context ctx) {

        ConfigRootBean config = readApiConfig(ctx, AdsCfgFileName);
        List<OfflineInitListener> listeners;
        synchronized (this) {
            mApiConfig = config;
            // Cleared even when loading failed, so a later initSDK schedules a fresh load instead
            // of queuing forever.
            isLoadLocalConfig = false;
            // The queue is copied and cleared inside the lock and the callbacks run outside it, so
            // a listener that calls initSDK again is handled as a new request.
            listeners = new ArrayList<>(listenerList);
            listenerList.clear();
        }
        if (config != null) {
            for (OfflineInitListener initListener : listeners) {
                if (initListener != null) {
                    initListener.onOfflineInitSucceed();
                }
            }

        }else{
            for (OfflineInitListener initListener : listeners) {
                if (initListener != null) {
                    initListener.onOfflineInitFailed();
                }
            }
        }
    }

    public ConfigRootBean getConfig(Context ctx) {
        return mApiConfig;
    }

    public boolean canShowNoNetAd(){
        return mCanShowNoNetAd;
    }

    public void initSDK(final Context ctx, OfflineInitListener listener) {
        // Fast path without locking once a config has been loaded.
        if (mApiConfig != null) {
            if(listener!=null){
                listener.onOfflineInitSucceed();
            }
            return;
        }
        synchronized (this) {
            if (isLoadLocalConfig == false) {
                isLoadLocalConfig = true;
                if(listener != null){
                    listenerList.add(listener);
                }
                // The preference defaults to true, so only the first initSDK on an install delays
                // the load by 10 seconds; the flag is written false before scheduling, and later
                // launches load at once.
                boolean firstload = UserApp.curApp().getSharePrefParamBooleanValue(KEY_API_FIRST_LOAD, true);
                AdsLog.LogD(TAG,"initSDK firstload : " + firstload);
                int delay = 0;
                if(firstload ){
                    UserApp.curApp().setSharePrefParamBooleanValue(KEY_API_FIRST_LOAD, false);
                    delay = 10;
                }
                service.schedule(new Runnable() {
                    @Override
                    public void run() {
                        // Runs on the executor thread, so listeners are notified there rather than
                        // on the caller's thread.
                        initRequestUtil(ctx);
                        initAdsApiConfigZip(ctx);
                        initConfig(ctx);
                    }
                }, delay, TimeUnit.SECONDS);
            }else {
                if(listener != null){
                    listenerList.add(listener);
                }
            }
        }
    }

}
