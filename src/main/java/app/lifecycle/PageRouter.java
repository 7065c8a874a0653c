/*
 * Routes host activity lifecycle and input callbacks to whichever of two pages is current. The two
 * pages are loaded by class name: the router begins on a start page and switches once to a game
 * page. attach builds a fresh singleton bound to an activity, detaching the previous instance's
 * pages first. initPages then loads both pages and gives each a notifier, so either page can set
 * the activity's content view and the start page can ask for the switch. Every method ending in 2
 * forwards to the same-named method on the current page without a null check, so initPages must
 * have run before any of them is called.
 */
package app.lifecycle;

import app.host.HostContext;
import app.host.PageContext;
import app.host.PageNotifier;
import app.host.ResultCallback;

import app.helper.UserAppHelper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;

import java.lang.ref.WeakReference;

import app.page.GamePage;
import app.page.Page;
import app.page.StartPage;

public class PageRouter {
    /**
     * Receives every forwarded callback; set to the start page by initPages and to the game page
     * by switchPage.
     */
    private Page currentPage;
    private static PageRouter instance;
    /**
     * Replaces the singleton rather than reusing it, so pages of the old instance get
     * onDetachedFromActivity and are then dropped. The activity is stored before initPages so that
     * content-view requests made by pages during init can reach it.
     */
    public static void attach(Activity activity) {
        if (null != instance) {
            //切换时，要先执行一下 detach
            if(null != instance.startPage) {
                instance.startPage.onDetachedFromActivity();
            }
            if(null != instance.gamePage) {
                instance.gamePage.onDetachedFromActivity();
            }
        }
        instance = new PageRouter();
        instance.activity = activity;

        //此方法搞在后面
        instance.initPages();
    }

    //启动页
    private StartPage startPage;
    //游戏页
    private GamePage gamePage;

    /**
     * A weak reference, so the router does not keep the host alive; getHost returns null when no
     * host was set or the host has been collected.
     */
    private WeakReference<HostContext> hostRef;

    private PageContext pageContext;

    /**
     * Set true by initPages and reset to false by setHost or setPageContext when their argument is
     * a Context.
     */
    private boolean attached = false;

    private Activity activity;

    /**
     * Silently does nothing when no activity is attached; setLayoutId below behaves the same way.
     */
    private void setView(android.view.View view){
        Activity act = findActivity();
        if (act != null) {
            act.setContentView(view);
        }
    }

    private Activity findActivity(){
        if (null != activity){
            return activity;
        }
        return null;
    }

    private void setLayoutId(int layoutId) {
        Activity act = findActivity();
        if (act != null) {
            act.setContentView(layoutId);
        }
    }

    public Activity getActivity() {
        return activity;
    }

    /**
     * Bundle from the last onCreate2, reused to create the game page when the switch happens
     * later.
     */
    private Bundle savedState;

    /**
     * 页面请求跳转，由启动页切换到游戏页
     */
    private void switchPage(){
        Page prePage = getCurrentPage();
        if (prePage == startPage){
            //执行前一个页面生命的结束
            prePage.onPause(new ResultCallback<Object>() {
                @Override
                public Object call() {
                    return null;
                }
            });

            // Once this runs, the comparisons with startPage in onCreate2 are false, so the game
            // page's pre-create hooks no longer fire.
            currentPage = gamePage;
            //释放启动页
            startPage = null;

            //开始游戏页面的生命周期
            currentPage.onCreate(savedState, new ResultCallback<Object>() {
                @Override
                public Object call() {
                    return null;
                }
            });
            currentPage.onStart(new ResultCallback<Object>() {
                @Override
                public Object call() {
                    return null;
                }
            });
            currentPage.onResume(new ResultCallback<Object>() {
                @Override
                public Object call() {
                    return null;
                }
            });
            // The game page is told it has window focus straight away instead of waiting for a
            // real focus change from the activity.
            currentPage.onWindowFocusChanged(true, new ResultCallback<Object>() {
                @Override
                public Object call() {
                    return null;
                }
            });
        }
    }

    public void onDestroy2(ResultCallback<Object> var) {
        getCurrentPage().onDestroy(var);
    }

    public void onLowMemory2(ResultCallback<Object> var) {
        getCurrentPage().onLowMemory(var);
    }

    public void onBackPressed2(ResultCallback<Object> var) {
        getCurrentPage().onBackPressed(var);
    }

    public void setPageContext(PageContext pageContext) {
        // A Context argument clears the attached flag, but the value is stored in either case.
        if(pageContext instanceof Context) {
            attached = false;
        }
        this.pageContext = pageContext;
    }

    public void onPointerCaptureChanged2(boolean hasCapture, ResultCallback<Object> var) {
        getCurrentPage().onPointerCaptureChanged(hasCapture, var);
    }

    public HostContext getHost() {
        return hostRef==null? null : hostRef.get();
    }

    /**
     * 加载启动页与游戏页模板
     */
    public void initPages(){
        // Set before loading, so the flag stays true even if the page templates below fail to
        // load.
        attached = true;

        // Class names come from the app's package, e.g. package "com.example.game" gives
        // "com.example.game.StartAct" and "com.example.game.GameAct".
        String rootPackageName = UserAppHelper.getApplication().getPackageName();
        Page startPage = createPage(rootPackageName + ".StartAct");
        Page gamePage = createPage(rootPackageName + ".GameAct");

        // createPage only checks for Page, so a loaded class that is a Page but not a StartPage or
        // GamePage throws ClassCastException here, not the exception below.
        this.startPage = (StartPage) startPage;
        this.gamePage = (GamePage) gamePage;

        // A null from createPage, meaning the class was missing, not instantiable or not a Page,
        // ends up here.
        if (null == this.startPage || null == this.gamePage) {
            throw new RuntimeException("Act 页面模板加载异常，请联系平台开发");
        }

        this.startPage.setNotifyState(new PageNotifier() {
            @Override
            public void onSwitchPage() {
                switchPage();
            }

            @Override
            public void onSetContentView(View view) {
                setView(view);
            }

            @Override
            public void onSetContentLayout(int layoutId) {
                setLayoutId(layoutId);
            }
        });

        // The game page's onSwitchPage is empty, so only the start page can trigger a switch.
        this.gamePage.setNotifyState(new PageNotifier() {
            @Override
            public void onSwitchPage() {
            }

            @Override
            public void onSetContentView(View view) {
                setView(view);
            }

            @Override
            public void onSetContentLayout(int layoutId) {
                setLayoutId(layoutId);
            }
        });

        //初始化当前页面为开始页面
        currentPage = startPage;
        //游戏页预初始化
        this.gamePage.preInit();
    }

    /**
     * Unlike attach, this creates an instance with no activity and no pages.
     */
    public static PageRouter getInstance(){
        if(null == instance){
            instance = new PageRouter();
        }

        return instance;
    }

    /**
     * While the start page is current and the game page is loaded, the game page gets
     * preOnCreateBeforeSuper before the start page's onCreate and preOnCreate after it.
     */
    public void onCreate2(Bundle savedInstanceState, ResultCallback<Object> var) {
        savedState = savedInstanceState;
        if(null != gamePage && getCurrentPage() == startPage) {
            gamePage.preOnCreateBeforeSuper(savedInstanceState);
        }
        getCurrentPage().onCreate(savedInstanceState, var);
        if(null != gamePage && getCurrentPage() == startPage) {
            gamePage.preOnCreate(savedInstanceState);
        }
    }

    public void onNewIntent2(Intent intent, ResultCallback<Object> result) {
        Page currentPage = getCurrentPage();
        currentPage.onNewIntent(intent, result);
    }

    public void onSaveInstanceState2(Bundle outState, ResultCallback<Object> result) {
        Page currentPage = getCurrentPage();
        currentPage.onSaveInstanceState(outState, result);
    }

    public void onStart2(ResultCallback<Object> result) {
        Page currentPage = getCurrentPage();
        currentPage.onStart(result);
    }

    public void onRestoreInstanceState2(Bundle savedInstanceState, ResultCallback<Object> result) {
        Page currentPage = getCurrentPage();
        currentPage.onRestoreInstanceState(savedInstanceState, result);
    }

    public void onResume2(ResultCallback<Object> result) {
        Page currentPage = getCurrentPage();
        currentPage.onResume(result);
    }

    public void onPause2(ResultCallback<Object> result) {
        Page currentPage = getCurrentPage();
        currentPage.onPause(result);
    }

    public void onStop2(ResultCallback<Object> result) {
        Page currentPage = getCurrentPage();
        currentPage.onStop(result);
    }

    public void onTrimMemory2(int level, ResultCallback<Object> result) {
        Page currentPage = getCurrentPage();
        currentPage.onTrimMemory(level, result);
    }

    public void onRequestPermissionsResult2(int requestCode,
                                   @NonNull
                                           String[] permissions,
                                   @NonNull
                                           int[] grantResults, ResultCallback<Object> result) {
        Page currentPage = getCurrentPage();
        currentPage.onRequestPermissionsResult(requestCode, permissions, grantResults, result);
    }

    public void onConfigurationChanged2(@NonNull
                                                  Configuration newConfig, ResultCallback<Object> result) {
        Page currentPage = getCurrentPage();
        currentPage.onConfigurationChanged(newConfig, result);
    }

    public void onRestart2(ResultCallback<Object> result) {
        Page currentPage = getCurrentPage();
        currentPage.onRestart(result);
    }

    public void onWindowFocusChanged2(boolean hasFocus, ResultCallback<Object> result) {
        Page currentPage = getCurrentPage();
        currentPage.onWindowFocusChanged(hasFocus, result);
    }

    /**
     * The input methods return the current page's boolean unchanged, so the caller sees whether
     * the page handled the event.
     */
    public boolean dispatchKeyEvent2(KeyEvent event, ResultCallback<Boolean> result) {
        Page currentPage = getCurrentPage();
        return currentPage.dispatchKeyEvent(event, result);
    }

    public boolean dispatchTouchEvent2(MotionEvent ev, ResultCallback<Boolean> result) {
        Page currentPage = getCurrentPage();
        return currentPage.dispatchTouchEvent(ev, result);
    }

    public boolean onTouchEvent2(MotionEvent ev, ResultCallback<Boolean> result) {
        Page currentPage = getCurrentPage();
        return currentPage.onTouchEvent(ev, result);
    }

    public boolean onKeyUp2(int keyCode, KeyEvent event, ResultCallback<Boolean> result) {
        return getCurrentPage().onKeyUp(keyCode, event, result);
    }

    public boolean onKeyDown2(int keyCode, KeyEvent event, ResultCallback<Boolean> result){
        return getCurrentPage().onKeyDown(keyCode, event, result);
    }

    public void onActivityResult2(int requestCode, int resultCode, Intent data, ResultCallback<Object> result){
        getCurrentPage().onActivityResult(requestCode, resultCode, data, result);
    }

    public boolean onGenericMotionEvent2(MotionEvent ev, ResultCallback<Boolean> result){
        return getCurrentPage().onGenericMotionEvent(ev, result);
    }

    public PageContext getPageContext() {
        return pageContext;
    }

    /**
     * Instantiates the class through its no-argument constructor. A missing class, an inaccessible
     * constructor, a failed instantiation or a class that is not a Page prints the stack trace and
     * returns null.
     */
    public Page createPage(String className){
        try {
            Class<?> pageClz = Class.forName(className);
            Page page = (Page) pageClz.newInstance();

            return page;
        } catch (ClassNotFoundException | IllegalAccessException | InstantiationException | ClassCastException e) {
            e.printStackTrace();
        }

        return null;
    }

    public Page getCurrentPage(){
        return currentPage;
    }

    /**
     * Wraps the host in a weak reference; a host that is a Context clears the attached flag.
     */
    public void setHost(HostContext host) {
        if(host instanceof Context) {
            attached = false;
        }
        this.hostRef = new WeakReference<>(host);
    }

    public boolean isAttached() {
        return attached;
    }
}
