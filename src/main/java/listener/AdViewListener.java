/*
 * Callbacks from a self-served API ad view, each passing that view; load success also carries the
 * creative id and whether online install is possible.
 */
package listener;

import android.view.View;

/**
 * 自有 API 广告视图的回调。
 */
public interface AdViewListener {

    void onRecieveSuccess(View view, String creativeId, boolean canOnlineInstall);

    void onRecieveFailed(View view, String error);

    void onDisplayed(View view);

    void onClicked(View view);

    void onClosedAd(View view);

    void onCompleted(View view);

    void onSpreadPrepareClosed();
}
