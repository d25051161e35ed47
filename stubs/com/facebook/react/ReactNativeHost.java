// Stand-in for the React Native host's configuration: its runtime is a JS engine and native
// libraries that can't run on the JVM. It only holds the application and the settings the app
// overrides; getPackages() is public so the activity delegate and a caller playing the host can
// read it (the Kotlin override without a modifier stays public).
package com.facebook.react;

import android.app.Application;

import java.util.List;

/** The application's React Native settings: its packages and JavaScript entry point. */
public abstract class ReactNativeHost {

    private final Application application;

    /** Creates the settings of the given application. */
    protected ReactNativeHost(Application application) {
        this.application = application;
    }

    /** Returns the application these settings belong to. */
    public final Application getApplication() {
        return application;
    }

    /** Returns whether JavaScript comes from a development server instead of the bundle. */
    public abstract boolean getUseDeveloperSupport();

    /** Returns the packages whose native modules the host registers. */
    public abstract List<ReactPackage> getPackages();

    /** Returns the name of the JavaScript entry module; "index.android" unless overridden. */
    public String getJSMainModuleName() {
        return "index.android";
    }
}
