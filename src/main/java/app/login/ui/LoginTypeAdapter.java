/*
 * Shows one icon per login-type string in a RecyclerView and reports which type was tapped. For
 * each row, the type is looked up in LoginAdapterManager and its icon name is resolved to a
 * drawable id. The adapter itself is the icon click listener: it maps the tapped view back to a
 * position through the RecyclerView saved on attach, then passes the position and type string to
 * the registered OnItemClickListener.
 */
package app.login.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.common.account.adapter.AbstractLoginAdapter;
import com.common.account.adapter.LoginAdapterManager;
import com.common.login.ui.R;

import app.resource.ResourceUtil;

import java.util.List;

/**
 * 登录类型适配器
 */
public class LoginTypeAdapter extends RecyclerView.Adapter<LoginTypeAdapter.ItemViewHolder> implements View.OnClickListener {

    public Context context;
    private List<String> items;
    private OnItemClickListener listener;
    private RecyclerView recyclerView;

    public LoginTypeAdapter(Context context, List<String> datas) {
        this.context = context;
        this.items = datas;
    }

    @Override
    public void onBindViewHolder(ItemViewHolder viewHolder, int i) {
        String loginType = items.get(i);
        // When no adapter or icon is registered for the type, the holder is left untouched, so a
        // recycled row keeps its previous image and click listener.
        AbstractLoginAdapter loginAdapter = LoginAdapterManager.getInstance().getAdapter(loginType);
        if (loginAdapter != null && loginAdapter.getIconBean() != null) {
            int iconResId = ResourceUtil.getResourceId("drawable", loginAdapter.getIconBean().getIconName());
            viewHolder.icon.setImageResource(iconResId);
            (viewHolder.icon).setOnClickListener(this);
        }
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false because the RecyclerView adds the item view itself.
        View view = LayoutInflater.from(context).inflate(R.layout.login_main_other_type_item, viewGroup, false);
        return new ItemViewHolder(view);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Saved for onClick, which needs it to turn a clicked view into an adapter position.
        this.recyclerView = recyclerView;
    }

    @Override
    public void onClick(View view) {
        // The icon's parent is the inflated item root, which is the RecyclerView's direct child. A
        // view that is not laid out gives -1 (NO_POSITION), and the check below skips that case.
        int position = recyclerView.getChildLayoutPosition((View) view.getParent());
        if (listener != null && position >= 0) {
            // The type string passed on is read from the same list the row was bound from.
            listener.onItemClick(recyclerView, view, position, items.get(position));
        }
    }

    static class ItemViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;

        public ItemViewHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.login_other_type_img);
        }
    }

    public interface OnItemClickListener {
        abstract void onItemClick(RecyclerView parent, View view, int position, String loginType);
    }
}
