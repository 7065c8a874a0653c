// Stand-in for the Play Install Referrer client: the Play Store's referrer service can't be had, so
// the client answers with the referrer a run supplies through setReferrer (connection OK, on the
// main thread as the service connection does); with none supplied the service is unavailable.
package com.android.installreferrer.api;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.os.Looper;

public class InstallReferrerClient {

    public interface InstallReferrerResponse {
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int SERVICE_UNAVAILABLE = 1;
        int FEATURE_NOT_SUPPORTED = 2;
        int DEVELOPER_ERROR = 3;
    }

    private static String referrerUrl;
    private static long clickSeconds;
    private static long installBeginSeconds;

    private final Context context;
    private boolean connected;

    private InstallReferrerClient(Context context) {
        this.context = context;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context context;

        Builder(Context context) {
            this.context = context;
        }

        public InstallReferrerClient build() {
            return new InstallReferrerClient(context);
        }
    }

    /** The referrer the Play Store holds for this install, as a run sets it. */
    public static synchronized void setReferrer(String url, long clickTimeSeconds, long installBeginTimeSeconds) {
        referrerUrl = url;
        clickSeconds = clickTimeSeconds;
        installBeginSeconds = installBeginTimeSeconds;
    }

    public void startConnection(final InstallReferrerStateListener listener) {
        final int code;
        synchronized (InstallReferrerClient.class) {
            code = referrerUrl != null ? InstallReferrerResponse.OK : InstallReferrerResponse.SERVICE_UNAVAILABLE;
        }
        connected = code == InstallReferrerResponse.OK;
        new Handler(Looper.getMainLooper()).post(() -> listener.onInstallReferrerSetupFinished(code));
    }

    public ReferrerDetails getInstallReferrer() {
        if (!connected) {
            throw new IllegalStateException("Service not connected. Please start a connection before using the service.");
        }
        String version = null;
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = info.versionName;
        } catch (Exception e) {
            // no version known
        }
        synchronized (InstallReferrerClient.class) {
            return new ReferrerDetails(referrerUrl, clickSeconds, installBeginSeconds, version);
        }
    }

    public void endConnection() {
        connected = false;
    }
}
