package com.common.common.announcement.cache;

/**
 * 已展示公告的缓存记录：公告 id、频次类型与最近展示时间
 */
public class AnnouncementCacheBean {

    private int id;
    private int type;
    private long showTime;

    public void setId(int id) {
        this.id = id;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setShowTime(long showTime) {
        this.showTime = showTime;
    }

    public long getShowTime() {
        return showTime;
    }
}
