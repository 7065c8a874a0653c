/*
 * Holds one sub-slot's identifiers and limits as public fields, repeating the slot-level id and
 * reserved fields found in AdzConfig2. pPlatId and platformId are two separate platform ids.
 * Strings start empty, numbers at 0, and canOnlineInstall false.
 */
package config;

/**
 * 子平台虚拟 id 配置（聚合平台下的子广告位）。
 */
public class VirIdsConfig {
    public int platformId;
    public int pPlatId;
    public String virId = "";
    public String adzId = "";
    public String adzCode = "";
    public int adzType;
    public String adzPlat = "";
    public int adzUnionType;
    public String setId = "";
    public String flowGroupId = "";
    public String rotaId = "";
    public String adzReserved = "";
    public String setReserved = "";
    public String flowGroupReserved = "";
    public String rotaReserved = "";
    public int showTimeOut;
    public String timesLimit = "0,0,0,0";
    public String apiCreativeId = "";
    public boolean canOnlineInstall;
    // 1 竞价
    public int bidding;
}
