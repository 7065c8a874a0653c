/*
 * Banner that load fills from the API config: one text line taking the spare width and, if
 * showClose was set beforehand, a close button at the end. The whole banner is the click target
 * and opens the ad's click URL through openUrl, which the video and interstitial views also call.
 * onDestroy drops the listener, which makes later loads do nothing, and detaches the banner.
 */
package views;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.self.api.config.bean.ConfigRootBean;

import app.ads.api.ApiAdsManager;
import listener.AdViewListener;

/**
 * 自有 API banner：一条横幅，显示广告的标题与文字，可带关闭按钮；报告加载、点击与关闭。
 */
public class AdvBannerView extends LinearLayout {

    private final int mApiId;
    private final String mAppId;
    private final String mLocationId;
    private AdViewListener mListener;
    private boolean mShowClose;
    private boolean mRotate;

    public AdvBannerView(Context context, int apiId, String appId, String locationId, AdViewListener listener) {
        super(context);
        mApiId = apiId;
        mAppId = appId;
        mLocationId = locationId;
        mListener = listener;
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(Color.rgb(33, 80, 160));
    }

    /** 屏幕旋转时是否重新布局 */
    public void setRotate(boolean rotate) {
        mRotate = rotate;
    }

    public void showClose(boolean showClose) {
        // Read only in load, so it must be set before load to take effect.
        mShowClose = showClose;
    }

    /** 从广告配置里找这个位置的广告，结果告诉监听 */
    public void load() {
        ConfigRootBean config = ApiAdsManager.getInstance().getConfig(getContext());
        final ConfigRootBean.Ad ad = config == null ? null : config.findAd(mLocationId);
        if (mListener == null) {
            return;
        }
        if (ad == null) {
            mListener.onRecieveFailed(this, "no ad for api " + mApiId + " app " + mAppId + " location " + mLocationId);
            return;
        }
        TextView text = new TextView(getContext());
        text.setTextColor(Color.WHITE);
        // Title "Sale" with empty text shows "Sale"; with text "Now" it shows "Sale  Now".
        text.setText(TextUtils.isEmpty(ad.text) ? ad.title : ad.title + "  " + ad.text);
        text.setPadding(24, 24, 24, 24);
        // Zero width with weight 1 gives the text all the space the close button leaves.
        addView(text, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onClicked(this);
            }
            openUrl(getContext(), ad.clickUrl);
        });
        if (mShowClose) {
            TextView close = new TextView(getContext());
            close.setText("Close");
            close.setTextColor(Color.BLACK);
            close.setBackgroundColor(Color.LTGRAY);
            close.setPadding(16, 16, 16, 16);
            close.setOnClickListener(v -> {
                // Close only hides the banner; it stays in its parent until onDestroy.
                setVisibility(View.GONE);
                if (mListener != null) {
                    mListener.onClosedAd(this);
                }
            });
            addView(close);
        }
        mListener.onRecieveSuccess(this, ad.creativeId, false);
    }

    public void onDestroy() {
        mListener = null;
        if (getParent() instanceof android.view.ViewGroup) {
            ((android.view.ViewGroup) getParent()).removeView(this);
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mRotate) {
            requestLayout();
        }
    }

    /** 用浏览器打开广告的点击地址 */
    public static void openUrl(Context context, String url) {
        // Null or empty URLs open nothing, and if no app can handle the link the exception is
        // swallowed.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // NEW_TASK lets a context that is not an Activity start the browser.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            // 没有能打开链接的应用
        }
    }
}
