/*
 * Blocking update prompt whose only way out is its single button.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;

import com.common.common.R;

/**
 * 强制更新弹窗：不能用返回键或点外部关闭，点“更新”关闭弹窗（关闭监听负责跳转商店）
 */
public class ForceUpdateDialog extends Dialog {

    public ForceUpdateDialog(Activity activity) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.force_update_dialog);
        // Blocks both the back key and outside touches. The button's dismiss() then runs whatever
        // dismiss listener the caller has set.
        setCancelable(false);
        findViewById(R.id.force_update_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
