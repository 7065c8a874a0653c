// Stand-in for the Vungle SDK's banner sizes.
package com.vungle.ads;

public class VungleAdSize {
    public static final VungleAdSize BANNER = new VungleAdSize(320, 50);

    final int width;
    final int height;

    public VungleAdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
