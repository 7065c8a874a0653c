/*
 * Callbacks an IconAdapter sends to its controller for the load result, show, click, close and bid
 * price.
 */
package adlistener;

import com.ads.adapters.IconAdapter;

/**
 * icon 适配器的回调（由控制器实现）。
 */
public interface IconAdListener {

    void onReceiveAdSuccess(IconAdapter adapter);

    void onReceiveAdFailed(IconAdapter adapter, String error);

    void onShowAd(IconAdapter adapter);

    void onClickAd(IconAdapter adapter);

    void onCloseAd(IconAdapter adapter);

    void onBidPrice(IconAdapter adapter);
}
