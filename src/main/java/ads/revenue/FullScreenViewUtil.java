/*
 * Places a transparent full-screen layer over an Activity's content that swallows every touch for
 * its first 5 seconds; after that, each touch calls the registered OnTouchCloseAdListener and
 * passes through to the views beneath. addFullScreenView and removeFullScreenView may be called
 * from any thread and move their work to the UI thread, where addView and removeView share the
 * fullScreenView field and the delayed fullViewTask. The Context given to the constructor must be
 * an Activity, because every path casts it.
 */
package ads.revenue;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

public class FullScreenViewUtil {

    private static final String TAG = "FullScreenViewUtil  ";
    private final Context mContext;
    private final Handler mHandler;
    private RelativeLayout fullScreenView;
    /**
     * Written on the caller's thread and read on the main thread by the touch listener, hence
     * volatile.
     */
    private volatile OnTouchCloseAdListener onTouchCloseAdListener = null;

    public interface OnTouchCloseAdListener {
        void onTouchCloseAd();
    }

    public FullScreenViewUtil(Context context) {
        this.mContext = context;
        // Bound to the main looper, so posted and delayed work runs on the UI thread whichever
        // thread built this object.
        mHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * 添加全屏帖膜
     */
    public void addFullScreenView(OnTouchCloseAdListener onTouchCloseAdListener) {
        // The listener is stored before the view is added, so a touch uses the newest listener
        // even when the add itself is posted.
        this.onTouchCloseAdListener = onTouchCloseAdListener;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            addView();
        } else {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    addView();
                }
            });
        }

    }

    /**
     * 删除全屏帖膜
     */
    public void removeFullScreenView() {
        // Does nothing without a context or once the Activity is finishing, as there is no window
        // left to change.
        if (mContext == null || ((Activity) mContext).isFinishing()) {
            return;
        }
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                removeView();
            }
        });
    }

    /**
     * 添加 view
     */
    private void addView() {
        if (mContext == null || ((Activity) mContext).isFinishing()) {
            return;
        }

        // Removes any layer this instance already shows and cancels its pending timer, so repeated
        // adds leave at most one layer and one timer.
        removeView();
        fullScreenView = new RelativeLayout(mContext);

        fullScreenView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 拦截所有点击事件
                return true;
            }
        });

        ((Activity) mContext).addContentView(fullScreenView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // Starts the 5000 ms period during which every touch is swallowed.
        mHandler.postDelayed(fullViewTask, 5000);
    }

    /**
     * 删除 view
     */
    private void removeView() {

        if (fullScreenView == null) {
            return;
        }
        if (fullScreenView.getParent() == null) {
            return;
        }
        if (!(fullScreenView.getParent() instanceof ViewGroup)) {
            return;
        }

        // Cancels the pending timer, so a removed layer is never switched over to the close
        // listener later.
        mHandler.removeCallbacks(fullViewTask);
        try {
            ((ViewGroup) fullScreenView.getParent()).removeView(fullScreenView);
            fullScreenView = null;
        } catch (Exception e) {
            // If detaching fails, the layer stays on screen, so its touches are released by
            // returning false instead of being swallowed.
            if (fullScreenView != null) {
                fullScreenView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return false;
                    }
                });
            }
        }
    }

    /**
     * 5秒钟后给 fullScreenView 添加点击事件
     */
    private Runnable fullViewTask = new Runnable() {
        @Override
        public void run() {
            // Runs once, 5 seconds after addView, and replaces the swallowing listener.
            if (fullScreenView != null) {
                fullScreenView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // Calls the close listener only while the layer is still attached;
                        // returning false lets each touch reach the views below.
                        if (fullScreenView == null || fullScreenView.getParent() == null) {
                            return false;
                        }
                        onTouchCloseAdListener.onTouchCloseAd();
                        return false;
                    }
                });
            }
        }
    };

    private void log(String msg) {
    }

}
