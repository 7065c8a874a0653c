/*
 * Shows a modal dialog over the current activity for three login states: logging in, succeeded and
 * failed. showWithText maps a state string to one of the show methods. Each show method first runs
 * showDialogFrame, which empties and detaches this view, puts a fresh dim mask over the activity
 * content and re-adds this view as a centred 360 x 230 dp card; then it adds that state's icon and
 * message. The same instance is reused, so a later show replaces the earlier card. The stored
 * Callback fires at most once, from the failure card's close button or the success timer, and is
 * cleared when it fires.
 */
package app.login.view;

import callback.Callback;

import app.loginapi.LoginView;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.diagnostics.DisplayUtils;
import app.helper.UserAppHelper;
import app.login.account.LoginUiUtil;
import app.resource.ResourceUtil;

import com.common.account.adapter.AbstractLoginAdapter;

public class LoginStatusView extends RelativeLayout implements LoginView {

    /**
     * Set through setCallback. The first dismissal by the close button or the timer fires it and
     * nulls it, so a second path cannot fire it again. finish and dismiss alone never call it.
     */
    private Callback dismissListener;
    /**
     * Current dim layer. It is replaced on every showDialogFrame and removed by detach.
     */
    private RelativeLayout mask;

    /**
     * Padding is zeroed so the margins set on icons and messages are measured from the card's own
     * edge.
     */
    public LoginStatusView(Context context, String tag) {
        super(context);
        // 去除内边距
        //将四边的值均设为0
        this.setPadding(0, 0, 0, 0);
        this.setTag(tag);
    }

    /**
     * This hook and the ones below are empty here and are handed each child with its params just
     * before it is added, so a subclass can adjust them.
     */
    public void layoutLoadingIcon(ImageView imageView, LayoutParams layoutParams) {

    }

    public void layoutFailIcon(ImageView imageView, LayoutParams layoutParams) {

    }

    public void layoutSuccessIcon(ImageView imageView, LayoutParams layoutParams) {

    }


    public void layoutTitle(TextView titleView, LayoutParams layoutParams) {
    }

    public void layoutMessage(TextView messageView, LayoutParams layoutParams) {

    }

    public void layoutIcon(ImageView iconView, LayoutParams layoutParams) {

    }

    public void layoutFrame(View layoutView, FrameLayout.LayoutParams layoutParams) {

    }

    private void logStatus(String state) {
        LoginUiUtil.logDebug("LoginStatusView ---" + state);
    }

    /**
     * Clears the children first, so the next show starts from an empty card. It then unhooks this
     * view and the mask, each only if attached, so it is harmless before a first show or when
     * repeated.
     */
    private void detach() {
        removeAllViews();
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            parent.removeView(this);
        }
        if (mask != null) {
            ViewGroup maskParent = (ViewGroup) mask.getParent();
            if (maskParent != null) {
                maskParent.removeView(mask);
            }
        }
    }

    private void showDialogFrame(Activity activity) {
        // Detaching first lets addContentView below accept this view again. Android refuses to add
        // a view that still has a parent, so switching from logging in to success on the same
        // instance depends on this.
        detach();
        addMask(activity);
        this.setBackgroundResource(
                ResourceUtil.getResourceId("drawable", "login_shape_round_bg_white"));
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.width = DisplayUtils.dpToPx(activity, 360);
        layoutParams.height = DisplayUtils.dpToPx(activity, 230);
        layoutParams.gravity = Gravity.CENTER;
        layoutFrame(this, layoutParams);
        activity.addContentView(this, layoutParams);
    }

    public static void dismiss(LoginStatusView self) {
        self.detach();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void addMask(Activity activity) {
        // Drops any earlier mask before making a new one, so repeated shows leave a single dim
        // layer.
        if (mask != null) {
            ViewGroup maskParent = (ViewGroup) mask.getParent();
            if (maskParent != null) {
                maskParent.removeView(mask);
            }
        }
        mask = new RelativeLayout(activity);
        mask.setBackgroundColor(Color.argb(160, 0, 0, 0));
        mask.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 消费触摸事件，阻止点击穿透到下层界面
                return true;
            }
        });
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        activity.addContentView(mask, layoutParams);
    }


    private void addCloseButton(Activity activity) {
        RelativeLayout.LayoutParams buttonLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        buttonLayoutParams.addRule(ALIGN_PARENT_RIGHT);
        buttonLayoutParams.addRule(ALIGN_PARENT_TOP);
        // Clicks land on this wrapper in the top-right corner, not on the icon. The icon is made
        // non-clickable and non-focusable, and its 20 dp margins make the wrapper a larger touch
        // target than the 20 dp image.
        RelativeLayout view = new RelativeLayout(activity);
        addView(view, buttonLayoutParams);
        ImageView closeBtn = new ImageView(activity);
        closeBtn.setClickable(false);
        closeBtn.setFocusable(false);

        closeBtn.setBackgroundResource(ResourceUtil.getResourceId("drawable", "login_closebtn"));

        RelativeLayout.LayoutParams btnLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        btnLayoutParams.width = DisplayUtils.dpToPx(activity, 20);
        btnLayoutParams.height = DisplayUtils.dpToPx(activity, 20);

        btnLayoutParams.setMargins(DisplayUtils.dpToPx(activity, 20), DisplayUtils.dpToPx(activity, 20), DisplayUtils.dpToPx(activity, 20), 0);
        btnLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        layoutIcon(closeBtn, btnLayoutParams);
        view.addView(closeBtn, btnLayoutParams);

        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Fires and clears the listener before detaching, so it runs once even if another
                // dismissal path reaches the same check later.
                if (dismissListener != null) {
                    dismissListener.onDisMiss();
                    dismissListener = null;
                }
                dismiss(LoginStatusView.this);
            }
        });
    }

    @Override
    public void setCallback(Callback dismissListener) {
        // Replaces any earlier listener; passing null removes it.
        this.dismissListener = dismissListener;
    }

    public void showLoginSuccess() {
        logStatus(" 展示登录成功 view ...");
        // The app context is cast to Activity, so UserAppHelper must hold one. If it is null or
        // finishing, the method returns with nothing shown and no timer started.
        final Activity activity = (Activity) UserAppHelper.getInstance().getAppContext();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        showDialogFrame(activity);
        ImageView successIcon = new ImageView(activity);
        successIcon.setId(10007);
        successIcon.setBackgroundResource(
                ResourceUtil.getResourceId("drawable", "login_success"));

        LayoutParams successIconLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        successIconLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        // Centred icon with a 20 dp right margin. The message below is centred horizontally with a
        // 20 dp gap under the icon, found through the icon's id.
        successIconLayoutParams.setMargins(0, 0, DisplayUtils.dpToPx(activity, 20), 0);
        successIconLayoutParams.width = DisplayUtils.dpToPx(activity, 60);
        successIconLayoutParams.height = DisplayUtils.dpToPx(activity, 60);
        layoutSuccessIcon(successIcon, successIconLayoutParams);
        addView(successIcon, successIconLayoutParams);
        TextView tvMessage = new TextView(activity);
        tvMessage.setText(LoginUiUtil.getInstance().getStringResource("jh_login_suc"));
        tvMessage.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tvMessage.setTextColor(Color.parseColor("#333333"));
        RelativeLayout.LayoutParams messageLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        messageLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        messageLayoutParams.addRule(RelativeLayout.BELOW, successIcon.getId());
        messageLayoutParams.setMargins(0, DisplayUtils.dpToPx(activity, 20), 0, 0);
        layoutTitle(tvMessage, messageLayoutParams);
        addView(tvMessage, messageLayoutParams);

        // 短暂展示后自动关闭
        Handler handler = new Handler();
        // After 800 ms the listener, if still set, fires once, and the card and mask are removed
        // without any user action.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (dismissListener != null) {
                    dismissListener.onDisMiss();
                    dismissListener = null;
                }
                dismiss(LoginStatusView.this);
            }
        }, 800);
    }

    public void showLoggingIn() {
        logStatus(" 展示登录中 view ...");
        final Activity activity = (Activity) UserAppHelper.getInstance().getAppContext();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        showDialogFrame(activity);
        ImageView loadingIcon = new ImageView(activity);
        loadingIcon.setId(10006);
        loadingIcon.setBackgroundResource(
                ResourceUtil.getResourceId("drawable", "login_logging"));

        LayoutParams loadingIconLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        loadingIconLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        loadingIconLayoutParams.width = DisplayUtils.dpToPx(activity, 60);
        loadingIconLayoutParams.height = DisplayUtils.dpToPx(activity, 60);
        layoutLoadingIcon(loadingIcon, loadingIconLayoutParams);
        addView(loadingIcon, loadingIconLayoutParams);
        // Turns the loading icon from 0 to 306 degrees over 2000 ms and restarts without end while
        // the card is shown.
        ObjectAnimator rotate = ObjectAnimator.ofFloat(loadingIcon, "rotation", 0f, 306f);
        rotate.setDuration(2000);
        rotate.setRepeatCount(ValueAnimator.INFINITE);
        rotate.start();
        TextView tvMessage = new TextView(activity);
        tvMessage.setText(LoginUiUtil.getInstance().getStringResource("jh_login_connecting"));
        tvMessage.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tvMessage.setTextColor(Color.parseColor("#333333"));
        RelativeLayout.LayoutParams messageLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        messageLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        messageLayoutParams.addRule(RelativeLayout.BELOW, loadingIcon.getId());
        messageLayoutParams.setMargins(0, DisplayUtils.dpToPx(activity, 20), 0, 0);
        addView(tvMessage, messageLayoutParams);
    }

    public void showLoginFailed() {
        logStatus(" 展示失败 view ...");
        final Activity activity = (Activity) UserAppHelper.getInstance().getAppContext();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        showDialogFrame(activity);
        // Only the failure card gets a close button, so this is the only state a user can dismiss
        // by touch.
        addCloseButton(activity);
        ImageView failIcon = new ImageView(activity);
        failIcon.setId(10008);
        failIcon.setBackgroundResource(
                ResourceUtil.getResourceId("drawable", "login_fail"));
        LayoutParams failIconLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        failIconLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        failIconLayoutParams.setMargins(0, 0, DisplayUtils.dpToPx(activity, 20), 0);
        failIconLayoutParams.width = DisplayUtils.dpToPx(activity, 60);
        failIconLayoutParams.height = DisplayUtils.dpToPx(activity, 60);
        layoutFailIcon(failIcon, failIconLayoutParams);
        this.addView(failIcon, failIconLayoutParams);
        TextView tvMessage = new TextView(activity);
        tvMessage.setText(LoginUiUtil.getInstance().getStringResource("jh_dl_login_fail"));
        tvMessage.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tvMessage.setTextColor(Color.parseColor("#333333"));
        RelativeLayout.LayoutParams messagLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        messagLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        messagLayoutParams.addRule(RelativeLayout.BELOW, failIcon.getId());
        messagLayoutParams.setMargins(0, DisplayUtils.dpToPx(activity, 20), 0, 0);
        layoutMessage(tvMessage, messagLayoutParams);
        addView(tvMessage, messagLayoutParams);
    }

    // "1" 登录成功，"2" 登录失败，其他为登录中
    @Override
    public void showWithText(String state) {
        // For example, "1" shows success and "2" shows failure, while null, "" or any other string
        // falls through to logging in. equals is called on the literal, so a null state never
        // throws.
        if ("1".equals(state)) {
            showLoginSuccess();
        } else if ("2".equals(state)) {
            showLoginFailed();
        } else {
            showLoggingIn();
        }
    }

    @Override
    public boolean isHidden() {
        // Never hidden: the view closes only through its own buttons, its timer or finish().
        return false;
    }

    @Override
    public void finish() {
        // Removes the card and mask without firing the callback, unlike the close button and the
        // timer.
        logStatus(" finish");
        detach();
    }

    @Override
    public void setLoginAdapter(AbstractLoginAdapter loginAdapter) {
        // Delegates to the LoginView default; this class has no adapter field of its own.
        LoginView.super.setLoginAdapter(loginAdapter);
    }

    @Override
    public void hide() {
        // Delegates to the LoginView default and does not detach this card; finish does that.
        LoginView.super.hide();
    }
}
