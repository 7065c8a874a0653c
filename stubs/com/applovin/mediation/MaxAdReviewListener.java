// Stand-in for AppLovin MAX (Ad Review): told the creative id of each loaded ad.
package com.applovin.mediation;

public interface MaxAdReviewListener {
    void onCreativeIdGenerated(String creativeId, MaxAd ad);
}
