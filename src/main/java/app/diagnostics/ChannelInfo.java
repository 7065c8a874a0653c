/*
 * Holds distribution-channel settings that init reads once from the application's manifest
 * meta-data. Until init runs, the getters return the field defaults. Each value passes through
 * readMeta, which trims it and falls back to a default when the key is missing or blank.
 * getCountryCode is separate and reads the current default locale on every call.
 */
package app.diagnostics;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.Locale;

/**
 * @desc 渠道信息，取自 AndroidManifest 中 application 的 meta-data；
 * 没有配置时渠道为 "google"，渠道标识为渠道名，其余标记和地区为空串
 **/
public class ChannelInfo {

    private static final String DEFAULT_CHANNEL = "google";

    private static ChannelInfo instance;

    /**
     * These defaults apply before init, and channelTag starts equal to the default channel.
     */
    private String channel = DEFAULT_CHANNEL;
    private String channelTag = DEFAULT_CHANNEL;
    private String channelFlag = "";
    private String channel2Flag = "";
    private String channelCountry = "";
    private String channelAzb = "";
    private String channelAb = "";
    private String channelGroup = "";
    private String local = "";

    public static synchronized ChannelInfo getInstance() {
        if (instance == null) {
            instance = new ChannelInfo();
        }
        return instance;
    }

    public void init(Context context) {
        Bundle meta = null;
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            meta = info.metaData;
        } catch (Exception e) {
            Logger2.log("COM-ChannelInfo", "read meta-data fail: " + e);
        }
        channel = readMeta(meta, "CHANNEL", DEFAULT_CHANNEL);
        // This line must come after the channel line, because a missing CHANNEL_TAG takes the
        // channel just read. For example, CHANNEL "abc" with no tag gives the tag "abc".
        channelTag = readMeta(meta, "CHANNEL_TAG", channel);
        channelFlag = readMeta(meta, "CHANNEL_FLAG", "");
        channel2Flag = readMeta(meta, "CHANNEL2_FLAG", "");
        channelCountry = readMeta(meta, "CHANNEL_COUNTRY", "");
        channelAzb = readMeta(meta, "CHANNEL_AZB", "");
        channelAb = readMeta(meta, "CHANNEL_AB", "");
        channelGroup = readMeta(meta, "CHANNEL_GROUP", "");
        local = readMeta(meta, "CHANNEL_LOCAL", "");
        Logger2.log("COM-ChannelInfo", "channel = " + channel + ", tag = " + channelTag);
    }

    private static String readMeta(Bundle meta, String key, String defValue) {
        if (meta == null || meta.get(key) == null) {
            return defValue;
        }
        // String.valueOf accepts numeric or boolean meta-data as well. A value made only of spaces
        // trims to empty and takes the default.
        String value = String.valueOf(meta.get(key)).trim();
        return value.isEmpty() ? defValue : value;
    }

    /**
     * 渠道名
     */
    public String getChannel() {
        return channel;
    }

    /**
     * 渠道名
     */
    public String getChannelName() {
        // Returns the same value as getChannel.
        return channel;
    }

    /**
     * 渠道标识
     */
    public String getChannelTag() {
        return channelTag;
    }

    public String getChannelFlag() {
        return channelFlag;
    }

    public String getChannel2Flag() {
        return channel2Flag;
    }

    public String getChannelCountry() {
        return channelCountry;
    }

    public String getChannelAzb() {
        return channelAzb;
    }

    public String getChannelAb() {
        return channelAb;
    }

    public String getChannelGroup() {
        return channelGroup;
    }

    /**
     * 渠道地区
     */
    public String getLocal() {
        return local;
    }

    /**
     * 设备所在国家代码（系统区域设置）
     */
    public String getCountryCode() {
        // The code is not upper-cased and may be empty when the locale has no country.
        return Locale.getDefault().getCountry();
    }
}
