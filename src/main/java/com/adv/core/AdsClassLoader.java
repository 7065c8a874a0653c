package com.adv.core;

import com.ads.adapters.AmazonInterstitialVideoAdapter;
import com.ads.adapters.ApiInterstitialAdapter;
import com.ads.adapters.ApiVideoAdapter;
import com.ads.adapters.BannerAdAdapter;
import com.ads.adapters.MaxBannerAdapter;
import com.ads.adapters.MaxC2SInterstitialVideoAdapter;
import com.ads.adapters.MaxInterstitialAdapter;
import com.ads.adapters.MaxSplashAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import ads.AdsFacade;
import ads.control.AdNetworkAdapter;
import ads.control.MaxAdsManager;
import ads.control.PlatformAdsManager;

/**
 * 构建里有的广告管理类与适配器类：AdsFacade 按 adzUnionType 选管理类，控制器按广告类型
 * 从这里的列表中找适配器（按各类的 ADPLAT_* 平台 id）。各广告平台进入构建时把自己的类加到这里。
 */
public class AdsClassLoader {

    /** adzUnionType 0 的自有聚合，3 为 MAX */
    public static HashMap<String, AdNetworkAdapter> getManagerClass() {
        HashMap<String, AdNetworkAdapter> managers = new HashMap<>();
        managers.put(AdsFacade.ADV_MANAGER, PlatformAdsManager.getInstance());
        managers.put(AdsFacade.MAX_MANAGER, MaxAdsManager.getInstance());
        return managers;
    }

    /** 各广告类型的适配器类；"app" 为各平台的 SDK 初始化类（DAUAdsApp） */
    public static HashMap<String, List<Class<?>>> getAdapterClass() {
        HashMap<String, List<Class<?>>> adapters = new HashMap<>();
        adapters.put("banner", list(BannerAdAdapter.class, MaxBannerAdapter.class));
        adapters.put("collaspBanner", list());
        adapters.put("inters", list(ApiInterstitialAdapter.class, MaxInterstitialAdapter.class));
        adapters.put("video", list(ApiVideoAdapter.class, MaxC2SInterstitialVideoAdapter.class, AmazonInterstitialVideoAdapter.class));
        adapters.put("splash", list());
        adapters.put("hotSplash", list(MaxSplashAdapter.class));
        adapters.put("icon", list());
        adapters.put("native_over", list());
        adapters.put("app", list());
        return adapters;
    }

    private static List<Class<?>> list(Class<?>... classes) {
        return new ArrayList<>(Arrays.asList(classes));
    }
}
