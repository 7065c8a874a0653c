package app.host;

/**
 * 页面运行的上下文，回调桥由此找到游戏 Activity
 */
public interface PageContext {
}
