package torrotra;

import java.util.HashMap;

/**
 * 游戏事件信息：过滤新统计事件，并记住最后一个放行的事件（进入后台时随 app_background 上报）
 */
public class GameInfoProvider {

    private static final GameInfoProvider INSTANCE = new GameInfoProvider();

    private volatile String lastEventName;
    private volatile HashMap<String, Object> lastEventParams;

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
        return true;
    }

    public String getLastEventName() {
        return lastEventName;
    }

    public HashMap<String, Object> getLastEventParams() {
        return lastEventParams;
    }
}
