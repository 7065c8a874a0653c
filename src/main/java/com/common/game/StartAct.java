package com.common.game;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

import app.helper.UserAppHelper;
import app.host.ResultCallback;
import app.lifecycle.PageRouter;
import app.page.StartPage;

/**
 * 启动页：显示启动画面，所有启动任务完成后请求切换到游戏页
 */
public class StartAct extends StartPage {

    private static final long CHECK_INTERVAL = 200;

    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable checkTasks = new Runnable() {
        @Override
        public void run() {
            if (notifier == null) {
                return;
            }
            if (UserAppHelper.getInstance().isAllTasksDone()) {
                UserAppHelper.logDebug("COM-StartAct", "启动任务已完成，切换到游戏页");
                notifier.onSwitchPage();
            } else {
                handler.postDelayed(this, CHECK_INTERVAL);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState, ResultCallback<Object> result) {
        result.call();
        Activity activity = PageRouter.getInstance().getActivity();
        TextView splash = new TextView(activity);
        splash.setText(R.string.app_name);
        splash.setGravity(Gravity.CENTER);
        notifier.onSetContentView(splash);
    }

    @Override
    public void onResume(ResultCallback<Object> result) {
        result.call();
        handler.post(checkTasks);
    }

    @Override
    public void onPause(ResultCallback<Object> result) {
        handler.removeCallbacks(checkTasks);
        result.call();
    }
}
