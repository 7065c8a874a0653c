/*
 * Callbacks a video adapter raises toward its controller: load outcome, playback start and
 * completion, the reward with its text, close, click and bid price.
 */
package listener;

import com.ads.adapters.VideoAdAdapter;

/**
 * 视频适配器的回调（由控制器实现）。
 */
public interface VideoAdListener {

    void onVideoAdLoaded(VideoAdAdapter adapter);

    void onVideoAdFailedToLoad(VideoAdAdapter adapter, String error);

    void onVideoStarted(VideoAdAdapter adapter);

    void onVideoCompleted(VideoAdAdapter adapter);

    void onVideoRewarded(VideoAdAdapter adapter, String reward);

    void onVideoAdClosed(VideoAdAdapter adapter);

    void onVideoAdClicked(VideoAdAdapter adapter);

    void onBidPrice(VideoAdAdapter adapter);
}
