/*
 * Lazily created singleton that forwards eCPM revenue to the game callback and pushes
 * privacy-state changes to every registered platform app object.
 */
package com.adv.core;

import com.ads.adapters.DAUAdsApp;

import app.callback2.GameCallback;

import java.util.ArrayList;

import app.callback2.GameCallback;

/**
 * 广告 SDK 的共用操作：隐私状态（同意、年龄）变化后告诉各平台的初始化类。
 */
public class AdsManager {

    /**
     * volatile for safe double-checked locking in getInstance.
     */
    private static volatile AdsManager instance;

    public static AdsManager getInstance() {
        if (instance == null) {
            synchronized (AdsManager.class) {
                if (instance == null) {
                    instance = new AdsManager();
                }
            }
        }
        return instance;
    }

    /** 展示的广告收益（eCPM）告诉游戏 */
    public void ecpmCallBack(int adzType, double revenue) {
        GameCallback.getInstance().adEcpmCallback(adzType, revenue);
    }

    public void updatePrivacyStates() {
        // Iterates over a copy of the values, so changes to the app map during the loop do not
        // affect this pass.
        for (DAUAdsApp app : new ArrayList<>(DAUAdsApp.getInstance().getAllApps().values())) {
            app.updatePrivacyStates();
        }
    }
}
