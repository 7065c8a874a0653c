/*
 * Holds one bidding platform's settings for a slot as public fields. Strings and the list start
 * non-null, rate starts at 6.4902 as in AdPlatConfig, and timesLimit starts as four
 * comma-separated zeros.
 */
package config;

import gson.config.bean.local.VirIds;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个竞价平台的配置（广告位 bidPlatVirIds 中的一项）。
 */
public class PlatformBidConfig {
    public int platformId;
    // 1 为 OpenRTB 竞价
    public int openRtb;
    public int materialType;
    public int adzType;
    public double rate = 6.4902;
    public String adIdVals = "";
    public List<VirIds> platVirIds = new ArrayList<>();
    public String timesLimit = "0,0,0,0";
    public int showTimeOut;
    public int sharePercent;
    public int platType;
    public double reqInter;
    public String adzPlat = "";
    public String floorPrice = "";
}
