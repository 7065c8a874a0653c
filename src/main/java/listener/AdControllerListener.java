/*
 * Receives an interstitial adapter's lifecycle events. Each call names the adapter, so one
 * controller can tell several adapters apart.
 */
package listener;

import com.ads.adapters.InterstitialAdapter;

/**
 * 插屏适配器的回调（由控制器实现）。
 */
public interface AdControllerListener {

    void onReceiveAdSuccess(InterstitialAdapter adapter);

    void onReceiveAdFailed(InterstitialAdapter adapter, String error);

    void onShowAd(InterstitialAdapter adapter);

    void onClickAd(InterstitialAdapter adapter);

    void onCloseAd(InterstitialAdapter adapter);

    void onBidPrice(InterstitialAdapter adapter);
}
