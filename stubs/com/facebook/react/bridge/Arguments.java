// Stand-in for the React Native bridge: its runtime is a JS engine and native libraries that
// can't run on the JVM. Native code creates the values it sends to JavaScript here.
package com.facebook.react.bridge;

/** Factory for values passed from native code to JavaScript. */
public final class Arguments {

    private Arguments() {
    }

    /** Returns a new empty map, a {@link JavaOnlyMap}. */
    public static WritableMap createMap() {
        // This is backed by Java here, whereas React Native returns a natively backed map.
        return new JavaOnlyMap();
    }
}
