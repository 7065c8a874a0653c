/*
 * Builds AdMob AdError objects under one adapter error domain, either from a plain message with
 * code 0 or from a Dravivan Error.
 */
package com.dravivan.sdk.mediation.admob;

import com.dravivan.sdk.ad.utils.error.Error;
import com.google.android.gms.ads.AdError;

/**
 * 把 Dravivan 的错误转成交给 AdMob 的 AdError
 */
public class AdmobUtils {

    /** Dravivan 适配器自己的错误域 */
    public static final String ERROR_DOMAIN = "com.dravivan.sdk.mediation.admob";

    /** 适配器自己的错误（如初始化失败），错误码 0 */
    public static AdError createAdError(String message) {
        return new AdError(0, message, ERROR_DOMAIN);
    }

    /** SDK 的加载或展示错误；没有错误对象时为未知错误 */
    public static AdError createAdError(Error error) {
        if (error == null) {
            // A null error still yields an AdError with code 0, so onFailure always receives an
            // object.
            return createAdError("unknown error");
        }
        return new AdError(error.getCode(), error.getMessage(), ERROR_DOMAIN);
    }
}
