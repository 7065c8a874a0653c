/*
 * Plain holder for one local notification as the game describes it. It has getters only, so its
 * fields are filled from outside the class. The start and end times stay as unparsed text here.
 */
package com.common.localnotify;

/**
 * 游戏设置的一条本地通知（showDelayedPush 的 JSON）：开始/结束时间为 "yyyy-MM-dd HH:mm"，
 * repeatType 0 不重复、1 每天、2 每周；params 在点击通知打开游戏时回传给游戏
 */
public class LocalNotifyBean {

    private String notifyId;
    private String title;
    private String content;
    private String imgUrl;
    private String params;
    private String startTimeStr;
    private String endTimeStr;
    /**
     * Kept as an int. Any value the worker reads other than 0 or 1 is treated as a 7-day repeat.
     */
    private int repeatType;

    public String getNotifyId() {
        return notifyId;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getParams() {
        return params;
    }

    public String getStartTimeStr() {
        return startTimeStr;
    }

    public String getEndTimeStr() {
        return endTimeStr;
    }

    public int getRepeatType() {
        return repeatType;
    }
}
