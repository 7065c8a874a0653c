/*
 * Abstract listener with an empty onSuccess, so subclasses need only implement the two failure
 * methods.
 */
package app.permission.request;

import com.bykv.vk.openvk.Kjv.Kjv.Kjv.GNk.GNk;

public abstract class PermissionListenerAdapter implements PermissionRequester.PermissionListener {
    @Override
    public void onSuccess(GNk permissionRequest, int source) {

    }
}
