/*
 * Checks the forecast utility functions: colour bands for temperature, gusts and rain, icon
 * resource names, and date and hour labels. The labels depend on the default Locale and TimeZone.
 * Both defaults are captured when the test instance is built and restored after each test, because
 * the label case changes them.
 */
package com.selreto.inpocasi.widget.utils

import android.graphics.Color
import com.selreto.inpocasi.widget.Host
import com.selreto.inpocasi.widget.widget.repository.IconsType
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Date
import java.util.Locale
import java.util.TimeZone

@RunWith(RobolectricTestRunner::class)
class ForecastUtilsTest {

    private val locale = Locale.getDefault()
    private val zone = TimeZone.getDefault()

    @After
    fun restore() {
        Locale.setDefault(locale)
        TimeZone.setDefault(zone)
    }

    @Test
    fun colourBandsIncludeTheirLowerBound() {
        // Each pair probes just below a band boundary and exactly at it. A value equal to the
        // boundary takes the upper band's colour, so -30.1 and -30.0 differ.
        assertEquals(Color.rgb(227, 227, 227), temperatureColorWidget(-30.1))
        assertEquals(Color.rgb(243, 164, 243), temperatureColorWidget(-30.0))
        assertEquals(Color.rgb(65, 120, 191), temperatureColorWidget(-0.1))
        assertEquals(Color.rgb(78, 177, 149), temperatureColorWidget(0.0))
        assertEquals(Color.rgb(107, 21, 39), temperatureColorWidget(39.9))
        assertEquals(Color.rgb(43, 0, 0), temperatureColorWidget(40.0))

        // Gusts are integers, so 9 and 10 straddle the boundary exactly.
        assertEquals(Color.rgb(83, 89, 172), windGustsColorWidget(9))
        assertEquals(Color.rgb(64, 131, 184), windGustsColorWidget(10))
        assertEquals(Color.rgb(199, 71, 112), windGustsColorWidget(90))
        assertEquals(Color.rgb(99, 26, 27), windGustsColorWidget(129))
        assertEquals(Color.rgb(43, 0, 1), windGustsColorWidget(130))

        assertEquals(Color.rgb(93, 88, 115), rainColorWidget(0.09))
        assertEquals(Color.rgb(87, 84, 134), rainColorWidget(0.1))
        assertEquals(Color.rgb(69, 153, 170), rainColorWidget(1.0))
        assertEquals(Color.rgb(147, 23, 78), rainColorWidget(49.9))
        assertEquals(Color.rgb(84, 16, 41), rainColorWidget(50.0))
    }

    @Test
    fun iconNamesAreDayForPositiveAndNightOtherwiseTruncated() {
        // Codes are truncated toward zero, so 3.9 gives 3. Negative codes and zero use the night
        // name with the absolute value, so -12.7 gives 12_night. CONTOUR adds the contour_ prefix.
        assertEquals("weather_3", getIconWeatherStateID(3.0, IconsType.SOLID))
        assertEquals("contour_weather_3", getIconWeatherStateID(3.9, IconsType.CONTOUR))
        assertEquals("weather_12_night", getIconWeatherStateID(-12.7, IconsType.SOLID))
        assertEquals("contour_weather_0_night", getIconWeatherStateID(0.0, IconsType.CONTOUR))
    }

    @Test
    fun labelsFollowTheFormatsLocaleAndUtcOffset() {
        // New York is UTC−4 in June, so the device-zone hour below is 13:15 − 4 h = 09:15.
        Locale.setDefault(Locale.US)
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"))
        val loc = LocalizationHelper(Host.app)
        val date = Date(1718975700000) // 2024-06-21 (Friday) 13:15 UTC
        // The date format resource yields a pair of patterns: day with number, and day alone.
        assertEquals("EEE d" to "EEE", loc.localizeDateWheelFormat(com.selreto.inpocasi.widget.R.string.widget_format_date))
        // Int.MIN_VALUE is UTC, Int.MAX_VALUE the device zone, anything else an offset in seconds
        assertEquals("13:15", getForecastHour(loc, date, Int.MIN_VALUE))
        assertEquals("09:15", getForecastHour(loc, date))
        // 5400 s is +1:30, so 13:15 becomes 14:45. −11 h gives 02:15 on the same day.
        assertEquals("14:45", getForecastHour(loc, date, 5400))
        assertEquals("02:15", getForecastHour(loc, date, -11 * 3600))
        // +12 h moves to 01:15 on Saturday the 22nd. On the next line, −14 h falls back to 23:15
        // on 20 June, shown in US month/day form.
        assertEquals("Sat 22", getForecastDayName(loc, date, 12 * 3600))
        assertEquals("6/20", getForecastDay(loc, date, -14 * 3600))
        // A German locale changes both the day format and the abbreviated weekday.
        Locale.setDefault(Locale.GERMANY)
        assertEquals("21. 6.", getForecastDay(loc, date, 0))
        assertEquals("Fr. 21", getForecastDayName(loc, date, 0))
    }
}
