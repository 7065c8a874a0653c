/*
 * Base for game-facing API classes; it gives subclasses the shared LoginProcessor and a debug log
 * with a fixed prefix.
 */
package sdk;

import account.LoginProcessor;
import app.login.account.LoginUiUtil;

/**
 * 游戏接口的基类：持有登录流程 loginManager，提供日志
 */
public class BaseSdkApi {
    protected final LoginProcessor loginManager = LoginProcessor.getInstance();

    protected void log(String msg) {
        LoginUiUtil.logDebug("GameSdkApi ---" + msg);
    }
}
