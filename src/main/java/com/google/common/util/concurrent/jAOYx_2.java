/*
 * Static pass-throughs onto a ListeningScheduledExecutorService: two one-shot schedule calls for a
 * Runnable or a Callable, and two periodic ones, each returning the executor's ScheduledFuture as
 * is.
 */
package com.google.common.util.concurrent;

import java.util.concurrent.Callable;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public final class jAOYx_2 {

  public static ScheduledFuture AuB(
      ListeningScheduledExecutorService executor, Runnable command, long delay, TimeUnit unit) {
    return executor.schedule(command, delay, unit);
  }

  public static ScheduledFuture PP(
      ListeningScheduledExecutorService executor, Callable callable, long delay, TimeUnit unit) {
    return executor.schedule(callable, delay, unit);
  }

  /**
   * The period argument becomes the gap between the end of one run and the start of the next.
   */
  public static ScheduledFuture d(ListeningScheduledExecutorService executor,
      Runnable command, long delay, long period, TimeUnit unit) {
    return executor.scheduleWithFixedDelay(command, delay, period, unit);
  }

  /**
   * Here period is measured between run starts, so a slow run makes the next start late rather
   * than overlap it.
   */
  public static ScheduledFuture ed(ListeningScheduledExecutorService executor,
      Runnable command, long delay, long period, TimeUnit unit) {
    return executor.scheduleAtFixedRate(command, delay, period, unit);
  }
}
