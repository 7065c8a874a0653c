/*
 * Registers ad platform SDK initializers and routes configured unit ids to them, and also serves
 * as the base class those initializers extend. getAllAppPlatId builds the registry by creating,
 * through reflection, each class listed under "app" by AdsFacade and mapping every id in that
 * instance's PLAT_IDS to it. setConfigPlatIdApp then finds the matching instance for each
 * configured platform id, forwards the unit id to it, and records the instance in mAppsMap and,
 * for fast instances, in mFastAppsMap. getAllAppPlatId must run first, or no configured id will
 * match. The base versions of the subclass hooks (isFastApp, initAdsSdk, addUnitId,
 * updatePrivacyStates, splashInitAdvance) do nothing or return false.
 */
package com.ads.adapters;

import android.app.Application;
import android.text.TextUtils;

import com.common.common.ErrorReporter;

import config.AdPlatConfig;
import ads.AdsFacade;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DAUAdsApp {

    /**
     * Created lazily by getInstance. Because it is public, other code can also assign it directly.
     */
    public static DAUAdsApp instance;

    /**
     * Empty on the registry singleton. Each registered subclass instance supplies its own ids
     * here, and those ids become the keys of mAllAppList.
     */
    public int[] PLAT_IDS = new int[0];

    /**
     * Maps each platform id to the instance that declared it. If two classes declare the same id,
     * the class that comes later in the adapter list replaces the earlier one.
     */
    private HashMap<Integer, DAUAdsApp> mAllAppList = new HashMap<>();

    /**
     * Holds the instances that have received a configured unit id, each paired with the first unit
     * id it was given.
     */
    private HashMap<DAUAdsApp, String> mAppsMap = new HashMap<>();
    private HashMap<DAUAdsApp, String> mFastAppsMap = new HashMap<>();
    private static String TAG = "DAUAdsApp";
    private ArrayList<Integer> FAST_PLAT_IDS = new ArrayList<>();

    public boolean isFastApp() {
        return false;
    }

    /**
     * Double-checked locking, so only the first caller that finds instance null takes the lock and
     * creates the singleton.
     */
    public static DAUAdsApp getInstance() {
        if (instance == null) {
            synchronized (DAUAdsApp.class) {
                if (instance == null) {
                    instance = new DAUAdsApp();
                }
            }
        }
        return instance;
    }

    public void getAllAppPlatId() {

        // 获取所有的适配器类
        List list = (List) AdsFacade.getInstance().getAdapterClass().get("app");


        if (list == null || list.size() < 1) {
            return;
        }

        Class[] argsClass = new Class[0];

        for (int i = 0; i < list.size(); i++) {
            try {
                // Each class needs a public no-argument constructor and must be a DAUAdsApp. If it
                // is not, the exception is caught and that class is skipped.
                Constructor con = ((Class) list.get(i)).getConstructor(argsClass);
                DAUAdsApp app = (DAUAdsApp) con.newInstance();
                for (int j = 0; j < app.getPLAT_IDS().length; j++) {
                    mAllAppList.put(app.getPLAT_IDS()[j], app);

                    if (app.isFastApp()){
                        FAST_PLAT_IDS.add(app.getPLAT_IDS()[j]);
                    }
                }
            } catch (Exception e) {
            }

        }
    }


    public void initAdsSdk(Application application, String adIdVals) {

    }

    public HashMap<Integer, DAUAdsApp> getAllApps() {
        return mAllAppList;
    }

    public HashMap<DAUAdsApp, String> getAppsMap() {
        return mAppsMap;
    }

    /**
     * Builds a new list on every call. Its order follows HashMap iteration, so callers must not
     * rely on it.
     */
    public List<DAUAdsApp> getDAUAdsAppList() {
        List<DAUAdsApp> list = new ArrayList<>();
        for (DAUAdsApp app : mAppsMap.keySet()) {
            if (app != null) {
                list.add(app);
            }
        }
        return list;
    }

    public HashMap<DAUAdsApp, String> getFastAppsMap() {
        return mFastAppsMap;
    }

    public int[] getPLAT_IDS() {
        return PLAT_IDS;
    }

    public void updatePrivacyStates() {

    }

    public void returnAge() {
        updatePrivacyStates();
    }


    public void setConfigPlatIdApp(int platId, String unitId, AdPlatConfig adPlatConfig) {

        // Ids above 10000 are cut down by integer division, so 25801 becomes 258. An id of exactly
        // 10000 is left as it is.
        int newPlatId = platId;
        if (newPlatId > 10000) {
            newPlatId /= 100;
        }

        if (mAllAppList.containsKey(newPlatId)) {
            DAUAdsApp dauAdsApp = mAllAppList.get(newPlatId);

            // 内部保存一份
            dauAdsApp.addUnitId(newPlatId, unitId, adPlatConfig);

            // 下发管理类
            if (!mAppsMap.containsKey(dauAdsApp)) {
                // Each instance keeps only its first unit id in this map. Later ids for the same
                // instance still reach addUnitId but do not replace this value.
                mAppsMap.put(dauAdsApp, unitId);

                if (FAST_PLAT_IDS.contains(newPlatId)){
                    mFastAppsMap.put(dauAdsApp, unitId);
                }

            }
        }
    }

    public void addUnitId(int newPlatId, String unitId, AdPlatConfig adPlatConfig) {

    }


    public boolean specialDelayInit(String value) {
        // Returns true for any non-empty online value other than "0". So "1" gives true, while "0"
        // or a missing value gives false.
        String delayInitSpecial = ErrorReporter.getOnlineConfigParams(value);
        // 0是关闭
        return !TextUtils.isEmpty(delayInitSpecial) && !"0".equals(delayInitSpecial);
    }

    // 是否开屏提前初始化
    public boolean splashInitAdvance() {
        return false;
    }

}
