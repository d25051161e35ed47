// Stand-in for React Native's native library loader: the real one loads the host's .so files,
// which cannot run on the JVM. It only records that the app initialised it and loads nothing.
package com.facebook.soloader;

import android.content.Context;

/** Loader of the React Native host's native libraries; here it loads nothing. */
public final class SoLoader {

    private static volatile boolean initialized;

    private SoLoader() {
    }

    /**
     * Records that the loader was initialised. The context and the flag are not used.
     *
     * @param context the application's context
     * @param nativeExopackage whether native libraries come from an exopackage
     */
    public static void init(Context context, boolean nativeExopackage) {
        initialized = true;
    }

    /** Returns whether {@link #init(Context, boolean)} has been called in this process. */
    public static boolean isInitialized() {
        return initialized;
    }
}
