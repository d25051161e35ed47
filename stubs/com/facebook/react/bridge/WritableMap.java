// Stand-in for the React Native bridge: its runtime is a JS engine and native libraries that
// can't run on the JVM. A map native code fills in to pass to JavaScript.
package com.facebook.react.bridge;

/** A JavaScript object built by native code. */
public interface WritableMap extends ReadableMap {

    /** Puts a string, which may be null, under the key. */
    void putString(String key, String value);

    /** Puts a number under the key. */
    void putDouble(String key, double value);
}
