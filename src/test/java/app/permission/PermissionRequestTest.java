package app.permission;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.common.game.GameStart;
import com.common.game.MainGameAct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class PermissionRequestTest {

    /** Two permissions asked one by one; the system's answers come back through the activity. */
    @Test
    public void permissionRequestReportsTheDeniedOnes() {
        MainGameAct act = GameStart.start();
        final String[][] denied = new String[1][];
        PermissionRequestDispatcher.requestPermission(new PermissionRequestCallback() {
            @Override
            public String[] getRequestCode() {
                return new String[0];
            }

            @Override
            public String[] getRequiredPermissions() {
                return new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
            }

            @Override
            public void onPermissionsFinished(String[] deniedPermissions) {
                denied[0] = deniedPermissions;
            }
        });

        ShadowActivity.PermissionsRequest first = shadowOf(act).getLastRequestedPermission();
        assertEquals(2433, first.requestCode);
        systemAnswers(act, first.requestedPermissions, PackageManager.PERMISSION_GRANTED);
        assertNull(denied[0]);

        ShadowActivity.PermissionsRequest second = shadowOf(act).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.RECORD_AUDIO}, second.requestedPermissions);
        systemAnswers(act, second.requestedPermissions, PackageManager.PERMISSION_DENIED);

        assertArrayEquals(new String[]{Manifest.permission.RECORD_AUDIO}, denied[0]);
    }

    /** The system's answer to the permission dialog, delivered as Android delivers it. */
    private static void systemAnswers(MainGameAct act, String[] permissions, int result) {
        Intent request = shadowOf(act).getNextStartedActivityForResult().intent;
        Intent answer = new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", permissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{result});
        shadowOf(act).receiveResult(request, Activity.RESULT_OK, answer);
    }
}
