/*
 * Wraps one AppLovin MAX interstitial, rewarded or app-open ad and gives its load a 50-second
 * deadline. Each constructor posts the deadline runnable to a main-looper Handler and then
 * installs the matching listener. The first load callback cancels the deadline and either keeps
 * the ad or removes the key from MaxAdsRegistry. If the deadline fires first, the key is removed
 * and every later load callback returns early. Creative IDs are stored here and forwarded to an
 * optional review listener.
 */
package com.ads.adapters;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdReviewListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxAppOpenAd;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.ads.MaxRewardedAd;

public class MaxTimeOutAds implements MaxAdReviewListener {

    private final String TAG = "MaxTimeOutAds ";
    /**
     * Deadline in milliseconds: 50 * 1000 = 50000, so a load that has not reported back within 50
     * seconds is abandoned.
     */
    private final int DEADLINE_TIMEOUT = 50 * 1000;
    private String adsKey = "";

    /**
     * Bound to the main looper, so the deadline runnable runs on the main thread whichever thread
     * built this object.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * True only after a non-null load that beat the deadline; a load failure sets it back to
     * false.
     */
    private boolean isLoadAds = false;
    private MaxInterstitialAd interstitialAd;
    private MaxRewardedAd rewardedAd;
    private MaxAppOpenAd maxAppOpenAd;

    /**
     * Wall-clock milliseconds taken when the instance is created, held as a double; callers may
     * overwrite it through the setter.
     */
    private double startRotaRequestTime = System.currentTimeMillis();

    private MaxAd adInfo;
    private String creativeId;
    private MaxAdReviewListener maxAdReviewListener;

    public MaxTimeOutAds(@NonNull String adskey, MaxInterstitialAd maxInterstitialAd) {
        log(" create timeOut MaxAds " + " adsKey " + adskey + " interstitialAd：" + maxInterstitialAd);
        this.adsKey = adskey;
        // The deadline is posted before the listener is attached, so the window counts from
        // construction. The runnable field is already set here because field initializers run
        // before the constructor body.
        putDeadLineTimeOutRunnable();
        this.interstitialAd = maxInterstitialAd;
        interstitialAd.setListener(intListener);
    }

    public MaxTimeOutAds(@NonNull String adskey, MaxRewardedAd maxRewardedAd) {
        log(" create timeOut MaxAds " + " adsKey " + adskey + " rewardedAd：" + maxRewardedAd);
        this.adsKey = adskey;
        putDeadLineTimeOutRunnable();
        this.rewardedAd = maxRewardedAd;
        rewardedAd.setListener(videoListener);

    }

    public MaxTimeOutAds(@NonNull String adskey, MaxAppOpenAd maxAppOpenAd) {
        log(" create timeOut MaxAds " + " adsKey " + adskey + " mMaxAppOpenAd：" + maxAppOpenAd);
        this.adsKey = adskey;
        putDeadLineTimeOutRunnable();
        this.maxAppOpenAd = maxAppOpenAd;
        maxAppOpenAd.setListener(hotSplashListener);
    }

    private void log(String message) {

    }

    /**
     * Handles a load that beat the deadline. Cancelling the deadline keeps the registry entry
     * alive; a null ad is treated like a failure and the key is removed instead.
     */
    private void onAdCache(MaxAd adInfo) {
        log("onAdCache adInfo " + adInfo);
        // cancel the pending timeout
        removeDeadLineTimeOutRunnable();
        // no ad delivered
        if (adInfo == null) {
            removeCacheInstance();
            return;
        }
        this.adInfo = adInfo;
        this.isLoadAds = true;
    }

    /**
     * Load failure before the deadline: clears the loaded flag and removes the adsKey entry
     * through MaxAdsRegistry.
     */
    private void onAdCacheFail() {
        log("onAdCacheFail");
        // cancel the pending timeout
        removeDeadLineTimeOutRunnable();

        this.isLoadAds = false;
        removeCacheInstance();
    }


    /**
     * Set only by the deadline runnable. Once true, all three listeners ignore load results, so a
     * late load can neither mark this wrapper loaded nor trigger another removal.
     */
    private boolean isDeadLine;

    /**
     * Schedules the deadline; when it fires, the ad is marked as expired and removed from the cache.
     */
    private void putDeadLineTimeOutRunnable() {
        handler.postDelayed(deanLineTimeOutRunnable, DEADLINE_TIMEOUT);
    }

    private void removeCacheInstance() {
        log("removeCacheInstance ");
        MaxAdsRegistry.removeMaxAds(adsKey);
    }

    /**
     * Remove the timeout
     */
    private void removeDeadLineTimeOutRunnable() {
        log("removeDeadLineTimeOutRunnable");
        handler.removeCallbacks(deanLineTimeOutRunnable);
    }

    /**
     * Listener for app open ads
     */
    private MaxAdListener hotSplashListener = new MaxAdListener() {
        @Override
        public void onAdLoaded(@NonNull MaxAd maxAd) {
            log("onAdLoaded " + "hotSplashListener isDeadLine " + isDeadLine + maxAd);
            // The key was already removed when the deadline fired, so a result arriving now is
            // dropped.
            if (isDeadLine) {
                return;
            }
            onAdCache(maxAd);
        }

        @Override
        public void onAdLoadFailed(@NonNull String s, @NonNull MaxError maxError) {
            log("onAdLoadFailed " + "hotSplashListener maxError " + maxError + " isDeadLine " + isDeadLine);
            if (isDeadLine) {
                return;
            }
            onAdCacheFail();
        }

        @Override
        public void onAdDisplayed(@NonNull MaxAd maxAd) {
            log("onAdDisplayed");
        }

        @Override
        public void onAdHidden(@NonNull MaxAd maxAd) {
            log("onAdHidden");
        }

        @Override
        public void onAdClicked(@NonNull MaxAd maxAd) {
            log("onAdClicked");
        }

        @Override
        public void onAdDisplayFailed(@NonNull MaxAd maxAd, @NonNull MaxError maxError) {
            log("onAdDisplayFailed");
        }
    };

    /**
     * Interstitial listener with the same deadline-guarded load handling; display, hide and click
     * events change no state.
     */
    private MaxAdListener intListener = new MaxAdListener() {
        @Override
        public void onAdLoaded(@NonNull MaxAd maxAd) {
            log("onAdLoaded " + "intListener isDeadLine " + isDeadLine + " maxAd " + maxAd);
            if (isDeadLine) {
                return;
            }
            onAdCache(maxAd);
        }

        @Override
        public void onAdLoadFailed(@NonNull String s, @NonNull MaxError maxError) {
            log("onAdLoadFailed " + "intListener isDeadLine " + isDeadLine);
            if (isDeadLine) {
                return;
            }
            onAdCacheFail();
        }

        @Override
        public void onAdDisplayed(@NonNull MaxAd maxAd) {
            log("onAdDisplayed");
        }

        @Override
        public void onAdHidden(@NonNull MaxAd maxAd) {
            log("onAdHidden");
        }

        @Override
        public void onAdClicked(@NonNull MaxAd maxAd) {
            log("onAdClicked");
        }

        @Override
        public void onAdDisplayFailed(@NonNull MaxAd maxAd, @NonNull MaxError maxError) {
            log("onAdDisplayFailed");
        }
    };

    /**
     * Rewarded-ad listener with the same load handling; the reward callback changes no state here.
     */
    private MaxRewardedAdListener videoListener = new MaxRewardedAdListener() {
        @Override
        public void onUserRewarded(@NonNull MaxAd maxAd, @NonNull MaxReward maxReward) {
            log("onUserRewarded");
        }

        @Override
        public void onAdLoaded(@NonNull MaxAd maxAd) {
            log("onAdLoaded " + "videoListener isDeadLine " + isDeadLine + " maxAd " + maxAd);
            if (isDeadLine) {
                return;
            }
            onAdCache(maxAd);
        }

        @Override
        public void onAdLoadFailed(@NonNull String s, @NonNull MaxError maxError) {
            log("onAdLoadFailed " + "videoListener isDeadLine " + isDeadLine);
            if (isDeadLine) {
                return;
            }
            onAdCacheFail();
        }

        @Override
        public void onAdDisplayed(@NonNull MaxAd maxAd) {
            log("onAdDisplayed");
        }

        @Override
        public void onAdHidden(@NonNull MaxAd maxAd) {
            log("onAdHidden");
        }

        @Override
        public void onAdClicked(@NonNull MaxAd maxAd) {
            log("onAdClicked");
        }

        @Override
        public void onAdDisplayFailed(@NonNull MaxAd maxAd, @NonNull MaxError maxError) {
            log("onAdDisplayFailed");
        }
    };

    /**
     * Runs 50 seconds after construction unless a load callback cancelled it first. Example: no
     * callback by 50000 ms sets isDeadLine and removes the key, so a success arriving at 55000 ms
     * is ignored.
     */
    private Runnable deanLineTimeOutRunnable = new Runnable() {
        @Override
        public void run() {
            log("deanLineTimeOutRunnable");
            isDeadLine = true;
            removeCacheInstance();
        }
    };

    public MaxAd getAdInfo() {
        return adInfo;
    }

    public MaxInterstitialAd getInterstitialAd() {
        return interstitialAd;
    }

    public MaxRewardedAd getRewardedAd() {
        return rewardedAd;
    }

    public MaxAppOpenAd getMaxAppOpenAd() {
        return maxAppOpenAd;
    }

    public double getStartRotaRequestTime() {
        return startRotaRequestTime;
    }

    public void setStartRotaRequestTime(double startRotaRequestTime) {
        this.startRotaRequestTime = startRotaRequestTime;
    }

    public boolean isLoadAds() {
        return isLoadAds;
    }

    public String getCreativeId() {
        return creativeId;
    }

    public void setCreativeId(String creativeId) {
        this.creativeId = creativeId;
    }

    public void setMaxAdReviewListener(MaxAdReviewListener maxAdReviewListener) {
        this.maxAdReviewListener = maxAdReviewListener;
    }

    /**
     * Keeps the creative ID on this wrapper, then passes it to the listener given to
     * setMaxAdReviewListener if one is set.
     */
    @Override
    public void onCreativeIdGenerated(@NonNull String s, @NonNull MaxAd maxAd) {
        setCreativeId(s);
        if (maxAdReviewListener != null) {
            maxAdReviewListener.onCreativeIdGenerated(s, maxAd);
        }
    }
}
