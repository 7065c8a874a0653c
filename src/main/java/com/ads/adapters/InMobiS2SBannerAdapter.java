/*
 * Runs one InMobi banner through a server-side bid. preLoadBid builds a bid request that carries
 * an SDK token. onBidResult keeps the returned payload and reports its price, and receiveBidResult
 * passes the win or loss on with the stored URLs. startRequestAd then builds the banner on the UI
 * thread and loads it from that payload, so it depends on onBidResult having run first. The banner
 * listener forwards load success, load failure, clicks and dismissal to the base adapter, and an
 * impression that arrives before startShowAd is held in a flag until startShowAd attaches the
 * container.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import app.diagnostics.DisplayUtils;
import app.diagnostics.PriceFormatter;
import ads.revenue.LogUtil;
import config.AdPlatConfig;
import config.AdPlatConfig4;
import listener.AdEventListener;
import com.inmobi.ads.AdMetaInfo;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiBanner;
import com.inmobi.ads.listeners.BannerAdEventListener;
import com.inmobi.sdk.InMobiSdk;

import java.util.HashMap;
import java.util.Map;

/**
 * adPlatConfig.adIdVals holds comma-separated values: index 0 is the app id and index 1 the
 * placement id, so "a1,1001" gives app "a1" and placement "1001"; both preLoadBid and
 * startRequestAd give up when there are fewer than two values.
 */
public class InMobiS2SBannerAdapter extends BaseBannerAdapter {

    // 广告适配器ID
    public final static int ADPLAT_S2S_ID = 331;
    // inmobi中是否监听到展示了 如果true显示 反之等待
    private volatile boolean isNotifyShow = false;
    // 是否已开始展示广告
    private volatile boolean startShowBannerAd = false;
    // 广告容器
    private RelativeLayout adContainer;
    // 广告 bannerAd
    private InMobiBanner bannerAd;

    // 竞价返回的payload
    private String mPayload;

    /**
     * Set by onBidResult; while it is null, receiveBidResult does only the base handling and sends
     * no win or loss URLs.
     */
    private bidding.BidResult resultBidder;

    public InMobiS2SBannerAdapter(ViewGroup viewGroup, Context context, AdPlatConfig4 adPlatConfig, AdPlatConfig baseAdListener, AdEventListener adSpreadPresenter) {
        super(viewGroup, context, adPlatConfig, baseAdListener, adSpreadPresenter);
    }

    @Override
    public bidding.BidRequest preLoadBid() {
        log(" preLoadBid");
        // ctx is cast to Activity, so it must be an Activity or the cast throws
        // ClassCastException; a finishing Activity yields no bid request.
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return null;
        }
        String[] adIdSplit = adPlatConfig.adIdVals.split(",");
        if (adIdSplit.length < 2) {
            return null;
        }
        String adUnitId = adIdSplit[1];
        // 如果未初始化则再初始化
        if (!InMobiSdkManager.getInstance().isInit()) {
            InMobiSdkManager.getInstance().initSDK(ctx, adIdSplit[0], null);
            return null;
        }
        // The token is built from the same extras that startRequestAd later gives the banner, so
        // the bid and the load carry matching tags.
        String token = InMobiSdk.getToken(getExtras(), "");
        return new bidding.BidRequest()
                .setAppId(adIdSplit[0])
                .setPlacementId(adUnitId)
                .setPlatId(PriceFormatter.format(3))
                .setAdzTag(PriceFormatter.format(adPlatConfig.platId))
                .setInstl(0)
                .setToken(token)
                .setMaterialType(1)
                .setzKey(adzConfig.adzCode)
                .setAdzType(adzConfig.adzType);
    }

    @Override
    public void onBidResult(bidding.BidResult resultBidder) {
        log(" onBidResult");
        // Kept before the price is reported so that receiveBidResult can read the win and loss
        // URLs; the payload is what startRequestAd hands to bannerAd.load.
        this.resultBidder = resultBidder;
        mPayload = resultBidder.getPayLoad();
        notifyBidPrice(this.resultBidder.getPrice());
    }

    @Override
    public void receiveBidResult(boolean isWin, double winnerPrice, String lossReason, Map<String, Object> map) {
        super.receiveBidResult(isWin, winnerPrice, lossReason, map);
        if(resultBidder == null) {
            return;
        }
        // Both the win and the loss URL are passed, together with isWin, the winning price and the
        // loss reason received here.
        notifyDisplayWinner(isWin, resultBidder.getNurl(), resultBidder.getLurl(), winnerPrice, lossReason);
    }

    @Override
    public boolean startRequestAd() {
        log("广告开始");
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }
        String[] adIdSplit = adPlatConfig.adIdVals.split(",");
        if (adIdSplit.length < 2) {
            return false;
        }
        String appId = adIdSplit[0];
        String unitid = adIdSplit[1];
        log(" unitid: " + unitid);
        // ",1001" splits into ["", "1001"], passes the length check and is rejected here; "a1,"
        // splits into one element, because split drops trailing empty strings, and fails the
        // length check instead.
        if(TextUtils.isEmpty(appId) || TextUtils.isEmpty(unitid)) {
            return false;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Each request builds a fresh container and banner, replacing the ones from any
                // earlier request.
                adContainer = null;
                Long placementLong = PriceFormatter.toLong(unitid);
                bannerAd = new InMobiBanner(ctx, placementLong);
                // Auto refresh is off, so the banner shows only what this single payload load
                // delivers.
                bannerAd.setEnableAutoRefresh(false);
                bannerAd.setAnimationType(InMobiBanner.AnimationType.ANIMATION_OFF);
                bannerAd.setExtras(getExtras());
                adContainer = new RelativeLayout(ctx);
                // A fixed 320 by 50 dp slot, converted to pixels and centred in the container;
                // startShowAd places the container in rootView with the same size.
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                        DisplayUtils.dpToPx(ctx, 320.0F), DisplayUtils.dpToPx(ctx, 50.0F));
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                adContainer.addView(bannerAd, layoutParams);
                bannerAd.setListener(new BannerAdEventListener() {
                    @Override
                    public void onAdDismissed(@NonNull InMobiBanner inMobiBanner) {
                        log(" onAdDismissed ");
                        notifyCloseAd();
                    }

                    @Override
                    public void onAdFetchFailed(@NonNull InMobiBanner inMobiBanner, @NonNull InMobiAdRequestStatus inMobiAdRequestStatus) {
                        log(" onAdFetchFailed inMobiAdRequestStatus " + inMobiAdRequestStatus.getMessage());
                    }

                    @Override
                    public void onAdDisplayed(@NonNull InMobiBanner inMobiBanner) {
                        log(" onAdDisplayed ");
                    }

                    @Override
                    public void onAdClicked(@NonNull InMobiBanner inMobiBanner, Map<Object, Object> map) {
                        log(" onAdClicked ");
                        notifyClickAd();
                    }

                    @Override
                    public void onAdFetchSuccessful(@NonNull InMobiBanner inMobiBanner, @NonNull AdMetaInfo adMetaInfo) {
                        log(" onAdFetchSuccessful ");
                    }

                    @Override
                    public void onAdImpression(@NonNull InMobiBanner inMobiBanner) {
                        log(" onAdImpression ");
                        // 已开始展示则直接上报，否则等展示时再上报
                        if (startShowBannerAd) {
                            notifyShowAd();
                        } else {
                            isNotifyShow = true;
                        }
                    }

                    @Override
                    public void onAdLoadFailed(@NonNull InMobiBanner inMobiBanner, @NonNull InMobiAdRequestStatus inMobiAdRequestStatus) {
                        log(" onAdLoadFailed code "+ inMobiAdRequestStatus.getStatusCode()+" msg "+ inMobiAdRequestStatus.getMessage());
                        // Failure is reported with an empty message; the status code and message
                        // reach only the log.
                        notifyRequestAdFail("");
                    }

                    @Override
                    public void onAdLoadSucceeded(@NonNull InMobiBanner inMobiBanner, @NonNull AdMetaInfo adMetaInfo) {
                        log(" onAdLoadSucceeded ");
                        String creativeId = adMetaInfo.getCreativeID();
                        log("creativeId:" + creativeId);
                        // The creative id is set before success is reported, so it is already in
                        // place when the base adapter handles the success.
                        setCreativeId(creativeId);
                        notifyRequestAdSuccess();
                    }
                });
                log("banner load ");
                // Loading happens only when onBidResult stored a non-empty payload; getBytes uses
                // the platform default charset.
                if (bannerAd != null && !TextUtils.isEmpty(mPayload)) {
                    bannerAd.load(mPayload.getBytes());
                }
            }
        });
        // true means only that the build was posted to the UI thread, not that the ad loaded.
        return true;
    }

    @Override
    public void startShowAd() {
        log(" startShowAd ");
        // Set before the runnable is posted, so an impression arriving in between is reported
        // directly by onAdImpression instead of being held.
        startShowBannerAd = true;
        if (ctx != null && !((Activity) ctx).isFinishing()) {
            ((Activity) ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                            DisplayUtils.dpToPx(ctx, 320.0F), DisplayUtils.dpToPx(ctx, 50.0F));
                    // -1 is the value of RelativeLayout.TRUE.
                    layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
                    // rootView is emptied so that only this banner occupies it; if
                    // startRequestAd's runnable has not built the container yet, nothing is
                    // attached and a held impression is not reported here.
                    if (rootView != null && adContainer != null) {
                        rootView.removeAllViews();
                        rootView.addView(adContainer, layoutParams);
                        if (isNotifyShow) {
                            notifyShowAd();
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
        // Destroys the banner and drops the container reference.
        if (bannerAd != null) {
            bannerAd.destroy();
        }
        if (adContainer != null) {
            adContainer = null;
        }
    }

    @Override
    public void onPause() {
        log("onPause");
        // onPause and onResume forward lifecycle events and do nothing before the first banner
        // exists.
        if (bannerAd != null) {
            bannerAd.pause();
        }
    }

    @Override
    public void onResume() {
        log("onResume");
        if (bannerAd != null) {
            bannerAd.resume();
        }
    }

    /**
     * A new map is built on each call; it is used both for the bid token and for the banner's
     * extras.
     */
    private Map<String, String> getExtras() {
        Map<String, String> extras = new HashMap<>();
        extras.put("tp", "c_adv");
        extras.put("tp-ver", PriceFormatter.format(2.44)); //这里传入你的广告平台名字和版本号
        return extras;
    }

    private void log(String msg) {
        // Each entry is prefixed with the platform id, which tells entries from different
        // placements apart.
        LogUtil.LogDByDebug(adPlatConfig.platId + "------Inmobi S2S Banner " + msg);
    }
}
