/*
 * Adds per-group state for exploratory price groups to the waterfall controller: a retry counter,
 * a request status and a flag for an early show. The fields are volatile because the outer
 * exploratory controllers read them from other threads. isMinimumExploratoryPriceGroup compares
 * this group's price with its sibling groups held by AdsFacade.
 */
package ad.banner.bid;

import com.ads.adapters.BaseAdapter;
import com.jh.controllers.BaseAdController;
import com.utils.ExploratoryPriceRequestStatus;

import java.util.ArrayList;
import java.util.List;

import ads.AdsFacade;
import config.AdPlatConfig;
import config.AdPlatConfig2;
import config.AdzConfig2;

/**
 * 探索期（分价格组）广告控制器的基类：在瀑布流控制器上加重试次数、请求状态和提前展示标记。
 */
public abstract class AdController extends BaseAdController {

    /**
     * Starts as DEFAULT, so isExploratoryPriceRequestDefault is true until
     * setExploratoryPriceRequestStatus stores any other status.
     */
    private volatile ExploratoryPriceRequestStatus mRequestStatus = ExploratoryPriceRequestStatus.DEFAULT;
    private volatile int mCurrentTryTimes;
    private volatile boolean mOutAdvanceShowController;

    public void setExploratoryPriceRequestStatus(ExploratoryPriceRequestStatus status) {
        mRequestStatus = status;
    }

    public boolean isExploratoryPriceRequestDefault() {
        return mRequestStatus == ExploratoryPriceRequestStatus.DEFAULT;
    }

    public int getCurrentTryTimes() {
        return mCurrentTryTimes;
    }

    /**
     * Counts retries with nothing here to cap it; callers bring it back to zero with
     * resetCurrentTryTimes.
     */
    public void addCurrentTryTimes() {
        mCurrentTryTimes++;
    }

    public void resetCurrentTryTimes() {
        mCurrentTryTimes = 0;
    }

    public boolean isOutAdvanceShowController() {
        return mOutAdvanceShowController;
    }

    /**
     * tryExploratoryAdvanceShow sets this to true before showing, so a close handler can tell an
     * early show from a normal one; nothing in this class clears it.
     */
    public void setOutAdvanceShowController(boolean outAdvanceShowController) {
        mOutAdvanceShowController = outAdvanceShowController;
    }

    /** 还有竞价适配器在等出价 */
    public boolean isLoadBidStatus() {
        // mBidAdapters comes from BaseAdController; the loop returns true at the first adapter
        // that is bidding with a request still open, and false for an empty map.
        for (BaseAdapter a : mBidAdapters.values()) {
            if (a.isBidding() && a.getStateRequest()) {
                return true;
            }
        }
        return false;
    }

    /** 广告位参数 ReqAfterFail 为 1 时失败后立即重试 */
    public boolean isCanStartRetryRequest() {
        // No config, a missing key, or any value other than the exact string "1" all mean no
        // immediate retry.
        return config != null && "1".equals(config.customParams.get("ReqAfterFail"));
    }

    /**
     * 本组是同类探索组里价格最低的一组（组价取平台配置的最高价）。
     */
    public boolean isMinimumExploratoryPriceGroup() {
        // A video config (AdPlatConfig2) is compared with the exploratory video groups; any other
        // config is compared with the interstitial groups.
        List<? extends AdzConfig2> groups = config instanceof AdPlatConfig2
                ? AdsFacade.getInstance().getExploratoryVideosConfig()
                : AdsFacade.getInstance().getExploratoryIntersConfig();
        double own = groupPrice(config);
        for (AdzConfig2 group : groups) {
            // The check is by reference, so only this same object is skipped. Ties do not
            // disqualify a group: with groups priced 2.0, 2.0 and 3.0, both 2.0 groups count as
            // minimum.
            if (group != config && groupPrice(group) < own) {
                return false;
            }
        }
        return true;
    }

    private static double groupPrice(AdzConfig2 group) {
        // Starts at 0, so a group with no platform lines, or only non-positive prices, is priced
        // 0. Example: lines priced 1.5, 4.0 and 2.0 give 4.0.
        double max = 0;
        // Loops over a copy, so the loop does not see structural changes made to the config's list
        // after the copy is taken.
        for (AdPlatConfig plat : new ArrayList<>(group.adPlatDistribConfigs)) {
            max = Math.max(max, plat.price);
        }
        return max;
    }

    /**
     * 提前展示：本组有加载好的广告时展示，并标记这次关闭不触发重新请求。
     */
    public void tryExploratoryAdvanceShow(ShowCallback callback) {
        setOutAdvanceShowController(true);
        show(callback);
    }
}
