/*
 * Stand-in for the Dravivan ad SDK's native ad (com.dravivan.sdk.ad.nativead.NativeAd): the texts
 * of the elements the request asked for.
 */
package com.dravivan.sdk.ad.nativead;

public class NativeAd {
    private final String headline;
    private final String body;
    private final String callToAction;

    NativeAd(String headline, String body, String callToAction) {
        this.headline = headline;
        this.body = body;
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
