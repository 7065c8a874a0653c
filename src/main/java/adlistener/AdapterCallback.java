/*
 * Callbacks a HotSplashAdapter uses to tell its splash controller about load success or failure,
 * show, click, close and its bid price.
 */
package adlistener;

import com.ads.adapters.HotSplashAdapter;

/**
 * 开屏适配器的回调（由冷启动、热启动开屏控制器实现）。
 */
public interface AdapterCallback {

    void onReceiveAdSuccess(HotSplashAdapter adapter);

    void onReceiveAdFailed(HotSplashAdapter adapter, String error);

    void onShowAd(HotSplashAdapter adapter);

    void onClickAd(HotSplashAdapter adapter);

    void onCloseAd(HotSplashAdapter adapter);

    void onBidPrice(HotSplashAdapter adapter);
}
