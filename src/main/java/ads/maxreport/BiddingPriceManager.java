/*
 * Links two moments of a bidding sub-slot. saveBiddingPrice runs before a show and stores the win
 * price, the losing price and the losing platform under the sub-slot id. reportPrice runs when the
 * show's revenue arrives: it looks up the sub-slot configuration and sends one price event that
 * carries those stored prices. The report consumes the stored entry, so each saved set is attached
 * to at most one event.
 */
package ads.maxreport;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import ads.AdsFacade;
import ads.EventReporter;
import ads.revenue.LogUtil;
import config.VirIdsConfig;

/**
 * 聚合平台（ironSource/LevelPlay）子广告位的竞价价格：展示前记下本次的出价与输家价格，
 * 展示收益回来时连同记下的价格上报该子广告位的价格事件（upType 22）。
 */
public class BiddingPriceManager {

    private static final String TAG = "BiddingPriceManager ";
    private static volatile BiddingPriceManager instance;
    /**
     * Keyed by sub-slot id; each value holds winPrice, losePrice and losePlat as strings. A
     * concurrent map lets saves and reports come from different threads, and a later save for the
     * same id replaces the earlier one.
     */
    private final Map<String, Map<String, String>> childWinPriceMaps = new ConcurrentHashMap<>();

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

    /** 每个子广告位只留最近一次，上报价格时带上后删除；价格按 Locale.US 八位小数 */
    public void saveBiddingPrice(String idValue, double winPrice, double losePrice, int losePlat) {
        if (TextUtils.isEmpty(idValue)) {
            return;
        }
        Map<String, String> priceMap = new HashMap<>(3);
        // Locale.US keeps a dot as the decimal separator on any device; 0.0012 becomes
        // "0.00120000".
        priceMap.put("winPrice", String.format(Locale.US, "%.8f", winPrice));
        priceMap.put("losePrice", String.format(Locale.US, "%.8f", losePrice));
        priceMap.put("losePlat", String.valueOf(losePlat));
        childWinPriceMaps.put(idValue, priceMap);
    }

    /** unitId 下子广告位 idValue 的展示价格（微美元）；找不到子广告位配置时不报 */
    public void reportPrice(String idValue, String price, String unitId) {
        // An empty idValue skips the lookup and is handled like a missing configuration.
        VirIdsConfig child = TextUtils.isEmpty(idValue) ? null : AdsFacade.getInstance().getChildConfig(unitId, idValue);
        if (child == null) {
            LogUtil.LogDByDebug(TAG + "childConfig null idValue " + idValue);
            // Returning here leaves any saved prices for idValue in the map, for a later report to
            // attach or a later save to replace.
            return;
        }
        HashMap<String, Object> map = new HashMap<>();
        map.put("upType", 22);
        map.put("adzType", child.adzType);
        map.put("platformId", child.platformId);
        map.put("adzPlat", child.adzPlat);
        map.put("adzId", child.adzId);
        map.put("adIdVals", child.virId);
        map.put("setId", child.setId);
        map.put("flowGroupId", child.flowGroupId);
        map.put("rotaId", child.rotaId);
        map.put("pPlatId", child.pPlatId);
        map.put("showPrice", price);
        map.put("priceType", 1);
        // remove rather than get, so the saved prices go out with this one event; with nothing
        // saved, the event carries only showPrice.
        Map<String, String> winPriceMap = childWinPriceMaps.remove(idValue);
        if (winPriceMap != null) {
            map.putAll(winPriceMap);
        }
        // The game's value parameters for the slot code are merged last, after the saved prices.
        map.putAll(EventReporter.getInstance().getGameValueParam(child.adzCode));
        EventReporter.getInstance().reportEventSever(map);
    }
}
