/*
 * Asks the user's age with two buttons and reports the outcome once, from the dismiss listener set
 * in the constructor. Each button stores its answer and marks it chosen before dismissing, so the
 * listener sees the choice.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;

import com.common.common.R;
import com.common.route.age.ShowAgeCallBack;

/**
 * 年龄弹窗：选择 13 岁及以上回调 "1"，13 岁以下回调 "2"（show 为 true，表示用户做了选择）；
 * 返回键关闭时回调 "4"（show 为 false），与弹窗前保存的值一致，下次仍会弹出
 */
public class AgeDialog extends Dialog {

    private ShowAgeCallBack callBack;
    private String age = "4";
    private boolean optioned = false;

    public AgeDialog(Activity activity) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.age_dialog);
        // Touching outside cannot close it; only the two buttons and the back key can.
        setCanceledOnTouchOutside(false);
        findViewById(R.id.age_dialog_above_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choose("1");
            }
        });
        findViewById(R.id.age_dialog_below_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choose("2");
            }
        });
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // callBack is null when the dialog is dismissed without showAgeDialog, and nothing
                // is reported then.
                if (callBack != null) {
                    callBack.ageFinish(age, optioned);
                }
            }
        });
    }

    private void choose(String value) {
        age = value;
        optioned = true;
        dismiss();
    }

    public void showAgeDialog(ShowAgeCallBack callBack) {
        this.callBack = callBack;
        show();
    }
}
