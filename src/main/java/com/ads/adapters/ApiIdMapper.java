/*
 * Stateless lookup. For example, getApiIds(528) returns {528, 21}, while getApiIds(100) returns
 * null, so callers must check for null.
 */
package com.ads.adapters;

/**
 * 自有 API 广告的平台 id → {平台 id, api id}。api id 21 为离线广告（本地 AdsCfg 配置里的广告）。
 */
public class ApiIdMapper {

    /** 不是自有 API 平台时返回 null */
    public static int[] getApiIds(int platId) {
        switch (platId) {
            case 521:
            case 528:
            case 532:
                return new int[]{platId, 21};
            default:
                return null;
        }
    }
}
