/*
 * Drives interstitial ads for one ad slot on top of the mix-cluster controller. It builds
 * interstitial adapters by reflection, forwards each adapter event to the base controller and to
 * the app's callback listener, and shows ads through the base show. An "interstitial in place of
 * video" mode is kept in AdsFacade flags: the flags are set just before showing, read when the ad
 * shows and closes, and cleared on close or show failure. The constructor must set AdType and
 * write it into the config before calling super.init.
 */
package ad.banner.bid;

import android.content.Context;
import android.text.TextUtils;

import ads.AdsFacade;
import ads.revenue.LogUtil;
import com.ads.adapters.BaseAdapter;
import com.ads.adapters.InterstitialAdapter;
import config.AdPlatConfig;
import config.AdPlatConfig3;
import ads.listener.AdCallbackListener;
import listener.AdControllerListener;

import java.util.List;

public class DauMixClusterInterstitialController extends DAUMixClusterController implements AdControllerListener {

    public Context ctx;
    public AdCallbackListener callbackListener;
    public String TAG = "DAUMixClusterInterstitialController";
    private void log(String msg) {
        LogUtil.LogDByDebug(TAG + "-" + AdType + "-" + msg);
    }

    public DauMixClusterInterstitialController(AdPlatConfig3 adzConfig, Context ctx, AdCallbackListener callbackListener) {
        this.config = adzConfig;
        this.ctx = ctx;
        this.callbackListener = callbackListener;
        AdType = "inters";
        // The adapter classes are looked up under "inters" before any rename, so the "game_inters"
        // slot uses the same adapter classes.
        this.adapters = (List) AdsFacade.getInstance().getAdapterClass().get(AdType);
        // Only the adz code "INTERSTITAL5" switches the type to "game_inters", and that value is
        // written back into the config below.
        if (TextUtils.equals(adzConfig.adzCode, "INTERSTITAL5")) {
            AdType = "game_inters";
        }
        adzConfig.AdType = AdType;
        super.init(ctx);
    }

    @Override
    public BaseAdapter newDAUAdsdapter(Class<?> AdsdapterClass, AdPlatConfig adPlatConfig) {
        InterstitialAdapter ADinterstitialAdapter = null;
        try{
            // Needs a public constructor taking Context, AdPlatConfig3, AdPlatConfig and
            // AdControllerListener. Any failure, such as no such constructor or the constructor
            // throwing, is printed and yields null.
            ADinterstitialAdapter = (InterstitialAdapter) AdsdapterClass.getConstructor(new Class[]{ Context.class, AdPlatConfig3.class, AdPlatConfig.class, AdControllerListener.class })
                    .newInstance(ctx, config, adPlatConfig, this);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return ADinterstitialAdapter;
    }

    @Override
    public void onBidPrice(InterstitialAdapter ADinterstitialAdapter) { super.onAdBidPrice(ADinterstitialAdapter); }

    @Override
    public void onReceiveAdSuccess(InterstitialAdapter ADinterstitialAdapter) {
        super.onAdLoaded(ADinterstitialAdapter);
        callbackListener.onReceiveAdSuccess();
    }

    @Override
    public void onShowAd(InterstitialAdapter ADinterstitialAdapter) {
        log("onShowAd");

        // Cancels the TimeShowRunnable that show posts after a successful show, because the ad has
        // now actually appeared.
        if (null != mHandler){
            mHandler.removeCallbacks(TimeShowRunnable);
        }

        // In interstitial-as-video mode, the shown ad's price becomes the price the video cluster
        // compares against.
        if (AdsFacade.getInstance().isIntToVideo() && ADinterstitialAdapter != null) {
            log("插屏当视频展示 更新探价视频 ecpm price："+ADinterstitialAdapter.getAdPrice());
            AdsFacade.getInstance().updateVideoClusterPrice(ADinterstitialAdapter.getAdPrice());
        }

        reportIntersBack();
        callbackListener.onShowAd();
        super.onAdStarted(ADinterstitialAdapter);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onReceiveAdFailed(InterstitialAdapter ADinterstitialAdapter, String error) {
        super.onAdFailedToLoad(ADinterstitialAdapter);
    }

    @Override
    public void onClickAd(InterstitialAdapter ADinterstitialAdapter) {
        log("onClickAd");
        callbackListener.onClickAd();
    }

    @Override
    public void onCloseAd(InterstitialAdapter ADinterstitialAdapter) {
        // In interstitial-as-video mode, closing triggers a new video request chosen by price. The
        // flags are reset only after the listener's onCloseAd, so the listener still sees the mode
        // during that call.
        if (AdsFacade.getInstance().isIntToVideo()) {
            //插屏转激励->关闭->激励新请求出价最高的视频
            log("onCloseAd, isIntToVideo true, video1 need new request by price");
            AdsFacade.getInstance().intToVideoNewRequestVideoByPrice();
        } else {
            log(" onCloseAd " );
        }
        callbackListener.onCloseAd();
        // 恢复设置
        AdsFacade.getInstance().setIntToVideo(false);
        AdsFacade.getInstance().setVideoBestPrice(0);
         super.onAdClosed(ADinterstitialAdapter);
    }

    public void show() {
        // With no config it returns without any listener callback, unlike the not-loaded case
        // below.
        if (config == null) {
            return;
        }
        reportIntersRequest();
        if (isLoaded()) {
            log(" show " );
            super.show(new DAUMixClusterController.ShowCallback() {
                @Override
                public void onAdFailedToShow(final String reason) {
                    callbackListener.onReceiveAdFailed(reason);
                    callbackListener.onCloseAd();
                }
                @Override
                public void onAdSuccessShow() {
                    // Posts TimeShowRunnable with the show timeout; onShowAd removes it if the ad
                    // shows in time.
                    mHandler.postDelayed(TimeShowRunnable, getShowOutTime());
                }
            });
        } else {
            log(" show false to load " );
            // A not-loaded ad is reported as a close, so the caller always gets a terminating
            // callback.
            callbackListener.onCloseAd();
        }
    }

    //显示插屏（前置视频），并记录 videoPrice
    public void showInterstitialToVideo(double videoPrice) {
        if (config == null) {
            return;
        }
        reportIntersRequest();
        if (isLoaded()) {
            // The flags are set before showing so onShowAd and onCloseAd see them. The failure
            // path clears them again, because onCloseAd's reset does not run there.
            AdsFacade.getInstance().setIntToVideo(true);
            AdsFacade.getInstance().setVideoBestPrice(videoPrice);
            log(" showInterstitialToVideo isLoad true" );
            super.show(new DAUMixClusterController.ShowCallback() {
                @Override
                public void onAdFailedToShow(final String reason) {
                    log ("showInterstitialToVideo onAdFailedToShow");
                    AdsFacade.getInstance().setIntToVideo(false);
                    AdsFacade.getInstance().setVideoBestPrice(0);
                    callbackListener.onReceiveAdFailed(reason);
                    callbackListener.onCloseAd();
                }
                @Override
                public void onAdSuccessShow() {
                    mHandler.postDelayed(TimeShowRunnable, getShowOutTime());
                }
            });
        } else {
            log(" showInterstitialToVideo false to load " );
            callbackListener.onCloseAd();
        }
    }

    private void reportIntersRequest() {
        log("DAUInterstitialController reportIntersRequest");
        super.reportPlatformRequest();
    }

    private void reportIntersBack() {
        log("DAUInterstitialController reportIntersBack");
        // The request report above goes out even without a check here, but the back report is
        // skipped when config is null.
        if (config == null) {
            return;
        }
        super.reportPlatformBack();
    }

}
