package app.callback;

/**
 * 回调
 */
public interface Callback {
    /**
     * 成功
     */
    void onSuccess();

    /**
     * 失败
     */
    void onError(String message);
}
