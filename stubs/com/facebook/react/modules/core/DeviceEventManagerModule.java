// Stand-in for the React Native host's device event module: its runtime is a JS engine and
// native libraries that can't run on the JVM. Only the emitter interface is kept; the
// ReactApplicationContext stand-in implements it by recording each event.
package com.facebook.react.modules.core;

import com.facebook.react.bridge.JavaScriptModule;

/** Holder of the interface through which native code sends device events to JavaScript. */
public final class DeviceEventManagerModule {

    private DeviceEventManagerModule() {
    }

    /** The JavaScript device event emitter. */
    public interface RCTDeviceEventEmitter extends JavaScriptModule {

        /** Sends an event with its data, which may be null, to JavaScript listeners. */
        void emit(String eventName, Object data);
    }
}
