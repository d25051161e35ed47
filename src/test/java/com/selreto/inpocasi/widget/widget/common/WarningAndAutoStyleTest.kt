package com.selreto.inpocasi.widget.widget.common

import com.selreto.inpocasi.widget.Host
import com.selreto.inpocasi.widget.R
import com.selreto.inpocasi.widget.widget.model.api.WidgetForecastData1Hour
import com.selreto.inpocasi.widget.widget.repository.WidgetStyle
import com.selreto.inpocasi.widget.widget.types.WarningType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Date
import java.util.TimeZone

@RunWith(RobolectricTestRunner::class)
class WarningAndAutoStyleTest {

    /**
     * The two leading series are padded to the length of gusts, so only gusts and rain decide the
     * result; index picks which entry counts as the current hour.
     */
    private fun warning(gusts: List<Int>, rain: List<Float>, index: Int = 0) = getWarningType(
        Host.app, WidgetForecastData1Hour(gusts.map { 0 }, gusts.map { 1 }, gusts, rain, null, 0, 3600), index)

    /**
     * Orange and red differ only in the icon; an empty string marks the value that did not trigger
     * the warning.
     */
    private fun orange(wind: String, rain: String) = WarningType.Warning(R.drawable.ic_error_orange, wind, rain)
    private fun red(wind: String, rain: String) = WarningType.Warning(R.drawable.ic_error_red, wind, rain)

    @Test
    fun warningLevelsFollowGustsAndPrecipitationOverTheNextEightHours() {
        // Ten calm, dry hours as padding that can never trigger a warning on their own.
        val calm = List(10) { 10 }
        val dry = List(10) { 0f }
        // Just below both thresholds: gusts of 49 km/h, and 8 × 2.4 = 19.2 mm of rain over the
        // eight counted hours.
        assertTrue(warning(List(10) { 49 }, List(10) { 2.4f }) is WarningType.NoWarning)
        // From index 3 the eight hours are entries 3..10, so the 50 km/h gust at index 10 is the
        // last one still counted.
        assertEquals(orange("50 km/h", ""), warning(calm + 50, dry + 0f, index = 3))
        // Rain is summed over the window: 8 × 2.5 = 20 mm reaches orange exactly.
        assertEquals(orange("", "20 mm"), warning(calm, List(8) { 2.5f }))
        // One gust of 90 km/h is enough for red, and a series shorter than eight hours is still
        // read.
        assertEquals(red("90 km/h", ""), warning(listOf(90), listOf(0f)))
        // 8 × 5 = 40 mm reaches red exactly.
        assertEquals(red("", "40 mm"), warning(calm, List(8) { 5f }))
        // a sum just under 40 rounds to 40 in the text but stays orange
        assertEquals(orange("", "40 mm"), warning(calm, List(8) { 4.95f }))
        // red from either value wins over orange from the other
        assertEquals(red("60 km/h", "45 mm"), warning(listOf(60), listOf(45f)))
        // values before the current hour and after the eighth one do not count
        assertTrue(warning(listOf(120) + calm, listOf(50f) + dry, index = 1) is WarningType.NoWarning)
        // From index 2 the window ends at entry 9, so the storm at entry 10 falls outside it.
        assertTrue(warning(calm + 120, dry + 50f, index = 2) is WarningType.NoWarning)
        // a negative index finds no values
        assertTrue(warning(List(8) { 120 }, List(8) { 50f }, index = -1) is WarningType.NoWarning)
    }

    @Test
    fun autoStyleIsLightByDayAndDarkByNightOthersUnchanged() {
        val prague = TimeZone.getTimeZone("Europe/Prague")
        val noon = Date(1718964000000) // 2024-06-21 12:00 in Prague
        val night = Date(1718917200000) // 2024-06-20 23:00 in Prague
        // The same coordinates with Prague's zone at noon and at night.
        assertEquals(WidgetStyle.LIGHT, WidgetStyle.AUTO.resolveAutoStyle(noon, prague, 50.08, 14.42))
        assertEquals(WidgetStyle.DARK, WidgetStyle.AUTO.resolveAutoStyle(night, prague, 50.08, 14.42))
        // the sun never sets or never rises in the Arctic summer and winter
        val oslo = TimeZone.getTimeZone("Europe/Oslo")
        assertEquals(WidgetStyle.LIGHT, WidgetStyle.AUTO.resolveAutoStyle(night, oslo, 78.22, 15.65))
        assertEquals(WidgetStyle.DARK, WidgetStyle.AUTO.resolveAutoStyle(Date(1734778800000), oslo, 78.22, 15.65))
        // without a location AUTO is dark
        assertEquals(WidgetStyle.DARK, WidgetStyle.AUTO.resolveAutoStyle(noon, prague, null, 14.42))
        // LIGHT and DARK come back unchanged whatever the time or place.
        assertEquals(WidgetStyle.LIGHT, WidgetStyle.LIGHT.resolveAutoStyle(night, prague, 50.08, 14.42))
        assertEquals(WidgetStyle.DARK, WidgetStyle.DARK.resolveAutoStyle(noon, prague, 50.08, 14.42))
    }
}
