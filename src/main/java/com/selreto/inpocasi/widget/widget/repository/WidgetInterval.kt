/*
 * Lists the four WidgetInterval values, HOUR_1 through DAILY_WITH_NIGHT_TEMPS, which carry no
 * extra data.
 */
package com.selreto.inpocasi.widget.widget.repository

enum class WidgetInterval {
    HOUR_1,
    HOUR_3,
    DAILY,
    DAILY_WITH_NIGHT_TEMPS
}
