// Stand-in for Unity LevelPlay's banner sizes.
package com.unity3d.mediation;

public class LevelPlayAdSize {
    /**
     * BANNER (320 by 50) is the only size here; LevelPlay itself also offers LARGE,
     * MEDIUM_RECTANGLE, LEADERBOARD and adaptive sizes.
     */
    public static final LevelPlayAdSize BANNER = new LevelPlayAdSize(320, 50);

    private final int width;
    private final int height;

    private LevelPlayAdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
