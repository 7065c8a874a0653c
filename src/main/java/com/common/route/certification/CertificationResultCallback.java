/*
 * Reports passed and finished as separate flags, so callers must read both.
 */
package com.common.route.certification;

/**
 * 实名检查结果回调
 */
public interface CertificationResultCallback {
    void onResult(boolean passed, boolean finished);
}
