// Stand-in for the React Native bridge's module base class: its runtime is a JS engine and native
// libraries that can't run on the JVM. It only keeps the module's context.
package com.facebook.react.bridge;

/** Base class of a native module that needs its {@link ReactApplicationContext}. */
public abstract class ReactContextBaseJavaModule implements NativeModule {

    private final ReactApplicationContext reactContext;

    /** Creates a module running in the given context. */
    protected ReactContextBaseJavaModule(ReactApplicationContext reactContext) {
        this.reactContext = reactContext;
    }

    /** Returns the context this module runs in. */
    public final ReactApplicationContext getReactApplicationContext() {
        return reactContext;
    }

    /** Called when the host tears the module down; does nothing here. */
    public void onCatalystInstanceDestroy() {
    }
}
