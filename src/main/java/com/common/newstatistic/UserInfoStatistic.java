/*
 * Sends one combined user-info request on a dedicated single thread. The body is built from the
 * base provider, then the extra provider, then the pending user info. upload only queues work when
 * setEnabled(true) was called and init supplied a RemoteService. init uploads straight away when
 * the version callback reports a change, and saveVersion runs only after a send that threw
 * nothing. The temporary props set through setUserProp are stored separately and are not part of
 * that request.
 */
package com.common.newstatistic;

import app.diagnostics.Logger2;

import android.content.Context;

import com.common.newstatistic.utils.RemoteService;

import support.JsonMerger;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * ND 用户信息上报：基础参数 + 附加参数 + 待上报的用户信息合成一个请求，在工作线程上传；
 * 版本变化时初始化即上报一次，成功后保存版本。另保存 setUserProp 设置的临时用户属性。
 */
public class UserInfoStatistic {
    private static final String TAG = "NDS-UserInfoStatistic";
    private static final String BIZ_USER_INFO = "userinfo";

    public interface BaseParamsProvider {
        JSONObject getParams();
    }

    public interface ExtraParamsProvider {
        JSONObject getParams();
    }

    public interface VersionCallback {
        void saveVersion();

        boolean isVersionChanged();
    }

    private static final UserInfoStatistic INSTANCE = new UserInfoStatistic();

    /**
     * One thread, so two uploads never run at once or race over the pending info.
     */
    private final ExecutorService worker = Executors.newSingleThreadExecutor(r -> new Thread(r, "cmwm-NDUserInfoThread"));
    /**
     * Off by default. If setEnabled(true) has not been called before init, the upload triggered by
     * a version change is skipped and only logged.
     */
    private volatile boolean enabled;
    private BaseParamsProvider baseParamsProvider;
    private ExtraParamsProvider extraParamsProvider;
    private VersionCallback versionCallback;
    private RemoteService remoteService;
    private JSONObject tempProps;
    private JSONObject userInfo;

    public static UserInfoStatistic getInstance() {
        return INSTANCE;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void init(Context context, BaseParamsProvider base, ExtraParamsProvider extra,
                     VersionCallback versionCallback, RemoteService remoteService) {
        // Only the assignment is locked. The version check and the upload happen outside the
        // monitor.
        synchronized (this) {
            this.baseParamsProvider = base;
            this.extraParamsProvider = extra;
            this.versionCallback = versionCallback;
            this.remoteService = remoteService;
        }
        if (versionCallback != null && versionCallback.isVersionChanged()) {
            Logger2.log(TAG, "版本变化，上报用户信息");
            upload();
        }
    }

    /**
     * Stored only in tempProps, which doUpload never reads. Setting a key again overwrites its
     * previous value.
     */
    public synchronized void setUserProp(String key, String value) {
        try {
            if (tempProps == null) {
                tempProps = new JSONObject();
            }
            tempProps.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 没有设置过属性时返回 null
     */
    public synchronized JSONObject getTempProps() {
        // Returns the live stored object, so changes made by the caller alter the stored props.
        return tempProps;
    }

    public synchronized String getTempPropsJson() {
        return tempProps == null ? "" : tempProps.toString();
    }

    /**
     * Replaces any pending info rather than merging. A second call before upload drops the first.
     */
    public synchronized void setUserInfo(JSONObject info) {
        this.userInfo = info;
    }

    public void upload() {
        if (!enabled || remoteService == null) {
            Logger2.log(TAG, "未初始化或未开启，暂不上报用户信息");
            return;
        }
        worker.execute(this::doUpload);
    }

    private void doUpload() {
        JSONObject pendingInfo;
        // Take-and-clear under the lock. Info set while the send is in flight waits for the next
        // upload.
        synchronized (this) {
            pendingInfo = userInfo;
            userInfo = null;
        }
        try {
            JSONObject body = new JSONObject();
            JsonMerger.merge(baseParamsProvider == null ? null : baseParamsProvider.getParams(), body);
            JsonMerger.merge(extraParamsProvider == null ? null : extraParamsProvider.getParams(), body);
            JsonMerger.merge(pendingInfo, body);
            remoteService.sendRequest(BIZ_USER_INFO, body.toString(), false, null, null);
            // Reached only when sendRequest threw nothing, so a failed send leaves the version
            // unsaved and init tries again next time.
            if (versionCallback != null) {
                versionCallback.saveVersion();
            }
            Logger2.log(TAG, "用户信息上报成功");
        } catch (Exception e) {
            Logger2.log(TAG, "用户信息上报失败：" + e);
            synchronized (this) {
                // Puts the failed info back only if no newer info arrived meanwhile. Newer data is
                // never overwritten by older.
                if (userInfo == null) {
                    userInfo = pendingInfo;
                }
            }
        }
    }
}
