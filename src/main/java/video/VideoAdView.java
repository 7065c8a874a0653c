/*
 * Full-screen view that stands in for a video. load looks the ad up in the API config. show
 * attaches the view to the Activity and starts a one-second countdown on a main-thread handler.
 * The shared mTick runnable counts down until it reports completion and reveals the close button.
 * onPause and onResume stop and restart that countdown, and close removes the view and reports
 * onClosedAd.
 */
package video;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.self.api.config.bean.ConfigRootBean;

import app.ads.api.ApiAdsManager;
import listener.AdViewListener;
import views.AdvBannerView;

/**
 * 自有 API 视频：全屏显示广告，按广告的时长（秒，默认 5）倒数“播放”，播完报告完成并出现关闭按钮；
 * 报告加载、展示、点击、完成与关闭。
 */
public class VideoAdView extends FrameLayout {

    private static final int DEFAULT_DURATION = 5;
    private final int mApiId;
    private final String mAppId;
    private final String mLocationId;
    private final AdViewListener mListener;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private ConfigRootBean.Ad mAd;
    private TextView mCountDown;
    private TextView mClose;
    /**
     * Seconds still to count, mirrored in mCountDown.
     */
    private int mRemain;
    /**
     * True from show until the countdown ends; onResume restarts the tick only while this holds.
     */
    private boolean mPlaying;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            // Example with a duration of 3: show displays 3, the ticks at 1 s and 2 s display 2
            // and 1, and the tick at 3 s reaches 0 and completes.
            mRemain--;
            if (mRemain > 0) {
                mCountDown.setText(String.valueOf(mRemain));
                mHandler.postDelayed(this, 1000);
                return;
            }
            mPlaying = false;
            mCountDown.setText("");
            mClose.setVisibility(VISIBLE);
            mListener.onCompleted(VideoAdView.this);
        }
    };

    public VideoAdView(Context context, int apiId, String appId, String locationId, AdViewListener listener) {
        super(context);
        mApiId = apiId;
        mAppId = appId;
        mLocationId = locationId;
        mListener = listener;
        setBackgroundColor(Color.BLACK);
    }

    public void load() {
        ConfigRootBean config = ApiAdsManager.getInstance().getConfig(getContext());
        // A missing config and a missing ad for the location both end in onRecieveFailed.
        mAd = config == null ? null : config.findAd(mLocationId);
        if (mAd == null) {
            mListener.onRecieveFailed(this, "no ad for api " + mApiId + " app " + mAppId + " location " + mLocationId);
            return;
        }
        mListener.onRecieveSuccess(this, mAd.creativeId, false);
    }

    /** 全屏加到界面上开始播放 */
    public void show() {
        // Does nothing unless load found an ad, the view is not yet attached and the context is an
        // Activity, so a second show is ignored.
        if (mAd == null || getParent() != null || !(getContext() instanceof Activity)) {
            return;
        }
        TextView title = new TextView(getContext());
        title.setText(mAd.title + "\n" + mAd.text);
        title.setTextColor(Color.WHITE);
        title.setGravity(Gravity.CENTER);
        title.setOnClickListener(v -> {
            mListener.onClicked(this);
            AdvBannerView.openUrl(getContext(), mAd.clickUrl);
        });
        addView(title, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mCountDown = new TextView(getContext());
        mCountDown.setTextColor(Color.YELLOW);
        addView(mCountDown, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START));
        mClose = new TextView(getContext());
        mClose.setText("Close");
        mClose.setTextColor(Color.BLACK);
        mClose.setBackgroundColor(Color.LTGRAY);
        mClose.setPadding(24, 24, 24, 24);
        mClose.setVisibility(GONE);
        mClose.setOnClickListener(v -> close());
        addView(mClose, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        ((Activity) getContext()).addContentView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // A duration of zero or less falls back to DEFAULT_DURATION.
        mRemain = mAd.duration > 0 ? mAd.duration : DEFAULT_DURATION;
        mCountDown.setText(String.valueOf(mRemain));
        mPlaying = true;
        // The display is reported as soon as the view is attached, before the first tick.
        mListener.onDisplayed(this);
        mHandler.postDelayed(mTick, 1000);
    }

    public void onPause() {
        // Removing the pending tick freezes the countdown at its current number.
        mHandler.removeCallbacks(mTick);
    }

    public void onResume() {
        if (mPlaying) {
            // Removing first keeps only one tick queued; the restart waits a full second, so part
            // of the interrupted second is counted again.
            mHandler.removeCallbacks(mTick);
            mHandler.postDelayed(mTick, 1000);
        }
    }

    private void close() {
        // Drops any pending tick so it cannot fire after the view is gone.
        mHandler.removeCallbacks(mTick);
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        mListener.onClosedAd(this);
    }
}
