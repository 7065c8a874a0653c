/*
 * Callbacks a banner adapter raises toward its controller across one ad's life: load result, bid
 * price, show, click, close, and a deadline timeout that is separate from an ordinary load
 * failure.
 */
package listener;

import com.ads.adapters.BaseBannerAdapter;

/**
 * banner 适配器的回调（由控制器实现）。
 */
public interface AdEventListener {

    void onReceiveAdSuccess(BaseBannerAdapter adapter);

    void onReceiveAdFailed(BaseBannerAdapter adapter, String error);

    void onShowAd(BaseBannerAdapter adapter);

    void onClickAd(BaseBannerAdapter adapter);

    void onCloseAd(BaseBannerAdapter adapter);

    void onBidPrice(BaseBannerAdapter adapter);

    void onReceiveAdFailDeadLineTimeOut(BaseBannerAdapter adapter);
}
