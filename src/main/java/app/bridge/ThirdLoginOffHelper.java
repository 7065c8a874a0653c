/*
 * Starts a third-party log-off and reports its success through a ThirdLoginOffProvider looked up
 * per call. Both calls are skipped if no provider is registered.
 */
package app.bridge;

import com.common.route.account.ThirdLoginOffProvider;

import locator.ServiceLocator;

/**
 * 三方登录注销Help类
 */
public class ThirdLoginOffHelper {

    public static void logOff() {
        ThirdLoginOffProvider accountInterflowProvider = ServiceLocator.getInstance().getProvider(ThirdLoginOffProvider.class);
        if(accountInterflowProvider != null){
            accountInterflowProvider.doLogOff();
        }
    }

    /**
     * Only forwards the success notice; it does not start a log-off itself.
     */
    public static void onLogOffSuccess() {
        ThirdLoginOffProvider accountInterflowProvider = ServiceLocator.getInstance().getProvider(ThirdLoginOffProvider.class);
        if(accountInterflowProvider != null){
            accountInterflowProvider.doLogOffSuccess();
        }
    }
}
