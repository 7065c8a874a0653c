/*
 * Keeps a single app-wide floating feedback button and moves it between activity content frames.
 * add() records the page name and time, then createView() builds the button once and places it in
 * the remembered container, if there is one. attachActivity() and attachTo() move the button into
 * another container, detachActivity() and detachFrom() take it out, and remove() drops it. The
 * weakly held container is state shared by all of these. setFeedbackListener() only affects an
 * existing button, so it must follow add(); a click opens a FeedbackDialog on the top activity
 * with the stored page name and time.
 */
package com.elmevio.floatingview;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.DrawableRes;
import androidx.annotation.LayoutRes;
import androidx.core.view.ViewCompat;

import com.dramenia.dialog.FeedbackDialog;
import com.common.common.UserApp;
import app.resource.ResourceUtil;
import app.diagnostics.ActivityTracker;

import java.lang.ref.WeakReference;

public class FloatingViewManager {
    /**
     * Weak so the long-lived singleton does not hold on to an activity's view tree; get() may
     * return null once it is collected, and callers treat that as having no container.
     */
    private WeakReference<FrameLayout> containerRef;
    private FloatingMagnetView floatingView;
    /**
     * Built once in the constructor and given to every button that createView() makes.
     */
    private FrameLayout.LayoutParams layoutParams;
    /**
     * Zero after remove(), and the add() time in milliseconds otherwise; the click handler reads
     * it when clicked, not when the listener is set.
     */
    private long timeStamp = 0;
    private String pageName;
    @LayoutRes
    private int layoutId;
    @DrawableRes
    private int iconId;

    private FloatingViewManager() {
        layoutParams = createLayoutParams();
    }

    /**
     * volatile lets the double-checked locking in getInstance() publish a fully built instance to
     * other threads.
     */
    private static volatile FloatingViewManager instance;

    public static FloatingViewManager getInstance() {
        if (instance == null) {
            synchronized (FloatingViewManager.class) {
                if (instance == null) {
                    instance = new FloatingViewManager();
                }
            }
        }
        return instance;
    }

    public FloatingViewManager remove() {
        UserApp.LogD("FloatingView", "FloatingView remove");
        timeStamp = 0;
        pageName = "";
        final FloatingMagnetView view;
        // The field is swapped under the same lock as createView(), so a following add() builds a
        // new button even before the old one is taken off screen.
        synchronized (this) {
            view = floatingView;
            floatingView = null;
        }
        // Removal runs on the main thread because views may only be changed there; the container
        // is looked up when the task runs, so the one remembered at that moment is used.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (view == null) {
                    return;
                }
                if (ViewCompat.isAttachedToWindow(view) && getContainer() != null) {
                    getContainer().removeView(view);
                }
            }
        });
        return this;
    }

    private void createView() {
        synchronized (this) {
            // Only one button exists at a time; repeated add() calls just refresh the page name
            // and time.
            if (null != floatingView) {
                return;
            }
            layoutId = ResourceUtil.getResourceId("layout", "en_floating_view");
            iconId = ResourceUtil.getResourceId("drawable", "ic_feedback_btn");
            EnFloatingView enFloatingView = new EnFloatingView(UserApp.curApp(), layoutId);
            floatingView = enFloatingView;
            enFloatingView.setLayoutParams(layoutParams);
            enFloatingView.setIconImage(iconId);
            // With no container yet, the button is built but stays off screen until attachTo()
            // adds it.
            addToContainer(enFloatingView);
        }
    }

    public FloatingViewManager add(String name) {
        UserApp.LogD("FloatingView", "FloatingView add");
        pageName = name;
        timeStamp = System.currentTimeMillis();
        createView();
        return this;
    }

    public FloatingViewManager attachActivity(Activity activity) {
        UserApp.LogD("FloatingView", "attach activity:" + activity.toString());
        attachTo(findContentLayout(activity));
        return this;
    }

    public FloatingViewManager attachTo(FrameLayout containerView) {
        // Without a container or a button, only the container is remembered (null forgets it), so
        // a later createView() places the button there.
        if (containerView == null || floatingView == null) {
            containerRef = new WeakReference<>(containerView);
            return this;
        }
        if (floatingView.getParent() == containerView) {
            return this;
        }

        // A view can have only one parent and addView() throws if it already has one, so it is
        // taken out of the old container first.
        if (floatingView.getParent() != null) {
            ((ViewGroup) floatingView.getParent()).removeView(floatingView);
        }

        containerRef = new WeakReference<>(containerView);
        containerView.addView(floatingView);
        return this;
    }

    public FloatingViewManager detachActivity(Activity activity) {
        UserApp.LogD("FloatingView", "detach activity:" + activity.toString());
        detachFrom(findContentLayout(activity));
        return this;
    }

    public FloatingViewManager detachFrom(FrameLayout containerView) {
        // Removal is skipped when the button is not attached to a window.
        if (null != floatingView && containerView != null && ViewCompat.isAttachedToWindow(floatingView)) {
            containerView.removeView(floatingView);
        }
        // The container is forgotten only if it is the one being left, so detaching an old
        // activity after a new one was attached keeps the new container.
        if (getContainer() == containerView) {
            this.containerRef = null;
        }
        return this;
    }

    public FloatingViewManager setFeedbackListener(FeedbackSelectionListener listener) {
        UserApp.LogD("FloatingView", "addListener ");
        // With no button, no listener is installed, so this must follow add(); a button rebuilt
        // after remove() and add() has no listener until this is called again.
        if (null != floatingView) {
            floatingView.setMagnetViewListener(new FloatingMagnetViewListener() {
                @Override
                public void onClick(FloatingMagnetView magnetView) {
                    UserApp.LogD("FloatingView", "FloatingView onClick");
                    Activity activity = ActivityTracker.forApp(UserApp.curApp()).getTop();
                    UserApp.LogD("FloatingView", "cur activity " + activity);
                    // A missing or finishing activity cannot host the dialog, so the click is
                    // ignored.
                    if (activity == null || activity.isFinishing())
                        return;
                    FeedbackDialog feedbackDialog = new FeedbackDialog(activity, timeStamp, pageName);
                    feedbackDialog.show();
                    feedbackDialog.setListener(new FeedbackDialog.OnFeedbackListener() {
                        @Override
                        public void onFeedbackSelected(String reason, String type, long stamp) {
                            UserApp.LogD("FloatingView", "onFeedbackSuccess onClick: " + reason + " duration: " + stamp);
                            if (listener != null) {
                                listener.onSelectFeedback(reason, type, stamp);
                            }
                            int tipId = ResourceUtil.getResourceId("string", "feedback_success_tip");
                            // The success tip is shown after the caller's listener runs, on the
                            // same activity the dialog was opened on.
                            Toast.makeText(activity, activity.getResources().getString(tipId), Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            });
        }
        return this;
    }

    private void addToContainer(View v) {
        FrameLayout container = getContainer();
        if (container == null) return;
        container.addView(v);
    }

    private FrameLayout getContainer() {
        if (null == containerRef) {
            return null;
        }
        return containerRef.get();
    }

    private FrameLayout.LayoutParams createLayoutParams() {
        FrameLayout.LayoutParams params =
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.TOP | Gravity.END;
        // Pushes the button 400 px down and 13 px in from the right, while the left and bottom
        // margins keep their defaults.
        params.setMargins(params.leftMargin, 400, 13, params.bottomMargin);
        return params;
    }

    private FrameLayout findContentLayout(Activity activity) {
        if (activity == null) {
            return null;
        }
        try {
            // A content view that is not a FrameLayout fails the cast and yields null, and
            // attachTo() treats null as forgetting the container.
            return (FrameLayout) activity.getWindow().getDecorView().findViewById(android.R.id.content);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public interface FeedbackSelectionListener {
        void onSelectFeedback(String content, String type, long stamp);
    }
}
