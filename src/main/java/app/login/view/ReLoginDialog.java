/*
 * Shows a fixed-height card on a dimmed full-screen mask that tells the user to log in again and
 * offers a re-login button and a close button. show attaches the mask and then the card to the
 * current activity, and adds an icon, a title, a notice and the button with RelativeLayout rules
 * that chain each view below the one before. Right before each child is added, show calls an empty
 * layout hook with that child's params, so a subclass can change sizes or margins before they take
 * effect. Both buttons notify the callback, if one is set, and then remove the card and mask
 * through removeViews.
 */
package app.login.view;

import callback.Callback;
import callback.ReLoginCallback;

import app.loginapi.LoginView;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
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

import app.helper.UserAppHelper;
import app.resource.ResourceUtil;
import app.login.account.LoginUiUtil;
import app.diagnostics.DisplayUtils;

import com.common.account.adapter.AbstractLoginAdapter;

public class ReLoginDialog
        extends RelativeLayout
        implements LoginView {

    /**
     * Created in addMask on every show call; removeViews detaches only the mask from the latest
     * call.
     */
    private RelativeLayout mMaskLayout;

    /**
     * The padding is cleared and the type string is stored as the view tag.
     */
    public ReLoginDialog(Context context, String type) {
        super(context);
        super.setPadding(0, 0, 0, 0);
        super.setTag(type);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void addMask(Activity context) {
        mMaskLayout = new RelativeLayout(context);
        // Alpha 160 of 255 dims everything behind the card, and the touch listener below consumes
        // every event.
        mMaskLayout.setBackgroundColor(Color.argb(160, 0, 0, 0));
        // Swallow all touches so the content behind the dialog stays inactive
        mMaskLayout.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        context.addContentView(mMaskLayout, lp);
    }

    private ReLoginCallback listener;

    public static void dismiss(ReLoginDialog instance) {
        instance.removeViews();
    }

    /**
     * Detaches the card and its mask, each guarded by a parent check; unlike the security panel it
     * keeps no finished flag.
     */
    private void removeViews() {
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            parent.removeView(this);
        }
        if (mMaskLayout != null) {
            parent = (ViewGroup) mMaskLayout.getParent();
            if (parent != null) parent.removeView(mMaskLayout);
        }
    }

    @Override
    public void setLoginAdapter(AbstractLoginAdapter adapter) {
        LoginView.super.setLoginAdapter(adapter);
    }


    @Override
    public void setCallback(Callback callback) {
        // The cast throws ClassCastException if the callback is not a ReLoginCallback.
        listener = (ReLoginCallback) callback;
    }

    @Override
    public void showWithText(String type) {
        show();
    }

    @Override
    public void finish() {
        removeViews();
    }

    /**
     * Does nothing if there is no activity or it is finishing. Otherwise it attaches the mask
     * first so the card is drawn above it.
     */
    public void show() {
        Activity activity = (Activity) UserAppHelper.getInstance().getAppContext();

        if (null == activity || activity.isFinishing()) {
            return;
        }

        addMask(activity);

        int height = DisplayUtils.dpToPx(activity, 330);
        int width = DisplayUtils.dpToPx(activity, 370);


        this.setBackgroundResource(ResourceUtil.getResourceId("drawable", "login_shape_round_bg_white"));
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // The width is capped by the screen width minus 20, while the height stays fixed at 330
        // dp.
        layoutParams.width = Math.min(width, DisplayUtils.getScreenWidth(activity) - 20);
        layoutParams.height = height;
        layoutParams.gravity = Gravity.CENTER;

        // The hook runs before addContentView, so any change a subclass makes to these params
        // takes effect when the card is attached.
        layoutContainer(this, layoutParams);

        activity.addContentView(this, layoutParams);

        addCloseButton(activity);

        ImageView iconView = new ImageView(activity);
        // The fixed ids are needed only so the BELOW rules can chain the title under the icon and
        // the notice under the title.
        int iconId = 10009;
        iconView.setId(iconId);

        iconView.setBackgroundResource(ResourceUtil.getResourceId("drawable", "login_notice_blue"));
        RelativeLayout.LayoutParams iconLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        iconLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        iconLayoutParams.setMargins(0, DisplayUtils.dpToPx(activity, 48), 0, 0);
        layoutIcon(iconView, iconLayoutParams);
        this.addView(iconView, iconLayoutParams);

        TextView titleView = new TextView(activity);
        int id = 10010;
        titleView.setId(id);
        titleView.setText(LoginUiUtil.getInstance().getStringResource("jh_login_other"));
        // The text size is a dimension resource value, used directly as an sp amount.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, LoginUiUtil.getInstance().getDimenResource("jh_text_16"));
        titleView.setTextColor(Color.parseColor("#54545a"));
        RelativeLayout.LayoutParams titleLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        titleLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        titleLayoutParams.addRule(RelativeLayout.BELOW, iconView.getId());
        titleLayoutParams.setMargins(DisplayUtils.dpToPx(activity, 40), DisplayUtils.dpToPx(activity, 14), DisplayUtils.dpToPx(activity, 40), 0);
        layoutTitle(titleView, titleLayoutParams);
        this.addView(titleView, titleLayoutParams);

        TextView noticeTextView = new TextView(activity);
        int id1 = 10011;
        noticeTextView.setId(id1);
        noticeTextView.setGravity(Gravity.CENTER);
        noticeTextView.setText(LoginUiUtil.getInstance().getStringResource("jh_login_other_notice"));
        noticeTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, LoginUiUtil.getInstance().getDimenResource("jh_text_16"));
        noticeTextView.setTextColor(Color.parseColor("#909190"));
        RelativeLayout.LayoutParams notifyParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        notifyParams.addRule(RelativeLayout.BELOW, titleView.getId());
        notifyParams.setMargins(DisplayUtils.dpToPx(activity, 20), DisplayUtils.dpToPx(activity, 14), DisplayUtils.dpToPx(activity, 20), 0);
        layoutNotice(noticeTextView, notifyParams);
        this.addView(noticeTextView, notifyParams);


        Button loginButton = new Button(activity);
        loginButton.setPadding(0, 0, 0, 0);
        int idsBg = ResourceUtil.getResourceId("drawable", "login_shape_round_bg_blue");
        loginButton.setBackgroundResource(idsBg);
        loginButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The callback hears onReLogin before the dialog is removed.
                if (getListener() != null) {
                    getListener().onReLogin();
                }
                dismiss(ReLoginDialog.this);
            }
        });

        loginButton.setText(LoginUiUtil.getInstance().getStringResource("jh_re_login"));
        loginButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, LoginUiUtil.getInstance().getDimenResource("jh_text_button"));
        loginButton.setGravity(Gravity.CENTER);
        loginButton.setTextColor(Color.WHITE);
        loginButton.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

        RelativeLayout.LayoutParams logoutBtnLp = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        logoutBtnLp.width = DisplayUtils.dpToPx(activity, 322);
        logoutBtnLp.height = DisplayUtils.dpToPx(activity, 46);
        // The button is pinned 23 dp above the card's bottom edge instead of being placed below
        // the notice, so tall text can overlap it within the fixed height.
        logoutBtnLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        logoutBtnLp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        logoutBtnLp.setMargins(0, 0, 0, DisplayUtils.dpToPx(activity, 23));
        layoutButton(loginButton, logoutBtnLp);
        this.addView(loginButton, logoutBtnLp);


    }


    /**
     * An empty hook, like the other layout methods: a subclass can override it to change the
     * button's params before the view is added.
     */
    public void layoutButton(TextView logoutButton, RelativeLayout.LayoutParams logoutBtnLp) {
    }

    public void layoutIcon(ImageView view, RelativeLayout.LayoutParams layoutParams) {
    }

    @Override
    public boolean isHidden() {
        // Always reports not hidden, even after dismissal.
        return false;
    }


    public void layoutCloseIcon(ImageView view, RelativeLayout.LayoutParams layoutParams) {
    }


    @Override
    public void hide() {
        // Uses the interface's default behaviour instead of changing this view's visibility.
        LoginView.super.hide();
    }

    private ReLoginCallback getListener() {
        return this.listener;
    }

    /**
     * The wrapper layout is aligned to the card's top-right corner and takes the clicks; the image
     * inside is made non-clickable so its touches reach the wrapper.
     */
    public void addCloseButton(Activity activity) {
        RelativeLayout layout = new RelativeLayout(activity);
        RelativeLayout.LayoutParams parent_layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        parent_layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        parent_layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        addView(layout, parent_layoutParams);

        ImageView imageView = new ImageView(activity);
        imageView.setClickable(false);
        imageView.setFocusable(false);
        imageView.setBackgroundResource(ResourceUtil.getResourceId("drawable", "login_closebtn"));
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        layoutParams.width = DisplayUtils.dpToPx(activity, 20);
        layoutParams.height = DisplayUtils.dpToPx(activity, 20);
        layoutParams.setMargins(DisplayUtils.dpToPx(activity, 20), DisplayUtils.dpToPx(activity, 20), DisplayUtils.dpToPx(activity, 20), 0);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        // Called before the image is added, so changes made by a subclass take effect.
        layoutCloseIcon(imageView, layoutParams);
        layout.addView(imageView, layoutParams);

        layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // onDisMiss is sent before removal, and the dialog is removed even when no
                // callback is set.
                if (listener != null) {
                    listener.onDisMiss();
                }
                dismiss(ReLoginDialog.this);
            }
        });
    }

    public void layoutContainer(View view, FrameLayout.LayoutParams layoutParams) {
    }

    public void layoutNotice(TextView view, RelativeLayout.LayoutParams layoutParams) {
    }

    public void layoutTitle(TextView view, RelativeLayout.LayoutParams layoutParams) {
    }


}
