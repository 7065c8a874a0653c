/*
 * Holds one ad platform's share and settings inside an ad slot as public fields filled from
 * configuration. Every field has a declared default, so any value the source leaves out keeps that
 * default. Strings start non-empty-safe as "" or fixed patterns, numbers at 0 unless stated, and
 * the VirIds list starts empty.
 */
package config;

import gson.config.bean.local.VirIds;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AdPlatConfig {
    public int platId = 0;

    /**
     * Starts as an empty string, not null.
     */
    public String adIdVals = "";
    // percent是一个百分比的概念。 0~1之间。
    public double percent = 0;
    public int priority = 0;
    public int groupId = 1;
    public double reqInter = 0;
    public double banShowTime = 0;
    public double vSplaShowTm = 0;
    // clickAreaLegal  0.不合法 1.合法
    public int clickAreaLegal = 0;
    // doublePop 0表示关 1 开
    public int doublePop = 0;
    /**
     * Four comma-separated values, all zero by default.
     */
    public String timesLimit = "0,0,0,0";
    // clsbtnPosition 关闭按钮位置
    // 0左上角，1右上角，2左下角，3右下角
    public int clsbtnPosition = 0;
    /**
     * Two comma-separated values.
     */
    public String clsbtnSize = "0,0";
    public int ensure = 0;
    // 最大失败次数
    // 小于0 不限制
    // 0 不请求
    // 大于0 为上限次数
    public double maxReqFailTimes = 0;
    // 失败重试等待时间
    public double retryTimes = 0;

    /**
     * Synchronized list so it can be filled and read from different threads; iterating still needs
     * a lock on the list.
     */
    public List<VirIds> admobPlatVirIds = Collections.synchronizedList(new ArrayList<>());
    public int rotaTimeout = 0;
    /**
     * The defaults pair a price of 0.006 with currency USD and the rate 6.4902.
     */
    public double price = 0.006;
    public double rate = 6.4902;// 1美元兑换成人民币几元
    public String currency = "USD";
    /**
     * These int fields have no initializer and so start at 0.
     */
    public int showOutTime;
    public int sharePercent;
    public int platType;
    public String adzPlat = "";
    // 1 表示参与探价分组
    public int floorBidGroup;
    public int initBidGroup;

    /**
     * Each %s prints the value's own text form, for example platId=3, adIdVals=, percent=0.5,
     * priority=1; an empty adIdVals shows as nothing after the equals sign.
     */
    @Override
    public String toString() {
        // Prints only these four fields.
        return String.format("platId=%s, adIdVals=%s, percent=%s, priority=%s", platId, adIdVals, percent, priority);
    }

}
