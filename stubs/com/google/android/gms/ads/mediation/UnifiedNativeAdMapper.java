/*
 * Stand-in for Google Mobile Ads' native ad mapper (com.google.android.gms.ads.mediation
 * .UnifiedNativeAdMapper): the texts of a mediated native ad.
 */
package com.google.android.gms.ads.mediation;

/**
 * The SDK's mapper also carries images, icon, rating and click handling, none of which is kept
 * here.
 */
public class UnifiedNativeAdMapper {
    private String headline;
    private String body;
    private String callToAction;

    public void setHeadline(String headline) {
        this.headline = headline;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setCallToAction(String callToAction) {
        this.callToAction = callToAction;
    }

    public String getHeadline() {
        return headline;
    }

    public String getBody() {
        return body;
    }

    public String getCallToAction() {
        return callToAction;
    }
}
