package account;

import app.login.account.LoginUiUtil;
import app.login.account.UserLoginClient;
import callback.GameDocCallback;
import callback.GameInfoCallback;

/**
 * Sends game data uploads and fetches, but only when the login state is fully logged in (1).
 */
public class GameDocProcessor {
    private GameDocProcessor() {
    }

    private void log(String str) {
        LoginUiUtil.logDebug("GameDocProcessor ---" + str);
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

    public void uploadGameInfo(String str, String str2, final GameDocCallback gameDocCallback) {
        log(" 上传游戏信息");
        if (AccountProcessor.getInstance().getLoginState() != 1) {
            log(" 用户未登录成功,上传游戏信息失败");
            // Failure callbacks receive the request key when the user is not logged in.
            gameDocCallback.onUploadUserDataFailed(str);
        } else {
            UserLoginClient.getInstance().reportUserData(str, str2, new GameInfoCallback() {
                @Override
                public void onSuccess(String str3, String str4) {
                    gameDocCallback.onUploadUserDataSuccess(str3);
                }

                @Override
                public void onFail(String str3) {
                    gameDocCallback.onUploadUserDataFailed(str3);
                }
            });
        }
    }

    public void fetchGameInfo(String str, final GameDocCallback gameDocCallback) {
        log(" 下拉游戏信息 " + str);
        if (AccountProcessor.getInstance().getLoginState() != 1) {
            log(" 用户未登录成功，信息获取失败");
            gameDocCallback.onDownloadUserDataFailed(str);
        } else {
            UserLoginClient.getInstance().getUserData(str, new GameInfoCallback() {
                @Override
                public void onSuccess(String str2, String str3) {
                    gameDocCallback.onDownloadUserDataSuccess(str2, str3);
                }

                @Override
                public void onFail(String str2) {
                    gameDocCallback.onDownloadUserDataFailed(str2);
                }
            });
        }
    }
}
