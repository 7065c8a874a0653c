/*
 * Builds a centered, fixed-size confirmation dialog in code and lays it over the current host
 * activity's content. showLogoutView, which showWithText also reaches, adds a full-screen overlay
 * that blocks touches, the close button and this view. It then adds an icon, a title and a message
 * stacked by id-based BELOW rules, plus two buttons along the bottom. Each element's default
 * params pass through an empty layout hook just before it is added, so a subclass can override the
 * hook to change size or position. The listener from setCallback and the overlay field are the
 * shared state. Close and cancel send onDisMiss and remove both views, confirm only sends
 * onConfirm, and finish removes both silently.
 */
package app.login.view;

import callback.Callback;
import callback.ConfirmDialogListener;

import app.loginapi.LoginView;

import app.diagnostics.DisplayUtils;
import app.helper.UserAppHelper;
import app.login.account.LoginUiUtil;
import app.resource.ResourceUtil;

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

import com.common.account.adapter.AbstractLoginAdapter;

/**
 * 退出登录提示框。
 */
public class LogoutView extends RelativeLayout implements LoginView {

    /**
     * 拦截层
     */
    private RelativeLayout overlay = null;

    /**
     * Set only through setCallback's cast from Callback, so any other Callback type throws
     * ClassCastException there. While it is null, clicks skip the callback, but close and cancel
     * still remove the dialog.
     */
    private ConfirmDialogListener listener;

    /**
     * The namespace is kept only as this view's tag.
     */
    public LogoutView(final Context context, String namespace) {
        super(context);
        setTag(namespace);
    }

    /**
     * 获取点击回调监听
     */
    public static ConfirmDialogListener getListener(LogoutView self) {
        // Static accessor so anonymous click handlers and outside callers read the same listener
        // field; returns null until setCallback has been called.
        return self.listener;
    }

    /**
     * 添加关闭按钮
     */
    private void addCloseButton(final Activity activity) {
        // The clickable target is this wrapper. With default params it spans the 20dp icon plus
        // 20dp left, top and right margins, which makes 60dp by 40dp in the top-right corner.
        final RelativeLayout closeContainer = new RelativeLayout(activity);
        LayoutParams closeContainerLp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        closeContainerLp.addRule(ALIGN_PARENT_RIGHT);
        closeContainerLp.addRule(ALIGN_PARENT_TOP);
        addView(closeContainer, closeContainerLp);
        // 关闭图标
        ImageView mClose = new ImageView(activity);
        // The icon takes neither clicks nor focus, so taps on it reach the container's listener.
        mClose.setClickable(false);
        mClose.setFocusable(false);
        mClose.setBackgroundResource(ResourceUtil.getResourceId("drawable", "login_closebtn"));
        LayoutParams mCloseLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        mCloseLp.width = DisplayUtils.dpToPx(activity, 20);
        mCloseLp.height = DisplayUtils.dpToPx(activity, 20);
        mCloseLp.setMargins(DisplayUtils.dpToPx(activity, 20), DisplayUtils.dpToPx(activity, 20),
                DisplayUtils.dpToPx(activity, 20), 0);
        mCloseLp.addRule(CENTER_IN_PARENT);
        // Called before addView with the defaults already set. The version in this class is empty,
        // so the defaults apply unless a subclass overrides it.
        layoutCloseIcon(mClose, mCloseLp);
        closeContainer.addView(mClose, mCloseLp);

        /** 关闭回调 **/
        closeContainer.setOnClickListener(new OnClickListener() {// 点击关闭回调

            @Override
            public void onClick(View v) {
                // Unlike cancel and confirm, close writes no log entry. It reports onDisMiss
                // before removal, and removes the dialog even when no listener is set.
                if (getListener(LogoutView.this) != null) {
                    getListener(LogoutView.this).onDisMiss();
                }
                dismiss(LogoutView.this);
            }
        });
    }

    /**
     * 关闭
     */
    public static void dismiss(LogoutView self) {
        // Removes both this view and the overlay; a repeat call finds no parents and does nothing.
        self.removeFromParent();
    }

    /**
     * 把自己移出父view
     */
    private void removeFromParent() {
        // getParent is null before the first show and after removal, so the check makes a second
        // removal a no-op.
        ViewGroup vp = (ViewGroup) this.getParent();
        if (vp != null) {
            vp.removeView(LogoutView.this);
        }
        // The overlay stays null until the first show, so finishing an unshown dialog touches
        // nothing. The field is never cleared, but the parent check prevents a second removal.
        if (overlay != null) {
            ViewGroup overlayParent = (ViewGroup) overlay.getParent();
            if (overlayParent != null) {
                overlayParent.removeView(overlay);
            }
        }
    }

    /**
     * 添加拦截层
     *
     * @param activity 当前宿主activity
     */
    @SuppressLint("ClickableViewAccessibility")
    private void addOverlay(Activity activity) {
        overlay = new RelativeLayout(activity);
        // An alpha of 160 out of 255 dims the activity with black at roughly 63 percent opacity.
        overlay.setBackgroundColor(Color.argb(160, 0, 0, 0));
        overlay.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Consuming every touch keeps the views beneath from receiving it, and a tap
                // outside the dialog does not close it.
                return true;
            }
        });
        FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        activity.addContentView(overlay, flp);
    }

    public static void logClick(LogoutView self, String message) {
        self.log(message);
    }

    private void log(String message) {
        // Every entry carries the same prefix, so this dialog's show and click entries can be
        // filtered together.
        LoginUiUtil.logDebug("LogOutView ---" + message);
    }

    @Override
    public boolean isHidden() {
        // Never hidden; it closes only via its own buttons or finish.
        return false;
    }

    @Override
    public void showWithText(String message) {
        // The message argument is ignored; the text always comes from fixed resource strings.
        showLogoutView();
    }

    @Override
    public void setCallback(Callback listener) {
        // Replaces any earlier listener. The handlers read the field when clicked, so setting it
        // after showing still takes effect.
        this.listener = (ConfirmDialogListener) listener;

    }

    /**
     * Empty, like every layout hook in this class. It runs after the default width, height and
     * gravity are set and before addContentView, so an override sees and can change the final root
     * params.
     */
    public void layoutRoot(View root, FrameLayout.LayoutParams params) {
    }

    public void layoutIcon(ImageView imageView, RelativeLayout.LayoutParams lp) {
    }

    public void layoutTitle(TextView tv, RelativeLayout.LayoutParams lp) {
    }

    public void layoutMessage(TextView msgView, RelativeLayout.LayoutParams lp) {
    }

    public void layoutCancelButton(TextView cancelBtn, RelativeLayout.LayoutParams lp) {
    }

    public void layoutConfirmButton(TextView confirmBtn, RelativeLayout.LayoutParams lp) {
    }

    public void layoutCloseIcon(ImageView imageView, RelativeLayout.LayoutParams lp) {
    }


    public void showLogoutView() {
        log(" 展示退出登录页面");
        // 获取当前宿主activity
        final Activity activity = (Activity) UserAppHelper.getInstance().getAppContext();
        if (activity != null && !activity.isFinishing()) {
            // 添加拦截层, 半透明黑色背景
            addOverlay(activity);
            /**UI定制 **/
            // 添加根视图
            this.setBackgroundResource(ResourceUtil.getResourceId("drawable", "login_shape_round_bg_white"));
            // 添加关闭按钮
            addCloseButton(activity);
            // 根视图布局参数
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // Width is the smaller of 360dp and the screen width minus 20, where the 20 is raw
            // pixels, not dp. For example, if dpToPx gives 1080 on a 1080px-wide screen, the
            // result is 1080 - 20 = 1060. If it gives 720, the 720 cap wins.
            lp.width = Math.min(DisplayUtils.dpToPx(activity, 360), DisplayUtils.getScreenWidth(activity)
                    - 20);
            // The height is a fixed 336dp whatever the content needs, and CENTER gravity centers
            // the dialog in the activity's content frame.
            lp.height = DisplayUtils.dpToPx(activity, 336);
            lp.gravity = Gravity.CENTER;
            layoutRoot(this, lp);
            // Added after the overlay, so it draws above it. This expects no parent yet, because
            // Android throws IllegalStateException when adding a child that already has one.
            activity.addContentView(this, lp);
            //图标
            final ImageView iconView = new ImageView(activity);
            // The ids chain the icon, title and message. The BELOW rules read getId() rather than
            // the literals, so they follow any change to these ids.
            iconView.setId(10009);
            iconView.setBackgroundResource(ResourceUtil.getResourceId("drawable", "login_notice_blue"));
            LayoutParams iconLp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            iconLp.addRule(CENTER_HORIZONTAL);
            iconLp.setMargins(0, DisplayUtils.dpToPx(activity, 48), 0, 0);
            layoutIcon(iconView, iconLp);
            addView(iconView, iconLp);
            // 标题
            TextView titleView = new TextView(activity);
            titleView.setId(10010);
            titleView.setText(LoginUiUtil.getInstance().getStringResource("jh_out_log"));
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            titleView.setTextColor(Color.parseColor("#000000"));
            LayoutParams titleLp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            titleLp.addRule(CENTER_HORIZONTAL);
            titleLp.addRule(BELOW, iconView.getId());
            titleLp.setMargins(0, DisplayUtils.dpToPx(activity, 24), 0, 0);
            layoutTitle(titleView, titleLp);
            addView(titleView, titleLp);
            // 添加提示
            String message;
            message = LoginUiUtil.getInstance().getStringResource("jh_logout_notice");
            TextView msgView = new TextView(activity);
            msgView.setId(10011);
            // Centered gravity plus the 20dp side margins keep long text wrapped and centered
            // under the title.
            msgView.setGravity(Gravity.CENTER);
            msgView.setText(message);
            msgView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            msgView.setTextColor(Color.parseColor("#808080"));
            LayoutParams msgLp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            msgLp.addRule(CENTER_HORIZONTAL);
            msgLp.addRule(BELOW, titleView.getId());
            msgLp.setMargins(DisplayUtils.dpToPx(activity, 20), DisplayUtils.dpToPx(activity, 12), DisplayUtils.dpToPx(activity, 20), 0);
            layoutMessage(msgView, msgLp);
            addView(msgView, msgLp);
            // 添加取消按钮
            Button cancelBtn = new Button(activity);
            cancelBtn.setPadding(0, 0, 0, 0);
            cancelBtn.setBackgroundResource(ResourceUtil.getResourceId("drawable", "login_shape_round_bg_gray"));
            cancelBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    logClick(LogoutView.this, " 点击取消");
                    if (listener != null) {
                        listener.onDisMiss();
                    }
                    dismiss(LogoutView.this);
                }
            });
            cancelBtn.setText(LoginUiUtil.getInstance().getStringResource("jh_zx_check_can"));
            cancelBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            cancelBtn.setGravity(Gravity.CENTER);
            cancelBtn.setTextColor(Color.parseColor("#95979D"));
            cancelBtn.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            LayoutParams cancelLp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // Each button is a fixed 150dp by 46dp. With 20dp outer margins the pair spans 20 +
            // 150 + 150 + 20 = 340dp, inside the 360dp maximum root width.
            cancelLp.width = DisplayUtils.dpToPx(activity, 150);
            cancelLp.height = DisplayUtils.dpToPx(activity, 46);
            cancelLp.addRule(ALIGN_PARENT_LEFT);
            cancelLp.addRule(ALIGN_PARENT_BOTTOM);
            cancelLp.setMargins(DisplayUtils.dpToPx(activity, 20), 0, 0, DisplayUtils.dpToPx(activity, 33));
            layoutCancelButton(cancelBtn, cancelLp);
            addView(cancelBtn, cancelLp);
            // 添加确定按钮
            Button confirmBtn = new Button(activity);
            confirmBtn.setPadding(0, 0, 0, 0);
            confirmBtn.setBackgroundResource(ResourceUtil.getResourceId("drawable", "login_shape_round_bg_blue"));
            confirmBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Confirm does not dismiss. The dialog stays on screen after onConfirm until
                    // close, cancel or finish removes it.
                    logClick(LogoutView.this, " 点击确定");
                    if (listener != null) {
                        listener.onConfirm();
                    }
                }
            });
            confirmBtn.setText(LoginUiUtil.getInstance().getStringResource("jh_out_log"));
            confirmBtn.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            confirmBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            confirmBtn.setGravity(Gravity.CENTER);
            confirmBtn.setTextColor(Color.WHITE);
            LayoutParams confirmLp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            confirmLp.width = DisplayUtils.dpToPx(activity, 150);
            confirmLp.height = DisplayUtils.dpToPx(activity, 46);
            confirmLp.addRule(ALIGN_PARENT_BOTTOM);
            confirmLp.addRule(ALIGN_PARENT_RIGHT);
            confirmLp.setMargins(0, 0, DisplayUtils.dpToPx(activity, 20), DisplayUtils.dpToPx(activity, 33));

            layoutConfirmButton(confirmBtn, confirmLp);
            addView(confirmBtn, confirmLp);
        }
    }

    @Override
    public void finish() {
        // Removes the same views as dismiss, without calling onDisMiss or writing a log entry.
        removeFromParent();
    }

    @Override
    public void hide() {
        // Delegates to the LoginView default. Nothing here reacts, so isHidden still returns false
        // afterwards.
        LoginView.super.hide();
    }

    @Override
    public void setLoginAdapter(AbstractLoginAdapter adapter) {
        // Delegates to the LoginView default; this class keeps no reference to the adapter.
        LoginView.super.setLoginAdapter(adapter);
    }

}
