/*
 * Drives ForecastWidget end to end and checks the stored loading status and the rendered views
 * when a location or a forecast cannot be obtained. Widgets are placed and configured through
 * preferences. An update broadcast goes to the provider, and Host.runQueuedWork runs the resulting
 * work before any view is read. On failure, the status layout shows a message and the content is
 * INVISIBLE, unless a stored forecast can stay on screen.
 */
package com.selreto.inpocasi.widget.services

import android.Manifest.permission.ACCESS_BACKGROUND_LOCATION
import android.Manifest.permission.ACCESS_COARSE_LOCATION
import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.view.View
import android.widget.TextView
import com.selreto.inpocasi.widget.Host
import com.selreto.inpocasi.widget.R
import com.selreto.inpocasi.widget.widget.common.getTimeDataForForecast
import com.selreto.inpocasi.widget.widget.common.restoreDisplayableForecast
import com.selreto.inpocasi.widget.widget.model.api.WidgetForecastDaily
import com.selreto.inpocasi.widget.widget.repository.SharedPreferencesRepository as Prefs
import com.selreto.inpocasi.widget.widget.repository.WidgetLocationType
import com.selreto.inpocasi.widget.widget.types.WidgetLoadingStatus
import com.selreto.inpocasi.widget.widget.widgets.ForecastWidget
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** How WidgetUpdateService falls back when the location or the forecast cannot be had. */
@RunWith(RobolectricTestRunner::class)
class WidgetUpdateServiceFallbackTest {

    /**
     * This is a getter, so each use reads Host.app afresh.
     */
    private val app get() = Host.app

    @Test
    fun `location failures show the restricted status or keep the forecast marked outdated`() {
        // Only foreground location is granted here; the background permission is granted later in
        // the test.
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION)
        val manager = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        // A fresh GPS fix exists, so the failures below come from permissions, not from a missing
        // fix.
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, Location(LocationManager.GPS_PROVIDER)
            .apply { latitude = 50.08; longitude = 14.42; time = System.currentTimeMillis() })

        // Without the background permission and no stored place: restricted, tap to configure
        val restricted = place(WidgetLocationType.CURRENT, null)
        Host.runQueuedWork()
        assertStatus(restricted, WidgetLoadingStatus.FAILED_LOCATION_RESTRICTED,
            "The widget is not allowed to use your location. Tap to open the settings.")

        // With it the forecast is fetched; when the location later fails, the forecast stays
        shadowOf(app).grantPermissions(ACCESS_BACKGROUND_LOCATION)
        val current = place(WidgetLocationType.CURRENT, null)
        Host.runQueuedWork()
        // This keeps the forecast just fetched and the index of its current slot, so the
        // temperature can be compared after the failing update.
        val (f, i) = daily(current)
        // Taking the background permission back makes the next update fail to get a location while
        // a forecast is already stored.
        shadowOf(app).denyPermissions(ACCESS_BACKGROUND_LOCATION)
        update(current)
        assertTrue(Prefs.getWidgetIsLocationOutdated(app, current))
        assertEquals(View.VISIBLE, visibility(current, R.id.img_location_outdated))
        assertEquals(View.GONE, visibility(current, R.id.layout_widget_status_message))
        // The first temperature view still shows the stored value at the current slot, with a
        // degree sign.
        assertEquals("${f.displayForecast.temperature[i]}°", text(current, R.id.txt_forecast_temp_0))
    }

    @Test
    fun `missing coordinates and rejected requests show their status, a cached forecast outlives a rejected refetch`() {
        // unset has no coordinates, so the config is invalid. rejected uses latitude 95.0, beyond
        // the ±90 range, and its forecast request is expected to fail. cached has valid
        // coordinates and fetches normally.
        val unset = place(WidgetLocationType.SAVED_CITY, null)
        val rejected = place(WidgetLocationType.SAVED_CITY, "95.0")
        val cached = place(WidgetLocationType.SAVED_CITY, "50.08")
        Host.runQueuedWork()
        assertStatus(unset, WidgetLoadingStatus.FAILED_INVALID_CONFIG,
            "The widget settings are not valid. Tap to open the settings.")
        assertStatus(rejected, WidgetLoadingStatus.FAILED,
            "The forecast could not be downloaded. Tap to try again.")

        // A cached forecast that is due stays on screen when its refetch is rejected
        val json = Prefs.getSharedPreferencesForWidgetId(app, cached).getString(Prefs.getAppWidgetForecastKey(cached), null)!!
        val old = Prefs.jsonAdapter(WidgetForecastDaily::class.java).fromJson(json)!!
        // nextUpdateTime 0 makes the stored forecast due for a refetch. Setting all eight daily
        // temperatures to 99 makes it recognisable on screen.
        Prefs.storeForecast(app, cached, old.copy(info = old.info.copy(nextUpdateTime = 0),
            dailyForecast = old.dailyForecast.copy(temperature = List(8) { 99 })), WidgetForecastDaily::class.java)
        // The refetch is then made to fail by switching to the out-of-range latitude.
        Prefs.setWidgetLatitude(app, cached, "95.0")
        update(cached)
        // The status stays LOADED and 99° is still shown, so the failed refetch keeps the cached
        // forecast.
        assertEquals(WidgetLoadingStatus.LOADED, Prefs.getWidgetLoadingStatus(app, cached))
        assertEquals("99°", text(cached, R.id.txt_forecast_temp_0))
    }

    /**
     * Longitude 14.42 is set only when a latitude is given, so a null latitude leaves both
     * coordinates unset.
     */
    private fun place(type: WidgetLocationType, latitude: String?): Int {
        val id = Host.placeWidget(ForecastWidget::class.java, R.layout.forecast_widget)
        Prefs.setWidgetLocationType(app, id, type)
        latitude?.let {
            Prefs.setWidgetLatitude(app, id, it)
            Prefs.setWidgetLongitude(app, id, "14.42")
        }
        return id
    }

    private fun update(id: Int) {
        // This takes the same path as the system update broadcast, limited to this one widget id.
        // The queued work runs right after.
        ForecastWidget().onReceive(app, Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
            .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, intArrayOf(id)))
        Host.runQueuedWork()
    }

    private fun assertStatus(id: Int, status: WidgetLoadingStatus, message: String) {
        assertEquals(status, Prefs.getWidgetLoadingStatus(app, id))
        assertEquals(View.VISIBLE, visibility(id, R.id.layout_widget_status_message))
        assertEquals(View.INVISIBLE, visibility(id, R.id.layout_widget_content))
        assertEquals(message, text(id, R.id.txt_loading_forecast_status))
    }

    /**
     * Returns the stored forecast paired with its current slot index from the daily timing. The !!
     * fails if nothing is stored.
     */
    private fun daily(id: Int) = restoreDisplayableForecast(app, id)!!.let { it to getTimeDataForForecast(it, true).second }

    private fun text(id: Int, view: Int) = Host.view(id).findViewById<TextView>(view).text.toString()

    private fun visibility(id: Int, view: Int) = Host.view(id).findViewById<View>(view).visibility
}
