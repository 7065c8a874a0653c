/*
 * Immutable pairing of an accumulated online-time threshold in minutes with its level.
 */
package torrotra;

/**
 * 一个在线时长档：累计分钟数与对应的等级
 */
public class OnlineTimeConfig {
    private final int minutes;
    private final int level;

    public OnlineTimeConfig(int minutes, int level) {
        this.minutes = minutes;
        this.level = level;
    }

    public int getMinutes() {
        return minutes;
    }

    public int getLevel() {
        return level;
    }
}
