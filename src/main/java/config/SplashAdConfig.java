/*
 * Adds a launch kind to the inherited slot type and code; Gson fills all three through the private
 * no-argument constructor.
 */
package config;

/**
 * 开屏广告位配置：hotsplash 0 冷启动开屏，1 热启动开屏。
 */
public class SplashAdConfig extends AdzConfig2 {
    public int hotsplash;

    // Gson 读配置文件时用
    private SplashAdConfig() {
    }

    public SplashAdConfig(int adzType, String adzCode, int hotsplash) {
        super(adzType, adzCode);
        this.hotsplash = hotsplash;
    }
}
