/*
 * Runs one exploratory interstitial controller per price-group config and presents them to callers
 * as one ad source. load starts every group that is not already requesting. isLoaded and show both
 * use the loaded group with the highest cached price. A config change closes all groups, rebuilds
 * them and reloads them if loading had already begun. Each group receives this object as its
 * ExploratoryAdListener.
 */
package ad.banner.bid;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import ads.listener.AdCallbackListener;
import config.AdPlatConfig3;
import listeners.ExploratoryAdListener;

/**
 * 探索期插屏：每个价格组（playinters 8 的广告位）一个 InterstitialExploratoryController，展示出价最高的一组。
 */
public class ExploratoryInterstitialController implements ExploratoryAdListener {

    private final Context ctx;
    private final AdCallbackListener callbackListener;
    private final List<InterstitialExploratoryController> controllers = new ArrayList<>();
    /**
     * Set by the first load and never cleared, so reSetExploratoryAdzConfigs knows the rebuilt
     * groups must start loading.
     */
    private volatile boolean requested;

    public ExploratoryInterstitialController(List<AdPlatConfig3> adzConfigs, Context context, AdCallbackListener listener) {
        ctx = context;
        callbackListener = listener;
        build(adzConfigs);
    }

    private void build(List<AdPlatConfig3> adzConfigs) {
        for (AdPlatConfig3 config : adzConfigs) {
            controllers.add(new InterstitialExploratoryController(config, ctx, callbackListener, this));
        }
    }

    public boolean isRequestAds() {
        return requested;
    }

    public void load() {
        requested = true;
        for (InterstitialExploratoryController controller : controllers) {
            // Groups that are already requesting are skipped, so repeated load calls do not
            // restart requests in flight.
            if (!controller.isRequestAds()) {
                controller.load();
            }
        }
    }

    public boolean isLoaded() {
        return getBest() != null;
    }

    /** 出价最高的已加载分组 */
    private InterstitialExploratoryController getBest() {
        InterstitialExploratoryController best = null;
        for (InterstitialExploratoryController controller : controllers) {
            // The strict greater-than keeps the earlier group on a tie: two loaded groups both at
            // 3.0 resolve to the first in config order.
            if (controller.isLoaded() && (best == null || controller.getBestCachePrice() > best.getBestCachePrice())) {
                best = controller;
            }
        }
        return best;
    }

    /** 展示最高价分组；没有加载好的广告时由分组回调关闭，让游戏的展示流程结束 */
    public void show() {
        InterstitialExploratoryController best = getBest();
        // With nothing loaded, the first group is still asked to show, so its own show path
        // produces the close callback. onCloseAd is called directly only when there are no groups
        // at all.
        if (best == null && !controllers.isEmpty()) {
            best = controllers.get(0);
        }
        if (best != null) {
            best.show();
        } else {
            callbackListener.onCloseAd();
        }
    }

    public void pause() {
        for (InterstitialExploratoryController controller : controllers) {
            controller.pause();
        }
    }

    public void resume() {
        for (InterstitialExploratoryController controller : controllers) {
            controller.resume();
        }
    }

    /** 配置变化：按新的分组重建，已开始请求的重新请求 */
    public void reSetExploratoryAdzConfigs(List<AdPlatConfig3> adzConfigs) {
        // Every old group is closed before the list is cleared. A null list leaves no groups, and
        // show then goes straight to onCloseAd.
        for (InterstitialExploratoryController controller : controllers) {
            controller.close();
        }
        controllers.clear();
        if (adzConfigs != null) {
            build(adzConfigs);
        }
        if (requested) {
            load();
        }
    }

    @Override
    public void onAdLoadSuccess(AdController controller) {
    }

    @Override
    public void onAdLoadFail(String error, AdController controller) {
    }

    @Override
    public void onAdClose(AdController controller) {
    }

    @Override
    public void onVideoStateCallBack() {
    }
}
