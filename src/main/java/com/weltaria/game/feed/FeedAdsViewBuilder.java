/*
 * Downloads an ad's picture material and turns it into Android views that are stored back on the
 * FeedAdsGameInfo, reporting the outcome through FeedAdsListener. loadAds picks the main image URL
 * and queues an ImageLoadTask on the app thread pool, which hands a Volley ImageRequest to the
 * shared request queue. When the main bitmap arrives, an image ad that has an icon URL and either
 * a title or no description fetches its icon too. renderLayout then builds the views, fills
 * gameInfo's layout, icon, title, description and button fields, and calls onAdsReady. A failed
 * main image, a missing context or a finishing Activity goes to onAdsError, while a failed icon
 * just renders without one.
 */
package com.weltaria.game.feed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.text.TextUtils.TruncateAt;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.ImageRequest;
import com.common.common.UserApp;
import com.weltaria.common.ct.CtUrlHelper;
import com.weltaria.common.utils.CommonUtil;
import com.weltaria.game.R;

import java.util.TimerTask;
import java.util.concurrent.ExecutorService;

/**
 * 异步请求 Data 广告， 然后直接构建视图
 */
public class FeedAdsViewBuilder {

    /**
     * Used to build views and decode resources; renderLayout stops with an error if it is null or
     * a finishing Activity.
     */
    private Context context;
    /**
     * Read for URLs and texts, and also written: renderLayout and addAdLogo store the built views
     * and the largeImage flag in it.
     */
    private FeedAdsGameInfo gameInfo;
    /**
     * May be null, in which case the notify helpers drop results without a callback.
     */
    private FeedAdsListener listener;

    /**
     * Receives the outcome of a loadAds run: ready with the views filled into the game info, or an
     * error text.
     */
    public interface FeedAdsListener {
        void onAdsReady(FeedAdsGameInfo gameInfo);

        void onAdsError(String error);
    }

    /**
     * Bridge between ImageLoadTask's Volley listeners and the builder's next step.
     */
    private interface BitmapCallback {
        void onBitmapLoaded(Bitmap bitmap);

        void onImageError(VolleyError error);
    }

    /**
     * Only stores references; nothing is requested until loadAds is called.
     */
    public FeedAdsViewBuilder(Context context, FeedAdsGameInfo gameInfo, FeedAdsListener listener) {
        this.context = context;
        this.gameInfo = gameInfo;
        this.listener = listener;
    }

    /**
     * Returns at once and reports later through the listener; an empty main URL fails immediately
     * without touching the network.
     */
    public void loadAds() {
        String url = getMainImageUrl(gameInfo);
        if (TextUtils.isEmpty(url)) {
            notifyAdsError("请求URL为空");
            return;
        }

        UserApp.LogD("DBT-Feed-AsynRequestAdsData", "开始请求主图素材：" + url);

        ExecutorService threadPool = UserApp.curApp().getThreadPool();
        ImageLoadTask task = new ImageLoadTask(url, new BitmapCallback() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap) {
                // A null bitmap is treated as a failed main image.
                if (bitmap == null) {
                    notifyAdsError("获取广告主图为空");
                    return;
                }

                // The check decides whether the icon must also be fetched before rendering; its
                // bitmap argument is not consulted.
                if (shouldUseMainImage(bitmap, gameInfo)) {
                    loadIcon(gameInfo, bitmap);
                } else {
                    renderLayout(gameInfo, bitmap, null);
                }
            }

            @Override
            public void onImageError(VolleyError error) {
                // If error.getMessage() is null, string concatenation puts the text "null" into
                // the message.
                notifyAdsError("请求" + url + "出错:" + error.getMessage());
            }
        });

        if (threadPool != null) {
            threadPool.execute(task);
        }
    }

    private void notifyAdsReady(FeedAdsGameInfo gameInfo) {
        if (listener != null) {
            listener.onAdsReady(gameInfo);
        }
    }

    private void notifyAdsError(String error) {
        if (listener != null) {
            listener.onAdsError(error);
        }
    }

    /**
     * Second download in the chain. Rendering proceeds either way, passing the icon bitmap on
     * success or null on failure, so a missing icon never fails the ad.
     */
    private void loadIcon(final FeedAdsGameInfo gameInfo, final Bitmap mainBitmap) {
        UserApp.LogD("DBT-Feed-AsynRequestAdsData", "开始请求ICON素材：" + gameInfo.iconUrl);

        ImageLoadTask task = new ImageLoadTask(gameInfo.iconUrl, new BitmapCallback() {

            @Override
            public void onBitmapLoaded(Bitmap bitmap) {
                renderLayout(gameInfo, mainBitmap, bitmap);
            }

            @Override
            public void onImageError(VolleyError error) {
                renderLayout(gameInfo, mainBitmap, null);
            }
        });

        ExecutorService threadPool = UserApp.curApp().getThreadPool();
        if (threadPool != null) {
            threadPool.execute(task);
        }

    }

    /**
     * Non-image ads use their icon as the main picture, so renderLayout measures the icon's aspect
     * ratio to choose the layout mode.
     */
    private String getMainImageUrl(FeedAdsGameInfo gameInfo) {
        if (gameInfo.isImageAd()) {
            return gameInfo.imageUrl;
        } else {
            return gameInfo.iconUrl;
        }
    }

    /**
     * True only for image ads with a non-null iconUrl whose title is non-empty or whose
     * description is empty. Example: image ad with an icon URL, empty title and description "x"
     * gives false, so only the large picture is used.
     */
    private boolean shouldUseMainImage(Bitmap mainBitmap, FeedAdsGameInfo gameInfo) {
        if (!gameInfo.isImageAd()) {
            return false;
        } else {
            if (gameInfo.iconUrl == null) {
                return false;
            }

            // load the icon as well when there is a title or no description
            if (!TextUtils.isEmpty(gameInfo.title)) {
                return true;
            } else if (TextUtils.isEmpty(gameInfo.desc)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Needs a usable context and a non-null main bitmap; otherwise the listener gets an error and
     * nothing is built.
     */
    private void renderLayout(final FeedAdsGameInfo gameInfo, Bitmap mainBitmap, Bitmap iconBitmap) {
        if (context == null || (context instanceof Activity && ((Activity) context).isFinishing())) {
            notifyAdsError("ctx为空，不继续渲染");
            return;
        }

        if (mainBitmap == null) {
            notifyAdsError("获取广告主图为空");
            return;
        }

        UserApp.LogD("DBT-Feed-AsynRequestAdsData", "开始渲染Data广告素材");

        final RelativeLayout layout = new RelativeLayout(context);
        // Aspect ratio picks the mode: a 1280x720 bitmap gives 1.78, above 1.2, so it fills the
        // layout as a large picture; a 200x200 bitmap gives 1.0, so it is treated as an icon.
        float ratio = mainBitmap.getWidth() / (float) mainBitmap.getHeight();
        if (ratio > 1.2f) {
            ImageView imageView = new ImageView(context);
            imageView.setImageBitmap(mainBitmap);
            imageView.setId(500);
            imageView.setAdjustViewBounds(true);
            imageView.setScaleType(ScaleType.FIT_XY);
            layout.addView(imageView, new RelativeLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            gameInfo.largeImage = true;
            // From here mainBitmap means the icon: in large-image mode the separately loaded icon
            // (possibly null), otherwise the main bitmap itself.
            mainBitmap = iconBitmap;
        } else {
            UserApp.LogD("DBT-Feed-AsynRequestAdsData", "主图为Icon，切换布局模式");
            gameInfo.largeImage = false;
        }

        // Logo size for non-image ads depends on the layout's measured width, known only after
        // layout, so the logo is added from the global layout pass; on API 16 and later the
        // listener removes itself after the first call.
        layout.getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                addAdLogo(gameInfo, layout);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    layout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });

        // Only the layout is filled here; the icon, title, description and button below are
        // created and stored on gameInfo but not added to this layout.
        gameInfo.adLayout = layout;

        // The text views and button are built when there is an icon bitmap or both title and
        // description are non-empty. Example: large image, no icon and only a title gives none,
        // leaving those gameInfo fields untouched.
        if (mainBitmap != null ||
                (!TextUtils.isEmpty(gameInfo.title) && !TextUtils.isEmpty(gameInfo.desc))) {

            ImageView icon = new ImageView(context);
            icon.setId(501);
            icon.setImageBitmap(mainBitmap);
            gameInfo.iconView = icon;

            TextView titleView = new TextView(context);
            titleView.setText(gameInfo.title);
            titleView.setId(502);
            titleView.getPaint().setFakeBoldText(true);
            titleView.setSingleLine();
            titleView.setTextColor(Color.parseColor("#FFFFFF"));
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            titleView.setMaxEms(10);
            titleView.setEllipsize(TruncateAt.END);
            titleView.setMaxLines(1);
            gameInfo.titleView = titleView;

            TextView desView = new TextView(context);
            desView.setText(gameInfo.desc);
            desView.setId(503);
            desView.setSingleLine();
            desView.setTextColor(Color.parseColor("#FFFFFF"));
            desView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            desView.setMaxEms(20);
            desView.setEllipsize(TruncateAt.END);
            desView.setMaxLines(1);
            gameInfo.descView = desView;

            Button actionButton = new Button(context);
            actionButton.setId(504);
            actionButton.setText(gameInfo.getActionText(context));
            actionButton.setTextSize(10);
            // A non-clickable button does not consume taps, so they can reach click handling on
            // its parents.
            actionButton.setClickable(false);
            actionButton.setPadding(0, 0, 0, 0);
            gameInfo.actionButton = actionButton;
        }

        // Runs right after building, before the layout listener has fired, so the logos appear
        // only once the layout is laid out.
        notifyAdsReady(gameInfo);
    }

    /**
     * Adds source marks to the bottom corners: one decoded drawable at the bottom right, chosen by
     * whether the ad is from GDT, plus an extra small mark at the bottom left for TTAd.
     */
    private void addAdLogo(FeedAdsGameInfo gameInfo, RelativeLayout layout) {
        boolean isFromGdt = gameInfo.isPlatform("GDT");
        boolean isFromTTAd = gameInfo.isPlatform("TTAd");

        Bitmap logoBitmap = BitmapFactory.decodeResource(
                context.getResources(), isFromGdt ? R.drawable.logo_gdt : R.drawable.guanggao);

        if (logoBitmap != null) {
            ImageView logoImageView = new ImageView(context);
            logoImageView.setImageBitmap(logoBitmap);

            LayoutParams layoutParams = new LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

            float logoWidth = logoBitmap.getWidth();
            float logoHeight = logoBitmap.getHeight();

            // Image ads scale the logo to a fixed width of 40dp for GDT or 30dp otherwise, keeping
            // its aspect ratio; e.g. an 80x30 px logo with a 60 px target scales by 0.75 to 60x22.
            // Other ads give it a third of the layout width.
            if (gameInfo.isImageAd()) {
                float iconSize = CommonUtil.dip2px(context, isFromGdt ? 40 : 30);

                float logoScale = iconSize / logoWidth;
                layoutParams.width = (int) (logoWidth * logoScale);
                layoutParams.height = (int) (logoHeight * logoScale);
            } else {
                // Uses the measured layout width, which is why this runs from the global layout
                // callback; a zero width gives a zero-sized logo.
                float finalWidth = layout.getWidth() / 3f;
                float logoScale = finalWidth / logoWidth;
                layoutParams.width = (int) (logoWidth * logoScale);
                layoutParams.height = (int) (logoHeight * logoScale);
            }

            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);

            logoImageView.setLayoutParams(layoutParams);
            layout.addView(logoImageView);
        }

        if (isFromTTAd) {
            ImageView logoAdImageView = new ImageView(context);
            logoAdImageView.setBackgroundResource(CtUrlHelper.getIdByName("drawable", "tt_ad_logo_small"));
            logoAdImageView.setScaleType(ScaleType.FIT_XY);
            DisplayMetrics dm = new DisplayMetrics();
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            windowManager.getDefaultDisplay().getMetrics(dm);
            float density = dm.density;
            // density * 30 / 2 + 0.5, truncated, is 15dp rounded to pixels: 45 px square at
            // density 3, or 10dp (30 px) for non-image ads.
            int width = (int) ((density * 30 / 2) + 0.5f);

            if (!gameInfo.isImageAd()) {
                width = (int) ((density * 20 / 2) + 0.5f);
            }
            RelativeLayout.LayoutParams logoLayoutParams = new RelativeLayout.LayoutParams(width, width);
            logoLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            logoLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
            logoLayoutParams.setMargins(0, 0, 0, 0);

            logoAdImageView.setLayoutParams(logoLayoutParams);
            layout.addView(logoAdImageView);
        }
    }

    /**
     * Extends TimerTask but is run as a plain Runnable on the executor; run only enqueues the
     * request, and the callback fires later from Volley's response delivery.
     */
    private class ImageLoadTask extends TimerTask {

        String url;
        BitmapCallback callback;

        public ImageLoadTask(String url, BitmapCallback callback) {
            this.url = url;
            this.callback = callback;
        }

        @Override
        public void run() {
            try {

                Listener<Bitmap> listener = new Listener<Bitmap>() {
                    @Override
                    @SuppressLint("NewApi")
                    public void onResponse(final Bitmap response) {
                        deliverBitmap(response);
                    }

                    @SuppressLint("NewApi")
                    public void deliverBitmap(final Bitmap response) {
                        // With no callback the result is discarded.
                        if(null != callback){
                            callback.onBitmapLoaded(response);
                        }
                    }
                };

                //失败回调
                ErrorListener errorListener = new ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        if(null != callback){
                            callback.onImageError(volleyError);
                        }
                    }
                };
                //创建Request
                ImageRequest imageRequest = new ImageRequest(url,
                        listener,
                        0, //最大宽度
                        0, //最大高度
                        ScaleType.CENTER,
                        Bitmap.Config.RGB_565,
                        errorListener
                );

                // Max width and height of 0 above make Volley decode at full size, and RGB_565
                // drops alpha for two bytes per pixel. The retry policy starts with a 5 second
                // timeout and allows 3 retries; a backoff multiplier of 1.0 doubles the timeout
                // each retry, so attempts wait 5, 10, 20 and 40 seconds.
                imageRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 3, 1.0f));
                //获取实例
                VolleySingleton mVolleySingleton = VolleySingleton.getInstance(context);
                //加入请求队列
                mVolleySingleton.addToRequestQueue(imageRequest);
            } catch (Exception e) {
                // Exceptions while building or queuing the request are only logged; no callback
                // runs, so the builder's listener hears nothing.
                UserApp.LogE("DBT-Feed-AsynRequestAdsData", "获取广告素材线程异常，error:" + e.getMessage());
            }
        }
    }

}
