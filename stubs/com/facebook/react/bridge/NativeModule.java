// Stand-in for the React Native bridge: its runtime is a JS engine and native libraries that
// can't run on the JVM. A native module is what a package hands to the host.
package com.facebook.react.bridge;

/** A native module exposed to JavaScript under a name. */
public interface NativeModule {

    /** Returns the name JavaScript uses for this module. */
    String getName();
}
