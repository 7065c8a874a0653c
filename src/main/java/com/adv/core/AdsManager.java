package com.adv.core;

import com.ads.adapters.DAUAdsApp;

import app.callback2.GameCallback;

import java.util.ArrayList;

/**
 * 广告 SDK 的共用操作：隐私状态（同意、年龄）变化后告诉各平台的初始化类。
 */
public class AdsManager {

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

    /** 每次展示的 eCPM 告诉游戏（AdECPMCallBack） */
    public void ecpmCallBack(int adzType, double ecpm) {
        GameCallback.getInstance().recordValueMetric(adzType, ecpm);
    }

    public void updatePrivacyStates() {
        for (DAUAdsApp app : new ArrayList<>(DAUAdsApp.getInstance().getAllApps().values())) {
            app.updatePrivacyStates();
        }
    }
}
