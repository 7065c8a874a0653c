/*
 * Adds interstitial-only fields to the common slot configuration; code-built instances set only
 * adzType and adzCode through the public constructor.
 */
package config;

/**
 * 插屏广告位配置（playinters 0 普通插屏，3 游戏插屏，8 探索插屏）
 */
public class AdPlatConfig3 extends AdzConfig2 {
    public int playinters;
    // 与其他插屏的最小间隔（秒）
    public double interOtherItst;

    // Gson 读配置文件时用
    private AdPlatConfig3() {
    }

    public AdPlatConfig3(int adzType, String adzCode) {
        super(adzType, adzCode);
    }
}
