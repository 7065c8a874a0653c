/*
 * Wraps a cluster of video-ad platforms on top of DauClusterController. The constructor looks up
 * adapter classes under "video" before it may rename the type to "custom_video" for the VIDEO3
 * slot, so that slot still uses the video adapter classes. Adapter callbacks are passed on both to
 * the base class's onAd* handlers and to the outer VideoCallback. show() displays an ad only when
 * one is loaded and arms TimeShowRunnable as a show timeout, which onVideoStarted cancels.
 * setVideoStateCallBack tells the listener whether an ad is ready after each load and after each
 * failed or skipped show.
 */
package ad.banner.bid;

import android.content.Context;
import android.text.TextUtils;

import ads.AdsFacade;
import com.ads.adapters.BaseAdapter;
import com.ads.adapters.VideoAdAdapter;
import config.AdPlatConfig;
import config.AdPlatConfig2;
import listener.VideoAdListener;
import ads.listener.VideoCallback;

/**
 * Cluster video controller
 */
public class ClusterVideoController extends DauClusterController implements VideoAdListener {

    public Context ctx;
    public VideoCallback callbackListener;
    public String TAG = "DAUClusterVideoController";
    /**
     * Starts at construction time, so a click reported within one second of creating the
     * controller is dropped.
     */
    private long lastReportPlatformClickTime = System.currentTimeMillis();

    private void log(String log) {
    }

    /**
     * Constructor
     *
     * @param config           Ad config
     * @param activity         Context
     * @param callbackListener Ad callbackListener
     */
    public ClusterVideoController(AdPlatConfig2 config, Context activity, VideoCallback callbackListener) {
        this.config = config;
        this.ctx = activity;
        this.callbackListener = callbackListener;
        AdType = "video";

        //Cluster video controller
        adapters = AdsFacade.getInstance().getAdapterClass().get(AdType);
        // The adapter lookup above has already used "video"; only the type stored in the config
        // changes for VIDEO3.
        if (TextUtils.equals(config.adzCode, "VIDEO3")) {
            AdType = "custom_video";
        }
        config.AdType = AdType;
        super.init(activity);
    }

    @Override
    public boolean isLoaded() {
        return super.isLoaded();
    }

    /**
     * create new ad adapter
     *
     * @return adapter
     */
    @Override
    public BaseAdapter newDAUAdsdapter(Class<?> clz, AdPlatConfig platConfig) {
        // Needs a constructor taking exactly (Context, AdPlatConfig2, AdPlatConfig,
        // VideoAdListener). Any failure is swallowed and null is returned.
        BaseAdapter adapter = null;
        try {
            adapter = (VideoAdAdapter) clz
                    .getConstructor(Context.class, AdPlatConfig2.class,
                            AdPlatConfig.class, VideoAdListener.class)
                    .newInstance(ctx, config, platConfig, this);
            return adapter;
        } catch (Exception e) {
            return adapter;
        }
    }

    /**
     * Get price callback
     */
    @Override
    public void onBidPrice(VideoAdAdapter adapter) {
        super.onAdBidPrice(adapter);
    }

    @Override
    public void onVideoAdClicked(VideoAdAdapter adapter) {
        callbackListener.onVideoAdClick();
    }

    @Override
    public void onVideoAdClosed(VideoAdAdapter adapter) {
        callbackListener.onVideoAdClosed();
        super.onAdClosed(adapter);
    }

    @Override
    public void onVideoAdFailedToLoad(VideoAdAdapter adapter, String errorString) {
        // The error text is not passed on; only the base class sees the failure.
        super.onAdFailedToLoad(adapter);
    }

    @Override
    public void onVideoAdLoaded(VideoAdAdapter adapter) {
        super.onAdLoaded(adapter);
        // After each successful load, the overall loaded state is reported, so onVideoAdLoaded
        // follows whenever isLoaded() is true.
        setVideoStateCallBack();
    }

    @Override
    public void onVideoCompleted(VideoAdAdapter adapter) {
        callbackListener.onVideoCompleted();
    }

    @Override
    public void onVideoRewarded(VideoAdAdapter adapter, String rewardInfo) {
        callbackListener.onVideoRewarded(rewardInfo);
    }

    @Override
    public void onVideoStarted(VideoAdAdapter adapter) {
        callbackListener.onVideoStarted();
        // Starting playback cancels the show timeout armed in show().
        if (mHandler != null) {
            mHandler.removeCallbacks(TimeShowRunnable);
        }
        super.onAdStarted(adapter);
    }

    /**
     * Reported video back
     */
    public void reportVideoBack() {
        if (config == null) {
            return;
        }
        super.reportPlatformBack();
    }

    /**
     * Reported video click
     */
    public void reportVideoClick() {
        if (config == null) {
            return;
        }
        long nowTime = System.currentTimeMillis();
        // Throttles click reports to one per second. For example, with the last report at 10,000
        // ms, a click at 10,600 ms is dropped and one at 11,000 ms is reported; the timestamp
        // moves only when a report goes out.
        if (nowTime - lastReportPlatformClickTime < 1000) {
            return;
        }
        lastReportPlatformClickTime = System.currentTimeMillis();
        super.reportPlatformClick();
    }

    /**
     * Reported video request
     */
    public void reportVideoRequest() {
        if (config == null) {
            return;
        }
        super.reportPlatformRequest();
    }

    @Override
    public void setVideoStateCallBack() {
        if (isLoaded()) {
            callbackListener.onVideoAdLoaded();
        } else {
            // Failure is reported with an empty message.
            callbackListener.onVideoAdFailedToLoad("");
        }
    }

    /**
     * show
     */
    public void show() {
        if (isLoaded()) {
            super.show(new ShowCallback() {

                @Override
                public void onAdSuccessShow() {
                    // Arms the show timeout for getShowOutTime(); onVideoStarted removes it.
                    mHandler.postDelayed(TimeShowRunnable, getShowOutTime());
                }

                @Override
                public void onAdFailedToShow(String msg) {
                    // The caller gets a close and then the current load state, so it sees the
                    // attempt end and learns whether another ad is ready.
                    callbackListener.onVideoAdClosed();
                    setVideoStateCallBack();
                }
            });
        } else {
            // Same pair of callbacks as a failed show when nothing is loaded.
            callbackListener.onVideoAdClosed();
            setVideoStateCallBack();
        }
    }

}
