// Stand-in for the React Native bridge: its runtime is a JS engine and native libraries that
// can't run on the JVM. Marker for the interfaces through which native code calls JavaScript.
package com.facebook.react.bridge;

/** Marker for an interface implemented on the JavaScript side and called from native code. */
public interface JavaScriptModule {
}
