/*
 * Builds a confirmation dialog in code and lays it over the current host activity's content.
 * showCancelView, which showWithText also reaches, first adds a full-screen overlay that blocks
 * touches and then attaches this view. It then creates the close icon, title, notice, description
 * and two buttons, and hands each element's default layout params to an abstract layout hook just
 * before adding it, so a subclass can restyle or move it. The listener from setCallback and the
 * overlay field are the shared state. Close and cancel send onDisMiss and then remove both views,
 * confirm only sends onConfirm, and finish removes both views without any callback.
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
 * 注销确认提示框。
 */
public abstract class CancelViewBase extends RelativeLayout implements LoginView {

    /**
     * 拦截层
     */
    private RelativeLayout overlay = null;

    /**
     * Set only through setCallback, which casts the generic Callback, so passing any other
     * Callback type throws ClassCastException there. While it is null, clicks skip the callback,
     * but close and cancel still remove the dialog.
     */
    private ConfirmDialogListener listener;

    /**
     * The namespace is kept only as this view's tag. Padding is zeroed so the children's own
     * margins alone set their distance from the background's edge.
     */
    public CancelViewBase(final Context context, String namespace) {
        super(context);
        setPadding(0, 0, 0, 0);
        setTag(namespace);
    }

    /**
     * 获取点击回调监听
     */
    public static ConfirmDialogListener getListener(CancelViewBase self) {
        // Static accessor shared by the click handlers; null until setCallback is called.
        return self.listener;
    }

    /**
     * 添加关闭按钮
     */
    private void addCloseButton(final Activity activity) {
        // The clickable target is this wrapper, not the icon. It wraps the 20dp icon plus its 20dp
        // left, top and right margins, so with default params it spans 60dp by 40dp in the
        // top-right corner.
        final RelativeLayout closeContainer = new RelativeLayout(activity);
        LayoutParams closeContainerLp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        closeContainerLp.addRule(ALIGN_PARENT_RIGHT);
        closeContainerLp.addRule(ALIGN_PARENT_TOP);
        addView(closeContainer, closeContainerLp);
        // 关闭图标
        ImageView mClose = new ImageView(activity);
        // The icon is neither clickable nor focusable, so taps on it fall through to the
        // container's click listener.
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
        // The hook runs after the defaults are filled in and before addView, so whatever the
        // subclass changes in these params is what gets laid out.
        layoutCloseIcon(mClose, mCloseLp);
        closeContainer.addView(mClose, mCloseLp);

        /** 关闭回调 **/
        closeContainer.setOnClickListener(new OnClickListener() {// 点击关闭回调

            @Override
            public void onClick(View v) {
                // The listener hears onDisMiss before the views are removed, and removal happens
                // even when no listener is set.
                logClick(CancelViewBase.this, " 关闭");
                if (getListener(CancelViewBase.this) != null) {
                    getListener(CancelViewBase.this).onDisMiss();
                }
                dismiss(CancelViewBase.this);
            }
        });
    }

    /**
     * 关闭
     */
    public static void dismiss(CancelViewBase self) {
        // Removes both this view and the overlay. Calling it again does nothing more, because each
        // removal is skipped once the view has no parent.
        self.removeFromParent();
    }

    /**
     * 把自己移出父view
     */
    private void removeFromParent() {
        log(" view 移除");
        // getParent is null when the dialog was never shown or is already removed, so this check
        // turns repeat calls into a no-op for this view.
        ViewGroup vp = (ViewGroup) this.getParent();
        if (vp != null) {
            vp.removeView(CancelViewBase.this);
        }
        // The overlay stays null until the first show, so finishing a dialog that was never shown
        // touches nothing. The field is not cleared after removal, but the parent check prevents a
        // second removal.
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
        // An alpha of 160 out of 255 gives black at roughly 63 percent opacity over the activity
        // content.
        overlay = new RelativeLayout(activity);
        overlay.setBackgroundColor(Color.argb(160, 0, 0, 0));
        overlay.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes every touch on the dimmed area, so views beneath never
                // receive it, and tapping outside the dialog does not close it.
                return true;
            }
        });
        FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        activity.addContentView(overlay, flp);
    }

    public static void logClick(CancelViewBase self, String message) {
        self.log(message);
    }

    private void log(String message) {
        // A fixed prefix marks every entry from this dialog (show, clicks, removal) so they can be
        // filtered together in the debug log.
        LoginUiUtil.logDebug("CancellationCheckView ---" + message);
    }

    /**
     * Each hook receives a newly built element whose default params are already filled in, and is
     * called just before that element is attached. An implementation only needs to change what
     * differs from the defaults.
     */
    abstract public void layoutRoot(View root, FrameLayout.LayoutParams params);

    abstract public void layoutNotice(TextView noticeView, RelativeLayout.LayoutParams lp);

    abstract public void layoutTitle(TextView tv, RelativeLayout.LayoutParams lp);

    abstract public void layoutDesc(TextView descView, RelativeLayout.LayoutParams lp);

    abstract public void layoutCancelButton(Button cancelBtn, RelativeLayout.LayoutParams lp);

    abstract public void layoutConfirmButton(Button confirmBtn, RelativeLayout.LayoutParams lp);

    abstract public void layoutCloseIcon(ImageView imageView, RelativeLayout.LayoutParams lp);

    @Override
    public boolean isHidden() {
        // Never hidden: only the buttons or finish close it.
        return false;
    }

    /**
     * The message argument is ignored; the dialog always shows its fixed resource strings.
     */
    @Override
    public void showWithText(String message) {
        showCancelView();
    }

    @Override
    public void setCallback(Callback listener) {
        // Replaces any earlier listener. The click handlers read the field at click time, so a
        // listener set after showing still receives the events.
        this.listener = (ConfirmDialogListener) listener;

    }

    public void showCancelView() {
        log(" showCancellationCheckView 注销确认页面");
        // 获取当前宿主activity
        final Activity activity = (Activity) UserAppHelper.getInstance().getAppContext();
        if (activity != null && !activity.isFinishing()) {
            // 添加拦截层, 半透明黑色背景
            addOverlay(activity);
            /**UI定制 **/
            // 添加根视图
            this.setBackgroundResource(ResourceUtil.getResourceId("drawable", "login_shape_round_bg_white"));
            // 根视图布局参数
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // The default root params are wrap-content with no gravity set, so layoutRoot is the
            // only place to size or center the dialog before it is attached.
            layoutRoot(this, lp);
            // Added after the overlay, so it draws above it in the activity's content frame. This
            // expects the view to have no parent yet, since Android throws IllegalStateException
            // when adding a child that already has one.
            activity.addContentView(this, lp);
            // 添加关闭按钮
            addCloseButton(activity);
            // 添加标题
            final TextView accountTv = new TextView(activity);
            accountTv.setText(LoginUiUtil.getInstance().getStringResource("jh_zx_check_title"));
            accountTv.setTextColor(Color.parseColor("#515359"));
            // The one-argument setTextSize treats the value as sp, the same unit as the explicit
            // COMPLEX_UNIT_SP calls below.
            accountTv.setTextSize(LoginUiUtil.getInstance().getDimenResource("jh_text_22"));
            accountTv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            LayoutParams userNameLp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            userNameLp.setMargins(0, DisplayUtils.dpToPx(activity, 28), 0, 0);
            userNameLp.addRule(CENTER_HORIZONTAL);
            layoutTitle(accountTv, userNameLp);
            addView(accountTv, userNameLp);
            // 添加注销提示
            final TextView noticeView = new TextView(activity);
            noticeView.setText(LoginUiUtil.getInstance().getStringResource("jh_zx_check_notice"));
            // The fixed id lets the description's BELOW rule refer to this view. The title has no
            // id, so the notice is placed by its 72dp top margin rather than relative to the
            // title.
            noticeView.setId(100014);
            noticeView.setTextColor(Color.parseColor("#3875F6"));
            noticeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            LayoutParams noticeLp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            noticeLp.setMargins(DisplayUtils.dpToPx(activity, 20), DisplayUtils.dpToPx(activity, 72),
                    DisplayUtils.dpToPx(activity, 20), 0);
            layoutNotice(noticeView, noticeLp);
            addView(noticeView, noticeLp);
            // desc
            TextView descView = new TextView(activity);
            descView.setText(LoginUiUtil.getInstance().getStringResource("jh_zx_check_desc"));
            descView.setId(100022);
            descView.setTextColor(Color.parseColor("#4c4e55"));
            descView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            LayoutParams descLp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // Resolved against the id set on noticeView, so the description follows the notice if
            // a subclass changes the notice's params.
            descLp.addRule(RelativeLayout.BELOW, noticeView.getId());
            descLp.setMargins(DisplayUtils.dpToPx(activity, 20), DisplayUtils.dpToPx(activity, 27), DisplayUtils.dpToPx(activity, 20), 0);
            layoutDesc(descView, descLp);
            addView(descView, descLp);
            // 添加取消按钮
            Button cancelBtn = new Button(activity);
            cancelBtn.setPadding(0, 0, 0, 0);
            cancelBtn.setBackgroundResource(ResourceUtil.getResourceId("drawable", "login_shape_round_bg_gray"));
            cancelBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    logClick(CancelViewBase.this, " 取消");
                    // Reads the field directly rather than through getListener; both reach the
                    // same field. Cancel therefore behaves like the close icon: onDisMiss first,
                    // then removal.
                    if (listener != null) {
                        listener.onDisMiss();
                    }
                    dismiss(CancelViewBase.this);
                }
            });
            cancelBtn.setText(LoginUiUtil.getInstance().getStringResource("jh_zx_check_can"));
            cancelBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, LoginUiUtil.getInstance().getDimenResource("jh_text_button"));
            cancelBtn.setGravity(Gravity.CENTER);
            cancelBtn.setTextColor(Color.parseColor("#3875F6"));
            LayoutParams cancelLp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // Each button is a fixed 138dp by 45dp. Together with their 20dp outer margins, the
            // two buttons span 20 + 138 + 138 + 20 = 316dp across the bottom.
            cancelLp.width = DisplayUtils.dpToPx(activity, 138);
            cancelLp.height = DisplayUtils.dpToPx(activity, 45);
            cancelLp.addRule(ALIGN_PARENT_LEFT);
            cancelLp.addRule(ALIGN_PARENT_BOTTOM);
            cancelLp.setMargins(DisplayUtils.dpToPx(activity, 20), 0, 0, DisplayUtils.dpToPx(activity, 28));
            layoutCancelButton(cancelBtn, cancelLp);
            addView(cancelBtn, cancelLp);
            // 添加确定按钮
            Button confirmBtn = new Button(activity);
            confirmBtn.setPadding(0, 0, 0, 0);
            confirmBtn.setBackgroundResource(ResourceUtil.getResourceId("drawable", "login_shape_round_bg_blue"));
            confirmBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Confirm does not dismiss. The dialog stays on screen after onConfirm, and
                    // only close, cancel or finish remove it.
                    if (listener != null) {
                        listener.onConfirm();
                    }
                }
            });
            confirmBtn.setText(LoginUiUtil.getInstance().getStringResource("jh_zx_check_conf"));
            confirmBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, LoginUiUtil.getInstance().getDimenResource("jh_text_button"));
            confirmBtn.setGravity(Gravity.CENTER);
            confirmBtn.setTextColor(Color.WHITE);
            LayoutParams confirmLp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            confirmLp.width = DisplayUtils.dpToPx(activity, 138);
            confirmLp.height = DisplayUtils.dpToPx(activity, 45);
            confirmLp.addRule(ALIGN_PARENT_BOTTOM);
            confirmLp.addRule(ALIGN_PARENT_RIGHT);
            confirmLp.setMargins(0, 0, DisplayUtils.dpToPx(activity, 20), DisplayUtils.dpToPx(activity, 28));

            layoutConfirmButton(confirmBtn, confirmLp);
            addView(confirmBtn, confirmLp);
        }
    }

    public int toPx(int dp) {
        // Uses this view's own context, so it works before the view is attached and without a
        // reference to the activity.
        return DisplayUtils.dpToPx(getContext(), dp);
    }

    @Override
    public void finish() {
        log(" finish");
        // Removes the same views as dismiss, but never calls onDisMiss on the listener.
        removeFromParent();
    }

    @Override
    public void hide() {
        // Delegates to the LoginView default. Nothing in this class reacts to it, so isHidden
        // still returns false afterwards.
        LoginView.super.hide();
    }

    @Override
    public void setLoginAdapter(AbstractLoginAdapter adapter) {
        // Delegates to the LoginView default; this class keeps no reference to the adapter.
        LoginView.super.setLoginAdapter(adapter);
    }

}
