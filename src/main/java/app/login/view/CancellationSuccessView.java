/*
 * Shows a modal card over the current activity saying the account was cancelled. showCancellation
 * is reached directly or through showWithText. It gets the activity from UserAppHelper, lays a
 * dimmed mask over the activity content that swallows touches, then adds this view as a centred
 * card holding a title, two notices and an exit button. Each child and its layout params go
 * through an overridable hook just before being added, so a subclass can adjust them. detach,
 * reached through dismiss or finish, removes both the card and the mask, and the exit button also
 * ends the process.
 */
package app.login.view;

import callback.Callback;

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
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.diagnostics.DisplayUtils;
import app.helper.UserAppHelper;
import app.login.account.LoginUiUtil;
import app.resource.ResourceUtil;

import com.common.account.adapter.AbstractLoginAdapter;

public class CancellationSuccessView extends RelativeLayout implements LoginView {
    /**
     * Full-screen dim layer made by addMask. It is kept here so detach can remove it from its own
     * parent, which is the activity content and not this card.
     */
    private RelativeLayout mask;

    /**
     * Padding is zeroed so the margins set in showCancellation are measured from the card's own
     * edge.
     */
    public CancellationSuccessView(Context context, String tag) {
        super(context);
        // 去除内边距
        //将四边的值均设为0
        this.setPadding(0, 0, 0, 0);
        this.setTag(tag);
    }

    /**
     * Static form of finish, used by the exit button's listener.
     */
    public static void dismiss(CancellationSuccessView self) {
        self.detach();
    }

    /**
     * Each removal checks for a parent first, so calling this before anything is shown, or twice,
     * does nothing instead of failing.
     */
    private void detach() {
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

    private void log(String state) {
        LoginUiUtil.logDebug("CancellationSuccessView ---" + state);
    }

    /**
     * A translucent black layer covering the content: alpha 160 of 255 is about 63 percent
     * opacity. Its touch listener returns true for every event, so nothing beneath it reacts.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void addMask(Activity activity) {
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

    @Override
    public void showWithText(String state) {
        // The state text is ignored; every call builds the same cancellation card.
        showCancellation();
    }

    @Override
    public boolean isHidden() {
        // Always reports visible, whether or not the card has been detached.
        return false;
    }

    @Override
    public void finish() {
        detach();
    }

    /**
     * 展示注销成功页面
     */
    public void showCancellation() {
        log(" showCancellationView 展示注销成功页面");
        // The app context is cast to Activity, so UserAppHelper must hold an Activity here. If it
        // is null or finishing, the call returns and nothing is shown.
        Activity activity = (Activity) UserAppHelper.getInstance().getAppContext();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // The mask is added before the card, and addContentView stacks later children on top, so
        // the card stays above the dim layer and can still be clicked.
        addMask(activity);
        setBackgroundResource(ResourceUtil.getResourceId("drawable",
                "login_shape_round_bg_white"));
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The WRAP_CONTENT values from the constructor are overwritten at once, giving a fixed 332
        // x 305 dp card centred in the content frame.
        layoutParams.width = DisplayUtils.dpToPx(activity, 332);
        layoutParams.height = DisplayUtils.dpToPx(activity, 305);
        layoutParams.gravity = Gravity.CENTER;
        // The hook gets the final params before the card is attached, so any change made there
        // takes effect in addContentView.
        layoutCard(this, layoutParams);
        activity.addContentView(this, layoutParams);
        TextView tvTitle = new TextView(activity);
        tvTitle.setText(LoginUiUtil.getInstance().getStringResource("jh_zx_account"));
        // The id lets the notice anchor itself below the title with a BELOW rule. The ids here
        // must stay distinct so each rule finds the right sibling.
        tvTitle.setId(10022);
        tvTitle.setTextColor(Color.parseColor("#515359"));
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        tvTitle.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        RelativeLayout.LayoutParams titleLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleLayoutParams.setMargins(DisplayUtils.dpToPx(activity, 10), DisplayUtils.dpToPx(activity, 24), DisplayUtils.dpToPx(activity, 10), 0);
        titleLayoutParams.addRule(CENTER_HORIZONTAL);
        layoutMessage(tvTitle, titleLayoutParams);
        addView(tvTitle, titleLayoutParams);

        TextView tvNotice = new TextView(activity);
        tvNotice.setText(LoginUiUtil.getInstance().getStringResource("jh_zx_suc_notice"));
        tvNotice.setId(100014);
        tvNotice.setTextColor(Color.parseColor("#357AF6"));
        tvNotice.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        tvNotice.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        RelativeLayout.LayoutParams noticeLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Stacks under the title, and the download notice in turn stacks under this one, forming a
        // column that starts at the top of the card.
        noticeLayoutParams.addRule(BELOW, tvTitle.getId());
        noticeLayoutParams.setMargins(DisplayUtils.dpToPx(activity, 20), DisplayUtils.dpToPx(activity, 13), DisplayUtils.dpToPx(activity, 20), 0);
        layoutNotice(tvNotice, noticeLayoutParams);
        addView(tvNotice, noticeLayoutParams);

        TextView downLoadNotice = new TextView(activity);
        downLoadNotice.setText(LoginUiUtil.getInstance().getStringResource("jh_zx_suc_down"));
        downLoadNotice.setId(100023);
        downLoadNotice.setTextColor(Color.parseColor("#868789"));
        downLoadNotice.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        downLoadNotice.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        RelativeLayout.LayoutParams downLoadNoticeLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        downLoadNoticeLayoutParams.addRule(BELOW, tvNotice.getId());
        downLoadNoticeLayoutParams.setMargins(DisplayUtils.dpToPx(activity, 20), DisplayUtils.dpToPx(activity, 13), DisplayUtils.dpToPx(activity, 20), 0);
        layoutDownloadNotice(downLoadNotice, downLoadNoticeLayoutParams);
        addView(downLoadNotice, downLoadNoticeLayoutParams);

        Button btnExit = new Button(activity);
        btnExit.setPadding(0, 0, 0, 0);
        btnExit.setBackgroundResource(ResourceUtil.getResourceId("drawable",
                "login_shape_round_bg_blue"));
        btnExit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                logAction(CancellationSuccessView.this, " 确认退出游戏");
                // Detaches first, then System.exit(0) ends the whole process, so nothing after
                // this runs and no callback is reported.
                dismiss(CancellationSuccessView.this);
                System.exit(0);
            }
        });
        btnExit.setText(LoginUiUtil.getInstance().getStringResource("jh_zx_suc_exit"));
        btnExit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        btnExit.setGravity(Gravity.CENTER);
        btnExit.setTextColor(Color.WHITE);
        btnExit.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        RelativeLayout.LayoutParams buttonLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        buttonLayoutParams.width = DisplayUtils.dpToPx(activity, 288);
        buttonLayoutParams.height = DisplayUtils.dpToPx(activity, 46);
        // Pinned to the card's bottom edge with a 20 dp gap, independent of the text column above;
        // 288 x 46 dp fits inside the 332 dp card width.
        buttonLayoutParams.addRule(ALIGN_PARENT_BOTTOM);
        buttonLayoutParams.addRule(CENTER_HORIZONTAL);
        buttonLayoutParams.setMargins(0, 0, 0, DisplayUtils.dpToPx(activity, 20));
        layoutButton(btnExit, buttonLayoutParams);
        addView(btnExit, buttonLayoutParams);
    }

    /**
     * Forwards the text to the instance's log method, which prefixes it with the class tag.
     */
    public static void logAction(CancellationSuccessView self, String action) {
        self.log(action);
    }

    @Override
    public void setLoginAdapter(AbstractLoginAdapter loginAdapter) {
        // Delegates to the LoginView default; this class has no adapter field of its own.
        LoginView.super.setLoginAdapter(loginAdapter);
    }

    @Override
    public void hide() {
        LoginView.super.hide();
    }

    /**
     * This hook and the ones below are empty here and run just before the matching addView or
     * addContentView, so a subclass can change the child or its params.
     */
    public void layoutNotice(TextView notice, LayoutParams btnLayoutParams) {
    }

    public void layoutCard(View card, FrameLayout.LayoutParams layoutParams) {
    }

    public void layoutMessage(TextView loginMessage, LayoutParams loginMessageLayoutParams) {
    }

    public void layoutButton(Button btnLogin, LayoutParams btnLoginLayoutParams) {
    }

    public void layoutDownloadNotice(TextView downloadNotice,
            LayoutParams downloadNoticeLayoutParams) {
    }

    @Override
    public void setCallback(Callback dismissListener) {
        // The default keeps no listener: this view never calls one.
        LoginView.super.setCallback(dismissListener);
    }

}
