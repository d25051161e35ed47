/*
 * Exercises the AndroidWidget native module obtained from a set-up MainActivity's React delegate.
 * Each case checks what the module writes through SharedPreferencesRepository and which update
 * work it queues. Saved cities arrive as a JS-style array of maps and are read back as SavedCity
 * values. The location switch is checked against widgets placed through Host and the work items
 * QueueRecorder has captured, which the test clears after placing widgets.
 */
package com.selreto.inpocasi.widget.modules.widget

import com.facebook.react.bridge.JavaOnlyArray
import com.selreto.inpocasi.widget.Host
import com.selreto.inpocasi.widget.MainActivity
import com.selreto.inpocasi.widget.QueueRecorder
import com.selreto.inpocasi.widget.R
import com.selreto.inpocasi.widget.model.ForecastUpdateData
import com.selreto.inpocasi.widget.model.RadarUpdateData
import com.selreto.inpocasi.widget.model.entities.SavedCity
import com.selreto.inpocasi.widget.widget.repository.SharedPreferencesRepository
import com.selreto.inpocasi.widget.widget.types.ForecastWidgetType
import com.selreto.inpocasi.widget.widget.widgets.ForecastWidget
import com.selreto.inpocasi.widget.widget.widgets.RadarWidget
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The AndroidWidget module as JavaScript reaches it: built by the activity's React delegate. */
@RunWith(RobolectricTestRunner::class)
class WidgetModuleTest {

    private val app = Host.app

    private val module = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        .reactActivityDelegate.getNativeModule("AndroidWidget") as WidgetModule


    @Test
    fun storeSavedCitiesSavesTheCitiesWidgetsCanBeSetTo() {
        // The cities must come back in array order, because the assertion compares lists.
        module.storeSavedCities(JavaOnlyArray(listOf(
            mapOf("name" to "Brno", "latitude" to 49.19, "longitude" to 16.61),
            mapOf("name" to "Praha", "latitude" to 50.08, "longitude" to 14.42))))

        assertEquals(listOf(SavedCity("Brno", 49.19, 16.61), SavedCity("Praha", 50.08, 14.42)),
            SharedPreferencesRepository.getSavedCities(app))
    }

    @Test
    fun storeSavedCitiesDropsNullEntriesAndNamesNamelessCities() {
        // Null entries are dropped. A map without a name is still stored, under the localized
        // unknown-city string.
        module.storeSavedCities(JavaOnlyArray(listOf(
            null, mapOf("latitude" to 49.19, "longitude" to 16.61), null)))

        assertEquals(listOf(SavedCity(app.getString(R.string.widget_error_city_unknown), 49.19, 16.61)),
            SharedPreferencesRepository.getSavedCities(app))
    }

    /** The updates queued for WidgetUpdateService since the widgets were placed. */
    private fun queuedUpdates() = QueueRecorder.queued.flatMap { work ->
        work.extras!!.keySet().map { work.extras!!.get(it) }
    }.toSet()

    @Test
    fun myLocationOffClearsUserLocationAndUpdatesEveryWidget() {
        val forecastId = Host.placeWidget(ForecastWidget::class.java, R.layout.forecast_widget)
        val radarId = Host.placeWidget(RadarWidget::class.java, R.layout.radar_widget)
        SharedPreferencesRepository.setUserLastLocation(app, 49.19, 16.61)
        // Placing widgets queues work of its own, so clearing here leaves only what the switch
        // causes.
        QueueRecorder.queued.clear()

        // Switching off must erase both stored coordinates and queue one update per placed widget.
        // The forecast widget gets NORMAL with flag false, and the radar widget gets flag false.
        module.myLocationEnabled(false)

        assertFalse(SharedPreferencesRepository.isMyLocationEnabled(app))
        assertNull(SharedPreferencesRepository.getUserLastLatitude(app))
        assertNull(SharedPreferencesRepository.getUserLastLongitude(app))
        assertEquals(setOf(ForecastUpdateData(forecastId, ForecastWidgetType.NORMAL, false),
            RadarUpdateData(radarId, false)), queuedUpdates())
    }

    @Test
    fun myLocationOnKeepsUserLocationAndQueuesNothing() {
        Host.placeWidget(ForecastWidget::class.java, R.layout.forecast_widget)
        SharedPreferencesRepository.setUserLastLocation(app, 49.19, 16.61)
        QueueRecorder.queued.clear()

        // Switching on keeps the stored coordinates and queues nothing. Only the latitude is
        // checked.
        module.myLocationEnabled(true)

        assertTrue(SharedPreferencesRepository.isMyLocationEnabled(app))
        assertEquals(49.19, SharedPreferencesRepository.getUserLastLatitude(app)!!, 0.0)
        assertTrue(QueueRecorder.queued.isEmpty())
    }
}
