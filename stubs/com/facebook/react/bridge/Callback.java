// Stand-in for the React Native bridge: its runtime is a JS engine and native libraries that
// can't run on the JVM. A caller playing JS passes its own implementation, e.g. a lambda.
package com.facebook.react.bridge;

/** A JavaScript function a native method calls back with its results. */
public interface Callback {

    /** Calls the JavaScript function with the given arguments. */
    void invoke(Object... args);
}
