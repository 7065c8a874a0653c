/*
 * Frame that shows a shared dimming mask over the activity and shifts a given view up when the
 * soft keyboard covers it. The constructor adds the mask unless one with the mask tag already
 * exists. bindKeyboardListener records the decor view and starts a KeyboardStatusWatcher whose
 * show and hide events both call adjustView; for frames created in portrait, it also hides the
 * view whenever another sibling sits above it. dismiss() undoes this by removing the mask this
 * frame created, animating back and stopping the watcher.
 */
package app.loginview;

import app.diagnostics.DisplayUtils;
import app.helper.UserAppHelper;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.common.common.ErrorReporter;
import com.common.game.KeyboardStatusWatcher;

public class KeyboardAwareFrame extends FrameLayout {

    /**
     * Decor view height used as the full-screen baseline; zero means not yet measured, so
     * adjustView reads it again.
     */
    private int contentHeight;
    private View rootContent;
    private Rect visibleFrame;
    private KeyboardStatusWatcher keyboardHelper;
    private ObjectAnimator translateAnimator;
    /**
     * Last target translation; a nonzero value tells adjustView that a view may need moving back
     * to 0.
     */
    private int translationOffset;
    private int navigationBarHeight = 0;
    private String maskTag = "LOGIN_NO_TOUCH_TAG";
    /**
     * Set only when this frame created the mask; a frame that found an existing one leaves it null
     * and so never removes it in dismiss().
     */
    private FrameLayout maskLayout;
    private boolean portraitAtCreate;

    public static void onKeyboardChanged(KeyboardAwareFrame keyboardAwareFrame, View view) {
        keyboardAwareFrame.adjustView(view);
    }

    public static boolean isPortraitAtCreate(KeyboardAwareFrame keyboardAwareFrame) {
        return keyboardAwareFrame.portraitAtCreate;
    }

    public KeyboardAwareFrame(@NonNull Context context) {
        super(context);
        getNavigationBarHeight();
        initMask();
        portraitAtCreate = isPortrait();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initMask() {
        Activity activity = (Activity) UserAppHelper.getInstance().getAppContext();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // The tag lookup lets a later frame reuse an existing mask instead of adding a second dim
        // layer.
        View tagView = activity.getWindow().getDecorView().findViewWithTag(maskTag);
        if (tagView == null) {
            maskLayout = new FrameLayout(activity);
            maskLayout.setTag(maskTag);
            maskLayout.setBackgroundColor(Color.argb(160, 0, 0, 0));
            maskLayout.setOnTouchListener((v, event) -> onMaskTouch(v, event));
            FrameLayout.LayoutParams maskParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            activity.addContentView(maskLayout, maskParams);
        }
    }

    private void getNavigationBarHeight() {
        Resources resources = getResources();
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        if (resourceId > 0) {
            navigationBarHeight = resources.getDimensionPixelSize(resourceId);
        } else {
            navigationBarHeight = 0;
        }
    }

    /**
     * 拦截mask区域的事件
     */
    private boolean onMaskTouch(View v, MotionEvent event) {
        ErrorReporter.hideKeyboard(this);
        // Returning true consumes every touch on the mask, so views beneath it get none while it
        // is attached.
        return true;
    }

    private void adjustView(View view) {
        if (contentHeight == 0) {
            contentHeight = rootContent.getHeight();
        }
        rootContent.getWindowVisibleDisplayFrame(visibleFrame);
        // The keyboard is open when the visible frame ends above the baseline. Example: baseline
        // 2000, visible bottom 1200 and view height 600 give 1200 - (300 + 1000) = -100, so the
        // view animates to -115, up 115px.
        if (contentHeight > visibleFrame.bottom) {
            Rect rect = new Rect();
            view.getLocalVisibleRect(rect);
            int height = visibleFrame.bottom - (view.getHeight() / 2 + contentHeight / 2);
            translationOffset = height - 15;
            if (translateAnimator == null) {
                translateAnimator = ObjectAnimator.ofFloat(view, "translationY", translationOffset);
                translateAnimator.setDuration(200);
            } else {
                translateAnimator.setFloatValues(translationOffset);
            }
            translateAnimator.start();
        } else if (translationOffset != 0) {
            if (translateAnimator != null) {
                translateAnimator.setFloatValues(0);
                translateAnimator.start();
            }

        }
    }

    public boolean isPortrait() {
        return getScreenOrientation() == Configuration.ORIENTATION_PORTRAIT;
    }

    public void bindKeyboardListener(View content) {
        Context ctx = getContext();
        // Only an Activity context gets rootContent, visibleFrame and the watcher; adjustView and
        // dismiss() rely on all three.
        if (ctx instanceof Activity) {

            rootContent = ((Activity) ctx).getWindow().getDecorView();
            contentHeight = rootContent.getHeight();
            visibleFrame = new Rect();
            keyboardHelper = new KeyboardStatusWatcher((Activity) getContext());
            keyboardHelper.startWatching();
            keyboardHelper.setOnKeyboardStatusChangeListener(new KeyboardStatusWatcher.OnKeyboardStatusChangeListener() {
                @Override
                public void onKeyboardShow(int keyboardHeight) {
                    onKeyboardChanged(KeyboardAwareFrame.this, content);
                }

                @Override
                public void onKeyboardHide(int keyboardHeight) {
                    onKeyboardChanged(KeyboardAwareFrame.this, content);
                }
            });

            ViewTreeObserver viewTreeObserver = getRootView().getViewTreeObserver();
            viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (!isPortraitAtCreate(KeyboardAwareFrame.this)) {
                        return;
                    }
                    ViewParent parent = content.getParent();
                    if (parent == null) {
                        return;
                    }
                    int count = ((ViewGroup) parent).getChildCount();
                    View topView = ((ViewGroup) content.getParent()).getChildAt(count - 1);
                    // Only the parent's last child, which is drawn on top, stays visible; an older
                    // view under a newer one goes invisible until a later layout pass finds it on
                    // top again.
                    if (topView != content) {
                        content.setVisibility(View.INVISIBLE);
                    } else {
                        content.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }

    public int dp(float size) {
        return DisplayUtils.dpToPx(getContext(), size);
    }

    public int getScreenOrientation() {
        if (getContext() == null)
            return Configuration.ORIENTATION_PORTRAIT;
        return getContext().getResources().getConfiguration().orientation;
    }

    public void dismiss() {
        if (maskLayout != null) {
            ViewGroup parent = (ViewGroup) maskLayout.getParent();
            if (parent != null) {
                parent.removeView(maskLayout);
            }
        }
        // adjustView on the frame itself moves it back if it had been shifted; this needs
        // rootContent, and the next line needs keyboardHelper, both from bindKeyboardListener.
        adjustView(this);
        keyboardHelper.stopWatching();
    }

}
