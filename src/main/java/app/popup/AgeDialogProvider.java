/*
 * Decides whether to show an age dialog and records the answer. showAge asks shouldShowAge, which
 * needs the variant to match the online age_control value and either the stored age value or a
 * retry interval to call for a dialog. When the dialog is shown, it stamps show_dialog_time and
 * writes 4 to IS_AGE_ABOVE_13. The dialog's answer is then kept in memory and in preferences,
 * logged as an event, and passed to the caller's callback and the registered listener. Otherwise
 * the callback gets the current value and false.
 */
package app.popup;

import app.diagnostics.DisplayUtils;
import torrotra.StatisticsHelper;
import app.diagnostics.Logger2;
import app.diagnostics.PriceFormatter;
import app.dialog.AgeDialog;

import android.app.Activity;
import android.text.TextUtils;

import com.common.common.ErrorReporter;
import com.common.common.utils.SharedPreferencesUtil;
import com.common.route.age.AgeOptionListener;
import com.common.route.age.AgeProvider;
import com.common.route.age.ShowAgeCallBack;

import java.util.HashMap;

public class AgeDialogProvider implements AgeProvider {

    private String ageValue;
    private String cachedControl;
    private AgeOptionListener listener;

    /**
     * Only values 1 and 2 have retry intervals. Example: value 2 with child_retry_interval 7 and
     * the last show 3 days ago gives false; after 7 days it gives true. An interval below 1, or
     * any other value, gives false.
     */
    private boolean isRetryDue() {
        String value = getAgeValue();
        int interval = 0;
        if (TextUtils.equals(value, "1")) {
            interval = PriceFormatter.toIntOrDefault(ErrorReporter.getOnlineConfigParams("adult_retry_interval"), 0);
        } else if (TextUtils.equals(value, "2")) {
            interval = PriceFormatter.toIntOrDefault(ErrorReporter.getOnlineConfigParams("child_retry_interval"), 0);
        }
        if (interval >= 1) {
            return isIntervalElapsed(interval);
        } else {
            return false;
        }
    }

    private boolean isDialogDue() {
        int interval = PriceFormatter.toIntOrDefault(ErrorReporter.getOnlineConfigParams("age_dialog_interval"), 0);
        String value = getAgeValue();
        boolean alwaysShow = false;
        // Values 0, 3 and 4 call for a dialog; 4 is what showAge persists on opening, so a stored
        // 4 keeps qualifying.
        if ("0".equals(value) || "3".equals(value) || "4".equals(value)) {
            alwaysShow = true;
        }
        // Only an interval of exactly 1 adds a one-day wait; 0, 2 or any other value ignores time
        // and relies on the age value alone.
        if (interval == 1) {
            return alwaysShow && isIntervalElapsed(1);
        } else {
            return alwaysShow;
        }
    }

    private void onNewEvent(String str) {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("type", str);
        StatisticsHelper.logWithAttribute("age_dialog", hashMap);
    }

    private boolean shouldShowAge(String variant) {
        // age_control is read from online config and cached after the first non-null read, with 0
        // as the default.
        String control = cachedControl;
        if (control == null) {
            control = PriceFormatter.parseString(ErrorReporter.getOnlineConfigParams("age_control"), "0");
        }
        cachedControl = control;
        return TextUtils.equals(variant, control) && (isDialogDue() || isRetryDue());
    }

    private boolean isIntervalElapsed(int intervalDays) {
        long lastShow = SharedPreferencesUtil.getInstance().getLong("show_dialog_time", 0L);
        // Day count from the last recorded show to now; with no record, the start time is 0.
        return DisplayUtils.daysBetween(lastShow, System.currentTimeMillis()) >= intervalDays;
    }

    public static void postEvent(AgeDialogProvider provider, String str) {
        provider.onNewEvent(str);
    }

    public static AgeOptionListener getAgeOptionListener(AgeDialogProvider provider) {
        return provider.listener;
    }

    public static String setAgeValue(AgeDialogProvider provider, String value) {
        provider.ageValue = value;
        return value;
    }

    @Override
    public String getAgeValue() {
        // An empty in-memory value falls back to the preference, which defaults to 0 when never
        // written.
        return TextUtils.isEmpty(this.ageValue)
                ? SharedPreferencesUtil.getInstance().getString("IS_AGE_ABOVE_13", "0")
                : this.ageValue;
    }

    @Override
    public void setAgeOptionListener(AgeOptionListener listener) {
        this.listener = listener;
    }

    @Override
    public void showAge(final Activity activity, String variant, final ShowAgeCallBack callback) {
        if (shouldShowAge(variant)) {
            onNewEvent("age_dialog_show");
            Logger2.logMessage("年龄弹窗展示");
            SharedPreferencesUtil.getInstance().setLong("show_dialog_time", System.currentTimeMillis());
            // Written before the dialog appears, so the stored value is 4 until an answer replaces
            // it.
            SharedPreferencesUtil.getInstance().setString("IS_AGE_ABOVE_13", "4");

            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AgeDialog dialog = new AgeDialog(activity);
                    dialog.showAgeDialog(new ShowAgeCallBack() {
                        @Override
                        public void ageFinish(String age, Boolean show) {
                            Logger2.logMessage("年龄弹窗展示结束，年龄大于13：" + age + "\n");

                            // The answer goes to memory as well as preferences, so getAgeValue
                            // returns it without reading storage.
                            setAgeValue(AgeDialogProvider.this, age);
                            SharedPreferencesUtil.getInstance().setString("IS_AGE_ABOVE_13", age);
                            if (TextUtils.equals(age, "1")) {
                                postEvent(AgeDialogProvider.this, "age_above_click");
                            } else if (TextUtils.equals(age, "2")) {
                                postEvent(AgeDialogProvider.this, "age_below_click");
                            } else {
                                postEvent(AgeDialogProvider.this, "age_dialog_close");
                            }
                            ShowAgeCallBack callBack = callback;
                            // The callback may be null on either path.
                            if (callBack != null) {
                                callBack.ageFinish(age, show);
                            }
                            if (getAgeOptionListener(AgeDialogProvider.this) != null) {
                                getAgeOptionListener(AgeDialogProvider.this).onResult(show);
                            }
                        }
                    });
                }
            });

        } else {
            if (callback != null) {
                callback.ageFinish(getAgeValue(), false);
            }
        }
    }
}
