// Stand-in for AppLovin MAX's custom-network adapter API: the base a custom adapter extends, made
// with the SDK; logging and the application context.
package com.applovin.mediation.adapters;

import android.content.Context;
import android.util.Log;

import com.applovin.mediation.adapter.MaxAdapter;
import com.applovin.sdk.AppLovinSdk;

public abstract class MediationAdapterBase implements MaxAdapter {

    private final AppLovinSdk sdk;

    public MediationAdapterBase(AppLovinSdk sdk) {
        this.sdk = sdk;
    }

    protected Context getApplicationContext() {
        return sdk.getApplicationContext();
    }

    protected void d(String message) {
        Log.d(getClass().getSimpleName(), message);
    }

    protected void log(String message) {
        Log.i(getClass().getSimpleName(), message);
    }
}
