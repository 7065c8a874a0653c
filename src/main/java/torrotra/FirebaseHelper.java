/*
 * Static front for Firebase analytics, remote config and cloud messaging, reached through
 * providers fetched from ServiceLocator. Every call checks its provider for null and does nothing
 * when none is registered, except getFireConfigValue, which then returns an empty string. The
 * FirebaseProvider is cached after the first non-null lookup, while FCMProvider is looked up again
 * on each call.
 */
package torrotra;

import android.content.Context;
import android.os.Bundle;

import com.common.route.statistic.firebase.FCMProvider;
import com.common.route.statistic.firebase.FirebaseProvider;

import locator.ServiceLocator;

import java.util.Map;

/**
 * 当前统计SDK框架的Facade类，SDK统一调用此类,此类作用所以调用firebase都放在此
 */
public class FirebaseHelper {

    /**
     * Filled lazily; a null lookup result leaves it null, so each call retries the lookup until a
     * provider is registered.
     */
    private static FirebaseProvider firebaseProvider;

    private static FirebaseProvider getFirebaseProvider() {
        if (firebaseProvider == null) {
            firebaseProvider = ServiceLocator.getInstance().getService(FirebaseProvider.class);
        }
        return firebaseProvider;
    }

    /**
     * 初始化firebase cloud message
     */
    public static void initFcm() {
        FCMProvider fcmProvider = ServiceLocator.getInstance().getService(FCMProvider.class);
        if (fcmProvider != null) {
            fcmProvider.fcmInit();
        }
    }

    public static void setDmaConsent() {
        FirebaseProvider firebaseProvider = getFirebaseProvider();
        if (firebaseProvider != null) {
            firebaseProvider.setDMAConsent();
        }
    }

    /**
     * 上报事件，无任何参数
     *
     * @param event 事件名称
     */
    public static void logEvent(String event) {
        // Goes through logEventBundle with a new empty Bundle, so the provider never gets a null
        // bundle from this path.
        logEventBundle(event, new Bundle());
    }

    /**
     * 设置用户属性
     *
     * @param name  属性名
     * @param value 具体值
     */
    public static void setUserProperty(String name, String value) {
        FirebaseProvider firebaseProvider = getFirebaseProvider();
        if (firebaseProvider != null) {
            firebaseProvider.setUserProperty(name, value);
        }
    }

    /**
     * 初始化FireConfig
     */
    public static void initFireConfig() {
        FirebaseProvider firebaseProvider = getFirebaseProvider();
        if (firebaseProvider != null) {
            firebaseProvider.fireConfigInit();
        }
    }

    public static void logEventMap(String event, Map<String, Object> mapParams) {
        FirebaseProvider firebaseProvider = getFirebaseProvider();
        if (firebaseProvider != null) {
            firebaseProvider.onEventMap(event, mapParams);
        }
    }

    /**
     * Packs ad revenue into the ad_revenue event: the float value is widened to a double, the
     * platform id is sent as a string and the currency is fixed to USD.
     */
    public static void logAdRevenue(float adValue, int adPlatform, String adFormat, String adSource, int precisionType) {
        Bundle bundle = new Bundle();
        bundle.putDouble("value", adValue);
        bundle.putString("ad_platform", String.valueOf(adPlatform));
        bundle.putString("ad_source", adSource);
        bundle.putString("ad_format", adFormat);
        bundle.putInt("precision_type", precisionType);
        bundle.putString("currency", "USD");
        logEventBundle("ad_revenue", bundle);
    }

    /**
     * 上报事件，有参数
     *
     * @param event 事件名称
     * @param bundle 参数
     */
    public static void logEventBundle(String event, Bundle bundle) {
        FirebaseProvider firebaseProvider = getFirebaseProvider();
        if (firebaseProvider != null) {
            firebaseProvider.onEventBundle(event, bundle);
        }
    }

    public static String getFireConfigValue(String key) {
        FirebaseProvider firebaseProvider = getFirebaseProvider();
        if (firebaseProvider != null) {
            return firebaseProvider.getFireConfigValue(key);
        }
        // Returns an empty string, not null, when no provider is registered, so callers cannot
        // tell a missing provider from an empty config value.
        return "";
    }


    public static void receiveFcmMessage(Bundle bundle) {
        FCMProvider fcmProvider = ServiceLocator.getInstance().getService(FCMProvider.class);
        // The bundle is passed on only when the provider accepts it as an FCM bundle; any other
        // bundle is dropped without a log line.
        if(fcmProvider != null && fcmProvider.isValidFCMBundle(bundle)) {
            fcmProvider.receiveMessageFromBundle(bundle);
        }
    }

    public static void initFirebase(Context context) {
        FirebaseProvider firebaseProvider = getFirebaseProvider();
        if (firebaseProvider != null) {
            firebaseProvider.firebaseInit(context);
        }
    }
}
