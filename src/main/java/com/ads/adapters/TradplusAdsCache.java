/*
 * Keeps one process-wide, thread-safe map from ad unit ID to TradplusAdCacheHolder, used only
 * through static methods. Every method ignores a null or empty ID, and get returns null for one;
 * put also skips a null holder.
 */
package com.ads.adapters;

import android.text.TextUtils;

import java.util.concurrent.ConcurrentHashMap;

public class TradplusAdsCache {
    private static final ConcurrentHashMap<String, TradplusAdCacheHolder> tpAdsConcurrentHashMap = new ConcurrentHashMap<>();

    public TradplusAdsCache() {
    }

    public static TradplusAdCacheHolder getTradplusAds(String adUnitID) {
        return TextUtils.isEmpty(adUnitID) ? null : tpAdsConcurrentHashMap.get(adUnitID);
    }

    public static void putTradplusAds(String adUnitID, TradplusAdCacheHolder adCacheHolder) {
        if (!TextUtils.isEmpty(adUnitID) && adCacheHolder != null) {
            tpAdsConcurrentHashMap.put(adUnitID, adCacheHolder);
        }
    }

    public static void removeTradplusAds(String adUnitID) {
        if (TextUtils.isEmpty(adUnitID)) {
            return;
        }
        tpAdsConcurrentHashMap.remove(adUnitID);
    }
}
