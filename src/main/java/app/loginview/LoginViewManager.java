/*
 * Singleton that creates, shows, hides and finishes login views by tag in the top activity.
 * showViewWithCallback builds a view through createViewByTag. That method first finishes any view
 * already holding the tag, then maps built-in tags to concrete view classes and hands other tags
 * to the first ViewProvider registered in ServiceLocator that supports them. finishViews and
 * hideViews look views up by tag in the decor view and act only on LoginView instances.
 */
package app.loginview;

import callback.Callback;

import app.loginapi.LoginView;
import app.loginapi.ViewProvider;

import android.app.Activity;
import android.view.View;

import app.login.view.BindFailView;
import app.login.view.CancellationSuccessView;
import app.login.view.LoginMainView;
import app.login.view.LoginStatusView;
import app.login.view.LogoutView;
import app.login.view.ReLoginDialog;
import app.views.CancellationCheckView;
import app.views.UserSecurityView;

import locator.ServiceLocator;

import java.util.List;

import app.login.account.LoginUiUtil;

public class LoginViewManager {

    private LoginViewManager() {
    }

    public static LoginViewManager getInstance() {
        return Holder.getInstance();
    }

    /**
     * Provider list fetched from ServiceLocator on the first lookup and reused afterwards.
     */
    private List<ViewProvider> viewCache;

    private ViewProvider findViewProvider(String tag) {
        if (viewCache == null) {
            viewCache = ServiceLocator.getInstance().getServices(ViewProvider.class);
        }
        // Order matters: the first provider whose supports(tag) returns true wins, even if later
        // ones also support the tag.
        for (ViewProvider p : viewCache) {
            if (p.supports(tag))
                return p;
        }
        return null;
    }

    private LoginView createViewByTag(String tag) {

        Activity activity = LoginUiUtil.getTopActivity();
        if (null == activity) {
            // With no top activity nothing can be shown, so callers get null.
            return null;
        }

        View checkView = activity.getWindow().getDecorView().findViewWithTag(tag);
        // Finishing the first view found with this tag before creating a new one stops copies from
        // stacking in the window.
        if (checkView instanceof LoginView) {
            ((LoginView) checkView).finish();
        }

        LoginView targetView;
        // Several tags share a class: both cancellation tags build CancellationCheckView and both
        // status tags build LoginStatusView, each receiving its own tag.
        switch (tag) {
            case "bind_fail_exist_account":
                targetView = new BindFailView(activity, tag);
                break;
            case "user_security_tag":
                targetView = new UserSecurityView(activity, tag);
                break;
            case "cancellation_success_tag":
                targetView = new CancellationSuccessView(activity, tag);
                break;
            case "login_out_tag":
                targetView = new LogoutView(activity, tag);
                break;
            case "Cancellation_out_tag":
                targetView = new CancellationCheckView(activity, tag);
                break;
            case "login_offsite_tag":
                targetView = new ReLoginDialog(activity, tag);
                break;
            case "Cancellation_Check_tag":
                targetView = new CancellationCheckView(activity, tag);
                break;
            case "loading_main_tag":
                targetView = new LoginMainView(activity, tag);
                break;
            case "loading_login_tag":
                targetView = new LoginStatusView(activity, tag);
                break;
            case "login_status_tag":
                targetView = new LoginStatusView(activity, tag);
                break;
            default:
                ViewProvider p = findViewProvider(tag);
                if (p != null) {
                    targetView = p.createView(activity, tag);
                } else {
                    // An unknown tag with no supporting provider yields null, which
                    // showViewWithCallback skips.
                    targetView = null;
                }
                break;
        }

        return targetView;
    }

    public void finishViews(String... tags) {
        Activity activity = LoginUiUtil.getTopActivity();
        if (null != activity) {
            View parent = activity.getWindow().getDecorView();
            for (String tag : tags) {
                View target = parent.findViewWithTag(tag);
                if (target instanceof LoginView) {
                    ((LoginView) target).finish();
                }
            }
        }
    }

    public LoginView showViewWithText(String tag, String text) {
        return showViewWithCallback(tag, text, null);
    }

    public LoginView showViewWithCallback(String tag, String text, Callback callback) {
        LoginView targetView = createViewByTag(tag);
        if (null != targetView) {
            // The callback, which is null when coming from showViewWithText, is set before
            // showWithText so the view has it when it appears.
            targetView.setCallback(callback);
            targetView.showWithText(text);
        }
        return targetView;
    }

    public void hideViews(String... tags) {
        Activity activity = LoginUiUtil.getTopActivity();
        if (null != activity) {
            View parent = activity.getWindow().getDecorView();
            for (String tag : tags) {
                View target = parent.findViewWithTag(tag);
                if (target instanceof LoginView) {
                    LoginView loginView = (LoginView) target;
                    // Views already hidden are skipped, so hide() runs only on visible ones.
                    if (!loginView.isHidden()) {
                        loginView.hide();
                    }
                }
            }
        }
    }

    public LoginView showViewByTag(String tag) {
        return showViewWithText(tag, "");
    }

    private static class Holder {
        /**
         * Holder idiom: the instance is created when Holder is first loaded, which the JVM does
         * once and thread-safely.
         */
        private static final LoginViewManager instance = new LoginViewManager();

        public static LoginViewManager getInstance() {
            return instance;
        }
    }
}
