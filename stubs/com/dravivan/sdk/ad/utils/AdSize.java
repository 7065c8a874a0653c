/*
 * Stand-in for the Dravivan ad SDK's ad size in dp (com.dravivan.sdk.ad.utils.AdSize).
 */
package com.dravivan.sdk.ad.utils;

public class AdSize {
    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
