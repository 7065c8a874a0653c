// Stand-in for the Facebook Login SDK (com.facebook): hands activity results to the sign-in; the
// stand-in's sign-in answers without an activity, so no result is pending.
package com.facebook;

import android.content.Intent;

public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            // Always answers false; the Facebook SDK's manager passes results to its registered
            // callbacks.
            return (requestCode, resultCode, data) -> false;
        }
    }
}
