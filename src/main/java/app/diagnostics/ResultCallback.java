/*
 * Delivers one asynchronous result of type T to the caller.
 */
package app.diagnostics;

/**
 * 异步结果回调（敏感词检测结果）
 */
public interface ResultCallback<T> {
    void onResult(T result);
}
