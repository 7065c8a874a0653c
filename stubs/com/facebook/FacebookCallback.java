// Stand-in for the Facebook Login SDK (com.facebook): the callback a sign-in answers through.
package com.facebook;

public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
