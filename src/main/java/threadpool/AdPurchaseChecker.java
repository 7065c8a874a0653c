/*
 * Runnable base that renames the running thread to "cmwm-" plus the given name and then calls the
 * subclass's execute, so pools can identify each task by name.
 */
package threadpool;

import androidx.annotation.NonNull;

public abstract class AdPurchaseChecker implements Runnable {
    public static final String THREAD_PREFIX = "cmwm-";

    public final String name;

    public AdPurchaseChecker(@NonNull String name) {
        this.name = THREAD_PREFIX + name;
    }

    public abstract void execute();

    @Override
    public final void run() {
        Thread.currentThread().setName(name);
        execute();
    }
}
