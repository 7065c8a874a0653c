/*
 * Adds a map of values to pass back to the game; they are plain Objects, so their types are
 * whatever the configuration holds.
 */
package config;

import java.util.HashMap;

/**
 * 游戏广告参数（位置码 NATIVE）：回传给游戏的参数。
 */
public class GameAdConfig extends AdzConfig2 {
    public HashMap<String, Object> callBackGameParams = new HashMap<>();

    // Gson 读配置文件时用
    private GameAdConfig() {
    }

    public GameAdConfig(int adzType, String adzCode) {
        super(adzType, adzCode);
    }
}
