/*
 * Adds no fields; it only gives icon slots a configuration type of their own.
 */
package config;

/**
 * Icon 广告位配置
 */
public class IconAdConfig extends AdzConfig2 {


    // Gson 读配置文件时用
    private IconAdConfig() {
    }

    public IconAdConfig(int adzType, String adzCode) {
        super(adzType, adzCode);
    }
}
