/*
 * Turns the stored ad config JSON into per-placement config objects keyed by adzCode, and
 * refreshes AdsFacade along the way: app id, config version, adz tags and the child ad unit
 * registry. Each placement's raw JSON object is inspected first to choose its config class, then
 * parsed with Gson. Every platform line is registered with DAUAdsApp, and its child units are
 * passed to putChildren, with bidding 0 for distribution lines and 1 for bid lines. adzMap and the
 * virIds registry are cleared first, so each load replaces what the previous one registered there.
 */
package ad.config;

import android.content.Context;
import android.text.TextUtils;

import com.ads.adapters.DAUAdsApp;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ads.AdsFacade;
import ads.revenue.DeviceInfo;
import ads.revenue.LogUtil;
import config.AdPlatConfig;
import config.AdPlatConfig2;
import config.AdPlatConfig3;
import config.AdPlatConfig4;
import config.AdzConfig2;
import config.AdzConfigBase;
import config.GameAdConfig;
import config.IconAdConfig;
import config.PlatformBidConfig;
import config.SplashAdConfig;
import config.VirIdsConfig;
import gson.config.bean.local.AdzConfig;
import gson.config.bean.local.AdzTag;
import gson.config.bean.local.VirIds;

/**
 * 读广告配置（AdConfigManager 给出的内容）：每个广告位按 adzType 成为对应的配置类，以位置码为键；
 * 同时登记各平台的 SDK 初始化所需的 id（DAUAdsApp）。
 */
public class AdzConfigLoader {

    /** 探索期广告用的管理类（自有聚合） */
    public static final int CUSTOM_ADZ_UNION_TYPE = 0;
    /**
     * A placement whose adzCode equals this value is parsed as GameAdConfig, whatever its adzType.
     */
    private static final String GAME_ADZ_CODE = "NATIVE";

    private static volatile AdzConfigLoader instance;

    /**
     * Double-checked locking. The volatile field lets other threads see the finished instance when
     * they skip the lock.
     */
    public static AdzConfigLoader getInstance() {
        if (instance == null) {
            synchronized (AdzConfigLoader.class) {
                if (instance == null) {
                    instance = new AdzConfigLoader();
                }
            }
        }
        return instance;
    }

    /**
     * 读不到或解析失败时返回 null。
     */
    public Map<String, AdzConfig2> loadConfig(Context context) {
        String content = AdConfigManager.getInstance().getConfigContant(context);
        // Empty or null content returns null before any AdsFacade field is touched.
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        Gson gson = new Gson();
        AdzConfig root;
        try {
            root = gson.fromJson(content, AdzConfig.class);
        } catch (Exception e) {
            LogUtil.LogE("AdzConfig parse " + e);
            return null;
        }
        if (root == null) {
            return null;
        }
        AdsFacade facade = AdsFacade.getInstance();
        // A missing appId or cfgVer is stored as an empty string rather than null.
        // RotaConfigClient later sends cfgVer as a query parameter.
        facade.appId = root.getAppId() == null ? "" : root.getAppId();
        facade.cfgVer = root.getCfgVer() == null ? "" : root.getCfgVer();
        facade.adzTag = root.getAdzTag();
        // Cleared before the refill. If two tags share an adzType, the later one replaces the
        // earlier one in adzMap.
        facade.adzMap.clear();
        facade.clearVirIds();
        for (AdzTag tag : root.getAdzTag()) {
            facade.adzMap.put(tag.adzType, tag);
        }
        Map<String, AdzConfig2> configs = new HashMap<>();
        for (JsonObject adz : root.getAdzs()) {
            AdzConfig2 config;
            try {
                // configClass runs inside the try as well, so an adzCode or adzType that cannot be
                // read ends the whole load with null, not just this entry.
                config = gson.fromJson(adz, configClass(adz));
            } catch (Exception e) {
                LogUtil.LogE("AdzConfig parse " + e);
                return null;
            }
            // Entries without an adzCode are dropped because the result is keyed by it. A repeated
            // adzCode replaces the earlier config.
            if (config == null || config.adzCode == null) {
                continue;
            }
            configs.put(config.adzCode, config);
            for (AdPlatConfig plat : config.adPlatDistribConfigs) {
                DAUAdsApp.getInstance().setConfigPlatIdApp(plat.platId, plat.adIdVals, plat);
                putChildren(facade, config, plat.platId, plat.adIdVals, plat.admobPlatVirIds, plat.adzPlat,
                        plat.showOutTime, plat.timesLimit, 0);
            }
            // bidPlatVirIds is optional; a null list is treated as empty.
            for (PlatformBidConfig bid : config.bidPlatVirIds != null ? config.bidPlatVirIds : new ArrayList<PlatformBidConfig>()) {
                putChildren(facade, config, bid.platformId, bid.adIdVals, bid.platVirIds, bid.adzPlat,
                        bid.showTimeOut, bid.timesLimit, 1);
            }
        }
        return configs;
    }

    /**
     * Hands a platform line's child ad units (virIds) on to AdsFacade, under the line's own unit id
     * (the second adIdVals entry for TradPlus and LevelPlay, "appKey,unitId"; else the first) and
     * each part of the child's virId, as the report managers look them up; MAX, AdMob and TradPlus
     * children also go to that network's map.
     */
    private static void putChildren(AdsFacade facade, AdzConfig2 config, int platId, String adIdVals,
                                    List<VirIds> children, String adzPlat, int showTimeOut, String timesLimit, int bidding) {
        // Spaces are removed before splitting, so "key, unit" becomes ["key", "unit"]. A null
        // adIdVals gives no ids, and the guard below then returns.
        String[] ids = adIdVals == null ? new String[0] : adIdVals.replaceAll(" ", "").split(",");
        int realPlatId = DeviceInfo.getRealPlatId(platId);
        // For these real platform ids the line's unit id is the second entry, so at least two
        // entries are required; other platforms need one.
        boolean unitSecond = realPlatId == 744 || realPlatId == 885 || realPlatId == 734;
        if (children == null || children.isEmpty() || ids.length <= (unitSecond ? 1 : 0)) {
            return;
        }
        String parentKey = ids[unitSecond ? 1 : 0];
        // Reuses any map already registered for this unit id, so lines that share a unit id pile
        // their children into one map, and a repeated key overwrites the earlier entry.
        Map<String, VirIdsConfig> map = facade.getVirIds(parentKey) != null ? facade.getVirIds(parentKey) : new HashMap<>();
        for (VirIds child : children) {
            if (child == null || child.virId == null) {
                continue;
            }
            // One VirIdsConfig per child. It copies the placement's identifiers and the line's
            // adzPlat, timeout, limit and bidding flag, and every key of that child shares it.
            VirIdsConfig vir = new VirIdsConfig();
            vir.platformId = child.platformId;
            vir.pPlatId = platId;
            vir.virId = child.virId;
            vir.adzId = config.adzId;
            vir.adzCode = config.adzCode;
            vir.adzType = config.adzType;
            vir.adzPlat = adzPlat;
            vir.adzUnionType = config.adzUnionType;
            vir.setId = config.setId;
            vir.flowGroupId = config.flowGroupId;
            vir.rotaId = config.rotaId;
            vir.adzReserved = config.adzReserved;
            vir.setReserved = config.setReserved;
            vir.flowGroupReserved = config.flowGroupReserved;
            vir.rotaReserved = config.rotaReserved;
            vir.showTimeOut = showTimeOut;
            vir.timesLimit = timesLimit;
            vir.bidding = bidding;
            // A child's virId may list several comma-separated keys, and all of them point to the
            // same object. Example: "a, b" registers a and b; empty pieces are skipped.
            for (String key : child.virId.replaceAll(" ", "").split(",")) {
                if (key.isEmpty()) {
                    continue;
                }
                map.put(key, vir);
                // Keys are also indexed by real platform id: 760 and 859 go to maxChildConfigs,
                // 108 to admobChildConfigs, 744 and 885 to tradplusChildConfigs. 734 reads the
                // second id but gets no extra map.
                if (realPlatId == 760 || realPlatId == 859) {
                    facade.maxChildConfigs.put(key, vir);
                } else if (realPlatId == 108) {
                    facade.admobChildConfigs.put(key, vir);
                } else if (realPlatId == 744 || realPlatId == 885) {
                    facade.tradplusChildConfigs.put(key, vir);
                }
            }
        }
        // Called even when every child was skipped, which can store an empty map for the unit id.
        facade.putVirIds(parentKey, map);
    }

    private static Class<? extends AdzConfig2> configClass(JsonObject adz) {
        // The adzCode check runs before adzType. A missing adzType becomes -1 and, like 5, 6 or
        // any other unlisted value, yields the base AdzConfig2.
        if (adz.has("adzCode") && GAME_ADZ_CODE.equals(adz.get("adzCode").getAsString())) {
            return GameAdConfig.class;
        }
        int adzType = adz.has("adzType") ? adz.get("adzType").getAsInt() : -1;
        switch (adzType) {
            case 0:
                return AdPlatConfig4.class;
            case 1:
                return AdPlatConfig3.class;
            case 2:
                return SplashAdConfig.class;
            case 3:
                return AdzConfigBase.class;
            case 4:
                return AdPlatConfig2.class;
            case 7:
                return IconAdConfig.class;
            default:
                return AdzConfig2.class;
        }
    }
}
