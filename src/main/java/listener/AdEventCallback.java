/*
 * Lets a controller handle banner events through methods typed for BannerAdapter. The
 * BaseBannerAdapter-typed methods inherited from AdEventListener are implemented here as casts
 * that forward to the matching BannerAdapter method. An implementer writes only the BannerAdapter
 * versions.
 */
package listener;

import com.ads.adapters.BannerAdapter;
import com.ads.adapters.BaseBannerAdapter;

/**
 * 折叠 banner 适配器的回调（由控制器实现）；banner 基类的回调转到这里。
 */
public interface AdEventCallback extends AdEventListener {

    void onReceiveAdSuccess(BannerAdapter adapter);

    void onReceiveAdFailed(BannerAdapter adapter, String error);

    void onShowAd(BannerAdapter adapter);

    void onClickAd(BannerAdapter adapter);

    void onCloseAd(BannerAdapter adapter);

    void onBidPrice(BannerAdapter adapter);

    @Override
    default void onReceiveAdSuccess(BaseBannerAdapter adapter) {
        // Because of the cast, the call resolves to the BannerAdapter overload rather than back to
        // this method; a BaseBannerAdapter that is not a BannerAdapter throws ClassCastException.
        onReceiveAdSuccess((BannerAdapter) adapter);
    }

    @Override
    default void onReceiveAdFailed(BaseBannerAdapter adapter, String error) {
        onReceiveAdFailed((BannerAdapter) adapter, error);
    }

    @Override
    default void onShowAd(BaseBannerAdapter adapter) {
        onShowAd((BannerAdapter) adapter);
    }

    @Override
    default void onClickAd(BaseBannerAdapter adapter) {
        onClickAd((BannerAdapter) adapter);
    }

    @Override
    default void onCloseAd(BaseBannerAdapter adapter) {
        onCloseAd((BannerAdapter) adapter);
    }

    @Override
    default void onBidPrice(BaseBannerAdapter adapter) {
        onBidPrice((BannerAdapter) adapter);
    }

    /**
     * Deadline timeouts are ignored by default; an implementer overrides this to react to them.
     */
    @Override
    default void onReceiveAdFailDeadLineTimeOut(BaseBannerAdapter adapter) {
    }
}
