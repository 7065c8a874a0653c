/*
 * Called with no arguments once the alert has closed.
 */
package com.common.route.eligibleage;

/**
 * 适龄弹窗关闭回调
 */
public interface OnEligibleDismissListener {
    void onEligibleDismiss();
}
