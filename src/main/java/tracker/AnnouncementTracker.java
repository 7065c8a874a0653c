/*
 * Each call reports an announcement_show event with no attributes to statistics platform 1.
 */
package tracker;

import java.util.HashMap;

import torrotra.StatisticsHelper;

/**
 * 公告统计：公告展示时上报事件
 */
public class AnnouncementTracker {

    public static void trackShow() {
        StatisticsHelper.logWithAttribute("announcement_show", new HashMap<>(), 1);
    }
}
