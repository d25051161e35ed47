/*
 * Checks the per-widget cache rules of SharedPreferencesRepository under Robolectric. A stored
 * forecast or current temperature is dropped when its API-version key is lower than the current
 * version, and kept when the key is equal or higher. Unreadable JSON reads as no cache. App links
 * round-trip, and malformed stored strings fall back to a default link. Every step works on widget
 * 7's preferences, so edits made through prefs and through the repository land in the same store.
 */
package com.selreto.inpocasi.widget.widget.repository

import com.selreto.inpocasi.widget.Host
import com.selreto.inpocasi.widget.widget.common.restoreDisplayableForecast
import com.selreto.inpocasi.widget.widget.configuration.fragments.links.AppLink
import com.selreto.inpocasi.widget.widget.model.api.WidgetCurrentTempData
import com.selreto.inpocasi.widget.widget.model.api.WidgetForecast1Hour
import com.selreto.inpocasi.widget.widget.model.api.WidgetForecastData1Hour
import com.selreto.inpocasi.widget.widget.model.api.WidgetForecastInfo
import com.selreto.inpocasi.widget.widget.repository.SharedPreferencesRepository as Prefs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SharedPreferencesRepositoryTest {

    private val app get() = Host.app
    private val id = 7
    /**
     * A getter, so each use asks the repository for widget 7's preferences afresh.
     */
    private val prefs get() = Prefs.getSharedPreferencesForWidgetId(app, id)

    private val forecast = WidgetForecast1Hour(
        WidgetForecastInfo(1_700_000_000, 1_700_003_600, "Europe/Prague", 3600),
        WidgetForecastData1Hour(listOf(5, 6), listOf(3, -3), listOf(20, 30), listOf(0.5f, 0f), null, 1_700_000_000, 3600))

    /**
     * Only the last argument varies between calls, and it is read back as nextUpdateTime.
     */
    private fun currentTemp(next: Long) = WidgetCurrentTempData(3, 5.5, 4.0, 0.5, 9.0, 1, 1.0, 2, null, 3.0, 0.2, 1, 80, 3, next)

    /** Reads the cache as the widgets do: by the widget's interval, here hourly. */
    private fun restore() = restoreDisplayableForecast(app, id)

    @Test
    fun cachedForecastIsDroppedWhenStoredUnderAnOlderApiVersion() {
        // Set before anything is restored, so that restore looks for the hourly forecast class
        // stored below.
        Prefs.setWidgetInterval(app, id, WidgetInterval.HOUR_1)
        // a forecast cached before versioning counts as version 1, older than the current one
        Prefs.storeForecast(app, id, forecast, WidgetForecast1Hour::class.java)
        assertNull(restore())
        // Dropping removes the forecast entry itself, not just the value restore returns.
        assertEquals(false, prefs.contains(Prefs.getAppWidgetForecastKey(id)))
        // Whatever version the key holds now is taken as current below; the default 0 applies only
        // if the key is absent.
        val current = prefs.getInt(Prefs.getAppWidgetApiVersionKey(id), 0)

        // stored under the current version it is kept
        Prefs.storeForecast(app, id, forecast, WidgetForecast1Hour::class.java)
        // restore yields the displayable form, so it is compared with toDisplayable rather than
        // the raw forecast.
        assertEquals(forecast.toDisplayable(), restore())
        // a version key one lower drops it again, a higher one keeps it
        prefs.edit().putInt(Prefs.getAppWidgetApiVersionKey(id), current + 1).commit()
        assertEquals(forecast.toDisplayable(), restore())
        prefs.edit().putInt(Prefs.getAppWidgetApiVersionKey(id), current - 1).commit()
        assertNull(restore())

        // current temperature is still at version 1: an unversioned entry is kept, version 0 dropped
        Prefs.storeCurrentTempData(app, id, currentTemp(42))
        assertEquals(42L, Prefs.restoreCurrentTemp(app, id)?.nextUpdateTime)
        // The current-temperature version has its own key, so lowering it leaves the forecast's
        // version untouched.
        prefs.edit().putInt(Prefs.getAppWidgetCurrentTempApiVersionKey(id), 0).commit()
        assertNull(Prefs.restoreCurrentTemp(app, id))

        // unreadable JSON is treated as no cache
        prefs.edit().putString(Prefs.getAppWidgetForecastKey(id), "{\"info\":").commit()
        assertNull(restore())
    }

    @Test
    fun appLinksRoundTripAndMalformedStoredValuesGiveTheDefault() {
        // An AppLink holds a name, a package and a class, stored as one semicolon-separated
        // string.
        val clock = AppLink("Clock", "org.example.clock", "org.example.clock.Main")
        Prefs.setWidgetHoursAppLink(app, id, clock)
        assertEquals(clock, Prefs.getWidgetHoursAppLink(app, id))

        val default = AppLink("Default app", "", "default_app")
        assertEquals(default, Prefs.getWidgetMinutesAppLink(app, id))
        // Only two of the three parts, so the stored value is rejected and the default is
        // returned.
        prefs.edit().putString("forecastwidget_app_link_minutes_$id", "Clock;org.example.clock").commit()
        assertEquals(default, Prefs.getWidgetMinutesAppLink(app, id))
        // An empty stored string also gives the default.
        prefs.edit().putString("forecastwidget_app_link_alarm_clock_$id", "").commit()
        assertEquals(default, Prefs.getWidgetAlarmClockAppLink(app, id))
        // parts after the third are ignored
        prefs.edit().putString("forecastwidget_app_link_name_day_$id", "A;b.c;b.c.D;extra").commit()
        assertEquals(AppLink("A", "b.c", "b.c.D"), Prefs.getWidgetNameDayAppLink(app, id))
    }
}
