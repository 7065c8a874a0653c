package app.host;

/**
 * 承载页面的宿主（通常是游戏 Activity）
 */
public interface HostContext {
}
