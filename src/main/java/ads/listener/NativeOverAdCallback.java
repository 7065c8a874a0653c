/*
 * Callbacks for a native overlay ad; a show failure arrives as onShowAdError.
 */
package ads.listener;

/**
 * 游戏的原生覆盖广告回调。
 */
public interface NativeOverAdCallback {

    void onReceiveAdSuccess();

    void onShowAd();

    void onShowAdError(String error);

    void onClickAd();

    void onCloseAd();
}
