/*
 * Keeps a process-wide map from ad code to MaxTimeOutAds, shared across threads through a
 * ConcurrentHashMap. Empty codes and null ads are ignored, so lookups with an empty code return
 * null.
 */
package com.ads.adapters;

import android.text.TextUtils;

import java.util.concurrent.ConcurrentHashMap;

public class MaxAdsRegistry {
    private static final ConcurrentHashMap<String, MaxTimeOutAds> maxAdsConcurrentHashMap = new ConcurrentHashMap<>();

    public static MaxTimeOutAds getMaxAds(String code) {
        if (TextUtils.isEmpty(code)) return null;
        return maxAdsConcurrentHashMap.get(code);
    }

    public static void putMaxAds(String code, MaxTimeOutAds maxTimeOutAds) {
        if (TextUtils.isEmpty(code) || maxTimeOutAds == null) {
            return;
        }
        // A second put for the same code replaces the earlier entry.
        maxAdsConcurrentHashMap.put(code, maxTimeOutAds);
    }

    public static void removeMaxAds(String code) {
        if (TextUtils.isEmpty(code)) return;
        maxAdsConcurrentHashMap.remove(code);
    }

}
