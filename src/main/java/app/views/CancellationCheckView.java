package app.views;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.diagnostics.DisplayUtils;
import app.login.view.CancelViewBase;

/**
 * 注销账号确认框的默认样式：360x300 dp 居中，窄屏时宽度不超过屏宽
 */
public class CancellationCheckView extends CancelViewBase {

    public CancellationCheckView(Context context, String namespace) {
        super(context, namespace);
    }

    @Override
    public void layoutRoot(View root, FrameLayout.LayoutParams params) {
        Activity activity = (Activity) getContext();
        params.width = Math.min(toPx(360), DisplayUtils.getScreenWidth(activity) - 20);
        params.height = toPx(300);
        params.gravity = Gravity.CENTER;
    }

    @Override
    public void layoutNotice(TextView noticeView, RelativeLayout.LayoutParams lp) {
    }

    @Override
    public void layoutTitle(TextView tv, RelativeLayout.LayoutParams lp) {
    }

    @Override
    public void layoutDesc(TextView descView, RelativeLayout.LayoutParams lp) {
    }

    @Override
    public void layoutCancelButton(Button cancelBtn, RelativeLayout.LayoutParams lp) {
    }

    @Override
    public void layoutConfirmButton(Button confirmBtn, RelativeLayout.LayoutParams lp) {
    }

    @Override
    public void layoutCloseIcon(ImageView imageView, RelativeLayout.LayoutParams lp) {
    }
}
