// Stand-in for the React Native host: its runtime is a JS engine and native libraries that can't
// run on the JVM. A package is how the app hands its native modules to the host.
package com.facebook.react;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.List;

/** A group of native modules and views the host registers. */
public interface ReactPackage {

    /** Creates the package's native modules, running in the given context. */
    List<NativeModule> createNativeModules(ReactApplicationContext reactContext);

    /** Creates the package's native views, running in the given context. */
    List<ViewManager> createViewManagers(ReactApplicationContext reactContext);
}
