package com.common.common.workmanager.monitor;

/**
 * One finished task of a monitored pool: its name, its start in ms after the app start, and its
 * run time in ms. The short field names are the keys of the reported JSON.
 */
public class ThreadInfoBean {
    public String nm;
    public long start;
    public long rt;

    public ThreadInfoBean(String nm, long start, long rt) {
        this.nm = nm;
        this.start = start;
        this.rt = rt;
    }
}
