// Stand-in for the Unity Ads banner error.
package com.unity3d.services.banners;

/**
 * Only the message is kept here; the Unity Ads class also carries an error code.
 */
public class BannerErrorInfo {
    public String errorMessage;

    public BannerErrorInfo(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
