/*
 * Registers platform id 872 as a fast-app platform: no SDK setup is needed, so initAdsSdk does
 * nothing and isFastApp returns true.
 */
package com.ads.adapters;

import android.app.Application;

public class FastAppPlatformAdapter extends DAUAdsApp {

	public static final int[] PLAT_IDS = { 
		872

		}
	;


	public FastAppPlatformAdapter()
	{
	
	}

	@Override
	public int[] getPLAT_IDS(){

		return PLAT_IDS;
	}


	@Override
	public void initAdsSdk(Application application, String appInfo) {
		
	}

	@Override
	public boolean isFastApp() {
		return true;
	}
}
