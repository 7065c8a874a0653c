/*
 * Contract for requesting permissions with a context and a GNk object. It reports back through a
 * nested listener with success, failure and failure-with-message methods, each also given the GNk
 * object and an int.
 */
package app.permission.request;

import android.content.Context;

import com.bykv.vk.openvk.Kjv.Kjv.Kjv.GNk.GNk;

public interface PermissionRequester {
    public static interface PermissionListener {
        void onFailed(GNk gNk, int i);

        void onFailedWithMessage(GNk gNk, int i, String str);

        void onSuccess(GNk gNk, int i);
    }

    void requestPermissions(Context context, GNk gNk, PermissionListener permissionListener);
}
