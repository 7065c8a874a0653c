/*
 * Caps how often a key may be counted, through one shared instance backed by AdShowCounter.
 */
package com.dramenia.dialog;

import ads.revenue.AdShowCounter;

/**
 * 按 key 的次数上限（广告反馈里的强制关闭次数）：计数用 AdShowCounter 的按天计数，每天最多 MAX_COUNT 次
 */
public class CountLimitHelper {

    /** The code names no cap; this is the daily one chosen for it. */
    private static final int MAX_COUNT = 3;

    private static final CountLimitHelper instance = new CountLimitHelper();

    public static CountLimitHelper getInstance() {
        return instance;
    }

    public boolean isUnderLimit(String key) {
        // The comparison with MAX_COUNT is strict: counts 0, 1 and 2 pass, and 3 or more fail.
        return AdShowCounter.getInstance().getNumCount(key) < MAX_COUNT;
    }

    public void addCount(String key) {
        AdShowCounter.getInstance().setNumCount(key);
    }
}
