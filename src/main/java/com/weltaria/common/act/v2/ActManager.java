/*
 * Holds one process-wide manager that loads a start page and a game page by reflection from the
 * app's package, then forwards Activity lifecycle, input and result callbacks to whichever page is
 * current. init creates a fresh instance bound to an Activity and loads both pages, and it must
 * run before any dispatch call, since currentPage stays null otherwise. Only the create step
 * reaches both pages: the game page gets preCreate and postCreate around the start page's
 * onCreate. Each dispatch passes its ResultCallback straight to the page, and the boolean ones
 * return the page's answer.
 */
package com.weltaria.common.act.v2;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

import androidx.annotation.NonNull;

import com.weltaria.common.UserAppHelper;
import com.weltaria.common.act.v2.api.PageLifecycle;
import com.weltaria.common.act.v2.api.PageView;
import com.weltaria.common.act.v2.api.PageCallback;
import com.weltaria.common.act.v2.api.ResultCallback;
import com.weltaria.common.act.v2.page.ActTemplate;
import com.weltaria.common.act.v2.page.StartActPage;
import com.weltaria.common.act.v2.page.GameActPage;

import java.lang.ref.WeakReference;

/**
 * 页面生命周期管理
 */
public class ActManager {

    /**
     * Set by init or lazily by getInstance; init always replaces it, dropping any earlier instance
     * and its pages.
     */
    private static ActManager instance;
    private Activity activity;
    private Bundle savedState;
    /**
     * Weak, so the manager does not keep the view alive; getView may therefore return null.
     */
    private WeakReference<PageView> viewRef;
    private PageLifecycle lifecycle;

    /**
     * Within this class only loadPages assigns this, and it assigns the start page.
     */
    private ActTemplate currentPage;
    
    private StartActPage startPage;
    private GameActPage gamePage;
    
    public Activity getActivity(){
    	return activity;
    }

    /**
     * Private, so instances come only from init or getInstance.
     */
    private ActManager() {
    	
    }

    public void loadPages() {

        // Page classes are found by convention: for package com.example they are
        // com.example.StartAct and com.example.GameAct, each needing an accessible no-argument
        // constructor.
        String packageName = UserAppHelper.curApp().getPackageName();
        String startActClassName = packageName + ".StartAct";
        String gameActClassName = packageName + ".GameAct";

        ActTemplate start = this.createPage(startActClassName);
        ActTemplate game = this.createPage(gameActClassName);
        
        // A class that loads but is not the expected page subtype throws ClassCastException here,
        // before the null check is reached.
        this.startPage = (StartActPage)start;
        this.gamePage = (GameActPage)game;
        
        // A missing or uninstantiable class leaves null from createPage, and startup fails here.
        if(this.startPage == null || this.gamePage == null) throw new RuntimeException("Act 页面模板加载异常，请联系平台开发");

        this.startPage.setPageCallback(new PageCallback() {
        });
        this.gamePage.setPageCallback(new PageCallback() {
        });
        // The start page becomes current, while the game page is prepared ahead of time.
        this.currentPage = start;
        this.gamePage.prepare();
    }
    
    public ActTemplate getCurrentPage() {
        return this.currentPage;
    }

    /**
     * Returns null instead of throwing on the listed reflection failures, so callers must check
     * the result.
     */
    ActTemplate createPage(String className) {
        ActTemplate template = null;
        try {
            // Class.newInstance also rethrows any exception thrown by the constructor itself, and
            // such exceptions are not among those caught here.
            template = (ActTemplate) Class.forName(className).newInstance();
        } catch (ClassNotFoundException | IllegalAccessException | InstantiationException | ClassCastException e) {
            e.printStackTrace();
        }
        return template;
    }

    /**
     * Package-private, so only code in this package can bind the Activity.
     */
    static void init(Activity activity) {
        instance = new ActManager();
        instance.activity = activity;
        instance.loadPages();
    }

    public static ActManager getInstance() {

        // An instance created here has no Activity and no pages, so any dispatch call on it throws
        // NullPointerException.
        if(instance == null) {
        	instance = new ActManager();
        }

        return instance;
    }

    public void dispatchCreate(Bundle savedInstanceState, ResultCallback<Object> resultCallback) {
        this.savedState = savedInstanceState;
    	// Order matters: preCreate, then the start page's onCreate, then postCreate, all
    	// synchronously within this call; if another page is current, the game page gets neither
    	// hook.
    	if(this.gamePage!=null && this.getCurrentPage()==this.startPage) // 当前为启动页时，同步通知游戏页
    		this.gamePage.preCreate(savedInstanceState);
        this.getCurrentPage().onCreate(savedInstanceState, resultCallback);
        if(this.gamePage!=null && this.getCurrentPage()==this.startPage) // 当前为启动页时，同步通知游戏页
        	this.gamePage.postCreate(savedInstanceState);
    }
    
    public void dispatchRestoreState(Bundle savedState, ResultCallback<Object> resultCallback) {
    	this.getCurrentPage().onRestoreInstanceState(savedState, resultCallback);
    }

    public void dispatchStart(final ResultCallback<Object> callback) {
        this.getCurrentPage().onStart(callback);
    }

    public void dispatchResume(final ResultCallback<Object> callback) {
        this.getCurrentPage().onResume(callback);
    }

    public void dispatchPause(final ResultCallback<Object> callback) {
        this.getCurrentPage().onPause(callback);
    }

    public void dispatchStop(final ResultCallback<Object> callback) {
        this.getCurrentPage().onStop(callback);
    }
    
    public void dispatchDestroy(final ResultCallback<Object> callback) {
        this.getCurrentPage().onDestroy(callback);
    }
    
    public void dispatchBackPressed(final ResultCallback<Object> callback) {
        this.getCurrentPage().onBackPressed(callback);
    }

    public void dispatchSaveState(Bundle outState, final ResultCallback<Object> callback) {
        this.getCurrentPage().onSaveInstanceState(outState, callback);
    }

    public void dispatchLowMemory(final ResultCallback<Object> callback) {
        this.getCurrentPage().onLowMemory(callback);
    }

    public void dispatchCode(final int code, final ResultCallback<Object> callback) {
        this.getCurrentPage().onCode(code, callback);
    }

    public void dispatchFinish(final ResultCallback<Object> callback) {
        this.getCurrentPage().onFinish(callback);
    }
    
    /**
     * The boolean result comes from the current page unchanged, as in the other boolean
     * dispatchers below.
     */
    public boolean dispatchKeyDown(int keyCode, KeyEvent event, ResultCallback<Boolean> callback) {
        return this.getCurrentPage().onKeyDown(keyCode, event, callback);
    }

    public boolean dispatchKeyUp(int keyCode, KeyEvent event, ResultCallback<Boolean> callback) {
        return this.getCurrentPage().onKeyUp(keyCode, event, callback);
    }

    public boolean dispatchTrackballEvent(MotionEvent event, ResultCallback<Boolean> callback) {
        return this.getCurrentPage().onTrackballEvent(event, callback);
    }
    
    public void dispatchConfigChanged(@NonNull final Configuration newConfig, ResultCallback<Object> callback) {
    	this.getCurrentPage().onConfigurationChanged(newConfig, callback);
    }
    
    public void dispatchPermissionResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults, ResultCallback<Object> callback) {
    	this.getCurrentPage().onRequestPermissionsResult(requestCode, permissions, grantResults, callback);
    }
    
    public void dispatchActivityResult(int requestCode, int resultCode, Intent data, ResultCallback<Object> resultCallback) {
    	this.getCurrentPage().onActivityResult(requestCode, resultCode, data, resultCallback);
    }
    
    public void dispatchNewIntent(Intent intent, ResultCallback<Object> resultCallback) {
    	this.getCurrentPage().onNewIntent(intent, resultCallback);
    }
    
    public boolean dispatchTouchEvent(MotionEvent ev, ResultCallback<Boolean> resultCallback) {
    	return this.getCurrentPage().onTouchEvent(ev, resultCallback);
    }
    
    public boolean dispatchGenericMotion(MotionEvent ev, ResultCallback<Boolean> resultCallback) {
    	return this.getCurrentPage().onGenericMotionEvent(ev, resultCallback);
    }

    public PageView getView() {
        // Throws NullPointerException if setView was never called, and returns null once the view
        // has been collected.
        return this.viewRef.get();
    }

    public PageLifecycle getLifecycle() {
        return this.lifecycle;
    }

    public void setView(PageView view) {
        this.viewRef = new WeakReference<>(view);
    }

    public void setLifecycle(PageLifecycle lifecycle) {
        // Held strongly, unlike the view.
        this.lifecycle = lifecycle;
    }
}
