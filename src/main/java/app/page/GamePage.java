package app.page;

import android.os.Bundle;

/**
 * 游戏页模板：启动页显示期间已预初始化，切换后接手宿主的生命周期
 */
public abstract class GamePage extends Page {

    /**
     * 加载页面模板后立即调用
     */
    public void preInit() {
    }

    /**
     * 宿主 onCreate 执行 super 之前调用（启动页为当前页时）
     */
    public void preOnCreateBeforeSuper(Bundle savedInstanceState) {
    }

    /**
     * 宿主 onCreate 执行之后调用（启动页为当前页时）
     */
    public void preOnCreate(Bundle savedInstanceState) {
    }
}
