// Stand-in for the React Native host's activity delegate: its runtime is a JS engine and native
// libraries that can't run on the JVM. Instead of starting JavaScript, onCreate builds the
// native modules of the application's packages and keeps the launch options it would hand to
// JavaScript, so a caller playing the host can read them. It deliberately has no getIntent(),
// getResources() or similar members, so code in an anonymous subclass inside an activity still
// resolves those against the activity.
package com.facebook.react;

import android.app.Activity;
import android.os.Bundle;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

import java.util.LinkedHashMap;
import java.util.Map;

/** Starts React Native for a {@link ReactActivity}. */
public class ReactActivityDelegate {

    private final Activity activity;
    private final String mainComponentName;
    private final Map<String, NativeModule> nativeModules = new LinkedHashMap<>();
    private ReactApplicationContext reactContext;
    private Bundle handedOverLaunchOptions;

    /** Creates the delegate of the activity, which shows the given JavaScript component. */
    public ReactActivityDelegate(Activity activity, String mainComponentName) {
        this.activity = activity;
        this.mainComponentName = mainComponentName;
    }

    /** Returns the options handed to JavaScript at start; null unless overridden. */
    protected Bundle getLaunchOptions() {
        return null;
    }

    /**
     * Starts React Native: creates the context, builds the native modules of every package of
     * the application's host, and keeps {@link #getLaunchOptions()} as the options handed over.
     *
     * @throws IllegalStateException if two modules have the same name
     */
    protected void onCreate(Bundle savedInstanceState) {
        ReactNativeHost host = ((ReactApplication) activity.getApplication()).getReactNativeHost();
        reactContext = new ReactApplicationContext(activity.getApplication());
        nativeModules.clear();
        for (ReactPackage reactPackage : host.getPackages()) {
            for (NativeModule module : reactPackage.createNativeModules(reactContext)) {
                if (nativeModules.put(module.getName(), module) != null) {
                    throw new IllegalStateException("Duplicate native module " + module.getName());
                }
            }
        }
        handedOverLaunchOptions = getLaunchOptions();
    }

    /** Returns the name of the JavaScript component the activity shows. */
    public String getMainComponentName() {
        return mainComponentName;
    }

    /** Returns the launch options handed to JavaScript in onCreate, or null before then. */
    public Bundle getHandedOverLaunchOptions() {
        return handedOverLaunchOptions;
    }

    /** Returns the context the native modules run in, or null before onCreate. */
    public ReactApplicationContext getReactApplicationContext() {
        return reactContext;
    }

    /** Returns the native module with the given name, or null if there is none. */
    public NativeModule getNativeModule(String name) {
        return nativeModules.get(name);
    }
}
