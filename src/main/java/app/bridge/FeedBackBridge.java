/*
 * Static pass-throughs to a FeedBackProvider, looked up on each call, for reading and setting game
 * info and for showing feedback. Every method falls back to a no-op, false or an empty string when
 * no provider is registered.
 */
package app.bridge;

import android.content.Context;

import com.common.route.feedback.FeedBackProvider;

import locator.ServiceLocator;

/**
 * 反馈模块桥接类
 */
public class FeedBackBridge {

    /**
     * 获取游戏信息
     */
    public static String getGameInfo() {

        FeedBackProvider provider = ServiceLocator.getInstance()
                .get(FeedBackProvider.class);

        if (provider != null) {
            return provider.getGameInfo();
        }
        return "";
    }
    public static boolean isShowFeedback2() {
        FeedBackProvider provider = ServiceLocator.getInstance()
                .get(FeedBackProvider.class);
        // The short-circuit gives false without a provider, so a caller can gate showFeedback2 on
        // this check without handling null.
        return provider != null && provider.isShowFeedback();
    }

    public static void showFeedback2(Context context) {
        FeedBackProvider provider = ServiceLocator.getInstance()
                .get(FeedBackProvider.class);
        if (provider != null) {
            provider.showFeedback(context);
        }
    }

    /**
     * 设置游戏信息
     */
    public static void setGameInfo(String gameInfo) {
        FeedBackProvider provider = ServiceLocator.getInstance().get(FeedBackProvider.class);
        if (provider != null) {
            provider.setGameInfo(gameInfo);
        }
    }
}
