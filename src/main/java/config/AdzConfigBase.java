/*
 * Adds a countdown to the common slot configuration; instances built in code start with countDown
 * at -1.
 */
package config;

/**
 * 原生覆盖广告位配置
 */
public class AdzConfigBase extends AdzConfig2 {
    // 倒计时秒数，小于 0 时用 5
    public double countDown = -1;

    // Gson 读配置文件时用
    private AdzConfigBase() {
    }

    public AdzConfigBase(int adzType, String adzCode) {
        super(adzType, adzCode);
    }
}
