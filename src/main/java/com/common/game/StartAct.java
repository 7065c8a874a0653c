package com.common.game;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import ads.AdsFacade;
import ads.listener.SplashAdCallback;

import app.helper.UserAppHelper;
import app.host.ResultCallback;
import app.lifecycle.PageRouter;
import app.page.StartPage;
import locator.ServiceLocator;

import com.common.route.privacy.GDPRProvider;
import com.common.route.privacy.NewGDPRDelegate;

/**
 * 启动页：显示启动画面，所有启动任务完成后请求切换到游戏页
 */
public class StartAct extends StartPage {

    private static final long CHECK_INTERVAL = 200;

    /**
     * 启动时的同意请求（GDPR 地区由 UMP 决定是否弹出表单），结束前不进入游戏页
     */
    private static final String CONSENT_TASK = "gdprConsent";

    /**
     * 冷启动开屏：展示结束（关闭或没有广告）前不进入游戏页
     */
    private static final String SPLASH_TASK = "coldSplash";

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
        FrameLayout content = new FrameLayout(activity);
        TextView splash = new TextView(activity);
        splash.setText(R.string.app_name);
        splash.setGravity(Gravity.CENTER);
        content.addView(splash);
        notifier.onSetContentView(content);
        showColdSplash(activity, content);
        GDPRProvider gdpr = ServiceLocator.getInstance().getProvider(GDPRProvider.class);
        if (gdpr != null) {
            UserAppHelper.getInstance().registerLaunchTask(CONSENT_TASK, true);
            gdpr.requestConsent(activity, new NewGDPRDelegate() {
                @Override
                public void onComplete(int requestType, int code, String msg) {
                    UserAppHelper.logDebug("COM-StartAct", "同意请求结束: " + msg);
                    UserAppHelper.getInstance().completeLaunchTask(CONSENT_TASK, true);
                    // 不等下一次轮询，立即检查能否进入游戏页
                    handler.removeCallbacks(checkTasks);
                    handler.post(checkTasks);
                }
            });
        }
    }

    /**
     * 在启动画面上加载并展示开屏广告，关闭或失败后移除
     */
    private void showColdSplash(final Activity activity, FrameLayout content) {
        UserAppHelper.getInstance().registerLaunchTask(SPLASH_TASK, true);
        AdsFacade.getInstance().loadAndShowSplash(content, activity, new SplashAdCallback() {
            @Override
            public void onReceiveAdSuccess() {
            }

            @Override
            public void onReceiveAdFailed(String error) {
                UserAppHelper.logDebug("COM-StartAct", "开屏没有展示: " + error);
                endSplash(activity);
            }

            @Override
            public void onShowAd() {
            }

            @Override
            public void onClickAd() {
            }

            @Override
            public void onCloseAd() {
                endSplash(activity);
            }
        });
    }

    private void endSplash(Activity activity) {
        AdsFacade.getInstance().removeSplash(activity);
        UserAppHelper.getInstance().completeLaunchTask(SPLASH_TASK, true);
        handler.removeCallbacks(checkTasks);
        handler.post(checkTasks);
    }

    @Override
    public void onResume(ResultCallback<Object> result) {
        result.call();
        AdsFacade.getInstance().StarActResume();
        handler.post(checkTasks);
    }

    @Override
    public void onPause(ResultCallback<Object> result) {
        handler.removeCallbacks(checkTasks);
        AdsFacade.getInstance().StarActPause();
        result.call();
    }
}
