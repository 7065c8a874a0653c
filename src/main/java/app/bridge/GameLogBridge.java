/*
 * Forwards game-log events to a GameLogCollectProvider that is fetched lazily and then cached.
 */
package app.bridge;

import com.common.route.log.GameLogCollectProvider;

import locator.ServiceLocator;

public class GameLogBridge {

    private static GameLogCollectProvider provider;

    /**
     * The provider is cached only once it is found, so while the locator returns null every call
     * repeats the lookup.
     */
    private static GameLogCollectProvider getProvider() {
        if (provider == null) {
            provider = ServiceLocator.getInstance().get(GameLogCollectProvider.class);
        }
        return provider;
    }

    public static void onFeedbackOver(String retFeedBackGameInfo) {
        // This local shadows the static field and holds whatever getProvider returned, including
        // null.
        GameLogCollectProvider provider = getProvider();
        if (provider != null){
            provider.feedbackOverCallback(retFeedBackGameInfo);
        }
    }

    public static void setGameLogPath(String path,  String cpuInfo) {
        GameLogCollectProvider provider = getProvider();
        if (provider != null){
            provider.gameLogPathStatic(path, cpuInfo);
        }
    }
}
