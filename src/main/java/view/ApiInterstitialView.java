/*
 * Interstitial built from the API config. load finds the location's ad and builds the body and
 * close button into this view; show only reports the display, and the caller attaches the view.
 * load reads the close settings once, so setClsBtn must come before it. mLoaded marks a built ad
 * waiting to be shown; close and onDestroy clear it, and onDestroy also drops the listener so that
 * later calls report nothing.
 */
package view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.self.api.config.bean.ConfigRootBean;

import app.ads.api.ApiAdsManager;
import listener.AdViewListener;
import views.AdvBannerView;

/**
 * 自有 API 插屏：全屏显示广告的标题与文字，角上一个关闭按钮；报告加载、展示、点击与关闭。
 */
public class ApiInterstitialView extends FrameLayout {

    private final int mApiId;
    private final String mAppId;
    private final String mLocationId;
    private AdViewListener mListener;
    private boolean mLoaded;
    /**
     * Only makes onConfigurationChanged request a new layout.
     */
    private boolean mRotate;
    /**
     * Defaults to 1, top right.
     */
    private int mClsBtnPosition = 1;
    /**
     * Zero or less means the button wraps its text.
     */
    private int mClsBtnWidth;

    public ApiInterstitialView(Context context, int apiId, String appId, String locationId, AdViewListener listener) {
        super(context);
        mApiId = apiId;
        mAppId = appId;
        mLocationId = locationId;
        mListener = listener;
        setBackgroundColor(Color.rgb(20, 40, 90));
    }

    /** 屏幕旋转时是否重新布局 */
    public void setRotate(boolean rotate) {
        mRotate = rotate;
    }

    /** 关闭按钮的位置（0 左上，1 右上，2 左下，3 右下）与宽度（像素，0 为默认） */
    public void setClsBtn(int position, int width) {
        mClsBtnPosition = position;
        mClsBtnWidth = width;
    }

    public boolean isLoadAds() {
        return mLoaded;
    }

    public void load() {
        ConfigRootBean config = ApiAdsManager.getInstance().getConfig(getContext());
        final ConfigRootBean.Ad ad = config == null ? null : config.findAd(mLocationId);
        // With no listener, as after onDestroy, nothing is built or reported.
        if (mListener == null) {
            return;
        }
        if (ad == null) {
            mListener.onRecieveFailed(this, "no ad for api " + mApiId + " app " + mAppId + " location " + mLocationId);
            return;
        }
        LinearLayout body = new LinearLayout(getContext());
        body.setOrientation(LinearLayout.VERTICAL);
        body.setGravity(Gravity.CENTER);
        TextView title = new TextView(getContext());
        title.setText(ad.title);
        title.setTextColor(Color.WHITE);
        title.setTextSize(24);
        TextView text = new TextView(getContext());
        text.setText(ad.text);
        text.setTextColor(Color.rgb(220, 220, 220));
        body.addView(title);
        body.addView(text);
        body.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onClicked(this);
            }
            AdvBannerView.openUrl(getContext(), ad.clickUrl);
        });
        addView(body, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        TextView close = new TextView(getContext());
        close.setText("Close");
        close.setTextColor(Color.BLACK);
        close.setBackgroundColor(Color.LTGRAY);
        close.setPadding(24, 24, 24, 24);
        close.setOnClickListener(v -> close());
        // Positions 2 and 3 go to the bottom and even positions to the start side: 0 is top-left,
        // 1 top-right, 2 bottom-left and 3 bottom-right.
        int gravity = (mClsBtnPosition >= 2 ? Gravity.BOTTOM : Gravity.TOP) | (mClsBtnPosition % 2 == 0 ? Gravity.START : Gravity.END);
        addView(close, new LayoutParams(mClsBtnWidth > 0 ? mClsBtnWidth : LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, gravity));
        // Set before the success callback, so a listener that checks isLoadAds there sees true.
        mLoaded = true;
        mListener.onRecieveSuccess(this, ad.creativeId, false);
    }

    /** 已加到界面上后调用：报告展示 */
    public void show() {
        if (mListener != null) {
            mListener.onDisplayed(this);
        }
    }

    private void close() {
        // Cleared before removal, so isLoadAds is already false when onClosedAd arrives.
        mLoaded = false;
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        if (mListener != null) {
            mListener.onClosedAd(this);
        }
    }

    public void onDestroy() {
        mLoaded = false;
        mListener = null;
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mRotate) {
            requestLayout();
        }
    }
}
