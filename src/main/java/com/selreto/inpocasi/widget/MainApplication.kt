/*
 * Sets up process-wide services when the app starts and supplies the React Native host for the
 * JavaScript UI. onCreate initializes native library loading, time-zone data, Timber and Sentry.
 * It then registers a configuration-change receiver and an orientation lifecycle callback. The
 * host loads the JS entry module "index" with developer support off. It also adds the app's own
 * package to the autolinked ones.
 */
package com.selreto.inpocasi.widget

import android.app.Application
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import com.bugfender.sdk.Bugfender
import com.facebook.react.PackageList
import com.facebook.react.ReactApplication
import com.facebook.react.ReactNativeHost
import com.facebook.react.ReactPackage
import com.facebook.soloader.SoLoader
import com.jakewharton.threetenabp.AndroidThreeTen
import com.selreto.inpocasi.widget.modules.AndroidReactPackage
import com.selreto.inpocasi.widget.utils.timber.BugfenderTree
import com.selreto.inpocasi.widget.widget.receiver.WidgetRotationReceiver
import io.sentry.android.core.SentryAndroid
import org.wonday.orientation.OrientationActivityLifecycle
import timber.log.Timber

class MainApplication : Application(), ReactApplication {

    private fun initBugfender() {
        Bugfender.init(this, BugfenderConfig.API_KEY, true)
        Bugfender.setDeviceString(BugfenderConfig.KEY_DEVICE_MANUFACTURER, Build.MANUFACTURER)

        Timber.plant(BugfenderTree())
    }

    private fun initTimber() {
    }

    /**
     * Developer support is off, so no dev menu is shown and the JS bundle comes from the app
     * instead of a dev server.
     */
    override val reactNativeHost: ReactNativeHost =
            object : ReactNativeHost(this) {
                override fun getUseDeveloperSupport(): Boolean {
                    return false
                }

                // PackageList holds the autolinked packages; AndroidReactPackage is appended so
                // the app's own native modules are visible to JavaScript.
                override fun getPackages(): List<ReactPackage> {
                    return PackageList(this).packages.apply {
                        add(AndroidReactPackage())
                    }
                }

                override fun getJSMainModuleName(): String {
                    return "index"
                }
            }


    override fun onCreate() {
        super.onCreate()
        // SoLoader must be ready before any React Native native code is loaded, so this runs
        // first.
        SoLoader.init(this, false)
        AndroidThreeTen.init(this)
        initTimber()
        SentryAndroid.init(this)
        // ACTION_CONFIGURATION_CHANGED is delivered only to receivers registered from code, not
        // from the manifest. Registering it on the Application keeps it for the whole process.
        registerReceiver(WidgetRotationReceiver(), IntentFilter(Intent.ACTION_CONFIGURATION_CHANGED))
        registerActivityLifecycleCallbacks(OrientationActivityLifecycle.getInstance())
    }

    private object BugfenderConfig {
        const val API_KEY = "YOUR_BUGFENDER_APP_KEY"
        const val KEY_DEVICE_MANUFACTURER = "device_manufacturer"
    }
}
