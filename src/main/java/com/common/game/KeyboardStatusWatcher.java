package com.common.game;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * 监听软键盘的弹出与收起：窗口可见区域比根视图矮出屏幕高度的 1/4 以上时视为键盘弹出
 */
public class KeyboardStatusWatcher implements ViewTreeObserver.OnGlobalLayoutListener {

    public interface OnKeyboardStatusChangeListener {
        void onKeyboardShow(int keyboardHeight);

        void onKeyboardHide(int keyboardHeight);
    }

    private final View rootView;
    private OnKeyboardStatusChangeListener listener;
    private boolean keyboardShown;

    public KeyboardStatusWatcher(Activity activity) {
        rootView = activity.getWindow().getDecorView();
    }

    public void setOnKeyboardStatusChangeListener(OnKeyboardStatusChangeListener listener) {
        this.listener = listener;
    }

    public void startWatching() {
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    public void stopWatching() {
        rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }

    @Override
    public void onGlobalLayout() {
        Rect visible = new Rect();
        rootView.getWindowVisibleDisplayFrame(visible);
        int height = rootView.getHeight();
        int keyboardHeight = height - visible.bottom;
        boolean shown = keyboardHeight > height / 4;
        if (shown == keyboardShown || listener == null) {
            return;
        }
        keyboardShown = shown;
        if (shown) {
            listener.onKeyboardShow(keyboardHeight);
        } else {
            listener.onKeyboardHide(keyboardHeight);
        }
    }
}
