package com.wedobest.feedback.v2;

import com.wedobest.feedback.FeedBackAct;

/**
 * 新版协议页面（AppStateUtil.useNewFeedback 时使用），读取同样的 Intent 参数，显示同一页面
 */
public class FeedBackActNew extends FeedBackAct {
}
