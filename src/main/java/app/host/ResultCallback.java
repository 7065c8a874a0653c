/*
 * Page hooks call this to let the host's default behavior run.
 */
package app.host;

/**
 * 宿主交给页面的回调，调用时执行宿主自身（super）的对应方法并返回其结果
 */
public interface ResultCallback<T> {
    T call();
}
