/*
 * Callbacks for a splash ad, from load success or failure to close.
 */
package ads.listener;

/**
 * 游戏的开屏广告回调。
 */
public interface SplashAdCallback {

    void onReceiveAdSuccess();

    void onReceiveAdFailed(String error);

    void onShowAd();

    void onClickAd();

    void onCloseAd();
}
