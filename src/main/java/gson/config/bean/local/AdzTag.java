/*
 * Pairs an ad type number with a tag name, as public fields with no defaults.
 */
package gson.config.bean.local;

/**
 * 广告位标签：一种广告类型（adzType）的标签名。
 */
public class AdzTag {
    public int adzType;
    public String tag;
}
