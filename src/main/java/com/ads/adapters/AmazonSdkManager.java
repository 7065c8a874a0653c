/*
 * Starts the Amazon APS SDK with FIRSTID through the AppBaseInitManager flow, and turns bid price
 * points into numbers.
 */
package com.ads.adapters;

import android.content.Context;

import com.amazon.device.ads.AdRegistration;

import app.diagnostics.PriceFormatter;

/**
 * Amazon APS SDK 的一次性初始化（appId 为 amazonIds / adIdVals 的第一段），以及竞价价格点换算。
 */
public class AmazonSdkManager extends AppBaseInitManager {

    private static volatile AmazonSdkManager instance;

    private AmazonSdkManager() {
        TAG = "AmazonSdkManager ";
    }

    public static AmazonSdkManager getInstance() {
        if (instance == null) {
            synchronized (AmazonSdkManager.class) {
                if (instance == null) {
                    instance = new AmazonSdkManager();
                }
            }
        }
        return instance;
    }

    @Override
    public void initPlatforSDK(Context ctx) {
        log("initPlatforSDK appId " + FIRSTID);
        // The application context is passed rather than ctx itself, so the SDK does not hold on to
        // an Activity.
        AdRegistration.getInstance(FIRSTID, ctx.getApplicationContext());
        // isInitialized is checked right after registration. A false result sets initErrorMsg and
        // reports failure, so every call ends in exactly one outcome.
        if (AdRegistration.isInitialized()) {
            OnInitSuccess("");
        } else {
            initErrorMsg = "amazon appId empty";
            OnInitFaile(initErrorMsg);
        }
    }

    /**
     * 竞价返回的价格点按数值读（调用方再除以 1000）；不是数字时为 0，即没有出价。
     */
    public static double getPrice(String pricePoint) {
        // A numeric price point such as "2500" reads as 2500.0, which the caller's division turns
        // into 2.5.
        return PriceFormatter.toDouble(pricePoint, 0);
    }
}
