/*
 * Callbacks for a rewarded video ad; onVideoRewarded passes the reward as a string, separately
 * from the completion and close events.
 */
package ads.listener;

/**
 * 游戏的视频广告回调。
 */
public interface VideoCallback {

    void onVideoAdLoaded();

    void onVideoAdFailedToLoad(String error);

    void onVideoStarted();

    void onVideoAdClick();

    void onVideoCompleted();

    void onVideoRewarded(String reward);

    void onVideoAdClosed();
}
