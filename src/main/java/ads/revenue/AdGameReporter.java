/*
 * Holds the configuration and pid of the game's own ad slot and sends each ad state the game
 * reports to the event server right away. setAdConfig must run first for the slot fields to
 * appear; both values are volatile, so a report on another thread sees the latest pair set.
 */
package ads.revenue;

import java.util.HashMap;

import ads.EventReporter;
import config.GameAdConfig;

/**
 * 游戏自己的广告（NATIVE 配置）：保存配置，并把游戏报来的广告状态发到广告事件服务器。
 */
public class AdGameReporter {

    private static volatile AdGameReporter instance;
    private volatile Object mPid;
    private volatile GameAdConfig mConfig;

    public static AdGameReporter getInstance() {
        if (instance == null) {
            synchronized (AdGameReporter.class) {
                if (instance == null) {
                    instance = new AdGameReporter();
                }
            }
        }
        return instance;
    }

    public void setAdConfig(Object pid, GameAdConfig config) {
        mPid = pid;
        mConfig = config;
    }

    /** 游戏广告的状态（来源、位置、请求 id）上报，upType 3 */
    public void reportServer(String adSource, String cs, String requestId) {
        HashMap<String, Object> map = new HashMap<>();
        // Without a configuration the slot fields are left out entirely, and the rest of the event
        // is still sent.
        if (mConfig != null) {
            map.put("adzType", mConfig.adzType);
            map.put("adzId", mConfig.adzId);
            map.put("setId", mConfig.setId);
            map.put("flowGroupId", mConfig.flowGroupId);
            map.put("rotaId", mConfig.rotaId);
        }
        // A null pid is sent as an empty string; any other object is sent as its String.valueOf
        // text.
        map.put("adIdVals", mPid == null ? "" : String.valueOf(mPid));
        map.put("adzPlat", adSource);
        map.put("pos", cs);
        map.put("requestId", requestId);
        map.put("upType", 3);
        // Real-time sending, unlike the price events, which use reportEventSever.
        EventReporter.getInstance().reportEventSeverRealTime(map);
    }
}
