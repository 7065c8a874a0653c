/*
 * Single-method task, so a lambda can hold the UI work to run.
 */
package app.login.callback;

/**
 * 在主线程执行的界面任务
 */
public interface UiTask {
    void execute();
}
