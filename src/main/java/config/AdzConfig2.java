/*
 * Describes one ad slot as public fields filled from configuration: identifiers, the aggregation
 * mode, the platforms that serve it and their shares, bidding platforms, and timing and frequency
 * limits. Strings and collections all start non-null, and numbers start at 0. Subclasses add
 * fields for each ad type and reuse the two-argument constructor.
 */
package config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 广告位配置（一个 adz）：类型、位置码、聚合方式、各平台的分配、竞价平台与频控参数。
 * 由 AdzConfigLoader 从 AdzConfig 文件读出；各广告类型的配置是它的子类。
 */
public class AdzConfig2 {
    // 0 banner，1 插屏，2 开屏，3 原生覆盖，4 视频，7 icon
    public int adzType;
    /**
     * Only the two-argument constructor sets this; the no-argument one leaves it empty.
     */
    public String adzCode = "";
    public String adzId = "";
    public String setId = "";
    public String flowGroupId = "";
    public String rotaId = "";
    public String adzReserved = "";
    public String setReserved = "";
    public String flowGroupReserved = "";
    public String rotaReserved = "";
    // 0 自有聚合，3 MAX
    public int adzUnionType;
    public String adzUnionIdVals = "";
    public String AdType = "";
    public List<AdPlatConfig> adPlatDistribConfigs = new ArrayList<>();
    public List<AdPlatConfig> outAdPlatDistribConfigs = new ArrayList<>();
    /**
     * Holds one PlatformBidConfig per bidding platform.
     */
    public List<PlatformBidConfig> bidPlatVirIds = new ArrayList<>();
    // 秒
    public double bidTimeOut;
    public double reqOutTime;
    public double skipOutTime;
    /**
     * Free-form string pairs; this class fixes no keys.
     */
    public Map<String, String> customParams = new HashMap<>();
    public int reqOpzRule;
    public double timeLimit;
    public double resetPeriod;
    public int timesShow;
    public List<String> ecpmLevels = new ArrayList<>();
    public double spaceTime;
    public double delayTime;
    public double dayDelayTime;
    /**
     * Keyed by string, each entry an AdPriceInfo with a maximum price and a list of invalid
     * prices.
     */
    public HashMap<String, AdPriceInfo> priceFilterMap = new HashMap<>();
    public boolean hasOfflineAds;
    public int groupType;
    public int showOutTime;
    /** 广告位每日次数限制 "请求,填充,展示,点击"，0 不限 */
    public String timesLimit = "0,0,0,0";
    /** Amazon APS 竞价 "appId,slotId"，空为不加 */
    public String amazonIds = "";

    /**
     * Leaves adzType at 0 and every string empty.
     */
    public AdzConfig2() {
    }

    /**
     * Sets only type and code; every other field keeps its declared default.
     */
    public AdzConfig2(int adzType, String adzCode) {
        this.adzType = adzType;
        this.adzCode = adzCode;
    }
}
