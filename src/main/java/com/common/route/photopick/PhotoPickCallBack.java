package com.common.route.photopick;

/**
 * 图片选择结果回调：游戏传入，PhotoPickHelper 原样交给图片选择服务
 */
public interface PhotoPickCallBack {
}
