/*
 * showPrivacyRecall returns a boolean; openPrivacyRecallAct opens the recall screen.
 */
package com.common.route.privacy;

/**
 * 隐私召回服务，PrivacyRecallHelper 通过 ServiceLocator 获取
 */
public interface PrivacyRecallProvider {

    boolean showPrivacyRecall();

    void openPrivacyRecallAct();
}
