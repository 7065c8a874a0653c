/*
 * Implemented by GameInfoCallback and LoginCallback, each of which turns these three outcomes into
 * its own narrower callbacks.
 */
package callback;

import org.json.JSONObject;

/**
 * 账号服务器应答的分发：成功、失败（msg、code）、被顶号离线；type 为请求时的类型（数据 key 或空串）
 */
public interface ApiIdMapper {
    void serverSuccess(JSONObject result, String type);

    void serverFail(String msg, String code, String type);

    void userOffLine(String type);
}
