/*
 * Holds the self-served ad entries and returns the first one whose locationId matches.
 */
package com.self.api.config.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 自有 API 广告配置（AdsCfg.json）：各广告位（locationId）的离线广告。
 */
public class ConfigRootBean {

    private List<Ad> ads = new ArrayList<>();

    /** 一条广告：标题、文字、点击地址，视频有时长（秒） */
    public static class Ad {
        public String locationId;
        public String creativeId;
        public String title;
        public String text;
        public String clickUrl;
        public int duration;
    }

    /** locationId 的广告，没有时返回 null */
    public Ad findAd(String locationId) {
        if (ads == null) {
            return null;
        }
        for (Ad ad : ads) {
            // Entries without a locationId are skipped, and a null argument matches none, which
            // gives null.
            if (ad.locationId != null && ad.locationId.equals(locationId)) {
                return ad;
            }
        }
        return null;
    }
}
