/*
 * Base for pages that the router swaps inside one host Activity. Each hook receives a
 * ResultCallback whose call() runs the host's own method, and the defaults here just call it. A
 * subclass that overrides a hook and skips call() suppresses the Activity's behavior for that
 * event. Boolean hooks return whatever the page decides, which lets it consume key and touch
 * events. The notifier is attached by setNotifyState and cleared on detach.
 */
package app.page;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

import app.host.PageNotifier;
import app.host.ResultCallback;

/**
 * 页面模板：宿主 Activity 的生命周期与输入经 PageRouter 转到当前页面。
 * 默认实现只执行宿主的 super 方法（result.call()），页面按需覆盖。
 */
public abstract class Page {

    /**
     * The notifier is null until setNotifyState and again after onDetachedFromActivity, so
     * subclasses must check it before calling.
     */
    protected PageNotifier notifier;

    public void setNotifyState(PageNotifier notifier) {
        this.notifier = notifier;
    }

    /**
     * Dropping the reference means a detached page can no longer switch pages or set views.
     */
    public void onDetachedFromActivity() {
        notifier = null;
    }

    /**
     * Overrides should still call result.call(). When it runs the host's super.onCreate, skipping
     * it makes Android throw SuperNotCalledException.
     */
    public void onCreate(Bundle savedInstanceState, ResultCallback<Object> result) {
        result.call();
    }

    public void onStart(ResultCallback<Object> result) {
        result.call();
    }

    public void onRestart(ResultCallback<Object> result) {
        result.call();
    }

    public void onResume(ResultCallback<Object> result) {
        result.call();
    }

    public void onPause(ResultCallback<Object> result) {
        result.call();
    }

    public void onStop(ResultCallback<Object> result) {
        result.call();
    }

    public void onDestroy(ResultCallback<Object> result) {
        result.call();
    }

    public void onLowMemory(ResultCallback<Object> result) {
        result.call();
    }

    /**
     * Skipping result.call() here keeps the host from its default back handling, such as
     * finishing.
     */
    public void onBackPressed(ResultCallback<Object> result) {
        result.call();
    }

    public void onTrimMemory(int level, ResultCallback<Object> result) {
        result.call();
    }

    public void onNewIntent(Intent intent, ResultCallback<Object> result) {
        result.call();
    }

    public void onSaveInstanceState(Bundle outState, ResultCallback<Object> result) {
        result.call();
    }

    public void onRestoreInstanceState(Bundle savedInstanceState, ResultCallback<Object> result) {
        result.call();
    }

    public void onWindowFocusChanged(boolean hasFocus, ResultCallback<Object> result) {
        result.call();
    }

    public void onPointerCaptureChanged(boolean hasCapture, ResultCallback<Object> result) {
        result.call();
    }

    public void onConfigurationChanged(Configuration newConfig, ResultCallback<Object> result) {
        result.call();
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults, ResultCallback<Object> result) {
        result.call();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data, ResultCallback<Object> result) {
        result.call();
    }

    /**
     * Returning result.call() reports the host's own handling; returning true without it consumes
     * the key event for this page.
     */
    public boolean dispatchKeyEvent(KeyEvent event, ResultCallback<Boolean> result) {
        return result.call();
    }

    public boolean dispatchTouchEvent(MotionEvent event, ResultCallback<Boolean> result) {
        return result.call();
    }

    public boolean onTouchEvent(MotionEvent event, ResultCallback<Boolean> result) {
        return result.call();
    }

    public boolean onGenericMotionEvent(MotionEvent event, ResultCallback<Boolean> result) {
        return result.call();
    }

    public boolean onKeyUp(int keyCode, KeyEvent event, ResultCallback<Boolean> result) {
        return result.call();
    }

    public boolean onKeyDown(int keyCode, KeyEvent event, ResultCallback<Boolean> result) {
        return result.call();
    }
}
