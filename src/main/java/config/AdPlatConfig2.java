/*
 * Adds two video-only fields to the common slot configuration; code-built instances set only
 * adzType and adzCode through the public constructor.
 */
package config;

/**
 * 视频广告位配置（videotype 0 视频，1 插播视频，2 自定义视频，8 探索视频）
 */
public class AdPlatConfig2 extends AdzConfig2 {
    public int videotype;
    // 1 表示按自定义时机请求
    public int customReqTiming;

    // Gson 读配置文件时用
    private AdPlatConfig2() {
    }

    public AdPlatConfig2(int adzType, String adzCode) {
        super(adzType, adzCode);
    }
}
