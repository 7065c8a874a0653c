/*
 * Each result carries the data key, so one callback can serve several keys; only a successful
 * download also carries the value.
 */
package callback;

/**
 * 游戏数据上传/下载结果回调
 */
public interface GameDocCallback {
    void onUploadUserDataSuccess(String key);

    void onUploadUserDataFailed(String key);

    void onDownloadUserDataSuccess(String key, String value);

    void onDownloadUserDataFailed(String key);
}
