/*
 * Sends login funnel events to StatisticsHelper: each method puts the login type under "name",
 * adds error text or user ids where it has them, and logs one named event with a count of 1.
 */
package app.login.account;

import android.text.TextUtils;

import torrotra.StatisticsHelper;

import com.common.account.bean.LoginAccountInfo;
import com.common.account.bean.LoginDateBean;
import com.common.account.bean.LoginResultBean;

import java.util.HashMap;
import java.util.List;

public class LoginEventReporter {
    /**
     * 上报登录状态事件
     *
     * @param state 当前事件的状态
     */
    public static void reportLoginStatus(String state) {
        // The state string itself is the event name, sent with no attributes.
        StatisticsHelper.logEventNoParams(state, 1);
    }

    public static void reportLoginStart(String loginMode) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("name", loginMode);
        StatisticsHelper.logWithAttribute("dbt_jh_login_start", params, 1);
    }

    public static void reportLoginSuccess(String type, LoginResultBean result) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("name", type);
        // result must not be null; its data may be, and then only the type is sent.
        LoginDateBean resultData = result.getData();
        if (resultData != null) {
            params.put("_dbt_user_id", resultData.getUserId());
            List<LoginAccountInfo> account = resultData.getAccountInfo();
            if (account != null && !account.isEmpty()) {
                // Only the first account's open id is sent, and only when it is non-empty.
                String openId = account.get(0).getOpenId();
                if (!TextUtils.isEmpty(openId)) {
                    params.put("_open_id", openId);
                }
            }
        }
        StatisticsHelper.logWithAttribute("dbt_jh_login_success", params, 1);
    }

    public static void reportLoginCancel(String type, String errorMsg) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("name", type);
        params.put("error_msg", errorMsg);
        StatisticsHelper.logWithAttribute("dbt_jh_login_cancle", params, 1);
    }

    public static void reportLoginFailed(String type, String error) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("name", type);
        params.put("error_msg", error);
        StatisticsHelper.logWithAttribute("dbt_jh_login_failed", params, 1);
    }
}
