/*
 * Stand-in for Google Mobile Ads' older name of the version triple
 * (com.google.android.gms.ads.mediation.VersionInfo), a com.google.android.gms.ads.VersionInfo.
 */
package com.google.android.gms.ads.mediation;

public class VersionInfo extends com.google.android.gms.ads.VersionInfo {

    public VersionInfo(int major, int minor, int micro) {
        super(major, minor, micro);
    }
}
