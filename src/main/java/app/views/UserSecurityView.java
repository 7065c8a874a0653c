package app.views;

import android.content.Context;
import android.graphics.Color;

import app.login.view.AccountSecurityView;

/**
 * 用户中心：账号安全面板的默认样式
 */
public class UserSecurityView extends AccountSecurityView {

    public UserSecurityView(Context context, String type) {
        super(context, type);
    }

    @Override
    public int getTitleColor() {
        return Color.parseColor("#333333");
    }

    @Override
    public String getZxBtnBgName() {
        return "login_shape_round_bg_gray";
    }

    @Override
    public String getLogoutBtnBgName() {
        return "login_shape_round_bg_blue";
    }
}
