/*
 * Checks the timing helpers of displayable forecasts: when a forecast or current temperature is
 * due, which slot counts as current, and the nearest-time lookups for temperature, gusts, rain and
 * rain probability. Every case is built by forecast(), which fixes a four-entry hourly series and
 * lets each case set the start, step, next-update time and display series. The default time zone
 * is saved and restored because the daily case switches to Tokyo.
 */
package com.selreto.inpocasi.widget.widget.common

import com.selreto.inpocasi.widget.widget.model.api.WidgetCurrentTempData
import com.selreto.inpocasi.widget.widget.model.api.WidgetDisplayableForecast
import com.selreto.inpocasi.widget.widget.model.api.WidgetForecastData
import com.selreto.inpocasi.widget.widget.model.api.WidgetForecastData1Hour
import com.selreto.inpocasi.widget.widget.model.api.WidgetForecastDataDaily
import com.selreto.inpocasi.widget.widget.model.api.WidgetForecastInfo
import java.util.TimeZone
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.threeten.bp.Duration
import org.threeten.bp.Instant
import org.threeten.bp.ZoneOffset
import org.threeten.bp.ZonedDateTime

/** When forecasts are due, which forecast slot is "now", and the nearest-time lookups. */
@RunWith(RobolectricTestRunner::class)
class WidgetForecastFunctionsTest {

    private val zone = TimeZone.getDefault()
    /**
     * Captured once, in seconds, so every slot time in a case is an offset from the same instant.
     */
    private val now = System.currentTimeMillis() / 1000

    @After
    fun restoreZone() = TimeZone.setDefault(zone)

    @Test
    fun `forecast and current temperature are fetched when missing or due`() {
        // Null means nothing is stored. A next-update time already passed is due, and one a minute
        // ahead is not.
        assertTrue(shouldFetchForecast(null))
        assertTrue(shouldFetchForecast(forecast(now, next = now - 1)))
        assertFalse(shouldFetchForecast(forecast(now, next = now + 60)))
        val current = { next: Long -> WidgetCurrentTempData(1, 0.0, 0.0, 0.0, 0.0, 0, 0.0, 0, null, null, 0.0, 60, 50, 0, next) }
        assertTrue(shouldFetchCurrentTemperature(null))
        assertTrue(shouldFetchCurrentTemperature(current(now - 1)))
        assertFalse(shouldFetchCurrentTemperature(current(now + 60)))
    }

    @Test
    fun `forecast slots start at the first future one, daily ones at 20 o'clock device time of the start day`() {
        // Hourly slots starting 1.5 h ago are at now−5400, now−1800, now+1800 and now+5400. The
        // first future slot is index 2.
        val hourly = forecast(now - 5400)
        assertEquals(listOf(now - 5400, now - 1800, now + 1800, now + 5400) to 2, getTimeDataForForecast(hourly))
        // Starting 5 h ago, the last slot is at now−2 h, so no slot is in the future and the index
        // is −1.
        assertEquals(-1, getTimeDataForForecast(forecast(now - 5 * 3600)).second)

        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"))
        // Tokyo is UTC+9, so 20:00 there falls at 11:00 UTC on the same date as midnightUtc.
        val midnightUtc = now / 86400 * 86400
        val anchor = midnightUtc + (20 - 9) * 3600
        // The daily series starts at 05:00 UTC, which is 14:00 in Tokyo. Its slots are expected at
        // 20:00 Tokyo on consecutive days, with index 0 until the first of them passes.
        val daily = forecast(now, display = WidgetForecastDataDaily(listOf(1, 2, 3), listOf(0, 0, 0), listOf(1, 1, 1),
            listOf(5, 5, 5), listOf(0f, 0f, 0f), midnightUtc + 5 * 3600, 24))
        assertEquals(listOf(anchor, anchor + 86400, anchor + 2 * 86400) to (if (now < anchor) 0 else 1),
            getTimeDataForForecast(daily, isDaily = true))
    }

    @Test
    fun `nearest-time lookups take the closest hourly entry of their own series`() {
        // `at` turns epoch seconds into a UTC ZonedDateTime for the lookups.
        val start = 1_700_000_000L
        val at = { seconds: Long -> ZonedDateTime.ofInstant(Instant.ofEpochSecond(seconds), ZoneOffset.UTC) }
        val f = forecast(start)
        // 2 h 20 min after the start, the nearest entry is index 2, with value 12 and 20 minutes
        // away.
        val nearest = getTemperatureForNearestTime(f, at(start + 2 * 3600 + 1200))
        assertEquals(Triple(12, start + 2 * 3600, Duration.ofMinutes(20)),
            Triple(nearest.currentValue, nearest.valueTimestamp.toEpochSecond(), nearest.minTimeDiff))
        // 5 h before the start, the lookup clamps to the first entry, 10, with the full 5 h
        // difference. Past the end it gives the last entry, 13.
        assertEquals(10 to Duration.ofHours(5), getTemperatureForNearestTime(f, at(start - 5 * 3600)).let { it.currentValue to it.minTimeDiff })
        assertEquals(13, getTemperatureForNearestTime(f, at(start + 10 * 3600)).currentValue)
        // start+7000 s is just under 2 h, so the nearest entry is index 2 in each series: gust 40,
        // rain 0.3 and probability 25.
        assertEquals(40, getWindGustForNearestTime(f, at(start + 7000)).currentValue)
        assertEquals(0.3f, getRainForNearestTime(f, at(start + 7000)).currentValue)
        assertEquals(25f, getRainProbabilityForNearestTime(f, at(start + 7000))!!.currentValue)
        // With a 3 h step, 3 h 10 min is nearest to index 1, which gives 11.
        assertEquals(11, getTemperatureForNearestTime(forecast(start, step = 3), at(start + 3 * 3600 + 600)).currentValue)
    }

    /**
     * The four hourly entries have temperatures 10 to 13, gusts 20 to 50, rain 0.1 to 0.4 and
     * probabilities 5 to 35, so the index a lookup picks shows in its value. The display series
     * defaults to the hourly one.
     */
    private fun forecast(start: Long, step: Int = 1, next: Long = 0, display: WidgetForecastData? = null): WidgetDisplayableForecast {
        val hourly = WidgetForecastData1Hour(listOf(10, 11, 12, 13), listOf(1, 2, 3, 4), listOf(20, 30, 40, 50),
            listOf(0.1f, 0.2f, 0.3f, 0.4f), listOf(5f, 15f, 25f, 35f), start, step)
        return WidgetDisplayableForecast(WidgetForecastInfo(0, next, "UTC", 0), hourly, display ?: hourly)
    }
}
