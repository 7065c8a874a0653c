/*
 * Takes no arguments, so the consent outcome itself is not passed to listeners.
 */
package com.common.route.privacy;

/**
 * 用户首次给出 UMP 同意结果时的回调
 */
public interface UmpResultListener {
    void onResult();
}
