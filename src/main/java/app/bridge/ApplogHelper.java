/*
 * Lazily creates one ApplogHelper whose constructor looks up the ApplogProvider once and stores it
 * in a static field. The purchase, online-time and next-day-start methods then forward to that
 * stored provider. If it was null when the instance was built they do nothing, because the field
 * is never looked up again. Callers reach the methods only through getInstance.
 */
package app.bridge;

import android.content.Context;

import com.common.route.applog.ApplogProvider;

import locator.ServiceLocator;

public class ApplogHelper {
    /**
     * volatile lets the double-checked locking in getInstance publish the fully constructed
     * instance to other threads.
     */
    private static volatile ApplogHelper instance;
    private static ApplogProvider applogProvider;


    private ApplogHelper(){
        applogProvider = ServiceLocator.getInstance().getProvider(ApplogProvider.class);
    }

    /**
     * The outer test skips locking once the instance exists; the inner test stops two threads that
     * both saw null from each building an instance.
     */
    public static ApplogHelper getInstance(){
        if (instance == null) {
            synchronized (ApplogHelper.class) {
                if (instance == null) {
                    instance = new ApplogHelper();
                }
            }
        }
        return instance;
    }

    public void logPayPurchase(String currencyType,
                               String paymentChannel,
                               String country,
                               int order_id,
                               String productId,
                               boolean isBuySuccess,
                               float totalPrice) {
        if(applogProvider != null){
            applogProvider.eventPayPurchase(currencyType, paymentChannel, country,order_id,productId,isBuySuccess,totalPrice);
        }
    }

    /**
     * 上报在线时长
     */
    public void logOnlineTime(int timeNum) {
        if(applogProvider != null){
            applogProvider.onEventOnLineTimeNum(timeNum);
        }
    }

    /**
     * 上报次日启动
     */
    public void logNextDayStart(Context activity) {
        if(applogProvider != null){
            applogProvider.onEventNextDayStart(activity);
        }
    }
}
