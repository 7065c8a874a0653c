/*
 * Adapts ApiIdMapper answers for login requests; the type argument is ignored on all three paths.
 */
package callback;

import com.common.account.bean.LoginResultBean;
import com.google.gson.Gson;

import org.json.JSONObject;

/**
 * 登录类请求的回调：成功时把应答解析为 LoginResultBean
 */
public abstract class LoginCallback implements ApiIdMapper {

    public abstract void onSuccess(LoginResultBean loginResultBean);

    public abstract void onFail(String msg, String code);

    public abstract void offLine();

    @Override
    public void serverSuccess(JSONObject result, String type) {
        // The whole answer object, not only its data field, is mapped onto LoginResultBean by
        // Gson. The bean's field names must therefore match the answer's top-level keys.
        onSuccess(new Gson().fromJson(result.toString(), LoginResultBean.class));
    }

    @Override
    public void serverFail(String msg, String code, String type) {
        onFail(msg, code);
    }

    @Override
    public void userOffLine(String type) {
        offLine();
    }
}
