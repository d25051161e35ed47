/*
 * Runs the app once from start to finish and writes PNG snapshots to target/app-start. It first
 * gives the device permissions and a GPS fix, then makes JS calls through the native modules, then
 * places, configures and updates one widget of each kind through Host, and finally relaunches
 * MainActivity from a widget tap. The order matters: the saved cities and the my-location setting
 * are stored before the setup screens read them, and the queued update work runs only after every
 * Done has been clicked.
 */
package com.selreto.inpocasi.widget

import android.Manifest
import android.app.Activity
import android.appwidget.AppWidgetManager
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.location.Location
import android.location.LocationManager
import android.view.View
import com.facebook.react.bridge.JavaOnlyArray
import com.facebook.react.bridge.ReadableMap
import com.selreto.inpocasi.widget.modules.geocoder.GeocoderModule
import com.selreto.inpocasi.widget.modules.widget.WidgetModule
import com.selreto.inpocasi.widget.widget.common.getAppOpenIntent
import com.selreto.inpocasi.widget.widget.repository.SharedPreferencesRepository
import com.selreto.inpocasi.widget.widget.configuration.activities.ForecastWidgetConfigurationActivity
import com.selreto.inpocasi.widget.widget.configuration.activities.ForecastWidgetNewsConfigurationActivity
import com.selreto.inpocasi.widget.widget.configuration.activities.ForecastWidgetOldConfigurationActivity
import com.selreto.inpocasi.widget.widget.configuration.activities.ForecastWidgetOldSmallConfigurationActivity
import com.selreto.inpocasi.widget.widget.configuration.activities.ForecastWidgetSmallConfigurationActivity
import com.selreto.inpocasi.widget.widget.configuration.activities.RadarWidgetConfigurationActivity
import com.selreto.inpocasi.widget.widget.widgets.ForecastWidget
import com.selreto.inpocasi.widget.widget.widgets.ForecastWidgetNews
import com.selreto.inpocasi.widget.widget.widgets.ForecastWidgetOld
import com.selreto.inpocasi.widget.widget.widgets.ForecastWidgetOldSmall
import com.selreto.inpocasi.widget.widget.widgets.ForecastWidgetSmall
import com.selreto.inpocasi.widget.widget.widgets.RadarWidget
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import java.io.File

/**
 * Starts the app under Robolectric as Android would and plays the host's part: the servers (the
 * stand-in), the home screen, the job scheduler, the device's location and the JS app. Everything
 * printed is what the app's classes computed. Not a test: `mvn test -Dtest=AppStart`.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {

    /**
     * Resolved against the working directory and created with the test instance.
     */
    private val out = File("target/app-start").apply { mkdirs() }

    @Test
    fun start() {
        // Reading Host.server starts the server if needed and sets both base url properties before
        // any widget asks for data.
        println("stand-in server: ${Host.server.baseUrl()}")
        val app = Host.app
        println("application: ${app.javaClass.simpleName} created")

        // The device: location permission and a GPS fix.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION)
        // The same coordinates are later passed to geocodeLocation.
        val fix = Location(LocationManager.GPS_PROVIDER).apply {
            latitude = 49.19; longitude = 16.61; time = System.currentTimeMillis()
        }
        // With GPS enabled and a last known fix, a location request can be answered without
        // waiting for updates.
        shadowOf(app.getSystemService(LocationManager::class.java)).apply {
            setProviderEnabled(LocationManager.GPS_PROVIDER, true)
            setLastKnownLocation(LocationManager.GPS_PROVIDER, fix)
        }

        // The JS app, through the modules the React Native host built from the app's packages.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val delegate = main.reactActivityDelegate
        // Looked up by the names the JS side uses; a different module under a name fails the cast.
        val widgets = delegate.getNativeModule("AndroidWidget") as WidgetModule
        val geocoder = delegate.getNativeModule("Geocoder") as GeocoderModule
        // Stored before any setup screen opens, so every location spinner lists exactly these two
        // cities.
        widgets.storeSavedCities(JavaOnlyArray(listOf(
            mapOf("name" to "Praha", "latitude" to 50.08, "longitude" to 14.42),
            mapOf("name" to "Ostrava", "latitude" to 49.83, "longitude" to 18.29))))
        println("JS storeSavedCities: 2 cities")
        geocoder.requestLocationAuthorization()
        geocoder.getCurrentLocation()
        var locality: Any? = null
        geocoder.geocodeLocation(fix.latitude, fix.longitude) { args -> locality = args[0] }
        // The callback arrives through the main looper, so the looper is idled until it has set
        // locality.
        while (locality == null) ShadowLooper.idleMainLooper()
        println("JS geocodeLocation: $locality")
        // Set before the setup screens are built, so their location lists start at Praha rather
        // than my location.
        widgets.myLocationEnabled(false)
        println("JS myLocationEnabled(false)")
        delegate.reactApplicationContext.emittedEvents.forEach { println("JS event: $it") }

        // The home screen: one widget of each kind with a size, then its setup screen and Done.
        val kinds = listOf(
            Triple(ForecastWidget::class.java, R.layout.forecast_widget, ForecastWidgetConfigurationActivity::class.java),
            Triple(ForecastWidgetOld::class.java, R.layout.forecast_widget_old, ForecastWidgetOldConfigurationActivity::class.java),
            Triple(ForecastWidgetSmall::class.java, R.layout.forecast_widget_small, ForecastWidgetSmallConfigurationActivity::class.java),
            Triple(ForecastWidgetOldSmall::class.java, R.layout.forecast_widget_old_small, ForecastWidgetOldSmallConfigurationActivity::class.java),
            Triple(ForecastWidgetNews::class.java, R.layout.forecast_widget_news, ForecastWidgetNewsConfigurationActivity::class.java),
            Triple(RadarWidget::class.java, R.layout.radar_widget, RadarWidgetConfigurationActivity::class.java))
        // Every widget is placed at 360 by 220 dp, and its setup activity gets the widget's id in
        // the intent, just as a home screen launches it.
        val ids = kinds.map { (provider, layout, setup) ->
            val id = Host.placeWidget(provider, layout, 360, 220)
            val screen = Robolectric.buildActivity(setup,
                Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)).setup().get()
            // Snapshot taken before Done, so it shows the stored defaults loaded into the
            // controls.
            save(screen.window.decorView, 360, 640, "setup-${provider.simpleName}")
            screen.findViewById<View>(R.id.btn_done).performClick()
            println("setup ${setup.simpleName}: result ${shadowOf(screen).resultCode}")
            id
        }
        // Runs after all six Done clicks, so the work queued by the placements and by every setup
        // runs together.
        Host.runQueuedWork()
        kinds.zip(ids).forEach { (kind, id) ->
            val status = SharedPreferencesRepository.getWidgetLoadingStatus(app, id)
            println("widget ${kind.first.simpleName} #$id: status $status, " +
                    "wrote ${save(Host.view(id), 360, 220, "widget-${kind.first.simpleName}")}")
        }

        // A widget tap opens the app at the widget's city.
        val tap = shadowOf(getAppOpenIntent(app, ids.first())).savedIntent
        val opened = Robolectric.buildActivity(MainActivity::class.java, tap).setup().get()
        println("MainActivity launch options: ${opened.reactActivityDelegate.handedOverLaunchOptions}")
        save(opened.window.decorView, 360, 640, "main-activity")
    }

    /**
     * Sizes are given in dp and converted with the display density; at density 2.0, 360 by 220 dp
     * becomes 720 by 440 px.
     */
    private fun save(view: View, widthDp: Int, heightDp: Int, name: String): File {
        val density = view.resources.displayMetrics.density
        val width = (widthDp * density).toInt()
        val height = (heightDp * density).toInt()
        // The view is measured and laid out at exactly the bitmap's size; without this it would
        // draw with zero size.
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY))
        view.layout(0, 0, width, height)
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        // PNG is lossless, so the quality value of 100 has no effect on the output.
        return File(out, "$name.png").also { file ->
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
    }
}
