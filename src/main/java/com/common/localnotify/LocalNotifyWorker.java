/*
 * Shows one scheduled local notification when WorkManager runs this worker, then may chain the
 * next run. doWork reads every field from the work input data: notifyId, endTime, title, content,
 * imgUrl, params and repeatType. It first drops runs that are past endTime. It then ensures the
 * channel exists, builds a launch PendingIntent and shows the notification. It reports the display
 * and finally calls scheduleRepeat. scheduleRepeat re-enqueues the same input data under the
 * unique work name notifyId, so each repeat runs this same worker again.
 */
package com.common.localnotify;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import com.android.volley.VolleySingleton;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.TimeUnit;

import app.diagnostics.Logger2;
import elvalin.ElvaLinReporter;

/**
 * 本地通知任务（ElvaLinHelper.scheduleElvaLin 排期）：到时在 "notify_channel" 渠道发出通知，
 * 点击打开游戏并带上 notifyId 与 params（ElvaLinHelper.handleClickIntent 读取）；
 * 每天/每周重复的通知在结束时间前排下一次
 */
public class LocalNotifyWorker extends Worker {

    private static final String TAG = "LocalNotificationHelper";
    private static final String CHANNEL_ID = "notify_channel";

    public LocalNotifyWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    @NonNull
    @Override
    public Result doWork() {
        Context context = getApplicationContext();
        String notifyId = getInputData().getString("notifyId");
        // Zero, the default when the key is missing, means no end time. Such a run is never
        // skipped here, and scheduleRepeat never stops its repeats.
        long endTime = getInputData().getLong("endTime", 0);
        if (endTime > 0 && endTime <= System.currentTimeMillis()) {
            Logger2.warn(TAG, "通知已过结束时间，不再展示....>" + notifyId);
            return Result.success();
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notifications posted on Android O and later need an existing channel. It is created once
        // and reused on later runs because of the null check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && manager.getNotificationChannel(CHANNEL_ID) == null) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "notify", NotificationManager.IMPORTANCE_DEFAULT));
        }
        // Falls back to an empty Intent when the package has no launch activity. Tapping the
        // notification then has no activity to open.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent == null) {
            intent = new Intent();
        }
        intent.putExtra("notifyId", notifyId);
        // The params string travels under the extra key "LocalNotificationHelper", not "params".
        // The reader must use this exact key.
        intent.putExtra("LocalNotificationHelper", getInputData().getString("params"));
        // The request code comes from notifyId.hashCode(). Different notifications therefore get
        // separate PendingIntents. FLAG_UPDATE_CURRENT refreshes the extras when the same id fires
        // again.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, notifyId == null ? 0 : notifyId.hashCode(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // An app with no icon set reports 0. The system info icon is used instead, because a small
        // icon is required.
        int icon = context.getApplicationInfo().icon;
        Notification.Builder builder = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? new Notification.Builder(context, CHANNEL_ID) : new Notification.Builder(context))
                .setSmallIcon(icon != 0 ? icon : android.R.drawable.ic_dialog_info)
                .setContentTitle(getInputData().getString("title"))
                .setContentText(getInputData().getString("content"))
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);
        // The image is fetched over the network on the worker thread before posting. A failed or
        // empty URL just leaves out the large icon.
        Bitmap image = loadImage(getInputData().getString("imgUrl"));
        if (image != null) {
            builder.setLargeIcon(image);
        }
        // Reuses the hash of notifyId as the notification id, so a repeat replaces the previous
        // notification of the same id instead of stacking.
        manager.notify(notifyId == null ? 0 : notifyId.hashCode(), builder.build());
        Logger2.info(TAG, "展示本地通知....>" + notifyId);
        ElvaLinReporter.reportMsgShow(notifyId);
        // Runs only after a successful display. A run skipped for being past endTime returned
        // earlier and so never chains another.
        scheduleRepeat(context, notifyId, endTime);
        return Result.success();
    }

    /**
     * 每天（1）或每周（2）重复的通知，下一次在结束时间之前时排期
     */
    private void scheduleRepeat(Context context, String notifyId, long endTime) {
        int repeatType = getInputData().getInt("repeatType", 0);
        // A missing repeatType reads as 0. An empty notifyId cannot serve as the unique work name,
        // so neither case schedules anything.
        if (repeatType == 0 || TextUtils.isEmpty(notifyId)) {
            return;
        }
        // Example: repeatType 1 gives a delay of 86,400,000 ms. Any other nonzero value gives 7
        // days.
        long delay = TimeUnit.DAYS.toMillis(repeatType == 1 ? 1 : 7);
        // Example: a weekly notification whose endTime is 3 days away stops here, since now + 7
        // days is at or past endTime.
        if (endTime > 0 && System.currentTimeMillis() + delay >= endTime) {
            return;
        }
        OneTimeWorkRequest next = new OneTimeWorkRequest.Builder(LocalNotifyWorker.class)
                .setInputData(getInputData())
                .addTag(context.getPackageName())
                .setInitialDelay(delay, TimeUnit.MILLISECONDS)
                .build();
        // Unique work keyed by notifyId. APPEND_OR_REPLACE chains after unfinished work of that
        // name, or replaces it if that work has finished or failed.
        WorkManager.getInstance(context).enqueueUniqueWork(notifyId, ExistingWorkPolicy.APPEND_OR_REPLACE, next);
    }

    private static Bitmap loadImage(String imgUrl) {
        if (TextUtils.isEmpty(imgUrl)) {
            return null;
        }
        // Any failure, including an undecodable stream, is logged and yields null. doWork
        // therefore never fails because of the image.
        try (InputStream in = new URL(VolleySingleton.redirect(imgUrl)).openStream()) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            Logger2.warn(TAG, "通知图片加载失败....>" + e);
            return null;
        }
    }
}
