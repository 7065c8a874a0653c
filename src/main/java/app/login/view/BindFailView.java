/*
 * Builds, in code and without a layout file, a modal dialog telling a guest that the account they
 * tried to bind already exists. showBindFailView, also reached through showWithText, first adds a
 * dimming full-screen mask to the current activity's content, then adds this view centered above
 * it, then fills the view with a close control, a title and two buttons. Each of the three
 * controls notifies the listener set by setCallback, if there is one, and then removes both this
 * view and the mask through removeFromParent. finish does the same removal without notifying
 * anyone.
 */
package app.login.view;

import callback.BindExistsDialogListener;
import callback.Callback;

import app.loginapi.LoginView;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.diagnostics.DisplayUtils;
import app.helper.UserAppHelper;
import app.login.account.LoginUiUtil;

import com.common.account.adapter.AbstractLoginAdapter;

import app.resource.ResourceUtil;

/**
 * 游客绑定：账号已存在弹窗
 */
public class BindFailView extends RelativeLayout implements LoginView {

    /**
     * Listener set through setCallback and read at tap time; every click handler checks it for
     * null, so the dialog still closes when no listener was set.
     */
    private BindExistsDialogListener bindCallback;
    /**
     * The mask is a sibling of this view in the activity content, not a child, so it is kept here
     * for removeFromParent to detach separately.
     */
    private RelativeLayout maskLayout;

    /**
     * eventName is only stored as the view's tag; nothing is built or shown until showBindFailView
     * runs.
     */
    public BindFailView(Context context, String eventName) {
        super(context);
        setPadding(0, 0, 0, 0);
        setTag(eventName);
    }

    private void logEvent(String message) {
        LoginUiUtil.logDebug("LoginTouristBindFailView ---" + message);
    }

    /**
     * The tap target is the container, which wraps the 20dp icon plus its 20dp left, top and right
     * margins, about 60dp wide and 40dp tall in the top-right corner.
     */
    private void addCloseButton(Activity activity) {
        RelativeLayout containerLayout = new RelativeLayout(activity);
        LayoutParams containerlayoutparams = new LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        containerlayoutparams.addRule(ALIGN_PARENT_RIGHT);
        containerlayoutparams.addRule(ALIGN_PARENT_TOP);
        this.addView(containerLayout, containerlayoutparams);

        ImageView closeButton = new ImageView(activity);
        // The icon is not clickable, so taps fall through to the container's listener below.
        closeButton.setClickable(false);
        closeButton.setFocusable(false);
        closeButton.setBackgroundResource(ResourceUtil.getResourceId("drawable", "login_closebtn"));
        LayoutParams buttonParams = new LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        int closeDp = 20;
        buttonParams.width = DisplayUtils.dpToPx(activity, closeDp);
        buttonParams.height = DisplayUtils.dpToPx(activity, closeDp);
        buttonParams.setMargins(DisplayUtils.dpToPx(activity, 20), DisplayUtils.dpToPx(activity, 20), DisplayUtils.dpToPx(activity, 20), 0);
        buttonParams.addRule(CENTER_IN_PARENT);
        containerLayout.addView(closeButton, buttonParams);

        containerLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View viewReference) {
                // Closing reports onDisMiss, unlike the two buttons, which report their own
                // choice.
                logEvent(" 关闭");
                if (bindCallback != null) {
                    bindCallback.onDisMiss();
                }
                removeFromParent();
            }
        });
    }

    /**
     * The touch listener below consumes events without calling performClick, which is what the
     * suppressed lint check is about.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void addMask(Activity activity) {
        maskLayout = new RelativeLayout(activity);
        // Alpha 0xA0 is 160 of 255, so the screen behind is covered by about 63% black.
        maskLayout.setBackgroundColor(Color.argb(0xA0, 0, 0, 0));
        maskLayout.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent motionevent) {
                // Consuming every touch keeps taps outside the card from reaching views beneath;
                // tapping the mask does not close the dialog.
                return true;
            }
        });
        FrameLayout.LayoutParams maskLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        activity.addContentView(maskLayout, maskLayoutParams);
    }

    /**
     * Each step is skipped when its view has no parent, so a second call, such as finish after a
     * click, removes nothing and does not fail.
     */
    private void removeFromParent() {
        logEvent(" view 移除");
        ViewGroup viewgroup = (ViewGroup) getParent();
        if (viewgroup != null) {
            viewgroup.removeView(this);
        }
        if (maskLayout != null) {
            viewgroup = (ViewGroup) maskLayout.getParent();
            if (viewgroup != null) {
                viewgroup.removeView(maskLayout);
            }
        }
    }

    @Override
    public void finish() {
        logEvent(" finish");
        removeFromParent();
    }

    @Override
    public boolean isHidden() {
        // Never hidden: it closes only through its buttons or finish.
        return false;
    }

    @Override
    public void hide() {
        LoginView.super.hide();
    }

    /**
     * Empty hook called just before the login button is added, with its layout params, so a
     * subclass can restyle or reposition it.
     */
    public void onLoginButtonAdded(Button loginButton, LayoutParams layoutParams) {
    }

    /**
     * Empty hook, the same as onLoginButtonAdded but for the other-account button.
     */
    public void onOtherButtonAdded(Button otherButton, LayoutParams layoutParams) {
    }

    @Override
    public void setCallback(Callback callback) {
        // The cast throws ClassCastException if a Callback of another type is passed.
        bindCallback = (BindExistsDialogListener) callback;
    }

    @Override
    public void setLoginAdapter(AbstractLoginAdapter loginAdapter) {
        LoginView.super.setLoginAdapter(loginAdapter);
    }

    @Override
    public void showWithText(String title) {
        // The title argument is ignored; all text comes from string resources.
        showBindFailView();
    }

    public void showBindFailView() {

        logEvent(" showBindFailView 绑定已存在的账号失败弹窗");
        // If the app context is null or its activity is finishing, the method returns before the
        // mask is added, so nothing is left to remove.
        Activity activity = (Activity) UserAppHelper.getInstance().getAppContext();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // The mask goes in first, so this view, added afterward, is drawn on top of it.
        addMask(activity);
        setBackgroundResource(ResourceUtil.getResourceId("drawable", "login_shape_round_bg_white"));
        FrameLayout.LayoutParams viewParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // A fixed 340 by 260 dp card centered in the activity's content frame.
        viewParams.width = DisplayUtils.dpToPx(activity, 340);
        viewParams.height = DisplayUtils.dpToPx(activity, 260);
        viewParams.gravity = Gravity.CENTER;
        activity.addContentView(this, viewParams);
        addCloseButton(activity);
        TextView titleTextView = new TextView(activity);
        titleTextView.setText(LoginUiUtil.getInstance().getStringResource("jh_dl_bind_exist"));
        titleTextView.setId(100014);
        titleTextView.setTextColor(Color.BLACK);
        titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        LayoutParams titleParams = new LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // A 72dp top margin places the title below the close area.
        titleParams.setMargins(DisplayUtils.dpToPx(activity, 20), DisplayUtils.dpToPx(activity, 72), DisplayUtils.dpToPx(activity, 20), 0);
        this.addView(titleTextView, titleParams);
        //直接登录按钮
        Button loginButton = new Button(activity);
        loginButton.setPadding(0, 0, 0, 0);
        loginButton.setBackgroundResource(ResourceUtil.getResourceId("drawable", "login_shape_round_bg_gray"));
        loginButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                logEvent(" 直接登录");
                if (bindCallback != null) {
                    // The direct-login button reports onContinue before the dialog is removed.
                    bindCallback.onContinue();
                }
                removeFromParent();
            }
        });
        loginButton.setText(LoginUiUtil.getInstance().getStringResource("jh_dl_bind_login"));
        // The dimen resource value is used as a size in sp.
        loginButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, LoginUiUtil.getInstance().getDimenResource("jh_text_button"));
        loginButton.setGravity(Gravity.CENTER);
        loginButton.setTextColor(Color.parseColor("#3875F6"));
        LayoutParams layoutParams = new LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.width = DisplayUtils.dpToPx(activity, 138);
        layoutParams.height = DisplayUtils.dpToPx(activity, 45);
        layoutParams.addRule(ALIGN_PARENT_LEFT);
        layoutParams.addRule(ALIGN_PARENT_BOTTOM);
        // Two 138dp buttons with 20dp outer margins take 316dp of the 340dp card, leaving about
        // 24dp between them, both 28dp above the bottom edge.
        layoutParams.setMargins(DisplayUtils.dpToPx(activity, 20), 0, 0, DisplayUtils.dpToPx(activity, 28));
        this.onLoginButtonAdded(loginButton, layoutParams);
        addView(loginButton, layoutParams);

        //绑定其他账号按钮
        Button otherButton = new Button(activity);
        otherButton.setPadding(0, 0, 0, 0);
        otherButton.setBackgroundResource(ResourceUtil.getResourceId("drawable", "login_shape_round_bg_blue"));
        otherButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                logEvent(" 绑定其它账号");
                if (bindCallback != null) {
                    // The other-account button reports onSwitchAccount before the dialog is
                    // removed.
                    bindCallback.onSwitchAccount();
                }
                removeFromParent();
            }
        });
        otherButton.setText(LoginUiUtil.getInstance().getStringResource("jh_dl_bind_other"));
        otherButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, LoginUiUtil.getInstance().getDimenResource("jh_text_button"));
        otherButton.setGravity(Gravity.CENTER);
        otherButton.setTextColor(Color.WHITE);
        LayoutParams otherButtonParams = new LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        otherButtonParams.width = DisplayUtils.dpToPx(activity, 138);
        otherButtonParams.height = DisplayUtils.dpToPx(activity, 45);
        otherButtonParams.addRule(ALIGN_PARENT_BOTTOM);
        otherButtonParams.addRule(ALIGN_PARENT_RIGHT);
        otherButtonParams.setMargins(0, 0, DisplayUtils.dpToPx(activity, 20), DisplayUtils.dpToPx(activity, 28));
        this.onOtherButtonAdded(otherButton, otherButtonParams);
        this.addView(otherButton, otherButtonParams);

    }

}
