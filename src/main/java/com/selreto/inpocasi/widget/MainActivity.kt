package com.selreto.inpocasi.widget

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Bundle
import com.facebook.react.ReactActivity
import com.facebook.react.ReactActivityDelegate
import org.devio.rn.splashscreen.SplashScreen

class MainActivity : ReactActivity() {

    /**
     * Returns the name of the main component registered from JavaScript. This is used to schedule
     * rendering of the component. Also shows the splash screen.
     */
    override fun getMainComponentName(): String {
        SplashScreen.show(this)
        return "InPocasi"
    }

    /**
     * Returns the instance of the [ReactActivityDelegate]. It passes the radar and city data
     * from the launching intent to JavaScript as launch options.
     */
    override fun createReactActivityDelegate(): ReactActivityDelegate {
        return object : ReactActivityDelegate(this, mainComponentName) {
            /**
             * Filled in onCreate before super.onCreate, which is where React reads the launch
             * options; reading it earlier would throw because it is lateinit.
             */
            private lateinit var initialProps: Bundle

            override fun onCreate(savedInstanceState: Bundle?) {
                initialProps = Bundle().apply {
                    // Each bundle is null when the activity was not started with that extra, so
                    // JavaScript then receives a null prop.
                    putBundle("radarData", intent?.extras?.getBundle(KEY_RADAR_DATA))
                }
                initialProps.putBundle("cityOpenData", intent?.extras?.getBundle(KEY_CITY_OPEN_DATA))

                super.onCreate(savedInstanceState)

                val isTablet = resources.getBoolean(R.bool.isTablet)

                // Phones are locked to portrait; tablets keep whatever orientation the system
                // allows.
                if (!isTablet) {
                    requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                }
            }

            override fun getLaunchOptions(): Bundle? {
                return initialProps
            }
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        // Rebroadcasts the new configuration under a custom action so in-process listeners can
        // react to rotation while this activity is shown.
        val configurationChangedIntent = Intent("onConfigurationChanged")
        configurationChangedIntent.putExtra("newConfig", newConfig)
        sendBroadcast(configurationChangedIntent)
    }

    companion object {
        const val KEY_RADAR_DATA = "radarData"
        const val KEY_CITY_OPEN_DATA = "cityOpenData"
    }
}
