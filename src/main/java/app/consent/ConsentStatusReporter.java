/*
 * Forwards the prepared ad configuration map unchanged to the GameCallback singleton, without
 * copying or checking it.
 */
package app.consent;

import java.util.HashMap;

import app.callback2.GameCallback;

/**
 * 把广告核心整理的游戏广告配置（开屏时间、pid、appid、是否可点击）交给游戏（setAdConfig）
 */
public class ConsentStatusReporter {

    public static void reportConsentStatus(HashMap<String, Object> gameAdsConfig) {
        GameCallback.getInstance().setAdConfig(gameAdsConfig);
    }
}
