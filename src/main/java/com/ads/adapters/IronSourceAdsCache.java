/*
 * Keeps a process-wide, thread-safe map from key to IronSourceAd. Empty or null keys are ignored
 * by get, put and remove, and put also ignores a null ad, so get returns null for an empty key or
 * a missing entry.
 */
package com.ads.adapters;

import android.text.TextUtils;

import java.util.concurrent.ConcurrentHashMap;

public class IronSourceAdsCache {
    private static final ConcurrentHashMap<String, IronSourceAd> ironSourceAdsConcurrentHashMap = new ConcurrentHashMap<>();

    public static IronSourceAd getIronSourceAds(String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        return ironSourceAdsConcurrentHashMap.get(key);
    }

    public static void putIronSourceAds(String key, IronSourceAd ironSourceAds) {
        if (TextUtils.isEmpty(key) || ironSourceAds == null) {
            return;
        }
        // Putting an existing key replaces its entry.
        ironSourceAdsConcurrentHashMap.put(key, ironSourceAds);
    }

    public static void removeIronSourceAds(String key) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        ironSourceAdsConcurrentHashMap.remove(key);
    }


}
