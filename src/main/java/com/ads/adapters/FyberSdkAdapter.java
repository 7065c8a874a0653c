/*
 * Registers platform id 678 and starts the Fyber SDK with the app info string and no init
 * listener; privacy state is pushed to the SDK only after it has been initialized.
 */
package com.ads.adapters;

import android.app.Application;

public class FyberSdkAdapter extends DAUAdsApp {
	public static final int[] PLAT_IDS = {
			678
	};

	public FyberSdkAdapter() {

	}

	@Override
	public int[] getPLAT_IDS() {
		return PLAT_IDS;
	}

	@Override
	public void initAdsSdk(Application applicationContext, String appInfo) {
		FyberInitManager.getInstance().initSDK(applicationContext, appInfo, null);
	}

	@Override
	public void updatePrivacyStates() {
		if(FyberInitManager.getInstance().isInit()){
			FyberInitManager.getInstance().updatePrivacyStates();
		}
	}

}
