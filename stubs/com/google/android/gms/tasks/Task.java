// Stand-in for Google Play services' task API: the real one needs the Play services runtime,
// which isn't on the JVM. Every task here is created already succeeded, so a success listener
// is called at once on the calling thread.
package com.google.android.gms.tasks;

/** The result of an operation; here always already succeeded. */
public final class Task<TResult> {

    private final TResult result;

    private Task(TResult result) {
        this.result = result;
    }

    /** Returns a task that has succeeded with the given result, which may be null. */
    public static <TResult> Task<TResult> forResult(TResult result) {
        return new Task<>(result);
    }

    /** Calls the listener at once with the result, and returns this task. */
    public Task<TResult> addOnSuccessListener(OnSuccessListener<? super TResult> listener) {
        // Called at once here, unlike Play services' main-thread callback.
        listener.onSuccess(result);
        return this;
    }
}
