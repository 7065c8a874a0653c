/*
 * Bridges Dravivan and MAX: it turns a Dravivan error code into a MAX load error and passes the
 * user's personalized-ad consent to the Dravivan SDK.
 */
package com.dravivan.sdk;

import android.content.Context;

import com.applovin.mediation.adapter.MaxAdapterError;
import com.dravivan.sdk.core.DravivanAds;

import ads.revenue.AdTaskRunner;

/**
 * MAX 自定义网络适配器的工具：Dravivan 的错误转成交给 MAX 的 MaxAdapterError，并把用户的个性化广告同意告诉 SDK
 */
public class Utils {

    /** 未细分的 MAX 加载错误，带上 Dravivan 自己的错误码 */
    public static MaxAdapterError toMaxLoadError(int dravivanErrorCode) {
        MaxAdapterError error = MaxAdapterError.UNSPECIFIED;
        // MAX sees the generic unspecified code and message, while the Dravivan code travels as
        // the third-party code with an empty third-party message.
        return new MaxAdapterError(error.getCode(), error.getMessage(), dravivanErrorCode, "");
    }

    /** 与 DravivanInitManager 相同：只对欧洲经济区用户传同意与否 */
    public static void updateConsentStatus(Context context) {
        // Outside the EEA no consent call is made at all.
        if (AdTaskRunner.getInstance().isLocationEea(context)) {
            DravivanAds.setGDPRConsent(AdTaskRunner.getInstance().isAllowPersonalAds(context));
        }
    }
}
