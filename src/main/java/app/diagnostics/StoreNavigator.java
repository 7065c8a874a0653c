package app.diagnostics;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

/**
 * @desc 打开应用商店中的应用详情页
 **/
public class StoreNavigator {

    private static final String TAG = "COM-StoreNavigator";

    /**
     * @param storePackage 商店应用的包名，空时由系统选择
     * @param finishAfter  打开后是否关闭当前界面
     */
    public static void openAppPage(Activity activity, String appId, String storePackage, boolean finishAfter) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appId));
        // NEW_TASK lets the store start in its own task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (!TextUtils.isEmpty(storePackage)) {
            intent.setPackage(storePackage);
        }
        // When the pinned store or any market handler is missing, the failure is only logged. The
        // activity is still finished if finishAfter is set.
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger2.log(TAG, "没有可打开的商店: " + storePackage);
        }
        if (finishAfter) {
            activity.finish();
        }
    }

    /**
     * 打开本应用在商店中的页面
     */
    public static void openOwnStorePage(Activity activity) {
        openAppPage(activity, activity.getPackageName(), DisplayUtils.getStoreOption(), false);
    }
}
