/*
 * Adds no behaviour: the constructor forwards all five arguments to BaseBannerAdapter, so
 * subclasses get that class's banner handling unchanged.
 */
package com.ads.adapters;

import android.content.Context;
import android.view.ViewGroup;

import listener.AdEventCallback;
import config.AdPlatConfig;
import config.AdPlatConfig4;

/**
 * 折叠 banner 适配器基类：即 banner 基类，结果经 AdEventCallback 回调控制器。
 */
public abstract class BannerAdapter extends BaseBannerAdapter {

    public BannerAdapter(ViewGroup rootView, Context context, AdPlatConfig4 adzConfig, AdPlatConfig adPlatConfig, AdEventCallback listener) {
        super(rootView, context, adzConfig, adPlatConfig, listener);
    }
}
