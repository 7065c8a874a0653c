/*
 * Base for login screens that inflate a layout into a keyboard-aware frame, add themselves
 * centered over the current activity's content and remove themselves on close. The constructor
 * inflates, caps the width, binds the keyboard listener and the optional close button, then calls
 * the onContentInflated hook. show() attaches the view, while close(), finish() and the close
 * button detach it and let dismiss() remove the mask and keyboard watcher.
 */
package app.loginview;

import app.helper.UserAppHelper;
import app.login.account.LoginUiUtil;

import callback.Callback;

import app.loginapi.LoginView;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.common.account.adapter.AbstractLoginAdapter;
import com.common.common.ErrorReporter;

public abstract class BaseLoginView extends KeyboardAwareFrame implements LoginView {
    private float maxWidth = -1;
    private float minWidth = -1;
    private String logPrefix;
    public ViewGroup contentView;

    public BaseLoginView(@NonNull Context context, String tag, int layoutRes) {
        super(context);
        // Inflating with attachToRoot true returns the root passed in, so contentView is this
        // frame itself, holding the layout's views as its children.
        contentView = (ViewGroup) LayoutInflater.from(getContext())
                .inflate(layoutRes, this, true);
        maxWidth = dp(isPortrait() ? 360 : 380);
        logPrefix = String.format("%s --- ", tag);
        setTag(tag);
        bindKeyboardListener(contentView);
        bindCloseButton();
        // Runs inside the constructor, so a subclass override sees its own field initializers not
        // yet applied; the close button is already bound by then.
        onContentInflated(contentView);
    }

    private void bindCloseButton() {
        View closeView = contentView.findViewWithTag("login_close_iv");
        if (closeView != null) {
            closeView.setOnClickListener(v -> onCloseClicked(v));
        }
    }

    /**
     * After closing, this gives subclasses the onViewReady hook once the view is detached.
     */
    private void onCloseClicked(View v) {
        close();
        onViewReady();
    }

    public void onContentInflated(ViewGroup content) {
    }

    public void close() {
        ErrorReporter.hideKeyboard(this);
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            parent.removeView(this);
        }
        dismiss();
    }

    public void logMessage(String msg) {
        LoginUiUtil.logDebug(logPrefix + msg);
    }

    @Override
    public void showWithText(String text) {
        show();
    }

    @Override
    public void finish() {
        close();
    }

    public float getMaxWidth() {
        return maxWidth;
    }


    public void show() {
        Activity activity = (Activity) UserAppHelper.getInstance().getAppContext();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        // The mask from the frame constructor was added earlier, so this view lands above it and
        // receives the touches the mask blocks.
        activity.addContentView(this, params);
    }

    public void onViewReady() {
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int specMode = MeasureSpec.getMode(widthMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        float maxWidth = getMaxWidth();
        // Only narrows the width: with a max of 720 and an offered 1080 the spec becomes 720 in
        // the same mode, while an offered 600 stays 600.
        if (width > maxWidth) {
            width = (int) maxWidth;
        }
        widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, specMode);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void setCallback(Callback callback) {
        LoginView.super.setCallback(callback);
    }

    @Override
    public boolean isHidden() {
        return LoginView.super.isHidden();
    }

    @Override
    public void hide() {
        LoginView.super.hide();
    }

    @Override
    public void setLoginAdapter(AbstractLoginAdapter adapter) {
        LoginView.super.setLoginAdapter(adapter);
    }
}
