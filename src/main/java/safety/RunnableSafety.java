/*
 * Static helpers for LogSafeRunnable: logError writes the throwable as a warning through Logger,
 * and runSafely passes the runnable to AuB_2.AuB.
 */
package safety;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;

import io.bidmachine.core.Logger;
import io.bidmachine.internal.utils.LogSafeRunnable;

public final class RunnableSafety {

    @CallSuper
    public static void logError(LogSafeRunnable runnable, @NonNull Throwable throwable) throws Throwable {
        Logger.w(throwable);
    }

    @CallSuper
    public static void runSafely(LogSafeRunnable runnable) {
        io.bidmachine.utils.AuB_2.AuB(runnable);
    }
}
