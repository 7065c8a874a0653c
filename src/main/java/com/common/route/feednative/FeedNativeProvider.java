/*
 * Declares feed native ad calls in two addressing styles. Most calls take a state plus a
 * placementId. The widget calls take an int id from createFeedWidget, and the icon and streamer
 * calls take a string key plus an id. init binds the provider to an Activity and a FrameLayout.
 */
package com.common.route.feednative;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Feed（信息流）原生广告服务，FeedNativeBridge 通过 ServiceLocator 获取
 */
public interface FeedNativeProvider {

    int canLoadAdsDataStatic(int state, int placementId);

    void setFeedVisibleStatic(int state, boolean visible);

    /**
     * Position and size arrive as eight int arrays rather than scalars, and the call returns an
     * int.
     */
    int showFeedStatic(int state, int placementId, int[] x, int[] y, int[] left, int[] top, int[] width, int[] height);

    void requestGameOverBigAdsStatic();

    void removeAdsStatic(int state, int placementId, ViewGroup parent);

    void initFeedAdsStatic(int state, int placementId);

    void removeFeedWidgetStatic(int state);

    void setFeedWidgetRect(int id, int left, int top, int width, int height);

    void setFeedWidgetRectNew(int id, String key, int left, int top, int width, int height);

    /**
     * The returned id is the one that setFeedWidgetRect, setFeedVisible and removeNativeWidget
     * take.
     */
    int createFeedWidget();

    /**
     * Returns a boolean, while loadFeedNativeNew returns an int for the same arguments, so the two
     * calls cannot replace each other at call sites.
     */
    boolean loadFeedNative(int state, int placementId, int timeout);

    void initGameOverBigAdsStatic();

    void setFeedVisible(int id, boolean visible);

    /**
     * The key and id given here are the ones removeNewIconAndStreamerAdsStatic needs later.
     */
    int loadAndShowNewIconAndStreamerAdsStatic(String key, int id, int x, int y, int width, int height);

    void showFeedNative(int state, int placementId, int timeout);

    int loadFeedNativeNew(int state, int placementId, int timeout);

    int getFeedStatusStatic(int state, int placementId);

    void setBigFeedViewColor(int state, String colorA, int top, int width, int height);

    void init(Activity activity, FrameLayout frameLayout);

    void removeNativeWidget(int id);

    void removeNewIconAndStreamerAdsStatic(String key, int id);
}
