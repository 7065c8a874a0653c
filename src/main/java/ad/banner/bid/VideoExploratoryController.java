/*
 * Groups the exploratory reward videos: one exploratory video controller per price-group config,
 * presented to callers as a single video source. load starts idle groups. isLoaded, show and the
 * three report calls each look up the loaded group with the highest cached price at the moment of
 * the call. A config change closes and rebuilds the groups and reloads them if loading had already
 * started. Each group gets this object as its ExploratoryAdListener.
 */
package ad.banner.bid;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import ads.listener.VideoCallback;
import config.AdPlatConfig2;
import listeners.ExploratoryAdListener;

/**
 * 探索期视频：每个价格组（videotype 8 的广告位）一个 ExploratoryVideoController，展示出价最高的一组。
 */
public class VideoExploratoryController implements ExploratoryAdListener {

    private final Context ctx;
    private final VideoCallback callbackListener;
    private final List<ExploratoryVideoController> controllers = new ArrayList<>();
    /**
     * Becomes true on the first load and stays true, so a config reset knows whether to load the
     * new groups.
     */
    private volatile boolean requested;

    public VideoExploratoryController(List<AdPlatConfig2> adzConfigs, Context context, VideoCallback listener) {
        ctx = context;
        callbackListener = listener;
        build(adzConfigs);
    }

    private void build(List<AdPlatConfig2> adzConfigs) {
        for (AdPlatConfig2 config : adzConfigs) {
            controllers.add(new ExploratoryVideoController(config, ctx, callbackListener, this));
        }
    }

    public boolean isRequestAds() {
        return requested;
    }

    public void load() {
        requested = true;
        for (ExploratoryVideoController controller : controllers) {
            // Groups with a request in progress are not asked again, so load can be called
            // repeatedly without duplicating requests.
            if (!controller.isRequestAds()) {
                controller.load();
            }
        }
    }

    public boolean isLoaded() {
        return getBest() != null;
    }

    /** 出价最高的已加载分组 */
    private ExploratoryVideoController getBest() {
        ExploratoryVideoController best = null;
        for (ExploratoryVideoController controller : controllers) {
            // Only loaded groups compete. On an equal price the earlier group stays best: prices
            // 1.0, 2.5 and 2.5 pick the second group.
            if (controller.isLoaded() && (best == null || controller.getBestCachePrice() > best.getBestCachePrice())) {
                best = controller;
            }
        }
        return best;
    }

    /** 展示最高价分组；没有加载好的广告时由分组回调关闭，让游戏的展示流程结束 */
    public void show() {
        ExploratoryVideoController best = getBest();
        // When nothing is loaded, the first group still gets show so that its own callback closes
        // the video. onVideoAdClosed fires here only if the list is empty.
        if (best == null && !controllers.isEmpty()) {
            best = controllers.get(0);
        }
        if (best != null) {
            best.show();
        } else {
            callbackListener.onVideoAdClosed();
        }
    }

    public void pause() {
        for (ExploratoryVideoController controller : controllers) {
            controller.pause();
        }
    }

    public void resume() {
        for (ExploratoryVideoController controller : controllers) {
            controller.resume();
        }
    }

    /** 配置变化：按新的分组重建，已开始请求的重新请求 */
    public void reSetExploratoryAdzConfigs(List<AdPlatConfig2> adzConfigs) {
        // Old groups are closed, then dropped. A null config list leaves the object with no groups
        // until the next reset.
        for (ExploratoryVideoController controller : controllers) {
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

    public void reportVideoRequest() {
        // Each report call picks the best group again, so if the prices change between the request
        // and click reports, the two reports can go to different groups. With no loaded group,
        // nothing is reported.
        ExploratoryVideoController best = getBest();
        if (best != null) {
            best.reportVideoRequest();
        }
    }

    public void reportVideoClick() {
        ExploratoryVideoController best = getBest();
        if (best != null) {
            best.reportVideoClick();
        }
    }

    public void reportVideoBack() {
        ExploratoryVideoController best = getBest();
        if (best != null) {
            best.reportVideoBack();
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
