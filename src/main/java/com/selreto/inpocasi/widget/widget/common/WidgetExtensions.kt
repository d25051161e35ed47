/*
 * Widget helpers for pixel and dp conversion, unit detection and conversion, number formatting and
 * system service lookup.
 */
package com.selreto.inpocasi.widget.widget.common

import android.app.AlarmManager
import android.appwidget.AppWidgetManager
import android.content.Context

const val ACTION_WIDGET_REFRESH = "ventusky_widget_refresh"
const val EXTRA_WIDGET_ID = "widget_id"

/**
 * Divides by the screen density and truncates, e.g. 90 px at density 2.75 gives 32.
 */
fun Context.pxToDp(px: Int) = resources.displayMetrics.run {
    (px / density).toInt()
}

fun Context.dpToPx(dp: Int) = resources.displayMetrics.run {
    (dp * density).toInt()
}


/**
 * Case-insensitive substring test, so any unit text containing c counts as Celsius.
 */
val String.isCelsius
    get() = this.contains("C", true)

val String.isMillimeter
    get() = this.contains("mm", true)

fun Float.toInch() = (this / 25.4f).roundToDecimals(1)

/**
 * Formats with the default locale, so the decimal separator can be a comma.
 */
fun Float.roundToDecimals(decimals: Int): String = "%.${decimals}f".format(this)
fun Double.roundToDecimals(decimals: Int): String = "%.${decimals}f".format(this)

/**
 * Treats the receiver as km/h, converts to the first unit matched, and truncates, e.g. 50 km/h to
 * m/s gives "13"; an unknown unit gives "0".
 */
fun Int.convertToSavedUnitValue(selectedUnit: String): String {
    return when {
        selectedUnit.contains("km/h", true) -> this.toString()
        selectedUnit.contains("m/s", true) -> (this.div(3.6f)).toInt().toString()
        selectedUnit.contains("mph", true) -> (this.div(1.60934f)).toInt().toString()
        selectedUnit.contains("kt", true) -> (this.times(0.5399568f)).toInt().toString()
        else -> "0"
    }
}

val Context.appWidgetManager
    get() = AppWidgetManager.getInstance(this)

val Context.alarmManager
    get() = getSystemService(Context.ALARM_SERVICE) as AlarmManager


fun Double.toFahrenheit() = this * 1.8 + 32
fun Int.toFahrenheit() = (this * 1.8 + 32).toInt()

fun Long.toMilliseconds() = this * 1000
