/*
 * Main login screen, inflated from a layout resource through BaseLoginView. onContentInflated
 * reads the configured login types and shows phone, email and guest entries when they are
 * configured, then puts the remaining types in a one-row grid. Every entry calls
 * loginCallback.onLoginClick with its login type, but only after checkAgreed passes. That check
 * depends on the app-local value and on agreementChecked, which follows the agreement checkbox.
 * When the app-local value is 0, an agreement row with clickable terms and privacy links is shown;
 * otherwise only a minimum width is set. Empty hooks let subclasses adjust the views during
 * inflation.
 */
package app.login.view;

import callback.Callback;
import callback.LoginChoiceListener;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.diagnostics.DisplayUtils;
import app.helper.UserAppHelper;
import app.login.account.LoginUiUtil;
import app.loginview.BaseLoginView;

import account.AccountProcessor;

import privacy.AgreementNavigator;


import com.common.account.adapter.AbstractLoginAdapter;
import com.common.account.adapter.LoginAdapterManager;
import com.common.account.utils.LoginFormat;
import com.common.game.GameActHelper;
import com.common.login.ui.R;

import app.resource.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

import app.login.ui.LoginTypeAdapter;

/**
 * 登录主界面。
 */
public class LoginMainView extends BaseLoginView {

    private LoginChoiceListener loginCallback;
    public RecyclerView otherTypeList;
    /**
     * Follows the agreement checkbox and starts false, so logins are refused with a toast until
     * the box is checked, unless the app-local value is 1.
     */
    private boolean agreementChecked = false;
    /**
     * True when neither phone nor email is configured. It is set only in onContentInflated, so
     * getMaxWidth sees false before inflation.
     */
    private boolean noPrimaryLogin;
    /**
     * Holds whichever of the two guest views was shown, and is null when guest login is not shown.
     */
    private TextView touristView;

    public LoginMainView(@NonNull Context context, String eventPage) {
        super(context, eventPage, R.layout.login_main_view);
    }

    @Override
    public void setCallback(Callback callback) {
        loginCallback = (LoginChoiceListener) callback;
    }

    /**
     * Gets its result from three checks: the app-local value 1 passes without looking at the
     * checkbox, then a checked box passes, and anything else shows the toast and returns false.
     */
    private boolean checkAgreed() {
        if (GameActHelper.getAppLocal() == 1) {
            return true;
        }

        if (agreementChecked) {
            return true;
        }
        LoginUiUtil.getInstance().showToastOnUiThread(LoginUiUtil.getInstance()
                .getStringResource("jh_login_yd_login"));
        return false;
    }

    @Override
    public void onViewReady() {
        // After the base class finishes, the listener is told onDisMiss.
        super.onViewReady();
        if (loginCallback != null) {
            loginCallback.onDisMiss();
        }
    }

    /**
     * Empty hook called after the email entry is wired, with the whole content view.
     */
    public void onEmailTypeAdded(View contentView) {
    }

    /**
     * Empty hook called after the phone entry is wired, with the whole content view.
     */
    public void onPhoneTypeAdded(View contentView) {
    }

    @Override
    public void onContentInflated(ViewGroup contentView) {
        super.onContentInflated(contentView);
        // 配置手机登录
        List<String> loginTypes = new ArrayList(LoginAdapterManager.getInstance().getAppLoginType());
        boolean phoneConfigured = false;
        boolean emailConfigured = false;
        if (loginTypes.contains(LoginFormat.PHONE.getLoginType())) {
            View phoneLoginBtn = contentView.findViewById(R.id.login_phone_type);
            phoneLoginBtn.setBackgroundResource(ResourceUtil
                    .getResourceId("drawable", "login_phone_button"));
            ImageView imageView = contentView.findViewById(R.id.login_phone_iv);
            imageView.setImageResource(ResourceUtil
                    .getResourceId("drawable", "login_phone"));
            phoneLoginBtn.setVisibility(View.VISIBLE);
            phoneLoginBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    logMessage(" 点击手机登录 ");
                    if (checkAgreed() && loginCallback != null) {
                        loginCallback.onLoginClick(getContext(), LoginFormat.PHONE.getLoginType());
                    }
                }
            });
            onPhoneTypeAdded(contentView);
            phoneConfigured = true;
        }

        // 配置邮箱登录
        if (loginTypes.contains(LoginFormat.EMAIL.getLoginType())) {
            View emailLoginBtn = contentView.findViewById(R.id.login_email_type);
            emailLoginBtn.setBackgroundResource(ResourceUtil
                    .getResourceId("drawable", "login_email_button"));
            emailLoginBtn.setVisibility(View.VISIBLE);
            ImageView imageView = contentView.findViewById(R.id.login_email_iv);
            imageView.setImageResource(ResourceUtil
                    .getResourceId("drawable", "login_email"));
            emailLoginBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    logMessage(" 点击邮箱登录 ");
                    if (checkAgreed() && loginCallback != null) {
                        loginCallback.onLoginClick(getContext(), LoginFormat.EMAIL.getLoginType());
                    }
                }
            });
            onEmailTypeAdded(contentView);
            emailConfigured = true;
        }

        // 游客登录
        if (loginTypes.contains(LoginFormat.TU.getLoginType())) {
            // Guest login is shown only when the login state is not 1, even if it is configured.
            if (AccountProcessor.getInstance().getLoginState() != 1) {
                // The guest entry uses login_tourist_type when phone or email is shown and
                // login_tourist1_type otherwise, so this must run after both flags are set above.
                touristView = contentView.findViewById(phoneConfigured || emailConfigured
                        ? R.id.login_tourist_type : R.id.login_tourist1_type);
                touristView.setVisibility(View.VISIBLE);
                TextPaint textPaint = touristView.getPaint();
                textPaint.setFlags(Paint.UNDERLINE_TEXT_FLAG);
                touristView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        logMessage(" 点击游客登录 ");
                        if (checkAgreed() && loginCallback != null) {
                            loginCallback.onLoginClick(getContext(), LoginFormat.TU.getLoginType());
                        }
                    }
                });
            }
        }

        otherTypeList = contentView.findViewById(R.id.login_other_type_list);
        // Computed from the full list before the primary types are removed below.
        noPrimaryLogin = !loginTypes.contains(LoginFormat.PHONE.getLoginType())
                && !loginTypes.contains(LoginFormat.EMAIL.getLoginType());

        // 去掉 游客、ATM、邮箱、手机 配置
        loginTypes.remove(LoginFormat.TU.getLoginType());
        loginTypes.remove(LoginFormat.ATM.getLoginType());
        loginTypes.remove(LoginFormat.EMAIL.getLoginType());
        loginTypes.remove(LoginFormat.PHONE.getLoginType());

        if (!loginTypes.isEmpty()) {
            View otherTypeLayout = contentView.findViewById(R.id.login_other_type_group);

            // With no phone or email entry, the tips text is hidden and onOtherTypesShown runs
            // before the group is made visible.
            if (noPrimaryLogin) {
                View tipText = contentView.findViewById(R.id.login_other_type_tips);
                tipText.setVisibility(View.GONE);
                onOtherTypesShown(contentView, otherTypeLayout, otherTypeList);
            }
            otherTypeLayout.setVisibility(View.VISIBLE);
            onOtherGroupAdded(contentView, otherTypeLayout);
            // createOtherTypeAdapter also sets the layout manager on otherTypeList, so
            // otherTypeList must already be looked up.
            LoginTypeAdapter adapter =
                    createOtherTypeAdapter(loginTypes, noPrimaryLogin);
            adapter.setOnItemClickListener(new LoginTypeAdapter.OnItemClickListener() {

                @Override
                public void onItemClick(RecyclerView recyclerView,
                              View itemView, int position, String loginType) {
                    logMessage(" 点击三方登录登录 " + loginType);
                    if (checkAgreed() && loginCallback != null) {
                        loginCallback.onLoginClick(getContext(), loginType);
                    }
                }
            });
            otherTypeList.setAdapter(adapter);
        } else {
            logMessage("没有配置三方类型");
        }

        // Only the app-local value 0 shows the agreement row; with the value 1, checkAgreed skips
        // the checkbox.
        if (GameActHelper.getAppLocal() == 0) {
            contentView.findViewById(R.id.login_user_agreement_group).setVisibility(View.VISIBLE);
            CheckBox checkBox = contentView.findViewById(R.id.login_check_box);
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    onAgreementChanged(buttonView, isChecked);
                }

            });
            TextView agreementText = contentView.findViewById(R.id.login_agreement);
            // The four pieces alternate text color and link color. All four are clickable spans,
            // but only keys 2 and 4 open a page and are underlined.
            agreementText.append(createAgreementSpan("jh_login_xy_login1", R.color.login_privacy_text));
            agreementText.append(createAgreementSpan("jh_login_xy_login2", R.color.login_privacy_link));
            agreementText.append(createAgreementSpan("jh_login_xy_login3", R.color.login_privacy_text));
            agreementText.append(createAgreementSpan("jh_login_xy_login4", R.color.login_privacy_link));
            // A highlight color of 0 is transparent, so a tapped link is not left highlighted.
            agreementText.setHighlightColor(0);
            // Without LinkMovementMethod, the ClickableSpans would not receive taps.
            agreementText.setMovementMethod(LinkMovementMethod.getInstance());

        } else {
            // With the agreement row hidden, a 150dp minimum width keeps the view from collapsing
            // around a few entries.
            setMinimumWidth(DisplayUtils.dpToPx(getContext(), 150));
        }
    }

    @Override
    public float getMaxWidth() {
        // The count covers every configured type, including guest and the primary types, not only
        // the grid. For example, 3 types give dp(110 + 150), which is dp(260).
        if (noPrimaryLogin && GameActHelper.getAppLocal() != 0) {
            return dp(110 + LoginAdapterManager.getInstance().getAppLoginType().size() * 50);
        }
        return super.getMaxWidth();
    }

    public void onOtherGroupAdded(View contentView, View otherTypeLayout) {
    }

    public void onOtherTypesShown(View contentView, View otherTypeLayout, RecyclerView recyclerView) {
    }

    public LoginTypeAdapter createOtherTypeAdapter(List<String> loginTypes, boolean
            noPrimaryLogin) {
        // One column per type puts all the other types in a single row.
        GridLayoutManager manager = new GridLayoutManager(getContext(), loginTypes.size());
        otherTypeList.setLayoutManager(manager);
        LoginTypeAdapter adapter =
                new LoginTypeAdapter(getContext(), loginTypes);
        return adapter;
    }

    @Override
    public void setLoginAdapter(AbstractLoginAdapter loginAdapter) {
        super.setLoginAdapter(loginAdapter);
    }

    /**
     * The whole resource string becomes one ClickableSpan. updateDrawState applies the default
     * link style first and then overrides the underline and the color per key.
     */
    private SpannableString createAgreementSpan(String key, int colorResId) {
        SpannableString span = new SpannableString(LoginUiUtil.getInstance()
                .getStringResource(key));
        // 设置点击事件
        span.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                onAgreementLinkClick(key);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint textPaint) {
                super.updateDrawState(textPaint);
                applyLinkStyle(key, textPaint);
                // 设置文本颜色
                int color = getContext().getResources().getColor(colorResId);
                textPaint.setColor(color);
            }
        }, 0, span.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    private void onAgreementChanged(CompoundButton buttonView, boolean isChecked) {
        // Updates the flag that checkAgreed reads on the next login click.
        agreementChecked = isChecked;
        String action = isChecked ? "勾选" : "取消";
        String logMessage = String.format("用户%s了用户协议", action);
        logMessage(logMessage);
    }

    private void onAgreementLinkClick(String key) {
        // Only keys 2 and 4 open a page, terms and privacy respectively; the app context is cast
        // to Activity for navigation.
        if ("jh_login_xy_login2".equals(key)) {
            logMessage("点击用户协议");
            AgreementNavigator.gotoTermsServiceStatic(
                    (Activity) UserAppHelper.getInstance().getAppContext()
            );
        } else if ("jh_login_xy_login4".equals(key)) {
            logMessage("点击隐私协议");
            AgreementNavigator.gotoPrivacyPolicyStatic(
                    (Activity) UserAppHelper.getInstance().getAppContext()
            );
        }
    }

    private void applyLinkStyle(String key, TextPaint textPaint) {
        // Underlines only the two link keys, matching the keys that onAgreementLinkClick handles.
        if (key.equals("jh_login_xy_login2") || key.equals("jh_login_xy_login4")) {
            textPaint.setUnderlineText(true);
        } else {
            textPaint.setUnderlineText(false);
        }
    }

}
