/*
 * Drives a video ad cluster on top of DAUMixClusterController. Adapter classes registered for the
 * "video" type are built by reflection with this controller as their VideoAdListener, so every
 * adapter event comes back here. Each event goes to the base controller for its cluster
 * bookkeeping and, where the app should hear of it, to the VideoCallback given at construction.
 * After a load, or after a show that fails or cannot start, setVideoStateCallBack reports loaded
 * or failed from isLoaded(). A successful show posts TimeShowRunnable with the show timeout, and
 * onVideoStarted removes it again.
 */
package ad.banner.bid;

import android.content.Context;
import android.text.TextUtils;

import listener.VideoAdListener;
import ads.listener.VideoCallback;
import config.AdPlatConfig;
import config.AdPlatConfig2;

import com.ads.adapters.BaseAdapter;
import com.ads.adapters.VideoAdAdapter;

import ads.AdsFacade;
import ads.revenue.LogUtil;

import java.lang.reflect.Constructor;

public class MixClusterVideoController extends DAUMixClusterController implements VideoAdListener {

    public String TAG = "DAUMixClusterVideoController";
    public Context ctx;
    public VideoCallback callbackListener;

    public MixClusterVideoController(AdPlatConfig2 config, Context ctx, VideoCallback listener) {
        this.config = config;
        this.ctx = ctx;
        callbackListener = listener;
        AdType = "video";
        // The adapter map is looked up while AdType is still "video", so a "VIDEO3" zone switches
        // to "custom_video" only for the name stored in config, not for the adapter set.
        adapters = AdsFacade.getInstance().getAdapterClass().get(AdType);
        if (TextUtils.equals(config.adzCode, "VIDEO3")) {
            AdType = "custom_video";
        }
        config.AdType = AdType;
        // Called last, after config, ctx, the listener and AdType are all in place.
        super.init(ctx);
    }

    private void log(String s) {
        LogUtil.LogDByDebug(TAG + "-" + AdType + "-" + s);
    }

    @Override
    public boolean isLoaded() {
        return super.isLoaded();
    }

    @Override
    public BaseAdapter newDAUAdsdapter(Class<?> adapter, AdPlatConfig adPlatConfigItem) {
        // Every adapter class must expose a public constructor with exactly these four parameter
        // types; any reflection or constructor failure, or an instance that is not a
        // VideoAdAdapter, is printed and yields null.
        Class<?>[] paramType = new Class[]{Context.class, AdPlatConfig2.class, AdPlatConfig.class, VideoAdListener.class};
        try {
            Constructor<?> cons = adapter.getConstructor(paramType);
            Object[] arguments = new Object[]{ctx, config, adPlatConfigItem, this};
            return (VideoAdAdapter) cons.newInstance(arguments);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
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
    public void onVideoAdFailedToLoad(VideoAdAdapter adapter, String errorMsg) {
        // Only the base controller hears of a single adapter's failure; the app is not told here.
        super.onAdFailedToLoad(adapter);
    }

    @Override
    public void onVideoAdLoaded(VideoAdAdapter adapter) {
        super.onAdLoaded(adapter);
        // Runs after the base has recorded the load, so isLoaded() already takes this adapter into
        // account.
        setVideoStateCallBack();
    }

    @Override
    public void onVideoCompleted(VideoAdAdapter adapter) {
        callbackListener.onVideoCompleted();
    }

    @Override
    public void onVideoRewarded(VideoAdAdapter adapter, String label) {
        callbackListener.onVideoRewarded(label);
    }

    @Override
    public void onVideoStarted(VideoAdAdapter adapter) {
        callbackListener.onVideoStarted();
        if (mHandler != null) {
            mHandler.removeCallbacks(TimeShowRunnable);//开始播放移除
        }
        super.onAdStarted(adapter);
    }


    public void reportVideoBack() {
        if (config == null) {
            return;
        }
        super.reportPlatformBack();
    }

    /**
     * Starts at construction time, so a click within the first second after construction is also
     * filtered.
     */
    private long lastReportPlatformClickTime = System.currentTimeMillis();

    public void reportVideoClick() {
        // Reports are throttled to one per 1000 ms: a click 1500 ms after the last reported one is
        // sent and resets the clock, while one 700 ms after that is filtered.
        if (config != null && System.currentTimeMillis() - lastReportPlatformClickTime >= 1000l) {
            log("DAUClusterVideoController reportVideoClick 点击上报");
            lastReportPlatformClickTime = System.currentTimeMillis();
            super.reportPlatformClick();
        } else {

            log("DAUClusterVideoController reportVideoClick 过滤点击");
        }

    }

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
            // The failure reaches the app with an empty message.
            callbackListener.onVideoAdFailedToLoad("");
        }

    }

    public void show() {
        if (isLoaded()) {
            log(" show ");
            super.show(new ShowCallback() {
                @Override
                public void onAdFailedToShow(String msg) {
                    log("onAdFailedToShow error "+msg);
                    callbackListener.onVideoAdClosed();//如果没有成功调用,重置状态
                    setVideoStateCallBack();
                }

                @Override
                public void onAdSuccessShow() {
                    // Cancelled in onVideoStarted; if playback never starts, TimeShowRunnable runs
                    // once getShowOutTime() has passed.
                    mHandler.postDelayed(TimeShowRunnable, getShowOutTime());//播放超时则重新播放
                }
            });
        } else {
            log(" show false to load ");
            callbackListener.onVideoAdClosed();//如果没有成功调用,重置状态
            setVideoStateCallBack();
        }
    }
}
