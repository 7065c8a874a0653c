/*
 * Delivers SDK messages to the game page currently held by PageRouter, through a single shared
 * instance.
 */
package diagnostics;

import com.common.game.MainGameAct;

import java.util.HashMap;

import app.diagnostics.Logger2;
import app.lifecycle.PageRouter;

/**
 * 把 SDK 的消息（CM_TYPE / CM_ACTION / CM_DATAFIELD 的 JSON）交给游戏：经游戏页面的
 * commonCallbackByMap 以 "cmMessageCallback" 发出，键 "message"；游戏页面未就绪时丢弃并记录日志
 */
public class CallbackMessenger {

    /**
     * Created when the class loads, so getInstance needs no locking.
     */
    private static final CallbackMessenger INSTANCE = new CallbackMessenger();

    public static CallbackMessenger getInstance() {
        return INSTANCE;
    }

    public void sendMessage(String message) {
        // A null page or any page other than MainGameAct fails the instanceof test, so the message
        // is logged and dropped.
        if (!(PageRouter.getInstance().getPageContext() instanceof MainGameAct)) {
            Logger2.warn("COM-CallbackMessenger", "游戏页面未就绪，消息未发出：" + message);
            return;
        }
        HashMap<String, Object> map = new HashMap<>();
        map.put("message", message);
        ((MainGameAct) PageRouter.getInstance().getPageContext()).commonCallbackByMap("cmMessageCallback", map);
    }
}
