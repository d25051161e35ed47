// Stand-in for the React Native bridge: its runtime is a JS engine and native libraries that
// can't run on the JVM. A JavaScript object as seen from native code.
package com.facebook.react.bridge;

/** Read access to a JavaScript object passed to native code. */
public interface ReadableMap {

    /** Returns whether the object has the key, even if its value is null. */
    boolean hasKey(String name);

    /** Returns the string under the key, or null when the key is absent or its value is null. */
    String getString(String name);

    /**
     * Returns the number under the key.
     *
     * @throws IllegalArgumentException if the key is absent or its value is null
     * @throws ClassCastException if the value is not a number
     */
    double getDouble(String name);
}
