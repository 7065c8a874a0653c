/*
 * Static pass-throughs that submit a Runnable, a Runnable with a fixed result, or a Callable to a
 * ListeningExecutorService and return its Future unchanged.
 */
package com.google.common.util.concurrent;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;

public final class TPtX_2 {

  public static Future AuB(ListeningExecutorService executor, Runnable task) {
    return executor.submit(task);
  }

  public static Future PP(
      ListeningExecutorService executor, Runnable task, @ParametricNullness Object result) {
    return executor.submit(task, result);
  }

  public static Future ed(ListeningExecutorService executor, Callable callable) {
    return executor.submit(callable);
  }
}
