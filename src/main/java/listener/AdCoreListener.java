/*
 * Receives a native overlay adapter's lifecycle events. Each call names the BidAwareAdapter it
 * came from.
 */
package listener;

import com.ads.adapters.BidAwareAdapter;

/**
 * 原生覆盖适配器的回调（由控制器实现）。
 */
public interface AdCoreListener {

    void onReceiveAdSuccess(BidAwareAdapter adapter);

    void onReceiveAdFailed(BidAwareAdapter adapter, String error);

    void onShowAd(BidAwareAdapter adapter);

    void onClickAd(BidAwareAdapter adapter);

    void onCloseAd(BidAwareAdapter adapter);

    void onBidPrice(BidAwareAdapter adapter);
}
