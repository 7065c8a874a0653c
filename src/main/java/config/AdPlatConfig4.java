/*
 * Adds banner-only fields to the common slot configuration, including a list of price bands with
 * their own show times. Code-built instances set only adzType and adzCode through the public
 * constructor; every other field keeps its default.
 */
package config;

import gson.config.bean.local.EcpmBanner;

import java.util.ArrayList;
import java.util.List;

/**
 * Banner 广告位配置（bannerType 0 普通，1 折叠，2 banner3）
 */
public class AdPlatConfig4 extends AdzConfig2 {
    public int bannerType;
    // 秒
    public double banRefreshTime;
    public double bidAdvanceTime;
    /**
     * Starts as an empty list rather than null.
     */
    public List<EcpmBanner> ecpmBannerList = new ArrayList<>();
    public double interOtherItst;
    public double banShowInterTime;
    public int closeBtn;

    // Gson 读配置文件时用
    private AdPlatConfig4() {
    }

    public AdPlatConfig4(int adzType, String adzCode) {
        super(adzType, adzCode);
    }
}
