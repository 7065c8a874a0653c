/*
 * Reports online-time milestones by listening to OnlineTimeAgent ticks. Each tick sends an app_run
 * event with the tick length, then checks whether a configured milestone was crossed and, if so,
 * reports its level through StatisticsHelper.reportAppLevel. The number of reported milestones is
 * kept in shared preferences across restarts; start loads it and registers the listener.
 */
package torrotra;

import app.diagnostics.Logger2;

import android.content.Context;

import com.common.common.utils.SharedPreferencesUtil;

import onlinetime.OnlineTimeAgent;

import java.util.ArrayList;
import java.util.HashMap;

public class OnlineTimeReporter {
    private ArrayList<OnlineTimeConfig> configs;
    //已经上报的数量
    private int reportedCount = 0;

    private void reportRunDuration(int duration) {
        HashMap<String, Object> params = new HashMap<>(4);
        params.put("_duration", duration);//运行时长(秒)
        StatisticsHelper.logWithAttribute("app_run", params);
    }

    /**
     * 运行时长增加后会回调此方法
     *
     * @param onlineTime 当前在线时长（单位秒）
     * @param duration   本次增加的时长（单位秒）
     */
    private void onTimeTick(Long onlineTime, int duration) {
        reportRunDuration(duration);
        checkAndReport(onlineTime, duration);
    }

    private void checkAndReport(long onlineTime, int duration) {
        if (configs == null) {
            configs = OnlineTimeConfigs.getInstance().getConfigs();
        }

        // Once the count reaches the table size the list is cleared, and since it is the list
        // cached by OnlineTimeConfigs it stays empty for every later caller.
        if (configs.size() <= reportedCount) {
            configs.clear();
            Logger2.info("COM-OnLineTimeHelper", "数据已上报完成");
            return;
        }

        for (OnlineTimeConfig config : configs) {
            // 配置单位是分钟，转换为秒
            long theTime = config.getMinutes() * 60;
            // A milestone fires when its seconds fall in (onlineTime - duration, onlineTime]: with
            // onlineTime 310 and duration 20 the window is 291 to 310, so 300 seconds matches;
            // only the first match per tick is reported.
            if (theTime <= onlineTime - duration || theTime > onlineTime) {
                continue;
            }

            Logger2.info("COM-OnLineTimeHelper", "捕获配置数据与当前在线时长一致开始统计");
            StatisticsHelper.reportAppLevel(config.getLevel());

            reportedCount++;
            // 更新到本地
            SharedPreferencesUtil.getInstance().setString("liveTimeUpedCount", String.valueOf(reportedCount));
            Logger2.info("COM-OnLineTimeHelper", "总上报的数量：" + reportedCount + " 剩余报的数量：" + (configs.size() - reportedCount));

            break;
        }
    }

    public void start(Context context) {
        String count = SharedPreferencesUtil.getInstance().getString("liveTimeUpedCount", "0");
        // Throws NumberFormatException if the stored value is not an integer.
        reportedCount = Integer.parseInt(count);
        Logger2.info("COM-OnLineTimeHelper", "appRunLevel 已上传的数据条数:" + count);
        OnlineTimeAgent.getInstance().addListener(this::onTimeTick);
    }
}
