// Stand-in for the React Native host's view manager: its runtime is a JS engine and native
// libraries that can't run on the JVM. The app has no native views, so this only exists for the
// signature of ReactPackage.createViewManagers.
package com.facebook.react.uimanager;

/** A native view exposed to JavaScript; the app declares none. */
public abstract class ViewManager {
}
