/*
 * Supplies a fixed table of 30 OnlineTimeConfig entries, built on the first getConfigs call and
 * then shared by reference through the singleton. Each entry's second argument counts from 1 to 30
 * while its first grows from 1 to 60 * 500. OnlineTimeReporter reads the entries with getMinutes
 * and getLevel.
 */
package torrotra;

import java.util.ArrayList;

public class OnlineTimeConfigs {
    private static final OnlineTimeConfigs INSTANCE = new OnlineTimeConfigs();
    private ArrayList<OnlineTimeConfig> configs;

    public static OnlineTimeConfigs getInstance() {
        return INSTANCE;
    }

    public ArrayList<OnlineTimeConfig> getConfigs() {
        // The same list object is handed to every caller, so a change by one caller is seen by
        // all; OnlineTimeReporter clears it once every level is reported, after which this returns
        // an empty list.
        if (configs != null) {
            return configs;
        }

        configs = new ArrayList<>(30);
        configs.add(new OnlineTimeConfig(1, 1));
        configs.add(new OnlineTimeConfig(5, 2));
        configs.add(new OnlineTimeConfig(10, 3));
        configs.add(new OnlineTimeConfig(15, 4));
        configs.add(new OnlineTimeConfig(20, 5));
        configs.add(new OnlineTimeConfig(30, 6));
        configs.add(new OnlineTimeConfig(40, 7));
        configs.add(new OnlineTimeConfig(60, 8));
        // From here the first argument is written as 60 * n, e.g. 60 * 2 = 120 and 60 * 500 =
        // 30000.
        configs.add(new OnlineTimeConfig(60 * 2, 9));
        configs.add(new OnlineTimeConfig(60 * 5, 10));
        configs.add(new OnlineTimeConfig(60 * 10, 11));
        configs.add(new OnlineTimeConfig(60 * 15, 12));
        configs.add(new OnlineTimeConfig(60 * 20, 13));
        configs.add(new OnlineTimeConfig(60 * 25, 14));
        configs.add(new OnlineTimeConfig(60 * 30, 15));
        configs.add(new OnlineTimeConfig(60 * 40, 16));
        configs.add(new OnlineTimeConfig(60 * 50, 17));
        configs.add(new OnlineTimeConfig(60 * 60, 18));
        configs.add(new OnlineTimeConfig(60 * 70, 19));
        configs.add(new OnlineTimeConfig(60 * 90, 20));
        configs.add(new OnlineTimeConfig(60 * 110, 21));
        configs.add(new OnlineTimeConfig(60 * 130, 22));
        configs.add(new OnlineTimeConfig(60 * 150, 23));
        configs.add(new OnlineTimeConfig(60 * 200, 24));
        configs.add(new OnlineTimeConfig(60 * 250, 25));
        configs.add(new OnlineTimeConfig(60 * 300, 26));
        configs.add(new OnlineTimeConfig(60 * 350, 27));
        configs.add(new OnlineTimeConfig(60 * 400, 28));
        configs.add(new OnlineTimeConfig(60 * 450, 29));
        configs.add(new OnlineTimeConfig(60 * 500, 30));
        return configs;
    }
}
