package ads.maxreport;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import ads.AdsFacade;
import ads.EventReporter;
import ads.revenue.DeviceInfo;
import ads.revenue.LogUtil;
import app.diagnostics.PriceFormatter;
import config.VirIdsConfig;

/**
 * 聚合平台子广告位的竞价价格：展示前按子广告位存下胜出价、落败价与落败平台，展示收益回来时按子广告位
 * 上报价格（upType 22），带上存下的那一组后删掉。
 */
public class BiddingPriceManager {

    private static volatile BiddingPriceManager instance;

    private final Map<String, Map<String, String>> childWinPriceMaps = new ConcurrentHashMap<>();

    private BiddingPriceManager() {
    }

    public static BiddingPriceManager getInstance() {
        if (instance == null) {
            synchronized (BiddingPriceManager.class) {
                if (instance == null) {
                    instance = new BiddingPriceManager();
                }
            }
        }
        return instance;
    }

    /** 价格按 Locale.US 写成八位小数；同一子广告位只留最后一组，空 id 不存 */
    public void saveBiddingPrice(String childId, double winPrice, double losePrice, int losePlat) {
        if (TextUtils.isEmpty(childId)) {
            return;
        }
        HashMap<String, String> priceMap = new HashMap<>(3);
        priceMap.put("winPrice", String.format(Locale.US, "%.8f", winPrice));
        priceMap.put("losePrice", String.format(Locale.US, "%.8f", losePrice));
        priceMap.put("losePlat", String.valueOf(losePlat));
        childWinPriceMaps.put(childId, priceMap);
    }

    /** 子广告位（聚合广告单元 unitId 下的 childId）这次展示的价格，微单位文本 */
    public void reportPrice(String childId, String price, String unitId) {
        VirIdsConfig child = TextUtils.isEmpty(childId) ? null : AdsFacade.getInstance().getChildConfig(unitId, childId);
        if (child == null) {
            LogUtil.LogDByDebug("BiddingPriceManager no child config " + childId);
            return;
        }
        HashMap<String, Object> map = new HashMap<>();
        map.put("adzType", child.adzType);
        map.put("platformId", child.platformId);
        map.put("adzPlat", child.adzPlat);
        map.put("adzId", child.adzId);
        map.put("adIdVals", child.virId);
        map.put("setId", child.setId);
        map.put("flowGroupId", child.flowGroupId);
        map.put("rotaId", child.rotaId);
        map.put("adzReserved", child.adzReserved);
        map.put("setReserved", child.setReserved);
        map.put("flowGroupReserved", child.flowGroupReserved);
        map.put("rotaReserved", child.rotaReserved);
        map.put("pPlatId", child.pPlatId);
        map.put("sdkVer", 2.44d);
        map.put("device_memory_size", DeviceInfo.getDevMemory());
        map.put("life_first", DeviceInfo.isNewUser());
        map.put("upType", 22);
        map.put("showPrice", PriceFormatter.parseDouble(price, 0));
        map.put("priceType", 1);
        map.putAll(EventReporter.getInstance().getGameValueParam(child.adzCode));
        Map<String, String> winPriceMap = childWinPriceMaps.remove(childId);
        if (winPriceMap != null) {
            map.putAll(winPriceMap);
        }
        EventReporter.getInstance().reportEventSever(map);
    }
}
