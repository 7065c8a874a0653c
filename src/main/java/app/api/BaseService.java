package app.api;

/**
 * 由 ServiceLocator 查找的界面服务的共同父接口
 */
public interface BaseService {
}
