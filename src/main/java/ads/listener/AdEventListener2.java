/*
 * Callbacks the game receives for a banner ad, from load result through show, click and close.
 */
package ads.listener;

/**
 * 游戏的 banner 广告回调（普通、折叠、banner3）。
 */
public interface AdEventListener2 {

    void onReceiveAdSuccess();

    void onReceiveAdFailed(String error);

    void onShowAd();

    void onClickAd();

    void onCloseAd();
}
