/*
 * Lets JavaScript call methods on the native API object by name. The method is looked up by
 * reflection as one that takes a single String, and from API 17 on, a call to a method without
 * @JavascriptInterface is refused with AccessControlException.
 */
package com.ironsource.sdk.controller;

import android.os.Build;
import android.webkit.JavascriptInterface;

import com.ironsource.sdk.utils.Logger;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.AccessControlException;

class LXgfq {
    private static final String fB = "LXgfq";
    final w.d LXgfq;

    LXgfq(w.d nativeApi) {
        this.LXgfq = nativeApi;
    }

    /**
     * Synchronized, so calls on one instance run one at a time; lookup and invoke exceptions are
     * thrown to the caller, while a null target is only logged.
     */
    final synchronized void LXgfq(String trimmedJSCall, String payload) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {

        if (LXgfq == null) {
            Logger.e(fB, "!!! nativeAPI == null !!!");
            return;
        }

        Method method = w.d.class.getDeclaredMethod(trimmedJSCall, new Class[]{String.class});
        // only methods with this annotation can be called from javascript for API level >= 17
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1
                && !method.isAnnotationPresent(JavascriptInterface.class)) {
            throw new AccessControlException("Trying to access a private function: " + trimmedJSCall);
        }

        method.invoke(LXgfq, payload);
    }
}
