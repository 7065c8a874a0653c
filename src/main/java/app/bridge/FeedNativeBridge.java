/*
 * Wraps a FeedNativeProvider in a lazily created singleton whose instance methods forward their
 * arguments unchanged to the provider. The provider is looked up once, when getInstance first
 * builds the object, and is held in a static field for all later calls. Without a provider, int
 * queries return 0, loadFeedNative returns false, and void calls do nothing. init(activity,
 * frameLayout) hands the provider its host Activity and container, and the other calls pass state,
 * placement id and geometry straight through.
 */
package app.bridge;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.common.route.feednative.FeedNativeProvider;

import locator.ServiceLocator;

/**
 * Feed 广告模块桥接类（单例模式）
 */
public class FeedNativeBridge {
    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed object
     * to other threads.
     */
    private static volatile FeedNativeBridge instance;
    /**
     * Although static, this is assigned only in the private constructor, so it is set when the
     * singleton is created; if the locator returns null then, it stays null for the rest of the
     * process.
     */
    private static FeedNativeProvider provider;

    private FeedNativeBridge() {
        provider = ServiceLocator.getInstance().get(FeedNativeProvider.class);
    }

    /**
     * The outer null check avoids locking once the instance exists, and the inner check under the
     * lock stops two racing threads from each building one.
     */
    public static FeedNativeBridge getInstance() {
        if (instance == null) {
            synchronized (FeedNativeBridge.class) {
                if (instance == null) {
                    instance = new FeedNativeBridge();
                }
            }
        }
        return instance;
    }

    /**
     * 判断是否可以加载广告
     */
    public int canLoadAds(int state, int placementId) {
        if (provider != null) {
            return provider.canLoadAdsDataStatic(state, placementId);
        }
        return 0;
    }

    public void setFeedVisibleStatic(int state, boolean visible) {
        if (provider != null) {
            provider.setFeedVisibleStatic(state, visible);
        }
    }

    /**
     * The int arrays are handed over as the same array objects, so any values the provider writes
     * into them are visible to the caller after return.
     */
    public int showFeedStatic(int state, int placementId, int[] x, int[] y, int[] left, int[] top, int[] width, int[] height) {
        if (provider != null) {
            return provider.showFeedStatic(state, placementId, x, y, left, top, width, height);
        }
        return 0;
    }

    public void requestGameOverBigAds() {
        if (provider != null) {
            provider.requestGameOverBigAdsStatic();
        }
    }

    /**
     * parent is passed through without a null check.
     */
    public void removeAds(int state, int placementId, ViewGroup parent) {
        if (provider != null) {
            provider.removeAdsStatic(state, placementId, parent);
        }
    }

    public void initFeedAds(int state, int placementId) {
        if (provider != null) {
            provider.initFeedAdsStatic(state, placementId);
        }
    }

    public void removeFeedWidget(int state) {
        if (provider != null) {
            provider.removeFeedWidgetStatic(state);
        }
    }

    public void setFeedWidgetRect(int id, int left, int top, int width, int height) {
        if (provider != null) {
            provider.setFeedWidgetRect(id, left, top, width, height);
        }
    }

    public void setFeedWidgetRectNew(int id, String key, int left, int top, int width, int height) {
        if (provider != null) {
            provider.setFeedWidgetRectNew(id, key, left, top, width, height);
        }
    }

    public int createFeedWidget() {
        if (provider != null) {
            return provider.createFeedWidget();
        }
        return 0;
    }

    /**
     * Returns false without a provider, while loadFeedNativeNew reports the same case as 0.
     */
    public boolean loadFeedNative(int state, int placementId, int timeout) {
        if (provider != null) {
            return provider.loadFeedNative(state, placementId, timeout);
        }
        return false;
    }

    public void initGameOverBigAds() {
        if (provider != null) {
            provider.initGameOverBigAdsStatic();
        }
    }

    public void setFeedVisible(int id, boolean visible) {
        if (provider != null) {
            provider.setFeedVisible(id, visible);
        }
    }

    /**
     * Identified by a key plus an id, the same pair that removeNewIconAndStreamerAds takes to
     * remove the ad.
     */
    public int loadAndShowNewIconAndStreamerAds(String key, int id, int x, int y, int width, int height) {
        if (provider != null) {
            return provider.loadAndShowNewIconAndStreamerAdsStatic(key, id, x, y, width, height);
        }
        return 0;
    }

    public void showFeedNative(int state, int placementId, int timeout) {
        if (provider != null) {
            provider.showFeedNative(state, placementId, timeout);
        }
    }

    public int loadFeedNativeNew(int state, int placementId, int timeout) {
        if (provider != null) {
            return provider.loadFeedNativeNew(state, placementId, timeout);
        }
        return 0;
    }

    public int getFeedStatus(int state, int placementId) {
        if (provider != null) {
            return provider.getFeedStatusStatic(state, placementId);
        }
        return 0;
    }

    public void setBigFeedViewColor(int state, String colorA, int top, int width, int height) {
        if (provider != null) {
            provider.setBigFeedViewColor(state, colorA, top, width, height);
        }
    }

    public void init(Activity activity, FrameLayout frameLayout) {
        if (provider != null) {
            provider.init(activity, frameLayout);
        }
    }

    public void removeNativeWidget(int id) {
        if (provider != null) {
            provider.removeNativeWidget(id);
        }
    }

    public void removeNewIconAndStreamerAds(String key, int id) {
        if (provider != null) {
            provider.removeNewIconAndStreamerAdsStatic(key, id);
        }
    }
}
