/*
 * Outcome of an announcement request or image load: a result on success, or a string code and
 * message on failure.
 */
package announcement;

/**
 * 公告请求与图片加载的结果回调
 */
public interface ResultCallback<T> {

    void onSuccess(T result);

    void onFailed(String code, String errorMsg);
}
