/*
 * Delivers a parsed result, or a failure code and message.
 */
package app.net;

public interface ResultCallback<T> {
    void onSuccess(T data);

    void onFailed(String code, String message);
}
