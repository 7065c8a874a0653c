// Stand-in for Amazon APS's AdMob adapter: the custom event class that AdMob extras are keyed by.
package com.amazon.admob_adapter;

import com.google.android.gms.ads.mediation.customevent.CustomEvent;

public class APSAdMobCustomBannerEvent implements CustomEvent {
}
