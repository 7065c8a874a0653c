package onlinetime;

/**
 * 在线时长变化监听器,监听时机：
 * 1.在线时长定时更新时的回调（20秒更新一次）
 * 2.app进入后台时的回调
 * 3.app主动调用stop()方法时的回调
 */
public interface OnlineTimeListener {
    /**
     * 在线时长回调
     *
     * @param totalDuration 总的在线时长
     * @param currentTime   本次的在线时长
     */
    void onTimeUpdated(Long totalDuration, int currentTime);
}
