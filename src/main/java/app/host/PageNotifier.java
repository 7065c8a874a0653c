/*
 * Lets a page ask the router to switch pages or to set its content.
 */
package app.host;

import android.view.View;

/**
 * 页面向路由发出的通知：切换页面、设置内容视图
 */
public interface PageNotifier {
    void onSwitchPage();

    void onSetContentView(View view);

    void onSetContentLayout(int layoutId);
}
