/*
 * Adapts ApiIdMapper answers into two callbacks keyed by the request type. Failure and offline are
 * merged into onFail, and the server's message and code are dropped.
 */
package callback;

import org.json.JSONObject;

/**
 * 游戏数据上传/下拉请求的回调，type 为数据 key。
 * 请求成功走 onSuccess(key, data)（data 为应答的 data 字段），失败与离线走 onFail(key)
 */
public abstract class GameInfoCallback implements ApiIdMapper {

    public abstract void onSuccess(String key, String data);

    public abstract void onFail(String key);

    @Override
    public void serverSuccess(JSONObject result, String type) {
        // optString gives an empty string when the answer has no data field.
        onSuccess(type, result.optString("data"));
    }

    @Override
    public void serverFail(String msg, String code, String type) {
        onFail(type);
    }

    @Override
    public void userOffLine(String type) {
        onFail(type);
    }
}
