/*
 * Checks the PendingIntents that widget taps carry by unwrapping each one through Robolectric's
 * shadow to its saved Intent. Location taps are expected to open MainActivity in a new, cleared
 * task, with a bundle under "cityOpenData" or "radarData". Settings taps open the configuration
 * activity for the widget type. Clock, date and name-day taps open the alarm list, the calendar at
 * the current time, or an app the user picked. Each test first writes preferences for a widget id
 * and only then builds or fires the intent, so the values stored at build time are the ones
 * asserted.
 */
package com.selreto.inpocasi.widget.widget.common

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.provider.AlarmClock
import android.view.View
import com.selreto.inpocasi.widget.Host
import com.selreto.inpocasi.widget.MainActivity
import com.selreto.inpocasi.widget.R
import com.selreto.inpocasi.widget.widget.configuration.activities.ForecastWidgetConfigurationActivity
import com.selreto.inpocasi.widget.widget.configuration.activities.ForecastWidgetNewsConfigurationActivity
import com.selreto.inpocasi.widget.widget.configuration.activities.ForecastWidgetOldConfigurationActivity
import com.selreto.inpocasi.widget.widget.configuration.activities.ForecastWidgetOldSmallConfigurationActivity
import com.selreto.inpocasi.widget.widget.configuration.activities.ForecastWidgetSmallConfigurationActivity
import com.selreto.inpocasi.widget.widget.configuration.activities.RadarWidgetConfigurationActivity
import com.selreto.inpocasi.widget.widget.configuration.fragments.links.AppLink
import com.selreto.inpocasi.widget.widget.repository.SharedPreferencesRepository as Prefs
import com.selreto.inpocasi.widget.widget.repository.WidgetLocationType
import com.selreto.inpocasi.widget.widget.types.WidgetType
import com.selreto.inpocasi.widget.widget.widgets.ForecastWidget
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WidgetIntentsTest {

    /**
     * One context is used for every preference write and every intent build, so a value stored in
     * one step is visible to the next.
     */
    private val app = Host.app


    /**
     * Reads the Intent that Robolectric recorded inside the PendingIntent, so the target can be
     * inspected without sending it.
     */
    private fun PendingIntent.intent(): Intent = shadowOf(this).savedIntent

    /**
     * Stores the widget as the saved city Brno with coordinates as strings. The later assertions
     * expect 49.19 and 16.61 as doubles in the bundle, so the tapped intent must carry parsed
     * numbers.
     */
    private fun setCity(id: Int) {
        Prefs.setWidgetLocationType(app, id, WidgetLocationType.SAVED_CITY)
        Prefs.setWidgetCityName(app, id, "Brno")
        Prefs.setWidgetLatitude(app, id, "49.19")
        Prefs.setWidgetLongitude(app, id, "16.61")
    }

    /**
     * The flags are compared for equality, so any extra flag fails the check, and the 0.0 delta
     * demands exact doubles. The !! makes a missing bundle fail with a NullPointerException rather
     * than an assertion message.
     */
    private fun assertLocation(city: String, latitude: Double, longitude: Double, mine: Boolean, intent: Intent, key: String) {
        assertEquals(ComponentName(app, MainActivity::class.java), intent.component)
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK, intent.flags)
        val bundle = intent.getBundleExtra(key)!!
        assertEquals(city, bundle.getString("cityName"))
        assertEquals(latitude, bundle.getDouble("latitude"), 0.0)
        assertEquals(longitude, bundle.getDouble("longitude"), 0.0)
        assertEquals(mine, bundle.getBoolean("isMyLocation"))
    }

    @Test
    fun tapOnPlacedWidgetForecastOpensAppAtItsCity() {
        val id = Host.placeWidget(ForecastWidget::class.java, R.layout.forecast_widget)
        setCity(id)
        // The update broadcast is sent after the city is stored, so the click handler that the
        // provider attaches to the layout is built from Brno.
        ForecastWidget().onReceive(app, Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
            .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, intArrayOf(id)))

        // The click fires the layout's PendingIntent. Robolectric records the started activity,
        // which nextStartedActivity then returns.
        Host.view(id).findViewById<View>(R.id.layout_widget_forecast).performClick()

        assertLocation("Brno", 49.19, 16.61, false, shadowOf(app).nextStartedActivity, "cityOpenData")
    }

    @Test
    fun currentLocationWidgetOpensAtUsersLastLocation() {
        // Widget 5 has its own latitude "1.0" and no longitude, and both must be ignored. Its
        // coordinates must come from the user's last location (50.08, 14.42) with isMyLocation
        // true, while the city name still comes from the widget's own preference.
        Prefs.setWidgetLocationType(app, 5, WidgetLocationType.CURRENT)
        Prefs.setWidgetCityName(app, 5, "Praha")
        Prefs.setWidgetLatitude(app, 5, "1.0")
        Prefs.setUserLastLocation(app, 50.08, 14.42)

        assertLocation("Praha", 50.08, 14.42, true, getAppOpenIntent(app, 5).intent(), "cityOpenData")
        // The radar tap must carry the same location as the app tap, under its own key.
        assertLocation("Praha", 50.08, 14.42, true, getRadarOpenIntent(app, 5).intent(), "radarData")
    }

    @Test
    fun eachRadarWidgetOpensItsOwnLocation() {
        setCity(6)
        val brno = getRadarOpenIntent(app, 6)
        Prefs.setWidgetLocationType(app, 7, WidgetLocationType.SAVED_CITY)
        Prefs.setWidgetCityName(app, 7, "Ostrava")
        Prefs.setWidgetLatitude(app, 7, "49.82")
        Prefs.setWidgetLongitude(app, 7, "18.26")
        // Building widget 7's radar intent with Ostrava must leave widget 6's already built intent
        // unchanged.
        getRadarOpenIntent(app, 7)

        assertLocation("Brno", 49.19, 16.61, false, brno.intent(), "radarData")
    }

    @Test
    fun widgetTapsCarryTheirTargets() {
        setCity(3)
        assertLocation("Brno", 49.19, 16.61, false, getRadarOpenIntent(app, 3).intent(), "radarData")

        // Each WidgetType maps to its configuration activity. Reading the id with default 0 means
        // a missing extra fails the equality with 3.
        mapOf(
            WidgetType.NORMAL to ForecastWidgetConfigurationActivity::class.java,
            WidgetType.SMALL to ForecastWidgetSmallConfigurationActivity::class.java,
            WidgetType.NORMAL_OLD to ForecastWidgetOldConfigurationActivity::class.java,
            WidgetType.SMALL_OLD to ForecastWidgetOldSmallConfigurationActivity::class.java,
            WidgetType.NEWS to ForecastWidgetNewsConfigurationActivity::class.java,
            WidgetType.RADAR to RadarWidgetConfigurationActivity::class.java,
        ).forEach { (type, activity) ->
            val settings = getSettingsOpenIntent(app, 3, type).intent()
            assertEquals(ComponentName(app, activity), settings.component)
            assertEquals(3, settings.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0))
        }

        val news = getNewsOpenIntent(app, "https://example.org/news/1").intent()
        assertEquals(Intent.ACTION_VIEW, news.action)
        assertEquals("https://example.org/news/1", news.dataString)

        // With no app chosen, the hours, minutes and alarm taps all open the system alarm list.
        listOf(::getHoursLinkIntent, ::getMinutesLinkIntent, ::getAlarmLinkIntent).forEach {
            assertEquals(AlarmClock.ACTION_SHOW_ALARMS, it(app, 3).intent().action)
        }
        // The lower bound is taken before the calendar intents are built and the upper bound
        // after, so the millisecond time in the URI's last segment must fall in between. For
        // example, with before 1000 and a later reading of 1005, the value 1003 passes.
        val before = System.currentTimeMillis()
        listOf(::getDateLinkIntent, ::getNameDayLinkIntent).forEach {
            val calendar = it(app, 3).intent()
            assertEquals(Intent.ACTION_VIEW, calendar.action)
            // Only the part before the last slash is compared, because the time segment changes
            // from run to run.
            assertEquals("content://com.android.calendar/time", calendar.data!!.toString().substringBeforeLast('/'))
            assertTrue(calendar.data!!.lastPathSegment!!.toLong() in before..System.currentTimeMillis())
        }
    }

    @Test
    fun chosenAppLinksOpenTheChosenAppElseTheDefault() {
        // Pairs each preference setter with the intent builder that must read it.
        val links = listOf<Pair<(Context, Int, AppLink) -> Unit, (Context, Int) -> PendingIntent>>(
            Prefs::setWidgetHoursAppLink to ::getHoursLinkIntent,
            Prefs::setWidgetMinutesAppLink to ::getMinutesLinkIntent,
            Prefs::setWidgetAlarmClockAppLink to ::getAlarmLinkIntent,
            Prefs::setWidgetDateAppLink to ::getDateLinkIntent,
            Prefs::setWidgetNameDayAppLink to ::getNameDayLinkIntent,
        )
        // Stores a distinct link per tap ("App 0" in org.example.app0 with org.example.app0.Main,
        // then index 1, and so on). A builder that read another tap's preference would therefore
        // name the wrong index.
        links.forEachIndexed { i, (store, _) -> store(app, 4, AppLink("App $i", "org.example.app$i", "org.example.app$i.Main")) }

        links.forEachIndexed { i, (_, tap) ->
            assertEquals(ComponentName("org.example.app$i", "org.example.app$i.Main"), tap(app, 4).intent().component)
        }

        // Storing the default link again must bring back the alarm-list action, so the default is
        // treated as no explicit app rather than as a component.
        Prefs.setWidgetHoursAppLink(app, 4, Prefs.getDefaultAppLink(app))
        assertEquals(AlarmClock.ACTION_SHOW_ALARMS, getHoursLinkIntent(app, 4).intent().action)
    }
}
