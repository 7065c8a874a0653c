/*
 * Builds an account-security panel as a full-screen dimmed mask plus a centred card that is added
 * straight onto the current activity's content view. showWithText and hide both rebuild the
 * account list through getUserBean, which asks every supported login adapter for its icon and uses
 * bind to match it against the accounts held by AccountProcessor, putting bound entries first and
 * counting them in boundCount. show builds the title, the list and the logout and cancellation
 * buttons, and updateAccounts refreshes that list in place. The finished flag is shared state:
 * removeViews sets it, show clears it, and while it is set setViewVisible does nothing and
 * isHidden reports true. Subclasses supply the title colour and the two button background drawable
 * names.
 */
package app.login.view;

import callback.Callback;
import callback.SecurityCallback;

import app.loginapi.LoginView;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import account.AccountProcessor;

import adapter.AccountListAdapter;
import app.helper.UserAppHelper;
import app.resource.ResourceUtil;
import app.login.account.LoginUiUtil;
import app.diagnostics.PriceFormatter;
import app.diagnostics.DisplayUtils;

import com.common.account.adapter.AbstractLoginAdapter;
import com.common.account.adapter.LoginAdapterManager;
import com.common.account.bean.AccountBindBean;
import com.common.account.bean.LoginAccountInfo;
import com.common.account.bean.LoginIconBean;
import com.common.account.bean.LoginSupportItemInfo;
import com.common.account.utils.LoginFormat;
import com.common.common.ErrorReporter;

import java.util.ArrayList;
import java.util.List;

public abstract class AccountSecurityView
        extends LinearLayout
        implements LoginView {


    /**
     * Built by createListAdapter during show and refreshed in place by updateAccounts; it stays
     * null until show reaches the list.
     */
    public AccountListAdapter adapter;
    /**
     * The list most recently passed to show or updateAccounts; onItemClick looks positions up in
     * it, so it has to match the data the adapter is showing.
     */
    public ArrayList<AccountBindBean> accountList;
    /**
     * Set only through setCallback; every click handler reads it with a null check, so the panel
     * still works with no callback.
     */
    public SecurityCallback listener;
    public RelativeLayout maskLayout;
    public ListView listView;
    public Button logoutButton;

    /**
     * True once removeViews has run; setViewVisible ignores calls while it is set, and show clears
     * it again.
     */
    public boolean finished = false;

    /**
     * Number of bound entries found by the latest getUserBean run: it is reset to 0 there and
     * raised once per match in bind.
     */
    private int boundCount = 0;

    /**
     * The padding is cleared and the type string is stored as the view tag.
     */
    public AccountSecurityView(Context context, String type) {
        super(context);
        super.setPadding(0, 0, 0, 0);
        super.setTag(type);
    }

    public abstract int getTitleColor();

    @SuppressLint("ClickableViewAccessibility")
    public void addMask(Activity activity) {
        // Alpha 160 of 255 gives a semi-transparent black layer; it is added before the panel so
        // the panel sits above it.
        maskLayout = new RelativeLayout(activity);
        maskLayout.setBackgroundColor(Color.argb(160, 0, 0, 0));
        // Swallow all touches so the content behind the view stays inactive
        maskLayout.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        // The mask fills the whole content area, so every touch outside the panel lands on it.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        activity.addContentView(maskLayout, lp);
    }

    /**
     * Detaches both the panel and its mask and marks the panel finished.
     */
    public static void dismiss(AccountSecurityView instance) {
        instance.removeViews();
    }

    public void addCloseButton(Activity activity) {
        // The wrapper layout receives the clicks; the image inside it is made non-clickable and
        // non-focusable so its touches fall through to the wrapper.
        RelativeLayout layout = new RelativeLayout(activity);
        LinearLayout.LayoutParams parent_layoutParams = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        parent_layoutParams.gravity = Gravity.TOP | Gravity.RIGHT;
        addView(layout, parent_layoutParams);

        ImageView imageView = new ImageView(activity);
        imageView.setClickable(false);
        imageView.setFocusable(false);
        imageView.setBackgroundResource(ResourceUtil.getResourceId("drawable", "login_closebtn"));
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        layoutParams.width = DisplayUtils.dpToPx(activity, 20);
        layoutParams.height = DisplayUtils.dpToPx(activity, 20);
        // Top and right margins are reduced in landscape by adjustForOrientation: 20 dp in
        // portrait becomes 10 dp in landscape.
        layoutParams.setMargins(DisplayUtils.dpToPx(activity, 20), DisplayUtils.dpToPx(activity, adjustForOrientation(20)), DisplayUtils.dpToPx(activity, adjustForOrientation(20)), 0);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);


        layout.addView(imageView, layoutParams);

        // The callback hears onDisMiss before the views are removed, so it can still see the panel
        // attached.
        layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDisMiss();
                }
                dismiss(AccountSecurityView.this);
            }
        });
    }

    /**
     * Returns the value unchanged in portrait and 10 less in landscape, for example 20 becomes 10.
     * The caller then converts the result from dp to pixels.
     */
    public int adjustForOrientation(int padding) {
        Activity context = (Activity) UserAppHelper.getInstance().getAppContext();
        boolean isPortrait = ErrorReporter.isPortrait(context);
        int finalPadding = padding;
        if (!isPortrait) {
            finalPadding = padding - 10;
        }
        return finalPadding;
    }

    /**
     * Each detach is guarded by a parent check, so calling this twice or before show is harmless.
     */
    private void removeViews() {

        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            parent.removeView(this);
        }

        if (maskLayout != null) {
            parent = (ViewGroup) maskLayout.getParent();
            if (parent != null) parent.removeView(maskLayout);
        }

        // Setting this last makes later setViewVisible calls no-ops until show runs again.
        finished = true;

    }

    @Override
    public void setLoginAdapter(AbstractLoginAdapter adapter) {
        LoginView.super.setLoginAdapter(adapter);
    }


    @Override
    public void setCallback(Callback callback) {
        // The cast throws ClassCastException if the callback is not a SecurityCallback.
        listener = (SecurityCallback) callback;
    }

    @Override
    public void showWithText(String type) {
        // getUserBean has to run before boundCount is read, because it resets the count and
        // recounts it; the argument order in the next line depends on this.
        ArrayList<AccountBindBean> beans = getUserBean();
        show(beans, boundCount);
    }

    @Override
    public void finish() {
        removeViews();
    }

    /**
     * Builds the whole panel from scratch in a fixed order: mask, card, close button, title, list,
     * logout button, cancellation button. Each step adds a view after the one before it, so this
     * order is also the top-to-bottom order in the vertical layout.
     */
    public void show(ArrayList<AccountBindBean> accountArrayList, int boundCount) {
        finished = false;

        this.accountList = accountArrayList;

        Activity activity = (Activity) UserAppHelper.getInstance().getAppContext();

        // With no live activity nothing is attached, but finished and accountList have already
        // been updated.
        if (null == activity || activity.isFinishing()) {
            return;
        }


        addMask(activity);

        int width = DisplayUtils.dpToPx(activity, 370);


        this.setBackgroundResource(ResourceUtil.getResourceId("drawable", "login_shape_round_bg_white"));
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // The card is 370 dp wide unless the screen is narrower. Example: at 3x density 370 dp is
        // 1110 px, and on a 1080-wide screen 1080 - 20 = 1060 is used instead.
        layoutParams.width = Math.min(width, DisplayUtils.getScreenWidth(activity) - 20);
        layoutParams.gravity = Gravity.CENTER;
        setOrientation(LinearLayout.VERTICAL);
        // The card is attached before any children are added; the orientation has to be vertical
        // first so the children stack.
        activity.addContentView(this, layoutParams);

        addCloseButton(activity);

        RelativeLayout titleLayout = new RelativeLayout(activity);
        LinearLayout.LayoutParams title_layoutParams = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        title_layoutParams.setMargins(DisplayUtils.dpToPx(activity, 28), 0, 0, 0);
        this.addView(titleLayout, title_layoutParams);

        ImageView iconView = new ImageView(activity);
        // The fixed id is needed only so the title's RIGHT_OF rule can refer to the icon.
        int iconId = 1004;
        iconView.setId(iconId);
        int drawable = ResourceUtil.getResourceId("drawable", "login_sercurity");
        Drawable blue_drawable = getResources().getDrawable(drawable);
        // SRC_ATOP keeps the drawable's shape but paints its visible pixels in the given colour.
        PorterDuffColorFilter mPorterDuffColorFilter = new PorterDuffColorFilter(Color.parseColor("#2787F5"), PorterDuff.Mode.SRC_ATOP);
        blue_drawable.setColorFilter(mPorterDuffColorFilter);
        iconView.setImageDrawable(blue_drawable);
        RelativeLayout.LayoutParams icon_layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        titleLayout.addView(iconView, icon_layoutParams);

        TextView titleView = new TextView(activity);
        titleView.setText(LoginUiUtil.getInstance().getStringResource("jh_act_sec"));
        titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        titleView.setTextColor(getTitleColor());
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        RelativeLayout.LayoutParams title2_layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        title2_layoutParams.addRule(RelativeLayout.RIGHT_OF, iconView.getId());
        title2_layoutParams.setMargins(DisplayUtils.dpToPx(activity, 2), 0, 0, 0);
        titleLayout.addView(titleView, title2_layoutParams);

        listView = new ListView(activity);
        // createListAdapter must come before setAdapter, since it is what assigns the adapter
        // field.
        createListAdapter(activity, accountList, boundCount);
        listView.setAdapter(adapter);
        listView.setDivider(null);
        int idsLp = ResourceUtil.getResourceId("drawable", "login_shape_round_bg_trans");
        listView.setSelector(idsLp);
        listView.setBackgroundColor(Color.WHITE);

        listView.setVerticalScrollBarEnabled(false);
        listView.setSmoothScrollbarEnabled(false);
        listView.setScrollbarFadingEnabled(false);


        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParams2.gravity = Gravity.CENTER_HORIZONTAL;

        // A weight of 1 lets the list take the leftover vertical space between the title and the
        // buttons.
        layoutParams2.weight = 1;
        layoutParams2.width = DisplayUtils.dpToPx(activity, 300);

        layoutParams2.setMargins(0, DisplayUtils.dpToPx(activity, adjustForOrientation(20)), 0, 0);

        this.addView(listView, layoutParams2);


        logoutButton = new Button(activity);
        logoutButton.setPadding(0, 0, 0, 0);
        // The background drawable name comes from the subclass, resolved by name at runtime.
        int idsBg = ResourceUtil.getResourceId("drawable", getLogoutBtnBgName());
        logoutButton.setBackgroundResource(idsBg);
        logoutButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                SecurityCallback mListener = listener;
                if (mListener != null) {
                    mListener.onLogout();
                }
                // The panel is only hidden, not removed, so hide() (its refresh) can show it again.
                setViewVisible(View.GONE);
            }
        });

        logoutButton.setText(LoginUiUtil.getInstance().getStringResource("jh_out_log"));
        logoutButton.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        logoutButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        logoutButton.setGravity(Gravity.CENTER);
        logoutButton.setTextColor(Color.WHITE);

        LinearLayout.LayoutParams logoutBtnLp = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        logoutBtnLp.width = DisplayUtils.dpToPx(activity, 300);
        logoutBtnLp.height = DisplayUtils.dpToPx(activity, 50);
        logoutBtnLp.gravity = Gravity.CENTER_HORIZONTAL;
        logoutBtnLp.setMargins(DisplayUtils.dpToPx(activity, 30), DisplayUtils.dpToPx(activity, adjustForOrientation(20)), DisplayUtils.dpToPx(activity, 30), 0);
        this.addView(logoutButton, logoutBtnLp);
        // An empty list leaves the logout button shown. A tourist entry first means the
        // logout button is hidden.
        if (!accountArrayList.isEmpty()
                && accountArrayList.get(0).getType().equals(LoginFormat.TU.getLoginType())) {
            logoutButton.setVisibility(View.GONE);
        }

        // Despite its name, this button raises onCancellation and then only hides the panel, the
        // same way the logout button does.
        Button regBtn = new Button(activity);
        regBtn.setPadding(0, 0, 0, 0);
        int idsBg2 = ResourceUtil.getResourceId("drawable", getZxBtnBgName());
        regBtn.setBackgroundResource(idsBg2);
        regBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                SecurityCallback mListener = listener;
                if (mListener != null) {
                    mListener.onCancellation();
                }
                setViewVisible(View.GONE);
            }
        });

        regBtn.setText(LoginUiUtil.getInstance().getStringResource("jh_deletion_act"));
        regBtn.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        regBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        regBtn.setGravity(Gravity.CENTER);
        regBtn.setTextColor(Color.parseColor("#FF898989"));

        LinearLayout.LayoutParams regBtnLp = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        regBtnLp.width = DisplayUtils.dpToPx(activity, 300);
        regBtnLp.height = DisplayUtils.dpToPx(activity, 50);
        regBtnLp.gravity = Gravity.CENTER_HORIZONTAL;
        regBtnLp.setMargins(DisplayUtils.dpToPx(activity, 30), DisplayUtils.dpToPx(activity, 10), DisplayUtils.dpToPx(activity, 30), DisplayUtils.dpToPx(activity, adjustForOrientation(20)));
        this.addView(regBtn, regBtnLp);

    }

    public abstract String getZxBtnBgName();

    public abstract String getLogoutBtnBgName();

    private void onItemClick(View v) {
        // The adapter's row button carries the row position in its tag, which indexes accountList.
        int position = PriceFormatter.toInt(v.getTag());
        log("position: " + position);
        SecurityCallback mListener = listener;
        if (mListener == null) {
            return;
        }
        // Only a tourist-type row reaches the callback, through onSwitchAccount.
        String type = accountList.get(position).getType();
        if (TextUtils.equals(LoginFormat.TU.getLoginType(),
                type)) {
            mListener.onSwitchAccount();

        }


    }


    /**
     * Refreshes the adapter in place without rebuilding any views. An empty list returns before
     * logoutButton is touched; a non-empty list needs show to have created logoutButton first.
     */
    public void updateAccounts(ArrayList<AccountBindBean> data, int boundCount) {
        this.accountList = data;
        if (null != adapter) {
            adapter.updateData(accountList, boundCount);
        }
        if (data.isEmpty()) {
            return;
        }
        String tourist = data.get(0).getType();
        boolean isTourist = tourist.equals(LoginFormat.TU.getLoginType());
        // The same tourist-first rule used in show, but here it also turns the button back on when
        // the first entry is not a tourist.
        logoutButton.setVisibility(isTourist ? View.GONE : View.VISIBLE);
    }

    /**
     * Applies one visibility value to both the panel and its mask so they always appear and
     * disappear together.
     */
    public void setViewVisible(int visible) {
        if (!finished) {
            this.setVisibility(visible);
            if (maskLayout != null) {
                maskLayout.setVisibility(visible);
            }
        }
    }

    /**
     * Searches AccountProcessor's accounts for the first non-null entry whose type and subType
     * both match, copying its ids and name onto the bean. It returns true on a match and false
     * after filling in unbound placeholder text.
     */
    private boolean bind(int type, int subType, AccountBindBean accountInfo) {

        List<LoginAccountInfo> accountInfos = AccountProcessor.getInstance().getAccountInfos();


        for (int i = 0; i < accountInfos.size(); i++) {
            if (accountInfos.get(i) != null &&
                    type == accountInfos.get(i).getType() &&
                    subType == accountInfos.get(i).getSubType()) {
                accountInfo.setOpenId(accountInfos.get(i).getOpenId());
                accountInfo.setUnionId(accountInfos.get(i).getUnionId());
                // Phone and email names are passed through maskAccount before display; other types
                // show the stored name as it is.
                if (type == LoginFormat.PHONE.getType()
                        || type == LoginFormat.EMAIL.getType()) {

                    accountInfo.setName(LoginUiUtil.getInstance().maskAccount(accountInfos.get(i).getName()));
                    accountInfo.setStatus(LoginUiUtil.getInstance().getStringResource("jh_dl_gh"));
                } else {
                    accountInfo.setName(accountInfos.get(i).getName());
                    // Only the tourist type gets a status here; other bound types keep the bean's
                    // existing status.
                    if(type == LoginFormat.TU.getType()){
                        accountInfo.setStatus(LoginUiUtil.getInstance().getStringResource("jh_bind"));
                    }

                }

                accountInfo.setBind(true);

                // Counted once per matched login type, because the method returns right after the
                // first match.
                boundCount++;

                return true;
            }

        }
        // Reached only when no account matched, so the row shows the unbound placeholder name and
        // status.
        accountInfo.setName(LoginUiUtil.getInstance().getStringResource("jh_unbind"));
        accountInfo.setStatus(LoginUiUtil.getInstance().getStringResource("jh_bind"));

        accountInfo.setBind(false);

        return false;
    }

    public void createListAdapter(Activity ctx, ArrayList<AccountBindBean> data, int boundCount) {
        adapter = new AccountListAdapter(ctx, data, boundCount);
        // Row-button clicks go through onItemClick, which reads the position from the clicked
        // view's tag.
        adapter.setOnButtonClick(v -> onItemClick(v));
    }

    private void log(String s) {
        LoginUiUtil.logDebug("login ActSecurityView ---" + s);
    }

    @Override
    public boolean isHidden() {
        return this.finished;
    }

    /**
     * Despite its name, this makes the panel and mask visible again, then rebuilds the list and
     * pushes it to the existing adapter.
     */
    @Override
    public void hide() {
        setViewVisible(View.VISIBLE);

        ArrayList<AccountBindBean> data = getUserBean();
        updateAccounts(data, boundCount);
    }

    /**
     * Walks the supported login types in order, skipping any whose adapter has no icon bean. Each
     * bound entry is inserted at index 0, so bound rows come first in reverse order of discovery:
     * with A bound, B unbound and C bound the result is C, A, B.
     */
    private ArrayList<AccountBindBean> getUserBean() {
        boundCount = 0;
        ArrayList<AccountBindBean> accountArrayList = new ArrayList<>();
        List<LoginSupportItemInfo> loginSupportItemInfos = LoginAdapterManager.getInstance().getAppSupportLoginType();
        log("getUserBean types : " + loginSupportItemInfos);

        for (LoginSupportItemInfo type : loginSupportItemInfos) {
            LoginIconBean iconBean = type.getAdapter().getIconBean();
            if (null == iconBean)
                continue;
            LoginFormat loginFormat = type.getAdapter().getLoginFormat();
            log(" 创建 " + loginFormat.getLoginName() + " 视图");
            AccountBindBean accountInfo = new AccountBindBean();
            int iconId = ResourceUtil.getResourceId("drawable", iconBean.getNoBgIconName());
            accountInfo.setIconId(iconId);
            accountInfo.setSf(loginFormat.getType() == 2);
            accountInfo.setType(loginFormat.getLoginType());
            // Bound accounts are listed first
            boolean bid = bind(loginFormat.getType(), loginFormat.getSubType(), accountInfo);
            if (bid) {
                // Inserting at the front is what puts bound accounts ahead of unbound ones.
                accountArrayList.add(0, accountInfo);
            } else {
                accountArrayList.add(accountInfo);
            }
        }


        return accountArrayList;

    }
}
