/*
 * Keeps one process-wide registry of reward and interstitial video handlers, each looked up by a
 * string id. Callers get the single instance from getInstance, store a handler with a put method
 * and later fetch it with the matching get. The two maps are separate, so one id can hold one
 * handler of each kind. Both maps are plain HashMaps with no synchronization.
 */
package com.lannolia.adapter.custom.cache;

import com.mbridge.msdk.interstitialvideo.out.MBInterstitialVideoHandler;
import com.mbridge.msdk.out.MBRewardVideoHandler;

import java.util.HashMap;
import java.util.Map;

/**
 * A utility class to hold the reward and interstitial video handlers
 */
public final class VideoHandlerCache {
    // Reward video handlers keyed by id.
    private Map<String, MBRewardVideoHandler> rewardHandlers;
    private Map<String, MBInterstitialVideoHandler> interstitialHandlers;

    /**
     * Both maps are created here and never reassigned in this class, so the null checks in the
     * accessors pass for the shared instance.
     */
    private VideoHandlerCache() {
        rewardHandlers = new HashMap<>();
        interstitialHandlers = new HashMap<>();
    }

    public static VideoHandlerCache getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Returns null when nothing was stored under uuid, including a null uuid that was never put.
     */
    public MBRewardVideoHandler getRewardHandler(String uuid) {
        if (rewardHandlers != null && rewardHandlers.containsKey(uuid)) {
            return rewardHandlers.get(uuid);
        }
        return null;
    }

    /**
     * Putting an id that is already present replaces the earlier handler.
     */
    public void putRewardHandler(String uuid, MBRewardVideoHandler rewardVideoHandler) {
        if (rewardHandlers != null) {
            rewardHandlers.put(uuid, rewardVideoHandler);
        }
    }

    public MBInterstitialVideoHandler getInterstitialHandler(String uuid) {
        if (interstitialHandlers != null && interstitialHandlers.containsKey(uuid)) {
            return interstitialHandlers.get(uuid);
        }
        return null;
    }

    public void putInterstitialHandler(String uuid, MBInterstitialVideoHandler interstitialVideoHandler) {
        if (interstitialHandlers != null) {
            interstitialHandlers.put(uuid, interstitialVideoHandler);
        }
    }

    /**
     * The holder class is initialized on the first getInstance call, and JVM class initialization
     * creates INSTANCE exactly once.
     */
    private static final class SingletonHolder {
        private static final VideoHandlerCache INSTANCE = new VideoHandlerCache();
    }
}
