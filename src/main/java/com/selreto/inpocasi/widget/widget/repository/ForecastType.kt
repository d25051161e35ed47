/*
 * Enumerates two kinds of requested data: forecast and current temperature.
 */
package com.selreto.inpocasi.widget.widget.repository

enum class ForecastType {
    FORECAST,
    CURRENT_TEMP,
}
