package listener;

import com.ads.adapters.BannerAdapter;

/**
 * 折叠 banner 适配器的回调（由控制器实现）。
 */
public interface AdEventCallback {

    void onReceiveAdSuccess(BannerAdapter adapter);

    void onReceiveAdFailed(BannerAdapter adapter, String error);

    void onShowAd(BannerAdapter adapter);

    void onClickAd(BannerAdapter adapter);

    void onCloseAd(BannerAdapter adapter);

    void onBidPrice(BannerAdapter adapter);
}
