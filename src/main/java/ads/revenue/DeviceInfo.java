/*
 * Collects device and user facts for ad decisions and reports: channel, total memory, new-user
 * status, install source, normalized platform ids, and online parameters frozen for the current
 * launch.
 */
package ads.revenue;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;

import app.bridge.InstallReferrerHelper;
import app.helper.UserAppHelper;
import com.common.common.ErrorReporter;

/**
 * 广告用到的设备与用户信息。
 */
public class DeviceInfo {

    /**
     * Per-launch cache of online parameters; it is static, so it lives as long as the process.
     */
    private static final HashMap<String, String> LAUNCH_PARAMS = new HashMap<>();

    /** 设备总内存（MB） */
    /** 亚马逊渠道包 */
    public static boolean isAmazonChannel() {
        // The match ignores case, so "Amazon" and "AMAZON" both count.
        return "amazon".equalsIgnoreCase(app.diagnostics.ChannelInfo.getInstance().getChannel());
    }

    public static int getDevMemory() {
        ActivityManager am = (ActivityManager) UserAppHelper.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        // totalMem is in bytes; 4294967296 bytes gives 4096 MB. The cast truncates any fraction.
        return (int) (info.totalMem / 1024 / 1024);
    }

    /** 安装后第一天的用户 */
    public static boolean isNewUser() {
        // A launcher-day count of 0 or 1 counts as new.
        return ErrorReporter.getLauncherDays(UserAppHelper.getApplication()) <= 1;
    }

    /** 广告上报带上安装来源 */
    public static void putApiSourceMessage(HashMap<String, Object> map) {
        String source = InstallReferrerHelper.getInstance().getUtmSource();
        // An empty or null source leaves media_source out of the map.
        if (!TextUtils.isEmpty(source)) {
            map.put("media_source", source);
        }
    }

    /** 平台 id 大于 10000 的去掉后两位 */
    public static int getRealPlatId(int platId) {
        // Ids above 10000 carry two extra digits: 76012 becomes 760, while 10000 itself is
        // unchanged.
        return platId > 10000 ? platId / 100 : platId;
    }

    /** MAX 的 banner 平台（瀑布流 760、C2S 859） */
    public static boolean isMaxBannerRealPlatId(int platId) {
        // Normalizing first means extended ids such as 85901 also match.
        int real = getRealPlatId(platId);
        return real == 760 || real == 859;
    }

    /** AdMob 平台（108） */
    public static boolean isAdmobBannerRealPlatId(int platId) {
        return getRealPlatId(platId) == 108;
    }

    /** 视频类广告位（位置码含 VIDEO） */
    public static boolean isVideoPromotionPosition(String adzCode) {
        // The check ignores case, so "game_video_1" matches; a null code never does.
        return adzCode != null && adzCode.toUpperCase().contains("VIDEO");
    }

    /** 在线参数取本次启动时的值，启动内不再变 */
    public static synchronized String getOnlineParamsFormLaunch(String key) {
        // containsKey rather than a null check, so a null value is cached too and the parameter is
        // fetched only once per launch.
        if (!LAUNCH_PARAMS.containsKey(key)) {
            LAUNCH_PARAMS.put(key, ErrorReporter.getOnlineConfigParams(key));
        }
        return LAUNCH_PARAMS.get(key);
    }
}
