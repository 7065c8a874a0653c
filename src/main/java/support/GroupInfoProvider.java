/*
 * Lazily caches the user's group from online config and lets a reset force a fresh read.
 */
package support;

import app.diagnostics.Logger2;

import com.common.common.ErrorReporter;

/**
 * 用户分组信息。刷新在线参数前清除已缓存的分组，分组在新配置到达后重新读取。
 */
public class GroupInfoProvider {

    private static final GroupInfoProvider instance = new GroupInfoProvider();

    /**
     * 缓存的分组，null 表示尚未读取
     */
    private volatile String group;

    private GroupInfoProvider() {
    }

    public static GroupInfoProvider getInstance() {
        return instance;
    }

    /**
     * 用户分组：在线参数 group，读取后缓存到下次刷新在线参数；没有时为空串
     */
    public String getGroup() {
        // Reads the volatile field once; two threads may both fetch on a miss, and the last write
        // wins.
        String value = group;
        if (value == null) {
            value = ErrorReporter.getOnlineConfigParams("group");
            // A null config becomes the empty string, which is non-null and so stays cached; later
            // calls skip the lookup.
            value = value == null ? "" : value;
            group = value;
        }
        return value;
    }

    /**
     * 清除缓存的分组信息
     */
    public void resetGroupInfo() {
        group = null;
        Logger2.log("COM-GroupInfoProvider", "重置分组信息");
    }
}
