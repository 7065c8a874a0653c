/*
 * Pairs a sub-slot's virtual id with its platform id; virId starts null, unlike the empty-string
 * defaults in the config classes.
 */
package gson.config.bean.local;

/**
 * 聚合平台下的一个子广告位（虚拟 id）。
 */
public class VirIds {
    public String virId;
    public int platformId;
}
