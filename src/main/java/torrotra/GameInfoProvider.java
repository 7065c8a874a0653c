package torrotra;

import java.util.HashMap;

import app.diagnostics.PriceFormatter;
import app.helper.UserAppHelper;

/**
 * 游戏事件信息：过滤新统计事件，并记住最后一个放行的事件（进入后台时随 app_background 上报）
 */
public class GameInfoProvider {

    private static final GameInfoProvider INSTANCE = new GameInfoProvider();

    private volatile String lastEventName;
    private volatile HashMap<String, Object> lastEventParams;
    private volatile String mainGameName = "";
    private volatile String gameName = "";
    private volatile String modeName = "";
    private volatile int modeLevel;
    private volatile int modeDifficulty = -1;
    private volatile boolean errorEventEnabled;
    private volatile String videoName = "";
    private volatile String otherGameName = "";

    public static GameInfoProvider getInstance() {
        return INSTANCE;
    }

    /**
     * 在线参数 nds_event_filter 中的事件不放行；放行的事件记为最后事件
     */
    public boolean isAllowed(String event, HashMap<String, Object> properties, int... platformIds) {
        if (EventFilter.getInstance().isFiltered(event)) {
            return false;
        }
        lastEventName = event;
        lastEventParams = properties == null ? null : new HashMap<>(properties);
        if (properties != null) {
            // 记下事件里带的当前游戏、模式和关卡，崩溃报告随附；主游戏名随支付订单上报
            if (properties.get("main_game_name") != null) {
                mainGameName = String.valueOf(properties.get("main_game_name"));
            }
            if (properties.get("game_name") != null) {
                gameName = String.valueOf(properties.get("game_name"));
            }
            if (properties.get("mode_name") != null) {
                modeName = String.valueOf(properties.get("mode_name"));
            }
            if (properties.get("video_name") != null) {
                videoName = String.valueOf(properties.get("video_name"));
            }
            if (properties.get("mode_level") != null) {
                modeLevel = PriceFormatter.toInt(properties.get("mode_level"), modeLevel);
            }
            if (properties.get("mode_difficulty") != null) {
                modeDifficulty = PriceFormatter.toInt(properties.get("mode_difficulty"), modeDifficulty);
            }
        }
        return true;
    }

    public String getLastEventName() {
        return lastEventName;
    }

    public HashMap<String, Object> getLastEventParams() {
        return lastEventParams;
    }

    public String getMainGameName() {
        return mainGameName;
    }

    public String getGameName() {
        return gameName;
    }

    public String getModeName() {
        return modeName;
    }

    /** 游戏自己报的当前界面名（AdsManagerImp.onEnterGame） */
    public String getOtherGameName() {
        return otherGameName;
    }

    public void setOtherGameName(String name) {
        otherGameName = name == null ? "" : name;
    }

    /** 最近事件里带的视频位置名（video_name） */
    public String getVideoName() {
        return videoName;
    }

    public int getModeLevel() {
        return modeLevel;
    }

    /** 最近事件里带的模式难度（mode_difficulty），没有时为 -1 */
    public int getModeDifficulty() {
        return modeDifficulty;
    }

    /** 游戏自己的广告错误事件开关，默认关闭 */
    public boolean isErrorEventEnabled() {
        return errorEventEnabled;
    }

    /**
     * 调试包采集全部信息（崩溃时的 ANR 堆栈与全部线程堆栈）
     */
    public boolean isLoadAllInfo() {
        return UserAppHelper.isDebugEnabled();
    }
}
