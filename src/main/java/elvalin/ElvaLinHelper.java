/*
 * Schedules, cancels and reports local notifications through WorkManager and checks whether the
 * app may post notifications. showDelayedPush parses a JSON config into a LocalNotifyBean and
 * turns its start time and repeat type into a delay in minutes. It hands that delay to
 * scheduleElvaLin, which enqueues a one-time LocalNotifyWorker job named by the notify id.
 * handleClickIntent reads the extras of an opened notification, reports the click and forwards its
 * params through CallbackMessenger. The static checks use a reflective NotificationManager query
 * plus a channel check on Android 8.0 and later, and an AppOps query below that.
 */
package elvalin;

import diagnostics.CallbackMessenger;
import app.diagnostics.Logger2;

import app.helper.UserAppHelper;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationManagerCompat;
import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.common.localnotify.LocalNotifyBean;
import com.common.localnotify.LocalNotifyWorker;
import com.google.gson.Gson;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class ElvaLinHelper {

    private static ElvaLinHelper instance;

    /**
     * Asks the notification service object, fetched by reflection, whether notifications are
     * enabled for this package and uid; any reflection failure counts as enabled.
     */
    @SuppressLint("PrivateApi")
    private static boolean areNotificationsEnabledReflect(Context context) {
        ApplicationInfo appInfo = context.getApplicationInfo();
        String pkg = context.getApplicationContext().getPackageName();
        int uid = appInfo.uid;

        try {
            NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            Method sServiceField = mNotificationManager.getClass().getDeclaredMethod("getService");
            sServiceField.setAccessible(true);
            Object sService = sServiceField.invoke(mNotificationManager);

            Method method = sService.getClass().getDeclaredMethod("areNotificationsEnabledForPackage"
                    , String.class, Integer.TYPE);
            method.setAccessible(true);
            return (boolean) method.invoke(sService, pkg, uid);
        } catch (Exception e) {
            return true;
        }
    }


    public static boolean isNotificationEnabled(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On Android 8.0 and later, both the app-level switch and the "notify_channel" channel
            // must allow notifications.
            return areNotificationsEnabledReflect(context) && isChannelEnabled(context, "notify_channel");
        }
        else {
            return isNotificationEnabledByOps(context);
        }
    }


    /**
     * Reads the hidden OP_POST_NOTIFICATION op code by reflection and checks it with
     * checkOpNoThrow for this uid and package. Only MODE_ALLOWED counts as enabled, and any
     * reflection failure leaves the result false.
     */
    @SuppressLint({"PrivateApi", "ObsoleteSdkInt"})
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    private static boolean isNotificationEnabledByOps(Context context) {
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        ApplicationInfo appInfo = context.getApplicationInfo();
        String pkg = context.getApplicationContext().getPackageName();
        int uid = appInfo.uid;

        Class<?> appOpsClass = null;

        boolean canNotify = false;

        try {

            appOpsClass = Class.forName(AppOpsManager.class.getName());
            Method checkOpNoThrowMethod = appOpsClass.getMethod("checkOpNoThrow", Integer.TYPE, Integer.TYPE, String.class);
            Field opPostNotificationValue = appOpsClass.getDeclaredField("OP_POST_NOTIFICATION");

            // The field is static, so the object passed to get is ignored.
            int value = (int) opPostNotificationValue.get(Integer.class);
            int opCode = (int) checkOpNoThrowMethod.invoke(appOps, value, uid, pkg);
            canNotify = (opCode == AppOpsManager.MODE_ALLOWED);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return canNotify;
    }

    @TargetApi(26)
    private static boolean isChannelEnabled(Context context, String channelId) {
        // Below 8.0 there are no channels, so the app-level switch from NotificationManagerCompat
        // decides, and a disabled switch falls through to false.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            NotificationManagerCompat manager = NotificationManagerCompat.from(context);
            if (manager.areNotificationsEnabled()) {
                return true;
            }
        } else {
            if (TextUtils.isEmpty(channelId)) {
                Logger2.warn("LocalNotificationHelper", "渠道ID不能为空!");
                return false;
            }
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel notificationChannel = notificationManager.getNotificationChannel(channelId);
            // A channel that has not been created yet counts as enabled; an existing one is off
            // only when its importance is IMPORTANCE_NONE.
            if (notificationChannel==null){//如果为null，证明这个渠道未创建
                return  true;
            }
            return notificationChannel.getImportance() != NotificationManager.IMPORTANCE_NONE;
        }
        return false;
    }


    /**
     * Lazily creates the shared instance with double-checked locking.
     */
    public static ElvaLinHelper getInstance() {
        if (instance == null) {
            synchronized (ElvaLinHelper.class) {
                if (instance == null) {
                    instance = new ElvaLinHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Created on first use in showDelayedPush and reused afterwards; it parses times in the
     * yyyy-MM-dd HH:mm pattern with the device's default locale.
     */
    private SimpleDateFormat dateFormat;

    /**
     * Wraps the notification's params in a JSON message with type CM_TYPE_ElvaLin and action
     * CM_ACTION_Params, and sends it through CallbackMessenger.
     */
    private void sendParamsCallback(String params) {
        JSONObject callbackJson = new JSONObject();
        try {
            callbackJson.put("CM_TYPE", "CM_TYPE_ElvaLin");
            callbackJson.put("CM_ACTION", "CM_ACTION_Params");
            callbackJson.put("CM_DATAFIELD", params);

            String sendStr = callbackJson.toString();
            Logger2.info("LocalNotificationHelper", "设置消息参数回调...>" + sendStr);

            CallbackMessenger.getInstance().sendMessage(sendStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    //取消延时推送
    public void cancelDelayedPush(Context context, String workName) {
        Logger2.info("LocalNotificationHelper", "取消延时推送....>" + workName);

        // A named work is cancelled on its own; an empty name cancels every job tagged with the
        // package name, the tag scheduleElvaLin adds to each request.
        if (!TextUtils.isEmpty(workName)){
            WorkManager.getInstance(context).cancelUniqueWork(workName);
        }else{
            WorkManager.getInstance(context).cancelAllWorkByTag(context.getPackageName());
        }
    }


    //启动本地通知工作
    public void scheduleElvaLin(Context context, long during, LocalNotifyBean bean, Date endDate) {

        // during is the delay in minutes before the work runs; endDate is passed on as endTime in
        // milliseconds, or 0 when there is no end.
        Logger2.info("LocalNotificationHelper", "设置的通知还剩.>" + during + " 分钟");

        //报告状态
        ElvaLinReporter.reportNotifySet(bean.getNotifyId());

        //传递参数
        Data inputData = new Data.Builder()
                .putString("title", bean.getTitle())
                .putString("content", bean.getContent())
                .putString("imgUrl", bean.getImgUrl())
                .putString("notifyId", bean.getNotifyId())
                .putString("params", bean.getParams())
                .putLong("endTime", endDate == null ? 0 : endDate.getTime())
                .putLong("doRepeatStartTime", System.currentTimeMillis())
                .putInt("repeatType", bean.getRepeatType())
                .build();

        //设置条件
        Constraints constraints = null;
        // The content-trigger delay setters are only available from API 24, so older devices get
        // no constraints.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            constraints = new Constraints.Builder()
                    .setTriggerContentMaxDelay(10, TimeUnit.SECONDS)
                    .setTriggerContentUpdateDelay(100, TimeUnit.SECONDS)
                    .build();
        }


        //一次性工作
        OneTimeWorkRequest.Builder builder = new OneTimeWorkRequest.Builder(LocalNotifyWorker.class)
                .setInputData(inputData)
                .addTag(context.getPackageName())
                .setInitialDelay(during, TimeUnit.MINUTES);

        if (constraints!=null)
            builder.setConstraints(constraints);


        // The notify id names the unique work with REPLACE, so scheduling the same id again drops
        // the pending job and keeps only the new one.
        WorkManager
                .getInstance(context)
                .enqueueUniqueWork(bean.getNotifyId(), ExistingWorkPolicy.REPLACE, builder.build());


    }

    public void handleClickIntent(Intent intent) {

        // The click intent carries the params under the extra key LocalNotificationHelper and the
        // id under notifyId.
        String params = intent.getStringExtra("LocalNotificationHelper");
        String notifyId = intent.getStringExtra("notifyId");

        Logger2.info("LocalNotificationHelper", "获取本地消息...id>" + notifyId + "<.params.>" + params);

        // Only an intent with a notify id counts as opened from a local notification, and its
        // params are forwarded only when they are present too.
        if (!TextUtils.isEmpty(notifyId)) {
            Logger2.info("LocalNotificationHelper", "通过点击本地消息打开~");

            ElvaLinReporter.reportMsgClick(notifyId);

            if (!TextUtils.isEmpty(params)) {
                sendParamsCallback(params);
            }
        }
    }


    //展示延时推送
    public void showDelayedPush(Context context, String config) {

        Logger2.info("LocalNotificationHelper", "展示延时推送...>" + config);

        LocalNotifyBean bean = null;
        try {
            Gson gson = new Gson();
            bean = gson.fromJson(config, LocalNotifyBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A config that Gson cannot parse leaves bean null, and nothing is scheduled.
        if (bean == null) {
            Logger2.warn("LocalNotificationHelper", "json数据异常，请检查配置！");
            return;
        }

        // The notify id is required because it names the unique work in scheduleElvaLin.
        if (TextUtils.isEmpty(bean.getNotifyId())) {
            Logger2.warn("LocalNotificationHelper", "NotifyId 不能为空，请检查配置！");
            return;
        }

        if (dateFormat == null) dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());

        String startTimeStr = bean.getStartTimeStr();
        String endTimeStr = bean.getEndTimeStr();
        Date startDate;
        Date endDate;

        try {
            // A start time is required; an end time is optional, but when given it must still be
            // in the future.
            startDate = TextUtils.isEmpty(startTimeStr) ? null : dateFormat.parse(startTimeStr);

            if (startDate == null) {
                Logger2.warn("LocalNotificationHelper", "开始时间配置有误，不开启定时任务....>");
                return;
            }

            if (!TextUtils.isEmpty(endTimeStr)) {
                endDate = dateFormat.parse(endTimeStr);

                if (endDate == null || endDate.getTime() <= System.currentTimeMillis()) {
                    Logger2.warn("LocalNotificationHelper", "结束时间已过，不开启定时任务....>");
                    return;
                }
            } else {
                endDate = null;
            }

        } catch (ParseException e) {
            Logger2.warn("LocalNotificationHelper", "开始时间或结束时间配置有误，不开启定时任务....>" + e.toString());
            e.printStackTrace();
            return;
        }


        //startDate转换为 时间差
        double during = 0;
        // A future start gives the minutes until it, rounded up: a start 90 seconds ahead gives
        // 1.5, so during is 2.
        if (startDate.getTime() >= System.currentTimeMillis()) {
            //不过期
            during = Math.ceil((startDate.getTime() - System.currentTimeMillis()) / (1000F * 60F));//延期的分钟数

        } else {

            //已过期
            if (bean.getRepeatType() == 0) {
                Logger2.warn("LocalNotificationHelper", "开始时间已过，非重复型通知，不开启定时任务....>");
                return;
            }

            // day is the number of elapsed days rounded up: a start 9.3 days ago gives day 10.
            float day = (float) Math.ceil((
                    Calendar.getInstance().getTime().getTime() - startDate.getTime()
            ) / (1000F * 60F * 60F * 24F));


            Logger2.warn("LocalNotificationHelper", "开始时间距离现在间隔...>" + ((int) day) + " 天");

            //获取开始时间至下次通知的日期数
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(startDate);

            // Repeat type 1 adds day days, for example 10, which reaches the first daily
            // occurrence not in the past. Every repeat type other than 0 and 1 takes the weekly
            // branch below.
            if (bean.getRepeatType() == 1) {
                //天重复
                calendar.add(Calendar.DAY_OF_YEAR, (int) day);
                Logger2.warn("LocalNotificationHelper", "以天重复.下次通知日期.>" + dateFormat.format(calendar.getTime()));
            } else {
                // next whole week after the start date that is not in the past
                calendar.add(Calendar.DAY_OF_YEAR, ((int) day + 6) / 7 * 7);
                Logger2.warn("LocalNotificationHelper", "以周重复.下次通知日期.>" + dateFormat.format(calendar.getTime()));
            }

            // Minutes from now to the chosen occurrence, rounded up. For a weekly repeat with day
            // 10, that occurrence is the start plus (10 + 6) / 7 * 7 = 14 days.
            during = Math.ceil(((calendar.getTime().getTime() - System.currentTimeMillis())) / (1000F * 60F));

        }

        //开启定时通知
        scheduleElvaLin(context, (int) during, bean, endDate);
    }

    /**
     * Checks notification permission with the application context and reports a msg-off event each
     * time notifications are disabled.
     */
    public boolean getNotifyOpenState() {
        boolean isNotifyOn = isNotificationEnabled(UserAppHelper.getApplication());
        if (!isNotifyOn) {
            ElvaLinReporter.reportMsgOff("");
        }

        Logger2.info("LocalNotificationHelper", "getNotifyOpenState...>" + isNotifyOn);
        return isNotifyOn;
    }

}
