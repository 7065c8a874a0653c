/*
 * Defers the installation of selected ContentProviders by using reflection to edit the provider
 * list that android.app.ActivityThread keeps for the bound application. init moves providers whose
 * string form contains MobileAdsInitializeProvider into yandexProviders and writes all other
 * providers back, so only those are installed with the application. It also caches the private
 * installContentProviders method. initYandexProvider later installs the held-back providers
 * through that cached method. Both methods share the reflected objects through public static
 * fields, so init must complete before initYandexProvider is called.
 */
package app.utils;

import android.content.Context;
import android.content.pm.ProviderInfo;
import android.util.Log;

import com.common.common.utils.LocationUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * 修改ActivityThread，动态加载ContentProvider
 */
public class ProviderHook {

    private static volatile ProviderHook instance = null;

    public static Class<?> activityThreadClass;

    public static Object activityThread;

    public static Method installProvidersMethod;

    /**
     * Set before the reflection work starts, so a failed attempt is not retried.
     */
    public boolean initialized = false;

    public static List<ProviderInfo> yandexProviders = new ArrayList<>();
    public static List<ProviderInfo> pendingProviders = new ArrayList<>();
    public static List<ProviderInfo> otherProviders = new ArrayList<>();

    public static ProviderHook getInstance() {
        if (instance == null) {
            synchronized (ProviderHook.class) {
                if (instance == null) {
                    instance = new ProviderHook();
                }
            }
        }
        return instance;
    }

    private void log(String info) {
        Log.d("ProviderHookUtils -- ", info);
    }

    public void init() {
        // Outside overseas locations init does nothing and leaves initialized false, so a later
        // call can still run.
        boolean result = LocationUtils.isOverseasLocation();
        if (!result) {
            return;
        }
        log("ProviderHookUtils: init");
        if (initialized) {
            return;
        }
        initialized = true;

        try {
            activityThreadClass = Class.forName("android.app.ActivityThread");
            Method currentActivityThreadMethod = activityThreadClass.getDeclaredMethod("currentActivityThread");
            currentActivityThreadMethod.setAccessible(true);
            // currentActivityThread is static and returns this process's ActivityThread, which is
            // why the receiver is null.
            activityThread = currentActivityThreadMethod.invoke(null);

            // 获取存放ContentProvider的list
            Field mBoundApplicationField = activityThreadClass.getDeclaredField("mBoundApplication");
            mBoundApplicationField.setAccessible(true);
            Object mBoundApplication = mBoundApplicationField.get(activityThread);
            // mBoundApplication holds the data the process was bound with; its providers field
            // lists the providers to install at startup.
            Field providersField = mBoundApplication.getClass().getDeclaredField("providers");
            providersField.setAccessible(true);
            List<ProviderInfo> providers = (List<ProviderInfo>) providersField.get(mBoundApplication);

            // With no providers, init stops here and installProvidersMethod stays null.
            if (providers.size() == 0) {
                return;
            }

            log("initProvider providers:" + providers);

            // 将yandex的provider与其他provider分开，只保留其他provider随应用启动安装
            for (ProviderInfo info : providers) {
                // The match is a substring test on the ProviderInfo's string form.
                if (info.toString().contains("MobileAdsInitializeProvider")) {
                    yandexProviders.add(info);
                    log("find yandex provider");
                } else {
                    otherProviders.add(info);
                }
            }
            log("set providers:" + otherProviders);
            // Replacing the list only has an effect if it happens before ActivityThread installs
            // the bound providers.
            providersField.set(mBoundApplication, otherProviders);

            // Cached so that initYandexProvider can later install the held-back providers on the
            // same ActivityThread.
            installProvidersMethod = activityThreadClass.getDeclaredMethod("installContentProviders", Context.class, List.class);
            installProvidersMethod.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
            log(" Exception" + e.toString());
        }
    }

    /**
     * 动态安装yandex的ContentProvider
     */
    public void initYandexProvider(Context context) throws Exception {
        log(" init Yandex Provider");

        // Relies on a completed init, which sets activityThread and installProvidersMethod.
        // Exceptions from the reflective call propagate to the caller.
        installProvidersMethod.invoke(activityThread, context, yandexProviders);
    }

}
