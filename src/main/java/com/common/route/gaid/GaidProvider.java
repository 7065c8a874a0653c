/*
 * Pairs an init call with a getter for the advertising ID string.
 */
package com.common.route.gaid;

/**
 * 广告 ID（GAID）提供者
 */
public interface GaidProvider {
    void initGaid();

    String getGAID();
}
