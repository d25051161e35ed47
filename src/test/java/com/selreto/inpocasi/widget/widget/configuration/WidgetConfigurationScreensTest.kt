/*
 * Drives each widget configuration activity under Robolectric the way a user would. A widget is
 * placed, its screen is started with the widget id, spinners, check boxes and the seek bar are
 * set, and Done is pressed. Afterwards the tests read the preferences back and inspect the single
 * intent that QueueRecorder caught, whose extra names the widget id, its type and a flag. The main
 * looper is idled after each selection and after Done, so posted listener work runs before any
 * assertion. QueueRecorder.queued is cleared each time a screen opens, so single() sees only that
 * screen's update.
 */
package com.selreto.inpocasi.widget.widget.configuration

import android.Manifest.permission.ACCESS_BACKGROUND_LOCATION
import android.Manifest.permission.ACCESS_COARSE_LOCATION
import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.app.Activity
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import android.view.View
import android.widget.CheckBox
import android.widget.SeekBar
import android.widget.Spinner
import androidx.appcompat.app.AlertDialog
import androidx.viewpager2.widget.ViewPager2
import com.selreto.inpocasi.widget.Host
import com.selreto.inpocasi.widget.QueueRecorder
import com.selreto.inpocasi.widget.R
import com.selreto.inpocasi.widget.model.ForecastUpdateData
import com.selreto.inpocasi.widget.model.RadarUpdateData
import com.selreto.inpocasi.widget.model.entities.SavedCity
import com.selreto.inpocasi.widget.screens.dialog.ConfirmDialog
import com.selreto.inpocasi.widget.widget.configuration.activities.ForecastWidgetConfigurationActivity
import com.selreto.inpocasi.widget.widget.configuration.activities.ForecastWidgetNewsConfigurationActivity
import com.selreto.inpocasi.widget.widget.configuration.activities.ForecastWidgetOldConfigurationActivity
import com.selreto.inpocasi.widget.widget.configuration.activities.ForecastWidgetOldSmallConfigurationActivity
import com.selreto.inpocasi.widget.widget.configuration.activities.ForecastWidgetSmallConfigurationActivity
import com.selreto.inpocasi.widget.widget.configuration.activities.RadarWidgetConfigurationActivity
import com.selreto.inpocasi.widget.widget.repository.IconsType
import com.selreto.inpocasi.widget.widget.repository.SharedPreferencesRepository as Prefs
import com.selreto.inpocasi.widget.widget.repository.WidgetContentSize
import com.selreto.inpocasi.widget.widget.repository.WidgetInterval
import com.selreto.inpocasi.widget.widget.repository.WidgetLocationType
import com.selreto.inpocasi.widget.widget.repository.WidgetStyle
import com.selreto.inpocasi.widget.widget.types.ForecastWidgetType
import com.selreto.inpocasi.widget.widget.widgets.ForecastWidget
import com.selreto.inpocasi.widget.widget.widgets.ForecastWidgetNews
import com.selreto.inpocasi.widget.widget.widgets.ForecastWidgetOld
import com.selreto.inpocasi.widget.widget.widgets.ForecastWidgetOldSmall
import com.selreto.inpocasi.widget.widget.widgets.ForecastWidgetSmall
import com.selreto.inpocasi.widget.widget.widgets.RadarWidget
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The setup screens: choices on the views → Done → preferences, RESULT_OK and a queued update. */
@RunWith(RobolectricTestRunner::class)
class WidgetConfigurationScreensTest {

    /**
     * A getter rather than a stored value, so each access reads Host.app at that moment.
     */
    private val app get() = Host.app

    @Before
    fun cities() {
        // Brno and Ostrava, in this order, are the entries the location spinners list after "My
        // location" when that option is offered.
        Prefs.saveSavedCities(app, listOf(SavedCity("Brno", 49.19, 16.61), SavedCity("Ostrava", 49.83, 18.29)))
    }

    /**
     * Places a widget and lets before write preferences for the new id before the activity is
     * built, so whatever before stores is what the screen loads. It then starts the screen through
     * create, start and resume, idles the looper, and returns the activity with its id.
     */
    private fun <A : Activity> open(screen: Class<A>, provider: Class<out AppWidgetProvider>, layout: Int, before: (Int) -> Unit = {}): Pair<A, Int> {
        val id = Host.placeWidget(provider, layout)
        before(id)
        // Clearing here drops anything queued by placing the widget or by an earlier screen, so
        // queuedForecast sees only this screen's update.
        QueueRecorder.queued.clear()
        val intent = Intent(app, screen).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)
        val activity = Robolectric.buildActivity(screen, intent).setup().get()
        idle()
        return activity to id
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun Activity.spinner(id: Int) = findViewById<Spinner>(id)

    /**
     * Idling after setSelection lets the selection listener run, which can rebuild dependent
     * spinners such as the additionals list.
     */
    private fun Activity.choose(id: Int, position: Int) {
        spinner(id).setSelection(position)
        idle()
    }

    /**
     * Sets the check box state without idling; the tests expect it to be read when Done is
     * pressed.
     */
    private fun Activity.check(id: Int, checked: Boolean) {
        findViewById<CheckBox>(id).isChecked = checked
    }

    /**
     * Every preference check in the tests comes after this step, which requires the screen to
     * return RESULT_OK and be finishing.
     */
    private fun Activity.done() {
        findViewById<View>(R.id.btn_done).performClick()
        idle()
        assertEquals(Activity.RESULT_OK, shadowOf(this).resultCode)
        assertTrue(isFinishing)
    }

    /**
     * single() throws if nothing or more than one intent was queued.
     */
    private fun queuedForecast() =
        QueueRecorder.queued.single().getParcelableExtra<ForecastUpdateData>("forecast_update_data")

    /**
     * Lists the additionals spinner's entries as strings, for example the six names offered for
     * the hourly interval.
     */
    private fun additionals(activity: Activity) = activity.spinner(R.id.widget_spinner_additionals_bar).adapter
        .let { a -> (0 until a.count).map { a.getItem(it).toString() } }

    @Test
    fun forecastScreenSavesEveryChoiceAndUpdatesTheWidget() {
        // With my location enabled, the location spinner offers "My location" first and then the
        // two saved cities.
        Prefs.setMyLocationEnabled(app, true)
        val (screen, id) = open(ForecastWidgetConfigurationActivity::class.java, ForecastWidget::class.java, R.layout.forecast_widget)
        val location = screen.spinner(R.id.widget_spinner_location)
        assertEquals(listOf("My location", "Brno", "Ostrava"), (0 until location.count).map { location.getItemAtPosition(it) })

        // Position 2 is Ostrava. The other choices are stored as style LIGHT, content size SMALL,
        // icons CONTOUR and interval HOUR_1, as checked after Done.
        screen.choose(R.id.widget_spinner_location, 2)
        screen.choose(R.id.widget_spinner_style, 1)
        screen.findViewById<SeekBar>(R.id.widget_seekbar_transparency).progress = 77
        screen.choose(R.id.widget_spinner_content_size, 2)
        screen.choose(R.id.widget_spinner_icons, 0)
        screen.choose(R.id.widget_spinner_interval, 0)
        // hourly interval offers precipitation probability before news
        assertEquals(listOf("OFF", "TEMPERATURE_BAR", "WIND_GUSTS", "PRECIPITATION", "PRECIPITATION_PROBABILITY", "NEWS"), additionals(screen))
        // Position 4 in the hourly list is PRECIPITATION_PROBABILITY. Of the five bar flags read
        // back after Done, only the rain-probability flag is true.
        screen.choose(R.id.widget_spinner_additionals_bar, 4)
        screen.check(R.id.widget_show_time_checkbox, true)
        screen.check(R.id.widget_alarm_checkbox, false)
        screen.check(R.id.widget_namedays_checkbox, false)
        screen.check(R.id.widget_update_btn_checkbox, false)
        screen.done()

        assertEquals(WidgetLocationType.SAVED_CITY, Prefs.getWidgetLocationType(app, id))
        assertEquals("Ostrava", Prefs.getWidgetCityName(app, id))
        assertEquals("49.83" to "18.29", Prefs.getWidgetLatitude(app, id) to Prefs.getWidgetLongitude(app, id))
        assertEquals(WidgetStyle.LIGHT, Prefs.getWidgetStyle(app, id))
        assertEquals(77, Prefs.getBackgroundTransparencyLevel(app, id))
        assertEquals(WidgetContentSize.SMALL, Prefs.getWidgetContentSize(app, id))
        assertEquals(IconsType.CONTOUR, Prefs.getWidgetIconsType(app, id))
        assertEquals(WidgetInterval.HOUR_1, Prefs.getWidgetInterval(app, id))
        assertEquals(listOf(false, false, false, true, false), listOf(
            Prefs.getWidgetTemperatureBarDisplay(app, id), Prefs.getWidgetGustsBarDisplay(app, id),
            Prefs.getWidgetRainBarDisplay(app, id), Prefs.getWidgetRainBarProbabilityDisplay(app, id),
            Prefs.getWidgetNewsDisplay(app, id)))
        assertTrue(Prefs.getWidgetCurrentTimeDisplayOption(app, id))
        assertFalse(Prefs.getWidgetAlarmDisplayOption(app, id))
        assertFalse(Prefs.getWidgetNameDaysDisplayOption(app, id))
        assertFalse(Prefs.getWidgetUpdateButtonDisplayOption(app, id))
        // The queued update must carry this id, the NORMAL type and true.
        assertEquals(ForecastUpdateData(id, ForecastWidgetType.NORMAL, true), queuedForecast())

        // reopened, the screen shows what was stored
        val again = Robolectric.buildActivity(ForecastWidgetConfigurationActivity::class.java,
            Intent(app, ForecastWidgetConfigurationActivity::class.java).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)).setup().get()
        idle()
        // The positions 2, 1, 2, 0, 0, 4 are the ones chosen above, so each stored value must map
        // back to the same spinner index.
        assertEquals(listOf(2, 1, 2, 0, 0, 4), listOf(R.id.widget_spinner_location, R.id.widget_spinner_style,
            R.id.widget_spinner_content_size, R.id.widget_spinner_icons, R.id.widget_spinner_interval,
            R.id.widget_spinner_additionals_bar).map { again.spinner(it).selectedItemPosition })
        assertEquals(77, again.findViewById<SeekBar>(R.id.widget_seekbar_transparency).progress)
    }

    @Test
    fun oldScreensStoreTheDesignAndAlwaysTheDailyInterval() {
        val (old, id) = open(ForecastWidgetOldConfigurationActivity::class.java, ForecastWidgetOld::class.java, R.layout.forecast_widget_old)
        // HOUR_3 is written after the screen has opened. Done must overwrite it with DAILY,
        // because the old screens store the daily interval.
        Prefs.setWidgetInterval(app, id, WidgetInterval.HOUR_3)
        // my location is off in the app: only the saved cities are offered
        assertEquals(2, old.spinner(R.id.widget_spinner_location).count)
        val pager = old.findViewById<ViewPager2>(R.id.widget_design_viewpager)
        assertEquals(0, pager.currentItem)
        // Next moves the design pager from page 0 to page 1. After Done, the flip-clock option
        // reads true.
        old.findViewById<View>(R.id.btn_next).performClick()
        idle()
        assertEquals(1, pager.currentItem)
        old.check(R.id.widget_alarm_checkbox, false)
        old.done()
        // No location was chosen, so the first entry, Brno, is stored as a saved city.
        assertEquals("Brno" to WidgetLocationType.SAVED_CITY, Prefs.getWidgetCityName(app, id) to Prefs.getWidgetLocationType(app, id))
        assertTrue(Prefs.getWidgetFlipClockDisplayOption(app, id))
        assertFalse(Prefs.getWidgetAlarmDisplayOption(app, id))
        assertEquals(WidgetInterval.DAILY, Prefs.getWidgetInterval(app, id))
        assertEquals(ForecastUpdateData(id, ForecastWidgetType.NORMAL_OLD, true), queuedForecast())

        // Opening a second screen clears the queue again, so only its SMALL_OLD update is seen.
        val (small, smallId) = open(ForecastWidgetOldSmallConfigurationActivity::class.java, ForecastWidgetOldSmall::class.java, R.layout.forecast_widget_old_small)
        small.check(R.id.widget_namedays_checkbox, false)
        small.choose(R.id.widget_spinner_icons, 0)
        small.done()
        assertFalse(Prefs.getWidgetNameDaysDisplayOption(app, smallId))
        assertEquals(IconsType.CONTOUR, Prefs.getWidgetIconsType(app, smallId))
        assertEquals(ForecastUpdateData(smallId, ForecastWidgetType.SMALL_OLD, true), queuedForecast())
    }

    @Test
    fun smallAndNewsScreensOfferTheirOwnAdditionalsAndCurrentTemperature() {
        val (small, id) = open(ForecastWidgetSmallConfigurationActivity::class.java, ForecastWidgetSmall::class.java, R.layout.forecast_widget_small)
        small.choose(R.id.widget_spinner_interval, 0)
        // Position 4 is precipitation probability, which is offered only while the interval is
        // hourly.
        small.choose(R.id.widget_spinner_additionals_bar, 4)
        // leaving the hourly interval drops precipitation probability: the choice falls back to the temperature bar
        small.choose(R.id.widget_spinner_interval, 1)
        assertEquals(listOf("OFF", "TEMPERATURE_BAR", "WIND_GUSTS", "PRECIPITATION", "NEWS"), additionals(small))
        // After the list shrinks, position 1 (TEMPERATURE_BAR) is selected, so the stored flags
        // have the temperature bar on and rain probability off.
        assertEquals(1, small.spinner(R.id.widget_spinner_additionals_bar).selectedItemPosition)
        small.check(R.id.widget_show_current_temp_checkbox, false)
        small.done()
        // Interval position 1 is stored as HOUR_3.
        assertEquals(WidgetInterval.HOUR_3, Prefs.getWidgetInterval(app, id))
        assertTrue(Prefs.getWidgetTemperatureBarDisplay(app, id))
        assertFalse(Prefs.getWidgetRainBarProbabilityDisplay(app, id))
        assertFalse(Prefs.getWidgetCurrentTempDisplayOption(app, id))
        assertEquals(ForecastUpdateData(id, ForecastWidgetType.SMALL, true), queuedForecast())

        // Name days are switched off for the new id before the screen starts.
        val (news, newsId) = open(ForecastWidgetNewsConfigurationActivity::class.java, ForecastWidgetNews::class.java, R.layout.forecast_widget_news) {
            Prefs.setWidgetNameDaysDisplay(app, it, false)
        }
        // the news widget always shows name days
        assertTrue(Prefs.getWidgetNameDaysDisplayOption(app, newsId))
        assertEquals(View.GONE, news.findViewById<View>(R.id.widget_interval).visibility)
        assertEquals(View.GONE, news.findViewById<View>(R.id.layout_icons_config).visibility)
        assertFalse("NEWS" in additionals(news))
        // Without NEWS in the list, position 2 is WIND_GUSTS, so the gusts flag must be stored and
        // the news flag must stay off.
        news.choose(R.id.widget_spinner_additionals_bar, 2)
        news.done()
        assertTrue(Prefs.getWidgetGustsBarDisplay(app, newsId))
        assertFalse(Prefs.getWidgetNewsDisplay(app, newsId))
        assertEquals(ForecastUpdateData(newsId, ForecastWidgetType.NEWS, true), queuedForecast())
    }

    @Test
    fun radarScreenWithMyLocationAsksForeThenBackgroundLocationAndQueuesRadar() {
        Prefs.setMyLocationEnabled(app, true)
        // Ostrava is stored as the widget's saved city before the screen opens. Opening the screen
        // therefore requests no permission, which the next assertion checks.
        val (radar, id) = open(RadarWidgetConfigurationActivity::class.java, RadarWidget::class.java, R.layout.radar_widget) {
            Prefs.setWidgetLocationType(app, it, WidgetLocationType.SAVED_CITY)
            Prefs.setWidgetCityName(app, it, "Ostrava")
        }
        assertNull(shadowOf(radar).lastRequestedPermission)
        // my location is the first choice; without permission the foreground ones are requested
        radar.choose(R.id.widget_spinner_location, 0)
        val foreground = shadowOf(radar).lastRequestedPermission
        assertEquals(setOf(ACCESS_COARSE_LOCATION, ACCESS_FINE_LOCATION), foreground.requestedPermissions.toSet())

        // The grant is recorded on the shadow, and the callback is called directly with the
        // matching request code and two GRANTED results.
        shadowOf(app).grantPermissions(ACCESS_COARSE_LOCATION, ACCESS_FINE_LOCATION)
        radar.onRequestPermissionsResult(foreground.requestCode, foreground.requestedPermissions,
            IntArray(2) { PackageManager.PERMISSION_GRANTED })
        idle()
        // The confirm dialog is found in the child fragment manager of the page in
        // fragment_container. Pressing its positive button must lead to a request for background
        // location alone.
        val page = radar.supportFragmentManager.findFragmentById(R.id.fragment_container)!!
        val dialog = page.childFragmentManager.findFragmentByTag(ConfirmDialog.TAG) as ConfirmDialog
        (dialog.requireDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        assertArrayEquals(arrayOf(ACCESS_BACKGROUND_LOCATION), shadowOf(radar).lastRequestedPermission.requestedPermissions)

        // Style position 2 is stored as AUTO. Despite the earlier saved city, the location is
        // stored as CURRENT.
        radar.choose(R.id.widget_spinner_style, 2)
        radar.done()
        assertEquals(WidgetLocationType.CURRENT, Prefs.getWidgetLocationType(app, id))
        assertEquals(WidgetStyle.AUTO, Prefs.getWidgetStyle(app, id))
        // The radar screen queues a RadarUpdateData under its own extra key instead of forecast
        // data.
        assertEquals(RadarUpdateData(id, true),
            QueueRecorder.queued.single().getParcelableExtra<RadarUpdateData>("radar_update_data"))
    }
}
