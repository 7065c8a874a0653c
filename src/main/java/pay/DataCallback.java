/*
 * Generic single-method callback that delivers one asynchronous result of type T.
 */
package pay;

/**
 * 异步返回一个结果
 */
public interface DataCallback<T> {

    void result(T data);
}
