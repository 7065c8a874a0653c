/*
 * Callbacks for an icon ad; a show failure arrives as onShowAdError with a message.
 */
package ads.listener;

/**
 * 游戏的 icon 广告回调。
 */
public interface IconAdCallback {

    void onReceiveAdSuccess();

    void onShowAd();

    void onShowAdError(String error);

    void onClickAd();

    void onCloseAd();
}
