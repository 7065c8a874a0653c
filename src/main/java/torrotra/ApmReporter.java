/*
 * Logs a caught throwable and hands it to the registered BuglyProvider; when none is registered,
 * only the log line remains.
 */
package torrotra;

import com.common.route.statistic.bugly.BuglyProvider;

import app.diagnostics.Logger2;
import locator.ServiceLocator;

/**
 * 性能与异常监控：把广告展示等处捕获的异常交给崩溃统计（Bugly）
 */
public class ApmReporter {

    public static void reportError(Throwable throwable) {
        Logger2.log("COM-ApmReporter", String.valueOf(throwable));
        BuglyProvider provider = ServiceLocator.getInstance().getProvider(BuglyProvider.class);
        if (provider != null) {
            provider.postCatchedException(throwable);
        }
    }
}
