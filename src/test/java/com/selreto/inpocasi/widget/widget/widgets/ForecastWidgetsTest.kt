/*
 * Drives the forecast widget providers end to end under Robolectric. Each test places widgets
 * through Host, saves location and display options in the repository, then runs queued work so the
 * update service fetches from Host.server, stores the result and draws the views. Expected texts
 * come from restoreDisplayableForecast and getTimeDataForForecast rather than fixed numbers, so
 * the checks follow whatever the server returned. storeFake replaces a stored forecast with all-99
 * temperatures, which tells a kept cache from a refetch. The Geocoder shadow gives every lookup
 * the same locality.
 */
package com.selreto.inpocasi.widget.widget.widgets

import android.Manifest.permission.ACCESS_BACKGROUND_LOCATION
import android.Manifest.permission.ACCESS_COARSE_LOCATION
import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.app.AlarmManager
import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.content.Intent
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.location.LocationManager
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.selreto.inpocasi.widget.Host
import com.selreto.inpocasi.widget.R
import com.selreto.inpocasi.widget.widget.common.getForecastRefreshIntent
import com.selreto.inpocasi.widget.widget.common.getTimeDataForForecast
import com.selreto.inpocasi.widget.widget.common.restoreCurrentTempData
import com.selreto.inpocasi.widget.widget.common.restoreDisplayableForecast
import com.selreto.inpocasi.widget.widget.model.api.WidgetForecastDaily
import com.selreto.inpocasi.widget.widget.repository.SharedPreferencesRepository as Prefs
import com.selreto.inpocasi.widget.widget.repository.WidgetInterval
import com.selreto.inpocasi.widget.widget.repository.WidgetLocationType
import com.selreto.inpocasi.widget.widget.repository.WidgetStyle
import com.selreto.inpocasi.widget.widget.types.WidgetType
import java.util.Locale
import kotlin.math.roundToInt
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/** Forecast widgets: provider update → WidgetUpdateService → stand-in server → stored → drawn. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ForecastWidgetsTest.CityGeocoder::class])
class ForecastWidgetsTest {

    /**
     * A getter, so Host.app is read on each use.
     */
    private val app get() = Host.app

    @Test
    fun `every forecast widget kind draws the forecast and current temperature the server computed`() {
        // Each widget gets its own latitude and therefore its own location to fetch.
        val normal = place(ForecastWidget::class.java, 50.1)
        val normalClock = place(ForecastWidget::class.java, 49.2) { Prefs.setWidgetCurrentTimeDisplayOption(app, it, true) }
        val old = place(ForecastWidgetOld::class.java, 48.6)
        val flip = place(ForecastWidgetOld::class.java, 50.7) { Prefs.setWidgetFlipClockDisplayOption(app, it, true) }
        val small = place(ForecastWidgetSmall::class.java, 49.7)
        val oldSmall = place(ForecastWidgetOldSmall::class.java, 49.0)
        val news = place(ForecastWidgetNews::class.java, 50.3)
        // Runs the work queued by placing the seven widgets, which fetches, stores and draws each
        // of them.
        Host.runQueuedWork()

        // The widgets show the current temperature with one decimal, so the expected text is
        // formatted the same way.
        val now = { id: Int -> "%.1f".format(restoreCurrentTempData(app, id)!!.currentTemperature) }
        // The newer layouts show each slot as the number followed by °, plus an icon whose
        // resource entry name is weather_ followed by the weather code.
        for (id in listOf(normal, normalClock, small, news)) {
            val (f, i) = daily(id)
            assertEquals("${f.displayForecast.temperature[i]}°", text(id, R.id.txt_forecast_temp_0))
            assertEquals("${f.displayForecast.temperature[i + 1]}°", text(id, R.id.txt_forecast_temp_1))
            // createdFromResId, from Robolectric's drawable shadow, gives the resource id the
            // ImageView's drawable was built from.
            val icon = shadowOf((Host.view(id).findViewById<ImageView>(R.id.img_forecast_0)).drawable).createdFromResId
            assertEquals("weather_${f.displayForecast.weather[i]}", app.resources.getResourceEntryName(icon))
        }
        // The old layouts label today and tomorrow instead, with " °C" after the number.
        for (id in listOf(old, flip, oldSmall)) {
            val (f, i) = daily(id)
            assertEquals("${f.displayForecast.temperature[i]} °C", text(id, R.id.txt_forecast_today_temp))
            assertEquals("${f.displayForecast.temperature[i + 1]} °C", text(id, R.id.txt_forecast_tomorrow_temp))
        }
        // The label depends on kind and options: normal with the clock and old have "Now:", plain
        // normal and flip do not, and small shows only the degree sign.
        assertEquals("${now(normal)} °C", text(normal, R.id.txt_now_temperature))
        assertEquals("Now: ${now(normalClock)} °C", text(normalClock, R.id.txt_now_temperature))
        assertEquals("Now: ${now(old)} °C", text(old, R.id.txt_now_temperature))
        assertEquals("${now(flip)} °C", text(flip, R.id.txt_now_temperature))
        assertEquals("${now(small)}°", text(small, R.id.txt_now_temperature))
        // Layouts: the temperature-only NORMAL layout has no clock, the flip clock is added into its slot
        assertNull(Host.view(normal).findViewById(R.id.txt_clock_hours))
        assertNotNull(Host.view(normalClock).findViewById(R.id.txt_clock_hours))
        assertNotNull(Host.view(flip).findViewById<View>(R.id.layout_flip_clock).findViewById(R.id.txt_clock_hours))
        // The old kinds and the news kind fetch the news
        assertTrue(Prefs.getFlashNews(app)!!.startsWith("Forecast update "))
        for (id in listOf(old, flip, oldSmall, news)) assertEquals(Prefs.getFlashNews(app), text(id, R.id.txt_news))
    }

    @Test
    fun `a current-location widget takes the device location and the geocoded city`() {
        // Background location is granted as well, since the update runs outside any activity.
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION, ACCESS_BACKGROUND_LOCATION)
        val manager = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        // The widget reads this last known GPS fix.
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location(49.19, 16.61))
        // Placed directly rather than through place, so no saved coordinates exist; CURRENT is set
        // before the queue runs.
        val id = Host.placeWidget(ForecastWidgetSmall::class.java, R.layout.forecast_widget_small)
        Prefs.setWidgetLocationType(app, id, WidgetLocationType.CURRENT)
        Host.runQueuedWork()

        // The widget keeps its coordinates as strings, while the user's last location is kept as
        // doubles.
        assertEquals("49.19" to "16.61", Prefs.getWidgetLatitude(app, id) to Prefs.getWidgetLongitude(app, id))
        assertEquals(49.19 to 16.61, Prefs.getUserLastLatitude(app) to Prefs.getUserLastLongitude(app))
        // The geocoder's long name of the capital is shortened
        assertEquals("Praha", text(id, R.id.txt_location))
        // The same request the widget makes, fetched directly so that the served daily
        // temperatures can be compared with what was stored.
        val url = "${Host.server.baseUrl()}api.weather_forecast.json.php?lat=49.19&lon=16.61&hour1=24&daily=8&platform=android"
        val served = Prefs.jsonAdapter(WidgetForecastDaily::class.java).fromJson(java.net.URL(url).readText())!!
        assertEquals(served.dailyForecast.temperature, daily(id).first.displayForecast.temperature)

        // Moving 20 km refetches a still-fresh forecast; a later update without moving keeps it
        storeFake(id, System.currentTimeMillis() / 1000 + 3600)
        // 49.19 to 49.37 is 0.18° of latitude, about 20 km at 111 km per degree.
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location(49.37, 16.61))
        update(ForecastWidgetSmall(), id)
        assertEquals("${daily(id).first.displayForecast.temperature[daily(id).second]}°", text(id, R.id.txt_forecast_temp_0))
        // After the refetch the stored distance moved is back to 0.
        assertEquals(0f, Prefs.getWidgetLocationDiff(app, id))
        storeFake(id, System.currentTimeMillis() / 1000 + 3600)
        update(ForecastWidgetSmall(), id)
        // Without a move the fresh 99s forecast is drawn as is, which shows nothing was fetched.
        assertEquals("99°", text(id, R.id.txt_forecast_temp_0))
    }

    @Test
    fun `style, news, next alarm and the rain probability bars are drawn`() {
        // Two hours ahead, in milliseconds.
        val alarmAt = System.currentTimeMillis() + 2 * 3600_000
        val alarms = app.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        // A mutability flag is required for PendingIntent on recent Android versions.
        alarms.setAlarmClock(AlarmManager.AlarmClockInfo(alarmAt, null),
            PendingIntent.getBroadcast(app, 0, Intent("alarm"), PendingIntent.FLAG_IMMUTABLE))
        val id = place(ForecastWidget::class.java, 50.1) {
            Prefs.setWidgetCurrentTimeDisplayOption(app, it, true)
            Prefs.setWidgetInterval(app, it, WidgetInterval.HOUR_1)
            Prefs.setWidgetRainBarProbabilityDisplay(app, it, true)
            Prefs.setWidgetNewsDisplay(app, it, true)
            Prefs.setWidgetStyle(app, it, WidgetStyle.LIGHT)
            Prefs.saveBackgroundTransparencyLevel(app, it, 200)
        }
        Host.runQueuedWork()

        val f = restoreDisplayableForecast(app, id)!!
        // With the hourly interval, the index comes from the call without the true argument and
        // points into hour1Forecast.
        val i = getTimeDataForForecast(f).second
        assertEquals("${f.hour1Forecast.temperature[i]}°", text(id, R.id.txt_forecast_temp_0))
        assertEquals("${f.hour1Forecast.rainProbability!![i].roundToInt()}%", text(id, R.id.txt_additionals_0))
        assertEquals(View.VISIBLE, visibility(id, R.id.bg_additionals_bar_container_0))
        assertEquals(View.VISIBLE, visibility(id, R.id.layout_news))
        assertEquals(Prefs.getFlashNews(app), text(id, R.id.txt_news))
        // The alarm shows the hourly temperature nearest to it
        val nearest = ((alarmAt / 1000 - f.hour1Forecast.startTime + 1800) / 3600).toInt()
        assertEquals(View.VISIBLE, visibility(id, R.id.layout_alarm))
        assertTrue(text(id, R.id.txt_alarm).endsWith(": ${f.hour1Forecast.temperature[nearest]} °C"))
        assertEquals(ContextCompat.getColor(app, R.color.widget_text_light),
            Host.view(id).findViewById<TextView>(R.id.txt_location).currentTextColor)
        // The saved transparency level 200 ends up as the background ImageView's alpha.
        assertEquals(200, Host.view(id).findViewById<ImageView>(R.id.widget_background).imageAlpha)
    }

    @Test
    fun `a forecast fetched without rain probability is drawn when the probability bar is turned on`() {
        // Hourly interval without the probability bar, so the first fetch stores no
        // rainProbability.
        val id = place(ForecastWidget::class.java, 50.1) { Prefs.setWidgetInterval(app, it, WidgetInterval.HOUR_1) }
        Host.runQueuedWork()
        // Turned on only after the fetch; the following update must cope with the missing list.
        Prefs.setWidgetRainBarProbabilityDisplay(app, id, true)
        update(ForecastWidget(), id)

        assertNull(restoreDisplayableForecast(app, id)!!.hour1Forecast.rainProbability)
        // The missing probability gives empty text and a hidden bar.
        assertEquals("", text(id, R.id.txt_additionals_now))
        assertEquals(View.GONE, visibility(id, R.id.bg_additionals_bar_container_0))
    }

    @Test
    fun `the refresh broadcast forces a refetch of a still-fresh forecast`() {
        val id = place(ForecastWidget::class.java, 50.1)
        Host.runQueuedWork()
        // A fresh cached forecast of 99s, which an ordinary update draws without refetching.
        storeFake(id, System.currentTimeMillis() / 1000 + 3600)
        update(ForecastWidget(), id)
        assertEquals("99°", text(id, R.id.txt_forecast_temp_0))

        // The intent saved inside the refresh PendingIntent is delivered by hand to a new provider
        // instance.
        val refresh = shadowOf(getForecastRefreshIntent(app, id, WidgetType.NORMAL)).savedIntent
        assertEquals(ForecastWidget::class.java.name, refresh.component!!.className)
        ForecastWidget().onReceive(app, refresh)
        Host.runQueuedWork()
        val (f, i) = daily(id)
        assertEquals("${f.displayForecast.temperature[i]}°", text(id, R.id.txt_forecast_temp_0))
        // No 99 remains, so the refresh fetched again despite the fresh cache.
        assertTrue(f.displayForecast.temperature.none { it == 99 })
    }

    /**
     * Every provider gets the forecast_widget layout and a saved city at the given latitude with a
     * fixed longitude; setup runs last, so it can change any of these.
     */
    private fun place(provider: Class<out AppWidgetProvider>, latitude: Double, setup: (Int) -> Unit = {}): Int {
        val id = Host.placeWidget(provider, R.layout.forecast_widget)
        Prefs.setWidgetLocationType(app, id, WidgetLocationType.SAVED_CITY)
        Prefs.setWidgetLatitude(app, id, "$latitude")
        Prefs.setWidgetLongitude(app, id, "14.42")
        Prefs.setWidgetCityName(app, id, "City $latitude")
        setup(id)
        return id
    }

    /**
     * Delivers the same update broadcast the system would send for one widget, then runs the work
     * it queued.
     */
    private fun update(provider: AppWidgetProvider, id: Int) {
        provider.onReceive(app, Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
            .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, intArrayOf(id)))
        Host.runQueuedWork()
    }

    /**
     * Pairs the stored forecast with the index from getTimeDataForForecast called with true, which
     * the daily comparisons index with.
     */
    private fun daily(id: Int) = restoreDisplayableForecast(app, id)!!.let { it to getTimeDataForForecast(it, true).second }

    private fun text(id: Int, view: Int) = Host.view(id).findViewById<TextView>(view).text.toString()

    private fun visibility(id: Int, view: Int) = Host.view(id).findViewById<View>(view).visibility

    private fun location(lat: Double, lon: Double) = Location(LocationManager.GPS_PROVIDER).apply {
        latitude = lat; longitude = lon; time = System.currentTimeMillis()
    }

    /** Stores the widget's daily forecast with every temperature 99, next due at [nextUpdate]. */
    private fun storeFake(id: Int, nextUpdate: Long) {
        // The raw stored JSON; the !! fails the test if nothing was stored.
        val json = Prefs.getSharedPreferencesForWidgetId(app, id).getString(Prefs.getAppWidgetForecastKey(id), null)!!
        val f = Prefs.jsonAdapter(WidgetForecastDaily::class.java).fromJson(json)!!
        // Only the next update time and the temperatures change; eight entries match the eight
        // daily values requested.
        Prefs.storeForecast(app, id, f.copy(info = f.info.copy(nextUpdateTime = nextUpdate),
            dailyForecast = f.dailyForecast.copy(temperature = List(8) { 99 })), WidgetForecastDaily::class.java)
    }

    /** The geocoder answers every location with the capital's full name. */
    @Implements(Geocoder::class)
    class CityGeocoder {
        /**
         * Replaces Geocoder.getFromLocation; all three arguments are ignored and a single address
         * is returned.
         */
        @Implementation
        fun getFromLocation(latitude: Double, longitude: Double, max: Int): List<Address> =
            listOf(Address(Locale.getDefault()).apply { locality = "Hlavní město Praha" })
    }
}
