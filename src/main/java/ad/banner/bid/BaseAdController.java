/*
 * Provides a base for ad controllers. It scans the adapter classes a subclass puts into adapters,
 * reads their static ADPLAT_* int fields by reflection, and files each class under its id in one
 * of four maps: plain, S2S, C2S or BKS. The lookup methods then turn a configured platform id into
 * an adapter class or a bid type. Before looking up, they reduce ids above 10000 by integer
 * division by 100. The report methods build a parameter map from the current config and device
 * info and send it to EventReporter with an upType code. Subclasses must set adapters before
 * calling init, because the maps are filled only there.
 */
package ad.banner.bid;

import android.content.Context;

import com.ads.adapters.ApiIdMapper;
import com.ads.adapters.BaseAdapter;
import com.utils.AdsBidType;

import ads.EventReporter;
import ads.revenue.AdReportManager;
import ads.revenue.DeviceInfo;
import config.AdPlatConfig;
import config.AdzConfig2;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.List;

public abstract class BaseAdController {
    private String TAG = "DAUBaseController";


    /**
     * Every report map is built from config; when config is null the reports carry only upType.
     */
    public AdzConfig2 config;
    public AdzConfig2 newConfig;
    public String AdType;

    /**
     * These are the adapter classes to scan, and they must be assigned before init or the id maps
     * stay empty.
     */
    public List<Class<?>> adapters = null;

    public BaseAdapter adapter;

    /**
     * Each map goes from a platform id to the adapter class that declares it, and only
     * setClassPlatIdMap fills them.
     */
    private HashMap<Integer, Class<?>> mAdapterPlatId = new HashMap<>();
    private HashMap<Integer, Class<?>> mAdapterC2SPlatId = new HashMap<>();
    private HashMap<Integer, Class<?>> mAdapterBKSPlatId = new HashMap<>();
    private HashMap<Integer, Class<?>> mAdapterS2SPlatId = new HashMap<>();


    /**
     * Holds the start of the current rotation in epoch milliseconds. It is set at construction and
     * reset by reportRotaRequestAd, and the no-argument reportRotaRequestAdSuccess measures from
     * it.
     */
    public double startRotaTime = System.currentTimeMillis();
    // 当前广告轮播状态值
    public int AdState = -1;
    // 当前广告轮播状态值 -- 瀑布流胜利
    public int STATE_WATERFALL_WIN = 0;
    // 当前广告轮播状态值 -- 竞价胜利
    public int STATE_BIDDING_WIN = 1;
    /**
     * Sets the upper bound, in seconds, for the reported fill and back times.
     */
    private final double limitTime = 300;

    /**
     * Only builds the id maps; the Context is not used here.
     */
    public void init(Context ctx) {
        setClassPlatIdMap();
    }

    // 覆盖配置
    public void reSetConfig(AdzConfig2 newConfig) {
        // Only config is replaced; the newConfig field is left untouched.
        this.config = newConfig;
    }

    // 是否线下广告平台
    public boolean isOfflineAdPlatDistribConfig(AdPlatConfig plat) {
        int platformId = plat.platId;
        // Matches 521 itself or any id whose integer quotient by 100 is 521, e.g. 52107 / 100 =
        // 521, while 5210 gives 52 and does not match.
        return platformId == 521 || platformId / 100 == 521;
    }

    /**
     * 获取配置参数集合
     *
     * @return map hashMap
     */
    private HashMap<String, Object> getHasMapParam(int platformId) {
        // With config null the map comes back empty, so callers still send a report that holds
        // only upType.
        HashMap<String, Object> map = new HashMap<String, Object>();
        if (config != null) {
            map.put("adzType", config.adzType);
            map.put("platformId", platformId);
            map.put("adzId", this.config.adzId);
            map.put("setId", this.config.setId);
            map.put("flowGroupId", this.config.flowGroupId);
            map.put("rotaId", this.config.rotaId);
            map.put("adzReserved", this.config.adzReserved);
            map.put("setReserved", this.config.setReserved);
            map.put("flowGroupReserved", this.config.flowGroupReserved);
            map.put("rotaReserved", this.config.rotaReserved);
            map.put("sdkVer", 2.44);
            map.put("device_memory_size", DeviceInfo.getDevMemory());
            map.put("life_first", DeviceInfo.isNewUser());
            map.put("error_msg", AdReportManager.getInstance().getErrorMsgJson());
            // DeviceInfo adds further entries into this same map.
            DeviceInfo.putApiSourceMessage(map);
        }
        return map;
    }

    /**
     * 向服务器发送数据
     */
    private void reportEventSever(HashMap<String, Object> params, int upType) {
        // Each report method passes its own code, e.g. 7 for a rotation request and 21 for a fill.
        params.put("upType", upType);
        EventReporter.getInstance().reportEventSever(params);
    }




    private void setClassPlatIdMap() {
        // Without adapters no map is filled, so every class lookup returns null and
        // getPlatIdBidType returns WTF.
        if (adapters == null) {
            return;
        }
        for (Class<?> clazz : adapters) {
            Field[] fields = clazz.getDeclaredFields();
            if (fields == null || fields.length < 1) {
                continue;
            }
            for (Field f : fields) {
                int platId;
                // Access is opened on every field, so private static ids can be read as well.
                f.setAccessible(true);
                // Only static fields are read, with getInt(null) since there is no instance. Up to
                // four ids per kind let one adapter serve several platforms. A later class with
                // the same id replaces the earlier one in the map.
                if (Modifier.isStatic(f.getModifiers())) {
                    String fieldName = f.getName();
                    switch (fieldName) {
                        case "ADPLAT_S2S_ID":
                        case "ADPLAT_S2S_ID2":
                        case "ADPLAT_S2S_ID3":
                        case "ADPLAT_S2S_ID4":
                            try {
                                platId = f.getInt(null);
                                mAdapterS2SPlatId.put(platId, clazz);
                            } catch (IllegalAccessException e) {
                            }

                            break;
                        case "ADPLAT_C2S_ID":
                        case "ADPLAT_C2S_ID2":
                        case "ADPLAT_C2S_ID3":
                        case "ADPLAT_C2S_ID4":
                            try {
                                platId = f.getInt(null);
                                mAdapterC2SPlatId.put(platId, clazz);
                            } catch (IllegalAccessException e) {
                            }

                            break;
                        case "ADPLAT_BKS_ID":
                        case "ADPLAT_BKS_ID2":
                        case "ADPLAT_BKS_ID3":
                        case "ADPLAT_BKS_ID4":
                            try {
                                platId = f.getInt(null);
                                mAdapterBKSPlatId.put(platId, clazz);
                            } catch (IllegalAccessException e) {
                            }

                            break;
                        case "ADPLAT_ID":
                        case "ADPLAT_ID2":
                        case "ADPLAT_ID3":
                        case "ADPLAT_ID4":
                            try {
                                platId = f.getInt(null);
                                mAdapterPlatId.put(platId, clazz);
                            } catch (IllegalAccessException e) {
                            }

                            break;
                    }

                }
            }
        }

    }

    // 通过pid 加载 对应类名
    public Class<?> getClassByAdPlatId(int platId) {
        // Ids above 10000 are reduced, e.g. 10805 / 100 = 108, so a sub-id resolves to its
        // parent's adapter; 10000 itself is kept.
        if (platId > 10000) {
            platId = platId / 100;
        }
        if (mAdapterPlatId.containsKey(platId)) {
            return mAdapterPlatId.get(platId);
        } else {
            // Platforms known to ApiIdMapper but with no dedicated adapter fall back to the class
            // registered under id 0, which may itself be null.
            if (ApiIdMapper.getApiIds(platId) != null) {
                return mAdapterPlatId.get(0);
            }
        }
        return null;
    }

    // 通过pid 加载 对应类名 竞价专用
    public Class<?> getClassByBidAdPlatId(int platId) {
        if (platId > 10000) {
            platId = platId / 100;
        }
        // Maps are checked in S2S, C2S, BKS order, so an id present in several maps resolves to
        // the S2S class.
        if (mAdapterS2SPlatId.containsKey(platId)) {
            return mAdapterS2SPlatId.get(platId);
        } else if (mAdapterC2SPlatId.containsKey(platId)) {
            return mAdapterC2SPlatId.get(platId);
        } else if (mAdapterBKSPlatId.containsKey(platId)) {
            return mAdapterBKSPlatId.get(platId);
        } else {
            return null;
        }
    }

    /**
     * With materialType 0 the choice depends on access. Access 0 gives the S2S class under id 1,
     * and access 1 or 4 gives the one under id 3. Any other access gives null. A nonzero
     * materialType is used directly as the S2S id.
     */
    public Class<?> getClassByOrtbMaterial(int materialType, int access) {
        if (materialType == 0) {
            if (access == 0) {
                return mAdapterS2SPlatId.get(1);
            }
            else if (access == 1 || access == 4){
                return mAdapterS2SPlatId.get(3);
            }
        }
        else {
            return mAdapterS2SPlatId.get(materialType);
        }
        return null;
    }


    /**
     * Uses the same reduction and the same S2S, C2S, BKS precedence as getClassByBidAdPlatId. Ids
     * found in none of the three maps, including plain waterfall ids, yield WTF.
     */
    public AdsBidType getPlatIdBidType(int platId) {
        if (platId > 10000) {
            platId = platId / 100;
        }
        if (mAdapterS2SPlatId.containsKey(platId)) {
            return AdsBidType.S2S;
        } else if (mAdapterC2SPlatId.containsKey(platId)) {
            return AdsBidType.C2S;
        } else if (mAdapterBKSPlatId.containsKey(platId)) {
            return AdsBidType.BKS;
        }else{
            return AdsBidType.WTF;
        }
    }


    public void reportReqOutAdFail() {
        // Every report here puts platformId 0 into the map.
        reportEventSever(getHasMapParam(0), 11);
    }

    public void reportPlatformRequest() {
        // Skipped when adzType is 4; reportPlatformBack uses the same guard.
        if (config != null && config.adzType == 4){
            return;
        }
        reportEventSever(getHasMapParam(0), 5);
    }

    public void reportBidderRequest() {
        reportEventSever(getHasMapParam(0), 14);
    }

    public void reportPlatformIconClick() {
        // Sends the same upType 5 as reportPlatformRequest, but without the adzType guard.
        reportEventSever(getHasMapParam(0), 5);
    }

    public void reportPlatformClick() {
        reportEventSever(getHasMapParam(0), 12);
    }

    public void reportPlatformBack() {
        if (config != null && config.adzType == 4){
            return;
        }
        reportEventSever(getHasMapParam(0), 6);
    }

    public void reportRotaRequestAd() {
        // Restarts the rotation clock that the no-argument reportRotaRequestAdSuccess measures
        // from.
        startRotaTime = System.currentTimeMillis();
        reportEventSever(getHasMapParam(0), 7);
    }

    public void reportRotaRequestAdSuccess() {
        // Converts elapsed milliseconds to seconds and clamps the result: 4500 ms gives 4.5, while
        // 420000 ms gives 420, which becomes 300.
        double tcTime = System.currentTimeMillis() - startRotaTime;
        double s = tcTime / 1000;
        if (s > 300) {
            s = limitTime;
        }
        HashMap<String, Object> map = getHasMapParam(0);
        map.put("fillTime", s);
        reportEventSever(map, 21);
    }

    /**
     * Works like the no-argument version but measures from a start time the caller supplies in
     * epoch milliseconds, leaving startRotaTime alone.
     */
    public void reportRotaRequestAdSuccess(double startTime) {
        double tcTime = System.currentTimeMillis() - startTime;
        double s = tcTime / 1000;
        if (s > 300) {
            s = limitTime;
        }
        HashMap<String, Object> map = getHasMapParam(0);
        map.put("fillTime", s);
        reportEventSever(map, 21);
    }

    /**
     * Failure counterpart: the clamped seconds go under backTime with upType 9.
     */
    public void reportRotaRequestAdFail(double startTime) {
        double tcTime = System.currentTimeMillis() - startTime;
        double s = tcTime / 1000;
        if (s > 300) {
            s = limitTime;
        }
        HashMap<String, Object> map = getHasMapParam(0);
        map.put("backTime", s);
        reportEventSever(map, 9);
    }

    public void reportlLastAdShow() {
        reportEventSever(getHasMapParam(0), 8);
    }

    private void log(String s) {}

}
