/*
 * Classifies AppLovin MAX ads by network and revenue precision, and works out the placement id to
 * report for a MAX ad. needUpRevenue combines the precision check with the network checks.
 * getReportPid chooses a lookup by network name. BidMachine and Amazon ids come from the virtual
 * id configs for the ad unit, falling back to AdsFacade.maxChildConfigs, and a few other networks
 * get the ad slot type appended to their placement id.
 */
package com.ads.adapters;

import android.text.TextUtils;

import com.applovin.mediation.MaxAd;

import config.AdzConfig2;
import config.VirIdsConfig;
import ads.AdsFacade;

import java.util.Map;

public class MaxAdUtils {
    private static final String TYPE_EXACT = "exact";
    private static final String TYPE_ESTIMATED = "estimated";
    private static final String TYPE_DEFINED = "publisher_defined";
    private static final String TYPE_UNDEFINED = "undefined";

    /**
     * True for exact precision, for estimated Facebook revenue, for publisher-defined Amazon
     * revenue, or for any network whose name contains "google" whatever its precision.
     */
    public static boolean needUpRevenue(MaxAd mapAd) {
        if (mapAd == null) {
            return false;
        }
        return mapAd.getRevenuePrecision().equals(TYPE_EXACT)
                || isFacebook(mapAd) || isAmazon(mapAd) || isAdmob(mapAd);
    }

    public static boolean isFacebook(MaxAd mapAd) {
        if (mapAd == null) {
            return false;
        }
        return mapAd.getRevenuePrecision().equals(TYPE_ESTIMATED)
                && mapAd.getNetworkName().toLowerCase().contains("facebook");
    }

    /**
     * mapAd is not read; matching goes by platform id, ad slot id, parent platform id and the ad
     * slot type.
     */
    private static String getBidMachineReportPid(MaxAd mapAd, AdzConfig2 adConfig, boolean isPre, String adUnitId) {
        Map<String, VirIdsConfig> maxPids = AdsFacade.getInstance().getVirIds(adUnitId);
        if (maxPids == null) {
            maxPids = AdsFacade.getInstance().maxChildConfigs;
        }
        // The parent platform id to match depends on isPre.
        int prePlatId = 760;
        if (isPre) {
            prePlatId = 859;
        }

        for (Map.Entry<String, VirIdsConfig> entry : maxPids.entrySet()) {
            VirIdsConfig vir = entry.getValue();
            // Ids match either directly or after dividing by 100, e.g. 87012 / 100 gives 870, so
            // ids sharing that hundreds prefix also count.
            if ((vir.platformId == 870
                    || vir.platformId / 100 == 870
                    || vir.platformId == 869
                    || vir.platformId / 100 == 869)
                    && vir.adzId.equals(adConfig.adzId)) {
                if (vir.pPlatId == prePlatId
                        || vir.pPlatId / 100 == prePlatId) {
                    String virId = vir.virId;
                    if (virId.contains(",")) {
                        String[] virIdSplit = virId.split(",");
                        String fPViId = virIdSplit[0];
                        //取广告位类型
                        if (fPViId.endsWith("0" + adConfig.adzType)) {
                            return fPViId;
                        }
                    }
                }
            }
        }

        // An empty string means no config matched.
        return "";
    }

    private static String getAmazonReportPid(MaxAd mapAd, AdzConfig2 adConfig, boolean isPre, String adUnitId) {
        Map<String, VirIdsConfig> maxPids = AdsFacade.getInstance().getVirIds(adUnitId);
        if (maxPids == null) {
            maxPids = AdsFacade.getInstance().maxChildConfigs;
        }
        int prePlatId = 760;
        if (isPre) {
            prePlatId = 859;
        }

        for (Map.Entry<String, VirIdsConfig> entry : maxPids.entrySet()) {
            VirIdsConfig vir = entry.getValue();
            if ((vir.platformId == 820
                    || vir.platformId / 100 == 820)
                    && vir.adzId.equals(adConfig.adzId)) {
                if (vir.pPlatId == prePlatId
                        || vir.pPlatId / 100 == prePlatId) {
                    String virId = vir.virId;
                    if (virId.contains(",")) {
                        String[] virIdSplit = virId.split(",");
                        // For Amazon the second part of virId is returned, e.g. "a,b" yields "b";
                        // a virId without a comma is skipped.
                        return virIdSplit[1];
                    }
                }
            }
        }
        return "";
    }

    public static boolean isAmazon(MaxAd mapAd) {
        if (mapAd == null) {
            return false;
        }
        return mapAd.getRevenuePrecision().equals(TYPE_DEFINED)
                && mapAd.getNetworkName().toLowerCase().contains("amazon");
    }

    public static boolean isAdmob(MaxAd mapAd) {
        if (mapAd == null) {
            return false;
        }
        return mapAd.getNetworkName().toLowerCase().contains("google");
    }

    /**
     * mapAd must be non-null here, unlike in the checks above.
     */
    public static String getReportPid(MaxAd mapAd, AdzConfig2 adConfig, boolean isPre) {
        String networkName = mapAd.getNetworkName();
        String networkPlacementId = mapAd.getNetworkPlacement();
        //获取当前id 用于查找聚合的virId
        String adUnitId = mapAd.getAdUnitId();
        if (networkName.toLowerCase().contains("bidmachine")) {
            return getBidMachineReportPid(mapAd, adConfig, isPre, adUnitId);
        } else if (networkName.toLowerCase().contains("amazon")) {
            return getAmazonReportPid(mapAd, adConfig, isPre, adUnitId);
        } else if (networkName.toLowerCase().contains("chartboost")
                || networkName.toLowerCase().contains("ironsource")
                || networkName.toLowerCase().contains("verve")
                || networkName.toLowerCase().contains("hybid")) {
            // 在后面添加上广告位类型
            if (TextUtils.isEmpty(networkPlacementId)) {
                // An empty placement id is returned as it is, rather than becoming just the slot
                // type.
                return networkPlacementId;
            }
            // The slot type is appended with no separator, e.g. "123" with adzType 3 becomes
            // "1233".
            return networkPlacementId + adConfig.adzType;
        }

        // Every other network reports the MAX network placement id unchanged.
        return networkPlacementId;
    }
}
