/*
 * Subclasses supply the content view. setData stores the response and rebuilds the view at once,
 * and refresh can be called again later to rebuild from the stored data.
 */
package dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.common.common.announcement.net.AnnouncementGetInfoResponse;

/**
 * 公告弹窗的基类：点击内容关闭；屏幕方向等配置变化时按当前数据重建内容
 */
public abstract class AnnouncementDialog extends Dialog {

    protected AnnouncementGetInfoResponse response;

    public AnnouncementDialog(Activity activity, int themeResId) {
        super(activity, themeResId);
    }

    public void setData(AnnouncementGetInfoResponse response) {
        this.response = response;
        // The response must be stored before refresh, because createContent in subclasses reads
        // it.
        refresh(getContext());
    }

    public void refresh(Context context) {
        View content = createContent(context);
        // Each rebuild attaches a fresh listener, so tapping anywhere on the content dismisses the
        // dialog.
        content.setOnClickListener(v -> dismiss());
        setContentView(content);
    }

    protected abstract View createContent(Context context);
}
