/*
 * Runs a server-to-server bid for a banner and renders the winning creative. preLoadBid builds the
 * request from the comma-separated ad ids. onBidResult keeps the result and its media bean, and
 * receiveBidResult reports the win or loss with that bid's notice URLs. startRequestAd then
 * renders on the UI thread, either HTML markup in a WebView or a fetched bitmap, into a 320x50 dp
 * layout; startShowAd attaches that layout to rootView and fires the impression trackers. Clicks
 * open the creative's URL and fire the click trackers, and two flags make each tracker set fire at
 * most once per render.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.BizStringRequest;
import com.common.common.UserApp;
import com.facebook.biddingkit.bidbean.BidMediaBean;
import com.safedk.android.utils.Logger;

import bidding.BidRequest;
import bidding.BidResult;
import config.AdPlatConfig4;
import config.AdPlatConfig;
import ads.revenue.LogUtil;
import listener.AdEventListener;
import app.diagnostics.PriceFormatter;
import app.diagnostics.DisplayUtils;
import webview.ClickWebViewClient;

import java.util.Map;

public class SmaatoBannerAdapter extends BaseBannerAdapter {
    public final static int ADPLAT_S2S_ID = 886;
    /**
     * Set by onBidResult; while it is null, receiveBidResult sends no win or loss notice.
     */
    private BidResult resultBidder;
    private RelativeLayout bannerLayout;
    /**
     * Request queue taken in startRequestAd and nulled by onFinishClearCache; while it is null,
     * image and tracking requests are not queued.
     */
    private VolleySingleton singleton;
    /**
     * Armed whenever a creative is built and cleared by trackShow, so impression trackers fire
     * once per render.
     */
    private boolean canTrackShow;
    /**
     * Armed by doShow rather than by rendering, so a click before the banner is shown sends no
     * click trackers; cleared after the first tracked click.
     */
    private boolean canTrackClick;
    /**
     * Creative description from the last bid; startRequestAd refuses to render while it is null.
     */
    private BidMediaBean bidMediaBean;
    /**
     * Pending image fetch, kept so onFinishClearCache can cancel it.
     */
    private ImageRequest mImageRequest;

    public SmaatoBannerAdapter(ViewGroup rootView, Context ctx, AdPlatConfig4 adPlatConfig, AdPlatConfig adzConfig,
                               AdEventListener bannerPresenter) {
        super(rootView, ctx, adPlatConfig, adzConfig, bannerPresenter);
    }

    private void log(String msg) {
        String prefix = this.adPlatConfig.platId + "------Smaato S2S banner ";
        LogUtil.LogDByDebug(prefix + msg);
    }

    /**
     * Detaches and drops the rendered layout, releases the queue reference and cancels any pending
     * image fetch. After this, doShow has no layout to attach until the ad is rendered again.
     */
    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache");
        if (bannerLayout != null){
            if (rootView != null){
                rootView.removeView(bannerLayout);
            }
            bannerLayout = null;
        }
        if (singleton != null){
            singleton = null;
        }
        if (mImageRequest != null){
            mImageRequest.cancel();
            mImageRequest = null;
        }
    }

    @Override
    public BidRequest preLoadBid() {
        log(" prLoadBid");
        String adIdVal = this.adPlatConfig.adIdVals;
        // adIdVals must hold the app id and placement id separated by a comma. For example,
        // "app1,pl9" gives appId app1 and placementId pl9; a single value returns null and no bid
        // is made, and values after the second are ignored.
        String[] adIdAry = adIdVal.split(",");
        if (adIdAry.length < 2) {
            return null;
        }
        return new BidRequest()
                .setAppId(adIdAry[0])
                .setPlacementId(adIdAry[1])
                .setPlatId(PriceFormatter.intToString(31))
                .setAdzTag(PriceFormatter.intToString(adPlatConfig.platId))
                .setzKey(adzConfig.adzCode)
                .setAdzType(adzConfig.adzType);
    }

    /**
     * Keeps the whole result so the later render and the win notice both use this same bid, then
     * reports its price.
     */
    @Override
    public void onBidResult(BidResult bidResult) {
        this.resultBidder = bidResult;
        bidMediaBean = bidResult.getBidMediaBean();
        notifyBidPrice(bidResult.getPrice());
    }

    @Override
    public void receiveBidResult(boolean isWin, double cpm, String seat, Map<String, Object> ext) {
        super.receiveBidResult(isWin, cpm, seat, ext);
        if (resultBidder == null) {
            return;
        }
        notifyDisplayWinner(isWin, this.resultBidder.getNurl(), this.resultBidder.getLurl(), cpm,
                seat);
    }

    @Override
    public boolean startRequestAd() {
        log(" 广告开始");
        // ctx is cast to Activity here and in startShowAd, so this adapter expects an Activity
        // context.
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }
        if (bidMediaBean == null) {
            return false;
        }
        // Returns true once rendering is posted, before any view exists; success or failure is
        // reported later by the render methods.
        singleton = VolleySingleton.getInstance(UserApp.curApp());
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int type = bidMediaBean.getMediaType();
                // Case 1 renders getMediaContent as HTML, and case 2 fetches getImgUrl. Any other
                // type renders nothing and reports neither success nor failure.
                switch (type) {
                    case 1:
                        renderWebiewBanner();
                        break;
                    case 2:
                        renderImageBanner();
                        break;
                }
            }
        });
        return true;
    }

    /**
     * Fetches the bitmap, decoded at 320x50 dp with FIT_XY and RGB_565. A non-null bitmap is built
     * into the view; a null bitmap, a network error, an empty URL or a missing queue each report
     * failure.
     */
    private void renderImageBanner() {
        String imgUrl = bidMediaBean.getImgUrl();
        if (!TextUtils.isEmpty(imgUrl)) {
            mImageRequest = new ImageRequest(imgUrl,
                    new Response.Listener<Bitmap>() {

                        @Override
                        public void onResponse(Bitmap bitmap) {
                            if (bitmap != null) {
                                log(" onResponse 请求图片成功");
                                initImageBannerView(bitmap, bidMediaBean);
                            } else {
                                log(" onResponse 请求图片错误");
                                notifyRequestAdFail("image null");
                            }
                        }
                    }, DisplayUtils.dpToPx(ctx, 320.0f), DisplayUtils.dpToPx(ctx, 50.0f), ImageView.ScaleType.FIT_XY, Bitmap.Config.RGB_565,
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            log(" onResponse 请求图片错误");
                            notifyRequestAdFail("image null");
                        }
                    }) {
                public String getBizName() {
                    return "";
                }
            };
            if (singleton != null) {
                singleton.addToRequestQueue(mImageRequest);
            } else {
                notifyRequestAdFail("");
            }
        } else {
            notifyRequestAdFail("");
        }
    }

    /**
     * notifyRequestAdSuccess is sent only here, once the bitmap sits in a view. The bidMediaBean
     * parameter hides the field, so the click handler reads the bean passed in.
     */
    private void initImageBannerView(Bitmap bitmap, BidMediaBean bidMediaBean) {
        bannerLayout = new RelativeLayout(ctx);
        ImageView imageView = new ImageView(ctx);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                log(" onAdClicked ");
                String clickUrl = bidMediaBean.getCtaUrl();
                // An empty CTA URL makes the click a no-op: no intent is started, nothing is
                // notified and no trackers fire.
                if (!TextUtils.isEmpty(clickUrl)) {
                    Uri uri = Uri.parse(clickUrl);
                    doClick(uri);
                }
            }
        });
        imageView.setImageBitmap(bitmap);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(DisplayUtils.dpToPx(ctx, 320.0f), DisplayUtils.dpToPx(ctx, 50.0f));
        bannerLayout.addView(imageView, params);
        canTrackShow = true;
        notifyRequestAdSuccess();
        log(" imageView");
    }

    /**
     * Loads the bid's HTML markup into a WebView with JavaScript, DOM storage and no cache, sized
     * 320x50 dp like the image banner.
     */
    private void renderWebiewBanner() {
        String source = bidMediaBean.getMediaContent();
        if (!TextUtils.isEmpty(source)) {

            WebView webView = new WebView(ctx);
            webView.setVerticalScrollBarEnabled(false);
            webView.setHorizontalScrollBarEnabled(false);
            WebSettings settings = webView.getSettings();
            settings.setJavaScriptEnabled(true);
            settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            settings.setDefaultTextEncodingName("utf-8");
            settings.setDomStorageEnabled(true);
            // setMixedContentMode exists only from API 21, hence the guard.
            if (Build.VERSION.SDK_INT >= 21) {
                settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
            }
            settings.setLoadsImagesAutomatically(true);
            settings.setBlockNetworkImage(false);
            settings.setLoadWithOverviewMode(true);
            settings.setJavaScriptCanOpenWindowsAutomatically(true);
            settings.setMediaPlaybackRequiresUserGesture(false);
            settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
            // Every navigation the creative attempts counts as a click. It is handed to doClick,
            // and returning true keeps the WebView from loading it itself.
            webView.setWebViewClient(new ClickWebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView webView, String s) {
                    log(" shouldOverrideUrlLoading Url " + s);
                    if (!TextUtils.isEmpty(s)) {
                        Uri uri = Uri.parse(s);
                        doClick(uri);
                    }
                    return true;
                }
            });
            bannerLayout = new RelativeLayout(ctx);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(DisplayUtils.dpToPx(ctx, 320.0f), DisplayUtils.dpToPx(ctx, 50.0f));
            bannerLayout.addView(webView, params);
            // With a null base URL, the markup is loaded straight from the string.
            webView.loadDataWithBaseURL(null, source, "text/html", "utf-8", null);
            canTrackShow = true;
            // Success is reported as soon as loading starts, not when the page finishes.
            notifyRequestAdSuccess();
            log(" webView");
        } else {
            notifyRequestAdFail("");
        }
    }

    @Override
    public void startShowAd() {
        log(" startShowAd ");
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                doShow();
            }
        });
    }

    /**
     * Runs on the UI thread because it changes the view tree. removeAllViews leaves only this
     * banner in rootView, centred, with wrap-content width and 50 dp height.
     */
    private void doShow() {
        if (rootView != null) {
            rootView.removeAllViews();
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT
                    , DisplayUtils.dpToPx(UserApp.curApp(), 50.0f));
            lp.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
            if (bannerLayout != null) {
                bannerLayout.setLayoutParams(lp);
                rootView.addView(bannerLayout);
            }
        }
        notifyShowAd();
        // Arms click tracking before trackShow, so the first click after showing sends the click
        // trackers.
        canTrackClick = true;
        trackShow();
    }

    /**
     * Opens the URL with an ACTION_VIEW intent. If the start throws, the exception is swallowed
     * and neither the click notification nor the click trackers are sent.
     */
    private void doClick(Uri uri) {
        try {
            Intent it = new Intent(Intent.ACTION_VIEW, uri);
            if (ctx != null) {
                safedk_Context_startActivity_97cb3195734cf5c9cc3418feeafa6dd6(ctx, it);
                notifyClickAd();
                trackClick();
            }
        } catch (Exception e) {
        }
    }

    /**
     * The flag check makes repeated show calls fire impression trackers only once per render.
     */
    private void trackShow() {
        if (canTrackShow) {
            canTrackShow = false;
            for (String url : bidMediaBean.getImpressiontrackers()) {
                doTrack(url);
            }
        }
    }

    private void trackClick() {
        if (canTrackClick) {
            canTrackClick = false;
            for (String url : bidMediaBean.getClicktrackers()) {
                doTrack(url);
            }
        }
    }

    /**
     * Sends one tracking request and only logs the outcome; nothing is queued if singleton is
     * null.
     */
    private void doTrack(String trackUrl) {
        BizStringRequest stringRequest = new BizStringRequest(trackUrl,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        log(" onResponse ");
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                log(" onErrorResponse " + error);
            }
        }
        ) {
            @Override
            public String getBizName() {
                return "";
            }
        };
        if (singleton != null) {
            singleton.addToRequestQueue(stringRequest);
        }
    }

    /**
     * Logs the call, ignores a null intent, and otherwise starts the activity from the given
     * context.
     */
    public static void safedk_Context_startActivity_97cb3195734cf5c9cc3418feeafa6dd6(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if(intent == null) return;
        
        
        context.startActivity(intent);
    }
}
