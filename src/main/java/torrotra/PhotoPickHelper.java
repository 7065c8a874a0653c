/*
 * Static front for photo picking that forwards to a PhotoPickProvider from ServiceLocator and does
 * nothing when none is registered. Both pick calls pass true as their second argument, and the
 * provider is cached after the first non-null lookup.
 */
package torrotra;

import android.app.Activity;

import com.common.route.photopick.PhotoPickCallBack;
import com.common.route.photopick.PhotoPickProvider;

import locator.ServiceLocator;

public class PhotoPickHelper {

    private static PhotoPickProvider pickProvider;

    private static PhotoPickProvider getPickProvider() {
        if (pickProvider == null) {
            pickProvider = ServiceLocator.getInstance().getService(PhotoPickProvider.class);
        }
        return pickProvider;
    }


    public static void pickFromAlbum(Activity activity, PhotoPickCallBack pickCallBack) {
        // getPickProvider fills the static field, so the next line can read pickProvider directly;
        // reading the field without this call would skip the lazy lookup.
        if (getPickProvider() != null) {
            pickProvider.pickPicFromAlbum(activity, true, pickCallBack);
        }
    }

    public static void registerPickLauncher(Activity activity) {
        if (getPickProvider() != null) {
            pickProvider.registerPickLauncher(activity);
        }
    }

    public static void pickFromCamera(Activity activity, PhotoPickCallBack pickCallBack) {
        if (getPickProvider() != null) {
            pickProvider.pickPicFromCamera(activity, true, pickCallBack);
        }
    }

    public static void unregisterPickLauncher(Activity activity) {
        if (getPickProvider() != null) {
            pickProvider.unregisterPickLauncher(activity);
        }
    }
}
