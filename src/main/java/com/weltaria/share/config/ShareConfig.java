package com.weltaria.share.config;

/***
 * 分享 配置
 */
public interface ShareConfig {

    /***
     *  初始化
     */
    void initConfig();

    /***
     * 获取分享地址
     */
    String getShareUrl(String defVal);

    /***
     * 游戏描述
     */
    String getGameDesc(String defVal);

    /***
     * 分享移动端好友房间地址
     */
    String getFriendRoomUrl(String defVal);

    /***
     * 移动端好友房间分享描述
     */
    String getFriendRoomDesc(String defVal);
}
