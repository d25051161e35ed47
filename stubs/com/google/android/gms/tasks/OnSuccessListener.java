// Stand-in for Google Play services' task API: the real one needs the Play services runtime,
// which isn't on the JVM. Listener for a task's successful result.
package com.google.android.gms.tasks;

/** Receives the result of a task that succeeded. */
public interface OnSuccessListener<TResult> {

    /** Called with the task's result, which may be null. */
    void onSuccess(TResult result);
}
