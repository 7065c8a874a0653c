/*
 * Runs video requests for one exploratory price group, on top of AdController with both init and
 * initBid. After each group round, notifyGroupRequestEnd reports success or failure to the
 * ExploratoryAdListener and schedules a retry that depends on the group type, the try count and
 * whether this is the minimum exploratory price group. Playback events go to the VideoCallback,
 * while load-state changes go only to the exploratory listener. Closing an ad restarts requests
 * when the request status is idle and the close did not come from an advance show. The status
 * field and the try count are what tie these paths together.
 */
package ad.banner.bid;

import android.content.Context;

import ads.AdsFacade;
import com.ads.adapters.BaseAdapter;
import com.ads.adapters.VideoAdAdapter;
import com.utils.ExploratoryPriceRequestStatus;
import config.AdPlatConfig;
import config.AdPlatConfig2;
import listeners.ExploratoryAdListener;
import listener.VideoAdListener;
import ads.listener.VideoCallback;

public class ExploratoryVideoController extends AdController implements VideoAdListener {

    private Context ctx;
    private VideoCallback callbackListener;
    private ExploratoryAdListener dauExploratoryAdListener;
    private String TAG = "DAUVideoExploratoryController";
    private long lastReportPlatformClickTime = System.currentTimeMillis();

    private void log(String log) {
    }

    public ExploratoryVideoController(AdPlatConfig2 config, Context activity,
                                      VideoCallback callbackListener, ExploratoryAdListener dauExploratoryAdListener) {
        this.config = config;
        this.ctx = activity;
        this.callbackListener = callbackListener;
        this.dauExploratoryAdListener = dauExploratoryAdListener;
        AdType = "video";

        adapters = AdsFacade.getInstance().getAdapterClass().get(AdType);
        super.init(activity);
        super.initBid(activity);
    }

    /**
     * Posting to the handler runs the close path later on the handler's thread, not inside the
     * show call, using the same code as a real close but with a null adapter.
     */
    private void notifyExploratoryVideoAdClosed() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                onVideoAdClosed(null);
            }
        });
    }

    @Override
    public void close() {
        super.close();
    }

    public void exploratoryAdvanceShow() {
        // On a failed advance show, the load state is reported and the advance-show flag is
        // cleared, so the next close can restart requests.
        tryExploratoryAdvanceShow(new ShowCallback() {

            @Override
            public void onAdSuccessShow() {
                mHandler.postDelayed(TimeShowRunnable, getShowOutTime());
            }

            @Override
            public void onAdFailedToShow(String msg) {
                setVideoStateCallBack();
                setOutAdvanceShowController(false);
            }
        });
    }

    /**
     * DAU create new platform adapter
     *
     * @return adapter
     */
    @Override
    public BaseAdapter newDAUAdsdapter(Class<?> clz, AdPlatConfig platConfig) {
        // Needs a constructor taking exactly (Context, AdPlatConfig2, AdPlatConfig,
        // VideoAdListener); any failure gives null.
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
     * Called when all platform group requests are over (success or failure)
     */
    @Override
    public void notifyGroupRequestEnd() {
        // A round succeeds if a bid is loaded or an ad is ready; this resets the try count and
        // marks the status REQUEST_SUCCESS.
        if (isLoadBidStatus() || isLoaded()) {
            resetCurrentTryTimes();
            setExploratoryPriceRequestStatus(ExploratoryPriceRequestStatus.REQUEST_SUCCESS);
            if (dauExploratoryAdListener != null) {
                dauExploratoryAdListener.onAdLoadSuccess(this);
            }
        } else {
            // The try count rises before any delay is computed from it.
            addCurrentTryTimes();

            // Group type 1 always retries, with a delay that grows by 30 seconds per try: after
            // tries 1, 2 and 3 the delays are 30 s, 60 s and 90 s.
            if (config.groupType == 1) {
                setExploratoryPriceRequestStatus(ExploratoryPriceRequestStatus.REQUEST);
                int delayTime = getCurrentTryTimes() * 30 * 1000;
                mHandler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        requestAdapters();
                    }
                }, delayTime);
                // and other priority groups, limit the number of requests
            } else if (!isCanStartRetryRequest() || getCurrentTryTimes() > 2) {
                // 30 seconds later retry
                if (isMinimumExploratoryPriceGroup()) {
                    setExploratoryPriceRequestStatus(ExploratoryPriceRequestStatus.REQUEST);
                    int delayTime = 30 * 1000;
                    mHandler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            requestAdapters();
                        }
                    }, delayTime);
                } else {
                    setExploratoryPriceRequestStatus(ExploratoryPriceRequestStatus.DEFAULT);
                }
            } else {
                setExploratoryPriceRequestStatus(ExploratoryPriceRequestStatus.REQUEST);
                mHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        requestAdapters();
                    }
                });
            }
            // The failure is reported after every failed round, even when a retry has already been
            // scheduled.
            if (dauExploratoryAdListener != null) {
                String msg = "load error";
                dauExploratoryAdListener.onAdLoadFail(msg, this);
            }
        }
    }

    /**
     * Advertising has returned the price
     */
    @Override
    public void onBidPrice(VideoAdAdapter adapter) {
        super.onAdBidPrice(adapter);
        // Adapters that request and load in one step report the load state as soon as their price
        // arrives.
        if (adapter != null && adapter.isRequestAndLoad()) {
            setVideoStateCallBack();
        }
    }

    @Override
    public void onVideoAdClicked(VideoAdAdapter adapter) {
        callbackListener.onVideoAdClick();
    }

    @Override
    public void onVideoAdClosed(VideoAdAdapter adapter) {
        super.onAdClosed(adapter);
        callbackListener.onVideoAdClosed();
        if (dauExploratoryAdListener != null) {
            dauExploratoryAdListener.onAdClose(this);
        }
        // Requests restart after a close only when the status is DEFAULT and the close did not
        // follow an advance show; the advance-show flag is cleared either way.
        if (isExploratoryPriceRequestDefault() && !isOutAdvanceShowController()) {
            setExploratoryPriceRequestStatus(ExploratoryPriceRequestStatus.REQUEST);
            requestAdapters();
        }
        setOutAdvanceShowController(false);
    }

    @Override
    public void onVideoAdFailedToLoad(VideoAdAdapter adapter, String errorString) {
        super.onAdFailedToLoad(adapter, errorString);
        // Only bidding adapters report the load state on failure.
        boolean req =  adapter.isBidding();
        if(req) {
            setVideoStateCallBack();
        }
    }

    @Override
    public void onVideoAdLoaded(VideoAdAdapter adapter) {
        super.onAdLoaded(adapter);
        setVideoStateCallBack();
    }

    @Override
    public void onVideoCompleted(VideoAdAdapter adapter) {
        callbackListener.onVideoCompleted();
    }

    @Override
    public void onVideoRewarded(VideoAdAdapter adapter, String transId) {
        callbackListener.onVideoRewarded(transId);
    }

    @Override
    public void onVideoStarted(VideoAdAdapter adapter) {
        callbackListener.onVideoStarted();
        if (mHandler != null) {
            // Starting playback cancels the show timeout armed by show() or
            // exploratoryAdvanceShow().
            mHandler.removeCallbacks(TimeShowRunnable);
        }
    }

    /**
     * Pause
     */
    @Override
    public void pause() {
        super.pause();
    }

    /**
     * Report video back
     */
    public void reportVideoBack() {
        if (config == null) {
            return;
        }
        super.reportPlatformBack();
    }

    /**
     * Report video click
     */
    public void reportVideoClick() {
        if (config == null) {
            return;
        }
        long nowTime = System.currentTimeMillis();
        // Same one-second throttle as in ClusterVideoController; the timestamp starts at
        // construction.
        if (nowTime - lastReportPlatformClickTime < 1000) {
            return;
        }
        lastReportPlatformClickTime = System.currentTimeMillis();
        super.reportPlatformClick();
    }

    /**
     * Report video request
     */
    public void reportVideoRequest() {
        if (config == null) {
            return;
        }
        super.reportPlatformRequest();
    }

    /**
     * resume
     */
    @Override
    public void resume() {
        super.resume();
    }

    @Override
    public void setVideoStateCallBack() {
        // Load state goes only to the exploratory listener, not to the VideoCallback.
        if (dauExploratoryAdListener != null) {
            dauExploratoryAdListener.onVideoStateCallBack();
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
                    mHandler.postDelayed(TimeShowRunnable, getShowOutTime());
                }

                @Override
                public void onAdFailedToShow(String msg) {
                    // A failed or skipped show goes through the posted close path, so the close
                    // and any request restart happen as for a normal close.
                    notifyExploratoryVideoAdClosed();
                    setVideoStateCallBack();
                }

            });
        } else {
            notifyExploratoryVideoAdClosed();
            setVideoStateCallBack();
        }
    }
}
