package com.common.game;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ads.AdsFacade;
import app.helper.UserAppHelper;
import app.host.HostContext;
import app.host.PageContext;
import app.lifecycle.PageRouter;
import elvalin.ElvaLinHelper;
import engine.GameEngine;

/**
 * 游戏主 Activity：宿主与页面上下文。生命周期与输入转给 PageRouter 的当前页面（启动页，之后是游戏页），
 * SDK 的结果经 commonCallbackByMap / commonCallbackByList 交给游戏。
 */
public class MainGameAct extends Activity implements HostContext, PageContext {

    private GLSurfaceView gameView;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        UserAppHelper.getInstance().attachContext(this);
        UserAppHelper.getInstance().restoreAppInfo();
        PageRouter.attach(this);
        PageRouter.getInstance().setHost(this);
        PageRouter.getInstance().setPageContext(this);
        gameView = GameEngine.createView(this);
        PageRouter.getInstance().onCreate2(savedInstanceState, () -> {
            super.onCreate(savedInstanceState);
            return null;
        });
        // Opened from a tapped local notification: report the click and hand its params to the game.
        ElvaLinHelper.getInstance().handleClickIntent(getIntent());
    }

    public GLSurfaceView getGameGLSurfaceView() {
        return gameView;
    }

    /**
     * 把一次命名回调及其键值数据（JSON）交给游戏，返回游戏的应答
     */
    public String commonCallbackByMap(String name, HashMap<String, Object> map) {
        String payload = map == null ? "{}" : new JSONObject(map).toString();
        UserAppHelper.logDebug("COM-MainGameAct", "commonCallbackByMap " + name + " " + payload);
        return GameEngine.onCallback(name, payload);
    }

    public String commonCallbackByList(String name, List<Map<String, String>> list) {
        JSONArray array = new JSONArray();
        if (list != null) {
            for (Map<String, String> item : list) {
                array.put(new JSONObject(item));
            }
        }
        UserAppHelper.logDebug("COM-MainGameAct", "commonCallbackByList " + name + " " + array);
        return GameEngine.onCallback(name, array.toString());
    }

    @Override
    protected void onStart() {
        PageRouter.getInstance().onStart2(() -> {
            super.onStart();
            return null;
        });
    }

    @Override
    protected void onRestart() {
        PageRouter.getInstance().onRestart2(() -> {
            super.onRestart();
            return null;
        });
    }

    @Override
    protected void onResume() {
        UserAppHelper.getInstance().recordActivity(this);
        UserAppHelper.getInstance().setInForeground(true);
        AdsFacade.getInstance().resume(this);
        PageRouter.getInstance().onResume2(() -> {
            super.onResume();
            return null;
        });
    }

    @Override
    protected void onPause() {
        UserAppHelper.getInstance().setInForeground(false);
        AdsFacade.getInstance().pause(this);
        PageRouter.getInstance().onPause2(() -> {
            super.onPause();
            return null;
        });
    }

    @Override
    protected void onStop() {
        UserAppHelper.getInstance().persistAppInfo();
        AdsFacade.getInstance().stop(this);
        PageRouter.getInstance().onStop2(() -> {
            super.onStop();
            return null;
        });
    }

    @Override
    protected void onDestroy() {
        AdsFacade.getInstance().onDestroy();
        PageRouter.getInstance().onDestroy2(() -> {
            super.onDestroy();
            return null;
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        PageRouter.getInstance().onNewIntent2(intent, () -> {
            super.onNewIntent(intent);
            return null;
        });
        ElvaLinHelper.getInstance().handleClickIntent(intent);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        PageRouter.getInstance().onSaveInstanceState2(outState, () -> {
            super.onSaveInstanceState(outState);
            return null;
        });
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        PageRouter.getInstance().onRestoreInstanceState2(savedInstanceState, () -> {
            super.onRestoreInstanceState(savedInstanceState);
            return null;
        });
    }

    @Override
    public void onTrimMemory(int level) {
        PageRouter.getInstance().onTrimMemory2(level, () -> {
            super.onTrimMemory(level);
            return null;
        });
    }

    @Override
    public void onLowMemory() {
        PageRouter.getInstance().onLowMemory2(() -> {
            super.onLowMemory();
            return null;
        });
    }

    @Override
    public void onBackPressed() {
        PageRouter.getInstance().onBackPressed2(() -> {
            super.onBackPressed();
            return null;
        });
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        PageRouter.getInstance().onWindowFocusChanged2(hasFocus, () -> {
            super.onWindowFocusChanged(hasFocus);
            return null;
        });
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
        PageRouter.getInstance().onPointerCaptureChanged2(hasCapture, () -> {
            super.onPointerCaptureChanged(hasCapture);
            return null;
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        PageRouter.getInstance().onConfigurationChanged2(newConfig, () -> {
            super.onConfigurationChanged(newConfig);
            return null;
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PageRouter.getInstance().onRequestPermissionsResult2(requestCode, permissions, grantResults, () -> {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return null;
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        PageRouter.getInstance().onActivityResult2(requestCode, resultCode, data, () -> {
            super.onActivityResult(requestCode, resultCode, data);
            return null;
        });
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return PageRouter.getInstance().dispatchKeyEvent2(event, () -> super.dispatchKeyEvent(event));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return PageRouter.getInstance().dispatchTouchEvent2(ev, () -> super.dispatchTouchEvent(ev));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return PageRouter.getInstance().onTouchEvent2(event, () -> super.onTouchEvent(event));
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        return PageRouter.getInstance().onGenericMotionEvent2(event, () -> super.onGenericMotionEvent(event));
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return PageRouter.getInstance().onKeyUp2(keyCode, event, () -> super.onKeyUp(keyCode, event));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return PageRouter.getInstance().onKeyDown2(keyCode, event, () -> super.onKeyDown(keyCode, event));
    }
}
