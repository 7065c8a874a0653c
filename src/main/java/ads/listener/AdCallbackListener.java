/*
 * Callbacks the game receives for an interstitial ad, from load result through show, click and
 * close.
 */
package ads.listener;

/**
 * 游戏的插屏广告回调。
 */
public interface AdCallbackListener {

    void onReceiveAdSuccess();

    void onReceiveAdFailed(String error);

    void onShowAd();

    void onClickAd();

    void onCloseAd();
}
