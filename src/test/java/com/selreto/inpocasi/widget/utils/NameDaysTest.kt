/*
 * Checks NameDays lookups: each language has its own table keyed by calendar date in a given zone,
 * and the forecast widget displays today's name. The default Locale selects the table, so the
 * helper sets it before each lookup and the locale is restored after every test.
 */
package com.selreto.inpocasi.widget.utils

import android.appwidget.AppWidgetManager
import android.content.Intent
import android.view.View
import android.widget.TextView
import com.selreto.inpocasi.widget.Host
import com.selreto.inpocasi.widget.R
import com.selreto.inpocasi.widget.widget.repository.SharedPreferencesRepository
import com.selreto.inpocasi.widget.widget.repository.WidgetLocationType
import com.selreto.inpocasi.widget.widget.widgets.ForecastWidget
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.time.Instant
import java.util.Date
import java.util.Locale
import java.util.TimeZone

@RunWith(RobolectricTestRunner::class)
class NameDaysTest {

    private val initialLocale = Locale.getDefault()
    private val prague = TimeZone.getTimeZone("Europe/Prague")

    @After
    fun restoreLocale() = Locale.setDefault(initialLocale)

    /**
     * Parses an ISO instant and looks it up in the given zone, Prague by default, after switching
     * the default locale to the language.
     */
    private fun nameDay(language: String, instant: String, zone: TimeZone = prague): String {
        Locale.setDefault(Locale(language))
        return NameDays.getNameDay(Date.from(Instant.parse(instant)), zone)
    }

    @Test
    fun forecastWidgetShowsTodaysNameDayForDeviceLanguage() {
        // The Czech locale is set before placing the widget, so its name-day line uses the Czech
        // table.
        Locale.setDefault(Locale("cs", "CZ"))
        val app = Host.app
        val id = Host.placeWidget(ForecastWidget::class.java, R.layout.forecast_widget)
        // A saved city with fixed coordinates and a name lets the update run without needing any
        // location.
        SharedPreferencesRepository.setWidgetLocationType(app, id, WidgetLocationType.SAVED_CITY)
        SharedPreferencesRepository.setWidgetLatitude(app, id, "49.19")
        SharedPreferencesRepository.setWidgetLongitude(app, id, "16.61")
        SharedPreferencesRepository.setWidgetCityName(app, id, "Brno")
        ForecastWidget().onReceive(app, Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
            .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, intArrayOf(id)))

        Host.runQueuedWork()

        // The forecast's place (the stand-in server's) lies in Europe/Prague.
        val shown = Host.view(id).findViewById<TextView>(R.id.txt_name_day)
        // The expected value comes from the same lookup for today in Prague, so the test does not
        // depend on the day it runs.
        assertEquals(NameDays.getNameDay(Date(), prague), shown.text.toString())
        assertEquals(View.VISIBLE, shown.visibility)
    }

    @Test
    fun eachLanguageLooksUpItsOwnTableByDateInTheGivenZone() {
        mapOf(
            "cs" to "Karina", "fi" to "Aapeli", "fr" to "Basile", "hu" to "Ábel", "lv" to "Indulis, Iva, Ivis, Ivo",
            "pl" to "Izydora Grzegorza", "sk" to "Alexandra", "sv" to "Svea", "en" to "Karina",
        ).forEach { (language, name) -> assertEquals(language, name, nameDay(language, "2024-01-02T12:00:00Z")) }

        assertEquals("Josef", nameDay("cs", "2024-03-19T12:00:00Z"))
        assertEquals("Silvester", nameDay("cs", "2024-12-31T12:00:00Z"))
        // 29 February has no name in the Czech table, and the lookup yields an empty string.
        assertEquals("", nameDay("cs", "2024-02-29T12:00:00Z"))
        // 23:30 UTC on 18 March is already 19 March in Prague.
        assertEquals("Josef", nameDay("cs", "2024-03-18T23:30:00Z"))
        // In UTC the same instant is still 18 March, so it gives that day's name.
        assertEquals("Eduard", nameDay("cs", "2024-03-18T23:30:00Z", TimeZone.getTimeZone("UTC")))
    }

    @Test
    fun unsupportedLanguageHasNoNameDays() {
        // An unsupported language yields no name, and isLanguageSupported reports it as
        // unsupported.
        assertEquals("", nameDay("de", "2024-01-02T12:00:00Z"))
        assertFalse(NameDays.isLanguageSupported("de"))
        assertTrue(NameDays.isLanguageSupported("cs"))
    }
}
