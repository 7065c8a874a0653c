/*
 * A single statistics record with the same ten fields as a row in StatisticsDao's table, which
 * copies it to and from database rows.
 */
package com.weltaria.common.statistic;

/**
 * 一条事件统计：事件ID、标签、次数、时长及日期；upid 为所属上传批次，status 1 为未同步
 */
public class StatisticsBean {
    /**
     * The table's primary key, so it must be unique per record.
     */
    private String uuid;
    private String event;
    private String label;
    /**
     * Boxed like times and du, so null marks an unset value, and StatisticsDao keeps it as SQL
     * NULL.
     */
    private Long tstamp;
    private String date;
    /**
     * Primitive, so a new record has status 0 until setStatus is called.
     */
    private int status;
    private String ver;
    private Integer times;
    private Long du;
    private String upid;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getEvent() {
        return event;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public Long getTstamp() {
        return tstamp;
    }

    public void setTstamp(Long tstamp) {
        this.tstamp = tstamp;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getVer() {
        return ver;
    }

    public void setVer(String ver) {
        this.ver = ver;
    }

    public Integer getTimes() {
        return times;
    }

    public void setTimes(Integer times) {
        this.times = times;
    }

    public Long getDu() {
        return du;
    }

    public void setDu(Long du) {
        this.du = du;
    }

    public String getUpid() {
        return upid;
    }

    public void setUpid(String upid) {
        this.upid = upid;
    }
}
