/*
 * Passes GameDocProcessor's user data results back to the game through Reporter, with code 1 for
 * success, 0 for failure and the key each time; a download success also carries the value. One
 * shared instance serves every upload and download that GameLoginEntry starts.
 */
package app.gamelogin;

import app.bridge.Reporter;
import app.callback.GameDocCallback;

import app.login.account.LoginUiUtil;

/**
 *  User data callback
 *
 *
 * @see: GameLoginEntry
 */
public class UserDataCallback implements GameDocCallback {

    @Override
    public void onUploadUserDataSuccess(String key) {
        logCallback("回调游戏： 上传用户数据成功 key:" + key);
        Reporter.notifyUploadResult(1, key);
    }

    @Override
    public void onDownloadUserDataSuccess(String key, String value) {
        logCallback("回调游戏： 下载用户数据成功 key:" + key);
        Reporter.notifyDownloadResult(1, key, value);
    }

    @Override
    public void onUploadUserDataFailed(String key) {
        logCallback("回调游戏： 上传用户数据失败 key:" + key);
        Reporter.notifyUploadResult(0, key);
    }

    @Override
    public void onDownloadUserDataFailed(String key) {
        logCallback("回调游戏： 下载用户数据失败 key:" + key);
        // There is no value on failure, so an empty string fills the value argument.
        Reporter.notifyDownloadResult(0, key, "");
    }

    public void logCallback(String msg) {
        LoginUiUtil.logDebug("V1GameDocCallback ---" + msg);
    }

    public static UserDataCallback getInstance() {
        return Holder.get();
    }

    private UserDataCallback() {}

    private static class Holder {
        private static final UserDataCallback INSTANCE = new UserDataCallback();

        public static UserDataCallback get() {
            return INSTANCE;
        }
    }
}
