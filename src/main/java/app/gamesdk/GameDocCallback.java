/*
 * Singleton that receives the results of user-data uploads and downloads, logs each one, and
 * forwards it to ConsentStatusReporter with status 1 for success and 0 for failure. Download
 * results also carry the key and the downloaded value.
 */
package app.gamesdk;

import bridge.ConsentStatusReporter;

import app.login.account.LoginUiUtil;

public class GameDocCallback implements callback.GameDocCallback {


    private GameDocCallback() {
    }

    /**
     * Holder idiom: INSTANCE is created when this nested class is first used, and the JVM makes
     * that initialization thread-safe.
     */
    private static class GameDocCallbackHolder {
        private static final GameDocCallback INSTANCE = new GameDocCallback();

        public static GameDocCallback getInstance() {
            return GameDocCallbackHolder.INSTANCE;
        }
    }

    public static GameDocCallback getInstance() {
        return GameDocCallbackHolder.getInstance();
    }

    @Override
    public void onDownloadUserDataFailed(String key) {
        logDebug("回调游戏： 下载用户数据失败 key:" + key);
        // A failed download has no value, so an empty string is passed in its place.
        ConsentStatusReporter.notifyDownloadResult(0, key,"");
    }


    @Override
    public void onUploadUserDataSuccess(String key) {
        logDebug("回调游戏： 上传用户数据成功 key:" + key);
        ConsentStatusReporter.notifyUploadResult(1, key);
    }


    @Override
    public void onDownloadUserDataSuccess(String key, String value) {
        logDebug("回调游戏： 下载用户数据成功 key:" + key);
        ConsentStatusReporter.notifyDownloadResult(1, key, value);
    }


    @Override
    public void onUploadUserDataFailed(String key) {
        logDebug("回调游戏： 上传用户数据失败 key:" + key);
        ConsentStatusReporter.notifyUploadResult(0, key);
    }

    public void logDebug(String msg) {
        LoginUiUtil.logDebug("V3GameDocCallback ---" +  msg);
    }
}
