/*
 * Maps a mediation callback's network name and network slot id to the sub-slot id used in reports.
 * It searches the children configured under the ad unit and falls back to the raw slot id. It also
 * looks up sub-slot configurations by unit and pid. The ironSource variant reuses the same
 * matching.
 */
package ads.revenue;

import android.text.TextUtils;

import java.util.Map;

import ads.AdsFacade;
import config.AdzConfig2;
import config.VirIdsConfig;

/**
 * 聚合平台（MAX 等）的子广告位：按网络名与网络广告位找出上报用的子广告位 id 与其配置。
 */
public class IrsReportManager {

    private static volatile IrsReportManager instance;

    public static IrsReportManager getInstance() {
        if (instance == null) {
            synchronized (IrsReportManager.class) {
                if (instance == null) {
                    instance = new IrsReportManager();
                }
            }
        }
        return instance;
    }

    /**
     * MAX 广告单元 unitId 下与网络（networkName）和网络广告位（placement）相符的子广告位 id；
     * 没有时用 placement 本身。
     */
    public String getMaxBiddingReportPid(String networkName, String placement, AdzConfig2 config, String unitId, boolean needSlot) {
        Map<String, VirIdsConfig> children = AdsFacade.getInstance().getVirIds(unitId);
        // The network name is turned into the adzPlat code that sub-slot configurations store.
        String adzPlat = AdShowLimiter.getAdzPlatByName(networkName);
        if (children != null) {
            for (Map.Entry<String, VirIdsConfig> entry : children.entrySet()) {
                VirIdsConfig child = entry.getValue();
                boolean samePlat = TextUtils.equals(child.adzPlat, adzPlat);
                // When needSlot is false or placement is empty, matching is by platform alone, so
                // the first child with that adzPlat wins.
                boolean sameSlot = !needSlot || TextUtils.isEmpty(placement) || TextUtils.equals(child.virId, placement);
                if (samePlat && sameSlot) {
                    // The key of the children map is returned, not the child's virId; when several
                    // children match, the map's iteration order decides which one.
                    return entry.getKey();
                }
            }
        }
        // With no children or no match, the network's own slot id is reported as is.
        return placement;
    }

    /** TradPlus 广告位 unionId 下子广告位 pid 的配置 */
    public VirIdsConfig getTpVirIdsByUnionId(String pid, String unionId) {
        VirIdsConfig config = AdsFacade.getInstance().getChildConfig(unionId, pid);
        // When the unit has no entry for pid, a flat map keyed by pid alone is tried.
        return config != null ? config : AdsFacade.getInstance().tradplusChildConfigs.get(pid);
    }

    public VirIdsConfig getMaxVirIdsByUnitid(String pid, String unitId) {
        return AdsFacade.getInstance().getChildConfig(unitId, pid);
    }

    /** ironSource（LevelPlay）广告单元下的子广告位：按网络名与网络实例 id 找，同 MAX */
    public String getIrsBiddingReportPid(String networkName, String instanceId, AdzConfig2 config, String unitId, boolean needSlot) {
        // The instance id plays the role of the placement in the shared matching.
        return getMaxBiddingReportPid(networkName, instanceId, config, unitId, needSlot);
    }

    public VirIdsConfig getIrsVirIdsByUnitid(String pid, String unitId) {
        return AdsFacade.getInstance().getChildConfig(unitId, pid);
    }
}
