package app.page;

/**
 * 启动页模板：完成启动任务后经 notifier.onSwitchPage() 请求切换到游戏页
 */
public abstract class StartPage extends Page {
}
