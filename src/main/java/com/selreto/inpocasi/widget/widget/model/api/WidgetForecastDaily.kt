/*
 * Wraps a parsed forecast with info, "hour_1" data and the "daily" block, and converts it to a
 * displayable forecast whose second data slot holds the daily block.
 */
package com.selreto.inpocasi.widget.widget.model.api

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class WidgetForecastDaily(
    val info: WidgetForecastInfo,
    @Json(name = "hour_1") val hour1Forecast: WidgetForecastData1Hour,
    @Json(name = "daily") val dailyForecast: WidgetForecastDataDaily,
) : WidgetForecast {
    override fun toDisplayable(): WidgetDisplayableForecast {
        return WidgetDisplayableForecast(
            info,
            hour1Forecast,
            dailyForecast
        )
    }
}
