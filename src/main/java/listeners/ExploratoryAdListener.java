/*
 * Load result, close and video-state notifications for an exploratory ad; each names the
 * AdController involved, except the video-state one.
 */
package listeners;

import ad.banner.bid.AdController;

/**
 * 探索广告控制器的加载、关闭回调。
 */
public interface ExploratoryAdListener {

    void onAdLoadSuccess(AdController controller);

    void onAdLoadFail(String error, AdController controller);

    void onAdClose(AdController controller);

    void onVideoStateCallBack();
}
