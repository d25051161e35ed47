/*
 * Maps forecast values to widget colors and builds forecast time labels and weather icon names.
 * The three color functions check fixed ascending bounds in order: a value takes the color of the
 * first bound it is below, and anything past the last bound gets the final color. The time helpers
 * forward to LocalizationHelper with a chosen format resource. getIconWeatherStateID turns a
 * numeric weather state into a drawable name and uses its sign to choose the day or night variant.
 */
package com.selreto.inpocasi.widget.utils

import android.graphics.Color

import androidx.annotation.ColorInt

import com.selreto.inpocasi.widget.R
import com.selreto.inpocasi.widget.widget.repository.IconsType

import java.util.Date

import kotlin.math.absoluteValue

/**
 * Bounds are exclusive: 12.3 lands on the < 15 color and exactly 15.0 on the < 20 color. Anything
 * 40 or above gets the else color, and so does NaN, since every comparison with NaN is false.
 */
@ColorInt
fun temperatureColorWidget(temperature: Double) = when {
    temperature < -30 -> Color.argb(255, 227, 227, 227)
    temperature < -20 -> Color.argb(255, 243, 164, 243)
    temperature < -15 -> Color.argb(255, 142, 17, 142)
    temperature < -10 -> Color.argb(255, 41, 30, 106)
    temperature < -5 -> Color.argb(255, 86, 80, 171)
    temperature < 0 -> Color.argb(255, 65, 120, 191)
    temperature < 5 -> Color.argb(255, 78, 177, 149)
    temperature < 10 -> Color.argb(255, 90, 200, 77)
    temperature < 15 -> Color.argb(255, 183, 218, 64)
    temperature < 20 -> Color.argb(255, 226, 207, 58)
    temperature < 25 -> Color.argb(255, 225, 160, 66)
    temperature < 30 -> Color.argb(255, 220, 109, 85)
    temperature < 35 -> Color.argb(255, 184, 53, 103)
    temperature < 40 -> Color.argb(255, 107, 21, 39)
    else -> Color.argb(255, 43, 0, 0)
}

@ColorInt
fun windGustsColorWidget(gusts: Int) = when {
    gusts < 10 -> Color.argb(255, 83, 89, 172)
    gusts < 20 -> Color.argb(255, 64, 131, 184)
    gusts < 30 -> Color.argb(255, 79, 170, 144)
    gusts < 40 -> Color.argb(255, 75, 192, 72)
    gusts < 50 -> Color.argb(255, 142, 202, 75)
    gusts < 60 -> Color.argb(255, 202, 214, 61)
    gusts < 70 -> Color.argb(255, 215, 190, 60)
    gusts < 80 -> Color.argb(255, 215, 155, 68)
    gusts < 90 -> Color.argb(255, 215, 121, 78)
    gusts < 100 -> Color.argb(255, 199, 71, 112)
    gusts < 110 -> Color.argb(255, 164, 54, 91)
    gusts < 120 -> Color.argb(255, 144, 28, 79)
    gusts < 130 -> Color.argb(255, 99, 26, 27)
    else -> Color.argb(255, 43, 0, 1)
}

@ColorInt
fun rainColorWidget(rain: Double) = when {
    rain < 0.1 -> Color.argb(255, 93, 88, 115)
    rain < 0.5 -> Color.argb(255, 87, 84, 134)
    rain < 1.0 -> Color.argb(255, 75, 103, 172)
    rain < 2.0 -> Color.argb(255, 69, 153, 170)
    rain < 4.0 -> Color.argb(255, 81, 182, 99)
    rain < 6.0 -> Color.argb(255, 143, 203, 74)
    rain < 8.0 -> Color.argb(255, 205, 218, 62)
    rain < 10.0 -> Color.argb(255, 219, 181, 63)
    rain < 15.0 -> Color.argb(255, 216, 155, 66)
    rain < 20.0 -> Color.argb(255, 216, 120, 75)
    rain < 30.0 -> Color.argb(255, 209, 95, 94)
    rain < 40.0 -> Color.argb(255, 178, 55, 102)
    rain < 50.0 -> Color.argb(255, 147, 23, 78)
    else -> Color.argb(255, 84, 16, 41)
}

/**
 * Takes no value and always returns fully transparent black, with alpha 0.
 */
@ColorInt
fun rainProbabilityColorWidget() = Color.argb(0, 0, 0, 0)

/**
 * When the caller gives no offset, Int.MAX_VALUE is passed on to LocalizationHelper unchanged.
 */
fun getForecastHour(loc: LocalizationHelper, date: Date, timezoneUtcDifference: Int = Int.MAX_VALUE) =
    loc.localize(date, loc.localizeHourWheelFormat(R.string.widget_format_time), timezoneUtcDifference)

fun getForecastDay(loc: LocalizationHelper, date: Date, timezoneUtcDifference: Int = Int.MAX_VALUE) =
    loc.localizeShortDate(date, timezoneUtcDifference)

/**
 * Only the first element of the pair from localizeDateWheelFormat is used as the format.
 */
fun getForecastDayName(loc: LocalizationHelper, date: Date, timezoneUtcDifference: Int = Int.MAX_VALUE) =
    loc.localize(date, loc.localizeDateWheelFormat(R.string.widget_format_date).first, timezoneUtcDifference)

fun getIconWeatherStateID(weatherState: Double, iconsType: IconsType): String {
    return when {
        // Positive states give the day icon. Any other state gives the night variant of its
        // absolute value: 3.0 gives prefix + "3", -3.7 gives prefix + "3_night" because toInt
        // truncates toward zero, and 0.0 gives prefix + "0_night".
        weatherState > 0 -> iconsType.drawablePrefix + weatherState.toInt()
        else -> iconsType.drawablePrefix + weatherState.toInt().absoluteValue + "_night"
    }
}
