/*
 * Lists which ad manager objects and adapter classes this build contains, keyed by name. Both
 * methods build a fresh map on each call, so callers can change what they get back without
 * affecting later calls. getAdapterClass first fills each ad-type key with a base list and then
 * appends further groups of classes to those lists. The appends only work because list returns a
 * growable list and every key is created before anything is added to it.
 */
package com.adv.core;

import com.ads.adapters.AdmobRewardedVideoAdapter;
import com.ads.adapters.AdsPlatformAdapter;
import com.ads.adapters.AdsSdkInitAdapter;
import com.ads.adapters.AdsSdkProxyAdapter;
import com.ads.adapters.AdvApiAppAdapter;
import com.ads.adapters.AmazonInterstitialVideoAdapter;
import com.ads.adapters.ApiInterstitialAdapter;
import com.ads.adapters.ApiVideoAdapter;
import com.ads.adapters.BannerAdAdapter;
import com.ads.adapters.BidMachineRewardedAdapter;
import com.ads.adapters.BigoBannerAdapter;
import com.ads.adapters.DravivanBannerAdapter;
import com.ads.adapters.DravivanInterstitialAdapter;
import com.ads.adapters.DravivanNativeBannerAdapter;
import com.ads.adapters.DravivanNativeBannerAdapter2;
import com.ads.adapters.DravivanRewardedVideoAdapter;
import com.ads.adapters.DravivanS2SBannerAdapter;
import com.ads.adapters.DravivanS2SInterstitialAdapter;
import com.ads.adapters.DravivanS2sVideo;
import com.ads.adapters.FastAppAdapter;
import com.ads.adapters.FastAppPlatformAdapter;
import com.ads.adapters.FyberInterstitialAdapter;
import com.ads.adapters.FyberSdkAdapter;
import com.ads.adapters.InMobiBannerAdapter;
import com.ads.adapters.InMobiS2SBannerAdapter;
import com.ads.adapters.LevelPlayBannerAdapter;
import com.ads.adapters.LevelPlayC2SInterstitial;
import com.ads.adapters.LevelPlayInterstitialAdapter;
import com.ads.adapters.LevelPlayVideo;
import com.ads.adapters.LineInterstitialAdapter;
import com.ads.adapters.MaxBannerAdapter;
import com.ads.adapters.MaxC2SInterstitialVideoAdapter;
import com.ads.adapters.MaxInterstitialAdapter;
import com.ads.adapters.MaxSplashAdapter;
import com.ads.adapters.MintegralBannerAdapter;
import com.ads.adapters.MintegralBidInterstitialVideoAdapter;
import com.ads.adapters.MintegralC2SInterstitialAdapter;
import com.ads.adapters.MintegralC2SNativeBannerAdapter;
import com.ads.adapters.MintegralC2SRewardVideo;
import com.ads.adapters.MintegralC2sBannerAdapter;
import com.ads.adapters.MintegralInterstitialVideoAdapter;
import com.ads.adapters.MintegralNativeBannerAdapter2;
import com.ads.adapters.MintegralNativeBannerAdapter;
import com.ads.adapters.MintegralNewInterstitialAdapter;
import com.ads.adapters.MintegralRewardVideoAdapter;
import com.ads.adapters.MintegralS2SInterstitialAdapter;
import com.ads.adapters.MintegralS2SNativeBannerAdapter;
import com.ads.adapters.MintegralS2SNativeBannerTimeoutAdapter;
import com.ads.adapters.MintegralS2sBanner;
import com.ads.adapters.MintegralS2sRewardVideoAdapter;
import com.ads.adapters.OrtbS2SInterBannerAdapter;
import com.ads.adapters.OrtbS2sBannerAdapter;
import com.ads.adapters.OrtbS2sInterVideoAdapter;
import com.ads.adapters.RewardedVungleAdapter;
import com.ads.adapters.S2sVastVideoAdapter;
import com.ads.adapters.SdkInitAdapter;
import com.ads.adapters.SmaatoBannerAdapter;
import com.ads.adapters.TradPlusInterstitialAdapter2;
import com.ads.adapters.TradPlusInterstitialAdapter;
import com.ads.adapters.TradPlusNativeBannerAdapter;
import com.ads.adapters.TradPlusRewardAdapter;
import com.ads.adapters.TradplusBannerAdapter;
import com.ads.adapters.TradplusC2SRewardAdapter;
import com.ads.adapters.UnityBannerAdapter;
import com.ads.adapters.UnityInterstitialVideoAdapter;
import com.ads.adapters.UnityRewardVideoAdapter;
import com.ads.adapters.VungleBannerAdapter;
import com.ads.adapters.VungleInterstitialAdapter2;
import com.ads.adapters.VungleInterstitialAdapter3;
import com.ads.adapters.VungleS2SNativeBannerAdapter;
import com.ads.adapters.VungleS2SRewardAdapter;
import com.ads.adapters.VungleS2sBannerAdapter;
import com.ads.adapters.VungleSplashAdapter;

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
        // A new map on every call; the two manager instances come from their own getInstance
        // singletons.
        HashMap<String, AdNetworkAdapter> managers = new HashMap<>();
        // Keys are the AdsFacade constants, so a lookup must use those same constants.
        managers.put(AdsFacade.ADV_MANAGER, PlatformAdsManager.getInstance());
        managers.put(AdsFacade.MAX_MANAGER, MaxAdsManager.getInstance());
        return managers;
    }

    /** 各广告类型的适配器类；"app" 为各平台的 SDK 初始化类（DAUAdsApp） */
    public static HashMap<String, List<Class<?>>> getAdapterClass() {
        // Each key is an ad type name, and its value lists the adapter classes that can serve that
        // type; the order within a list is the order in which the classes are added below.
        HashMap<String, List<Class<?>>> adapters = new HashMap<>();
        adapters.put("banner", list(BannerAdAdapter.class,
                VungleBannerAdapter.class, VungleS2sBannerAdapter.class, UnityBannerAdapter.class, LevelPlayBannerAdapter.class,
                DravivanBannerAdapter.class, DravivanS2SBannerAdapter.class, TradplusBannerAdapter.class,
                DravivanNativeBannerAdapter.class, DravivanNativeBannerAdapter2.class,
                MaxBannerAdapter.class,
                InMobiBannerAdapter.class, InMobiS2SBannerAdapter.class, BigoBannerAdapter.class));
        // Starts empty but must exist, because the Mintegral block below calls
        // get("collaspBanner").addAll, which would throw a NullPointerException on a missing key.
        adapters.put("collaspBanner", list());
        adapters.put("inters", list(ApiInterstitialAdapter.class,
                VungleInterstitialAdapter2.class, VungleInterstitialAdapter3.class, LevelPlayInterstitialAdapter.class, LevelPlayC2SInterstitial.class,
                DravivanInterstitialAdapter.class, DravivanS2SInterstitialAdapter.class,
                TradPlusInterstitialAdapter.class, TradPlusInterstitialAdapter2.class,
                MaxInterstitialAdapter.class,
                FyberInterstitialAdapter.class, LineInterstitialAdapter.class));
        adapters.put("video", list(ApiVideoAdapter.class,
                RewardedVungleAdapter.class, VungleS2SRewardAdapter.class, UnityRewardVideoAdapter.class, UnityInterstitialVideoAdapter.class, LevelPlayVideo.class,
                DravivanRewardedVideoAdapter.class, DravivanS2sVideo.class,
                TradPlusRewardAdapter.class, TradplusC2SRewardAdapter.class,
                MaxC2SInterstitialVideoAdapter.class, AmazonInterstitialVideoAdapter.class,
                BidMachineRewardedAdapter.class));
        // The same classes back both splash and hotSplash, so one adapter class can serve several
        // ad types.
        adapters.put("splash", list(VungleSplashAdapter.class, MaxSplashAdapter.class));
        adapters.put("hotSplash", list(VungleSplashAdapter.class, MaxSplashAdapter.class));
        // icon and native_over map to empty lists rather than being absent, so a lookup for them
        // returns an empty list instead of null.
        adapters.put("icon", list());
        adapters.put("native_over", list());
        // The app list holds SDK initialization classes rather than ad-type adapters.
        adapters.put("app", list(AdsSdkInitAdapter.class, SdkInitAdapter.class, AdsSdkProxyAdapter.class, AdsPlatformAdapter.class,
                FastAppAdapter.class, FastAppPlatformAdapter.class, FyberSdkAdapter.class, AdvApiAppAdapter.class));
        // 服务端竞价：OpenRTB（HTML 横幅、插屏，VAST 视频）与 Smaato
        adapters.get("banner").addAll(list(OrtbS2sBannerAdapter.class, SmaatoBannerAdapter.class));
        // addAll works here only because list returns an ArrayList; a bare Arrays.asList result is
        // fixed-size and would throw UnsupportedOperationException.
        adapters.get("inters").addAll(list(OrtbS2SInterBannerAdapter.class, OrtbS2sInterVideoAdapter.class));
        // add places the class at the end of the video list, after all the classes already there.
        adapters.get("video").add(S2sVastVideoAdapter.class);
        // Mintegral：瀑布流、客户端竞价（C2S）与服务端竞价（S2S）；原生横幅各有普通与折叠两种
        adapters.get("banner").addAll(list(MintegralBannerAdapter.class, MintegralC2sBannerAdapter.class, MintegralS2sBanner.class,
                MintegralNativeBannerAdapter.class, MintegralC2SNativeBannerAdapter.class, MintegralS2SNativeBannerAdapter.class));
        // These are the only classes in collaspBanner, since its base list was empty.
        adapters.get("collaspBanner").addAll(list(MintegralNativeBannerAdapter2.class, MintegralS2SNativeBannerTimeoutAdapter.class));
        adapters.get("inters").addAll(list(MintegralNewInterstitialAdapter.class, MintegralC2SInterstitialAdapter.class, MintegralS2SInterstitialAdapter.class));
        adapters.get("video").addAll(list(MintegralRewardVideoAdapter.class, MintegralC2SRewardVideo.class, MintegralS2sRewardVideoAdapter.class,
                MintegralInterstitialVideoAdapter.class, MintegralBidInterstitialVideoAdapter.class));
        // Vungle 服务端竞价（S2S）与 TradPlus 的原生横幅
        adapters.get("banner").addAll(list(VungleS2SNativeBannerAdapter.class, TradPlusNativeBannerAdapter.class));
        // AdMob 激励视频（AdmobInitManager 由适配器首次请求时启动）
        adapters.get("video").add(AdmobRewardedVideoAdapter.class);
        // After all appends, banner, inters and video hold their base lists followed by every
        // appended group, in order.
        return adapters;
    }

    private static List<Class<?>> list(Class<?>... classes) {
        // Copies into an ArrayList so that later add and addAll calls on the lists succeed; with
        // no arguments the list is empty but still growable.
        return new ArrayList<>(Arrays.asList(classes));
    }
}
