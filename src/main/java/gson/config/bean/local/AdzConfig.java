/*
 * Root of the ad configuration file. Slots are kept as raw JsonObjects rather than typed objects,
 * and the tag list starts empty.
 */
package gson.config.bean.local;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告配置文件（AdzConfig*.json）的根：应用 id、国家、配置版本，各广告位（adzs，字段同 config.AdzConfig2
 * 及其子类）与广告位标签。
 */
public class AdzConfig {
    private String appId;
    private String country;
    private String cfgVer;
    private List<JsonObject> adzs = new ArrayList<>();
    private List<AdzTag> adzTag = new ArrayList<>();

    public String getAppId() {
        return appId;
    }

    public String getCfgVer() {
        return cfgVer;
    }

    /**
     * Returns the stored list itself, not a copy.
     */
    public List<JsonObject> getAdzs() {
        return adzs;
    }

    public List<AdzTag> getAdzTag() {
        return adzTag;
    }
}
