package adlistener;

import com.ads.adapters.SplashAdapter;

/**
 * 开屏适配器的回调（由控制器实现）。
 */
public interface SplashAdListener {

    void onReceiveAdSuccess(SplashAdapter adapter);

    void onReceiveAdFailed(SplashAdapter adapter, String error);

    void onShowAd(SplashAdapter adapter);

    void onClickAd(SplashAdapter adapter);

    void onCloseAd(SplashAdapter adapter);

    void onBidPrice(SplashAdapter adapter);
}
