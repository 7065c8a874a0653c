/*
 * Supplies rows for the user center's account list. Each row is built in code from an
 * AccountBindBean: an icon, the account name, and a status button only when a status text exists.
 * The first boundCount rows get the dark name colour, and updateData swaps the list and the count
 * together before redrawing. One caller-supplied listener handles every button; it maps the tag
 * back to a row through getItem.
 */
package adapter;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.account.bean.AccountBindBean;

import java.util.ArrayList;

import app.diagnostics.DisplayUtils;
import app.resource.ResourceUtil;

/**
 * 用户中心的账号列表：每行为登录方式图标、账号名和状态按钮；按钮的 tag 为行号
 */
public class AccountListAdapter extends BaseAdapter {
    private final Activity activity;
    /**
     * Holds the caller's list itself, not a copy, so changes to that list need updateData or a
     * notify to show up.
     */
    private ArrayList<AccountBindBean> data;
    /**
     * 列表前 boundCount 行为已绑定的账号
     */
    private int boundCount;
    private View.OnClickListener onButtonClick;

    public AccountListAdapter(Activity activity, ArrayList<AccountBindBean> data, int boundCount) {
        this.activity = activity;
        this.data = data;
        this.boundCount = boundCount;
    }

    /**
     * Buttons get the listener when their row is built, so a listener set later only reaches rows
     * built afterwards, for example after updateData.
     */
    public void setOnButtonClick(View.OnClickListener onButtonClick) {
        this.onButtonClick = onButtonClick;
    }

    /**
     * The list and boundCount are replaced together before notifying, so the colours never use a
     * count from the old list.
     */
    public void updateData(ArrayList<AccountBindBean> data, int boundCount) {
        this.data = data;
        this.boundCount = boundCount;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is built on every call and convertView is not reused, so no view state carries
        // over from another position.
        AccountBindBean bean = data.get(position);
        LinearLayout row = new LinearLayout(activity);
        row.setGravity(Gravity.CENTER_VERTICAL);
        int padding = DisplayUtils.dpToPx(activity, 8);
        row.setPadding(0, padding, 0, padding);

        ImageView icon = new ImageView(activity);
        // An icon id of -1 leaves the ImageView empty, but it still takes its 32dp slot, so names
        // stay aligned.
        if (bean.getIconId() != -1) {
            icon.setImageResource(bean.getIconId());
        }
        int iconSize = DisplayUtils.dpToPx(activity, 32);
        row.addView(icon, new LinearLayout.LayoutParams(iconSize, iconSize));

        TextView name = new TextView(activity);
        name.setText(bean.getName());
        name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        // 已绑定的账号名用深色，未绑定的用浅色
        name.setTextColor(position < boundCount ? Color.parseColor("#333333") : Color.parseColor("#909190"));
        // Zero width with weight 1 lets the name fill the space between the icon and the button.
        LinearLayout.LayoutParams nameLp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        nameLp.setMargins(DisplayUtils.dpToPx(activity, 10), 0, 0, 0);
        row.addView(name, nameLp);

        // A null or empty status gets no button, so such a row has no click target from this
        // adapter.
        if (!TextUtils.isEmpty(bean.getStatus())) {
            Button button = new Button(activity);
            button.setText(bean.getStatus());
            button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            button.setTextColor(Color.WHITE);
            button.setPadding(0, 0, 0, 0);
            // The background drawable is looked up by name through ResourceUtil at run time.
            button.setBackgroundResource(ResourceUtil.getResourceId("drawable", "login_shape_round_bg_blue"));
            // Example: the button in the third row carries the Integer 2.
            button.setTag(position);
            button.setOnClickListener(onButtonClick);
            row.addView(button, new LinearLayout.LayoutParams(DisplayUtils.dpToPx(activity, 72), DisplayUtils.dpToPx(activity, 30)));
        }
        return row;
    }
}
