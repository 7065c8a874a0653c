/*
 * Reports only whether login succeeded, with no error detail.
 */
package callback;

/**
 * 登录结果监听
 */
public interface LoginListener {
    void onResult(boolean result);
}
