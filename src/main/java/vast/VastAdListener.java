/*
 * These are the callbacks a full-screen VAST player fires for playback, reward and clicks.
 */
package vast;

/**
 * VAST 视频播放中的事件
 */
public interface VastAdListener {
    void onDisplay();

    void onComplete();

    void onReward();

    void onClose();

    void onClick();

    void onShowError();
}
