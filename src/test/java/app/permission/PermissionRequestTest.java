/*
 * Drives the app's two permission paths through Robolectric's ShadowActivity.
 * PermissionRequestDispatcher asks for permissions one at a time and reports the denied ones to
 * its callback once all have been answered. PermissionHelper asks for a whole batch under the
 * checker's own request code and turns any single denial into a denial of the batch. The first
 * test delivers the system's answer as an activity result carrying the permission-name and result
 * extras, so the dispatcher's handling runs as Android would call it. The second test calls
 * onRequestPermissionsResult directly.
 */
package app.permission;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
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
        // A one-element array, because the anonymous callback can only write through an
        // effectively final reference.
        final String[][] denied = new String[1][];
        PermissionRequestDispatcher.requestPermission(new PermissionRequestCallback() {
            @Override
            public String[] getRequestCode() {
                // No request codes are returned here, yet the request checked below still carries
                // 2433.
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
        // Granting the first permission does not finish the run: the callback stays unset until
        // the next permission is answered.
        assertNull(denied[0]);

        ShadowActivity.PermissionsRequest second = shadowOf(act).getLastRequestedPermission();
        // The second request holds RECORD_AUDIO alone, which shows the permissions are asked one
        // by one.
        assertArrayEquals(new String[]{Manifest.permission.RECORD_AUDIO}, second.requestedPermissions);
        systemAnswers(act, second.requestedPermissions, PackageManager.PERMISSION_DENIED);

        // Only the denied permission is reported; the granted one is left out.
        assertArrayEquals(new String[]{Manifest.permission.RECORD_AUDIO}, denied[0]);
    }

    /** A batch request: one denial makes the whole batch denied; each answered dialog is counted. */
    @Test
    public void batchRequestIsDeniedAsAWholeWhenOneIsDenied() {
        MainGameAct act = GameStart.start();
        final String[] outcome = new String[1];
        PermissionHelper helper = new PermissionHelper(act, new AdPurchaseChecker() {
            @Override
            public String[] getRequiredPermissions() {
                return new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
            }

            @Override
            public int getRequestCode() {
                return 77;
            }

            @Override
            public void onPermissionsGranted() {
                outcome[0] = "granted";
            }

            @Override
            public void onPermissionsDenied() {
                outcome[0] = "denied";
            }
        });
        helper.requestPermissions();

        ShadowActivity.PermissionsRequest request = shadowOf(act).getLastRequestedPermission();
        assertEquals(77, request.requestCode);
        assertEquals(2, request.requestedPermissions.length);
        // A result under another request code is not the helper's, so it returns false. The new
        // int[2] is two zeros, which is PERMISSION_GRANTED for both.
        assertFalse(helper.onRequestPermissionsResult(2433, request.requestedPermissions, new int[2]));
        // GRANTED plus DENIED under the helper's code 77: one denial is enough for
        // onPermissionsDenied.
        assertTrue(helper.onRequestPermissionsResult(77, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED}));
        assertEquals("denied", outcome[0]);
        assertEquals(1, PermissionHelper.getShowCount(Manifest.permission.RECORD_AUDIO));
    }

    /** The system's answer to the permission dialog, delivered as Android delivers it. */
    private static void systemAnswers(MainGameAct act, String[] permissions, int result) {
        // Takes the intent the activity started for the permission request, so receiveResult can
        // match the answer to that request.
        Intent request = shadowOf(act).getNextStartedActivityForResult().intent;
        Intent answer = new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", permissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{result});
        shadowOf(act).receiveResult(request, Activity.RESULT_OK, answer);
    }
}
