/*
 * Uploads and fetches per-key game data for the logged-in user through UserLoginClient, and
 * translates its GameInfoCallback results into GameDocCallback calls. Both operations first
 * require AccountProcessor.getLoginState() to equal 1. Otherwise the failure callback fires at
 * once, on the calling thread, without any request.
 */
package account;

import app.login.account.LoginUiUtil;
import app.login.account.UserLoginClient;
import callback.GameDocCallback;
import callback.GameInfoCallback;

public class GameDocProcessor {
    private GameDocProcessor() {
    }

    private void log(String msg) {
        LoginUiUtil.logDebug("GameDocProcessor ---" + msg);
    }

    private static class InstanceHolder {
        private static final GameDocProcessor INSTANCE = new GameDocProcessor();

        static GameDocProcessor getInstance() {
            return INSTANCE;
        }
    }

    public static GameDocProcessor getInstance() {
        return InstanceHolder.getInstance();
    }

    public void uploadGameInfo(String key, String value, final GameDocCallback gameDocCallback) {
        log(" 上传游戏信息");
        // State 2, a token restored from storage with no bean from this session, also fails here.
        if (AccountProcessor.getInstance().getLoginState() != 1) {
            log(" 用户未登录成功,上传游戏信息失败");
            gameDocCallback.onUploadUserDataFailed(key);
        } else {
            // On upload the returned data is dropped, and only the key reaches the caller.
            UserLoginClient.getInstance().reportUserData(key, value, new GameInfoCallback() {
                @Override
                public void onSuccess(String key, String data) {
                    gameDocCallback.onUploadUserDataSuccess(key);
                }

                @Override
                public void onFail(String key) {
                    gameDocCallback.onUploadUserDataFailed(key);
                }
            });
        }
    }

    public void fetchGameInfo(String key, final GameDocCallback gameDocCallback) {
        log(" 下拉游戏信息 " + key);
        if (AccountProcessor.getInstance().getLoginState() != 1) {
            log(" 用户未登录成功，信息获取失败");
            gameDocCallback.onDownloadUserDataFailed(key);
        } else {
            // The callbacks receive the key that the client reports, which shadows the argument.
            UserLoginClient.getInstance().getUserData(key, new GameInfoCallback() {
                @Override
                public void onSuccess(String key, String data) {
                    gameDocCallback.onDownloadUserDataSuccess(key, data);
                }

                @Override
                public void onFail(String key) {
                    gameDocCallback.onDownloadUserDataFailed(key);
                }
            });
        }
    }
}
