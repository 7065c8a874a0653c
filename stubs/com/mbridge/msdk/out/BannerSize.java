// Stand-in for the Mintegral SDK's banner size: a type and the size (dp for the standard types,
// pixels for the custom type 5).
package com.mbridge.msdk.out;

public class BannerSize {
    static final int DEV_SET_TYPE = 5;

    final int type;
    final int width;
    final int height;

    public BannerSize(int type, int width, int height) {
        this.type = type;
        this.width = width;
        this.height = height;
    }
}
