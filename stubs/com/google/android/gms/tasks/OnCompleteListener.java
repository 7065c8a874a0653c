// Stand-in for Google Play services Tasks: the listener a finished task calls.
package com.google.android.gms.tasks;

public interface OnCompleteListener<T> {

    void onComplete(Task<T> task);
}
