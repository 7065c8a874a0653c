/*
 * Drives one interstitial ad for an exploratory-price flow. It builds interstitial adapters by
 * reflection, receives their callbacks as the AdControllerListener, and relays them to an
 * AdCallbackListener and an optional ExploratoryAdListener. After each request round,
 * notifyGroupRequestEnd decides whether to report success, schedule another round on mHandler, or
 * stop, using an exploratory request status and a try counter. show and the close path form a
 * loop: a close, including one posted when nothing is loaded, starts a new request when the status
 * is DEFAULT and no advance show is in progress.
 */
package ad.banner.bid;

import android.content.Context;

import com.ads.adapters.BaseAdapter;
import com.ads.adapters.InterstitialAdapter;
import com.utils.ExploratoryPriceRequestStatus;

import ads.AdsFacade;
import config.AdPlatConfig;
import config.AdPlatConfig3;
import ads.listener.AdCallbackListener;
import listener.AdControllerListener;
import listeners.ExploratoryAdListener;

import java.lang.reflect.Constructor;
import java.util.List;

public class InterstitialExploratoryController extends AdController implements AdControllerListener {

    private String TAG = "DAUInterstitialExploratoryController";
    private Context ctx;

    private AdCallbackListener callbackListener;
    /**
     * This listener is volatile and null-checked before each use. When it is null, only
     * callbackListener hears about events.
     */
    private volatile ExploratoryAdListener dauExploratoryAdListener;


    public InterstitialExploratoryController(AdPlatConfig3 adPlatConfig, final Context context,
                                             AdCallbackListener listener, ExploratoryAdListener adListener) {
        this.config = adPlatConfig;
        ctx = context;
        callbackListener = listener;
        dauExploratoryAdListener = adListener;
        // AdType must be set before the adapter lookup below, which is keyed by it. adapters must
        // be set before super.init builds the platform id maps.
        this.AdType = "inters";

        this.adapters = (List) AdsFacade.getInstance().getAdapterClass().get(AdType);
        adPlatConfig.AdType = AdType;
        super.init(context);
    }

    /**
     * Posts onCloseAd instead of calling it, so the close runs on mHandler after the current call
     * returns, with a null adapter passed to onAdClosed.
     */
    private void notifyExploratoryOnCloseAdOnce() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                onCloseAd(null);
            }
        });
    }

    public void exploratoryAdvanceShow() {
          tryExploratoryAdvanceShow(new ShowCallback() {
            @Override
            public void onAdSuccessShow() {
                // Arms TimeShowRunnable after getShowOutTime(), and onShowAd cancels it when the
                // ad actually shows.
                mHandler.postDelayed(TimeShowRunnable, getShowOutTime());
            }

            @Override
            public void onAdFailedToShow(String errorString) {
                // Unlike show, a failed advance show does not post a close. It only clears the
                // advance-show flag, so later closes can re-request.
                callbackListener.onReceiveAdFailed(errorString);
                setOutAdvanceShowController(false);
            }
        });
    }


    @Override
    public void notifyGroupRequestEnd() {
        // Either a bid-stage load or a normal load counts as success: the try counter resets and
        // the status becomes REQUEST_SUCCESS.
        if (isLoadBidStatus() || isLoaded()) {
            resetCurrentTryTimes();
            setExploratoryPriceRequestStatus(ExploratoryPriceRequestStatus.REQUEST_SUCCESS);
            if (dauExploratoryAdListener != null) {
                dauExploratoryAdListener.onAdLoadSuccess(this);
            }
            return;
        } else {
            addCurrentTryTimes();
            // groupType 1: 按重试次数递增延时重新请求
            if (config.groupType == 1) {
                setExploratoryPriceRequestStatus(ExploratoryPriceRequestStatus.REQUEST);
                // Backs off linearly: after the third failed round, the next request waits 3 * 30
                // * 1000 = 90000 ms.
                int timeTryDelay = getCurrentTryTimes() * 30 * 1000;
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        requestAdapters();
                    }
                }, timeTryDelay);
            } else if (isCanStartRetryRequest() && getCurrentTryTimes() <= 2) {//尝试重试请求
                setExploratoryPriceRequestStatus(ExploratoryPriceRequestStatus.REQUEST);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        requestAdapters();
                    }
                });
            } else if (isMinimumExploratoryPriceGroup()) { //走最低底价的底价

                // The minimum-price group retries after 30 s without any check on the try count.
                setExploratoryPriceRequestStatus(ExploratoryPriceRequestStatus.REQUEST);
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        requestAdapters();
                    }
                }, 30 * 1000);
            } else {
                //不重试请求
                setExploratoryPriceRequestStatus(ExploratoryPriceRequestStatus.DEFAULT);
            }

            // The fail callback fires on every failed round, even when a retry has just been
            // scheduled.
            if (dauExploratoryAdListener != null) {
                dauExploratoryAdListener.onAdLoadFail("load error", this);
            }
        }
    }


    @Override
    public BaseAdapter newDAUAdsdapter(Class<?> cls,
                                       AdPlatConfig palt) {
        // The adapter class needs a public constructor taking (Context, AdPlatConfig3,
        // AdPlatConfig, AdControllerListener). Any reflection or constructor failure, including a
        // class that is not an InterstitialAdapter, returns null.
        Constructor<?> con = null;
        BaseAdapter adsAdapter = null;
        try {
            con = cls.getConstructor(Context.class,
                    AdPlatConfig3.class, AdPlatConfig.class,
                    AdControllerListener.class);
            adsAdapter = (InterstitialAdapter) con
                    .newInstance(
                            ctx,
                            config,
                            palt,
                            this);
        } catch (Exception e) {
            e.printStackTrace();
            adsAdapter = null;
        }
        return adsAdapter;
    }

    @Override
    public void pause() {
        super.pause();
    }

    @Override
    public void resume() {
        super.resume();
    }

    @Override
    public void close() {
        super.close();
    }


    public void show() {
        // Without config nothing happens, not even a close callback.
        if (config == null) return;
        if (isLoaded()) {
            super.show(new ShowCallback() {
                @Override
                public void onAdSuccessShow() {
                    mHandler.postDelayed(TimeShowRunnable, getShowOutTime());
                }

                @Override
                public void onAdFailedToShow(String errorString) {
                    callbackListener.onReceiveAdFailed(errorString);
                    notifyExploratoryOnCloseAdOnce();
                }
            });
        } else {
            // With nothing loaded, a close is reported so the caller's flow continues and the
            // close path can re-request.
            notifyExploratoryOnCloseAdOnce();
        }
    }

    @Override
    public void onBidPrice(InterstitialAdapter adsAdapter) {
        super.onAdBidPrice(adsAdapter);
    }

    @Override
    public void onReceiveAdSuccess(InterstitialAdapter adsAdapter) {
        super.onAdLoaded(adsAdapter);
        // Parent bookkeeping runs before the outer listener hears of the load.
        callbackListener.onReceiveAdSuccess();
    }

    @Override
    public void onReceiveAdFailed(InterstitialAdapter adsAdapter, String erro) {
        super.onAdFailedToLoad(adsAdapter, erro);
    }

    @Override
    public void onClickAd(InterstitialAdapter adsAdapter) {
        callbackListener.onClickAd();
    }

    @Override
    public void onShowAd(InterstitialAdapter adsAdapter) {
        if (mHandler != null) {
            // Showing cancels the show timeout armed in show or exploratoryAdvanceShow.
            mHandler.removeCallbacks(TimeShowRunnable);
        }
        callbackListener.onShowAd();
    }

    @Override
    public void onCloseAd(InterstitialAdapter adsAdapter) {
        super.onAdClosed(adsAdapter);
        callbackListener.onCloseAd();
        if (dauExploratoryAdListener != null) {
            dauExploratoryAdListener.onAdClose(this);
        }

        // The advance-show flag is read before it is cleared below, so a close that ends an
        // advance show never re-requests.
        if (isExploratoryPriceRequestDefault() && !isOutAdvanceShowController()) {
            //重新请求,load广告
            setExploratoryPriceRequestStatus(ExploratoryPriceRequestStatus.REQUEST);
            requestAdapters();
        }

        setOutAdvanceShowController(false);
    }

    private void log(String error) {}

    public void onConfigChanged(int i) {}

}
