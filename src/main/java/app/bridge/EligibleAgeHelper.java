/*
 * Reads the under-age limit level and shows the eligible-age alert through an EligibleAgeProvider
 * looked up per call. showEligibleAgeAlert is the listener variant called with a null listener.
 */
package app.bridge;

import android.app.Activity;

import androidx.annotation.Nullable;

import com.common.route.eligibleage.EligibleAgeProvider;
import com.common.route.eligibleage.OnEligibleDismissListener;

import locator.ServiceLocator;

public class EligibleAgeHelper {

    /**
     * 获取低年龄水平，无模块时返回0
     */
    public static int getUnderAgeLimitLevel() {
        EligibleAgeProvider eligibleAgeProvider = ServiceLocator.getInstance().getProvider(EligibleAgeProvider.class);
        if (eligibleAgeProvider != null) {
            return eligibleAgeProvider.getUnderAgeLimitLevelStatic();
        }

        // 0 is the level reported when no age module is present.
        return 0;
    }

    /**
     * 显示年龄弹窗
     */
    public static void showEligibleAgeAlert(final Activity activity) {
        showEligibleAgeAlertWithListener(activity, null);
    }

    /**
     * 显示年龄弹窗（带监听，可选）
     * @param onEligibleDismissListener 年龄弹窗关闭回调
     */
    public static void showEligibleAgeAlertWithListener(final Activity activity,
                                                        @Nullable OnEligibleDismissListener onEligibleDismissListener) {
        EligibleAgeProvider eligibleAgeProvider = ServiceLocator.getInstance().getProvider(EligibleAgeProvider.class);
        // Without a provider no alert appears, so a non-null dismiss listener fires at once and
        // the caller goes on as if the alert had been closed.
        if (eligibleAgeProvider == null) {
            if (onEligibleDismissListener != null) {
                onEligibleDismissListener.onEligibleDismiss();
            }
            return;
        }

        // The listener may be null here and is handed to the provider unchanged.
        eligibleAgeProvider.showEligibleAgeAlert(activity, onEligibleDismissListener);
    }
}
