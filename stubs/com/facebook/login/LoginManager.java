// Stand-in for the Facebook Login SDK (com.facebook.login): a sign-in answers on the main thread as
// the user a run supplies with signInAs(id) (a new token each time), as cancelled after cancelNextSignIn(),
// and with an error when no user is signed in on the device.
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.Collection;
import java.util.UUID;

public class LoginManager {
    private static final LoginManager INSTANCE = new LoginManager();
    private static String userId;
    private static boolean cancelNext;

    private FacebookCallback<LoginResult> callback;

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    /** The stand-in's own call: the account that signs in on this device. */
    public static void signInAs(String id) {
        userId = id;
    }

    /** The stand-in's own call: the user cancels the next sign-in. */
    public static void cancelNextSignIn() {
        cancelNext = true;
    }

    /**
     * The callback manager and activity are ignored here; in the Facebook SDK the result reaches
     * this callback only through the CallbackManager, once the activity's onActivityResult is
     * passed to it.
     */
    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        FacebookCallback<LoginResult> target = callback;
        boolean cancel = cancelNext;
        cancelNext = false;
        String id = userId;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (cancel) {
                target.onCancel();
            } else if (id == null) {
                target.onError(new FacebookException("no Facebook account on this device"));
            } else {
                target.onSuccess(new LoginResult(new AccessToken(UUID.randomUUID().toString(), id)));
            }
        });
    }
}
